/*
 * Groups static helpers used by the cloud sync layer: reflection wrappers that log and return null
 * on failure, lookups in an id map served either locally or through a provider, builders for the
 * Retrofit services and their base URL, and conversion of stored track entities into an upload
 * payload. Static fields hold state that callers set before use. getIdMapValue reads configLoaded,
 * useRemoteIdMap and mainProcessReady, and createCommonService depends on buildApiBaseUrl and the
 * shared CloudAppContext config.
 */
package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import app.cloud.util.CloudAppContext;

import app.support.AldaTorUtils;

import cloud.misarex.CloudRetrofitProvider;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;

import app.common.CoreUtils;

import android.os.Looper;

import idmap.IdMapHolder;
import idmap.IdRange;

import provider.IdMapProvider;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Cloud 类功能工具类
 */

public abstract class CloudAppUtils {

    public static String channelCache = null;
    public static boolean configLoaded = false;
    public static int retryCount = 0;
    public static int sdkVersion = 0;
    public static String appVersionCache = null;
    public static int oplusOsVersion = 0;
    public static String deviceRegionCache = null;
    public static Context appContext = null;
    public static String oplusFeatureCache = null;
    public static String deviceLanguageTag = null;
    public static HashMap headerCache = null;
    public static String appIdCache = null;
    public static long lastUpdateTime = 0L;
    public static boolean useRemoteIdMap = false;
    public static Uri trackUri;
    public static Context remoteIdMapContext;
    public static boolean mainProcessReady = false;
    public static String endpointTag = null;
    public static String hostName = null;
    public static String sessionTag = null;
    public static String cloudToken = null;
    public static String regionTag = null;
    public static String cachedText = null;

    /**
     * Round-trips the default locale through its language tag and keeps only language and country,
     * so "zh-Hans-CN" becomes "zh-CN" and a locale with no country such as "en" yields "en-" with
     * a trailing hyphen.
     */
    public static String getDeviceLanguageCountry() {
        String devLanguage = Locale.getDefault().toLanguageTag();
        if ("".equalsIgnoreCase(devLanguage)) {
            return "";
        } else {
            Locale locale = Locale.forLanguageTag(devLanguage);
            return locale.getLanguage() + "-" + locale.getCountry();
        }
    }

    /**
     * 反射调用实例方法
     *
     * @param instance 实例对象
     * @param methodName 方法名称
     * @param parameterTypes 参数类型信息
     * @param parameters 参数内容
     * @return 被反射方法的返回信息，如果没有返回信息为null
     */
    public static Object invokeInstanceMethod(Object instance, String methodName, Class[] parameterTypes, Object[] parameters) {
        Object result = null;
        try {
            // The class is resolved by the runtime class name and getDeclaredMethod is used, so
            // only methods declared on that exact class are found, not inherited ones. A null
            // instance throws inside the try and ends as a logged null result.
            Class c = Class.forName(instance.getClass().getName());
            Method m = c.getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);
            result = m.invoke(instance, parameters);
        } catch (Exception e) {
            // Every failure, including a missing method, wrong arguments or an exception thrown by
            // the target, is logged and gives null, which callers cannot tell apart from a method
            // that returns null.
            CoreUtils.logError(e, new StringBuilder("invokeMethod exception "), "CloudReflectUtil");
        }
        return result;
    }

    /**
     * 反射调用静态方法
     *
     * @param className      类名(全路径名称)
     * @param methodName     方法名称
     * @param parameterTypes 方法参数
     * @param parameters     参数内容
     * @return 被反射方法的返回信息，如果没有返回信息为null
     */
    public static Object invokeStaticMethod(String className, String methodName, Class[] parameterTypes, Object[] parameters) {
        Object result = null;
        try {
            Class c = Class.forName(className);
            Method m = c.getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);
            // A null receiver is what Method.invoke expects for a static method.
            result = m.invoke(null, parameters);
        } catch (Exception e) {
            CoreUtils.logError(e, new StringBuilder("invokeStaticMethod1 exception "), "CloudReflectUtil");
        }
        return result;
    }

    /**
     * 反射实例化实例方法
     *
     * @param className      类名(全路径名称)
     * @param parameterTypes 构造方法参数
     * @param parameters     参数内容
     * @return 被反射方法的返回信息，如果没有返回信息为null
     */
    public static String getIdMapValue(int type, String str) {
        // Checks run in a fixed order. Config must be loaded first, then the remote path also
        // requires readiness and a background thread. Each failed check returns "" rather than
        // throwing.
        if (!configLoaded) {
            Log.e("IDHelper", "1001");
            return "";
        } else {
            HashMap idMap;
            if (useRemoteIdMap) {
                // 是否在子线程
                if (!canQueryOffMainThread()) {
                    return "";
                }
                // An id type outside the range accepted by getRemoteIdMap throws a
                // RuntimeException that is not caught here.
                idMap = getRemoteIdMap(type);
            } else {
                idMap = CloudUtils.getIds(type);
            }

            // A key that is absent or maps to null yields ""; otherwise the stored value is cast
            // to String.
            return idMap.get(str) != null ? (String) idMap.get(str) : "";
        }
    }

    public static HashMap getRemoteIdMap(int id) {
        // 读取静态字段，确保 IdMapHolder 已初始化
        ThreadPoolExecutor executor = IdMapHolder.executor;
        int code;
        // 判断是否是有效的id
        if (id <= IdRange.maxId && id > 0) {
            code = 10000;
        } else {
            code = 10001;
        }
        if (code != 10000) {
            throw new RuntimeException("" + code);
        }
        ArrayList list = IdMapHolder.getIdList(id);
        // Resolution goes through the provider with remoteIdMapContext, which must already be set
        // or the provider receives null.
        HashMap result = IdMapProvider.instance.resolveIds(remoteIdMapContext, list);
        return result;
    }

    /**
     * 检查是否已就绪且当前不在主线程
     */
    public static boolean canQueryOffMainThread() {
        if (!mainProcessReady) {
            Log.e("IDHelper", "1002");
            return false;
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e("IDHelper", "1003");
            return false;
        }
        return true;
    }

    public static Object createInstanceByName(String className, Class[] parameterTypes, Object[] parameters) {
        Object result = null;
        try {
            Class c = Class.forName(className);
            Constructor m = c.getDeclaredConstructor(parameterTypes);
            m.setAccessible(true);
            result = m.newInstance(parameters);
        } catch (Exception e) {
            CoreUtils.logError(e, new StringBuilder("newInstance exception "), "CloudReflectUtil");
        }
        return result;
    }

    public static File ensureDirectory(String path) {
        File dir = new File(path);
        // Returns null only when the directory is missing and mkdirs fails; an existing plain file
        // at the path is returned as is.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = null;
        }

        return dir;
    }

    /**
     * 选择bits某个位置上1或0
     *
     * @param bits          信息
     * @param which         位置 [0,inf]
     * @param withOriginBit 位为0时使用的值
     * @param withTagBit    位为1时使用的值
     */
    public static Object selectByBit(long bits, int which, Object withOriginBit, Object withTagBit) {
        // For bits 0b101 and which 2, (5 >> 2) & 1 is 1, so withTagBit is returned; which 1 gives
        // 0 and withOriginBit. Java masks a long shift distance to its low six bits, so which 64
        // behaves like 0.
        return (bits >> which & 1L) != 0 ? withTagBit : withOriginBit;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static <T> T getCloudService(Class<T> clazz) {
        // Each call asks the shared Retrofit instance for a new service proxy.
        return CloudRetrofitProvider.getInstance().retrofit.create(clazz);
    }

    public static CloudCommonService createCommonService() {
        // 确保单例已创建
        CloudRetrofitProvider.getInstance();
        Context context = CloudAppContext.appContext;
        ArrayList converterFactoryList = new ArrayList();
        converterFactoryList.add(CloudGsonConverterFactory.create());
        // Builds a separate Retrofit whose base URL comes from buildApiBaseUrl, with a Gson
        // converter and a second, empty list, so this service does not share the singleton's base
        // URL.
        return CloudRetrofitProvider.buildRetrofit(buildApiBaseUrl(context), AldaTorUtils.buildHttpClient(context, false, false),
                converterFactoryList, new ArrayList()).create(CloudCommonService.class);
    }

    /**
     *  检查列是否存在
     * @param cursor        Cursor
     * @param columnName    列名
     * @return 列下标，不存在时抛出 IllegalArgumentException
     */
    public static int getColumnIndexOrThrow(Cursor cursor,String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0) {
            // 尝试添加包裹字符
            index = cursor.getColumnIndex("`" + columnName + "`");
            if (index < 0) {
                index = -1;
            }
        }
        if (index >= 0) {
            return index;
        }

        String availableColumns = "";
        try {
            // Failing to read the column names must not hide the real error, so it is logged and
            // the message shows an empty list instead.
            availableColumns = Arrays.toString(cursor.getColumnNames());
        } catch (Exception e) {
            Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e);
        }
        throw new IllegalArgumentException("column '" + columnName + "' does not exist. Available columns: " + availableColumns);
    }

    /**
     * * 构建后台上传的数据格式
     *
     * @param trackMessageList
     */
    public static ArrayMap buildTrackInfoMap(ArrayList<CloudTrackEntity> trackMessageList) throws JSONException {
        ArrayMap<String, List> uploadInfoMap = new ArrayMap<>();
        ArrayList<ArrayMap<String, String>> trackInfoList = new ArrayList<>();
        int trackCount = trackMessageList.size();
        for (int i = 0; i < trackCount; i++) {
            String trackInfoStr = trackMessageList.get(i).getTrackContent();
            // Entities with null or empty content are skipped and add no entry.
            if (!TextUtils.isEmpty(trackInfoStr)) {
                ArrayMap<String, String> trackInfoMap = new ArrayMap<>();
                JSONObject trackInfo = new JSONObject(trackInfoStr);
                Iterator keyIterator = trackInfo.keys();
                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    // optString turns every value, including numbers and nested objects, into its
                    // string form, so each entry is a flat string map. Malformed JSON throws
                    // JSONException and aborts the whole batch.
                    trackInfoMap.put(key, trackInfo.optString(key));
                }
                trackInfoList.add(trackInfoMap);
            }
        }
        // An empty input list still yields a map with this key bound to an empty list.
        uploadInfoMap.put("eventTrackInfoList", trackInfoList);
        return uploadInfoMap;
    }

    public static Uri getTrackUri() {
        // Built once from the package name and cached for later calls.
        if (trackUri == null) {
            String authority = CloudAppContext.appContext.getPackageName() + ".CloudAcrossProcDataProvider";
            String uriString = "content://" + authority + "/public/CloudTrackEntity";
            trackUri = Uri.parse(uriString);
        }
        return trackUri;
    }

    /**
     * The setting that points the cloud kit at a server on this machine: a system property holding host:port (for
     * example 127.0.0.1:40123) that stands for the hidden API and support hosts; the scheme stays the config's.
     */
    public static final String API_HOST_PROPERTY = "cloudkit.api.host";

    public static String buildApiBaseUrl(Context context) {
        String domain = CloudAppContext.cloudConfig.getHost();
        String deviceRegion = CloudDeviceInfoUtil.getDeviceRegionMark(context);
        CloudConfig cloudConfig = CloudAppContext.cloudConfig;
        String scheme = cloudConfig != null && cloudConfig.isEnableHttp() ? "http" : "https";
        // A non-empty system property overrides both the domain and the region, keeping only the
        // scheme.
        if (!TextUtils.isEmpty(System.getProperty(API_HOST_PROPERTY))) {
            return scheme + "://" + System.getProperty(API_HOST_PROPERTY);
        }
        // With a non-empty device region R that the config supports, the host becomes the
        // region-prefixed form ending in "-R." plus the configured domain. An empty or unsupported
        // region falls back to the prefix without a region.
        return !TextUtils.isEmpty(deviceRegion) && CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)
                ? scheme + "://aldator-api-" + deviceRegion + "." + domain
                : scheme + "://aldator-api." + domain;
    }

}
