/*
 * Deferred accessor that, when invoked, returns one component held by an HttpDnsRuntime's
 * serviceRegistry, chosen by the kind fixed at construction.
 */
package app.dnsclient;

import app.function.Action0;

import reflection.LambdaBase;

public final class ComponentGetter extends LambdaBase implements Action0
{
    public final int kind;
    public final HttpDnsRuntime owner;
    
    public ComponentGetter(final HttpDnsRuntime owner, final int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }
    
    @Override
    public final Object invoke() {
        final int kind = this.kind;
        final HttpDnsRuntime owner = this.owner;
        // Kind 0 returns field f and kind 1 returns d; every other kind, such as the 2 used for
        // prefs, returns e.
        switch (kind) {
            default: {
                return owner.serviceRegistry.e;
            }
            case 0: {
                return owner.serviceRegistry.f;
            }
            case 1: {
                return owner.serviceRegistry.d;
            }
        }
    }
}
