/*
 * Single shared helper that adjusts speed limits and speed listeners on rate-limited OkHttp
 * clients. Each call looks up the client for an IO type in CloudRetrofitProvider's limitClients,
 * then fetches that client's speed dispatcher reflectively through getSpeedDispatcher. It then
 * invokes the named dispatcher method by reflection. A missing client or dispatcher turns the call
 * into a logged no-op. Listener registration wraps the caller's CloudSpeedListener in a dynamic
 * proxy implementing SpeedListener, and routes its callbacks by method name.
 */
package com.heytap.cloudkit.libcommon.netrequest.taphttp;

import androidx.annotation.Keep;

import app.common.CoreUtils;

import app.cursor.CloudAppUtils;

import cloud.misarex.CloudRetrofitProvider;

import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.common.iinterface.SpeedListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Reaches the speed dispatcher of the IO http clients through reflection.
 */
@Keep
public class CloudTapHttpSpeedCompat {

    private static final String TAG = "CloudTapHttpSpeedCompat";

    public final void setDownSpeedLimit(double value) {
        // The primitive double.class, not Double.class, is what the reflective call is given,
        // which names the dispatcher's double-parameter signature.
        Class<?>[] paramTypes = {double.class};
        Object[] params = {value};
        // The IO type's int value is the key into limitClients.
        Object iCloudHttpSpeedDispatcher = getSpeedDispatcherInstance(CloudIOType.DOWNLOAD.getType());
        if (iCloudHttpSpeedDispatcher != null) {
            CloudAppUtils.invokeInstanceMethod(iCloudHttpSpeedDispatcher, "setDownSpeedLimit", paramTypes, params);
        }
    }

    public final void setDownSpeedUpperBound(long maxSpeed) {
        // Upper bounds take a long, unlike the double used by the limit setters, so the type
        // arrays differ between the two kinds of method.
        Class<?>[] paramTypes = {long.class};
        Object[] params = {maxSpeed};
        Object iCloudHttpSpeedDispatcher = getSpeedDispatcherInstance(CloudIOType.DOWNLOAD.getType());
        if (iCloudHttpSpeedDispatcher != null) {
            CloudAppUtils.invokeInstanceMethod(iCloudHttpSpeedDispatcher, "setDownSpeedUpperBound", paramTypes, params);
        }
    }

    public final void setUpSpeedLimit(double value) {
        Class<?>[] paramTypes = {double.class};
        Object[] params = {value};
        // The upload setters use the UPLOAD type's int as the key, so they reach a different
        // client than the download setters.
        Object iCloudHttpSpeedDispatcher = getSpeedDispatcherInstance(CloudIOType.UPLOAD.getType());
        if (iCloudHttpSpeedDispatcher != null) {
            CloudAppUtils.invokeInstanceMethod(iCloudHttpSpeedDispatcher, "setUpSpeedLimit", paramTypes, params);
        }
    }

    public final void setUpSpeedUpperBound(long maxSpeed) {
        Class<?>[] paramTypes = {long.class};
        Object[] params = {maxSpeed};
        Object iCloudHttpSpeedDispatcher = getSpeedDispatcherInstance(CloudIOType.UPLOAD.getType());
        if (iCloudHttpSpeedDispatcher != null) {
            CloudAppUtils.invokeInstanceMethod(iCloudHttpSpeedDispatcher, "setUpSpeedUpperBound", paramTypes, params);
        }
    }

    /**
     * Registers a speed listener on the dispatcher of the given client type.
     *
     * @return true only if the dispatcher reported a successful registration
     */
    public final boolean registerSpeedListener(int cloudHttpType, final CloudSpeedListener cloudSpeedListener, int speedUpdateTime, TimeUnit speedUpdateUnit) {
        // Null means no usable answer; the return statement turns it into false.
        Boolean returnResult = null;
        try {
            // Every call made on the proxy is logged and forwarded to dispatchSpeedListener, which
            // always returns null.
            InvocationHandler invocationHanlder = (proxy, method, args) -> {
                CloudLog.debug(TAG, "invoke method:" + method);
                return dispatchSpeedListener(cloudSpeedListener, method, args);
            };
            Class<?> speedListenerCls = SpeedListener.class;
            // The proxy is defined in this class's class loader, so SpeedListener must be visible
            // from it.
            Object proxySpeedListener = Proxy.newProxyInstance(CloudTapHttpSpeedCompat.class.getClassLoader(), new Class[]{speedListenerCls}, invocationHanlder);

            Object iCloudHttpSpeedDispatcher = getSpeedDispatcherInstance(cloudHttpType);
            if (iCloudHttpSpeedDispatcher != null) {
                // The order listener, int, TimeUnit must match the dispatcher's
                // registerSpeedListener parameters in both the type array and the value array.
                Class<?>[] paramTypes = {speedListenerCls, int.class, TimeUnit.class};
                Object[] params = {proxySpeedListener, speedUpdateTime, speedUpdateUnit};
                Object result = CloudAppUtils.invokeInstanceMethod(iCloudHttpSpeedDispatcher, "registerSpeedListener", paramTypes, params);
                // A null result, for example from a void method, leaves returnResult null, and the
                // method then returns false.
                if (result != null) {
                    returnResult = (Boolean) result;
                }
                CloudLog.info(TAG, "registerSpeedListener returnResult:" + returnResult);
            }
        } catch (Exception exception) {
            // Any exception from building the proxy, from the reflective call or from casting a
            // non-Boolean result is logged, and the method returns false.
            CoreUtils.logError(exception, new StringBuilder("exception "), TAG);
        }
        return returnResult == null ? false : returnResult;
    }


    public final void unregisterSpeedListener(int cloudHttpType) {
        Object iCloudHttpSpeedDispatcher = getSpeedDispatcherInstance(cloudHttpType);
        if (iCloudHttpSpeedDispatcher != null) {
            // An empty type array with null arguments selects the no-argument
            // unregisterSpeedListener.
            CloudAppUtils.invokeInstanceMethod(iCloudHttpSpeedDispatcher, "unregisterSpeedListener", new Class<?>[0], null);
        }
    }

    private Object getSpeedDispatcherInstance(int cloudHttpSpeedType) {
        // limitClients is keyed by the IO type's int value; a key with no client gives null, and
        // the caller skips its call.
        OkHttpClient limitIOHttpClient = (OkHttpClient) CloudRetrofitProvider.getInstance().limitClients.get(cloudHttpSpeedType);
        if (limitIOHttpClient == null) {
            CloudLog.warn(TAG, "getSpeedDispatcherInstance limitIOHttpClient null");
            return null;
        }
        Class<?>[] paramTypes = new Class[0];
        Object[] params = null;
        // The dispatcher accessor is reached by name through reflection and not through a typed
        // call.
        Object result = CloudAppUtils.invokeInstanceMethod(limitIOHttpClient, "getSpeedDispatcher", paramTypes, params);
        if (result == null) {
            CloudLog.error(TAG, "getSpeedDispatcherInstance limitIOHttpClient.getSpeedDispatcher() == null");
            return null;
        }
        return result;
    }

    private Object dispatchSpeedListener(CloudSpeedListener iSpeedListener, Method method, Object[] args) {
        String methodName = method.getName();
        // Only the two callback names are forwarded, each passing two Double arguments; any other
        // method invoked on the proxy is ignored and yields null.
        if ("downSpeedCallback".equals(methodName)) {
            iSpeedListener.downSpeedCallback((Double) args[0], (Double) args[1]);
        } else if ("upSpeedCallback".equals(methodName)) {
            iSpeedListener.upSpeedCallback((Double) args[0], (Double) args[1]);
        }
        return null;
    }

    /**
     * Holder-class idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    public static CloudTapHttpSpeedCompat getInstance() {
        return CloudTapHttpSpeedCompatHolder.cloudTapHttpSpeedCompat;
    }

    @Keep
    public static class CloudTapHttpSpeedCompatHolder {
        private static final CloudTapHttpSpeedCompat cloudTapHttpSpeedCompat = new CloudTapHttpSpeedCompat();

        private CloudTapHttpSpeedCompatHolder() {
        }
    }
}
