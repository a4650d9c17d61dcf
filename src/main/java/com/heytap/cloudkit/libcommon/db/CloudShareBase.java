package com.heytap.cloudkit.libcommon.db;

/**
 * The share cloud database: the four shared DAOs of CloudDataBase.
 */
public abstract class CloudShareBase extends CloudDataBase {
}
