/*
 * Stand-in for the cloud kit's API server (the host that CloudAppUtils.buildApiBaseUrl names), speaking the protocol
 * of the SDK's interceptors in cloud/landevex:
 * - a body sealed for the server (CloudDispatchInterceptor's encryption: base64 RSA-OAEP(AES key) "." base64
 *   RSA-OAEP(IV) "." base64 AES/CTR(JSON)) is opened with this server's own RSA key; a body it can't open (sealed with
 *   another key, or empty because the client has none) gets HTTP 222 with the server's public key in base64 X.509,
 *   which the client stores and retries with. The answer is sealed back with the request's AES key and IV
 *   (RespDecryptInterceptor), gzip bodies are read (GzipInterceptor);
 * - POST /basic/unicorn/sdk/v1/init hands out a session ("schr", the data of the answer); every other call whose
 *   CLOUD-KIT-SCHR header names no session it handed out is answered with code 428 (InitRetryInterceptor inits again);
 * - POST /basic/unicorn/sdk/v1/config (no session needed) answers this server's configuration (CloudServerConfig);
 * - POST /switch/ocloud_switch/v1/private/set keeps the user's switches (plain JSON: the method is not encrypted);
 * - /ods/{module}/v1/{dataType}/records/*: the metadata records, in MetaDataRecords.
 * The user is the account id the SDK sends (CLOUD-KIT-ID-UID). Answers are CloudBaseResponse JSON {code, errmsg, data}.
 */
package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CloudKitEndpoints {
    /** One call as the endpoint sees it: the user, the path's segments and the opened JSON body. */
    interface Endpoint {
        JsonObject answer(String user, String[] path, JsonObject body);
    }

    private final KeyPair keyPair;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, JsonObject>> switches = new ConcurrentHashMap<>();
    /**
     * The configuration this server hands the SDK, in CloudServerConfig's JSON keys: empty (the SDK's defaults) unless
     * the run puts values in, e.g. config.addProperty("minUploadCount", 1).
     */
    public final JsonObject config = new JsonObject();
    /** The metadata records kept per user and module. */
    public final MetaDataRecords records = new MetaDataRecords();

    CloudKitEndpoints(HttpServer server) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        server.createContext("/basic/unicorn/sdk/v1/init", exchange -> handle(exchange, true, false, this::init));
        server.createContext("/basic/unicorn/sdk/v1/config", exchange -> handle(exchange, true, false,
                (user, path, body) -> MetaDataRecords.response(200, null, config)));
        server.createContext("/switch/ocloud_switch/v1/private/set", exchange -> handle(exchange, false, true, this::setSwitch));
        server.createContext("/ods/", exchange -> handle(exchange, true, true, records::answer));
    }

    /** The switches the user's devices reported, by name: {switchName, switchState, switchUpdateTime}. */
    public Map<String, JsonObject> switches(String user) {
        return switches.getOrDefault(user, Map.of());
    }

    /** Forgets every session, as a server restart does: the next call of each client is answered 428. */
    public void dropSessions() {
        sessions.clear();
    }

    private JsonObject init(String user, String[] path, JsonObject body) {
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        return MetaDataRecords.response(200, null, session);
    }

    private JsonObject setSwitch(String user, String[] path, JsonObject body) {
        Map<String, JsonObject> states = switches.computeIfAbsent(user, key -> new ConcurrentHashMap<>());
        for (JsonElement element : body.getAsJsonArray("switchList")) {
            JsonObject state = element.getAsJsonObject();
            JsonObject known = states.get(state.get("switchName").getAsString());
            if (known == null || known.get("switchUpdateTime").getAsLong() <= state.get("switchUpdateTime").getAsLong()) {
                states.put(state.get("switchName").getAsString(), state);
            }
        }
        return MetaDataRecords.response(200, null, new JsonObject());
    }

    void handle(HttpExchange exchange, boolean sealed, boolean needsSession, Endpoint endpoint) throws IOException {
        try {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(new ByteArrayInputStream(in.readAllBytes()));
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            byte[] aesKey = null;
            byte[] aesIv = null;
            if (sealed) {
                try {
                    String[] parts = text.split("\\.", -1);
                    Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
                    rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                    aesKey = rsa.doFinal(Base64.getDecoder().decode(parts[0]));
                    aesIv = rsa.doFinal(Base64.getDecoder().decode(parts[1]));
                    text = new String(aes(Cipher.DECRYPT_MODE, aesKey, aesIv, Base64.getDecoder().decode(parts[2])),
                            StandardCharsets.UTF_8);
                } catch (GeneralSecurityException | RuntimeException e) {
                    send(exchange, 222, Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
                    return;
                }
            }
            JsonObject answer;
            if (needsSession && !sessions.contains(String.valueOf(exchange.getRequestHeaders().getFirst("CLOUD-KIT-SCHR")))) {
                answer = MetaDataRecords.response(428, "no session, init first", null);
            } else {
                JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                answer = endpoint.answer(exchange.getRequestHeaders().getFirst("CLOUD-KIT-ID-UID"),
                        exchange.getRequestURI().getPath().substring(1).split("/"),
                        body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            }
            String json = answer.toString();
            send(exchange, 200, aesKey == null ? json : Base64.getEncoder().encodeToString(
                    aes(Cipher.ENCRYPT_MODE, aesKey, aesIv, json.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException | RuntimeException e) {
            send(exchange, 400, String.valueOf(e));
        }
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
