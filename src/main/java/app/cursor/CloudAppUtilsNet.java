/*
 * Helpers for OkHttp calls and their headers. Tags, timing stats and call records are read from
 * fields of a RealCall, and any other Call type gives null. weightedShuffle sums each IpInfo's
 * score, then reorderByWeight draws entries one at a time with chance in proportion to score and
 * moves each to the front of the unplaced tail. getCommonHeaders builds a shared static header map
 * once, then refreshes its per-request entries on each call under the class lock.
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
 * The members of CloudAppUtils (an R8-merged helper bag) for the call tags, timing and weighted host helpers of the networking extension (app/net, httpdns).
 * Kept here, out of the build, until that area is built; they then go back into CloudAppUtils.
 */
public abstract class CloudAppUtilsNet {

    /**
     * 获取调用额外信息
     *
     * @return 调用额外信息，类型为TimingStats
     */
    public static final TimingStats getCallExtra(Call call) {
        TimingStats timingStats;
        // Only a RealCall carries timingStats; any other Call, null included, gives null.
        if (call instanceof RealCall) {
            RealCall realCall = (RealCall) call;
            timingStats = realCall.timingStats;
        } else {
            timingStats = null;
        }
        return timingStats;
    }

    /**
     * 对ip集合按权重从高至低获取
     *
     * @param list ip集合
     * @param index 开始下标
     * @param total 总分
     * @param extra 自定义权重分回调
     *
     * @return Ip集合
     */
    public static final List reorderByWeight(List list, int index, int total, Callback extra) {
        int size = list.size();
        // Entries before index are already placed and the list is changed in place; each recursion
        // places one more entry at index until index reaches the size.
        if (index >= size) {
            return list;
        } else {
            // 随机获取在[1, max(1,total)]之间的一个数
            int r = (new Random()).nextInt(Math.max(1, total)) + 1;
            // For example, scores 5, 3 and 2 give total 10. A draw of 7 passes 5, then reaches 8
            // at the second entry, which moves to index 0; the next round then draws from 1 to 7
            // over the remaining scores 5 and 2.
            int sum = 0;

            for (int i = index; i < size; i++) {
                IpInfo ipInfo = (IpInfo) list.get(i);
                sum += getWeightedScore(ipInfo, extra);

                if (sum >= r) {
                    // 将被选中的放到index位置上
                    list.remove(i);
                    list.add(index, ipInfo);
                    // The score is computed again here to take the chosen entry out of total, so
                    // the next draw covers only unplaced entries; this needs the callback to give
                    // the same number for the same ip.
                    return reorderByWeight(list, index + 1, total - getWeightedScore(ipInfo, extra), extra);
                }
            }
            // When every remaining score is 0, total is 0 and r is 1, so no entry reaches r and
            // those entries keep their original order at the end.
            return list;
        }
    }


    /**
     * 权重排序
     *
     * @param list  ips
     * @param extra 自定义Weight Score
     */
    public static final List weightedShuffle(List list, Callback extra) {
        // An empty input gives a new empty ArrayList rather than the argument, and a single entry
        // is returned as it is.
        if (list.isEmpty()) {
            return new ArrayList();
        } else if (list.size() == 1) {
            return list;
        } else {
            // 总分
            int total = 0;

            // The loop body is empty; the update clause adds each score, so total ends as the sum
            // of all scores, each already floored at 0.
            for (Iterator i = list.iterator(); i.hasNext(); total += getWeightedScore((IpInfo) i.next(), extra)) {
            }
            // The list passed in is reordered in place and returned, so the caller's list changes
            // too.
            return reorderByWeight(list, 0, total, extra);
        }
    }

    /**
     * 设置Call的网络类型
     *
     * @param call        Call请求
     * @param networkType 网络类型
     */
    public static final void setNetworkTypeTag(Call call, NetworkType networkType) {
        // A null networkType, or a call without tags, leaves the call untouched.
        if (networkType != null) {
            a0_2 tag = getCallTags(call);
            if (tag != null) {
                tag.a.put("NETWORK_TYPE", networkType);
            }
        }
    }

    /**
     * 创建X-Context 参数<br/>
     *
     * @return header
     */
    public static HashMap buildContextHeader() {
        // Builds a map with one X-Context entry: the country, mask region, time zone ID and
        // default locale as JSON, URL-encoded as UTF-8.
        HashMap header = new HashMap();

        JSONObject ctx = new JSONObject();
        try {
            ctx.put("country", AppInfoUtil.getCountryCode());
            ctx.put("maskRegion", AppInfoUtil.getMaskRegion());
            ctx.put("timeZone", Calendar.getInstance().getTimeZone().getID());
            Locale locale = Locale.getDefault();
            ctx.put("locale", locale.toString());
            header.put("X-Context",
                    URLEncoder.encode(ctx.toString(), "utf-8"));
        } catch (JSONException e) {
            UcLogUtil.logError("UCHeaderHelperV2", e.toString());
        } catch (UnsupportedEncodingException e) {
            UcLogUtil.logError("UCHeaderHelperV2", e.toString());
        }

        // After a JSON or encoding failure the error is logged and the map comes back without
        // X-Context, so callers get an empty map rather than an exception.
        return header;
    }

    /**
     * 获取公共请求头，缓存为空时先构建基础头信息
     *
     * @param ctx
     * @param options 为空时使用默认配置
     * @return 请求头
     */
    public static synchronized HashMap getCommonHeaders(Context ctx, RequestOptions options) {
        // A null options is replaced so the per-request builders below always get a value.
        if (options == null) {
            options = new DefaultRequestOptions(1); // 兜底策略
        }
        // The device, context, buildUcHeaderMap and location headers are added only when the
        // shared cache is null or empty, so they are built once and kept for later calls.
        if (headerCache == null || headerCache.size() == 0) {
            headerCache = new HashMap();
            headerCache.putAll(HeaderUtils.getDeviceHeaders(ctx));
            headerCache.putAll(buildContextHeader());
            headerCache.putAll(AldaTorUtils.buildUcHeaderMap());
            headerCache.putAll(CloudUtils.getLocationHeaders(ctx));
        }
        // These entries are written on every call and overwrite keys of the same name; since the
        // cached map itself is returned, every caller holds the same map and sees later changes.
        headerCache.putAll(DigestUtil.buildCommonHeaders(ctx, options));
        headerCache.put("accept-language", AppInfoUtil.getAcceptLanguage());

        headerCache.put("X-Safety", AldaTorUtils.buildDeviceInfoHeader(ctx, options));
        headerCache.putAll(DigestUtil.buildExtraHeaders(ctx, options));
        headerCache.put("X-Op-Upgrade", "true");
        return headerCache;
    }

    public static final int getWeightedScore(IpInfo ipInfo, Callback callback) {
        // A score is the IpInfo weight plus the callback's number for its ip, floored at 0; for
        // example, weight 3 with -5 gives 0, and weight 3 with 2 gives 5.
        return Math.max(0, ipInfo.getWeight() + ((Number) callback.invoke(ipInfo.getIp())).intValue());
    }

    /**
     * 获取Call的标签holder
     *
     * @param call Call请求
     * @return Call中的标签（未标签则返回null）
     */
    public static final a0_2 getCallTags(Call call) {
        // Only a RealCall yields tags; any other call gives null.
        a0_2 tags = call instanceof RealCall ? ((RealCall) call).tags : null;
        return tags;
    }

    public static final CallRecord getCallMetrics(Call call) {
        // As with tags, only a RealCall gives its record, and any other call gives null.
        CallRecord record = call instanceof RealCall ? ((RealCall) call).record : null;
        return record;
    }
}
