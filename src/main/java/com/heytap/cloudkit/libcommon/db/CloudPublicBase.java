/*
 * Adds slice-rule and track DAO accessors to the shared CloudDataBase getters for the public
 * database variant.
 */
package com.heytap.cloudkit.libcommon.db;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRuleDao;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackDao;

public abstract class CloudPublicBase extends CloudDataBase {
    public abstract CloudSliceRuleDao getSliceRuleDao();

    public abstract CloudTrackDao getTrackDao();
}
