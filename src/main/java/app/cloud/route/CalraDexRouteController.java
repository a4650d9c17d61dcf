/*
 * Caches per-module cloud routes and per-type mgc values that later requests read.
 * refreshRouteAndSliceRule fetches a route and slice rule from the server, passes the slice rule
 * to the sliceRuleRefresh consumer and stores the route through setUserRoute. buildPayloadConfig
 * then reads the stored route back to get its payload key and data. Both caches are static
 * concurrent maps, and route writes and payload reads also lock on the class. A route must be
 * stored for a module and type before buildPayloadConfig returns non-empty values.
 */
package app.cloud.route;

import android.text.TextUtils;
import android.util.Pair;

import aldator.logging.CloudLog;
import app.cursor.CloudAppUtils;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CalraDexRoute;
import com.heytap.cloudkit.libcommon.netrequest.bean.CalraDexRouteData;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.GetRouteAndSliceRuleRequest;

import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public abstract class CalraDexRouteController {
    // key:moduleID_cloudDataType / value:CalraDexRoute
    public static final ConcurrentHashMap routeCache = new ConcurrentHashMap();
    /**
     * Keyed by the CloudDataType object itself, unlike routeCache, so one mgc is shared by every
     * module of that type.
     */
    public static final ConcurrentHashMap mgcByType = new ConcurrentHashMap();

    public static String getMgc(CloudDataType cloudDataType) {
        // A type that was never set yields the empty string rather than null; the empty case is
        // logged but still returned, so callers must check for it.
        String str = (String) mgcByType.getOrDefault(cloudDataType, "");
        if (TextUtils.isEmpty(str)) {
            CloudLog.error("CalraDexRouteController", "getMgc is empty");
        }
        return str;
    }

    /**
     * Keeps the mgc a successful response carried for its data type; the I/O headers send it back.
     */
    public static void setMgc(CloudDataType cloudDataType, String mgc) {
        mgcByType.put(cloudDataType, mgc);
    }

    /**
     * Saves the slice rule a route refresh brings (CalraDexManager sets it at init).
     */
    public static Consumer<CloudSliceRule> sliceRuleRefresh = null;

    /**
     * Returns (payloadDek, payloadData) in that order, key first and data second, for the route
     * cached under module id str and the type. With no route cached, both are empty strings; each
     * empty value is logged but nothing throws. For module "m1" and a type whose getType() gives
     * t, the lookup key is "m1_" followed by t.
     */
    public static synchronized Pair<String, String> buildPayloadConfig(CloudDataType cloudDataType, String str) {
        String payloadData;
        String payloadDek;
        CalraDexRoute calraDexRoute = (CalraDexRoute) routeCache.get(str + "_" + cloudDataType.getType());
        if (calraDexRoute != null) {
            payloadData = calraDexRoute.getPayloadData();
        } else {
            payloadData = "";
        }

        if (TextUtils.isEmpty(payloadData)) {
            CloudLog.error("CalraDexRouteController", "getPayloadData error payloadData is empty");
        }

        if(calraDexRoute != null) {
            payloadDek = calraDexRoute.getPayloadDek();
        } else {
            payloadDek = "";
        }

        if (TextUtils.isEmpty(payloadDek)) {
            CloudLog.error("CalraDexRouteController", "getPayloadDek error payloadDek is empty");
        }

        return new Pair<>(payloadDek, payloadData);
    }

    /**
     * Fetches the route and slice rule for module str and the type in one synchronous request.
     * Only a 200 response updates state; any other code is returned untouched for the caller to
     * inspect. Any exception, including a 200 response whose data is null, is caught and turned
     * into a response with code -4 and the message in errmsg.
     */
    public static CloudBaseResponse refreshRouteAndSliceRule(CloudDataType cloudDataType, String str) {
        try {
            CloudBaseResponse execute = CloudHttpProxy.execute(((CloudCommonService) CloudAppUtils.getCloudService(CloudCommonService.class)).getRouteAndSliceRule(str, cloudDataType.getType(), new GetRouteAndSliceRuleRequest()));
            if (200 == execute.code) {
                CalraDexRouteData calraDexRouteData = (CalraDexRouteData) execute.data;
                CloudSliceRule cloudSliceRule = calraDexRouteData.sliceRule;
                Consumer<CloudSliceRule> cloudSliceRuleRefresh;
                // The slice rule is applied only when both the rule and the consumer exist. If the
                // consumer is missing, the rule is dropped and only logged, so sliceRuleRefresh
                // must be set before the first refresh.
                if (cloudSliceRule != null && (cloudSliceRuleRefresh = sliceRuleRefresh) != null) {
                    cloudSliceRuleRefresh.accept(cloudSliceRule);
                } else {
                    CloudLog.error("CalraDexRouteController", "refreshUserRouterAndSliceRule refresh fail, cloudSliceRule:" + calraDexRouteData.sliceRule + " cloudSliceRuleRefresh:" + sliceRuleRefresh);
                }
                CalraDexRoute calraDexRoute = calraDexRouteData.userRoute;
                // The route is stored regardless of the slice-rule outcome, so one can succeed
                // while the other is missing.
                if (calraDexRoute != null) {
                    setUserRoute(str, cloudDataType, calraDexRoute, "refreshUserRouterAndSliceRule");
                } else {
                    CloudLog.error("CalraDexRouteController", "refreshUserRouterAndSliceRule cloudUserRoute == null");
                }
            }
            return execute;
        } catch (Exception e) {
            CloudLog.error("CalraDexRouteController", "refreshUserRouterAndSliceRule exception " + e.getMessage());
            CloudBaseResponse cloudBaseResponse = new CloudBaseResponse();
            cloudBaseResponse.code = -4;
            cloudBaseResponse.errmsg = "refreshUserRouterAndSliceRule is exception msg:" + e.getMessage();
            return cloudBaseResponse;
        }
    }

    /**
     * Stores the route under module str plus type, replacing any earlier one; str2 only labels the
     * log. An empty module id is rejected before anything is written. The route must be non-null,
     * because ConcurrentHashMap rejects null values and the payload fields are read right after.
     */
    public static synchronized void setUserRoute(String str, CloudDataType cloudDataType, CalraDexRoute calraDexRoute, String str2) {
        if (TextUtils.isEmpty(str)) {
            CloudLog.error("CalraDexRouteController", "setCloudUserRoute module is null");
            return;
        }
        CloudLog.info("CalraDexRouteController", "setCloudUserRoute module" + str + ",cloudDataType:" + cloudDataType + ", sourceFrom:" + str2 + " setCloudUserRoute:" + calraDexRoute);
        routeCache.put(str + "_" + cloudDataType.getType(), calraDexRoute);
        // Empty payload fields are logged, but the route stays cached, so buildPayloadConfig will
        // later return the same empty values.
        if (TextUtils.isEmpty(calraDexRoute.getPayloadData())) {
            CloudLog.error("CalraDexRouteController", "setCloudUserRoute payloadData is empty");
        }
        if (TextUtils.isEmpty(calraDexRoute.getPayloadDek())) {
            CloudLog.error("CalraDexRouteController", "setCloudUserRoute payloadDek is empty");
        }
    }
}
