/*
 * Pairs an OkHttp request with its response in one immutable holder, with no null check on either.
 */
package net.rentarex;

import okhttp3.Request;
import okhttp3.Response;

public final class HttpExchange {
    public final Request request;
    public final Response response;

    public HttpExchange(Request request, Response response) {
        this.request = request;
        this.response = response;
    }
}
