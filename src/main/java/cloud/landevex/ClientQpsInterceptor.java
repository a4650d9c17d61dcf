/*
 * Admits or locally rejects outgoing calls by counting those recorded within a sliding time window
 * taken from server config. intercept holds a shared static lock, and only once the recorded list
 * has reached the limit does it ask exceedsQps whether the oldest entry is still inside the
 * window. If it is, a locally built error reply is returned instead of calling the network.
 * Otherwise pruneExpired drops old entries, the current time is recorded and the call proceeds
 * outside the lock. qpsLimit, qpsWindow, tag and requestTimes are hooks a subclass overrides to
 * run the same logic on another list and config.
 */
package cloud.landevex;

import java.io.IOException;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cloud.util.CloudAppContext;
import app.support.AldaTorUtils;
import aldator.logging.CloudLog;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

/**
 * client qps local 保护
 *
 */
public class ClientQpsInterceptor extends LocalResponseInterceptor {

    /**
     * Static, so all instances of this class share one history of millisecond timestamps, appended
     * in arrival order with the oldest at index 0.
     */
    public static volatile CopyOnWriteArrayList<Long> timestamps = new CopyOnWriteArrayList<>();
    /**
     * Static and not overridden, so subclasses that swap the list still serialize on this same
     * monitor.
     */
    public static final Object lock = new Object();

    /**
     * Returns 0 when config or its clientQps entry is absent, and intercept treats 0 as no limit,
     * neither checking nor recording.
     */
    public int qpsLimit() {
        int clientQpsCount = 0;
        if (CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientQps != null) {
            clientQpsCount = CloudAppContext.serverConfig.clientQps.count;
        }
        return clientQpsCount;

    }
    /**
     * Milliseconds, since it is compared with differences of System.currentTimeMillis values; 0
     * when unconfigured.
     */
    public long qpsWindow() {
        long clientQpsTime = 0;
        if (CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientQps != null) {
            clientQpsTime = CloudAppContext.serverConfig.clientQps.time;
        }
        return clientQpsTime;
    }
    public String tag() {
        return "Interceptor.ClientQps";
    }

    public CopyOnWriteArrayList<Long> requestTimes() {
        return timestamps;
    }



    @Override
    public Response intercept(Chain chain) throws IOException {
        if (AldaTorUtils.isInterceptorExcluded(this, chain)) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        boolean isForceAllow = isForceAllow(request);
        boolean isUserForceMark = CloudHeaderInterceptor.forceAllow;
        // Read before the lock is taken, so it is the arrival time, not the admission time.
        final long currRequestTime = System.currentTimeMillis();
        final boolean isForce = CloudHeaderInterceptor.forceAllow;
        int clientQpsCount = qpsLimit();

        boolean isExceedCount = false;

        // This monitor spans the check, the possible local reply and the recording step, so no
        // other thread can add or prune between deciding and adding.
        synchronized (lock) {
        try {

            // This pre-check skips the inner block while under the limit. It is repeated inside
            // that block, which takes the same lock again.
            if (requestTimes().size() >= clientQpsCount && clientQpsCount > 0
                    && !isForceAllow &&!isForce ) {

                CloudLog.info(tag(), Thread.currentThread() + ", match qps , isForceAllow:" + isForceAllow + ", isUserForceMark:" + isForce + ", listSize: " + requestTimes().size() + ", clientQpsCount:" + clientQpsCount);

                synchronized (ClientQpsInterceptor.lock) {
                    if (requestTimes().size() >= clientQpsCount && clientQpsCount > 0
                            && !isForceAllow &&!isForce ) {

                        CloudLog.info(tag(), Thread.currentThread() + ",got lock!!!, match qps , isForceAllow:" + isForceAllow + ", isUserForceMark:" + isForce + ", listSize: " + requestTimes().size() + ", clientQpsCount:" + clientQpsCount);

                        isExceedCount = exceedsQps(currRequestTime);

                    }

                    CloudLog.info(tag(), Thread.currentThread() + ", isExceedCount：" + isExceedCount);

                    if (!isExceedCount) {
                        pruneExpired(currRequestTime);
                    }
                } //lock end

            }

        }catch (Exception e) {
            CloudLog.info(tag(), Thread.currentThread() + ", error:" + e.getMessage());
        }

        CloudLog.info(tag(), Thread.currentThread() + ", release lock or never unlock, isForceAllow:" + isForceAllow + ", isUserForceMark:" + isUserForceMark + ", isExceedCount:" + isExceedCount + ", listSize: " + requestTimes().size() + ", currRequestTime:" + currRequestTime + ", clientQpsTime:" + qpsWindow());

        if (!isForceAllow && !isUserForceMark && isExceedCount) {
            CloudLog.info(tag(), Thread.currentThread() + "intercept!!!!!!!!!");
            CloudBaseResponse base = new CloudBaseResponse();
            base.code = 100000;
            base.data = null;
            base.errmsg = "request too frequently, client qps limit";
            return buildLocalResponse(request, base);
        }
        try {
            synchronized (lock) {
                // With no limit configured nothing is recorded, so the list stays empty while
                // limiting is off.
                if (clientQpsCount > 0) {
                    requestTimes().add(currRequestTime);
                }
            }
        }catch (Exception e) {
            CloudLog.info(tag(), Thread.currentThread() + ", addError:" + e.getMessage());
        }
        }

        // Outside the lock, so a slow network call does not hold up other threads' checks.
        Response response = chain.proceed(chain.request());
        CloudLog.info(tag(), Thread.currentThread() + "not intercept");
        return response;
    }


    /**
     * Looks only at the oldest entry: with limit 5, window 1000 and five entries the oldest at
     * 1000, a call at 1600 has gap 600 < 1000 and is rejected, while one at 2100 has gap 1100 and
     * passes.
     */
    public final boolean exceedsQps(long currentTime) {
        boolean isExceedCount = false;
        long clientQpsTime = qpsWindow();
        int clientQpsCount = qpsLimit();

        if (requestTimes().size() >= clientQpsCount && clientQpsCount > 0) {
            long timeGap = currentTime - requestTimes().get(0);
            boolean isTimeExceedGap = timeGap < clientQpsTime;
            if (isTimeExceedGap) {
                isExceedCount = true;
                CloudLog.info(tag(), Thread.currentThread() + ", match qps , set ExceedCount true, currRequestTime:" + currentTime + ", preRequestTim" + requestTimes().get(0) + ", timeGap:" + timeGap + ", clientQpsTime:" + clientQpsTime);
            } else {
                CloudLog.info(tag(), Thread.currentThread() + ", match qps , not exceed!" +timeGap);
            }
        }
        return isExceedCount;
    }


    /**
     * Scans newest to oldest for the first entry at least a window old, then cuts it and all
     * before it: entries 1000, 1200, 1500, 1900, window 1000, now 2300 give index 1 (gap 1100),
     * leaving 1500 and 1900.
     */
    public final void pruneExpired(long currentTime) {

        int finalToRemovedIndex = -1;
        long clientQpsTime = qpsWindow();
        for (int i = requestTimes().size() - 1; i >= 0; i--) {
            long timeGap = currentTime - requestTimes().get(i);
            boolean isExpired = timeGap >= clientQpsTime;
            if (i == 0 || requestTimes().size() - 1 == i) {
                CloudLog.info(tag(), Thread.currentThread() + ", isTimeExceedGap:" + isExpired + ", index: " + i + ", timeGap:" + timeGap);
            }
            if (isExpired) {

                CloudLog.info(tag(), Thread.currentThread() + "break, isExceedGap:" + isExpired + ", &index: " + i + ", timeGap:" + timeGap);

                finalToRemovedIndex = i;
                break;
            }

        }
        CloudLog.info(tag(), Thread.currentThread() + ", finalToRemovedIndex:" + finalToRemovedIndex);
        if (finalToRemovedIndex >= 0 && finalToRemovedIndex < requestTimes().size()) {
            List<Long> removed = requestTimes().subList(0, finalToRemovedIndex +1);
            // removeAll matches by value, so a later entry equal to a cut timestamp is removed
            // too.
            requestTimes().removeAll(removed);

            CloudLog.info(tag(), Thread.currentThread() + "list has toRemoved [0~"+ (finalToRemovedIndex + 1) +") nowsize is: " + requestTimes().size());
        }
    }


}
