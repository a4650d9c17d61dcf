/*
 * Wraps a response body so downloads are read through a ThrottledSource, which paces them by the
 * shared SpeedManager and counts them in the SpeedDetector; the content type is taken from the
 * inner body.
 */
package app.speed;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import app.cursor.CloudUtils;
import stream.BufferSource;
import stream.BufferedSource;
import streamutil.Buffers;

public final class ThrottledResponseBody extends ResponseBody
{
    public final ResponseBody body;
    public BufferedSource throttledSource;
    public final SpeedDetector speedDetector;
    public final SpeedManager speedManager;


    public ThrottledResponseBody(final ResponseBody body, final SpeedDetector speedDetector, final SpeedManager speedManager) {
        super();
        CloudUtils.requireNonNullParam(speedDetector, "speedDetector");
        CloudUtils.requireNonNullParam(speedManager, "speedManager");
        this.body = body;
        this.speedDetector = speedDetector;
        this.speedManager = speedManager;
    }

    @Override
    public final long contentLength() {
        // A null length from the inner body is reported as 0 instead of the usual unknown marker.
        Long b = this.body.contentLength();
        return b != null ? b: 0L;
    }

    @Override
    public final MediaType contentType() {
        return this.body.contentType();
    }

    @Override
    public final BufferSource source() {
        // The throttled, buffered source is built on the first call and cached, so later calls
        // share one buffer and one read position in the inner stream.
        if(throttledSource == null) {
            final BufferSource throttledSource = this.body.source();
            this.throttledSource = Buffers.buffer(new ThrottledSource(this, throttledSource));
        }
        return this.throttledSource;
    }

}
