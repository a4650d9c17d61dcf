package net.zaldavio;

/**
 * The host a DNS lookup is for, with the caller's priority.
 */
public final class DnsLookupKey {
    public final String host;
    public final Integer priority;

    public DnsLookupKey(String host, Integer priority) {
        this.host = host;
        this.priority = priority;
    }
}
