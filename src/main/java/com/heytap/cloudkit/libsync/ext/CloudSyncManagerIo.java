package com.heytap.cloudkit.libsync.ext;

import android.text.TextUtils;

import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.HashMap;
import java.util.Map;

import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * The member of CloudSyncManager that hands out a thumbnail download call over the I/O client (the
 * built one of the readable net layer, CloudHostMgr.getCalraDexHostService; the per-file client of
 * CloudAppUtils stays out of the build). Kept beside CloudSyncManager; nothing calls it.
 */
abstract class CloudSyncManagerIo {
    /**
     * No null checks: mainFile and cloudDataType must be non-null. The share header is added only
     * when the file carries share info; otherwise no extra headers are sent.
     */
    public Call<ResponseBody> getThumbDownloadCall(CalraDexFile mainFile, CloudDataType cloudDataType) {
        Map<String, String> callHeader = new HashMap<>();
        if (!TextUtils.isEmpty(mainFile.getShareInfo())) {
            callHeader.put("CLOUD-KIT-OOS-SHARE", mainFile.getShareInfo());
        }
        return CloudHostMgr.getCalraDexHostService(CloudHostService.class).downloadThumbFile(mainFile.getModule(), cloudDataType.getType(), mainFile.getCloudId(), callHeader, mainFile.getCloudThumbInfo());
    }
}
