/*
 * Holds stateless UI helpers for several jobs. They resolve an activity's parent for up
 * navigation, choose corner rounding and bind icons, text and widgets in preference rows, and draw
 * a smooth-cornered rectangle path. They also compute scrollbar extent, offset and range for a
 * RecyclerView layout manager, and parse SVG-style path data into segments and a Path. The
 * navigation methods build on getParentActivityName, and createPathFromData builds on
 * parsePathData, which trims its number buffer with copyFloats. assignWidgetGroup places a layout
 * widget into a group for one orientation and spreads that group through the widget's anchors.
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
 * The members of CloudAppUtils (an R8-merged helper bag) for the view, preference, RecyclerView, COUI and path-drawing helpers of the UI library (developer ui).
 * Kept here, out of the build, until that area is built; they then go back into CloudAppUtils.
 */
public abstract class CloudAppUtilsUi {

    /**
     * An explicit intent from NavigationHelper takes priority; otherwise the parent is read from
     * the manifest. If the parent itself declares a parent, a plain component intent is built,
     * otherwise a main-activity intent for the parent; an activity with no parent gets null.
     */
    public static Intent getParentActivityIntent(Activity activity) {
        Intent navigateUpIntent = NavigationHelper.getNavigationIntent(activity);
        if (navigateUpIntent != null) {
            return navigateUpIntent;
        } else {
            String parentActivity;
            try {
                parentActivity = getParentActivityName(activity, activity.getComponentName());
            } catch (PackageManager.NameNotFoundException e) {
                // The current activity is expected to resolve, so a failure here is rethrown
                // unchecked, whereas an unresolvable parent name below is only logged and yields
                // null.
                throw new IllegalArgumentException(e);
            }

            if (parentActivity == null) {
                return null;
            } else {
                // The parent is built in the activity's own package, since the name returned below
                // is already fully qualified.
                ComponentName target = new ComponentName(activity, parentActivity);

                try {
                    return getParentActivityName(activity, target) == null ? Intent.makeMainActivity(target) : (new Intent()).setComponent(target);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivity + "' in manifest");
                    return null;
                }
            }
        }
    }

    /**
     * Uses the same resolution as getParentActivityIntent, but for any component and without the
     * NavigationHelper override; NameNotFoundException reaches the caller instead of being logged.
     */
    public static Intent getParentIntentForComponent(Context context, ComponentName origin) throws PackageManager.NameNotFoundException {
        String parentActivity = getParentActivityName(context, origin);
        if (parentActivity == null) {
            return null;
        } else {
            // The parent is looked up in origin's package, not the context's, so the intent
            // targets the package that owns origin.
            ComponentName target = new ComponentName(origin.getPackageName(), parentActivity);
            return getParentActivityName(context, target) == null ? Intent.makeMainActivity(target) : (new Intent()).setComponent(target);
        }
    }

    /**
     * The manifest parentActivityName attribute wins over the android.support.PARENT_ACTIVITY
     * meta-data entry, and null means neither is set. A meta-data value starting with '.' is
     * relative and gets the context's package name prefixed, so ".Main" in package app.cursor
     * becomes "app.cursor.Main".
     */
    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(componentName, 269222528);
        String parentActivity;
        if ((parentActivity = info.parentActivityName) != null) {
            return parentActivity;
        } else if (info.metaData == null) {
            return null;
        } else {
            parentActivity = info.metaData.getString("android.support.PARENT_ACTIVITY");
            if (parentActivity == null) {
                return null;
            } else {
                if (parentActivity.charAt(0) == '.') {
                    parentActivity = context.getPackageName() + parentActivity;
                }

                return parentActivity;
            }
        }
    }

    /**
     * 获取在该分组中的位置
     * @param preference Preference
     * @return 0 -> 没有父分组，1 -> 前面不是普通条目、后面是普通条目，2 -> 前后都是普通条目，
     * 3 -> 前面是普通条目、后面不是，4 -> 前后都不是普通条目
     */
    public static int getPreferenceRoundPosition(Preference preference) {
        int result = 0;
        PreferenceGroup parent = preference.getParent();
        if (parent != null) {
            // Only visible siblings count, so hidden preferences do not break a run of grouped
            // items.
            List<Preference> validPreferenceList = new ArrayList<>();
            for (int i = 0; i < parent.getPreferenceCount(); i++) {
                Preference preferenceTemp = parent.getPreference(i);
                if (preferenceTemp.isVisible()) {
                    validPreferenceList.add(preferenceTemp);
                }
            }
            int size = validPreferenceList.size();
            // If the preference is not among the visible siblings, index stays 0 and neighbours
            // are taken as if it were first.
            int index = 0;
            for (int i = 0; i < size; i++) {
                if (preference == validPreferenceList.get(i)) {
                    index = i;
                    break;
                }
            }
            Preference previous = null;
            Preference next = null;
            if (index > 0) {
                previous = validPreferenceList.get(index - 1);
            }
            if (index < (size - 1)) {
                next = validPreferenceList.get(index + 1);
            }

            int roundType;
            // Under a PreferenceScreen, a neighbour counts as a normal item only if it is a d_2
            // whose a() returns true. In any other group, every neighbour that is not a
            // PreferenceCategory counts.
            if (previous != null && (parent instanceof PreferenceScreen
                    ? ((previous instanceof com.coui.appcompat.preference.d_2)
                    && ((com.coui.appcompat.preference.d_2) previous).a())
                    : !(previous instanceof PreferenceCategory))) {
                roundType = 2;
            } else {
                roundType = 1;
            }

            // With a normal item after it, the result is 1 or 2 from the previous-side check.
            // Otherwise it is 4 when the previous side is not a normal item, and 3 when it is.
            // Example: for three normal items A, B, C in a category, A gives 1, B gives 2 and C
            // gives 3, and a lone item gives 4.
            if (next != null) {
                boolean isNextItem = parent instanceof PreferenceScreen
                        ? ((next instanceof com.coui.appcompat.preference.d_2)
                        && ((com.coui.appcompat.preference.d_2) next).a())
                        : !(next instanceof PreferenceCategory);
                if (isNextItem) {
                    return roundType;
                }
            }

            if (roundType == 1) {
                return 4;
            }
            return 3;
        }
        return result;
    }

    /**
     * 添加平滑圆角路径
     *
     * @param path        Path
     * @param rect        绘制区域
     * @param smoothRadius    圆角
     * @param topLeft     左上角绘制圆角？
     * @param topRight    右上角绘制圆角？
     * @param bottomLeft  左下角绘制圆角？
     * @param bottomRight 右下角绘制圆角？
     */
    public static void addSmoothRoundRectPath(Path path, RectF rect, float smoothRadius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // Negative radii are clamped to 0. With radius 0 every control point collapses onto its
        // corner, so the outline is a plain rectangle.
        smoothRadius = smoothRadius < 0 ? 0 : smoothRadius;
        // The path is reset, so anything the caller had already added to it is discarded.
        path.reset();
        // 1、获取左上角、右上角、左下角、右下角坐标
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;

        //2、计算出最小的圆角和控制点
        float width = right - left;
        float height = bottom - top;
        float widthMinus = width - 0;
        float heightMinus = height - 0;
        // The half sizes cap every straight run and curve end, so no corner reaches past the
        // midpoint of its edge.
        float widthMinusHalf = widthMinus / 2;
        float heightMinusHalf = heightMinus / 2;

        // 生成连续均匀的参数
        float heightAccommodation = 1;
        float widthAccommodation = 1;
        // cornerFactor is the radius as a share of half the shorter side. Above 0.5,
        // heightAccommodation shrinks linearly to about 0.861, reached at 0.9; above 0.6,
        // widthAccommodation grows to about 1.042, also reached at 0.9. Example: a 100x60 rect
        // with radius 24 has half-sides 50 and 30, so factor 0.8. Then t=0.75 gives
        // heightAccommodation about 0.896, and t of about 0.667 gives widthAccommodation about
        // 1.028.
        float cornerFactor = smoothRadius / Math.min(widthMinusHalf, heightMinusHalf);
        if (cornerFactor > 0.5) {
            float t = Math.min(1.0f, (cornerFactor - 0.5f) / 0.4f);
            float lowerCurveProtect0 = 1f - 0.13877845f * t;
            heightAccommodation = lowerCurveProtect0;
        }
        if (cornerFactor > 0.6f) {
            float t = Math.min(1.0f, (cornerFactor - 0.6f) / 0.3f);
            float lowerCurveProtect1 = 1f + 0.042454004f * t;
            widthAccommodation = lowerCurveProtect1;
        }

        // Drawing starts at the middle of the top edge and runs clockwise through top-right,
        // bottom-right, bottom-left and top-left. A corner whose flag is false is drawn as a sharp
        // angle, by a straight line to the corner point.
        path.moveTo(left + widthMinusHalf, top);
        if (!topRight) {
            path.lineTo(left + widthMinus, top);
        } else {
            // A rounded corner spans 128.19 percent of the radius along each edge, scaled by
            // heightAccommodation. It is drawn as three cubic segments whose control offsets are
            // fixed multiples of radius/100, mirrored for each corner. Example: radius 20 gives a
            // span of 25.638 and a first control point 16.724 in from the corner.
            float heightOuterRadius = 128.19f * (smoothRadius / 100) * heightAccommodation;
            // control0
            float controlX0 = left + widthMinus - 0;
            float controlY0 = top + 0;
            float control0X = controlX0 - (83.62f * (smoothRadius / 100) * widthAccommodation);
            float control0Y = controlY0;
            float control1X = controlX0 - (67.45f * (smoothRadius / 100));
            float control1Y = controlY0 + (4.64f * (smoothRadius / 100));

            // control1
            float control2X = controlX0 - (51.16f * (smoothRadius / 100));
            float control2Y = controlY0 + (13.36f * (smoothRadius / 100));

            // control2
            float control3X = controlX0 - (34.86f * (smoothRadius / 100));
            float control3Y = controlY0 + (22.07f * (smoothRadius / 100));

            float control4X = controlX0 - (22.07f * (smoothRadius / 100));
            float control4Y = controlY0 + (34.86f * (smoothRadius / 100));

            float control5X = controlX0 - (13.36f * (smoothRadius / 100));
            float control5Y = controlY0 + (51.16f * (smoothRadius / 100));

            float control6X = controlX0 - (4.64f * (smoothRadius / 100));
            float control6Y = controlY0 + (67.45f * (smoothRadius / 100));

            float control7X = controlX0 - 0;
            float control7Y = controlY0 + (83.62f * (smoothRadius / 100) * widthAccommodation);

            // The straight run stops where the corner span begins, but never before the edge
            // midpoint, so on a small rectangle with a large radius the curves of two corners meet
            // in the middle.
            path.lineTo(left + Math.max(widthMinusHalf,widthMinus - heightOuterRadius), top);
            // 1、右上角
            path.cubicTo(control0X, control0Y, control1X, control1Y, control2X, control2Y);
            path.cubicTo(control3X, control3Y, control4X, control4Y, control5X, control5Y);
            // The curve ends on the right edge, one span below the top, but no lower than half the
            // height.
            path.cubicTo(control6X, control6Y, control7X, control7Y, left + widthMinus, top + Math.min(heightMinusHalf,heightOuterRadius));
        }

        if (!bottomRight) {
            path.lineTo(left + widthMinus, top + heightMinus);
        } else {
            // control0
            float controlX0 = left + widthMinus - 0;
            float controlY0 = top + heightMinus - 0;
            float precomputedExtent = 128.19f * (smoothRadius / 100) * heightAccommodation;
            // The right edge runs down to one span above the bottom, but not above the vertical
            // midpoint; three mirrored cubics then end on the bottom edge.
            path.lineTo(left + widthMinus, top + Math.max(heightMinusHalf,heightMinus - precomputedExtent));

            float control0X = controlX0;
            float control0Y = controlY0 - (83.62f * (smoothRadius / 100) * widthAccommodation);

            float control1X = controlX0 - (4.64f * (smoothRadius / 100));
            float control1Y = controlY0 - (67.45f * (smoothRadius / 100));

            // control1
            float control2X = controlX0 - (13.36f * (smoothRadius / 100));
            float control2Y = controlY0 - (51.16f * (smoothRadius / 100));

            // control2
            float control3X = controlX0 - (22.07f * (smoothRadius / 100));
            float control3Y = controlY0 - (34.86f * (smoothRadius / 100));

            float control4X = controlX0 - (34.86f * (smoothRadius / 100));
            float control4Y = controlY0 - (22.07f * (smoothRadius / 100));

            float control5X = controlX0 - (51.16f * (smoothRadius / 100));
            float control5Y = controlY0 - (13.36f * (smoothRadius / 100));

            float control6X = controlX0 - (67.45f * (smoothRadius / 100));
            float control6Y = controlY0 - (4.64f * (smoothRadius / 100));

            float control7X = controlX0 - (83.62f * (smoothRadius / 100) * widthAccommodation);
            float control7Y = controlY0 - 0;

            // 2、右下角
            path.cubicTo(control0X, control0Y, control1X, control1Y, control2X, control2Y);
            path.cubicTo(control3X, control3Y, control4X, control4Y, control5X, control5Y);
            path.cubicTo(control6X, control6Y, control7X, control7Y, left + Math.max(widthMinusHalf,widthMinus - (128.19f * (smoothRadius / 100) * heightAccommodation)), top + heightMinus);
        }
        if (!bottomLeft) {
            path.lineTo(left, top + heightMinus);
        } else {
            float precomputedExtent = 128.19f * (smoothRadius / 100) * heightAccommodation;;
            // The bottom edge runs to one span from the left, capped at half the width. The curves
            // then finish on the left edge, one span above the bottom or at the midpoint if that
            // is lower.
            path.lineTo(left + Math.min(widthMinusHalf,precomputedExtent), top + heightMinus);
            // control0
            float controlX0 = left + 0;
            float controlY0 = top + heightMinus - 0;

            float control0X = controlX0 + (83.62f * (smoothRadius / 100) * widthAccommodation);
            float control0Y = controlY0;

            float control1X = controlX0 + (67.45f * (smoothRadius / 100));
            float control1Y = controlY0 - (4.64f * (smoothRadius / 100));

            // control1
            float control2X = controlX0 + (51.16f * (smoothRadius / 100));
            float control2Y = controlY0 - (13.36f * (smoothRadius / 100));

            // control2
            float control3X = controlX0 + (34.86f * (smoothRadius / 100));
            float control3Y = controlY0 - (22.07f * (smoothRadius / 100));

            float control4X = controlX0 + (22.07f * (smoothRadius / 100));
            float control4Y = controlY0 - (34.86f * (smoothRadius / 100));

            float control5X = controlX0 + (13.36f * (smoothRadius / 100));
            float control5Y = controlY0 - (51.16f * (smoothRadius / 100));

            float control6X = controlX0 + (4.64f * (smoothRadius / 100));
            float control6Y = controlY0 - (67.45f * (smoothRadius / 100));

            float control7X = controlX0 + 0;
            float control7Y = controlY0 - (83.62f * (smoothRadius / 100) * widthAccommodation);
            // 3、左下角
            path.cubicTo(control0X, control0Y, control1X, control1Y, control2X, control2Y);
            path.cubicTo(control3X, control3Y, control4X, control4Y, control5X, control5Y);
            path.cubicTo(control6X, control6Y, control7X, control7Y, left, top + Math.max(heightMinusHalf,heightMinus - precomputedExtent));
        }
        if (!topLeft) {
            path.lineTo(left, top);
        } else {
            float precomputedExtent = 128.19f * (smoothRadius / 100) * heightAccommodation;
            // Going up the left edge, the line stops one span below the top, capped at half the
            // height. The last cubic ends on the top edge one span from the left, capped at half
            // the width.
            path.lineTo(left, top + Math.min(heightMinusHalf,precomputedExtent));

            // control0
            float control0X = left + 0;
            float control0Y = top + 83.62f * (smoothRadius / 100) * widthAccommodation;

            float control1X = left + 4.64f * (smoothRadius / 100);
            float control1Y = top + 67.45f * (smoothRadius / 100);

            // control1
            float control2X = left + 13.36f * (smoothRadius / 100);
            float control2Y = top + 51.16f * (smoothRadius / 100);

            // control2
            float control3X = left + 22.07f * (smoothRadius / 100);
            float control3Y = top + 34.86f * (smoothRadius / 100);

            float control4X = left + 34.86f * (smoothRadius / 100);
            float control4Y = top + 22.07f * (smoothRadius / 100);

            float control5X = left + 51.16f * (smoothRadius / 100);
            float control5Y = top + 13.36f * (smoothRadius / 100);

            float control6X = left + 67.45f * (smoothRadius / 100);
            float control6Y = top + 4.64f * (smoothRadius / 100);

            float control7X = left + 83.62f * (smoothRadius / 100) * widthAccommodation;
            float control7Y = top + 0;
            // 4、左上角
            path.cubicTo(control0X, control0Y, control1X, control1Y, control2X, control2Y);
            path.cubicTo(control3X, control3Y, control4X, control4Y, control5X, control5Y);
            path.cubicTo(control6X, control6Y, control7X, control7Y, left + Math.min(widthMinusHalf,precomputedExtent), top);
        }
        // close draws the last straight piece from the end of the top-left corner back to the
        // top-edge midpoint where drawing began.
        path.close();
    }

    /**
     * 判断是否支持折叠特性
     */
    public static boolean isFoldDevice(Context context) {
        // A null context returns false without any lookup; otherwise the context is not used by
        // the feature query.
        if (context == null) {
            return false;
        }

        try {
            return OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.fold");
        } catch (Exception | Error e) {
            Log.d("AppFeatureUtil", "Load feature_fold failed : " + e.getMessage());
            return false;
        }
    }

    public static boolean isFromSource(MotionEvent event, int source) {
        // Every bit of source must be set in the event's source, not just one. For a mask
        // combining two bits, an event carrying only one of them returns false.
        return (event.getSource() & source) == source;
    }

    /**
     * @param defaultRoundRadius 默认方角弧度, 用于没图片时初始化
     * @param isNeedRoundRinkOverlayDrawable 为 true 时圆角值固定为 0
     */
    public static void bindRoundIcon(PreferenceViewHolder holder, Context context, int defaultRoundRadius, boolean isHasBorder, int roundType, boolean isNeedRoundRinkOverlayDrawable) {
        int roundRadius = defaultRoundRadius;
        View icon = holder.findViewById(android.R.id.icon);
        // Only a COUIRoundImageView icon is touched; a row with any other view there, or none, is
        // left unchanged.
        if (icon != null && icon instanceof COUIRoundImageView) {
            if (isNeedRoundRinkOverlayDrawable) {
                COUIRoundImageView imageView = (COUIRoundImageView) icon;
                imageView.setHasBorder(isHasBorder);
                imageView.setBorderRectRadius(0);
                imageView.setType(roundType);
            } else {
                COUIRoundImageView imageView = (COUIRoundImageView) icon;
                Drawable drawable = imageView.getDrawable();
                // 传入 14 时按图标高度的 1/6 计算圆角，并限制在最小/最大值之间
                if (drawable != null && roundRadius == 14) {
                    // Any radius other than 14, or an icon with no drawable, is used exactly as
                    // passed. Example: a drawable 96 px tall gives 16, which is then raised to the
                    // minimum or lowered to the maximum dimension if it lies outside them.
                    roundRadius = drawable.getIntrinsicHeight() / 6;
                    if (roundRadius < context.getResources().getDimensionPixelOffset(R.dimen.coui_preference_icon_min_radius)) {
                        roundRadius = context.getResources().getDimensionPixelOffset(R.dimen.coui_preference_icon_min_radius);
                    } else if (roundRadius > context.getResources().getDimensionPixelOffset(R.dimen.coui_preference_icon_max_radius)) {
                        roundRadius = context.getResources().getDimensionPixelOffset(R.dimen.coui_preference_icon_max_radius);
                    }
                }
                imageView.setHasBorder(isHasBorder);
                imageView.setBorderRectRadius(roundRadius);
                imageView.setType(roundType);
            }
        }
    }

    /**
     * 设置当前选中的card_list
     *
     * @param position 当前item的位置
     */
    public static void setCardListPosition(int position, View view) {
        // The instanceof check also rejects null, and views of any other type are ignored.
        if (view != null && view instanceof COUICardListSelectedItemLayout) {
            ((COUICardListSelectedItemLayout) view).setPositionInGroup(position);
        }
    }

    /**
     * 链接文字的波纹背景样式
     */
    public static void applyTextRippleStyle(View view) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Existing params are changed in place and set again so the view lays out anew, which
        // keeps any parent-specific params subclass. Only a view without params gets fresh ones.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        view.setLayoutParams(layoutParams);

        int paddingVertical = view.getContext().getResources().getDimensionPixelOffset(R.dimen.text_ripple_bg_padding_vertical);
        int paddingHorizontal = view.getContext().getResources().getDimensionPixelOffset(R.dimen.text_ripple_bg_padding_horizontal);
        view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        RoundRectDrawable roundBackground = new RoundRectDrawable(view.getContext());
        roundBackground.shape = 1;
        roundBackground.setRadius(-1);
        view.setBackground(roundBackground);

        // Force dark is disabled so the system's automatic dark theme does not recolor this view
        // and its background.
        view.setForceDarkAllowed(false);
    }

    /**
     * 设置 summary 正确响应 click 事件
     *
     * @param context context
     * @param holder  PreferenceViewHolder,用 holder 查找将要用的 TextView
     */
    public static void setupSummaryLinks(Context context, PreferenceViewHolder holder) {
        TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);

        // A row without a summary view is left as it is. LinkMovementMethod makes link spans in
        // the summary respond to taps, and the transparent highlight keeps a tapped span from
        // being tinted.
        if (summaryView != null) {
            summaryView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            summaryView.setMovementMethod(LinkMovementMethod.getInstance());
            summaryView.setOnTouchListener(new SummaryClickListener(summaryView, 5));
        }

    }

    /**
     * Returns true when either side qualifies. startType 1 or 2 always qualifies, and 4 qualifies
     * unless widgetPosition is 2. endType 1 or 2 always qualifies, and 4 qualifies unless
     * totalCount is 2. Type 3 and any other value never qualify. Example: startType 4 at position
     * 2 with endType 3 gives false, while endType 4 with totalCount 5 gives true.
     */
    public static boolean shouldUseGridSpan(int widgetPosition, int totalCount, int startType, int endType) {
        boolean isStart;
        boolean isEnd;
        switch (startType) {
            case 1:
            case 2:
                isStart = true;
                break;
            case 3:
            default:
                isStart = false;
                break;
            case 4:
                if (widgetPosition != 2) {
                    isStart = true;
                } else {
                    isStart = false;
                }
                break;
        }
        switch (endType) {
            case 1:
            case 2:
                isEnd = true;
                break;
            case 3:
            default:
                isEnd = false;
                break;
            case 4:
                if (totalCount != 2) {
                    isEnd = true;
                } else {
                    isEnd = false;
                }
        }

        if (isStart || isEnd) {
            return true;
        }
        return false;
    }

    /**
     * 设置各个控件属性
     *
     * @param holder      PreferenceViewHolder
     * @param jumpIcon    跳转图标
     * @param statusText1 状态 1
     * @param assignment  赋值
     * @param textColor   字体颜色
     */
    public static void bindPreferenceWidgets(PreferenceViewHolder holder, Drawable jumpIcon, CharSequence statusText1, CharSequence assignment, int textColor) {
        // 跳转图标（单独处理）
        ImageView jumpImageView = (ImageView) holder.findViewById(R.id.coui_preference_widget_jump);
        // Each widget is optional in the layout, so each block first checks that its view exists.
        // A missing jump icon hides the view instead of keeping a drawable from an earlier bind of
        // a recycled row.
        if (jumpImageView != null) {
            if (jumpIcon != null) {
                jumpImageView.setImageDrawable(jumpIcon);
                jumpImageView.setVisibility(View.VISIBLE);
            } else {
                jumpImageView.setVisibility(View.GONE);
            }
        }

        // 图标部分
        View iconView = holder.findViewById(android.R.id.icon);
        View imgLayoutView = holder.findViewById(R.id.img_layout);
        // The image layout copies the icon's visibility as it is at the moment of this call, and
        // is hidden when the row has no icon view.
        if (imgLayoutView != null) {
            if (iconView != null) {
                imgLayoutView.setVisibility(iconView.getVisibility());
            } else {
                imgLayoutView.setVisibility(View.GONE);
            }
        }

        // 状态 1
        TextView statusTextView1 = (TextView) holder.findViewById(R.id.coui_statusText1);
        if (statusTextView1 != null) {
            // Null and empty text both hide the status view, and the same rule applies to the
            // assignment text below.
            if (!TextUtils.isEmpty(statusText1)) {
                statusTextView1.setText(statusText1);
                statusTextView1.setVisibility(View.VISIBLE);
            } else {
                statusTextView1.setVisibility(View.GONE);
            }
        }

        // 赋值
        TextView assignmentTextView = (TextView) holder.findViewById(R.id.assignment);
        if (assignmentTextView != null) {
            if (!TextUtils.isEmpty(assignment)) {
                assignmentTextView.setText(assignment);
                assignmentTextView.setVisibility(View.VISIBLE);
                // A textColor of 0 keeps the view's current color, so fully transparent black
                // cannot be requested through this parameter.
                if (textColor != 0) {
                    assignmentTextView.setTextColor(textColor);
                }
            } else {
                assignmentTextView.setVisibility(View.GONE);
            }
        }
    }

    public static int computeScrollExtent(p1_2 state, h0_2 orientationHelper, View firstChild, View lastChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        // This method and the two scroll methods below all return 0 when the layout manager has no
        // children, state.b() is 0, or either edge child is null.
        if (layoutManager.getChildCount() != 0 && state.b() != 0 && firstChild != null && lastChild != null) {
            if (!smoothScrollbarEnabled) {
                // Without smooth scrolling, the extent is the number of adapter positions from one
                // edge child to the other, inclusive; positions 4 and 9 give 6.
                return Math.abs(layoutManager.getPosition(firstChild) - layoutManager.getPosition(lastChild)) + 1;
            } else {
                int extend = orientationHelper.b(lastChild) - orientationHelper.e(firstChild);
                int scrollbarRange = orientationHelper.j();
                // With smooth scrolling, the extent is the pixel span from e(firstChild) to
                // b(lastChild), but no more than j().
                return Math.min(scrollbarRange, extend);
            }
        }
        return 0;
    }

    public static int computeScrollOffset(p1_2 state, h0_2 orientationHelper, View firstChild, View lastChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.getChildCount() != 0 && state.b() != 0 && firstChild != null && lastChild != null) {
            int minPosition = Math.min(layoutManager.getPosition(firstChild), layoutManager.getPosition(lastChild));
            int maxPosition = Math.max(layoutManager.getPosition(firstChild), layoutManager.getPosition(lastChild));
            int itemsBefore;
            if (reverseLayout) {
                // In a reversed layout, items before the view are counted from the far end. With
                // state.b() of 50 and a highest visible position of 39, itemsBefore is 10;
                // otherwise it is the lowest visible position.
                itemsBefore = Math.max(0, state.b() - maxPosition - 1);
            } else {
                itemsBefore = Math.max(0, minPosition);
            }

            if (!smoothScrollbarEnabled) {
                return itemsBefore;
            } else {
                // keyLine is the average pixel size of one visible item, the span divided by the
                // item count. The offset is that size times itemsBefore, plus i() minus
                // e(firstChild), rounded. Example: a span of 600 over 6 items gives 100, and 10
                // items before with a difference of 30 gives 1030.
                float keyLine
                        = (float) Math.abs(orientationHelper.b(lastChild) - orientationHelper.e(firstChild)) / (float) (Math.abs(layoutManager.getPosition(firstChild) - layoutManager.getPosition(lastChild)) + 1);
                float vScrollOffset = (float) itemsBefore * keyLine + (float) (orientationHelper.i() - orientationHelper.e(firstChild));
                return Math.round(vScrollOffset);
            }
        }
        return 0;
    }

    public static int computeScrollRange(p1_2 state, h0_2 orientationHelper, View firstChild, View lastChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0 && state.b() != 0 && firstChild != null && lastChild != null) {
            if (!smoothScrollbarEnabled) {
                return state.b();
            } else {
                // The smooth range is the average visible item size times state.b(), truncated
                // toward zero: 6 items spanning 600 px with 50 in total give 5000. Without smooth
                // scrolling the range is state.b() itself.
                float itemsBeforeAfterPadding = (float) (orientationHelper.b(lastChild) - orientationHelper.e(firstChild)) / (float) (Math.abs(layoutManager.getPosition(firstChild) - layoutManager.getPosition(lastChild)) + 1);
                float referenceLineRange = (float) state.b() * itemsBeforeAfterPadding;
                return (int) referenceLineRange;
            }
        }
        return 0;
    }

    /**
     * Returns a new array of newLength holding the first min(newLength, a.length) values of a,
     * zero-padded at the end, and throws IllegalArgumentException for a negative newLength.
     * Example: [1,2,3] copied to length 2 gives [1,2], and to length 5 gives [1,2,3,0,0].
     */
    public static float[] copyFloats(float[] a, int newLength) {
        if (newLength < 0) {
            throw new IllegalArgumentException();
        } else {
            int oldLength = a.length;
            byte from = 0;
            if (oldLength < 0) {
                throw new ArrayIndexOutOfBoundsException();
            } else {
                int to = newLength - from;
                int length = Math.min(to, oldLength - from);
                float[] copy = new float[to];
                System.arraycopy(a, from, copy, 0, length);
                return copy;
            }
        }
    }

    /**
     * Splits SVG-style path data into one PathSegment per command letter, each with its numeric
     * arguments. A null string yields null, an empty string an empty array, and "M10,20L5 5" gives
     * M [10,20] and L [5,5].
     */
    public static PathSegment[] parsePathData(String pathData) {
        if (pathData == null)
            return null;
        int start = 0;
        int end = 1;

        ArrayList<PathSegment> list = new ArrayList<>();
        int count = 0;

        while (end < pathData.length()) {

            // 查找下一个命令字母，E/e 属于数字的指数部分
            for (; end < pathData.length(); end++) {
                char currentChar = pathData.charAt(end);
                // The products are at most 0 exactly when the character lies between 'A' and 'Z'
                // or between 'a' and 'z', so any letter other than e or E ends the current
                // command.
                if (((currentChar - 90) * (currentChar - 65) <= 0 || (currentChar - 122) * (currentChar - 97) <= 0)
                        && currentChar != 'e' && currentChar != 'E') {
                    break;
                }
            }

            // cmd holds the command letter followed by its arguments, up to the next letter; a run
            // that trims to nothing produces no segment.
            String cmd = pathData.substring(start, end).trim();
            if (cmd.length() > 0) {
                float[] val;
                // Z and z take no arguments, so they get an empty value array without parsing.
                if (cmd.charAt(0) != 'z' && cmd.charAt(0) != 'Z') {
                    try {

                        // The buffer is sized by the command string's length, which bounds the
                        // number of values because each needs at least one character; copyFloats
                        // trims it to count afterwards.
                        float[] buffer = new float[cmd.length()];
                        int bufferLength = cmd.length();
                        // Parsing starts at index 1 to skip the command letter.
                        int index = 1;
                        boolean endOfNumber = false;

                        // Each pass reads one number starting at index, and endOfNumber is cleared
                        // at the end of the pass so the next number starts fresh.
                        while (index < bufferLength) {
                            int currentIndex = index;
                            boolean endWithNegOrDot = false;
                            boolean hasDot = false;
                            boolean isExponential = false;
                            while (index < cmd.length()) {
                                char currentChar = cmd.charAt(index);
                                if (currentChar != ' ') {
                                    if (currentChar == 'E' || currentChar == 'e') {
                                        isExponential = true;
                                    } else {
                                        switch (currentChar) {
                                            case ',':
                                                endOfNumber = true;
                                                break;
                                            case '-':
                                                // A '-' starts a new number unless it is the first
                                                // character of this number or directly follows an e
                                                // or E marker. So "1-2" gives 1 and -2, while "1e-2"
                                                // stays one number.
                                                if (index != currentIndex && !isExponential) {
                                                    endWithNegOrDot = true;
                                                    endOfNumber = true;
                                                }
                                                break;
                                            case '.':
                                                // A second '.' in the same number starts a new one,
                                                // so "0.5.5" gives 0.5 and 0.5.
                                                if (!hasDot) {
                                                    hasDot = true;
                                                    break;
                                                }
                                                endWithNegOrDot = true;
                                                endOfNumber = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        isExponential = false;
                                    }
                                } else {
                                    // A space ends the number, as a comma does, and either
                                    // separator is then skipped by the index step below.
                                    endOfNumber = true;
                                    isExponential = false;
                                }
                                if (endOfNumber) {
                                    break;
                                }
                                ++index;
                            }
                            if (currentIndex < index) {
                                // Only a non-empty run is parsed, so consecutive separators add
                                // nothing. A malformed run raises NumberFormatException, which is
                                // rewrapped below with the command text.
                                buffer[count] = Float.parseFloat(cmd.substring(currentIndex, index));
                                count++;
                            }
                            // 以 '-' 或 '.' 结束时，该字符属于下一个数字
                            if (!endWithNegOrDot) {
                                // After a '-' or '.' ends a number the index is not advanced, so
                                // that character becomes the first character of the next number.
                                index++;
                            }
                            endOfNumber = false;
                        }
                        val = copyFloats(buffer, count);
                    } catch (NumberFormatException e) {
                        throw new RuntimeException("error in parsing \"" + cmd + "\"", e);
                    }
                } else {
                    val = new float[0];
                }

                char cmd2 = cmd.charAt(0);
                list.add(new PathSegment(cmd2, val));
            }
            // count indexes the shared buffer and is reset for each command. start moves to the
            // letter that ended this command, and end steps past it.
            count = 0;
            start = end++;
        }

        // A command letter in the last position is not handled by the loop and is added here with
        // no values, as with the final z of "M0 0z".
        if (end - start == 1 && start < pathData.length()) {
            char cmd3 = pathData.charAt(start);
            float[] val = new float[0];
            list.add(new PathSegment(cmd3, val));
        }
        return list.toArray(new PathSegment[list.size()]);
    }

    /**
     * A null string returns null. Failures while appending segments are rethrown with the full
     * path data in the message, while parse errors keep the per-command message from
     * parsePathData.
     */
    public static Path createPathFromData(String pathData) {
        Path path = new Path();
        PathSegment[] nodeList = parsePathData(pathData);
        if (nodeList == null) {
            return null;
        }
        try {
            PathSegment.appendToPath(nodeList, path);
        } catch (RuntimeException e) {
            throw new RuntimeException("Error in parsing " + pathData, e);
        }
        return path;
    }

    /**
     * Puts widget into a group for orientation 0, which uses horizontal ids, or for any other
     * value, which uses vertical ids. Groups in widgetGroupList are reused, merged or created, and
     * the group is then spread through the widget's anchors. Returns the group the widget ended up
     * in.
     */
    public static WidgetGroup assignWidgetGroup(LayoutWidget widget, int orientation, ArrayList widgetGroupList, WidgetGroup widgetGroup) {
        int groupId;
        if (orientation == 0) {
            groupId = widget.horizontalGroupId;
        } else {
            groupId = widget.verticalGroupId;
        }

        // A widget that already has a group other than widgetGroup moves the work to its own group
        // in the list. merge is called on the passed group with the found one, and the passed
        // group is removed from the list. A widget already in widgetGroup returns that group at
        // once, with no changes.
        if (groupId != -1 && (widgetGroup == null || groupId != widgetGroup.id)) {
            for (int i = 0; i < widgetGroupList.size(); i++) {
                WidgetGroup group2 = (WidgetGroup) widgetGroupList.get(i);
                if (group2.id == groupId) {
                    if (widgetGroup != null) {
                        widgetGroup.merge(orientation, group2);
                        widgetGroupList.remove(widgetGroup);
                    }
                    widgetGroup = group2;
                    break;
                }
            }
        } else if (groupId != -1) {
            return widgetGroup;
        }

        // Without a group yet, a container adopts the listed group of its first child that is
        // grouped in this orientation; otherwise a new group is created. The chosen group is then
        // added to the list.
        if (widgetGroup == null) {
            if (widget instanceof LayoutContainer) {
                LayoutContainer container = (LayoutContainer) widget;
                int i = 0;
                int childGroupId;
                // 查找第一个已分组的子控件
                while (true) {
                    if (i >= container.childCount) {
                        childGroupId = -1;
                        break;
                    }
                    LayoutWidget child = container.children[i];
                    if (orientation == 0) {
                        childGroupId = child.horizontalGroupId;
                        if (childGroupId != -1) {
                            break;
                        }
                    }
                    if (orientation == 1) {
                        childGroupId = child.verticalGroupId;
                        if (childGroupId != -1) {
                            break;
                        }
                    }
                    i++;
                }
                if (childGroupId != -1) {
                    for (int j = 0; j < widgetGroupList.size(); ++j) {
                        WidgetGroup group = (WidgetGroup) widgetGroupList.get(j);
                        if (group.id == childGroupId) {
                            widgetGroup = group;
                            break;
                        }
                    }
                }
            }
            if (widgetGroup == null) {
                widgetGroup = new WidgetGroup(orientation);
            }
            widgetGroupList.add(widgetGroup);
        }

        ArrayList widgets = widgetGroup.widgets;
        boolean added;
        // A widget already in the group is not added again and its anchors are not visited again,
        // so repeated calls for the same widget and group stop here.
        if (widgets.contains(widget)) {
            added = false;
        } else {
            widgets.add(widget);
            added = true;
        }

        if (added) {
            if (widget instanceof LayoutGuideline) {
                LayoutGuideline guideline = (LayoutGuideline) widget;
                // A guideline also spreads the group through its start anchor, in the orientation
                // opposite to its own: 0 becomes 1 and any other value becomes 0.
                guideline.startAnchor.applyGroup(guideline.orientation == 0 ? 1 : 0, widgetGroup, widgetGroupList);
            }

            // The group id is stored before the anchors are visited, so anything that reads the
            // widget's group id during those calls already sees the new group.
            groupId = widgetGroup.id;
            if (orientation == 0) {
                widget.horizontalGroupId = groupId;
                widget.leftAnchor.applyGroup(orientation, widgetGroup, widgetGroupList);
                widget.rightAnchor.applyGroup(orientation, widgetGroup, widgetGroupList);
            } else {
                widget.verticalGroupId = groupId;
                widget.topAnchor.applyGroup(orientation, widgetGroup, widgetGroupList);
                widget.bottomAnchor.applyGroup(orientation, widgetGroup, widgetGroupList);
                widget.baselineAnchor.applyGroup(orientation, widgetGroup, widgetGroupList);
            }

            // The center anchor is visited for either orientation, while the baseline anchor is
            // visited only for the vertical one.
            widget.centerAnchor.applyGroup(orientation, widgetGroup, widgetGroupList);
        }

        return widgetGroup;
    }

    public static Drawable getThemedDrawable(Context context, int drawableId) {
        s2_2 drawableHelper = s2_2.c();
        return drawableHelper.e(context, drawableId);
    }
}
