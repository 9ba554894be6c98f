/*
 * Uses the shared ObjectMapperSingleton mapper to flatten the request, so the query names are the
 * names Jackson gives the request's fields.
 */
package com.galdavia.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Turns a request object into the query string of a GET URL: each non-null field becomes
 * name=value, URL-encoded.
 */
public class GETQueryBuilder {

    private GETQueryBuilder() {
    }

    @SuppressWarnings("unchecked")
    public static String prepareURL(String url, Object request) {
        Map<String, Object> fields = ObjectMapperSingleton.getInstance().getJacksonObjectMapper()
                .convertValue(request, Map.class);
        StringBuilder builder = new StringBuilder(url);
        // The first pair joins with '?' unless the URL already has a query, and every later pair
        // joins with '&'. For example, "/status" with a=1 and b=null gives "/status?a=1", and
        // "/status?x=0" gives "/status?x=0&a=1".
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                if (field.getValue() == null) {
                    continue;
                }
                builder.append(separator).append(URLEncoder.encode(field.getKey(), "utf-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "utf-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
        return builder.toString();
    }
}
