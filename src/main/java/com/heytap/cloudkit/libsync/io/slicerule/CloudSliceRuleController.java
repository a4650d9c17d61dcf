/*
 * Turns the large-file slice rules kept in the public database into transfer sizes.
 * getLastSliceRuleId returns the newest stored rule id and asks the route controller to refresh
 * the rules when no usable rule is stored. getSliceSize and isSmallFile look up a rule by that id
 * to choose a slice size or to decide whether a file is small. getSliceCount and getChunkSize
 * split a file size into slices. saveSliceRule checks a rule, stamps it with the current time and
 * stores its large-file rules as JSON, which is the form getSliceSize later parses.
 */
package com.heytap.cloudkit.libsync.io.slicerule;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.bean.io.LargeFileRules;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import cloud.zenvatro.CloudDbType;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import aldator.logging.CloudLog;

import app.cloud.route.CalraDexRouteController;

import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;

/**
 * Slice rules for large files
 */
public class CloudSliceRuleController {
    private static final String TAG = "CloudSliceRuleController";
    // Default threshold for small files:4M
    private static final long DEFAULT_SMALLFILE_THRESHOLD = 4 * 1024 * 1024L;

    private CloudSliceRuleController() {
        // The throw stops even reflective construction, so the class is used only through its
        // static methods.
        throw new IllegalStateException("forbid new CloudSliceRuleController ");
    }

    /**
     * get database
     */
    private static CloudPublicBase getCloudDataBase() {
        return (CloudPublicBase) CloudDataBase.getInstance(CloudDbType.PUBLIC);
    }

    /**
     * get last slice rule id, refreshing the rules when none is stored
     */
    public static String getLastSliceRuleId(
            String fileDomainName,
            CloudDataType cloudDataType
    ) {
        String defaultId = "";
        String lastRuleID = null;
        CloudSliceRule cloudSliceRule = getCloudDataBase().getSliceRuleDao().queryLatestRule();
        // A rule with no id or no JSON cannot serve getSliceSize, so it is treated like no rule at
        // all and triggers a refresh.
        if (cloudSliceRule == null
                || TextUtils.isEmpty(cloudSliceRule.getRuleId())
                || TextUtils.isEmpty(cloudSliceRule.getLargeFileRulesJson())
        ) {
            CalraDexRouteController.refreshRouteAndSliceRule(cloudDataType, fileDomainName);
            // The query runs again so that it picks up whatever rule the refresh has stored.
            cloudSliceRule = getCloudDataBase().getSliceRuleDao().queryLatestRule();
            if (cloudSliceRule != null) {
                lastRuleID = cloudSliceRule.getRuleId();
                CalraDexLogger.w(TAG, "getLastSliceRuleId refresh lastRuleID:" + lastRuleID);
            } else {
                CalraDexLogger.e(TAG, "");
            }
        } else {
            lastRuleID = cloudSliceRule.getRuleId();
            CalraDexLogger.i(TAG, "getLastSliceRuleId lastRuleID:" + lastRuleID);
        }
        // The method never returns null and falls back to the default id when no rule exists even
        // after the refresh.
        return lastRuleID != null ? lastRuleID : defaultId;
    }

    /**
     * get slice count
     */
    public static int getSliceCount(long fileSize, long sliceSize) {
        // This is ceiling division: fileSize 10 with sliceSize 4 gives 2 + 1 = 3, and fileSize 8
        // gives exactly 2. A sliceSize of 0 throws ArithmeticException.
        return (int) (fileSize / sliceSize + (fileSize % sliceSize > 0 ? 1 : 0));
    }

    /**
     * get chunk size; the last chunk holds the remainder of the file
     */
    public static long getChunkSize(boolean isLastChunk, long sliceSize, int sliceCount, long fileSize) {
        long chunkSize;
        if (isLastChunk) {
            // Example: fileSize 10, sliceSize 4 and sliceCount 3 give a last chunk of 10 - 2 * 4 =
            // 2.
            chunkSize = fileSize - (sliceCount - 1) * sliceSize;
        } else {
            chunkSize = sliceSize;
        }

        return chunkSize;
    }

    /**
     * get chunk size; the last chunk holds the remainder of the file
     */
    public static long getChunkSize(boolean isLastChunk, long sliceSize, long fileSize) {
        long chunkSize;
        if (isLastChunk) {
            // This matches the other overload, except that the slice count is derived from
            // getSliceCount instead of being passed in.
            chunkSize = fileSize - (getSliceCount(fileSize, sliceSize) - 1) * sliceSize;
        } else {
            chunkSize = sliceSize;
        }

        return chunkSize;
    }


    /**
     * get slice size
     *
     * @param ruleId   get slice rule id
     * @param fileSize the size of file
     */
    public static long getSliceSize(String ruleId, long fileSize) {
        CloudSliceRule querySliceRule = getCloudDataBase()
                .getSliceRuleDao()
                .getRuleById(ruleId);
        try {
            CalraDexLogger.i(TAG, "getSliceSize querySliceRule:" + querySliceRule);
            // If the lookup found no rule, this call throws, and the outer catch turns that into a
            // result of 0.
            String largeFileRulesJson = querySliceRule.getLargeFileRulesJson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds a
            // list of LargeFileRules.
            Type listType = new TypeToken<List<LargeFileRules>>() {
            }.getType();
            List<LargeFileRules> largeFileRulesList;
            // parse errors are logged and treated as no rules
            try {
                largeFileRulesList = new Gson().fromJson(largeFileRulesJson, listType);
            } catch (Exception e) {
                CloudLog.error("CloudGsonUtil", "parseJson1 e:" + e.getMessage());
                largeFileRulesList = null;
            }

            if (largeFileRulesList != null) {
                // The sort follows the natural ordering of LargeFileRules, and the first rule in
                // that order whose maxThreshold is above fileSize decides the slice size.
                Collections.sort(largeFileRulesList);
                for (LargeFileRules largeFileRules : largeFileRulesList) {
                    // The comparison is strict, so a file whose size equals a threshold moves on
                    // to the next rule.
                    if (fileSize < largeFileRules.getMaxThreshold()) {
                        return largeFileRules.getSliceSize();
                    }
                }
            } else {
                CalraDexLogger.e(
                        TAG, "getSliceSize parseJson largeFileRulesList is null, sliceRuleId:" + ruleId);
            }
        } catch (Exception e) {
            CalraDexLogger.e(TAG, "getSliceSize e:" + e.getMessage());
        }
        // A result of 0 covers a missing rule, unparsable JSON, and a fileSize at or above every
        // threshold.
        return 0;
    }

    /**
     * isSmallFile
     *
     * @param ruleId    slice rule id
     * @param totalSize the size of file
     * @return true if small file
     */
    public static boolean isSmallFile(String ruleId, long totalSize) {
        CloudSliceRule querySliceRule = getCloudDataBase()
                .getSliceRuleDao()
                .getRuleById(ruleId);
        if (querySliceRule == null) {
            CalraDexLogger.e(TAG, "isSmallFile querySliceRule is null");
            // With the default threshold, a file of 4194304 bytes counts as small and one of
            // 4194305 bytes does not.
            return totalSize <= DEFAULT_SMALLFILE_THRESHOLD;
        }
        CalraDexLogger.i(TAG, "isSmallFile fileSize:" + totalSize
                + ", smallFileThreshold:" + querySliceRule.getSmallFileThreshold()
                + ", DEFAULT_SMALLFILE_THRESHOLD:" + DEFAULT_SMALLFILE_THRESHOLD);
        // A stored threshold of zero or less is treated as unset.
        if (querySliceRule.getSmallFileThreshold() <= 0) {
            return totalSize <= DEFAULT_SMALLFILE_THRESHOLD;
        }
        return totalSize <= querySliceRule.getSmallFileThreshold();
    }

    /**
     * save slice rule
     */
    public static void saveSliceRule(CloudSliceRule cloudSliceRule) {
        // A rule with no large-file entries, no id, or a threshold that is not positive is logged
        // and not stored.
        if (cloudSliceRule.getLargeFileRules().isEmpty()
                || TextUtils.isEmpty(cloudSliceRule.getRuleId())
                || cloudSliceRule.getSmallFileThreshold() <= 0
        ) {
            CalraDexLogger.e(
                    TAG,
                    "saveSliceRule fail error cloudSliceRule:" + cloudSliceRule
            );
            return;
        }
        cloudSliceRule.setTime(System.currentTimeMillis());

        // getSliceSize reads only this JSON string and never the list, so the string must be set
        // before the insert.
        cloudSliceRule.setLargeFileRulesJson(
                CloudGsonUtil.toJson(cloudSliceRule.getLargeFileRules()));
        long result = getCloudDataBase().getSliceRuleDao().insert(cloudSliceRule);
        CalraDexLogger.i(TAG, "saveSliceRule result:" + result + " " + cloudSliceRule);
    }
}
