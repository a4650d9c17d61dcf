/*
 * Stand-in for the cloud servers the app's SDKs talk to, which can't be had: one small HTTPS server on 127.0.0.1
 * (a free port) for the start command and the tests. Each group of endpoints is its own class, registered by one
 * line in the constructor; start() gives the base URL to point the SDKs at. Its certificate, for 127.0.0.1, is
 * signed by an authority made once a process; a run trusts that authority as a phone trusts an installed CA, through
 * the JVM's default trust: javax.net.ssl.trustStore set to trustStore().
 */
package cloudserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.conscrypt.Conscrypt;

public final class CloudServer {
    private static final HeldCertificate AUTHORITY = new HeldCertificate.Builder().certificateAuthority(0).build();
    private static final HandshakeCertificates CERTIFICATES = new HandshakeCertificates.Builder().heldCertificate(
            new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").signedBy(AUTHORITY).build()).build();
    private static String trustStore;

    private final HttpsServer server;
    /** The track SDK's event and balance uploads. */
    public final TrackEndpoints track;
    /** The cloud kit's API: init, config, switch report, metadata records. */
    public final CloudKitEndpoints cloudKit;
    /** The cloud kit's event reports. */
    public final TrackReportEndpoints trackReports;

    public CloudServer() throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The stand-in phone (Robolectric) puts Conscrypt first among the JVM's security providers, after which the
        // JDK's own TLS can't make its keys: the server speaks TLS through Conscrypt, whenever the phone starts.
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(new KeyManager[]{CERTIFICATES.keyManager()}, null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        track = new TrackEndpoints(server);
        cloudKit = new CloudKitEndpoints(server);
        trackReports = new TrackReportEndpoints(server, cloudKit);
    }

    /** A trust store file (JKS, read without a password) holding the servers' authority, written once a process. */
    public static synchronized String trustStore() throws IOException, GeneralSecurityException {
        if (trustStore == null) {
            File file = File.createTempFile("cloudserver", ".jks");
            file.deleteOnExit();
            KeyStore store = KeyStore.getInstance("JKS");
            store.load(null, null);
            store.setCertificateEntry("cloudserver", AUTHORITY.certificate());
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, "cloudserver".toCharArray());
            }
            trustStore = file.getPath();
        }
        return trustStore;
    }

    /** Starts serving; returns the base URL, for example https://127.0.0.1:40123. */
    public String start() {
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
