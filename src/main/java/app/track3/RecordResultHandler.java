/*
 * Receives the result of recording one TrackBean for a TrackSdk. A success is logged, and the
 * SDK's uploader is asked to run flushChecked with the count and the bean's upload and data types.
 * Every call then logs the realtime flag, the outcome and the count.
 */
package app.track3;

import com.oplus.nearx.track.internal.record.TrackBean;

import common.Callback4;

import app.cursor.CloudUtils;

import net.Logger2;
import app.net.LoggerHolder;

import reflection.LambdaBase;

import track.upload.TrackUploadManager;
import track.upload.TrackUploadTarget;

public final class RecordResultHandler extends LambdaBase implements Callback4 {
    public final TrackSdk host;

    public RecordResultHandler(TrackSdk trackSdk, String key, String value) {
        super(4);
        this.host = trackSdk;
    }

    public final void onRecordFinished(TrackBean trackBean, Integer count, Boolean success, Boolean realtime) {
        // Count, success and realtime are unboxed before trackBean is checked, so a null in any of
        // them throws NullPointerException first.
        int i = count.intValue();
        boolean z = success;
        boolean z2 = realtime;
        CloudUtils.requireNonNullArgument(trackBean, "trackBean");
        TrackSdk host = this.host;
        if (z) {
            Logger2.info(LoggerHolder.instance, "TrackRecord", "appId=[" + host.appId + "], result=[success:" + true + ", msg:\"record ok\"], data=[" + trackBean + "]");
            TrackUploadTarget target = host.uploader();
            ((TrackUploadManager) target).flushChecked(i, trackBean.getUpload_type(), trackBean.getData_type());
        }
        Logger2.log(LoggerHolder.instance, "TrackRecord", "appId=[" + host.appId + "] isRealtimeEvent[" + z2 + "], track isSuccess[" + z + "], total count[" + i + "] and flush checked", null, 12);
    }
}
