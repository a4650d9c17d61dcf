/*
 * Reacts to response headers through a header extractor. For a TAP-GSLB header, the value is split
 * on ';' and handed, with the request's host, to a WorkerTask on the HostVersionStore executor.
 * That happens unless the store's cache already holds a command for the host. A TAP-GSLB-KEY
 * header is passed to the service's DNS client. Any throwable, checked ones included, is rethrown
 * unchanged through sneakyThrow.
 */
package app.httpdns;

import app.cursor.CloudUtils;
import app.network.Logger2;
import allnet.dns.WorkerTask;
import com.heytap.okhttp.extension.CallbackLambda;
import text.StringExtensions;
import net.selrenix.HostVersionStore;
import reflection.ObjectRef;
import dnsapi.ConfigHeaderListener;

import java.net.URL;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public final class GslbCommandHandler implements ConfigHeaderListener {
    public final HttpDnsService owner;

    public GslbCommandHandler(HttpDnsService owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponseHeaders(String url, CallbackLambda headerExtractor) {
        try {
            CloudUtils.requireNonNullParam(url, "url");
            HttpDnsService httpDnsService = this.owner;
            httpDnsService.getClass();
            String headerValue = (String) headerExtractor.invoke("TAP-GSLB");
            if (headerValue != null) {

                // Reading the store here creates the service's lazy HostVersionStore on the first
                // GSLB header.
                HostVersionStore store = (HostVersionStore) httpDnsService.lazyInit.getValue();
                store.getClass();
                ObjectRef ref = new ObjectRef();
                ref.element = null;
                // An empty url skips the GSLB command, but the key header below is still handled.
                if (!(url.length() == 0)) {
                    URL urlObj;
                    if (!StringExtensions.startsWith(url, "https://", false) && !StringExtensions.startsWith(url, "http://", false)) {
                        urlObj = new URL("https://".concat(url));
                    } else {
                        urlObj = new URL(url);
                    }
                    ref.element = urlObj;
                    String hostStr = urlObj.getHost();
                    if (hostStr == null) {
                        hostStr = "";
                    }
                    Collection keywords = (Collection) StringExtensions.split(headerValue, new String[]{";"});
                    Logger2 logger2 = store.service;
                    // Both a non-empty command list and a non-empty host are required; otherwise
                    // only a log line is written.
                    if (!keywords.isEmpty() && hostStr.length() != 0) {
                        ConcurrentHashMap cmap = store.cache;
                        // A host already present in the cache is treated as having a command
                        // running, so no second task is queued for it.
                        if (cmap.containsKey(hostStr)) {
                            String message = hostStr + " gslb cmd:" + ((String) cmap.get(hostStr)) + " is running";
                            Logger2.logDefault(logger2, "Glsb Command Handler", message, null, 12);

                        } else {
                            // The ObjectRef carries the parsed URL into the task along with the
                            // host, the raw header and the split commands.
                            Runnable task = new WorkerTask(store, hostStr, headerValue, ref, keywords, 1);
                            store.executor.execute(task);
                        }
                    } else {
                        Logger2.logDefault(logger2, "Glsb Command Handler", "gslb headerValue or host is null or empty ", null, 12);
                    }
                }
            }

            String v = (String) headerExtractor.invoke("TAP-GSLB-KEY");
            if (v != null) {
                httpDnsService.dnsClient.b(v);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to the type parameter is unchecked, so any throwable can leave without a throws
     * clause. The method always throws and never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
