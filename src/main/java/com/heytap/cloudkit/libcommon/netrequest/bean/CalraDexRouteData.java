package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;

/**
 * Answer of the route and slice rule request: the user's I/O route and the slicing rule.
 */
@Keep
public class CalraDexRouteData {
    public CalraDexRoute userRoute;
    public CloudSliceRule sliceRule;
}
