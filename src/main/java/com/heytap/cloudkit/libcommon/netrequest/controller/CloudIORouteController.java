package com.heytap.cloudkit.libcommon.netrequest.controller;

import app.cloud.route.CalraDexRouteController;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CalraDexRoute;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.security.SecureRandom;
import java.util.List;

/**
 * The readable net layer's view of the I/O routes that the built CalraDexRouteController caches (the other calls
 * of the readable interceptors go to that class directly).
 */
public class CloudIORouteController {
    private static final String TAG = "CloudIORouteController";

    private CloudIORouteController() {
    }

    /**
     * One of the user route's addresses, picked at random; "" when the module has no route or no address.
     */
    public static String getHttpRandomHost(String module, CloudDataType cloudDataType) {
        CalraDexRoute route = (CalraDexRoute) CalraDexRouteController.routeCache.get(module + "_" + cloudDataType.getType());
        if (route == null) {
            AldaTorLogUtil.e(TAG, "getHttpRandomHost cloudUserRoute is empty");
            return "";
        }
        List<String> address = route.getAddress();
        if (address == null || address.isEmpty()) {
            AldaTorLogUtil.e(TAG, "getHttpRandomHost addressList is empty");
            return "";
        }
        String randomHost = address.get(new SecureRandom().nextInt(address.size()));
        AldaTorLogUtil.i(TAG, "getHttpRandomHost address:" + randomHost);
        return randomHost;
    }
}
