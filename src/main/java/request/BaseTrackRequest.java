/*
 * Wraps an HttpRequest and turns its url and params into a URL that subclasses send.
 */
package request;

import stdlib.StringsKt;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import app.net.Logger2;
import app.net.LoggerHolder;

import model.HttpRequest;

public abstract class BaseTrackRequest {
    public final HttpRequest request;

    public BaseTrackRequest(HttpRequest request) {
        this.request = request;
    }

    /**
     * Appends params unencoded as key=value. The first joins with ? unless the url already has
     * one, and later ones join with &. Example: url h?x=1 with params {y=2, z=3} gives
     * h?x=1&y=2&z=3. An unparsable result throws MalformedURLException.
     */
    public final URL buildUrl() throws MalformedURLException {
        StringBuilder urlBuilder = new StringBuilder(request.url);
        String separator = StringsKt.contains(request.url, "?") ? "&" : "?";
        for (Map.Entry entry : (Set<Map.Entry>) request.params.entrySet()) {
            urlBuilder.append(separator)
                    .append((String) entry.getKey())
                    .append('=')
                    .append((String) entry.getValue());
            separator = "&";
        }
        URL url = new URL(urlBuilder.toString());
        Logger2.debug(LoggerHolder.logger, "TrackUpload", "sendRequest url=[" + url + "]", null, 12);
        return url;
    }
}
