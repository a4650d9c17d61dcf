/*
 * Enforces a client-side sliding-window limit: within clientQpsTime milliseconds, at most
 * clientQpsCount requests are allowed, measured from the earliest recorded request. intercept
 * takes the current time and asks checkQpsIsExceed whether the history is full and its earliest
 * entry is still inside the window. When it is not, expired entries are trimmed, and an allowed
 * request's time is recorded, all under the static objLock. Requests marked force-allow, either
 * per request or globally through CloudHeaderInterceptor, always proceed. A rejected request gets
 * a local code 100000 response and never reaches the network. Subclasses plug in their own list
 * and config through the overridable getters.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 客户端限制功能，从上一次请求算起 n秒，不能超过m次请求; 常规请求限制Qps
 */
public class CloudClientQpsInterceptor extends CloudLimitInterceptor {

    private final static String TAG = "Interceptor.ClientQps";
    private final static String TAG_LOG_MATCH_QPS = ", match qps ";

    private final static String TAG_LOG_FORCEALLOW = ", isForceAllow:";
    private final static String TAG_LOG_USERFORCEMARK = ", isUserForceMark:";
    private final static String TAG_LOG_LISTSIZE = ", listSize: ";
    private final static String TAG_LOG_CURRREQUEST = ", currRequestTime:";
    private final static String TAG_LOG_QPSCOUNT = ", clientQpsCount:";
    private final static String TAG_LOG_PREREQUEST = ", preRequestTim";
    private final static String TAG_LOG_TIMEGAP = ", timeGap:";
    private final static String TAG_LOG_QPSTIME = ", clientQpsTime:";

    /**
     * Send times in milliseconds of allowed requests, in the order they were recorded; index 0 is
     * the earliest, and the window check compares against it.
     */
    private volatile static CopyOnWriteArrayList<Long> ReqeustTimeList = new CopyOnWriteArrayList<>();
    /**
     * Static lock that the inherited methods of subclasses also use, so checking and recording are
     * atomic across all instances of this class and its subclasses.
     */
    private static Object objLock = new Object();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        boolean isForceAllow = isForceAllow(originalRequest);
        boolean isForceMark = CloudHeaderInterceptor.isForceAllowMark();
        long currRequestTime = System.currentTimeMillis();
        boolean isExceedCount;
        // 判断与记录请求时间需在同一锁内完成
        synchronized (objLock) {
            // Checking and recording inside one block stops two threads from both seeing room for
            // the last free slot.
            isExceedCount = checkQpsIsExceed(isForceAllow, currRequestTime);
            // Only allowed requests are recorded, and nothing is recorded when no count is
            // configured, so the list stays empty while limiting is off.
            if ((isForceAllow || isForceMark || !isExceedCount) && getClientQpsCount() > 0) {
                addCurrRequestTime2List(currRequestTime);
            }
        }
        AldaTorLogUtil.i(getTag(), Thread.currentThread() + ", release lock or never unlock, isForceAllow:" + isForceAllow
                + ", isUserForceMark:" + isForceMark
                + ", isExceedCount:" + isExceedCount
                + ", listSize: " + getsRequestTimeList().size()
                + ", currRequestTime:" + currRequestTime
                + ", clientQpsTime:" + getClientQpsTime());

        if (!isForceAllow && !isForceMark) {
            if (isExceedCount) {
                AldaTorLogUtil.i(getTag(), Thread.currentThread() + "intercept!!!!!!!!!");
                return createLocalLimitResponse(originalRequest, createClientQpsResponse());
            }
        }

        // 继续执行原请求
        Response response = chain.proceed(originalRequest);
        AldaTorLogUtil.i(getTag(), Thread.currentThread() + "not intercept");
        return response;
    }

    private boolean checkQpsIsExceed(boolean isForceAllow, long currRequestTime) {

        boolean isExceedCount = false;
        boolean isForceMark = CloudHeaderInterceptor.isForceAllowMark();
        int clientQpsCount = getClientQpsCount();

        try {
            // 注意判断 isExceedCount ，要放在 记录请求之前，否则需要重新计算一个listSize 来判断（不含本次）
            if (getsRequestTimeList().size() >= clientQpsCount
                    && clientQpsCount > 0  // count >0
                    && !isForceAllow
                    && !isForceMark) { //强制 || ForceMark

                AldaTorLogUtil.i(getTag(), Thread.currentThread() + TAG_LOG_MATCH_QPS + TAG_LOG_FORCEALLOW + isForceAllow
                        + TAG_LOG_USERFORCEMARK + isForceMark
                        + TAG_LOG_LISTSIZE + getsRequestTimeList().size()
                        + TAG_LOG_QPSCOUNT + clientQpsCount);

                // 考虑到并发，加锁。
                synchronized (objLock) {

                    // 注意判断超出的计数逻辑，这里size >= count即可
                    if (getsRequestTimeList().size() >= clientQpsCount
                            && clientQpsCount > 0
                            && !isForceAllow
                            && !isForceMark) {

                        AldaTorLogUtil.i(getTag(), Thread.currentThread() + ",got lock!!!" + TAG_LOG_MATCH_QPS + TAG_LOG_FORCEALLOW + isForceAllow
                                + TAG_LOG_USERFORCEMARK + isForceMark
                                + TAG_LOG_LISTSIZE + getsRequestTimeList().size()
                                + TAG_LOG_QPSCOUNT + clientQpsCount);

                        // Example: count 3, window 1000 ms, list [100, 500, 900]. A request at
                        // 1050 has a gap of 950, which is below 1000, so it is rejected and not
                        // recorded. A request at 1200 has a gap of 1100, so it passes and triggers
                        // trimming.
                        isExceedCount = isExceedCountInQpsTime(currRequestTime);
                    }

                    // 移除超出的记录
                    AldaTorLogUtil.i(getTag(), Thread.currentThread() + ", isExceedCount：" + isExceedCount);
                    // Trimming runs only for allowed requests, so a full history stays in place
                    // while requests keep being rejected.
                    if (!isExceedCount) {
                        removeExceedTimeRequest(currRequestTime);
                    }
                } // sync end
            }
        } catch (Exception e) {
            // Any exception is logged, and the request is then treated as not exceeding the limit.
            AldaTorLogUtil.i(getTag(), Thread.currentThread() + ", error:" + e.getMessage());
        }

        return isExceedCount;
    }

    private boolean isExceedCountInQpsTime(long currRequestTime) {

        boolean isExceedCount = false;
        long clientQpsTime = getClientQpsTime();
        int clientQpsCount = getClientQpsCount();
        int listSize = getsRequestTimeList().size();

        if (listSize >= clientQpsCount && clientQpsCount > 0) {
            // 通过最前1个请求来判断前后时间差
            int compareIndex = 0;
            long preRequestTime = getsRequestTimeList().get(compareIndex);
            long timeGap = (currRequestTime - preRequestTime);
            // With a window of 0 the gap is not negative under a forward-moving clock, so nothing
            // is rejected.
            if (timeGap < clientQpsTime) {
                isExceedCount = true;
                AldaTorLogUtil.i(getTag(), Thread.currentThread() + ", match qps , set ExceedCount true"
                        + TAG_LOG_CURRREQUEST + currRequestTime
                        + TAG_LOG_PREREQUEST + preRequestTime
                        + TAG_LOG_TIMEGAP + timeGap
                        + TAG_LOG_QPSTIME + clientQpsTime);
            } else {
                AldaTorLogUtil.i(getTag(), Thread.currentThread() + ", match qps , not exceed!" + timeGap);
            }
        }
        return isExceedCount;
    }

    private void removeExceedTimeRequest(long currRequestTime) {

        // 找到超过设定窗口时间的位置index，移除前面的，
        boolean isExceedGap = false;
        // Scans from the newest entry toward the oldest and stops at the first entry that is at
        // least clientQpsTime old; that entry and all earlier ones are dropped.
        int index = getsRequestTimeList().size() - 1;
        long clientQpsTime = getClientQpsTime();

        for (; index >= 0; index--) {
            long currentTime = getsRequestTimeList().get(index);
            long timeGap = currRequestTime - currentTime;

            isExceedGap = timeGap >= clientQpsTime;
            if (index == 0 || getsRequestTimeList().size() - 1 == index) {
                AldaTorLogUtil.i(getTag(), Thread.currentThread() + ", isTimeExceedGap:" + isExceedGap + ", index: " + index + ", timeGap:" + timeGap);
            }
            if (isExceedGap) {
                AldaTorLogUtil.i(getTag(), Thread.currentThread() + "break, isExceedGap:" + isExceedGap + ", &index: " + index + ", timeGap:" + timeGap);
                break;
            }
        }

        AldaTorLogUtil.i(getTag(), Thread.currentThread() + ", finalToRemovedIndex:" + index);
        // Continuing the example [100, 500, 900] at 1200: the gaps 300 and 700 stay, and the gap
        // of 1100 breaks the loop at index 0. Only 100 is removed, so the list becomes [500, 900]
        // before 1200 is added. If no entry is old enough, the loop ends at -1 and nothing is
        // removed.
        if (index >= 0 && index < getsRequestTimeList().size()) {
            List<Long> needRemovedArr = getsRequestTimeList().subList(0, index + 1);
            getsRequestTimeList().removeAll(needRemovedArr);
            AldaTorLogUtil.i(getTag(), Thread.currentThread() + "list has toRemoved [0~" + (index + 1) + ") nowsize is: " + getsRequestTimeList().size());
        }
    }

    private void addCurrRequestTime2List(long currRequestTime) {

        try {
            synchronized (objLock) {
                // Reentrant, because intercept already holds this lock when it calls here.
                getsRequestTimeList().add(currRequestTime);
            }
        } catch (Exception e) {
            AldaTorLogUtil.i(getTag(), Thread.currentThread() + ", addError:" + e.getMessage());
        }
    }

    protected CopyOnWriteArrayList<Long> getsRequestTimeList(){
        return ReqeustTimeList;
    }

    /**
     * Falls back to 0 when there is no server config or no clientQps entry. With the count also
     * falling back to 0, the limiter lets every request through.
     */
    protected long getClientQpsTime() {

        if (CloudAppContext.getCloudServerConfig() != null
                && CloudAppContext.getCloudServerConfig().clientQps != null) {
            return CloudAppContext.getCloudServerConfig().clientQps.time;
        }
        return 0;
    }

    protected int getClientQpsCount() {

        if (CloudAppContext.getCloudServerConfig() != null
                && CloudAppContext.getCloudServerConfig().clientQps != null) {
            return CloudAppContext.getCloudServerConfig().clientQps.count;
        }
        return 0;
    }

    /**
     * 客户端本地返回一个 自定义返回码的 CloudBaseResponse
     */
    private CloudBaseResponse<String> createClientQpsResponse() {
        CloudBaseResponse<String> localLimitResponse = new CloudBaseResponse();
        localLimitResponse.code = 100000;
        localLimitResponse.data = null;
        localLimitResponse.errmsg = "request too frequently, client qps limit";
        return localLimitResponse;
    }

    protected String getTag()
    {
        return TAG;
    }
}
