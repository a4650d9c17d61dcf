package hooks;

import com.heytap.okhttp.extension.CallbackLambda;

/**
 * Told the url of each response and a function that reads one of its headers by name.
 */
public interface ConfigHeaderListener {
    void onConfigHeader(String url, CallbackLambda headers);
}
