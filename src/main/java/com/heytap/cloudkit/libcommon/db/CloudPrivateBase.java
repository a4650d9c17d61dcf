package com.heytap.cloudkit.libcommon.db;

/**
 * The private cloud database: the four shared DAOs of CloudDataBase.
 */
public abstract class CloudPrivateBase extends CloudDataBase {
}
