/*
 * Holds a command number, its version and an argument list as a value. Two instances are equal
 * when all three match, with the lists compared by their own equals and null args allowed.
 */
package net.selrenix;

import androidx.annotation.NonNull;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CommandInfo {
    public final int cmd;
    public final long version;
    public final List args;

    public CommandInfo(int cmd, long version, List args) {
        this.cmd = cmd;
        this.version = version;
        this.args = args;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CommandInfo) {
                CommandInfo other = (CommandInfo) o;
                return cmd == other.cmd && version == other.version && Intrinsics.areEqual(args, other.args);
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the three fields with the usual 31 multiplier, using 0 for null args, so equal
        // instances give equal hashes.
        int result = Integer.hashCode(cmd);
        result = 31 * result + Long.hashCode(version);
        result = 31 * result + (args != null ? args.hashCode() : 0);
        return result;
    }

    @NonNull
    @Override
    public final String toString() {
        return "CommandInfo(cmd=" + cmd + ", version=" + version + ", args=" + args + ")";
    }
}
