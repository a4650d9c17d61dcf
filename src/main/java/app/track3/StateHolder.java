/*
 * Keeps the s0_2 passed at construction in a final field.
 */
package app.track3;

import androidx.lifecycle.s0_2;

public final class StateHolder {
    public final s0_2 liveData;

    public StateHolder(s0_2 baseLiveData) {
        this.liveData = baseLiveData;
    }
}
