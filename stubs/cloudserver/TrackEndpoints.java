/*
 * Stand-in for the track SDK's upload server: POST /v3_1/track/<appId> takes a batch of events, POST
 * /v3/balance/<appId> the per-minute balance counts. A body is gzipped JSON, AES/CBC-encrypted under the app's
 * secret (events) or key (balance) with the hex IV of the query's "iv"; event batches are signed ("sign", SHA-256
 * of the sorted query, the body and the secret). What decodes is kept per app and answered {"code":200}; an
 * unknown app, a bad sign or a body that doesn't decode gets HTTP 400.
 */
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TrackEndpoints {
    private final Map<Long, String[]> credentials = new ConcurrentHashMap<>();
    private final Map<Long, List<JSONObject>> events = new ConcurrentHashMap<>();
    private final Map<Long, List<JSONObject>> balances = new ConcurrentHashMap<>();

    TrackEndpoints(HttpServer server) {
        server.createContext("/v3_1/track/", exchange -> handle(exchange, true));
        server.createContext("/v3/balance/", exchange -> handle(exchange, false));
    }

    /** Lets the server read the uploads of an app: its key and secret, as the app was given them. */
    public void register(long appId, String appKey, String appSecret) {
        credentials.put(appId, new String[]{appKey, appSecret});
    }

    /** The events received from the app, oldest first. */
    public List<JSONObject> events(long appId) {
        return new ArrayList<>(events.getOrDefault(appId, new ArrayList<>()));
    }

    /** The balance bodies received from the app, oldest first. */
    public List<JSONObject> balances(long appId) {
        return new ArrayList<>(balances.getOrDefault(appId, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange, boolean isTrack) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new TreeMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        byte[] body = readAll(exchange.getRequestBody());
        String error;
        try {
            long appId = Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
            String[] keys = credentials.get(appId);
            if (keys == null) {
                error = "unknown app " + appId;
            } else if (isTrack && !sign(query, body, keys[1]).equals(query.get("sign"))) {
                error = "bad sign";
            } else {
                String json = decrypt(body, isTrack ? keys[1] : keys[0], query.get("iv"));
                if (isTrack) {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        events.computeIfAbsent(appId, id -> new ArrayList<>()).add(array.getJSONObject(i));
                    }
                } else {
                    balances.computeIfAbsent(appId, id -> new ArrayList<>()).add(new JSONObject(json));
                }
                error = null;
            }
        } catch (Exception e) {
            error = e.toString();
        }
        byte[] reply = (error == null ? "{\"code\":200}" : "{\"code\":400,\"msg\":" + JSONObject.quote(error) + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(error == null ? 200 : 400, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String sign(Map<String, String> query, byte[] body, String secret) throws Exception {
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (!entry.getKey().equals("sign")) {
                signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(signed.toString().getBytes(StandardCharsets.UTF_8));
        digest.update(body);
        return hex(digest.digest(secret.getBytes(StandardCharsets.UTF_8)));
    }

    /** The key is the secret's first 16 UTF-8 bytes, after 16 '=' when it has 16 chars or fewer. */
    private static String decrypt(byte[] body, String secret, String ivHex) throws Exception {
        String keyText = secret.length() <= 16 ? secret + "================" : secret;
        byte[] key = new byte[16];
        byte[] keyBytes = keyText.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(keyBytes, 0, key, 0, Math.min(16, keyBytes.length));
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = (byte) Integer.parseInt(ivHex.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(cipher.doFinal(body)))), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
