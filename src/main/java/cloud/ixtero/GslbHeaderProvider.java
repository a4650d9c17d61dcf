/*
 * Supplies one fixed header, GSLB-OKHTTP, with a constant value for every URL; the url argument is
 * never read.
 */
package cloud.ixtero;

import java.util.Map;

import maps.ContinuationKt;

import common.util.ValuePair;

import dns.HeaderSource;

public final class GslbHeaderProvider implements HeaderSource {
    @Override
    public final Map getHeaders(String url) {
        ValuePair pair = new ValuePair("GSLB-OKHTTP", "dns/4.9.3.6");
        return ContinuationKt.mapOf(pair);
    }
}
