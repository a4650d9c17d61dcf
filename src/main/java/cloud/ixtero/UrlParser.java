/*
 * Checks whether a string is an IP literal and breaks a URL into its parts with Android's Uri.
 * isIp needs the whole string to match the pattern. parse copies each Uri component into a UrlInfo
 * and yields null when parsing throws.
 */
package cloud.ixtero;

import android.net.Uri;

import java.util.List;
import java.util.regex.Pattern;

import net.zalrorix.UrlInfo;

import dns.UrlAnalyzer;

public final class UrlParser implements UrlAnalyzer {

    // matches IPv6-style or dotted numeric host literals
    public final Pattern ipPattern;

    public UrlParser() {
        Pattern ipPattern = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
        this.ipPattern = ipPattern;
    }

    @Override
    public final boolean isIp(String key) {
        boolean result = this.ipPattern.matcher(key).matches();
        return result;
    }

    @Override
    public final UrlInfo parse(String key) {
        UrlInfo urlInfo;
        try {
            Uri uri = Uri.parse(key);
            String scheme = uri.getScheme();
            String userInfo = uri.getUserInfo();
            String authority = uri.getAuthority();
            String host = uri.getHost();
            int port = uri.getPort();
            List<String> pathSegments = uri.getPathSegments();
            String query = uri.getQuery();
            String fragment = uri.getFragment();
            String uriString = uri.toString();
            urlInfo = new UrlInfo(scheme, userInfo, authority, host, port, pathSegments, query, fragment, uriString);
            return urlInfo;
        } catch (Exception e) {
            urlInfo = null;
        }
        return urlInfo;
    }
}
