/*
 * Bundles one app's identifier, its balance storage and its remote configuration with two
 * executors, each backed by its own single worker thread. Tasks handed to one executor run one at
 * a time in submission order, and tasks on one never wait behind tasks on the other.
 */
package app.balance2;

import app.balance.BalanceStorage;
import kotlin.jvm.internal.Intrinsics;

import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BalanceExecutors {
    public final long appId;
    public final BalanceStorage balanceEventDao;
    public final IRemoteConfig remoteConfigManager;
    public final ExecutorService mainExecutor;
    public final ExecutorService uploadExecutor;

    public BalanceExecutors(long appId2, BalanceStorage balanceEventDao2, IRemoteConfig remoteConfigManager2) {
        // Both required collaborators are checked before any field is set, so a null one fails
        // construction at once.
        Intrinsics.checkNotNullParameter(balanceEventDao2, "balanceEventDao");
        Intrinsics.checkNotNullParameter(remoteConfigManager2, "remoteConfigManager");
        this.appId = appId2;
        this.balanceEventDao = balanceEventDao2;
        this.remoteConfigManager = remoteConfigManager2;
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(newSingleThreadExecutor, "Executors.newSingleThreadExecutor()");
        this.mainExecutor = newSingleThreadExecutor;
        ExecutorService newSingleThreadExecutor2 = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(newSingleThreadExecutor2, "Executors.newSingleThreadExecutor()");
        this.uploadExecutor = newSingleThreadExecutor2;
    }
}
