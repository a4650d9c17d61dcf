/*
 * Wraps a 64-bit NTP timestamp value, ordered and compared by that raw value and printed as two
 * zero-padded hex halves.
 */
package app.ntp;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public final class TimeStamp implements Serializable, Comparable {
    private static final long serialVersionUID = 8139806907588338737L;
    public final long value;
    public SimpleDateFormat dateFormat;

    public TimeStamp(long mNtpTime) {
        this.value = mNtpTime;
    }

    public final int compareTo(Object anotherTimeStamp) {
        long mNtpTime = ((TimeStamp) anotherTimeStamp).value;
        long mNtpTime2 = this.value;
        // The values are compared as signed longs, so any value with the top bit set sorts before
        // all values without it.
        return mNtpTime2 < mNtpTime ? -1 : mNtpTime2 == mNtpTime ? 0 : 1;
    }

    public final boolean equals(Object o) {
        return (o instanceof TimeStamp) && this.value == ((TimeStamp) o).value;
    }

    public final int hashCode() {
        // XORs the high and low 32 bits together, which matches Long.hashCode for the same value.
        return (int) (this.value ^ (this.value >>> 32));
    }

    public final String toString() {
        StringBuilder buf = new StringBuilder();
        String high = Long.toHexString(value >>> 32 & 0xffffffffL);
        CharSequence charSequence = high;
        // Pads each half to eight digits: a high half of 0x1 gets seven zeros, so the value
        // 0x100000002 prints as 00000001.00000002.
        for (int i = charSequence.length(); i <= 7; i++) {
            buf.append('0');
        }
        buf.append(charSequence);
        buf.append('.');
        String low = Long.toHexString(value & 0xffffffffL);
        CharSequence charSequence2 = low;
        for (int i2 = charSequence2.length(); i2 <= 7; i2++) {
            buf.append('0');
        }
        buf.append(charSequence2);
        String sb = buf.toString();
        return sb;

    }
}
