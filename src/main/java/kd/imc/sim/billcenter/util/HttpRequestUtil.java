/*
 * Sends JSON POST and plain GET requests through one shared java.net.http client. Returns the body
 * decoded as UTF-8 and throws unless the status is 200.
 */
package kd.imc.sim.billcenter.util;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/**
 * HTTP 请求
 */
public class HttpRequestUtil {
    /**
     * Shared by every call. A connection attempt gives up after 10 seconds, and each request
     * allows 30 seconds overall.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    public static String post(String body, String url, Map<String, String> headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30))
                .header("Content-Type", "application/json;charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(body == null ? "" : body, StandardCharsets.UTF_8));
        // Caller headers are added after the default Content-Type, and header() adds a value
        // rather than replacing one. headers must be non-null.
        headers.forEach(request::header);
        return send(request.build());
    }

    public static String get(String url) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30)).GET().build());
    }

    private static String send(HttpRequest request) throws Exception {
        HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        // Only 200 succeeds. A 201, a 204, or any redirect throws IllegalStateException with the
        // status and body, because a default client does not follow redirects.
        if (response.statusCode() != 200) {
            throw new IllegalStateException("HTTP " + response.statusCode() + ": " + response.body());
        }
        return response.body();
    }
}
