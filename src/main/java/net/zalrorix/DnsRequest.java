/*
 * Describes one lookup request as an id, a lookup key and a url, plus a mutable retry flag and an
 * extras map. Equality, hashing and the text form all read id, dnsIndex, url and isHttpRetry, so
 * extras never decide whether two requests match.
 */
package net.zalrorix;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;
import net.zaldavio.DnsLookupKey;

public final class DnsRequest {
    public final String id;
    public final DnsLookupKey dnsIndex;
    public final String url;
    /**
     * Mutable yet part of equals and hashCode, so flipping it while the request sits in a
     * hash-based collection leaves it under the wrong bucket.
     */
    public boolean isHttpRetry;
    /**
     * Insertion-ordered extra data, left out of equals, hashCode and toString.
     */
    public final LinkedHashMap extras;

    public DnsRequest(
            DnsLookupKey dnsIndex,
            String url
    ) {
        // The constructor always sets an empty id, so requests built here differ only by dnsIndex,
        // url and isHttpRetry.
        this.id = "";
        this.dnsIndex = dnsIndex;
        this.url = url;
        this.isHttpRetry = false;
        this.extras = new LinkedHashMap();
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DnsRequest) {
                DnsRequest request = (DnsRequest) other;
                if (Intrinsics.areEqual(id, request.id)
                        && Intrinsics.areEqual(dnsIndex, request.dnsIndex)
                        && Intrinsics.areEqual(url, request.url)
                        && isHttpRetry == request.isHttpRetry) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int idHash = id != null ? id.hashCode() : 0;
        int indexHash = dnsIndex != null ? dnsIndex.hashCode() : 0;
        int urlHash = url != null ? url.hashCode() : 0;
        // The flag adds 1 or 0 as the last step of the 31-multiplier chain, so two requests
        // differing only in isHttpRetry hash exactly one apart.
        byte retryHash = isHttpRetry ? (byte) 1 : (byte) 0;
        return (
                (
                        (
                                (
                                        (idHash * 31) + indexHash) * 31
                        ) + urlHash) * 31
        ) + retryHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DnsRequest(id=")
                .append(id)
                .append(", dnsIndex=")
                .append(dnsIndex)
                .append(", url=")
                .append(url)
                .append(", isHttpRetry=")
                .append(isHttpRetry)
                .append(")");

        return sb.toString();
    }
}
