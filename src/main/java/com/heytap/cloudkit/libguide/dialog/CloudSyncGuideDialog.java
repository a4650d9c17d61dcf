/*
 * Shows the dialog that asks the user to turn on cloud sync. The constructor resolves the button
 * colour, inflates the layout, sizes the root view and fills in the texts, so every view exists
 * before onCreate runs. onCreate then makes the window transparent, centred and dimmed. Both
 * buttons route to one click handler, which forwards them to the caller's listener as positive or
 * negative, and that listener decides what happens next.
 */
package com.heytap.cloudkit.libguide.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.cloudkit.libcommon.utils.CloudAppInfoUtils;
import com.heytap.cloudkit.libcommon.utils.CloudScreeUtils;
import com.heytap.cloudkit.libcommon.utils.CloudThemeUtils;
import com.heytap.cloudkit.libguide.R;

import aldator.logging.CloudLog;

/**
 * 引导开启云同步弹框说明
 */
public class CloudSyncGuideDialog extends Dialog implements View.OnClickListener {

    /**
     * Resolved from the theme attribute given by the caller; 0 means the layout's own text colour
     * is kept.
     */
    private final int mButtonColor;

    private String moduleAppName;

    private final DialogInterface.OnClickListener mClickListener;

    /**
     * moduleAppName may be empty, in which case initView substitutes the app's own name; the
     * listener may be null, in which case clicks do nothing.
     */
    public CloudSyncGuideDialog(Context context, int attrId, String moduleAppName, DialogInterface.OnClickListener listener) {
        super(context);
        this.mButtonColor = CloudThemeUtils.getThemeColorAttr(context, attrId);
        this.moduleAppName = moduleAppName;
        this.mClickListener = listener;
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.aldator_guide_open_sync_dialog);
        resizeLayoutParams();
        initView();
    }

    public void resizeLayoutParams() {
        final View clRoot = findViewById(R.id.cl_sync_root);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clRoot.getLayoutParams();
        final boolean isNormalScreen = CloudScreeUtils.isNormalPortraitScreen(getContext());
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int dp = 40;
        // The width is the screen width minus 40dp, capped at 320dp. For example, if dp2px scales
        // by 2, a 600px screen gives min(600-80, 640) = 520px, while a 1440px screen gives 640px.
        params.width = Math.min(widthPixels - CloudScreeUtils.dp2px(getContext(), dp),
                CloudScreeUtils.dp2px(getContext(), 320));
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The dialog sits on the bottom edge on a normal portrait screen and is lifted 24dp
        // otherwise.
        params.bottomMargin = isNormalScreen ? 0 : CloudScreeUtils.dp2px(getContext(), 24);
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_sync_dialog_title);
        tvTitle.setText(R.string.aldator_open_sync_service_dialog_title);
        TextView tvMessage = findViewById(R.id.tv_sync_dialog_message);
        // Falls back to the app's own name when the caller passed none.
        if (TextUtils.isEmpty(moduleAppName)) {
            moduleAppName = CloudAppInfoUtils.getAppName(getContext());
        }
        // The same name fills both placeholders of the message string.
        tvMessage.setText(getContext().getString(R.string.aldator_open_sync_service_dialog_message, moduleAppName, moduleAppName));

        TextView tvPositiveBtn = findViewById(R.id.tv_sync_dialog_positive);
        TextView tvNegativeBtn = findViewById(R.id.tv_sync_dialog_negative);
        if (mButtonColor != 0) {
            tvPositiveBtn.setTextColor(mButtonColor);
            tvNegativeBtn.setTextColor(mButtonColor);
        }
        // Both buttons share this dialog's onClick, which maps them to BUTTON_POSITIVE or
        // BUTTON_NEGATIVE.
        tvPositiveBtn.setOnClickListener(this);
        tvNegativeBtn.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background and corners show.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            // The window is wrap-content and centred, and dims what lies behind it to 40 percent.
            params.dimAmount = 0.4f;
            params.windowAnimations = R.style.CloudGuideDialogAnimationStyle;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is not dismissed here; dismissal, if any, is left to the listener.
        if (v.getId() == R.id.tv_sync_dialog_positive) {
            if (mClickListener != null) {
                mClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (v.getId() == R.id.tv_sync_dialog_negative) {
            if (mClickListener != null) {
                mClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else {
            // Clicks on any other view are only logged.
            CloudLog.debug("CloudSyncGuideDialog", "onClick");
        }
    }
}
