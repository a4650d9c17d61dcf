package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

/**
 * Body of the route and slice rule request; the container and data type travel in the path.
 */
@Keep
public class GetRouteAndSliceRuleRequest {
}
