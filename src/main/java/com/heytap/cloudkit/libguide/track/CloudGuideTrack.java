/*
 * Records user steps of the sync guide as tracking events. Each method builds a named event, adds
 * the source area as source_id plus event-specific fields, and reports a snapshot through the
 * shared default reporter. Only static methods are exposed.
 */
package com.heytap.cloudkit.libguide.track;

import app.tracking.TrackBuilder;
import app.tracking.TrackDefaults;
import app.tracking.TrackSnapshot;

/**
 * 引导云同步行为打点
 *
 */
public final class CloudGuideTrack {

    private static final String LOG_TAG = "sdk_aldator";

    private static final String SOURCE_ID = "source_id";

    public static final String PROCESS_OPEN = "open";

    public static final String PROCESS_LOGIN = "login";

    public static final String PROCESS_VERIFY = "verify";

    private CloudGuideTrack() {
        // private constructor
    }

    /**
     * 点击开启同步方式
     *
     * @param process 过程
     * @param success 是否成功
     * @param source  场景来源
     */
    public static void showOpenProcess(String process, boolean success, ClickArea source) {
        TrackBuilder builder = new TrackBuilder("start_open");
        // putParam takes the value first and the key second, here and in every call below.
        builder.putParam(source.getValue(), SOURCE_ID);
        builder.putParam(process, "process_info");
        // The process argument is expected to be one of the PROCESS_ constants, with the outcome
        // sent as "success" or "fail".
        builder.putParam(success ? "success" : "fail", "result_id");
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * 引导云同步弹框展示
     *
     * @param source 场景来源
     */
    public static void showOpenDialog(ClickArea source) {
        TrackBuilder builder = new TrackBuilder("start_dialog_page");
        builder.putParam(source.getValue(), SOURCE_ID);
        builder.putParam("view", "type");
        builder.putParam("empty", "event_result");
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * 引导云同步弹框点击行为事件
     *
     * @param isCancel 是否取消
     * @param source   场景来源
     */
    public static void clickDialogBtn(boolean isCancel, ClickArea source) {
        TrackBuilder builder = new TrackBuilder("start_dialog_btn");
        builder.putParam(source.getValue(), SOURCE_ID);
        builder.putParam("click", "type");
        builder.putParam("page", "event_result");
        // A cancel click is sent as 1 and any other click as 2.
        builder.putParam(isCancel ? 1 : 2, "btn_info");
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * Identifies where the user started the flow; its number is what gets sent as source_id.
     */
    public enum ClickArea {
        /**
         * 1 页面上下区域，2 页面空白区域，3 设置菜单
         */
        TOP_BOTTOM(1),
        EMPTY(2),
        SETTING(3);

        private final int value;

        ClickArea(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
