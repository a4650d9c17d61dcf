package calradex.dao;

import java.util.ArrayList;

/**
 * The slice DAO of a cloud database, as CloudDataBase.getSliceFileDao() hands it out.
 */
public interface CloudSliceDao {

    void insertSlices(ArrayList list);

    int updateSliceStatus(int status, int errorCode, String errorMsg, long fileTaskId, int sliceNumber);

    int deleteByTaskId(long fileTaskId);

    int deleteAll();

    int getCountCloudSliceFileRecord();
}
