/*
 * Holds a resolver reference so it can be handed to a dispatch task.
 */
package app.dns;

public final class DnsHolder {
    public final HttpDnsResolver resolver;

    public DnsHolder(HttpDnsResolver resolver) {
        this.resolver = resolver;
    }
}
