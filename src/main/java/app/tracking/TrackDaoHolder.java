package app.tracking;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;

import cloud.zenvatro.CloudDbType;
import dao.Renderer;

public abstract class TrackDaoHolder {
    /**
     * Created on first class access and shared by counting and uploading.
     */
    public static final Renderer trackDao = ((CloudPublicBase) CloudDataBase.getInstance(CloudDbType.PUBLIC)).getTrackDao();
}
