package net.quatavia;

import java.util.List;

import net.zalrorix.DnsRequest;
import net.zalrorix.DnsResult;

/**
 * The DNS interceptor chain: proceed hands the request to the interceptor at index, with the chain
 * that continues after it, so the last interceptor sees index equal to the list's size.
 */
public final class Chain2 {
    public final List interceptors;
    public final DnsRequest request;
    public final int index;

    public Chain2(List interceptors, DnsRequest request, int index) {
        this.interceptors = interceptors;
        this.request = request;
        this.index = index;
    }

    public final DnsResult proceed(DnsRequest request) {
        Interceptor interceptor = (Interceptor) interceptors.get(index);
        return interceptor.intercept(new Chain2(interceptors, request, index + 1));
    }
}
