/*
 * Request kinds, each given a numeric code and a text label; the constructor keeps only the label.
 */
package net.zalrorix;

public enum RequestType {
    TYPE_LOCAL(0, "local"),
    TYPE_HTTP(1, "http"),
    TYPE_HTTP_ALLNET(2, "http_allnet"),
    TYPE_DIRECT_IP(3, "direct_ip");

    public final String label;

    RequestType(int code, String label) {
        this.label = label;
    }
}
