/*
 * Supplies one shared track DAO from the public database, created when the class first loads.
 */
package app.tracking;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;

import com.heytap.cloudkit.libcommon.db.track.CloudTrackDao;

import cloud.zenvatro.CloudDbType;

public abstract class TrackDaoHolder {
    public static final CloudTrackDao trackDao = ((CloudPublicBase) CloudDataBase.getInstance(CloudDbType.PUBLIC)).getTrackDao();
}
