/*
 * Callback that fills a caller-supplied JSONObject with client and device fields when invoked with
 * an AppConfig, which may be null. Each field value goes through CloudAppUtils.selectByBit
 * together with configId and its own index, 0 to 28 in order, before being put under a
 * "$"-prefixed key. The post time is produced first by running a SetLongAction on a LongRef. Most
 * other values come from CoreUtils, SdkGlobals, the per-appId tracker and AppConfigCache. Any
 * throwable is rethrown unchanged, and success returns Unit.
 */
package app.net;

import android.content.Context;

import cloudconfig.BaseControl;

import app.factory.CloudConfigFactory;

import app.backup.NetUtils;

import app.cursor.CloudAppUtils;

import app.function.Callback;

import app.track3.TrackSdk;

import app.tracker.TrackerRegistry;

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig;

import common.util.Unit;

import org.json.JSONObject;

import reflection.LambdaBase;

import reflection.LongRef;

import sdk.AppConfigCache;

import sdk.DefaultApkBuildInfo;

import sdk.SdkGlobals;

import track.upload.SetLongAction;

public final class ClientInfoBuilder extends LambdaBase implements Callback {
    public final JSONObject params;

    public final long configId;

    public final long appId;

    /**
     * The JSONObject is not copied; invoke writes straight into it, so the caller sees the fields
     * afterwards.
     */
    public ClientInfoBuilder(JSONObject jSONObject, long j, long j2) {
        super(1);
        this.params = jSONObject;
        this.configId = j;
        this.appId = j2;
    }

    @Override
    public final Object invoke(Object o) {
        try {
            AppConfig it = (AppConfig) o;
            // Starts at 0 and is handed to a SetLongAction run by CloudConfigFactory; whatever
            // element holds afterwards is written as $post_time at index 12.
            LongRef postTime = new LongRef();
            postTime.element = 0L;
            CloudConfigFactory.instance.run(new SetLongAction(postTime, 1));
            Context context = SdkGlobals.getAppContext();
            // Dereferences coreInstance, so a null instance throws here before any field is
            // written.
            CoreUtils.coreInstance.getClass();
            String clientId = ((DefaultApkBuildInfo) SdkGlobals.getApkBuildInfo()).getClientId();
            long configId = this.configId;
            this.params.put("$client_id", CloudAppUtils.selectByBit(configId, 0, clientId, null));
            this.params.put("$client_type", CloudAppUtils.selectByBit(configId, 1, Integer.valueOf(CoreUtils.getClientType()), null));
            TrackSdk.INSTANCE.getClass();
            // The tracker for appId is looked up again at index 26 for the user id.
            this.params.put("$custom_client_id", CloudAppUtils.selectByBit(configId, 2, TrackerRegistry.getTracker(appId).getCustomClientId(), null));
            this.params.put("$duid", CloudAppUtils.selectByBit(configId, 3, CoreUtils.getDuid(), null));
            this.params.put("$brand", CloudAppUtils.selectByBit(configId, 4, CoreUtils.getBrand(), null));
            this.params.put("$model", CloudAppUtils.selectByBit(configId, 5, CoreUtils.model, null));
            this.params.put("$platform", CloudAppUtils.selectByBit(configId, 6, Integer.valueOf(CoreUtils.platform), null));
            this.params.put("$os_version", CloudAppUtils.selectByBit(configId, 7, CoreUtils.getOsVersion(), null));
            this.params.put("$rom_version", CloudAppUtils.selectByBit(configId, 8, CoreUtils.romVersion, null));
            this.params.put("$android_version", CloudAppUtils.selectByBit(configId, 9, CoreUtils.androidVersion, null));
            // The SDK version is a fixed integer in the code, not read at runtime.
            this.params.put("$sdk_version", CloudAppUtils.selectByBit(configId, 10, Integer.valueOf(30403), null));
            this.params.put("$app_id", CloudAppUtils.selectByBit(configId, 11, String.valueOf(this.appId), null));
            this.params.put("$post_time", CloudAppUtils.selectByBit(configId, 12, Long.valueOf(postTime.element), null));
            this.params.put("$app_package", CloudAppUtils.selectByBit(configId, 13, context.getPackageName(), null));
            this.params.put("$app_version", CloudAppUtils.selectByBit(configId, 14, (String) CoreUtils.appVersionLazy.getValue(), null));
            this.params.put("$region_code", CloudAppUtils.selectByBit(configId, 15, CoreUtils.regionCode, null));
            this.params.put("$ouid", CloudAppUtils.selectByBit(configId, 16, CoreUtils.getOuid(), null));
            this.params.put("$sdk_package_name", CloudAppUtils.selectByBit(configId, 17, "track", null));
            // A null AppConfig gives a null channel instead of failing.
            this.params.put("$channel", CloudAppUtils.selectByBit(configId, 18, it != null ? it.getChannel() : null, null));
            this.params.put("$carrier", CloudAppUtils.selectByBit(configId, 19, Integer.valueOf(CoreUtils.getCarrier(context)), null));
            this.params.put("$access", CloudAppUtils.selectByBit(configId, 20, NetUtils.getAccessType(context), null));
            this.params.put("$region", CloudAppUtils.selectByBit(configId, 21, SdkGlobals.getRegion(), null));
            this.params.put("$region_mark", CloudAppUtils.selectByBit(configId, 22, CoreUtils.regionMark, null));
            this.params.put("$multi_user_id", CloudAppUtils.selectByBit(configId, 23, (String) CoreUtils.multiUserIdLazy.getValue(), null));
            this.params.put("$app_uuid", CloudAppUtils.selectByBit(configId, 24, (String) CoreUtils.appUuidLazy.getValue(), null));
            this.params.put("$app_name", CloudAppUtils.selectByBit(configId, 25, (String) CoreUtils.appNameLazy.getValue(), null));
            this.params.put("$user_id", CloudAppUtils.selectByBit(configId, 26, TrackerRegistry.getTracker(appId).getUserId(), null));
            // The product version is null when the cached holder for appId has no base control.
            BaseControl baseControl = AppConfigCache.INSTANCE.getHolder(appId).configHolder.baseControl;
            this.params.put("$cloud_config_product_version", CloudAppUtils.selectByBit(configId, 27, baseControl != null ? baseControl.getProductVersion() : null, null));
            // The lazy value is read as a Number and narrowed to int before becoming a String.
            this.params.put("$app_version_code", CloudAppUtils.selectByBit(configId, 28, String.valueOf(((Number) CoreUtils.appVersionCodeLazy.getValue()).intValue()), null));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked, erased cast lets the original throwable propagate unchanged. The
        // RuntimeException return type only allows callers to write "throw rethrow(...)".
        throw (T) thrown;
    }
}
