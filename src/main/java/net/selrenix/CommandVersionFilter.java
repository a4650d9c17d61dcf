/*
 * Kotlin function object that accepts a CommandInfo when its cmd equals the stored cmd and its
 * version is at most maxVersion.
 */
package net.selrenix;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class CommandVersionFilter extends Lambda implements Function1 {
    public final int variant;
    public final int cmd;
    public final long maxVersion;

    public CommandVersionFilter(int cmd, long maxVersion, int variant) {
        super(1);
        this.variant = variant;
        this.cmd = cmd;
        this.maxVersion = maxVersion;
    }

    public final boolean matches(CommandInfo it) {
        // Every variant runs the same test. With cmd 3 and maxVersion 5, (3, 5) passes, (3, 6)
        // fails on version and (4, 1) fails on cmd. A null argument throws from
        // checkNotNullParameter.
        switch (variant) {
            case 0:
                Intrinsics.checkNotNullParameter(it, "it");
                return it.cmd != cmd || it.version > maxVersion ? false : true;
            case 1:
                Intrinsics.checkNotNullParameter(it, "it");
                return it.cmd != cmd || it.version > maxVersion ? false : true;
            default:
                Intrinsics.checkNotNullParameter(it, "it");
                return it.cmd != cmd || it.version > maxVersion ? false : true;
        }
    }

    /**
     * Boxes the result as a Boolean for Function1 callers; an argument that is not a CommandInfo
     * fails the cast.
     */
    public final Object invoke(Object p1) {
        switch (variant) {
            case 0:
                return matches((CommandInfo) p1);
            case 1:
                return matches((CommandInfo) p1);
            default:
                return matches((CommandInfo) p1);
        }
    }
}
