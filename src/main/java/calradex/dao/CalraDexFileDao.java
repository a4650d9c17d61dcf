package calradex.dao;

import com.heytap.cloudkit.libsync.service.CalraDexFile;

import java.util.List;

/**
 * The file transfer task DAO of a cloud database, as CloudDataBase.getIoFileDao() hands it out.
 */
public interface CalraDexFileDao {

    List<CalraDexFile> findByModule(String module);

    List<CalraDexFile> findByModuleAndZone(String module, String zone);

    int deleteFileByModule(String module);

    int deleteFileByModuleAndZone(String module, String zone);

    /**
     * The tasks last updated before the given time.
     */
    List<CalraDexFile> queryFilesUpdatedBefore(long updateTime);

    int getCountCloudFileRecord();
}
