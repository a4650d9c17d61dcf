package sdk;

import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds;

import common.util.Unit;

import reflection.LambdaBase;

import app.function.Action0;

import track.db.DbProvider;

/**
 * Background action that stores one row for an app id; it is posted the first time a holder is
 * created for that id.
 */
public final class ReportAppIdsTask extends LambdaBase implements Action0 {
    public final long appId;

    public ReportAppIdsTask(long j) {
        super(0);
        this.appId = j;
    }

    @Override
    public final Object invoke() {
        DbProvider.getDao().insert(new AppIds(0L, appId, 0L, 0L, 13, null));
        return Unit.INSTANCE;
    }
}
