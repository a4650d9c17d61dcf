/*
 * Sends one SNTP request to port 123 of the given address and blocks until a reply lands in a new
 * NtpPacketBuffer, then returns that buffer with the local receive time as an NtpResponse. The UDP
 * socket is opened on the first call and reused afterwards, so timeoutMillis only takes effect if
 * it is set before that first call.
 */
package app.ntp;

import app.core.Bootstrap;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class SntpClient {
    public int timeoutMillis;
    public DatagramSocket socket;
    public boolean socketOpened;

    static {
        new Bootstrap();
    }

    public final NtpResponse requestTime(InetAddress address) {
        try {
            DatagramPacket responsePacket;
            // socketOpened guards the one-time open; if timeoutMillis is left at 0, receive waits
            // with no limit.
            if (!socketOpened) {
                socket = new DatagramSocket();
                socket.setSoTimeout(timeoutMillis);
                socketOpened = true;
            }
            // The 48-byte request is all zero except for the transmit timestamp written below.
            byte[] requestData = new byte[48];
            DatagramPacket datagramPacket = new DatagramPacket(requestData, 48);
            datagramPacket.setPort(123);
            datagramPacket.setAddress(address);
            datagramPacket.setPort(123);
            NtpPacketBuffer mNtpPacketBuffer = new NtpPacketBuffer();
            synchronized (mNtpPacketBuffer) {
                if (mNtpPacketBuffer.b == null) {
                    byte[] responseData = mNtpPacketBuffer.a;
                    mNtpPacketBuffer.b = new DatagramPacket(responseData, responseData.length);
                    mNtpPacketBuffer.b.setPort(123);
                }
                responsePacket = mNtpPacketBuffer.b;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Times before 2036 count from 1900 and carry the MSB flag; later times count from the 2036 base
            boolean beforeEra1 = currentTimeMillis < 2085978496000L;
            long ntpMillis = currentTimeMillis - (beforeEra1 ? -2208988800000L : 2085978496000L);
            long millisPerSecond = 1000;
            long seconds = ntpMillis / millisPerSecond;
            // The low 32 bits hold the fraction of a second in units of 1/2^32: a remainder of 500
            // ms gives 500 * 4294967296 / 1000 = 2147483648. The whole seconds are shifted into
            // the high 32 bits.
            long ntpTime = ntpMillis % millisPerSecond * 4294967296L / millisPerSecond
                    | (beforeEra1 ? seconds | 0x80000000L : seconds) << 32;
            byte[] transmitTarget = requestData;
            // Transmit timestamp, big-endian at offset 40
            for (int i = 7; i >= 0; i--) {
                transmitTarget[i + 40] = (byte) ((int) (ntpTime & 255));
                ntpTime >>>= 8;
            }
            socket.send(datagramPacket);
            // receive blocks until a reply arrives or the timeout expires; a timeout raises
            // SocketTimeoutException, which reaches the caller unchecked through sneakyThrow.
            socket.receive(responsePacket);
            return new NtpResponse(mNtpPacketBuffer, System.currentTimeMillis());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
