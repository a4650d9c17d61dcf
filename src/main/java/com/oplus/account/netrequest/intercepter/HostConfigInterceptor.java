/*
 * Tries to put the host table for a request's scheme and host into the shared HostConfigCache,
 * while concurrent requests pause until that attempt ends. The static hostConfigRequesting flag
 * elects one loader thread. The other threads add a RefreshWaiter to the static waiters list and
 * wait up to 20 seconds on its latch. The loader clears the flag, stores its outcome in
 * hostConfigSuccess, then releases every registered waiter. In all cases the request itself
 * proceeds unchanged.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.util.Log;

import app.cloud.util.CloudAppContext;
import app.cloud.util2.RequestPrefs;
import strings.StringUtils;
import app.support.AldaTorUtils;

import com.oplus.account.netrequest.service.AcInnerRequestService;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import json.JsonStringMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import httpchain.InterceptorChain;

import hostconfig.HostConfigCache;
import hostconfig.HostConfigState;
import hostconfig.ServiceFactoryHolder;

import netcall.CallResponse;
import netcall.ServiceFactory;

public final class HostConfigInterceptor extends BaseInterceptor {
    /**
     * Threads now blocked waiting on the loader; each entry removes itself when released.
     */
    public static final CopyOnWriteArrayList<RefreshWaiter> waiters = new CopyOnWriteArrayList<>();
    /**
     * True only while one thread is loading; the compareAndSet on it picks that thread.
     */
    public static volatile AtomicBoolean hostConfigRequesting = new AtomicBoolean(false);
    /**
     * Outcome of the latest load, read by waiting threads once they wake.
     */
    public static volatile AtomicBoolean hostConfigSuccess = new AtomicBoolean(false);
    public final Context context;

    public HostConfigInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        InterceptorChain interceptorChain = (InterceptorChain) chain;
        Request request = interceptorChain.request;
        if (isIgnoreIntercept(request)) {
            AldaTorUtils.logDebug("AcIntercept.Init", "ignore intercept!");
            return interceptorChain.proceed(request);
        }
        // Only the first request loads the host config; the others wait for it below.
        if (hostConfigRequesting.compareAndSet(false, true)) {
            AldaTorUtils.logDebug("AcIntercept.Init", Thread.currentThread() + ", isGetHostConfigRequesting:" + hostConfigRequesting.get());
            // Same key form as the host branch of CompositeInterceptor, scheme and host joined
            // directly.
            String schemeHost = request.url.scheme + request.url.host;
            HostConfigState hostConfigState = HostConfigCache.cache;
            Context context = this.context;
            ConcurrentHashMap hostConfig = hostConfigState.hostConfig;
            boolean configSuccess;
            // An entry already in the cache counts as success and nothing is loaded.
            if (!hostConfig.containsKey(schemeHost)) {
                long lastFetchTime = RequestPrefs.with(context).prefs.getLong("key_last_fetch_config_time", 0L);
                long config_interval_time = RequestPrefs.with(context).prefs.getLong("key_refresh_config_interval", 0L);
                long difference = TimeUtil.currentTime() - lastFetchTime;
                // Requests the config when the clock is at or before the last fetch time or more
                // than the interval has passed, and otherwise uses the saved copy. Example: last
                // fetch 1000, interval 500, now 1400 gives 400 and the saved copy, while now 1600
                // requests it; with nothing stored both are 0, so any positive time requests it.
                if (difference <= 0L || difference > config_interval_time) {
                    ServiceFactoryHolder factoryHolder = CloudAppContext.factoryHolder;
                    ServiceFactory factory = factoryHolder.factory;
                    if (factory == null) {
                        // Builds the shared ServiceFactory and stores it in the holder when none
                        // exists yet.
                        synchronized (factoryHolder) {
                            if (factory == null) {
                                factory = factoryHolder.build();
                                factoryHolder.factory = factory;
                            }
                        }
                    }
                    AcInnerRequestService service = (AcInnerRequestService) factory.create(AcInnerRequestService.class);
                    try {
                        CallResponse execute = service.requestInitHostConfig().execute();
                        if (200 == execute.raw.code) {
                            Object body = execute.body;
                            if (body != null) {
                                StringUtils.handleResponseBody(body);
                                throw null;
                            }
                        }
                    } catch (Exception exception) {
                        // A failed request is only logged; the intercepted request still proceeds.
                        Log.e("AcHostConfigMgr", exception.getMessage());
                    }
                    // This path reports failure whatever the response was, so success comes only
                    // from the saved copy or an existing entry.
                    configSuccess = false;
                } else {
                    RequestPrefs requestPrefs = RequestPrefs.with(context);
                    String hostConfigKey = "key_host_config" + schemeHost;
                    // Restores the stored JSON under this key, plus the user region that
                    // CompositeInterceptor matches against host keys.
                    hostConfig.put(schemeHost, JsonStringMap.fromJson(requestPrefs.prefs.getString(hostConfigKey, "")));
                    hostConfigState.userRegion = RequestPrefs.with(context).prefs.getString("key_user_region", "");
                    configSuccess = true;
                }
            } else {
                configSuccess = true;
            }

            // Cleared before the waiters are released, so any request arriving from now on can win
            // compareAndSet and run the check again.
            hostConfigRequesting.set(false);
            hostConfigSuccess.set(configSuccess);
            AldaTorUtils.logDebug("AcIntercept.Init", Thread.currentThread() + ", isGetHostConfigSuccess:" + hostConfigSuccess.get());
            boolean result = hostConfigSuccess.get();
            try {
                // Loops over a copy-on-write snapshot, so waiters removing themselves do not
                // disturb it. A thread that registers after the flag is cleared sees it cleared
                // and does not wait.
                for (RefreshWaiter waiter : waiters) {
                    waiter.onRefreshed(result);
                }
            } catch (Throwable throwable) {
                AldaTorUtils.logErrorDebug("AcIntercept.Init", Thread.currentThread() + " triggerRefreshListener exception " + throwable.getMessage());
            }
            // The loader's own request goes on unchanged whether or not loading succeeded.
            return interceptorChain.proceed(request);
        }
        try {
            AldaTorUtils.logDebug("AcIntercept.Init", Thread.currentThread() + " prepare to wait");
            // A new one-shot latch for each waiting thread, counted down by
            // RefreshWaiter.onRefreshed.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            RefreshWaiter refreshWaiter = new RefreshWaiter(countDownLatch);
            waiters.add(refreshWaiter);
            // Checks the flag again after registering: if the loader has already finished, no
            // release will come, so the thread deregisters and goes on without waiting.
            if (hostConfigRequesting.get()) {
                // The 20-second cap bounds the wait when no release arrives; the await result is
                // ignored, so a timeout carries on just like a release.
                countDownLatch.await(20L, TimeUnit.SECONDS);
            } else {
                waiters.remove(refreshWaiter);
            }
        } catch (InterruptedException interruptedException) {
            AldaTorUtils.logErrorDebug("AcIntercept.Init", Thread.currentThread() + "get interrupted exception: " + interruptedException.getMessage());
            interruptedException.printStackTrace();
            // Restores the interrupt flag; the request still proceeds.
            Thread.currentThread().interrupt();
        }
        AldaTorUtils.logDebug("AcIntercept.Init", Thread.currentThread() + " other request, after await, wait size:" + waiters.size() + ", isGetHostConfigSuccess:" + hostConfigSuccess.get());
        // Both branches only log; the request is sent the same way after either outcome.
        if (hostConfigSuccess.get()) {
            AldaTorUtils.logDebug("AcIntercept.Init", Thread.currentThread() + ", other request retry same request");
        } else {
            AldaTorUtils.logDebug("AcIntercept.Init", Thread.currentThread() + ", other request get host config failed, not retry");
        }
        return interceptorChain.proceed(request);
    }
}
