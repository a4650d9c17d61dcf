/*
 * Sends tracked events to the MCS service by an intent, fills the common identity fields of an
 * event JSON object, and checks whether the app holds a permission together with its app op. The
 * three static helpers share no state of their own. sendStatisticMessage reads McsHelper's static
 * config and initializes it on first use. putCommonParams pulls identifiers from DeviceIdProvider
 * and AccessUtil. A failed send shows up as a false result plus a log line, while putCommonParams
 * lets JSONException reach its caller.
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
 * The members of CloudAppUtils (an R8-merged helper bag) for the id map, statistics and track upload helpers of the event-tracking SDK.
 * Kept here, out of the build, until that area is built; they then go back into CloudAppUtils.
 */
public abstract class CloudAppUtilsTrack {

    /**
     * 通过 MCS 服务发送埋点数据，MCS 不支持时返回 false
     */
    public static boolean sendStatisticMessage(Context context, ArrayList<TrackMessage> events) {
        // The events are copied into a separate list, and only that copy is read afterwards; a
        // null events list makes addAll throw before anything is sent.
        List trackMessages = new LinkedList();
        trackMessages.addAll(events);
        String mcsPackage = McsHelper.getMcsPackage(context);
        // supportAction only feeds the log line below; the send itself repeats the same
        // install-and-version check with a fresh lookup of the MCS package name.
        boolean supportAction = PackageInfoUtil.isAppInstalled(context, mcsPackage)
                && PackageInfoUtil.getAppVersionCode(context, mcsPackage) >= 1017;
        AppInfoUtil.logInfo("isSupportStatisticByMcs:" + supportAction + ",list size:" + trackMessages.size());
        // An empty batch skips the send entirely and returns false, even when MCS would accept
        // messages.
        if (trackMessages.size() > 0) {
            String currentMcsPackage = McsHelper.getMcsPackage(context);
            if (PackageInfoUtil.isAppInstalled(context, currentMcsPackage)
                    && PackageInfoUtil.getAppVersionCode(context, currentMcsPackage) >= 1017) {
                try {
                    Intent intent = new Intent();
                    // McsHelper's static config is initialized lazily here, so useSdkAction and
                    // encodedAction are only read after init has run at least once.
                    if (McsHelper.config == null) {
                        McsHelper.init(context);
                    }
                    intent.setAction(McsHelper.useSdkAction ? "com.mcs.action.RECEIVE_SDK_MESSAGE" : PackageInfoUtil.decodeString(McsHelper.encodedAction));
                    intent.setPackage(McsHelper.getMcsPackage(context));
                    // The receiver gets the sender's package, a fixed message type code and the
                    // batch size. count always equals the size of the list extra, because both
                    // come from the same copy.
                    intent.putExtra("appPackage", context.getPackageName());
                    intent.putExtra("type", 12291);
                    intent.putExtra("count", trackMessages.size());
                    ArrayList<String> list = new ArrayList<>();
                    // Only getContent() of each message is forwarded, in list order; for three
                    // events the extra holds three strings.
                    for (Iterator iterator = trackMessages.iterator(); iterator.hasNext(); ) {
                        TrackMessage trackInfo2 = (TrackMessage) iterator.next();
                        list.add(trackInfo2.getContent());
                    }
                    intent.putStringArrayListExtra("list", list);
                    // An exception from building the intent or from startService is caught below,
                    // logged, and turned into a false result.
                    context.startService(intent);
                    return true;
                } catch (Exception e) {
                    AppInfoUtil.logError("statisticMessage--Exception" + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * 生成公共参数
     * @param lossValue
     * @param strategy
     * @throws JSONException
     */
    public static void putCommonParams(JSONObject params, long lossValue, long strategy) throws JSONException {
        // Each identifier goes to selectByBit together with a bit position of strategy and an
        // empty-string fallback, and whatever that returns is written under its key. The single
        // ouid variable is reused to hold each value in turn.
        Object ouid = DeviceIdProvider.getOuid();
        Object empty = "";
        ouid = selectByBit(strategy, 3, ouid, empty);
        params.put("$ouid", ouid);

        ouid = DeviceIdProvider.getDuid();
        ouid = selectByBit(strategy, 4, ouid, empty);
        params.put("$duid", ouid);

        ouid = AccessUtil.getAccess(SdkGlobals.getAppContext());
        ouid = selectByBit(strategy, 15, ouid, empty);
        params.put("$access", ouid);

        long defaultLoss = 0L;
        // The loss value takes the same path, with boxed Longs and a zero fallback; the result is
        // unboxed through Number before it is stored as a long.
        ouid = selectByBit(strategy, 20, Long.valueOf(lossValue), Long.valueOf(defaultLoss));
        Long loss = ((Number) ouid).longValue();
        params.put("", loss.longValue());
    }

    /**
     * Returns 0 when the permission is granted and its app op, if there is one, allows it. Returns
     * -1 when the permission check denies it or no package can be found for the uid, and -2 when
     * the op check gives any non-zero mode. A permission with no app op, where toOpString returns
     * null, is decided by the permission check alone.
     */
    public static int checkAppPermission(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        } else {
            String op = PermissionHelper.toOpString(permission);
            if (op != null) {
                if (packageName == null) {
                    // With no package name from the context, the first package registered for this
                    // process's uid is used; with several packages on a shared uid, only the first
                    // is checked.
                    String[] packages = context.getPackageManager().getPackagesForUid(uid);
                    if (packages == null || packages.length <= 0) {
                        return -1;
                    }

                    packageName = packages[0];
                }

                // uid is this process's own uid, so the first half always holds, and the branch
                // turns on whether the resolved package matches the context's package name.
                boolean isSelfPackage = android.os.Process.myUid() == uid && PackageUtils.isSamePackage(context.getPackageName(), packageName);
                int result;
                if (isSelfPackage) {
                    AppOpsManager appOps = AppOpsHelper.getAppOpsManager(context);
                    // For the own package, the op is checked first against the Binder calling uid.
                    // Only when that allows it (0) is it checked again against this uid and the op
                    // package name, so both must allow it for a zero result.
                    result = AppOpsHelper.checkOpNoThrow(appOps, op, Binder.getCallingUid(), packageName);
                    if (result == 0) {
                        result = AppOpsHelper.checkOpNoThrow(appOps, op, uid, AppOpsHelper.getOpPackageName(context));
                    }
                } else {
                    result = PermissionHelper.checkOp(PermissionHelper.getSystemService(context, AppOpsManager.class), op, packageName);
                }

                if (result != 0) {
                    return -2;
                }
            }

            return 0;
        }
    }
}
