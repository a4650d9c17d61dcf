/*
 * Background job that delivers one event snapshot. Kind 0, used by DbTrackAgent, stores it through
 * the local tracking content provider. Any other kind goes to the external tracking SDK;
 * TrackAgentV3 uses 1.
 */
package app.tracking;

import android.content.ContentValues;
import android.content.Context;

import app.cloud.util.CloudAppContext;
import app.cursor.CloudAppUtils;
import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;

import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.oplus.nearx.track.TrackApi;

import java.util.Map;

import org.json.JSONObject;

public final class TrackReportTask implements Runnable {
    public final TrackSnapshot snapshot;
    public final int kind;


    public TrackReportTask(TrackSnapshot trackSnapshot,int kind) {
        this.kind = kind;
        this.snapshot = trackSnapshot;
    }

    @Override // java.lang.Runnable
    public final void run() {

        switch (this.kind) {
            case 0 -> {
                ContentValues values = CloudTrackEntity.parseTrackEvent(snapshot);


                // A snapshot that cannot be converted yields null and is skipped. An insert
                // failure is only logged, and the event is lost.
                if (values != null) {
                    try {
                        CloudAppContext.appContext.getContentResolver().insert(CloudAppUtils.getTrackUri(), values);
                    } catch (Exception e) {
                        CloudLog.error("CloudTrackUtils", "insert exception：" + e);
                    }
                }
            }
            default -> {

                TrackApi tracker = TrackApi.getInstance(107600L);
                // 先给埋点附加一些自定义参数
                Map params = snapshot.params;
                Context c = CloudAppContext.appContext;
                params.put("aldator_version", CloudDeviceInfoUtil.getAldaTorVersionName());
                params.put("module_version", CloudDeviceInfoUtil.getIntegrationAppVersionCode(c));
                params.put("reqpkg", c.getPackageName());
                params.put("login_status", CloudAccountManager.getInstance().isLogin() ? 1 : 0);
                JSONObject jobj = new JSONObject(params);

                // The environment and app id come from the builder that created the snapshot.
                tracker.track(snapshot.env, snapshot.appId,  jobj);
            }
        }


    }
}
