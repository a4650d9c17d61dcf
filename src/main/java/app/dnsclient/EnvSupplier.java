/*
 * Supplies values that depend on a t3 env, with the kind fixed at construction. Kinds 0 to 2
 * return a host string through hostForEnv, and any other kind returns a string list.
 */
package app.dnsclient;

import androidx.appcompat.widget.t3;

import app.cursor.CloudUtils;
import app.function.Action0;

import common.text.StringsKt;

import java.util.ArrayList;

import reflection.LambdaBase;

public final class EnvSupplier extends LambdaBase implements Action0
{
    public final int kind;
    public final t3 env;
    
    public EnvSupplier(final t3 env, final int kind) {
        super(0);
        this.kind = kind;
        this.env = env;
    }
    
    /**
     * Kinds 0 and 1 both ask AutojoinStateCallback.defaultHost; any other kind, including the 2
     * that invoke routes here, gets alternateHost.
     */
    public final String hostForEnv() {
        final int kind = this.kind;
        final t3 env = this.env;
        switch (kind) {
            default: {
                return AutojoinStateCallback.alternateHost(env);
            }
            case 0: {
                return AutojoinStateCallback.defaultHost(env);
            }
            case 1: {
                return AutojoinStateCallback.defaultHost(env);
            }
        }
    }
    
    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                final int mode = AutojoinStateCallback.MODE;
                final t3 env = this.env;
                CloudUtils.requireNonNullParam(env, "env");
                // The list is split only when both env.b and env.a are true; otherwise, or if the
                // split throws, a new empty ArrayList is returned.
                if (env.b) {
                    if (env.a) {
                        try {
                            return StringsKt.split("", new String[] { "," });
                        }
                        catch (Throwable t) {}
                    }
                }
                return new ArrayList();
            }
            case 2: {
                return this.hostForEnv();
            }
            case 1: {
                return this.hostForEnv();
            }
            case 0: {
                return this.hostForEnv();
            }
        }
    }
}
