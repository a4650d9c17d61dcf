/*
 * Lists network conditions with int codes: 1 for any network, 2 for Wi-Fi.
 */
package app.session;

public enum NetworkType {
    NET_TYPE_ALL_NET(1),
    NET_TYPE_WIFI(2);

    public final int code;

    NetworkType(int code) {
        this.code = code;
    }
}
