package net.rentarex;

import okhttp3.h0_2;
import okhttp3.m0_2;

/**
 * Holds a request together with its response; neither field is checked for null.
 */
public final class HttpExchange {
    public final h0_2 request;
    public final m0_2 response;

    public HttpExchange(h0_2 request, m0_2 response) {
        this.request = request;
        this.response = response;
    }
}
