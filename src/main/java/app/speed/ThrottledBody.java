/*
 * Wraps an OkHttp request body so that upload bytes pass through a ThrottledSink, which paces them
 * by the shared SpeedManager and counts them in the SpeedDetector; length and type are passed
 * through from the inner body.
 */
package app.speed;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.cursor.CloudUtils;
import stream.BufferedSink;
import stream.RealBufferedSink;
import streamutil.Buffers;

public final class ThrottledBody extends RequestBody
{
    public final RequestBody body;
    public final SpeedDetector speedDetector;
    public final SpeedManager speedManager;

    public ThrottledBody(final RequestBody body, final SpeedDetector speedDetector, final SpeedManager speedManager) {
        super();
        CloudUtils.requireNonNullParam(speedDetector, "speedDetector");
        CloudUtils.requireNonNullParam(speedManager, "speedManager");
        this.body = body;
        this.speedDetector = speedDetector;
        this.speedManager = speedManager;
    }

    @Override
    public final long contentLength() {
        return this.body.contentLength();
    }

    @Override
    public final MediaType contentType() {
        return this.body.contentType();
    }

    @Override
    public final void writeTo(final BufferedSink bufferedSink) {
        // The inner body writes into a buffer placed in front of the ThrottledSink; the final
        // flush pushes any still-buffered tail through the throttle before writeTo returns.
        final RealBufferedSink throttledSink = Buffers.bufferSink(new ThrottledSink(this, bufferedSink));
        this.body.writeTo(throttledSink);
        throttledSink.flush();
    }
}
