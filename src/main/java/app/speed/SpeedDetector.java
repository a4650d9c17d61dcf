/*
 * Holds the measuring state for one throttled transfer, which ThrottledSink and ThrottledSource
 * read and update. It has lazily created read and write byte counters, sampling settings, a timer
 * handle and an optional listener.
 */
package app.speed;

import androidx.lifecycle.s0_2;

import com.heytap.common.iinterface.SpeedListener;

import java.util.concurrent.ScheduledFuture;

import app.cursor.CloudUtils;
import app.database2.ServiceFactory;
import app.support.SupportUtils;
import common.util.SynchronizedLazy;

public final class SpeedDetector {

    public final SpeedManager speedManager;

    /**
     * Each counter is created on first use; the sink and source cast its value to AtomicLong and
     * add bytes only while a listener is set.
     */
    public final SynchronizedLazy readCounter;
    public final SynchronizedLazy writeCounter;
    public volatile long sampleRate;
    public final SynchronizedLazy sampleWindow;
    public volatile long sampleTimeNanos;
    public volatile long lastSampleNanos;
    /**
     * When above zero, this field, together with a scale below 1, turns on pacing in ThrottledSink
     * and raises the rate it uses to at least this value.
     */
    public volatile long writeChunkBytes;
    public volatile long readChunkBytes;

    public final SynchronizedLazy timerSampler;
    public volatile ScheduledFuture timerFuture;
    /**
     * While null, transferred bytes are not counted.
     */
    public volatile SpeedListener listener;

    public SpeedDetector(final SpeedManager manager) {
        super();
        CloudUtils.requireNonNullParam(manager, "manager");
        this.listener = null;
        this.sampleRate = 1L;
        this.speedManager = manager;
        this.readCounter = SupportUtils.createLazy(ServiceFactory.ATOMIC_LONG_A);
        this.writeCounter = SupportUtils.createLazy(ServiceFactory.ATOMIC_LONG_B);
        this.sampleWindow = SupportUtils.createLazy(ServiceFactory.SCHEDULED_EXECUTOR);
        this.timerSampler = SupportUtils.createLazy(new s0_2(this, 15));
    }
}
