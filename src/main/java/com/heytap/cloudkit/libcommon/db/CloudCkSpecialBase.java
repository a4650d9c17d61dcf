package com.heytap.cloudkit.libcommon.db;

/**
 * The ck_special cloud database: the four shared DAOs of CloudDataBase.
 */
public abstract class CloudCkSpecialBase extends CloudDataBase {
}
