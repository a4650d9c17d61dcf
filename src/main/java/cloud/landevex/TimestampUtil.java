package cloud.landevex;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The cloud kit's clock: local time moved by the offset to the server clock that the last calibration
 * (a code 402 answer) gave. Request time stamps and signatures use it. In the interceptor chain it marks
 * the place of the time stamping and lets the request pass.
 */
public final class TimestampUtil implements Interceptor {
    private static volatile long offset;

    /**
     * Sets the clock to the server time; delay is added for a server time that is older than now.
     */
    public static void calibrate(long serverTime, int delay) {
        offset = serverTime + delay - System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis() + offset;
    }

    public static long now() {
        return currentTime();
    }

    public static String getTimestamp() {
        return String.valueOf(currentTime());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
