/*
 * Storage contract for app ids and per-app configuration. RemoteTrackCommonDao implements it by
 * calling a content provider.
 */
package track.storage;

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig;
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds;

public interface TrackCommonDao {
    void saveAppIds(AppIds appIds);

    Long[] queryAppIds();

    void saveCustomHead(AppConfig appConfig);

    void saveAppConfig(AppConfig appConfig);

    AppConfig queryAppConfig(long appId);
}
