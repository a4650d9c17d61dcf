/*
 * Reports the outcome of an upload started by LogUploadChecker by writing either success or the
 * failure message to Logcat.
 */
package aldator.logging;

import android.util.Log;

import com.oplus.log.uploader.UploadManager;

public final class LogUploadListener implements UploadManager.UploaderListener {
    @Override
    public final void onUploaderFailed(String str) {
        Log.e("CloudNearLog", "upload log fail " + str);
    }

    @Override
    public final void onUploaderSuccess() {
        Log.i("CloudNearLog", "upload log success");
    }
}
