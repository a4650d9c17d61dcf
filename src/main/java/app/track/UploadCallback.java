/*
 * Completes a record call. TrackEventUploader calls apply with (count, isRealtime, inserted) after
 * storing an event, and apply logs the milliseconds since startTime, then passes the event on to
 * RecordResultHandler.onRecordFinished.
 */
package app.track;

import android.os.SystemClock;

import com.oplus.nearx.track.internal.record.TrackBean;

import app.function.TriFunction;
import app.net.Logger2;
import app.net.LoggerHolder;
import app.track3.RecordResultHandler;
import common.util.Unit;
import reflection.LambdaBase;

public final class UploadCallback extends LambdaBase implements TriFunction {
    public final TrackEventUploader manager;
    public final TrackBean bean;
    public final long startTime;
    public final RecordResultHandler uploader;
    public final TrackBean eventBean;

    public UploadCallback(TrackEventUploader manager, TrackBean bean, long startTime,
            RecordResultHandler uploader, TrackBean eventBean) {
        super(3);
        this.manager = manager;
        this.bean = bean;
        this.startTime = startTime;
        this.uploader = uploader;
        this.eventBean = eventBean;
    }

    /**
     * The arguments arrive as (count, isRealtime, inserted) but are passed on as (count, inserted,
     * isRealtime), so the two flags swap places here.
     */
    @Override
    public final Object apply(Object obj, Object obj2, Object obj3) {
        TrackBean trackBean = this.eventBean;
        boolean boolValue2 = (Boolean) obj3;
        boolean boolValue = (Boolean) obj2;
        int intValue = ((Number) obj).intValue();
        // startTime must come from SystemClock.elapsedRealtime for this difference to be a
        // duration. bean only supplies the upload type for the log, while eventBean is the record
        // passed to the handler.
        Logger2.log(
                LoggerHolder.logger, "TrackRecord", "appId=[" + this.manager.appId
                        + "] uploadType[" + this.bean.getUpload_type() + "], 埋点入库耗时:"
                        + (SystemClock.elapsedRealtime() - this.startTime) + " ms", null, 12);
        this.uploader.onRecordFinished(
                trackBean, Integer.valueOf(intValue), Boolean.valueOf(boolValue2), Boolean.valueOf(boolValue));
        return Unit.INSTANCE;
    }
}
