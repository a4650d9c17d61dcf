/*
 * Reads device facts by reflection and finds an annotation on a request's method. Feature support
 * is asked of an instance obtained through a static getInstance call, and any failure is logged
 * and treated as unsupported. The ROM version code is tried through a primary static method, then
 * a fallback one, and is cached in CloudAppUtils.oplusOsVersion so later calls can return at once.
 * The annotation lookup goes from an OkHttp Request's MethodHolder tag to that Method's declared
 * annotations.
 */
package app.cursor;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.s2_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.h0_2;
import androidx.recyclerview.widget.p1_2;
import androidx.room.a0_2;
import access.AccessUtil;
import app.cloud.util.CloudAppContext;
import app.support.AldaTorUtils;
import cloud.misarex.CloudRetrofitProvider;
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.imageview.COUIRoundImageView;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.wifibackuprestore.R;
import compat.AppOpsHelper;
import compat.NavigationHelper;
import compat.PermissionHelper;
import app.common.CoreUtils;
import deviceid.DeviceIdProvider;
import net.zalrorix.NetworkType;
import net.zalrorix.TimingStats;
import drawable.RoundRectDrawable;
import app.function.Callback;
import group.WidgetGroup;
import logan.TaggedHolder;
import idmap.IdMapHolder;
import idmap.IdRange;
import job.BoolValue;
import kotlinx.coroutines.internal.Symbol;
import log.AppInfoUtil;
import mcs.McsHelper;
import metrics.CallRecord;
import netcall.RealCall;
import objects.PackageUtils;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.httpdns.IpInfo;
import options.RequestOptions;
import org.json.JSONException;
import org.json.JSONObject;
import pathdata.PathSegment;
import pkginfo.PackageInfoUtil;
import provider.IdMapProvider;
import request.DefaultRequestOptions;
import retrofit.MethodHolder;
import retrofit.RetrofitWrapper;
import sdk.SdkGlobals;
import touch.SummaryClickListener;
import trackmsg.TrackMessage;
import uclog.UcLogUtil;
import app.util.DigestUtil;
import widgets.LayoutContainer;
import widgets.LayoutGuideline;
import widgets.LayoutWidget;

/**
 * The members of CloudAppUtils (an R8-merged helper bag) for the device feature, ROM version and request annotation helpers of the account SDK pieces (com/oplus/account).
 * Kept here, out of the build, until that area is built; they then go back into CloudAppUtils.
 */
public abstract class CloudAppUtilsAccount {

    /**
     * 判断当前设备是否有指定的 oplus 特性
     * @param feature 特性名称
     */
    public static boolean isOplusFeatureSupported(String feature) {
        // Both reflective calls sit in one try, so a missing class, a missing method or a
        // non-boolean result all end in the catch and give false.
        try {
            Object ofcm = DigestUtil.invokeStaticMethod("com.oplus.content.OplusFeatureConfigManager", "getInstance", null, null);
            // The call passes one String parameter type and the feature name as its single
            // argument.
            Class[] mParamType = new Class[1];
            mParamType[0] = String.class;
            Object[] mObject = new Object[1];
            mObject[0] = feature;
            // Unboxing to boolean throws if the call returns null, and the catch turns that into
            // false.
            return (boolean) DigestUtil.invokeMethod(ofcm, mParamType, mObject);
        } catch (Exception e) {
            AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getOplusFeature error:" + e.getMessage());
        }
        return false;
    }

    /**
     * 获取ROM的编译版本号，获取失败时返回0
     */
    public static int getOplusOsVersionCode() {
        // 已获取过则直接返回
        if (CloudAppUtils.oplusOsVersion > 0) {
            // Only a positive cached value counts, so a cached 0 from an earlier failed lookup
            // makes every later call retry both lookups.
            return CloudAppUtils.oplusOsVersion;
        }
        int osVersonCode = 0;
        Class[] mParamType = new Class[0];
        try {
            // An empty parameter-type array and null arguments are passed for a no-argument static
            // call; the result is cast to int, so a null or non-Integer result throws and is
            // caught like a missing class.
            osVersonCode = (int) DigestUtil.invokeStaticMethod("com.oplus.os.OplusBuild", "getOplusOSVERSION", mParamType, null);
        } catch (Exception e) {
            AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getOplusOsRomVersionCode error1:" + e.getMessage());
        }

        // 第一种方式未取到时，再尝试备用的类和方法
        if (osVersonCode <= 0) {
            // The fallback class and method names come from AldaTorUtils.xorCipherString, and they
            // are used only when the first lookup gave zero or less.
            String className = AldaTorUtils.xorCipherString("");
            String methodName = AldaTorUtils.xorCipherString("");
            try {
                // mParamType is reused, so the fallback is also called with no parameters.
                osVersonCode = (int) DigestUtil.invokeStaticMethod(className, methodName, mParamType, null);
            } catch (Exception e) {
                AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getOplusOsRomVersionCode error2:" + e.getMessage());
            }
        }
        // 修改缓存
        CloudAppUtils.oplusOsVersion = osVersonCode;
        // Returns the value just cached; if both lookups failed this is 0, which callers get as
        // the failure result.
        return osVersonCode;
    }

    /**
     * Returns the annotation of type annotationClass on the method tagged onto request. It returns
     * null when the request is null, carries no MethodHolder tag, the holder has no method, or no
     * declared annotation matches.
     */
    public static Annotation getMethodAnnotation(Request request, Class annotationClass) {
        if (request == null) {
            return null;
        }
        // OkHttp's Request.tag(Class) returns the tag stored under that class key, or null when
        // none was attached.
        MethodHolder metaData = (MethodHolder) request.tag(MethodHolder.class);
        Method method = metaData == null ? null : metaData.method;

        if (method != null) {
            // Types are compared by exact class equality, and the first matching declared
            // annotation is returned.
            for (Annotation annotation : method.getDeclaredAnnotations()) {
                if (annotation.annotationType().equals(annotationClass)) {
                    return annotation;
                }
            }
        }
        return null;
    }
}
