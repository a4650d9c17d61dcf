/*
 * Adapter whose track does nothing, discarding any collected parameters.
 */
package app.track4;

public final class NoopTrackAdapter extends TrackAdapter {
    @Override
    public void track() {

    }
}
