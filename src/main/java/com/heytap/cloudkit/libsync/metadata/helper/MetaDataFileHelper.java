package com.heytap.cloudkit.libsync.metadata.helper;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Response files of metadata runs made for a caller in another process (the IPC adapters): the
 * server's answers are written as JSON to a private file of the app, named by the run's key, and
 * the caller is handed that name.
 */
public final class MetaDataFileHelper {
    private MetaDataFileHelper() {
    }

    public static String getBackupResponseFilePath(String key) {
        return "metadata_backup_response_" + key + ".json";
    }

    public static String getRecoveryResponseFilePath(String key) {
        return "metadata_recovery_response_" + key + ".json";
    }

    public static void writeFile(Context context, String path, String content) throws IOException {
        try (OutputStream outputStream = context.openFileOutput(path, Context.MODE_PRIVATE)) {
            outputStream.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static boolean deleteFile(Context context, String path) {
        return context.deleteFile(path);
    }
}
