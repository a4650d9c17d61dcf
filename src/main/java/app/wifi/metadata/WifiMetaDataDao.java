/*
 * Bundles several unrelated roles behind six untyped Object fields, and the constructor chosen
 * fixes the role. With a CloudWifiMetaDataBase it stores and reads wifi_metadata rows through
 * androidx.room types; the int constructor builds drawable tint tables for getTintList or, given
 * 5, the header, param and timeout maps that buildRequest sends. The ImageView constructor wires
 * touch and gesture listeners that release removes, the Context constructor feeds
 * getBuildPropertiesSuffix, and the Drawable.Callback constructor holds an asset source. Instance
 * methods cast fields to the types their own constructor stored, so using one on an instance from
 * another constructor can throw ClassCastException.
 */
package app.wifi.metadata;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.a0_2;
import androidx.appcompat.widget.r3_2;
import androidx.appcompat.widget.s1_2;
import androidx.appcompat.widget.s2_2;
import androidx.lifecycle.s0_2;
import androidx.room.b0_2;
import androidx.room.e0_2;
import androidx.room.h0_2;

import com.google.android.material.R;
import com.oplus.ocloud.metadata.bean.WifiMetaData;
import com.oplus.ocloud.metadata.db.CloudWifiMetaDataBase;

import app.adapter.RowAdapter;
import app.compat.TintLists;
import app.cursor.CloudAppUtils;
import app.cursor.CloudUtils;
import app.detector.ClickListener;
import app.gesture.GestureListener;
import app.gesture.TouchListener;
import app.handler.MainHandler;
import app.http.HttpRequest;
import app.info.HostQueryLambda;
import app.logging.LogUtils;
import app.network.Logger2;
import app.number.IntUtils;
import app.support.SupportUtils;
import app.typeface.ColorAlpha;
import calradex.dao.MultiEntityInsertionAdapter;
import common.util.LazyValue;
import da.m_2;
import logan.TaggedHolder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

// The meaning of each field depends on which constructor created the instance.
public final class WifiMetaDataDao {
    public Object queryCache;
    public Object updateAdapter;
    public Object database;
    public Object insertAdapter;
    public final Object deleteAdapter;
    public Object statementCache;

    /**
     * Sets up the properties reader: context goes to statementCache, the logger (which may be
     * null) to updateAdapter, and the literal stored in database becomes the tag
     * getBuildPropertiesSuffix passes to the logger. Both context and appIdSuffix are checked
     * non-null before any field is assigned.
     */
    public WifiMetaDataDao(Context context, Logger2 logger2, String appIdSuffix) {
        CloudUtils.requireNonNullParam(context, "context");
        CloudUtils.requireNonNullParam(appIdSuffix, "appIdSuffix");
        statementCache = context;
        updateAdapter = logger2;
        database = "properties";
        insertAdapter = "pref_net_okhttp_v2";
        // getBuildPropertiesSuffix reads queryCache through LazyValue.getValue; appIdSuffix
        // reaches only the HostQueryLambda held in deleteAdapter.
        deleteAdapter = SupportUtils.createLazy(new HostQueryLambda(this, appIdSuffix, 0));
        queryCache = SupportUtils.createLazy(new s0_2(this, 1));
    }

    /**
     * Attaches gesture handling to a view: database holds the view, insertAdapter the runnable
     * that release later removes from it, statementCache a MainHandler on the main looper, and
     * queryCache the gesture listener. The view's touch listener is replaced, so any earlier one
     * stops receiving events.
     */
    public WifiMetaDataDao(ImageView input, Runnable runnable) {
        this.database = input;
        this.insertAdapter = runnable;
        this.statementCache = new MainHandler(this, Looper.getMainLooper(), 2);
        this.queryCache = new GestureListener(this);
        // queryCache must be assigned before this line because the ClickListener is built around
        // that same listener instance.
        this.deleteAdapter = new ClickListener(((View)this.database).getContext(), (GestureDetector.OnGestureListener)this.queryCache);
        ((View)this.database).setOnTouchListener(new TouchListener(this, 1));
    }

    /**
     * Needs the int constructor with 5, where database is a LinkedHashMap: headers keep insertion
     * order and a repeated key replaces its earlier value. A null key or value is rejected before
     * the map is touched.
     */
    public final void addHeader(String key, String value) {
        CloudUtils.requireNonNullArgument(key, "key");
        CloudUtils.requireNonNullArgument(value, "value");
        ((Map)this.database).put(key, value);
    }

    /**
     * Copies every entry of params into insertAdapter; keys already present take the new values,
     * e.g. an existing a=1 plus params a=2 leaves a=2.
     */
    public final void addParams(Map params) {
        CloudUtils.requireNonNullArgument(params, "params");
        ((Map)this.insertAdapter).putAll(params);
    }

    /**
     * Assembles the request from the current fields: database as headers, insertAdapter as params,
     * deleteAdapter as reqParams, queryCache as body, statementCache as the method and
     * updateAdapter as the media type. With the int(5) constructor the body and media type are
     * null because those fields are never assigned there, and the method is "POST" unless
     * useGetMethod ran first.
     */
    public final HttpRequest buildRequest(String url) {
        CloudUtils.requireNonNullArgument(url, "url");
        Map headers = (Map)this.database;
        Map params = (Map)this.insertAdapter;
        Map reqParams = (Map)this.deleteAdapter;
        byte[] body = (byte[])this.queryCache;
        String requestMethod = (String)this.statementCache;
        String mediaTypeJson = (String)this.updateAdapter;
        return new HttpRequest(url, headers, params, reqParams, body, requestMethod, mediaTypeJson);
    }

    /**
     * Any id other than 5 fills six int arrays of drawable ids used as lookup tables, of which
     * getTintList checks insertAdapter, statementCache and updateAdapter for membership. Exactly 5
     * instead prepares request-builder state.
     */
    public WifiMetaDataDao(int dummyId) {
        if (dummyId != 5) {
            database = new int[]{
                R.drawable.abc_textfield_search_default_mtrl_alpha,
                R.drawable.abc_textfield_default_mtrl_alpha,
                R.drawable.abc_ab_share_pack_mtrl_alpha
            };
            insertAdapter = new int[]{
                R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                R.drawable.abc_seekbar_tick_mark_material,
                R.drawable.abc_ic_menu_share_mtrl_alpha,
                R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                R.drawable.abc_ic_menu_cut_mtrl_alpha,
                R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                R.drawable.abc_ic_menu_paste_mtrl_am_alpha
            };
            deleteAdapter = new int[]{
                R.drawable.abc_textfield_activated_mtrl_alpha,
                R.drawable.abc_textfield_search_activated_mtrl_alpha,
                R.drawable.abc_cab_background_top_mtrl_alpha,
                R.drawable.abc_text_cursor_material,
                com.oplus.wifibackuprestore.R.drawable.abc_text_select_handle_left_mtrl,
                com.oplus.wifibackuprestore.R.drawable.abc_text_select_handle_middle_mtrl,
                com.oplus.wifibackuprestore.R.drawable.abc_text_select_handle_right_mtrl
            };
            queryCache = new int[]{
                R.drawable.abc_popup_background_mtrl_mult,
                R.drawable.abc_cab_background_internal_bg,
                R.drawable.abc_menu_hardkey_panel_mtrl_mult
            };
            statementCache = new int[]{
                R.drawable.abc_tab_indicator_material,
                R.drawable.abc_textfield_search_material
            };
            updateAdapter = new int[]{
                R.drawable.abc_btn_check_material,
                R.drawable.abc_btn_radio_material,
                R.drawable.abc_btn_check_material_anim,
                R.drawable.abc_btn_radio_material_anim
            };
        } else {
            // LinkedHashMaps keep headers, params and timeouts in insertion order; queryCache and
            // updateAdapter stay null in this branch.
            database = new LinkedHashMap();
            insertAdapter = new LinkedHashMap();
            deleteAdapter = new LinkedHashMap();
            statementCache = "POST";
        }
    }

    /**
     * Fills database with a TaggedHolder sized 16, two empty HashMaps, ".ttf" in updateAdapter and
     * no statementCache; queryCache gets the AssetManager of the view's context only when callback
     * is a View.
     */
    public WifiMetaDataDao(Drawable.Callback callback) {
        super();
        this.database = new TaggedHolder(16, null);
        this.insertAdapter = new HashMap();
        this.deleteAdapter = new HashMap();
        this.updateAdapter = ".ttf";
        this.statementCache = null;
        // A callback that is not a View, including null, only logs a warning and leaves queryCache
        // null.
        if (!(callback instanceof View)) {
            LogUtils.warn("EffectiveAnimationDrawable must be inside of a view for images to work.");
            this.queryCache = null;
            return;
        }
        this.queryCache = ((View)callback).getContext().getAssets();
    }

    /**
     * Wires the wifi_metadata store: insertAdapter (used by insert) and deleteAdapter (used by
     * update) wrap the database, and the three WifiMetaDataDeleteStatement kinds go to queryCache
     * (delete all), statementCache (delete by id, used by deleteById) and updateAdapter (set
     * server_version and need_backup by id).
     */
    public WifiMetaDataDao(CloudWifiMetaDataBase database) {
        this.database = database;
        this.insertAdapter = new MultiEntityInsertionAdapter(this, database, 18);
        this.deleteAdapter = new RowAdapter(this, database, 1);
        this.queryCache = new WifiMetaDataDeleteStatement(database, 0);
        this.statementCache = new WifiMetaDataDeleteStatement(database, 1);
        this.updateAdapter = new WifiMetaDataDeleteStatement(database, 2);
    }

    /**
     * Linear scan that returns true on the first equal id; an empty array gives false, and a null
     * array throws NullPointerException from the enhanced for loop.
     */
    public static boolean containsResId(int[] ids, int resId) {
        for (int id : ids) {
            if (id != resId) continue;
            return true;
        }
        return false;
    }

    /**
     * Builds a four-entry list: index 0 uses the resolved colorButtonNormal attribute, indices 1
     * and 2 use ColorAlpha.blend of colorControlHighlight with the base, and index 3 is the base
     * itself. baseColorRes is treated as a color value: getTintList passes a resolved attribute
     * color or 0, and 0 makes the last entry fully transparent.
     */
    public static ColorStateList createButtonTint(Context context, int baseColorRes) {
        int[][] states = new int[4][];
        int[] colors = new int[states.length];
        int colorControlHighlight = r3_2.c(context, com.oplus.wifibackuprestore.R.attr.colorControlHighlight);
        int colorButtonNormal = r3_2.b(context, R.attr.colorButtonNormal);

        // Entry order matters because ColorStateList returns the color of the first state set that
        // matches, so reordering these pairs changes which color a given view state resolves to.
        states[0] = r3_2.b;
        colors[0] = colorButtonNormal;

        states[1] = r3_2.d;
        colors[1] = ColorAlpha.blend(colorControlHighlight, baseColorRes);

        states[2] = r3_2.c;
        colors[2] = ColorAlpha.blend(colorControlHighlight, baseColorRes);

        states[3] = r3_2.f;
        colors[3] = baseColorRes;

        return new ColorStateList(states, colors);
    }

    /**
     * Stars are squares whose side is the pixel size looked up through layoutRes, so layoutRes
     * must name a dimension resource or getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static LayerDrawable createRatingDrawable(s2_2 drawableResIds, Context context, int layoutRes) {
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(layoutRes);

        Drawable starsDrawable = drawableResIds.e(context, com.oplus.wifibackuprestore.R.drawable.abc_star_black_48dp);
        Drawable halfStarsDrawable = drawableResIds.e(context, com.oplus.wifibackuprestore.R.drawable.abc_star_half_black_48dp);
        BitmapDrawable background;
        BitmapDrawable progress;
        // A BitmapDrawable already exactly dimensionPixelSize square is reused as the background,
        // with progress wrapping the same bitmap; anything else, such as a 48px bitmap when the
        // size is 36px, is drawn into a new ARGB_8888 bitmap of that size shared by both layers.
        if (starsDrawable instanceof BitmapDrawable && starsDrawable.getIntrinsicWidth() == dimensionPixelSize
                && starsDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            background = (BitmapDrawable) starsDrawable;
            progress = new BitmapDrawable(background.getBitmap());
        } else {
            Bitmap starsBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas starsCanvas = new Canvas(starsBitmap);
            starsDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            starsDrawable.draw(starsCanvas);
            background = new BitmapDrawable(starsBitmap);
            progress = new BitmapDrawable(starsBitmap);
        }
        // Only the full-star progress layer repeats horizontally, so a wider fill shows more
        // stars; background and secondaryProgress keep their default tile mode.
        progress.setTileModeX(Shader.TileMode.REPEAT);

        BitmapDrawable secondaryProgress;
        if (halfStarsDrawable instanceof BitmapDrawable && halfStarsDrawable.getIntrinsicWidth() == dimensionPixelSize
                && halfStarsDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            secondaryProgress = (BitmapDrawable) halfStarsDrawable;
        } else {
            Bitmap halfStarsBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas halfStarsCanvas = new Canvas(halfStarsBitmap);
            halfStarsDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            halfStarsDrawable.draw(halfStarsCanvas);
            secondaryProgress = new BitmapDrawable(halfStarsBitmap);
        }

        // Layers are drawn in array order, bottom to top, and each index gets the matching id: 0
        // background, 1 secondaryProgress with half stars, 2 progress.
        LayerDrawable ratingLayerDrawable = new LayerDrawable(new Drawable[]{background, secondaryProgress, progress});
        ratingLayerDrawable.setId(0, android.R.id.background);
        ratingLayerDrawable.setId(1, android.R.id.secondaryProgress);
        ratingLayerDrawable.setId(2, android.R.id.progress);
        return ratingLayerDrawable;
    }

    /**
     * A null mode falls back to a0_2.b before the filter is built from the color and mode.
     */
    public static void applyTint(Drawable paramDrawable, int paramInt, PorterDuff.Mode paramMode) {
        Rect rect = s1_2.a;
        if (paramMode == null)
            paramMode = a0_2.b;
        // mutate() gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource.
        paramDrawable.mutate().setColorFilter(a0_2.c(paramInt, paramMode));
    }

    /**
     * Needs an instance from the int constructor with 5, where deleteAdapter is the reqParams map
     * that buildRequest sends. Each call sets all three keys to 5000, replacing earlier values, so
     * custom timeouts must be put after this call.
     */
    public static void putDefaultTimeouts(WifiMetaDataDao dao) {
        Map<String, Integer> timeoutsMap = (Map<String, Integer>)dao.deleteAdapter;
        timeoutsMap.put("CONNECT_TIME_OUT", 5000);
        timeoutsMap.put("READ_TIME_OUT", 5000);
        timeoutsMap.put("WRITE_TIME_OUT", 5000);
    }

    // Returns the part of the lazily loaded properties value after the first ':', with ':' replaced by '_'.
    public final String getBuildPropertiesSuffix() {
        // Requires the Context constructor: queryCache is the LazyValue read here, and
        // updateAdapter is the optional logger.
        String value = (String) ((LazyValue) queryCache).getValue();
        String suffix = null;
        // A null value skips the search and passes null to IntUtils.unbox; only a separatorIndex
        // above 0 produces a result, otherwise null is returned and nothing is logged.
        int separatorIndex = IntUtils.unbox(value != null ? Integer.valueOf(m_2.n0(value, ":", 0, false, 6)) : null);
        if (separatorIndex > 0) {
            String properties = (String) ((LazyValue) queryCache).getValue();
            CloudUtils.requireNonNull(properties);
            // Skips one past the separator: for "ab:c:d" with separatorIndex 2, substring(3) gives
            // "c:d" and the replacement yields "c_d".
            separatorIndex++;
            String rest = properties.substring(separatorIndex);
            CloudUtils.requireNonNullValue(rest, "(this as java.lang.String).substring(startIndex)");
            Pattern pattern = Pattern.compile(":");
            CloudUtils.requireNonNullValue(pattern, "compile(pattern)");
            suffix = pattern.matcher(rest).replaceAll("_");
            CloudUtils.requireNonNullValue(suffix, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
            // Logging is optional; the tag is the string held in database, set by the Context
            // constructor.
            Logger2 logger = (Logger2) updateAdapter;
            if (logger != null) {
                logger.log((String) database, "buildProperties processFlag (" + suffix + ")", null);
            }
        }
        return suffix;
    }

    /**
     * Sets the method that buildRequest sends; the guard compares the literal "GET" with "POST"
     * and "GET", not any field, so the current statementCache value plays no part.
     */
    public final void useGetMethod() {
        if (!CloudUtils.areEqual("GET", "POST") && !CloudUtils.areEqual("GET", "GET")) {
            throw new IllegalArgumentException("You should set requestMethod 'POST' or 'GET'");
        }
        statementCache = "GET";
    }

    /**
     * Needs the int constructor with an id other than 5, since the int[] tables come from
     * insertAdapter, statementCache and updateAdapter. Specific drawable ids are checked first,
     * then table membership, then the seekbar thumb, and an id matching none gets null; e.g.
     * abc_btn_colored_material resolves colorAccent and passes it as the base to createButtonTint.
     */
    public final ColorStateList getTintList(Context context, int resId) {
        if (resId == R.drawable.abc_edit_text_material) {
            return TintLists.get(context, R.color.abc_tint_edittext);
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return TintLists.get(context, R.color.abc_tint_switch_track);
        }
        if (resId == R.drawable.abc_switch_thumb_material) {
            int[][] states = new int[3][];
            int[] colors = new int[states.length];
            ColorStateList colorList = r3_2.d(context, R.attr.colorSwitchThumbNormal);
            // A stateful colorSwitchThumbNormal list supplies the first entry from its color for
            // states[0] and the last from its default; otherwise both come from resolving the
            // attribute directly with r3_2.b and r3_2.c. The middle entry always uses
            // colorControlActivated.
            if (colorList != null && colorList.isStateful()) {
                states[0] = r3_2.b;
                colors[0] = colorList.getColorForState(states[0], 0);
                states[1] = r3_2.e;
                colors[1] = r3_2.c(context, com.oplus.wifibackuprestore.R.attr.colorControlActivated);
                states[2] = r3_2.f;
                colors[2] = colorList.getDefaultColor();
            } else {
                states[0] = r3_2.b;
                colors[0] = r3_2.b(context, R.attr.colorSwitchThumbNormal);
                states[1] = r3_2.e;
                colors[1] = r3_2.c(context, com.oplus.wifibackuprestore.R.attr.colorControlActivated);
                states[2] = r3_2.f;
                colors[2] = r3_2.c(context, R.attr.colorSwitchThumbNormal);
            }
            return new ColorStateList(states, colors);
        }
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonTint(context, r3_2.c(context, R.attr.colorButtonNormal));
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            return createButtonTint(context, 0);
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return createButtonTint(context, r3_2.c(context, R.attr.colorAccent));
        }
        if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
            return TintLists.get(context, R.color.abc_tint_spinner);
        }
        // Table checks run in the order insertAdapter, statementCache, updateAdapter, so an id
        // found in more than one table gets the first match: colorControlNormal, then
        // abc_tint_default, then abc_tint_btn_checkable.
        int[] arrayOfInt1 = (int[]) insertAdapter;
        boolean bool = containsResId(arrayOfInt1, resId);
        if (bool) {
            return r3_2.d(context, R.attr.colorControlNormal);
        }
        int[] arrayOfInt2 = (int[]) statementCache;
        if (containsResId(arrayOfInt2, resId)) {
            return TintLists.get(context, R.color.abc_tint_default);
        }
        if (containsResId((int[]) updateAdapter, resId)) {
            return TintLists.get(context, R.color.abc_tint_btn_checkable);
        }
        if (resId == R.drawable.abc_seekbar_thumb_material) {
            return TintLists.get(context, R.color.abc_tint_seek_thumb);
        }
        return null;
    }

    /**
     * Requires the CloudWifiMetaDataBase constructor, where statementCache supplies the
     * delete-by-id statement. A null id goes through R(1) instead of j(1, id), and binding happens
     * before database.c() is called.
     */
    public final void deleteById(String id) {
        ((b0_2) database).b();
        c1.h_2 statement = ((h0_2) statementCache).a();
        if (id == null) {
            statement.R(1);
        } else {
            statement.j(1, id);
        }
        ((b0_2) database).c();
        // k() runs only if l() returns normally, while h() and handing the statement back through
        // c(statement) run whether or not it throws.
        try {
            statement.l();
            ((b0_2) database).k();
        } finally {
            ((b0_2) database).h();
            ((h0_2) statementCache).c(statement);
        }
    }

    /**
     * Returns the row with the greatest id among rows for configKey that are not deleted or still
     * need backup; e.g. with id 2 (live) and id 3 (is_deleted, need_backup 0) under the same key,
     * the subquery yields 2. With no qualifying row the subquery is NULL, id = NULL matches
     * nothing, and the result is null. A null configKey takes the R(1) path.
     */
    public final WifiMetaData findLatestByConfigKey(String configKey) {
        e0_2 query = e0_2.b(1,
                "SELECT * from wifi_metadata where id = (SELECT max(id) from wifi_metadata where (NOT is_deleted or need_backup) and config_key = ?)");
        if (configKey == null) {
            query.R(1);
        } else {
            query.j(1, configKey);
        }
        ((b0_2) database).b();
        Cursor cursor = ((b0_2) database).j(query);
        WifiMetaData data;
        try {
            // Columns are located by name, so the mapping does not depend on the table's column
            // order.
            int idIndex = CloudAppUtils.getColumnIndex(cursor, "id");
            int configKeyIndex = CloudAppUtils.getColumnIndex(cursor, "config_key");
            int modifyTimeIndex = CloudAppUtils.getColumnIndex(cursor, "modify_time");
            int serverVersionIndex = CloudAppUtils.getColumnIndex(cursor, "server_version");
            int deletedIndex = CloudAppUtils.getColumnIndex(cursor, "is_deleted");
            int needBackupIndex = CloudAppUtils.getColumnIndex(cursor, "need_backup");
            int operatorTypeIndex = CloudAppUtils.getColumnIndex(cursor, "operator_type");
            int ssidIndex = CloudAppUtils.getColumnIndex(cursor, "ssid");
            int passwordIndex = CloudAppUtils.getColumnIndex(cursor, "password");
            int itemIdIndex = CloudAppUtils.getColumnIndex(cursor, "itemId");
            int actionIndex = CloudAppUtils.getColumnIndex(cursor, "action");
            int hiddenSsidIndex = CloudAppUtils.getColumnIndex(cursor, "hiddenSSID");
            int allowedKeyMgmtIndex = CloudAppUtils.getColumnIndex(cursor, "allowedKeyMgmt");
            int lastConnectedIndex = CloudAppUtils.getColumnIndex(cursor, "lastConnectedMillIs");
            int androidVerIndex = CloudAppUtils.getColumnIndex(cursor, "androidVer");
            // Only the first row is mapped. Nullable text columns become null, and is_deleted,
            // need_backup and hiddenSSID are true for any nonzero integer.
            boolean moveToFirst = cursor.moveToFirst();
            String missingKeyMgmt = null;
            data = null;
            if (moveToFirst) {
                data = new WifiMetaData();
                data.setId(cursor.isNull(idIndex) ? null : cursor.getString(idIndex));
                data.setConfigKey(cursor.isNull(configKeyIndex) ? null : cursor.getString(configKeyIndex));
                data.setModifyTime(cursor.getLong(modifyTimeIndex));
                data.setServerVersion(cursor.getLong(serverVersionIndex));
                data.setDeleted(cursor.getInt(deletedIndex) != 0);
                data.setNeedBackup(cursor.getInt(needBackupIndex) != 0);
                data.setOperatorType(cursor.isNull(operatorTypeIndex) ? null : cursor.getString(operatorTypeIndex));
                data.setSsid(cursor.isNull(ssidIndex) ? null : cursor.getString(ssidIndex));
                data.setPassword(cursor.isNull(passwordIndex) ? null : cursor.getString(passwordIndex));
                data.setItemId(cursor.getInt(itemIdIndex));
                data.setAction(cursor.isNull(actionIndex) ? null : cursor.getString(actionIndex));
                data.setHiddenSSID(cursor.getInt(hiddenSsidIndex) != 0);
                data.setAllowedKeyMgmt(!cursor.isNull(allowedKeyMgmtIndex) ? cursor.getString(allowedKeyMgmtIndex) : missingKeyMgmt);
                data.setLastConnectedMillIs(cursor.getLong(lastConnectedIndex));
                data.setAndroidVer(cursor.getInt(androidVerIndex));
            }
        } finally {
            // The cursor is closed and l0() is called on the query even if mapping throws.
            cursor.close();
            query.l0();
        }
        return data;
    }

    /**
     * Same binding, cursor handling and column mapping as findLatestByConfigKey, but matches id
     * exactly; an unknown id returns null.
     */
    public final WifiMetaData findById(String id) {
        e0_2 query = e0_2.b(1, "SELECT * from wifi_metadata where id = ?");
        if (id == null) {
            query.R(1);
        } else {
            query.j(1, id);
        }
        ((b0_2) database).b();
        Cursor cursor = ((b0_2) database).j(query);
        WifiMetaData data;
        try {
            int idIndex = CloudAppUtils.getColumnIndex(cursor, "id");
            int configKeyIndex = CloudAppUtils.getColumnIndex(cursor, "config_key");
            int modifyTimeIndex = CloudAppUtils.getColumnIndex(cursor, "modify_time");
            int serverVersionIndex = CloudAppUtils.getColumnIndex(cursor, "server_version");
            int deletedIndex = CloudAppUtils.getColumnIndex(cursor, "is_deleted");
            int needBackupIndex = CloudAppUtils.getColumnIndex(cursor, "need_backup");
            int operatorTypeIndex = CloudAppUtils.getColumnIndex(cursor, "operator_type");
            int ssidIndex = CloudAppUtils.getColumnIndex(cursor, "ssid");
            int passwordIndex = CloudAppUtils.getColumnIndex(cursor, "password");
            int itemIdIndex = CloudAppUtils.getColumnIndex(cursor, "itemId");
            int actionIndex = CloudAppUtils.getColumnIndex(cursor, "action");
            int hiddenSsidIndex = CloudAppUtils.getColumnIndex(cursor, "hiddenSSID");
            int allowedKeyMgmtIndex = CloudAppUtils.getColumnIndex(cursor, "allowedKeyMgmt");
            int lastConnectedIndex = CloudAppUtils.getColumnIndex(cursor, "lastConnectedMillIs");
            int androidVerIndex = CloudAppUtils.getColumnIndex(cursor, "androidVer");
            boolean moveToFirst = cursor.moveToFirst();
            String missingKeyMgmt = null;
            data = null;
            if (moveToFirst) {
                data = new WifiMetaData();
                data.setId(cursor.isNull(idIndex) ? null : cursor.getString(idIndex));
                data.setConfigKey(cursor.isNull(configKeyIndex) ? null : cursor.getString(configKeyIndex));
                data.setModifyTime(cursor.getLong(modifyTimeIndex));
                data.setServerVersion(cursor.getLong(serverVersionIndex));
                data.setDeleted(cursor.getInt(deletedIndex) != 0);
                data.setNeedBackup(cursor.getInt(needBackupIndex) != 0);
                data.setOperatorType(cursor.isNull(operatorTypeIndex) ? null : cursor.getString(operatorTypeIndex));
                data.setSsid(cursor.isNull(ssidIndex) ? null : cursor.getString(ssidIndex));
                data.setPassword(cursor.isNull(passwordIndex) ? null : cursor.getString(passwordIndex));
                data.setItemId(cursor.getInt(itemIdIndex));
                data.setAction(cursor.isNull(actionIndex) ? null : cursor.getString(actionIndex));
                data.setHiddenSSID(cursor.getInt(hiddenSsidIndex) != 0);
                data.setAllowedKeyMgmt(!cursor.isNull(allowedKeyMgmtIndex) ? cursor.getString(allowedKeyMgmtIndex) : missingKeyMgmt);
                data.setLastConnectedMillIs(cursor.getLong(lastConnectedIndex));
                data.setAndroidVer(cursor.getInt(androidVerIndex));
            }
        } finally {
            cursor.close();
            query.l0();
        }
        return data;
    }

    /**
     * Requires the CloudWifiMetaDataBase constructor; the row goes to insertAdapter.e between c()
     * and k(), and h() runs in finally, so k() is skipped when e throws.
     */
    public final void insert(WifiMetaData data) {
        ((b0_2) database).b();
        ((b0_2) database).c();
        try {
            ((androidx.room.h_2) insertAdapter).e(data);
            ((b0_2) database).k();
        } finally {
            ((b0_2) database).h();
        }
    }

    /**
     * Undoes the ImageView constructor: clears all pending handler work, removes the touch
     * listener and the pending insertAdapter runnable from the view, then drops the references.
     * Call it once only, since a second call reaches removeCallbacksAndMessages on a null
     * statementCache.
     */
    public final void release() {
        ((Handler) statementCache).removeCallbacksAndMessages(null);
        statementCache = null;
        View view = (View) database;
        if (view != null) {
            view.setOnTouchListener(null);
            ((View) database).removeCallbacks((Runnable) insertAdapter);
            database = null;
        }
        insertAdapter = null;
        updateAdapter = null;
    }

    /**
     * Requires the CloudWifiMetaDataBase constructor, where deleteAdapter is the adapter that
     * writes the row.
     */
    public final void update(WifiMetaData data) {
        ((b0_2) database).b();
        ((b0_2) database).c();
        try {
            androidx.room.h_2 adapter = (androidx.room.h_2) this.deleteAdapter;
            // The statement from a() is bound with data by d() and run by l(); c(statement) in the
            // inner finally hands it back even if binding or execution throws, before the outer
            // finally calls h().
            c1.h_2 statement = adapter.a();
            try {
                adapter.d(statement, data);
                statement.l();
            } finally {
                adapter.c(statement);
            }
            ((b0_2) database).k();
        } finally {
            ((b0_2) database).h();
        }
    }
}
