/*
 * Holds an environment and an options map, and stores as components a lazy built from an s0_2 of
 * kind 3 that receives this instance.
 */
package app.dnsclient;

import androidx.appcompat.widget.t3;
import androidx.lifecycle.s0_2;

import app.anim.ArrayMap2;
import app.support.SupportUtils;

import common.util.SynchronizedLazy;

public final class DnsSetup
{
    public final t3 env;
    public final ArrayMap2 options;
    public final SynchronizedLazy components;
    
    public DnsSetup(final t3 env, final ArrayMap2 options) {
        this.env = env;
        this.options = options;
        this.components = SupportUtils.createLazy(new s0_2(this, 3));
    }
}
