/*
 * Returns the resolver's white-list refresh result. When enabled is false, it refreshes only if
 * the last pull expired and otherwise returns false.
 */
package app.httpdns;

import app.function.Action0;
import reflection.LambdaBase;

public final class HttpDnsEnabledCheck extends LambdaBase implements Action0 {

    public final HttpDnsService owner;

    public final boolean enabled;

    public HttpDnsEnabledCheck(HttpDnsService owner) {
        super(0);
        this.owner = owner;
        this.enabled = true;
    }

    @Override
    public final Object invoke() {
        return this.enabled ? this.owner.resolver.refreshWhiteList() : (this.owner.resolver.isPullExpired() ? this.owner.resolver.refreshWhiteList() : false);
    }
}
