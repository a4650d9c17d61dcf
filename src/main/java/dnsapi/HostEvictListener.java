package dnsapi;

import java.util.ArrayList;

/**
 * Told when the HTTP DNS core drops the addresses of one host, or of a list of hosts, so that what was
 * made from them (pooled connections) goes too. {@code app.httpdns.ListenerBroadcaster} hands each call on.
 */
public interface HostEvictListener {
    void onHostEvicted(String host, ArrayList list);

    void onListEvicted(ArrayList list);
}
