/*
 * Zero-argument task that records one app id row, with creation and update times, through the
 * common tracking DAO.
 */
package sdk;

import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager;

public final class ReportAppIdsTask extends Lambda implements Function0 {
    public final long appId;

    public ReportAppIdsTask(long j) {
        super(0);
        this.appId = j;
    }

    @Override
    public final Object invoke() {
        // Both timestamps come from separate clock reads, so they can differ by a millisecond.
        TrackCommonDbManager.INSTANCE.getCommonDao().saveAppIds(new AppIds(0L, appId, System.currentTimeMillis(), System.currentTimeMillis()));
        return Unit.INSTANCE;
    }
}
