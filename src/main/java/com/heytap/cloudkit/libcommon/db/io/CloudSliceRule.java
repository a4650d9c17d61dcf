/*
 * Carries one slicing rule: the small-file threshold, the encryption switch and the large-file
 * rules as a list. It also holds two values kept only locally for the table row, the rules' JSON
 * text and a time. Plain getters and setters expose each field.
 */
package com.heytap.cloudkit.libcommon.db.io;

import com.heytap.cloudkit.libcommon.bean.io.LargeFileRules;

import java.util.ArrayList;
import java.util.List;

/**
 * The slicing rule the server hands out with the I/O route, and one row of the CloudSliceRule table (the
 * large file rules stored as JSON).
 */
public class CloudSliceRule {
    private String ruleId;
    private long smallFileThreshold;
    private boolean enableEncryption;
    /**
     * Starts as an empty list, not null, and has no setter, so changes go through the list that
     * getLargeFileRules returns.
     */
    private List<LargeFileRules> largeFileRules = new ArrayList<>();
    /**
     * transient, so Java serialization skips this field and time.
     */
    private transient String largeFileRulesJson;
    private transient long time;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public long getSmallFileThreshold() {
        return smallFileThreshold;
    }

    public void setSmallFileThreshold(long smallFileThreshold) {
        this.smallFileThreshold = smallFileThreshold;
    }

    public boolean isEnableEncryption() {
        return enableEncryption;
    }

    public void setEnableEncryption(boolean enableEncryption) {
        this.enableEncryption = enableEncryption;
    }

    public List<LargeFileRules> getLargeFileRules() {
        return largeFileRules;
    }

    public String getLargeFileRulesJson() {
        return largeFileRulesJson;
    }

    public void setLargeFileRulesJson(String largeFileRulesJson) {
        this.largeFileRulesJson = largeFileRulesJson;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Prints the rules list through each LargeFileRules.toString and includes time, but leaves
        // out largeFileRulesJson.
        return "CloudSliceRule{ruleId='" + ruleId + "', smallFileThreshold=" + smallFileThreshold + ", enableEncryption="
                + enableEncryption + ", largeFileRules=" + largeFileRules + ", time=" + time + '}';
    }
}
