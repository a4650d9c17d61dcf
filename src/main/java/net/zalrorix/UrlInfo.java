/*
 * Immutable holder for the parts of a URL together with the full url text. Equality and hashing
 * cover all nine fields, and toString prints each of them.
 */
package net.zalrorix;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class UrlInfo {
    public final String scheme;
    public final String username;
    public final String password;
    public final String host;
    /**
     * Compared numerically and added to the hash as its own value, with no null check needed.
     */
    public final int port;
    /**
     * Raw List compared through its own equals, so for standard list types the segment order
     * matters.
     */
    public final List pathSegments;
    public final String query;
    public final String fragment;
    /**
     * The full text is stored next to the parts and compared too, so identical parts with
     * different url strings are not equal.
     */
    public final String url;

    public UrlInfo(
            String scheme,
            String username,
            String password,
            String host,
            int port,
            List pathSegments,
            String query,
            String fragment,
            String url
    ) {
        this.scheme = scheme;
        this.username = username;
        this.password = password;
        this.host = host;
        this.port = port;
        this.pathSegments = pathSegments;
        this.query = query;
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UrlInfo) {
                UrlInfo info = (UrlInfo) other;
                // Strings and the list go through Intrinsics.areEqual, which treats two nulls as
                // equal and otherwise calls equals.
                if (Intrinsics.areEqual(scheme, info.scheme)
                        && Intrinsics.areEqual(username, info.username)
                        && Intrinsics.areEqual(password, info.password)
                        && Intrinsics.areEqual(host, info.host)
                        && port == info.port
                        && Intrinsics.areEqual(pathSegments, info.pathSegments)
                        && Intrinsics.areEqual(query, info.query)
                        && Intrinsics.areEqual(fragment, info.fragment)
                        && Intrinsics.areEqual(url, info.url)) {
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
        int schemeHash = scheme != null ? scheme.hashCode() : 0;
        int usernameHash = username != null ? username.hashCode() : 0;
        int passwordHash = password != null ? password.hashCode() : 0;
        int hostHash = host != null ? host.hashCode() : 0;
        int pathSegmentsHash = pathSegments != null ? pathSegments.hashCode() : 0;
        int queryHash = query != null ? query.hashCode() : 0;
        int fragmentHash = fragment != null ? fragment.hashCode() : 0;
        int urlHash = url != null ? url.hashCode() : 0;
        // Folds the fields in equals order, each step multiplying by 31 and adding the next hash;
        // with every other field null the result is port * 31^4, wrapping on int overflow.
        return (((((((schemeHash * 31 + usernameHash) * 31 + passwordHash) * 31 + hostHash) * 31 + port) * 31
                + pathSegmentsHash) * 31 + queryHash) * 31 + fragmentHash) * 31 + urlHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UrlInfo(scheme=")
                .append(scheme)
                .append(", username=")
                .append(username)
                .append(", password=")
                .append(password)
                .append(", host=")
                .append(host)
                .append(", port=")
                .append(port)
                .append(", pathSegments=")
                .append(pathSegments)
                .append(", query=")
                .append(query)
                .append(", fragment=")
                .append(fragment)
                .append(", url=")
                .append(url)
                .append(")");

        return sb.toString();
    }
}
