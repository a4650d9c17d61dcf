/*
 * Receives host-eviction notices from the DNS layer and forwards each evicted host name to the
 * OkHttp client's connection pool. Each instance registers itself with the broadcaster's shared
 * listener list as soon as it is constructed.
 */
package com.heytap.okhttp.extension;

import app.httpdns.ListenerBroadcaster;
import dnsapi.HostEvictListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;

public final class HostEvictor implements HostEvictListener {
    public final OkHttpClient client;

    public HostEvictor(OkHttpClient okHttpClient) {
        Intrinsics.checkNotNullParameter(okHttpClient, "client");
        this.client = okHttpClient;
        // The broadcaster holds only a weak reference, so its listener list alone does not keep
        // this instance alive.
        ListenerBroadcaster.listeners.add(new WeakReference(this));
    }

    @Override
    public final void onHostEvicted(String str, ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(str, "host");
        this.client.connectionPool().b(str);
    }

    @Override
    public final void onListEvicted(ArrayList arrayList) {
        // Each host in the list is passed to the pool separately, through the same call
        // onHostEvicted makes.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            this.client.connectionPool().b((String) it.next());
        }
    }
}
