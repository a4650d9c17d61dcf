/*
 * Creates the HandlerThread for a given kind. Kind 0 gets an audio-named thread at priority -16,
 * and every other kind gets a default-named thread at priority 0.
 */
package ui.layout;

import android.os.HandlerThread;

import androidx.appcompat.app.e0_2;

public final class WorkThreadFactory extends e0_2 {
    public int kind;

    public WorkThreadFactory(int kind) {
        super(1);
        this.kind = kind;
    }

    public WorkThreadFactory(int kind, int unusedArg) {
        // Every kind other than 1 is mapped to kind 0.
        this(kind != 1 ? 0 : 1);
    }

    @Override
    public final HandlerThread e() {
        switch (this.kind) {
            case 0:
                // -16 is the value of Android's Process.THREAD_PRIORITY_AUDIO. The thread is
                // returned unstarted, so the caller must start it before using its looper.
                return new HandlerThread("COUIAudioWorkHandler", -16);
            default:
                return new HandlerThread("COUIDefaultWorkHandler", 0);
        }
    }
}
