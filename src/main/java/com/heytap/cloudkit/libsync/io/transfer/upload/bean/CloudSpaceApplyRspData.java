package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.netrequest.bean.CalraDexRoute;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceApply;

import java.util.List;

/**
 * Data of the applyPackSpace answer: the space granted, the files it was granted for, and the
 * user's I/O route and slice rule when the server sends them.
 */
@Keep
public class CloudSpaceApplyRspData {
    public CloudSpaceApply spaceApply;
    public List<CloudApplySucFile> applySucFiles;
    public CalraDexRoute userRoute;
    public CloudSliceRule sliceRule;
}
