/*
 * Timeout watcher for one HTTP/2 stream. On timeout it cancels the stream and, unless a ping is
 * still awaiting its pong, queues a ping to probe the connection. Timeouts reach callers as
 * SocketTimeoutException carrying the stream's label.
 */
package okhttp.http2;

import java.io.IOException;
import java.net.SocketTimeoutException;

import text.StringUtils;

import tasks.PingTask;
import tasks.TaskQueue;

import timeout.TimeoutWatcher;

public final class Http2StreamTimeout extends TimeoutWatcher {
    public final String label;
    public final Http2Stream stream;

    @Override
    public final void timedOut() {
        this.stream.cancelStreamIfNecessary(ErrorCode.CANCEL);
        Http2Connection connection = this.stream.connection;
        synchronized (connection) {
            long pongsReceived = connection.pongsReceived;
            long pingsSent = connection.pingsSent;
            // Fewer pongs than pings means a ping is already in flight, so no second one is
            // queued.
            if (pongsReceived < pingsSent) {
                return;
            }
            connection.pingsSent = pingsSent + 1;
            // The pong deadline is one second from now, measured in nanoseconds.
            connection.degradedPongDeadline = System.nanoTime() + 1000000000;
        }
        TaskQueue pingQueue = connection.pingQueue;
        String name = StringUtils.concat(new StringBuilder(), connection.connectionName, " ping");
        // The ping is scheduled outside the lock, with no delay.
        pingQueue.schedule(new PingTask(name, connection), 0L);
    }

    public final void throwIfTimedOut() throws IOException {
        if (exit()) {
            throw new SocketTimeoutException("timeout h2 stream:" + this.label);
        }
    }

    @Override
    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout h2 stream:" + this.label);
        // The cause is attached only when one is given.
        if (cause != null) {
            socketTimeoutException.initCause(cause);
        }
        return socketTimeoutException;
    }

    public Http2StreamTimeout(Http2Stream stream, String label) {
        super();
        this.stream = stream;
        this.label = label;
    }
}
