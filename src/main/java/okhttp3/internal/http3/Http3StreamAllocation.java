/*
 * Gives one call a QUIC-backed HTTP/3 connection and a codec on it, and detaches that connection
 * when the stream ends. newStream insists on a QuicConfig on the request, then findConnection
 * tries, in order, the connection already held, a match from Http3ConnectionPool, and finally a
 * new Http3RealConnection on a route from RouteSelector, which it attaches, connects and pools.
 * The fields connection, codec, route, released and canceled are changed under the pool's monitor.
 * deallocate is the only place that detaches the connection, and it does so only once no codec is
 * open and either the allocation is released or the connection takes no new streams.
 */
package okhttp3.internal.http3;

import com.heytap.common.Logger;
import com.heytap.okhttp.extension.api.QuicConfig;

import java.io.IOException;
import java.lang.ref.Reference;
import java.net.Socket;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Route;
import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.RouteSelector;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.HttpCodec;

public class Http3StreamAllocation extends StreamAllocation {

    public static final String TAG = "TapHttp";

    private final Logger logger;
    /**
     * Its monitor guards this allocation's mutable state, and it also supplies the shared
     * RouteDatabase.
     */
    private final Http3ConnectionPool connectionPool;
    public final Address address;
    /**
     * Set only by acquire and cleared only in deallocate; while non-null, this allocation is
     * listed in the connection's allocations.
     */
    private Http3RealConnection connection;
    /**
     * Non-null while a stream is open; findConnection refuses to run while it is set, so one
     * allocation carries one stream at a time.
     */
    private HttpCodec codec;
    /**
     * Route of the last connection chosen or attempted; findConnection retries it before asking
     * the selector, and hasMoreRoutes counts it.
     */
    private Route route;

    private RouteSelector.Selection routeSelection;
    private final RouteSelector routeSelector;
    public final EventListener eventListener;
    public final Call call;
    /**
     * Volatile so that cancel() from another thread is seen by findConnection between its locked
     * sections.
     */
    private volatile boolean released;
    private volatile boolean canceled;

    public Http3StreamAllocation(Logger logger, Http3ConnectionPool connectionPool, ConnectionPool delegate,
                                 Address address, Call call, EventListener eventListener,
                                 Object callStackTrace) {
        super(delegate, address, call, eventListener, callStackTrace);
        this.connectionPool = connectionPool;
        this.address = address;
        this.call = call;
        this.eventListener = eventListener;
        // Built on the pool's route database, so routes recorded as connected are shared across
        // allocations.
        this.routeSelector = new RouteSelector(address, routeDatabase(), call, eventListener);
        this.logger = logger;
    }

    @Override
    public HttpCodec newStream(OkHttpClient client,
                               Interceptor.Chain chain, boolean doExtensiveHealthChecks) {
        logger.d(TAG, "[Http3StreamAllocation] " + "[newStream]", null);
        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();
        int pingIntervalMillis = client.pingIntervalMillis();
        // There is no fallback to another protocol: a request without a QuicConfig fails here,
        // before any connection work.
        QuicConfig quicConfig = chain.request().quicConfig();
        if (quicConfig == null) {
            throw new QuicException("QUIC is not enabled");
        }
        try {
            Http3RealConnection resultConnection = findConnection(quicConfig,
                    connectTimeout, readTimeout,
                    writeTimeout, pingIntervalMillis);
            HttpCodec resultCodec = resultConnection.newCodec(client, chain, this);
            // The codec is published under the pool lock so that cancel and streamFinished read it
            // consistently.
            synchronized (connectionPool) {
                codec = resultCodec;
                return resultCodec;
            }
        } catch (IOException e) {
            // Connect or codec failures surface as QuicException rather than IOException, so
            // callers see one unchecked type.
            throw new QuicException(e);
        }
    }

    private Http3RealConnection findConnection(QuicConfig quicConfig,
                                               int connectTimeout, int readTimeout,
                                               int writeTimeout, int pingIntervalMillis)
            throws IOException {

        Route selectedRoute;
        Http3RealConnection candidate;
        boolean canceled;

        // Attempt to get a connection from the pool.
        boolean fromPool = false;
        // Each precondition is checked under the lock: a released allocation, an open codec or an
        // earlier cancel all stop the search before a connection is touched.
        synchronized (connectionPool) {
            if (released) {
                throw new IllegalStateException("released");
            }
            if (codec != null) {
                throw new IllegalStateException("codec != null");
            }
            if (this.canceled) {
                throw new IOException("Canceled");
            }

            // May detach the held connection first, so the reuse check below only sees a
            // connection that is still attached.
            releaseIfNoNewStreams();

            candidate = this.connection;
            if (candidate != null) {
                logger.d(TAG, "[Http3StreamAllocation]"
                        + " [findConnection] connection is already-allocated", null);
            }

            if (candidate == null) {
                // connection is reread after this call because a pooled match is attached to this
                // allocation through acquire.
                connectionPool.get(address, this, route);
                candidate = connection;
                if (candidate != null) {
                    fromPool = true;
                    selectedRoute = null;
                } else {
                    // With nothing pooled, the previous route (if any) is retried before the
                    // selector is consulted.
                    selectedRoute = route;
                }
            } else {
                selectedRoute = null;
            }
        }

        if (fromPool) {
            // Return the pooled connection
            logger.d(TAG, "[Http3StreamAllocation]"
                    + " [findConnection] connection is pooled", null);
            eventListener.connectionAcquired(call, candidate);
        }

        if (candidate != null) {
            // Here candidate and connection are the same object, so route tracks the connection
            // being returned.
            this.route = connection.route();
            return candidate;
        }

        // Otherwise, we need to get routes from the new route selector,
        // which could mean doing a potentially-slow DNS lookup.
        if (selectedRoute == null && (routeSelection == null || !routeSelection.hasNext())) {
            this.routeSelection = routeSelector.next();
        }

        synchronized (connectionPool) {
            // Rechecked because cancel() may have run while the lock was released for DNS.
            canceled = this.canceled;

            if (canceled) {
                throw new IOException("Canceled");
            }

            if (selectedRoute == null) {
                selectedRoute = routeSelection.next();
            }

            route = selectedRoute;

            // Create a connection and assign it to this allocation immediately. This makes it
            // possible for an asynchronous cancel() to interrupt the handshake we're about to do.
            candidate = new Http3RealConnection(connectionPool, logger, selectedRoute, quicConfig);

            // Attaching before the handshake lets a concurrent cancel() reach this connection
            // through the connection field.
            acquire(candidate, false);
        }

        // Connect, then add the connection to the pool.
        logger.d(TAG, "[Http3StreamAllocation]"
                + " [findConnection] start to connect", null);
        // The handshake runs without the lock; a failure throws before the connection is pooled or
        // its route recorded as connected.
        candidate.connect(connectTimeout, readTimeout, writeTimeout, pingIntervalMillis,
                false, call, eventListener);
        // Marks the route as working in the shared database.
        routeDatabase().connected(connection.route());

        synchronized (connectionPool) {
            connectionPool.put(candidate);
        }
        eventListener.connectionAcquired(call, candidate);
        return candidate;
    }

    private RouteDatabase routeDatabase() {
        return connectionPool.routeDatabase;
    }

    @Override
    public void acquire(RealConnection connection, boolean reportedAcquired) {
        // Each allocation holds at most one connection; deallocate must clear it before another
        // acquire.
        if (this.connection != null) {
            throw new IllegalStateException();
        }
        this.connection = (Http3RealConnection) connection;
        connection.allocations.add(new StreamAllocationReference(this, callStackTrace));
    }

    @Override
    public void streamFinished(boolean noNewStreams, HttpCodec codec, long bytesRead,
                               IOException e) {

        logger.d(TAG, "Http3StreamAllocation streamFinished", null);
        eventListener.responseBodyEnd(call, bytesRead);
        boolean released;
        synchronized (connectionPool) {
            // Only the codec this allocation handed out may finish; a stale or null codec is
            // rejected before any state changes.
            if (codec == null || codec != this.codec) {
                throw new IllegalStateException(
                        "expected " + this.codec + " but was " + codec);
            }
            deallocate(noNewStreams, false, true);
            released = this.released;
        }
        // An error is reported as callFailed. With no error, callEnd fires only if release()
        // already ran; otherwise release() reports it later.
        if (e != null) {
            e = Internal.instance.timeoutExit(call, e);
            eventListener.callFailed(call, e);
        } else if (released) {
            Internal.instance.timeoutExit(call, null);
            eventListener.callEnd(call);
        }
    }

    @Override
    public void noNewStreams() {

        logger.d(TAG, "Http3StreamAllocation noNewStreams", null);

        synchronized (connectionPool) {
            deallocate(true, false, false);
        }
    }

    /**
     * Release the connection if it isn't in use and it isn't eligible for new streams either.
     */
    private void releaseIfNoNewStreams() {
        RealConnection allocatedConnection = connection;
        if (allocatedConnection != null) {

            // Detachment here still depends on deallocate: with streamFinished true it clears
            // codec, but it drops the connection only if the allocation is released or the
            // connection is marked noNewStreams.
            if (allocatedConnection.noNewStreams || allocatedConnection.isHealthy(false)) {
                logger.d(TAG, "Http3StreamAllocation release because noNewStreams", null);
                deallocate(false, /* released */false, /* streamFinished */true);
            }
        }
    }


    /**
     * Releases resources held by this allocation. If sufficient resources are released, the
     * connection is detached from this allocation.
     *
     * @param noNewStreams           don't use this connection for new streams.
     * @param released               this allocation is no longer needed and will be released.
     * @param streamFinished         stream allocated on connection was closed or error.
     */
    private void deallocate(boolean noNewStreams, boolean released,
                            boolean streamFinished) {
        if (streamFinished) {
            codec = null;
        }
        if (released) {
            this.released = true;
        }
        if (connection != null) {
            if (noNewStreams) {
                connection.noNewStreams = true;
            }
            // Example: with codec already null and released true, the connection detaches. If a
            // codec is still open, nothing detaches yet, and the later streamFinished call
            // completes it.
            if (codec == null && (this.released || connection.noNewStreams)) {
                release(connection);
                // When the last allocation leaves, the pool is told the connection is idle and can
                // decide whether to keep or evict it.
                if (connection.allocations.isEmpty()) {
                    connectionPool.connectionBecameIdle(connection);
                }
                connection = null;
            }
        }
    }

    private void release(RealConnection connection) {
        // Matches by identity on the weak reference target. Failing to find this allocation breaks
        // the invariant kept by acquire, hence the exception.
        for (int i = 0, size = connection.allocations.size(); i < size; ++i) {
            Reference<StreamAllocation> reference = connection.allocations.get(i);
            if (reference.get() == this) {
                connection.allocations.remove(i);
                return;
            }
        }
        throw new IllegalStateException();
    }

    @Override
    public HttpCodec codec() {
        return codec;
    }

    @Override
    public Route route() {
        return route;
    }

    @Override
    public synchronized RealConnection connection() {
        return connection;
    }

    @Override
    public void release() {
        Http3RealConnection connectionToClose;
        synchronized (connectionPool) {
            // connectionToClose is kept only if deallocate actually detached the connection; if a
            // codec is still open, the connection stays and callEnd is left to streamFinished.
            connectionToClose = connection;
            deallocate(/* noNewStreams*/ false, /* released*/ true, /* streamFinished*/false);
            if (connection != null) connectionToClose = null;
        }

        if (connectionToClose != null) {
            Internal.instance.timeoutExit(call, null);
            eventListener.callEnd(call);
        }
    }

    @Override
    public void cancel() {
        HttpCodec codecToCancel;
        RealConnection connectionToCancel;
        // Both values are snapshotted under the lock, then cancelled outside it. An open codec is
        // cancelled in preference to the bare connection, which covers a handshake still in
        // progress.
        synchronized (connectionPool) {
            codecToCancel = codec;
            connectionToCancel = connection;
            canceled = true;
        }
        if (codecToCancel != null) {
            codecToCancel.cancel();
        } else if (connectionToCancel != null) {
            connectionToCancel.cancel();
        }
    }

    @Override
    public void streamFailed(IOException e) {
        streamException(e);
    }

    public void streamException(Exception e) {
        logger.d(TAG, "[Http3StreamAllocation]"
                + "[streamException] " + e.getMessage(), null);
        synchronized (connectionPool) {
            // Any held connection is marked noNewStreams and the codec is cleared, so the failed
            // connection is always detached and never reused by this allocation.
            deallocate(/* noNewStreams */ this.connection != null, /* released */ false, /* streamFinished */ true);
        }
    }

    @Override
    public boolean hasMoreRoutes() {
        // True while a previous route, an unused entry in the current selection, or another
        // selection remains.
        return route != null || (routeSelection != null && routeSelection.hasNext())
                || routeSelector.hasNext();
    }

    @Override
    public Socket releaseAndAcquire(RealConnection newConnection) {
        // Always returns null and leaves connection unchanged.
        return null;
    }
}
