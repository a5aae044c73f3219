/*
 * Stand-in for the bank's server (stubs/, not the bank's code), on this machine: the Common API
 * (settings XML for the app's launch, user-activity log posts) and the mobile site (answers 200,
 * serves the files in stubs/server/files). AppData is checked by decrypting it as
 * EncryptAndDecrypt encrypts it.
 */
package com.tornetia.mobilebanking.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BankServer {
    /** the key and IV that the app encrypts AppData with */
    private static final String KEY = "REPLACE_WITH_KEY";
    private static final String IV = "REPLACE_WITH_IV_";
    private static final String LOG_METHOD = "LogUserActivityFromDownloadableApp";

    private final HttpServer server;
    private final File folder;
    /** the decrypted AppData of each settings request */
    public final List<String> settingsRequests = Collections.synchronizedList(new ArrayList<>());
    /** the body of each user-activity post */
    public final List<String> userActivities = Collections.synchronizedList(new ArrayList<>());

    /**
     * A server for the app's Common API URL and mobile site URL (one host and port), with its data
     * in folder: settings.xml and files/.
     */
    public BankServer(String commonApiUrl, String mobileUrl, File folder) throws IOException {
        URI api = URI.create(commonApiUrl);
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", api.getPort()), 0);
        server.createContext(api.getPath(), this::commonApi);
        server.createContext(URI.create(mobileUrl).getPath(), this::mobileSite);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void commonApi(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String appData = decrypt(query.get("AppData"));
        if (appData == null || !appData.matches("deviceid=[^;]+;timestamp=.+")) {
            send(exchange, 403, "text/plain", "Invalid AppData".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (LOG_METHOD.equals(query.get("MethodName"))) {
            userActivities.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            return;
        }
        settingsRequests.add(appData);
        send(exchange, 200, "text/xml; charset=utf-8", Files.readAllBytes(new File(folder, "settings.xml").toPath()));
    }

    private void mobileSite(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int files = path.indexOf("/files/");
        if (files < 0) {
            send(exchange, 200, "text/html", "<html><body>Mobile banking</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File base = new File(folder, "files").getCanonicalFile();
        File file = new File(base, path.substring(files + "/files/".length())).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator) || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    // AppData may come unencoded, its '+' read as a space
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).replace(' ', '+'));
                }
            }
        }
        return params;
    }

    /** The AppData text, or null when it is missing or does not decrypt. */
    static String decrypt(String appData) {
        if (appData == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(appData)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
