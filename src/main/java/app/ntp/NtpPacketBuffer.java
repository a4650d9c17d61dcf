package app.ntp;

import java.net.DatagramPacket;

/**
 * The 48-byte buffer an SNTP reply is received into, and the packet made over it on first use.
 */
public final class NtpPacketBuffer {
    public final byte[] a = new byte[48];
    public DatagramPacket b;
}
