/*
 * Applies the inherited sliding-window limit to log calls by swapping in the clientLogQps config,
 * a separate timestamp list and its own log tag. The check-and-record logic and the static lock
 * stay those of the parent.
 */
package cloud.landevex;

import java.util.concurrent.CopyOnWriteArrayList;

import app.cloud.util.CloudAppContext;

/**
 * log qps local保护
 *
 */
public final class LogQpsInterceptor extends ClientQpsInterceptor {

    /**
     * Kept apart from the parent's list so log traffic and other traffic are counted separately.
     */
    public static volatile CopyOnWriteArrayList<Long> logTimestamps = new CopyOnWriteArrayList<>();



    @Override
    public final int qpsLimit() {
        int clientQpsCount = 0;
        if (CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientLogQps != null) {
            clientQpsCount = CloudAppContext.serverConfig.clientLogQps.count;
        }
        return clientQpsCount;

    }
    @Override
    public final long qpsWindow() {
        long clientQpsTime = 0;
        if (CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientLogQps != null) {
            clientQpsTime = CloudAppContext.serverConfig.clientLogQps.time;
        }
        return clientQpsTime;
    }
    @Override
    public final String tag() {
        return "Interceptor.LogQps";
    }

    @Override
    public final CopyOnWriteArrayList<Long> requestTimes() {
        return logTimestamps;
    }
}
