/*
 * Packs one of three deferred calls into a Runnable: reporting the end of a metadata sync,
 * scheduling an account request, or starting teenage verification. Each constructor fixes opCode
 * and stores its arguments in the generic context, context2 and callback fields. run casts them
 * back according to opCode, so a constructor and its switch case must change together.
 */
package com.heytap.cloudkit.libsync.metadata;

import android.content.Context;

import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.clients.AcAccountScheduler;
import com.platform.usercenter.sdk.teenageauth.AcIDTeenageVerifyAgent;

import app.function.Callback;

public final class AccountCallRunnable implements Runnable {
    public final int opCode;
    public final Object context;
    public final Object context2;
    public final String appId;
    public final String userId;
    public final Object callback;

    /**
     * For opCode 0, value is kept in context and the data type in context2.
     */
    public AccountCallRunnable(String appId, String userId, CloudDataType extensionDataType, String value, CloudMetaDataSyncImpl.ReportSyncEndCallBack reportSyncEndCallBack) {
        opCode = 0;
        this.appId = appId;
        this.userId = userId;
        context2 = extensionDataType;
        context = value;
        callback = reportSyncEndCallBack;
    }

    public AccountCallRunnable(AcAccountScheduler acAccountScheduler, String appId, String userId, AcCallback acCallback, Callback callback) {
        opCode = 1;
        context = acAccountScheduler;
        this.appId = appId;
        this.userId = userId;
        context2 = acCallback;
        this.callback = callback;
    }

    public AccountCallRunnable(Context context, Context context2, String appId, String userId, AcCallback acCallback) {
        opCode = 2;
        this.context = context;
        this.context2 = context2;
        this.appId = appId;
        this.userId = userId;
        callback = acCallback;
    }

    @Override
    public final void run() {
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.runReportSyncEnd(appId, userId, (CloudDataType) context2, (String) context, (CloudMetaDataSyncImpl.ReportSyncEndCallBack) callback);
                return;
            case 1:
                AcAccountScheduler.scheduleRequest((AcAccountScheduler) context, appId, userId, (AcCallback) context2, (Callback) callback);
                return;
            // The default branch serves opCode 2. Only the third constructor reaches it, since the
            // other two set 0 and 1.
            default:
                AcIDTeenageVerifyAgent.startTeenageVerify((Context) context, (Context) context2, appId, userId, (AcCallback) callback);
                return;
        }
    }
}
