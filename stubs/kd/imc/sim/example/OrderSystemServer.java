// Local replacement of the DaoKong order system: serves POST /api/dccy/GetOrderPosDealID on this machine from the orders it is given,
// and of the extraction-code decode service: GET /decode?...&ddh=CODE answers {"ddh": decoded} from the codes it is given.
package kd.imc.sim.example;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import kd.imc.sim.common.utils.MD5Util;

public class OrderSystemServer implements AutoCloseable {
    private final HttpServer server;
    private final String clientSecret;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();

    public OrderSystemServer(String clientSecret) throws IOException {
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/dccy/GetOrderPosDealID", this::handle);
        server.createContext("/decode", this::decode);
        server.start();
    }

    /** Base URL to put in the org mapping's system_url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void addOrder(String orderNo, JSONObject order) {
        orders.put(orderNo, order);
    }

    public void addCode(String code, String decoded) {
        codes.put(code, decoded);
    }

    private void decode(HttpExchange exchange) throws IOException {
        String decoded = null;
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            if (pair.startsWith("ddh=")) {
                decoded = codes.get(URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8));
            }
        }
        if (decoded == null) {
            reply(exchange, 404, fail("ddh is unknown"));
            return;
        }
        JSONObject reply = new JSONObject();
        reply.put("ddh", decoded);
        reply(exchange, 200, reply);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String timestamp = exchange.getRequestHeaders().getFirst("Timestamp");
        String sign = exchange.getRequestHeaders().getFirst("Sign");
        JSONObject reply = new JSONObject(true);
        try {
            if (sign == null || !sign.equals(MD5Util.md5Hex(timestamp + clientSecret + "GetOrderPosDealID" + body))) {
                reply(exchange, 401, fail("Sign is invalid"));
                return;
            }
            JSONArray request = JSON.parseArray(body);
            if (request == null || request.isEmpty()) {
                reply(exchange, 200, fail("OrderNO is empty"));
                return;
            }
            JSONArray datas = new JSONArray();
            for (Object item : request) {
                JSONObject order = orders.get(((JSONObject) item).getString("OrderNO"));
                if (order != null) {
                    datas.add(order);
                }
            }
            reply.put("IsTrue", true);
            reply.put("ResultMsg", "Success");
            reply.put("ResultDate", String.valueOf(System.currentTimeMillis()));
            reply.put("Datas", datas);
            reply(exchange, 200, reply);
        } catch (Exception e) {
            reply(exchange, 400, fail(e.getMessage()));
        }
    }

    private static JSONObject fail(String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("IsTrue", false);
        reply.put("ResultMsg", message);
        return reply;
    }

    private static void reply(HttpExchange exchange, int status, JSONObject reply) throws IOException {
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
