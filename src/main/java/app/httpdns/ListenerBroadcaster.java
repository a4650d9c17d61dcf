/*
 * Singleton HostEvictListener that passes each host or list eviction on to every listener in its
 * static list. Entries are WeakReferences to HostEvictListener, so being registered does not keep
 * a listener alive. The copy-on-write list lets dispatch run while other threads add or remove
 * entries.
 */
package app.httpdns;

import kotlin.jvm.internal.Intrinsics;
import dnsapi.HostEvictListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerBroadcaster implements HostEvictListener {
    public static final ListenerBroadcaster instance;
    public static final CopyOnWriteArrayList listeners;

    static {
        instance = new ListenerBroadcaster();
        // Holds WeakReference objects rather than listeners; any other element type would fail the
        // casts in the loops below.
        listeners = new CopyOnWriteArrayList();
    }

    @Override
    public final void onHostEvicted(String host, ArrayList list) {
        // A null host throws before any listener runs; onListEvicted has no such check.
        Intrinsics.checkNotNullParameter(host, "host");
        Collection registered = listeners;

        // listeners are held weakly; cleared references are skipped
        for (Object element : registered) {
            HostEvictListener hostEvictListener = (HostEvictListener) ((WeakReference) element).get();
            if (hostEvictListener != null) {
                hostEvictListener.onHostEvicted(host, list);
            }
        }

    }

    @Override
    public final void onListEvicted(ArrayList list) {
        Collection registered = listeners;

        // Iteration runs over a snapshot, so a listener added during dispatch is not called until
        // the next eviction.
        for (Object element : registered) {
            HostEvictListener hostEvictListener = (HostEvictListener) ((WeakReference) element).get();
            if (hostEvictListener != null) {
                hostEvictListener.onListEvicted(list);
            }
        }

    }
}
