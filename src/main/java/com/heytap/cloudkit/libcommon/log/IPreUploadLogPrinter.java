/*
 * Callback that CloudNearLog.upload runs just before flushing and uploading logs.
 */
package com.heytap.cloudkit.libcommon.log;

interface IPreUploadLogPrinter {
    void print();
}
