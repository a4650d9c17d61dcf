/* Stand-in for the phone maker's Wi-Fi framework class oplus.net.wifi.HotspotClient: a hotspot client. */
package oplus.net.wifi;

public class HotspotClient {
    public String deviceAddress;
    public String name;

    public HotspotClient(String deviceAddress, String name) {
        this.deviceAddress = deviceAddress;
        this.name = name;
    }
}
