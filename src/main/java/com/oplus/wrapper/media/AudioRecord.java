/*
 * Built from AudioAttributes, an AudioFormat, a buffer size in bytes and a session id; it exposes
 * the platform AudioRecord, and both members throw a RuntimeException.
 */
package com.oplus.wrapper.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;

public class AudioRecord {

    public AudioRecord(AudioAttributes attributes, AudioFormat format, int bufferSizeInBytes, int sessionId) {
        throw new RuntimeException("stub");
    }

    public android.media.AudioRecord getAudioRecord() {
        throw new RuntimeException("stub");
    }
}
