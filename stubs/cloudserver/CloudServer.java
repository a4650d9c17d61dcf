/*
 * Stand-in for the cloud servers the app's SDKs talk to, which can't be had: one small HTTP server on 127.0.0.1
 * (a free port) for the start command and the tests. Each group of endpoints is its own class, registered by one
 * line in the constructor; start() gives the base URL to point the SDKs at.
 */
package cloudserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;

public final class CloudServer {
    private final HttpServer server;
    /** The track SDK's event and balance uploads. */
    public final TrackEndpoints track;
    /** The cloud kit's API: init, switch report, metadata records. */
    public final CloudKitEndpoints cloudKit;
    /** The cloud kit's event reports. */
    public final TrackReportEndpoints trackReports;

    public CloudServer() throws IOException, GeneralSecurityException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        track = new TrackEndpoints(server);
        cloudKit = new CloudKitEndpoints(server);
        trackReports = new TrackReportEndpoints(server, cloudKit);
    }

    /** Starts serving; returns the base URL, for example http://127.0.0.1:40123. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
