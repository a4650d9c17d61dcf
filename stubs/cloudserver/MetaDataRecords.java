/*
 * Stand-in for the cloud's metadata record store, behind /ods/{module}/v1/{dataType}/records/{operator|fetch|reportVersion}
 * (the SDK's CloudHostService). Records are kept per user, module, data type and zone, by sysRecordId; each write
 * takes the next sysVersion of that store. Operators (as the Wi-Fi layer sends them): create, replace,
 * resumeAndReplace (status 0), deleteAndReplace (status 1), recycleAndReplace (status 2); a deleted record stays as a
 * deleted record. A write on a record whose sysVersion is not the stored one fails with 1202 (the client fetches
 * first), one on a record the store doesn't have with 1201. A fetch answers the records changed after the client's
 * sysVersion (or after the paging token "transparent" of a full recovery), oldest first, pageSize at a time, with the
 * sysVersion to ask from next and whether more are left.
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class MetaDataRecords {
    /** How many records one fetch answers at most. */
    public volatile int pageSize = 100;
    private final Map<String, Store> stores = new ConcurrentHashMap<>();

    private static final class Store {
        long sysVersion;
        final Map<String, JsonObject> records = new TreeMap<>();
        long[] reported;
    }

    static JsonObject response(int code, String errmsg, Object data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("errmsg", errmsg);
        if (data instanceof JsonElement) {
            response.add("data", (JsonElement) data);
        } else if (data != null) {
            response.addProperty("data", data.toString());
        }
        return response;
    }

    /** The records of a user's module and zone as kept, by sysRecordId. */
    public synchronized Map<String, JsonObject> records(String user, String module, String dataType, String zone) {
        return new TreeMap<>(store(user, module, dataType, zone).records);
    }

    /** The last {sysVersion, bizTotalCount} the user's devices reported for the module and zone, or null. */
    public synchronized long[] reported(String user, String module, String dataType, String zone) {
        return store(user, module, dataType, zone).reported;
    }

    private Store store(String user, String module, String dataType, String zone) {
        return stores.computeIfAbsent(user + "/" + module + "/" + dataType + "/" + zone, key -> new Store());
    }

    synchronized JsonObject answer(String user, String[] path, JsonObject body) {
        // ods / module / v1 / dataType / records / call
        if (path.length != 6 || !"records".equals(path[4])) {
            return response(404, "unknown call " + String.join("/", path), null);
        }
        Store store = store(user, path[1], path[3], body.get("zone").getAsString());
        switch (path[5]) {
            case "operator":
                return operate(store, body.getAsJsonArray("records"));
            case "fetch":
                return fetch(store, body);
            case "reportVersion":
                store.reported = new long[]{body.get("sysVersion").getAsLong(), body.get("bizTotalCount").getAsLong()};
                return response(200, null, null);
            default:
                return response(404, "unknown call " + path[5], null);
        }
    }

    private static JsonObject operate(Store store, JsonArray records) {
        JsonArray success = new JsonArray();
        JsonArray errors = new JsonArray();
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            String id = record.get("sysRecordId").getAsString();
            String operator = record.get("operatorType").getAsString();
            JsonObject kept = store.records.get(id);
            int status;
            switch (operator) {
                case "create":
                case "replace":
                case "resumeAndReplace":
                    status = 0;
                    break;
                case "deleteAndReplace":
                    status = 1;
                    break;
                case "recycleAndReplace":
                    status = 2;
                    break;
                default:
                    errors.add(error(id, 400, "unknown operatorType " + operator));
                    continue;
            }
            if ("create".equals(operator) ? kept != null : kept == null) {
                errors.add(kept == null ? error(id, 1201, "record not found")
                        : error(id, 1202, "record exists, sysVersion " + kept.get("sysVersion").getAsLong()));
                continue;
            }
            if (kept != null && kept.get("sysVersion").getAsLong() != record.get("sysVersion").getAsLong()) {
                errors.add(error(id, 1202, "sysVersion " + record.get("sysVersion").getAsLong()
                        + " is behind " + kept.get("sysVersion").getAsLong()));
                continue;
            }
            JsonObject stored = record.deepCopy();
            stored.addProperty("sysVersion", ++store.sysVersion);
            stored.addProperty("sysStatus", status);
            stored.addProperty("sysUpdateTime", System.currentTimeMillis());
            if (!stored.has("fields") && kept != null) {
                stored.add("fields", kept.get("fields"));
            }
            store.records.put(id, stored);
            JsonObject done = new JsonObject();
            done.addProperty("sysRecordId", id);
            done.addProperty("sysVersion", store.sysVersion);
            done.addProperty("operatorType", operator);
            success.add(done);
        }
        JsonObject data = new JsonObject();
        data.add("successRecords", success);
        data.add("errorRecords", errors);
        return response(200, null, data);
    }

    private static JsonObject error(String id, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("sysRecordId", id);
        error.addProperty("errorCode", code);
        error.addProperty("errorMsg", message);
        return error;
    }

    private JsonObject fetch(Store store, JsonObject body) {
        long after = body.get("sysVersion").getAsLong();
        JsonElement transparent = body.get("transparent");
        if (transparent != null && !transparent.isJsonNull() && !transparent.getAsString().isEmpty()) {
            after = Math.max(after, Long.parseLong(transparent.getAsString()));
        }
        List<JsonObject> changed = new ArrayList<>();
        long live = 0;
        for (JsonObject record : store.records.values()) {
            if (record.get("sysVersion").getAsLong() > after) {
                changed.add(record);
            }
            if (record.get("sysStatus").getAsInt() == 0) {
                live++;
            }
        }
        changed.sort(Comparator.comparingLong(record -> record.get("sysVersion").getAsLong()));
        List<JsonObject> page = changed.subList(0, Math.min(pageSize, changed.size()));
        long next = page.isEmpty() ? after : page.get(page.size() - 1).get("sysVersion").getAsLong();
        JsonArray records = new JsonArray();
        page.forEach(records::add);
        JsonObject data = new JsonObject();
        data.addProperty("sysVersion", next);
        data.addProperty("hasMore", changed.size() > page.size());
        data.addProperty("transparent", String.valueOf(next));
        data.addProperty("totalCount", live);
        data.addProperty("remainderCount", changed.size() - page.size());
        data.add("records", records);
        return response(200, null, data);
    }
}
