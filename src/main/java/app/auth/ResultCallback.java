/*
 * Serves as a sign-in result sink and as a log message provider, and the payload's type must match
 * the role used. As a sink it logs the account, stores it on the `Renderer` payload and releases
 * that renderer's latch. As a provider, kind 2 formats a throwable and every other kind reports a
 * package's `versionName`.
 */
package app.auth;

import app.account.AccountInfo;
import app.account.ResultSink;

import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import app.logging.AppConfig2;
import app.logging.MessageProvider;

import app.signin.Renderer;

public final class ResultCallback implements ResultSink, MessageProvider {
    public final int kind;
    public final Object payload;

    public ResultCallback(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onResult(AccountInfo accountInfo) {
        Renderer renderer = (Renderer) this.payload;
        renderer.log("getSignInAccount result " + accountInfo.toString());
        renderer.account = accountInfo;
        ((CountDownLatch) renderer.latch).countDown();
    }

    @Override
    public final String get() {
        int kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 2:
                return "recordCommon: addTrackEvent exception:" + ((Throwable) payload);
            // Any kind other than 2 expects a `PackageInfo` payload, and any other payload type
            // throws `ClassCastException`.
            default:
                // The read makes sure AppConfig2 is initialized.
                HashMap map = AppConfig2.map;
                return "versionName=" + ((PackageInfo) payload).versionName;
        }
    }
}
