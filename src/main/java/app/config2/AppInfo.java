/*
 * Immutable record of an app's id, name and version; the constructor takes name before appId.
 */
package app.config2;

public final class AppInfo {
    public final long appId;
    public final String name;
    public final String version;

    public AppInfo(String name, long appId, String version) {
        this.appId = appId;
        this.name = name;
        this.version = version;
    }
}
