/*
 * Mutable result record with a return code, a message, a version, an entry list and three flags. A
 * new instance starts with ret -1, msg null, version 0, an empty ArrayList and all flags false.
 * equals and hashCode cover all seven fields, so changing a field or the list contents after
 * storing the object in a hash-based collection changes its hash.
 */
package allnet.dns;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ExtDnsResult {
    public int ret;
    public String msg;
    public int version;
    /**
     * The reference is final, but the list contents can still be changed.
     */
    public final List list;
    public boolean black;
    public boolean ecFilter;
    public boolean white;

    public ExtDnsResult() {
        ArrayList list = new ArrayList();
        this.ret = -1;
        this.msg = null;
        this.version = 0;
        this.list = list;
        this.white = false;
        this.black = false;
        this.ecFilter = false;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExtDnsResult)) {
            return false;
        }
        ExtDnsResult other = (ExtDnsResult) o;
        return this.ret == other.ret && Intrinsics.areEqual(this.msg, other.msg) && this.version == other.version
                && Intrinsics.areEqual(this.list, other.list) && this.white == other.white
                && this.black == other.black && this.ecFilter == other.ecFilter;
    }

    @Override
    public final int hashCode() {
        int result = this.ret * 31;
        // For example, ret 0, msg null and version 2 give (0*31 + 0)*31 + 2 = 2, which is then
        // multiplied by 31.
        result = ((result + (this.msg != null ? this.msg.hashCode() : 0)) * 31 + this.version) * 31;
        result = (result + (this.list != null ? this.list.hashCode() : 0)) * 31;
        result = (result + (this.white ? 1 : 0)) * 31;
        result = (result + (this.black ? 1 : 0)) * 31;
        return result + (this.ecFilter ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "ExtDnsResult(ret=" + this.ret + ", msg=" + this.msg + ", version=" + this.version + ", list=" + this.list + ", white=" + this.white + ", black=" + this.black + ", ecFilter=" + this.ecFilter + ")";
    }

}
