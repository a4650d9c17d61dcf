/*
 * On a verify request, builds a VerifyParam from the account token plus fixed business fields and
 * stores it on the shared VerifyState. It then starts verification through AcVerifyAgent, using
 * the host Activity and state carried by the PendingCall. The state's WifiCloudHelper receives the
 * result.
 */
package app.cloud;

import android.app.Activity;

import app.account.AccountInfo;
import app.account.ResultSink;
import com.platform.usercenter.sdk.verifysystembasic.AcVerifyAgent;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam;
import tasks.PendingCall;

/**
 * Builds the verify parameters for an account token and starts the verification
 * screen when a pending call with a prepared state is present.
 */
public final class VerifyLauncher implements ResultSink {

    public final VerifyState state;
    public final PendingCall callbacks;

    public VerifyLauncher(VerifyState state, PendingCall callbacks) {
        this.state = state;
        this.callbacks = callbacks;
    }

    @Override
    public final void onVerifyRequest(AccountInfo accountInfo) {
        VerifyParam param = new VerifyParam.Builder()
                .userToken(accountInfo.token)
                .bizk("YOUR_BIZ_KEY")
                .bizs("YOUR_BIZ_SECRET")
                .businessId("YOUR_BUSINESS_ID")
                .appId("YOUR_APP_ID")
                .operateType("VERIFY_TYPE")
                .create();
        // The check below reads param from the PendingCall's state. If that is this same
        // VerifyState, this assignment is what lets the launch go ahead.
        state.param = param;
        PendingCall pending = callbacks;
        // Nothing starts when callbacks is null or its state has no param. pending.state must be a
        // VerifyState and pending.host an Activity, or the casts throw ClassCastException.
        if (pending != null && ((VerifyState) pending.state).param != null) {
            CloudLog.debug("VerifySystemUtil", "startVerifyForResult");
            Activity host = (Activity) pending.host;
            VerifyState target = (VerifyState) pending.state;
            AcVerifyAgent.startVerifyForResult(host, target.param, target.callback);
        }
    }
}
