/*
 * Sends HTTP/1.1 requests through one shared java.net.http client: GET and DELETE encode a
 * parameter map into the query string, and POST and PUT send a JSON string body. A non-null token
 * goes unchanged into the Authorization header. Each call blocks and answers the body text
 * whatever the status, and an I/O failure, an interruption or a malformed URI answers null.
 */
package ink.huaxun.util;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Sends requests and answers the response body whatever the status, null when no response came.
 */
public class HttpUtil {

    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    public static String get(String url, String token, Map<String, Object> params) {
        return send("GET", url + "?" + toQuery(params), token, null);
    }

    public static String delete(String url, String token, Map<String, Object> params) {
        return send("DELETE", url + "?" + toQuery(params), token, null);
    }

    public static String post(String url, String token, String json) {
        return send("POST", url, token, json);
    }

    public static String put(String url, String token, String json) {
        return send("PUT", url, token, json);
    }

    private static String toQuery(Map<String, Object> params) {
        StringJoiner query = new StringJoiner("&");
        // Keys and values are encoded as form data, so spaces become "+", and a null value is sent
        // as the text "null".
        params.forEach((key, value) -> query.add(encode(key) + "=" + encode(String.valueOf(value))));
        return query.toString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String send(String method, String url, String token, String json) {
        try {
            // Braces left in the path are percent-encoded.
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url.replace("{", "%7B").replace("}", "%7D")));
            if (token != null) {
                builder.header(HttpHeaders.AUTHORIZATION, token);
            }
            if (json == null) {
                builder.method(method, HttpRequest.BodyPublishers.noBody());
            } else {
                builder.header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE)
                        .method(method, HttpRequest.BodyPublishers.ofString(json));
            }
            return CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            return null;
        }
    }
}
