package app.balance2;

import app.balance.BalanceStorage;
import app.cursor.CloudUtils;

import com.oplus.nearx.track.internal.remoteconfig.RemoteConfig;
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BalanceExecutors {
    public final long appId;
    public final BalanceStorage balanceEventDao;
    public final RemoteConfig remoteConfigManager;
    public final ExecutorService mainExecutor;
    public final ExecutorService uploadExecutor;

    /**
     * Two separate single-thread executors: tasks on each run one at a time in submission order,
     * and uploads never wait behind main work. Their threads are non-daemon and last until
     * shutdown.
     */
    public BalanceExecutors(long appId2, BalanceStorage balanceEventDao2, RemoteConfigManager remoteConfigManager2) {
        CloudUtils.requireNonNullArgument(balanceEventDao2, "balanceEventDao");
        CloudUtils.requireNonNullArgument(remoteConfigManager2, "remoteConfigManager");
        this.appId = appId2;
        this.balanceEventDao = balanceEventDao2;
        this.remoteConfigManager = remoteConfigManager2;
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        CloudUtils.requireNonNullState(newSingleThreadExecutor, "Executors.newSingleThreadExecutor()");
        this.mainExecutor = newSingleThreadExecutor;
        ExecutorService newSingleThreadExecutor2 = Executors.newSingleThreadExecutor();
        CloudUtils.requireNonNullState(newSingleThreadExecutor2, "Executors.newSingleThreadExecutor()");
        this.uploadExecutor = newSingleThreadExecutor2;
    }
}
