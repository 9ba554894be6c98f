/*
 * Stand-in for the LMS server: one incoming request to the local LMS server stand-in, read the way
 * the app's SMAVolleyRequest sends it (GET query string, JSON body, or form parameters, and the
 * session in a "Cookie: sessionid=<id>" header).
 */
package com.galdavia.lmsserver;

import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LmsRequest {

    final String method;
    final String path;
    /** Query parameters first, then body parameters (a body value wins over a query value). */
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> cookies = new LinkedHashMap<>();
    final String body;

    private LmsRequest(String method, String path, String body) {
        this.method = method;
        this.path = path;
        this.body = body;
    }

    static LmsRequest read(HttpExchange exchange, ObjectMapper mapper) throws IOException {
        String rawPath = exchange.getRequestURI().getPath();
        String path = rawPath == null || rawPath.isEmpty() ? "/" : rawPath;
        // Paths are compared with their trailing slash, as APIEndpoint writes most of them.
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        String body = readAll(exchange.getRequestBody());
        LmsRequest request = new LmsRequest(exchange.getRequestMethod().toUpperCase(), path, body);

        parseForm(exchange.getRequestURI().getRawQuery(), request.params);

        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            // POST with a JSON body: the request model serialized by APIUtil.createJsonFromModel.
            JsonNode node = mapper.readTree(trimmed);
            Iterator<Map.Entry<String, JsonNode>> fields = node.getFields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                JsonNode value = field.getValue();
                if (value == null || value.isNull()) {
                    continue;
                }
                request.params.put(field.getKey(), value.isValueNode() ? value.asText() : value.toString());
            }
        } else if (!trimmed.isEmpty()) {
            // Form parameters from an API that overrides getParams.
            parseForm(trimmed, request.params);
        }

        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        request.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
        return request;
    }

    String param(String name) {
        String value = params.get(name);
        return value == null ? null : value.trim();
    }

    /** The first of the named parameters that is present and not empty. */
    String firstParam(String... names) {
        for (String name : names) {
            String value = param(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    /** The session id from the sessionid cookie, or from a session_id parameter when no cookie is sent. */
    String sessionId() {
        String id = cookies.get("sessionid");
        if (id == null || id.isEmpty()) {
            id = param("session_id");
        }
        return id == null || id.isEmpty() ? null : id;
    }

    private static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
