package com.heytap.cloudkit.libguide.track;

import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;

/**
 * 引导云同步行为打点
 *
 */
public final class CloudGuideTrack {

    /**
     * The tag shared by every guide event.
     */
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
        // A null source throws here, as do the other events.
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent.Builder(LOG_TAG, "start_open")
                .add(SOURCE_ID, source.getValue())
                .add("process_info", process)
                .add("result_id", success ? "success" : "fail").build();
        CloudTrackManager.getInstance().add(cloudTrackEvent);
    }

    /**
     * 引导云同步弹框展示
     *
     * @param source 场景来源
     */
    public static void showOpenDialog(ClickArea source) {
        // "empty" is sent as a literal value, not a missing field.
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent.Builder(LOG_TAG, "start_dialog_page")
                .add(SOURCE_ID, source.getValue())
                .add("type", "view")
                .add("event_result", "empty").build();
        CloudTrackManager.getInstance().add(cloudTrackEvent);
    }

    /**
     * 引导云同步弹框点击行为事件
     *
     * @param isCancel 是否取消
     * @param source   场景来源
     */
    public static void clickDialogBtn(boolean isCancel, ClickArea source) {
        // btn_info is 1 for cancel and 2 for the confirm button.
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent.Builder(LOG_TAG, "start_dialog_btn")
                .add(SOURCE_ID, source.getValue())
                .add("type", "click")
                .add("event_result", "page")
                .add("btn_info", isCancel ? 1 : 2).build();
        CloudTrackManager.getInstance().add(cloudTrackEvent);
    }

    /**
     * The value of each area is the number sent as source_id. Changing it changes the recorded
     * data.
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
