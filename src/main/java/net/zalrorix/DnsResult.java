/*
 * Holds the outcome of a lookup for a request: a status code, message, payload and list of
 * entries, plus links to a DNS result and an IP result. Either link can point back at this same
 * object, chosen by the mode given at construction.
 */
package net.zalrorix;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DnsResult {
    public final DnsRequest request;

    public DnsResult dnsResult;

    public DnsResult ipResult;

    public final List list;
    public final int code;
    public final String message;
    public final Object payload;

    /**
     * Any mode other than 1 or 3 keeps both links exactly as passed; mode 1 overrides the
     * dnsResult argument and mode 3 the ipResult argument.
     */
    public DnsResult(DnsRequest dnsRequest, DnsResult dnsResult, DnsResult ipResult, List list, int code, String message, Object payload, int mode) {
        this.request = dnsRequest;
        this.dnsResult = dnsResult;
        this.ipResult = ipResult;
        this.list = list;
        this.code = code;
        this.message = message;
        this.payload = payload;

        // Mode 1 makes this the DNS result, mode 3 makes this the IP result.
        switch (mode) {
            case 1: {
                this.dnsResult = this;
                break;
            }
            case 3: {
                this.ipResult = this;
                break;
            }
        }
    }

    /**
     * Never returns null: an absent list yields a fresh empty ArrayList on each call, which is not
     * stored back into the field.
     */
    public final List getList() {
        List current = this.list;
        List result;
        if (current == null) {
            result = new ArrayList();
        } else {
            result = current;
        }

        return result;
    }

    @Override
    public final String toString() {
        // A self-link prints as "self", since appending the field itself would call this toString
        // again without end.
        return "{ code:"
                + this.code
                + ", message: "
                + this.message
                + ",  list: <"
                + this.list
                + ">,dnsResult: "
                + (Intrinsics.areEqual(this.dnsResult, this) ? "self" : this.dnsResult)
                + ", ipResult: "
                + (Intrinsics.areEqual(
                this.ipResult,
                this
        ) ? "self" : this.ipResult)
                + " }";
    }
}
