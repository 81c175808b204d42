/* Stand-in for the OneSDK server, which can't be had here: login, game-coin deduction and events. */
package com.brimemex.onesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens at the address the channel's settings give. Login succeeds for a non-empty channel uid
 * and token. A deduction answers token_invalide for an empty token, deducts and answers success
 * when the user's balance covers the coin amount, and otherwise answers the balance. Balances start
 * at 0; only a test's own call sets one. Events are written to standard output.
 */
public class OneSDKServer implements HttpHandler {
    private static final String SETTINGS = "src/main/assets/onesdk_channel.properties";

    private final HttpServer mServer;
    private final Map<String, BigDecimal> mBalances = new ConcurrentHashMap<>();
    /** The last request each path got. */
    public final Map<String, JSONObject> lastRequests = new ConcurrentHashMap<>();
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();

    private OneSDKServer(HttpServer server) {
        mServer = server;
    }

    public static OneSDKServer start() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            settings.load(in);
        }
        URI address = URI.create(settings.getProperty("MAINLAND_ONLINE"));
        HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        OneSDKServer standIn = new OneSDKServer(server);
        server.createContext("/", standIn);
        server.start();
        return standIn;
    }

    public void stop() {
        mServer.stop(0);
    }

    public void setBalance(String openId, int balance) {
        mBalances.put(openId, new BigDecimal(balance));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject request = new JSONObject(bytes.toString("UTF-8"));
            String path = exchange.getRequestURI().getPath();
            lastRequests.put(path, request);
            if (path.equals("/login")) {
                if (request.optString("channelUid").isEmpty() || request.optString("channelToken").isEmpty()) {
                    answer.put("code", 1).put("msg", "invalid channel uid or token");
                } else {
                    answer.put("code", 0).put("msg", "success")
                            .put("data", new JSONObject().put("uid", request.optInt("channelId") + "_" + request.optString("channelUid")));
                }
            } else if (path.equals("/consume")) {
                answer = consume(request);
            } else if (path.equals("/event")) {
                System.out.println("OneSDK server event: " + request);
                events.add(request);
                answer.put("code", 0).put("msg", "success");
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject consume(JSONObject request) throws Exception {
        if (request.optString("openKey").isEmpty()) {
            return new JSONObject().put("code", 1001).put("msg", "token_invalide");
        }
        String openId = request.optString("openId");
        BigDecimal balance = mBalances.containsKey(openId) ? mBalances.get(openId) : BigDecimal.ZERO;
        BigDecimal coin = new BigDecimal(request.getString("coin"));
        if (balance.compareTo(coin) >= 0) {
            mBalances.put(openId, balance.subtract(coin));
            return new JSONObject().put("code", 0).put("msg", "success");
        }
        return new JSONObject().put("code", 1004).put("msg", new JSONObject().put("balance", balance).toString());
    }
}
