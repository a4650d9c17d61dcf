/*
 * Defines the callback contract through which plugin lifecycle events (create, preview, prepare,
 * start, end), the end of all plugins, progress and errors are reported, each carrying a Bundle
 * payload. Two nested classes fix the Bundle key names and wrap matching put/get pairs so that the
 * side that fills a Bundle and the side that reads it agree on keys and value types. ErrorHelper
 * shapes the onError payload. ProgressConstants.Helper reads and writes counts, results, times and
 * preview lists, where a preview list is a list of Bundles whose items use the PREVIEW_LIST_ITEM_*
 * keys. Every put ignores a null Bundle and every get returns a default for it.
 */
package com.coloros.backup.sdk.v2.host.listener;

import android.os.Bundle;

import com.coloros.backup.sdk.v2.host.BRPluginProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback except onAllEnd receives the BRPluginProxy the event concerns; BRListenerHandler
 * implements this interface to move the calls onto a Looper thread and to hold back a parent's end
 * event.
 */
public interface BRListener {

    public void onPluginCreate(BRPluginProxy proxy, Bundle data);

    public void onPluginPreview(BRPluginProxy proxy, Bundle data);

    public void onPluginPrepare(BRPluginProxy proxy, Bundle data);

    public void onPluginStart(BRPluginProxy proxy, Bundle data);

    /**
     * In BRListenerHandler this call is only forwarded for parent plugins, and only once the
     * parent and all of its registered children have ended.
     */
    public void onPluginEnd(BRPluginProxy proxy, Bundle data);

    /**
     * Has no proxy argument because it reports the end of all plugins rather than of one.
     */
    public void onAllEnd(Bundle data);

    /**
     * The payload is meant to be read and written with ProgressConstants.Helper, for example
     * getCompletedCount against getMaxCount.
     */
    public void onProgressChanged(BRPluginProxy proxy, Bundle data);

    public void onError(BRPluginProxy proxy, Bundle data);

    /**
     *  BRListener.onError()会回调此常量
     */
    public static final class ErrorHelper {

        /** Bundle 错误类型常量 */
        public static final String ERROR_TYPE = "error_type";

        /** Bundle 错误信息常量 */
        public static final String ERROR_MESSAGE = "error_message";

        /**
         * 服务链接失败
         */
        public static final int ERROR_SERVICE_CONNECTION_FAIL = 1;

        /**
         * Always returns a new Bundle with both keys set; for example
         * buildErrorBundle(ERROR_SERVICE_CONNECTION_FAIL, msg) stores error_type = 1 and
         * error_message = msg.
         */
        public static Bundle buildErrorBundle(int errorType, String errorMessage) {
            Bundle bundle = new Bundle();
            bundle.putInt(ERROR_TYPE, errorType);
            bundle.putString(ERROR_MESSAGE, errorMessage);
            return bundle;
        }

        public static int getErrorType(Bundle data) {
            // Stays 0 when data is null or has no error_type entry; 0 is not one of the declared
            // error constants, so callers can read it as no error type.
            int errorType = 0;
            if (data != null) {
                errorType = data.getInt(ERROR_TYPE);
            }
            return errorType;
        }

        public static String getErrorMessage(Bundle data) {
            // Null both when data is null and when the message key was never stored, so callers
            // must handle null.
            String errorMessage = null;
            if (data != null) {
                errorMessage = data.getString(ERROR_MESSAGE);
            }
            return errorMessage;
        }
    }

    /**
     *  BRListener.onProgressChanged()会回调此常量
     */
    public static final class ProgressConstants {

        public static final int INVALID_COUNT = Integer.MIN_VALUE;

        /**
         * The string values are the actual Bundle keys; the constant names are only aliases, for
         * example COMPLETED_FILE_PATHS is stored under "completed_paths". Changing a value breaks
         * any reader or writer that uses the same key.
         */
        public static final String BR_RESULT               = "br_result";
        public static final String MAX_COUNT               = "max_count";
        public static final String COMPLETED_COUNT         = "completed_count";
        public static final String COMPLETED_FILE_PATHS    = "completed_paths";
        public static final String PREVIEW_DATA_SIZE       = "preview_data_size";
        public static final String ALL_REMAIN_TIME         = "all_remain_time";
        public static final String UPDATE_REMAIN_TIME      = "update_remain_time";
        public static final String PREVIEW_LIST            = "preview_list";
        public static final String PREVIEW_SELECTED_LIST   = "preview_selected_list";
        public static final String PREVIEW_LIST_ITEM_ICON         = "preview_list_item_icon";
        public static final String PREVIEW_LIST_ITEM_TITLE        = "preview_list_item_title";
        public static final String PREVIEW_LIST_ITEM_SUB_TITLE    = "preview_list_item_sub_title";
        public static final String PREVIEW_LIST_ITEM_DATA_SIZE    = "preview_list_item_data_size";
        public static final String PREVIEW_LIST_ITEM_CACHE_SIZE   = "preview_list_item_cache_size";
        public static final String PREVIEW_LIST_ITEM_COUNT        = "preview_list_item_count";
        public static final String PREVIEW_LIST_ITEM_DEFAULT_SELECTED = "preview_list_item_default_selected";
        public static final String PREVIEW_LIST_ITEM_PACKAGE          = "preview_list_item_package";
        /**
         * No Helper accessor reads or writes this key, so it must be handled directly through the
         * Bundle.
         */
        public static final String PREVIEW_LIST_SHOW_PLUGIN_ITEM      = "preview_list_show_plugin_item";

        /**
         * Bundle数据帮助类
         */
        public static class Helper {
            /**
             * Values stored under BR_RESULT by putBRResult and compared against by readers of
             * getBRResult.
             */
            public static final int BR_RESULT_SUCCESS   = 0x01;
            public static final int BR_RESULT_FAILED    = 0x02;
            public static final int BR_RESULT_CANCEL    = 0x03;

            /**
             * A null Bundle is silently ignored, so a put on null loses the value without any
             * error.
             */
            public static void putMaxCount(Bundle data, int maxCount) {
                if (data != null) {
                    data.putInt(MAX_COUNT, maxCount);
                }
            }

            public static int getMaxCount(Bundle data) {
                // A missing count reads as 0, so a receiver cannot tell an absent max count from
                // an explicit zero.
                return getMaxCount(data, 0);
            }

            public static int getMaxCount(Bundle data, int defVal) {
                // With data that lacks max_count, getMaxCount(data, -1) returns -1; with data ==
                // null it also returns -1.
                return (data != null) ? data.getInt(MAX_COUNT, defVal) : defVal;

            }

            public static void putBRResult(Bundle data, int brResult) {
                if (data != null) {
                    data.putInt(BR_RESULT, brResult);
                }
            }

            public static int getBRResult(Bundle data) {
                // An absent result reads as BR_RESULT_FAILED rather than success, so a sender that
                // forgets putBRResult reports a failure.
                return getBRResult(data, BR_RESULT_FAILED);
            }

            public static int getBRResult(Bundle data, int defVal) {
                return (data != null) ? data.getInt(BR_RESULT, defVal) : defVal;
            }

            public static void putCompletedCount(Bundle data, int completedCount) {
                if (data != null) {
                    data.putInt(COMPLETED_COUNT, completedCount);
                }
            }

            public static int getCompletedCount(Bundle data) {
                return getCompletedCount(data, 0);
            }

            public static int getCompletedCount(Bundle data, int defVal) {
                return (data != null) ? data.getInt(COMPLETED_COUNT, defVal) : defVal;
            }

            public static void putCompletedPaths(Bundle data, ArrayList<String> paths) {
                if (data != null) {
                    data.putStringArrayList(COMPLETED_FILE_PATHS, paths);
                }
            }

            public static ArrayList<String> getCompletedPaths(Bundle data) {
                // Null when the Bundle is null or no paths were stored, unlike the numeric getters
                // which fall back to 0.
                return (data != null) ? data.getStringArrayList(COMPLETED_FILE_PATHS) : null;
            }

            public static void putPreviewDataSize(Bundle data, long previewSize) {
                if (data != null) {
                    data.putLong(PREVIEW_DATA_SIZE, previewSize);
                }
            }

            public static long getPreviewDataSize(Bundle data) {
                // Sizes and times are stored as long; a missing entry reads as 0.
                return (data != null) ? data.getLong(PREVIEW_DATA_SIZE, 0) : 0;
            }

            public static void putAllRemainTime(Bundle data, long remainTime) {
                if (data != null) {
                    data.putLong(ALL_REMAIN_TIME, remainTime);
                }
            }

            public static long getAllRemainTime(Bundle data) {
                return (data != null) ? data.getLong(ALL_REMAIN_TIME, 0) : 0;
            }

            public static void putUpdateRemainTime(Bundle data, long remainTime) {
                if (data != null) {
                    data.putLong(UPDATE_REMAIN_TIME, remainTime);
                }
            }

            public static long getUpdateRemainTime(Bundle data) {
                return (data != null) ? data.getLong(UPDATE_REMAIN_TIME, 0) : 0;
            }

            /**
             * Each element is itself a Bundle describing one preview item, filled with the
             * putPreviewListItem* methods below.
             */
            public static void putPreviewArrayList(Bundle data, ArrayList<Bundle> list) {
                if (data != null) {
                    data.putParcelableArrayList(PREVIEW_LIST, list);
                }
            }

            public static List<Bundle> getPreviewList(Bundle data) {
                // The explicit Bundle type argument lets the ArrayList stored by
                // putPreviewArrayList be read back as a List of Bundle; the result is null when
                // the Bundle or the key is absent.
                return (data != null) ? data.<Bundle>getParcelableArrayList(PREVIEW_LIST) : null;
            }

            /**
             * Same item shape as the preview list, stored under its own key so the full list and
             * the chosen subset can travel in one Bundle.
             */
            public static void putPreviewSelectedArrayList(Bundle data, ArrayList<Bundle> list) {
                if (data != null) {
                    data.putParcelableArrayList(PREVIEW_SELECTED_LIST, list);
                }
            }

            public static List<Bundle> getPreviewSelectedList(Bundle data) {
                return (data != null) ? data.<Bundle>getParcelableArrayList(PREVIEW_SELECTED_LIST) : null;
            }

            /**
             * Applied to an item Bundle of a preview list, not to the outer progress Bundle.
             */
            public static void putPreviewListItemIcon(Bundle data, int iconId) {
                if (data != null) {
                    data.putInt(PREVIEW_LIST_ITEM_ICON, iconId);
                }
            }

            public static int getPreviewListItemIcon(Bundle data) {
                // A missing icon reads as 0.
                return (data != null) ? data.getInt(PREVIEW_LIST_ITEM_ICON, 0) : 0;
            }

            public static void putPreviewListItemTitle(Bundle data, String title) {
                if (data != null) {
                    data.putString(PREVIEW_LIST_ITEM_TITLE, title);
                }
            }

            public static String getPreviewListItemTitle(Bundle data) {
                return (data != null) ? data.getString(PREVIEW_LIST_ITEM_TITLE) : null;
            }

            public static void putPreviewListItemSubTitle(Bundle data, String subTitle) {
                if (data != null) {
                    data.putString(PREVIEW_LIST_ITEM_SUB_TITLE, subTitle);
                }
            }

            public static String getPreviewListItemSubTitle(Bundle data) {
                return (data != null) ? data.getString(PREVIEW_LIST_ITEM_SUB_TITLE) : null;
            }

            /**
             * Despite the Sub in the method name, the value goes under
             * PREVIEW_LIST_ITEM_DATA_SIZE, the same key any direct reader of item data size uses.
             */
            public static void putPreviewListItemSubDataSize(Bundle data, long dataSize) {
                if (data != null) {
                    data.putLong(PREVIEW_LIST_ITEM_DATA_SIZE, dataSize);
                }
            }

            public static long getPreviewListItemSubDataSize(Bundle data) {
                return (data != null) ? data.getLong(PREVIEW_LIST_ITEM_DATA_SIZE, 0) : 0;
            }

            /**
             * Stored under PREVIEW_LIST_ITEM_CACHE_SIZE; as with the data size, the Sub in the
             * name has no matching key.
             */
            public static void putPreviewListItemSubCacheSize(Bundle data, long cacheSize) {
                if (data != null) {
                    data.putLong(PREVIEW_LIST_ITEM_CACHE_SIZE, cacheSize);
                }
            }

            public static long getPreviewListItemSubCacheSize(Bundle data) {
                return (data != null) ? data.getLong(PREVIEW_LIST_ITEM_CACHE_SIZE, 0) : 0;
            }

            /**
             * Holds the number of entries an item stands for, separate from the outer MAX_COUNT.
             */
            public static void putPreviewListItemCount(Bundle data, int count) {
                if (data != null) {
                    data.putInt(PREVIEW_LIST_ITEM_COUNT, count);
                }
            }

            public static int getPreviewListItemCount(Bundle data) {
                return (data != null) ? data.getInt(PREVIEW_LIST_ITEM_COUNT, 0) : 0;
            }

            public static void putPreviewListItemDefaultSelected(Bundle data, boolean selected) {
                if (data != null) {
                    data.putBoolean(PREVIEW_LIST_ITEM_DEFAULT_SELECTED, selected);
                }
            }

            public static boolean getPreviewListItemDefaultSelected(Bundle data) {
                // An item without this flag reads as not selected by default.
                return (data != null) ? data.getBoolean(PREVIEW_LIST_ITEM_DEFAULT_SELECTED, false) : false;
            }

            public static void putPreviewListItemPackage(Bundle data, String pkg) {
                if (data != null) {
                    data.putString(PREVIEW_LIST_ITEM_PACKAGE, pkg);
                }
            }

            /**
             * Null when the item Bundle is null or carries no package.
             */
            public static String getPreviewListItemPackage(Bundle data) {
                return (data != null) ? data.getString(PREVIEW_LIST_ITEM_PACKAGE) : null;
            }
        }
    }

}
