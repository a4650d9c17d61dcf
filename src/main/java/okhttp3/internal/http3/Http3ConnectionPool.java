/*
 * Keeps Http3RealConnection objects in a deque for reuse. get hands out the first eligible
 * connection after acquiring it for the caller's allocation, and put adds one.
 * connectionBecameIdle and connectionFree remove connections, and only connectionFree is
 * synchronized.
 */
package okhttp3.internal.http3;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.Address;
import okhttp3.Route;
import okhttp3.internal.Util;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;

public class Http3ConnectionPool {
    /**
     * Threads are created on demand with no core threads, and an idle thread ends after 60
     * seconds.
     */
    private static final Executor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue(), Util.threadFactory("Http3ConnectionPool", true));
    private final Deque<Http3RealConnection> connections;
    private final int maxIdleConnections;
    final RouteDatabase routeDatabase;

    public Http3ConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        this.routeDatabase = new RouteDatabase();
        this.connections = new ArrayDeque();
        this.maxIdleConnections = maxIdleConnections;
        // A non-positive keep-alive is rejected with IllegalArgumentException, so no pool is
        // returned.
        if (keepAliveDuration <= 0) {
            throw new IllegalArgumentException("keepAliveDuration <= 0: " + keepAliveDuration);
        }
    }

    public Http3ConnectionPool() {
        // Defaults to 5 idle connections and a 5-minute keep-alive.
        this(5, 5L, TimeUnit.MINUTES);
    }

    @Nullable
    Http3RealConnection get(Address address, Http3StreamAllocation streamAllocation, Route route) {
        for (Http3RealConnection connection : this.connections) {
            if (connection.isEligible(address, route)) {
                streamAllocation.acquire(connection, true);
                return connection;
            }
        }
        return null;
    }

    void put(Http3RealConnection connection) {
        this.connections.add(connection);
    }

    void connectionBecameIdle(RealConnection connection) {
        if (connection != null) {
            // A connection is removed only if it allows no new streams or the pool allows zero
            // idle connections. For example, with 5 allowed and noNewStreams false, it stays.
            if (!connection.noNewStreams && this.maxIdleConnections != 0) {
                return;
            }
            this.connections.remove(connection);
        }
    }

    public void evict(Address address) {
    }

    /**
     * Removes the connection whatever its state.
     */
    public synchronized void connectionFree(RealConnection rConnection) {
        this.connections.remove(rConnection);
    }

    public void evictByHost(String authority) {
    }
}
