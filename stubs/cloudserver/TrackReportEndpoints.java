/*
 * Stand-in for the cloud kit's event report server: POST /track/ocloudCommonReport/v1/public/report takes a batch
 * {"eventTrackInfoList": [{...}, ...]} of the app's pending event reports (app/tracking's DbTrackAgent), sealed and
 * in an init session like every cloud kit call (CloudKitEndpoints opens it); each report is kept, oldest first, and
 * the answer is code 200.
 */
package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackReportEndpoints {
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    TrackReportEndpoints(HttpServer server, CloudKitEndpoints cloudKit) {
        server.createContext("/track/ocloudCommonReport/v1/public/report",
                exchange -> cloudKit.handle(exchange, true, true, this::report));
    }

    /** The event reports received, oldest first: each one's fields as the app wrote them (all strings). */
    public List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    private JsonObject report(String user, String[] path, JsonObject body) {
        for (JsonElement report : body.getAsJsonArray("eventTrackInfoList")) {
            reports.add(report.getAsJsonObject());
        }
        return MetaDataRecords.response(200, null, null);
    }
}
