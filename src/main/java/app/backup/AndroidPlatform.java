/*
 * Picks, for each TLS socket or socket factory, the first usable socket adapter and hands it TLS
 * setup, negotiated-protocol lookup and trust-manager extraction. Certificate-chain cleaning and
 * cleartext policy come from Android platform classes instead. The constructor builds the adapter
 * list once, in priority order. configureTls, selectProtocol and getTrustManager each scan that
 * same list from the front, so the first adapter that claims a socket or factory wins. When no
 * adapter matches, TLS setup does nothing and the two lookups return null.
 */
package app.backup;

import android.net.http.X509TrustManagerExtensions;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import adapters.AdapterFactory;
import adapters.AndroidCertificateCleaner;
import adapters.ConscryptSocketAdapter;
import adapters.DefaultSocketAdapter;
import adapters.Jdk8SocketAdapter;
import adapters.ProviderSocketAdapter;
import adapters.SocketAdapter;
import app.cursor.CloudUtils;
import app.sequences.ArrayUtils;
import app.tls.AddressResolver;

public final class AndroidPlatform extends PlatformBase {
    /**
     * Evaluated once when the class loads; the constructor runs the same check again rather than
     * reading this field.
     */
    public static final boolean supported = NetUtils.isPlatformSupported();
    /**
     * Holds the adapters that passed both the null filter and isSupported, in the order built
     * below; it is never changed after construction.
     */
    public final ArrayList supportedProviders;

    public AndroidPlatform() {
        // Slot order is priority order: the Conscrypt adapter comes first when present, then three
        // provider-based adapters.
        SocketAdapter[] array = new SocketAdapter[4];
        // Null when the platform check fails; filterNotNull drops it, so later code never sees a
        // null adapter.
        array[0] = NetUtils.isPlatformSupported() ? new ConscryptSocketAdapter() : null;
        array[1] = new ProviderSocketAdapter(DefaultSocketAdapter.factory);
        array[2] = new ProviderSocketAdapter(AdapterFactory.companion.getFactory());
        array[3] = new ProviderSocketAdapter(Jdk8SocketAdapter.companion.getFactory());
        ArrayList list = ArrayUtils.filterNotNull(array);
        ArrayList list2 = new ArrayList<Object>();
        // The index loop keeps the original order, so the first-match lookups below still prefer
        // earlier slots.
        for(int i = 0; i<list.size(); ++i) {
            SocketAdapter socketAdapter = (SocketAdapter)list.get(i);
            if(socketAdapter.isSupported()) {
                list2.add(socketAdapter);
            }
        }
        this.supportedProviders = list2;
    }

    @Override
    public final AddressResolver buildCertificateChainCleaner(X509TrustManager trustManager) {
        X509TrustManagerExtensions x509TrustManagerExtensions;
        CloudUtils.requireNonNullParam(trustManager, "trustManager");
        // The extensions constructor throws IllegalArgumentException for a trust manager type it
        // cannot wrap; that case becomes null, so the inherited cleaner is used instead of
        // failing.
        try {
            x509TrustManagerExtensions = new X509TrustManagerExtensions(trustManager);
        }
        catch(IllegalArgumentException unused_ex) {
            x509TrustManagerExtensions = null;
        }
        AddressResolver certificateChainCleaner = x509TrustManagerExtensions == null ? null : new AndroidCertificateCleaner(trustManager, x509TrustManagerExtensions);
        return certificateChainCleaner == null ? super.buildCertificateChainCleaner(trustManager) : certificateChainCleaner;
    }

    @Override
    public final void configureTls(SSLSocket socket, String hostname, List protocols) {
        CloudUtils.requireNonNullParam(protocols, "protocols");
        // Linear search for the first adapter whose matchesSocket is true; reaching the end resets
        // candidate to null, so a non-matching last element is not returned.
        Object candidate = null;
        Iterator iterator = this.supportedProviders.iterator();
        while(true) {
            if(iterator.hasNext()) {
                candidate = iterator.next();
                if(!((SocketAdapter)candidate).matchesSocket(socket)) {
                    continue;
                }
            }
            else {
                candidate = null;
            }
            break;
        }
        SocketAdapter adapter = (SocketAdapter)candidate;
        // With no matching adapter, the socket is left unconfigured and no error is raised.
        if(adapter != null) {
            adapter.configureTlsExtensions(socket, hostname, protocols);
        }
    }

    @Override
    public final String selectProtocol(SSLSocket socket) {
        Object candidate = null;
        Iterator iterator = this.supportedProviders.iterator();
        while(true) {
            if(iterator.hasNext()) {
                candidate = iterator.next();
                if(!((SocketAdapter)candidate).matchesSocket(socket)) {
                    continue;
                }
            }
            else {
                candidate = null;
            }
            break;
        }
        SocketAdapter adapter = (SocketAdapter)candidate;
        // Null when no adapter claims the socket; otherwise whatever the adapter reports.
        return adapter == null ? null : adapter.getSelectedProtocol(socket);
    }

    @Override
    public final boolean isCleartextTrafficPermitted(String hostname) {
        CloudUtils.requireNonNullParam(hostname, "hostname");
        // The answer comes from the process-wide NetworkSecurityPolicy for this host name.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

    @Override
    public final X509TrustManager getTrustManager(SSLSocketFactory sslSocketFactory) {
        CloudUtils.requireNonNullParam(sslSocketFactory, "sslSocketFactory");
        // Same first-match search as configureTls, but keyed on the factory through
        // matchesSocketFactory.
        Object candidate = null;
        Iterator iterator = this.supportedProviders.iterator();
        while(true) {
            if(iterator.hasNext()) {
                candidate = iterator.next();
                if(!((SocketAdapter)candidate).matchesSocketFactory(sslSocketFactory)) {
                    continue;
                }
            }
            else {
                candidate = null;
            }
            break;
        }
        SocketAdapter adapter = (SocketAdapter)candidate;
        // Null when no adapter recognizes the factory.
        return adapter == null ? null : adapter.trustManager(sslSocketFactory);
    }
}
