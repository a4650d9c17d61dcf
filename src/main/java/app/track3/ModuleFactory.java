/*
 * A no-argument action whose invoke builds one part of a TrackSdk, chosen by kind: 1 gives a
 * TrackRecorder on the primary data source, 2 gives a TrackConfigLoader, 3 gives a BalanceManager
 * on the secondary source, and any other value gives a TrackUploadManager on the secondary source.
 */
package app.track3;

import balance.BalanceManager;

import common.UnitValue;

import config.TrackConfigLoader;

import app.function.Action0;

import recorder.TrackRecorder;

import reflection.LambdaBase;

import track.upload.TrackUploadManager;

public final class ModuleFactory extends LambdaBase implements Action0 {
    public final int kind;
    public final TrackSdk sdk;

    public ModuleFactory(TrackSdk trackSdk, int kind) {
        super(0);
        this.kind = kind;
        this.sdk = trackSdk;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        TrackSdk sdk = this.sdk;
        // kind selects which component is built
        switch (kind) {
            // Kind 0 builds nothing: it disables the track context, then releases the primary data
            // source, and returns UnitValue.INSTANCE.
            case 0:
                sdk.trackContext.setEnabled(false);
                sdk.dataSource().primary().release();
                return UnitValue.INSTANCE;
            case 1:
                return new TrackRecorder(sdk.appId, sdk.dataSource().primary(), sdk.trackContext);
            case 2:
                return new TrackConfigLoader(sdk.appId);
            case 3:
                return new BalanceManager(sdk.appId, sdk.dataSource().secondary(), sdk.trackContext);
            default:
                return new TrackUploadManager(sdk.appId, sdk.dataSource().secondary(), sdk.trackContext);
        }
    }
}
