/*
 * Stand-in for Amazon S3 (https://s3.amazonaws.com), reached through OutsideHosts: the browser-form
 * POST upload to https://s3.amazonaws.com/<bucket>/ that S3UploadFileApi sends, checked the way S3
 * checks it (the access key is known, the signature is the HMAC-SHA1 of the policy under that key's
 * secret, the policy has not expired and its conditions cover every field), then the file is stored
 * under its key in the data's "s3_objects" list; and GET of a stored object. The keys it accepts are
 * the data's "s3_keys", copied at start (S3's side of the account, which the LMS only signs with).
 */
package com.galdavia.lmsserver;

import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class S3StandIn {

    /** Form fields S3 does not ask the policy to cover. */
    private static final java.util.Set<String> UNCHECKED_FIELDS = new java.util.HashSet<>(
            java.util.Arrays.asList("awsaccesskeyid", "signature", "policy", "file"));

    final LmsServer lms;
    /** Access key id to its secret, as S3 holds them. */
    final Map<String, String> secrets = new ConcurrentHashMap<>();

    S3StandIn(LmsServer lms) {
        this.lms = lms;
        for (JsonNode key : lms.data.path("s3_keys")) {
            secrets.put(key.path("access_key_id").asText(), key.path("secret_access_key").asText());
        }
    }

    /** Base64 of the HMAC-SHA1 of the (base64) policy under the secret: S3's signature version 2. */
    static String sign(String secret, String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/", 2);
        String bucket = parts[0];
        String key = parts.length > 1 ? parts[1] : "";
        if (!bucket.equals(lms.data.path("s3").path("bucket").asText())) {
            error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist");
        } else if ("POST".equalsIgnoreCase(exchange.getRequestMethod()) && key.isEmpty()) {
            upload(exchange, bucket);
        } else if ("GET".equalsIgnoreCase(exchange.getRequestMethod()) && !key.isEmpty()) {
            get(exchange, bucket, key);
        } else {
            error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /** The browser-form upload: checks the key, signature and policy, then stores the file. */
    private void upload(HttpExchange exchange, String bucket) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, Multipart.Part> form = Multipart.parse(type, OutsideHosts.readAll(exchange.getRequestBody()));
        if (form == null) {
            error(exchange, 412, "PreconditionFailed", "Bucket POST must be of the enclosure-type multipart/form-data");
            return;
        }
        String accessKey = text(form, "AWSAccessKeyId");
        String policy = text(form, "policy");
        String signature = text(form, "signature");
        Multipart.Part file = form.get("file");
        if (accessKey == null || policy == null || signature == null) {
            error(exchange, 403, "AccessDenied", "Bucket POST must contain AWSAccessKeyId, policy and signature");
            return;
        }
        String secret = secrets.get(accessKey);
        if (secret == null) {
            error(exchange, 403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
            return;
        }
        if (!sign(secret, policy).equals(signature)) {
            error(exchange, 403, "SignatureDoesNotMatch",
                    "The request signature we calculated does not match the signature you provided.");
            return;
        }
        if (file == null || file.filename == null) {
            error(exchange, 400, "InvalidArgument", "POST requires exactly one file upload per request.");
            return;
        }
        String refusal = checkPolicy(policy, bucket, form, file.data.length);
        if (refusal != null) {
            error(exchange, 403, "AccessDenied", "Invalid according to Policy: " + refusal);
            return;
        }
        String key = text(form, "key").replace("${filename}", file.filename);
        String contentType = text(form, "Content-Type");
        ObjectNode object = lms.mapper.createObjectNode();
        object.put("bucket", bucket);
        object.put("key", key);
        object.put("content_type", contentType == null || contentType.isEmpty() ? file.contentType : contentType);
        object.put("acl", text(form, "acl") == null ? "private" : text(form, "acl"));
        object.put("size", file.data.length);
        object.put("data", Base64.getEncoder().encodeToString(file.data));
        object.put("uploaded_at", Instant.now().toString());
        synchronized (lms.data) {
            ArrayNode objects = lms.data.has("s3_objects") ? (ArrayNode) lms.data.get("s3_objects")
                    : lms.data.putArray("s3_objects");
            for (Iterator<JsonNode> it = objects.iterator(); it.hasNext(); ) {
                JsonNode old = it.next();
                if (bucket.equals(old.path("bucket").asText()) && key.equals(old.path("key").asText())) {
                    it.remove();
                }
            }
            objects.add(object);
        }
        String location = "https://s3.amazonaws.com/" + bucket + "/" + key;
        exchange.getResponseHeaders().set("Location", location);
        String status = text(form, "success_action_status");
        if ("201".equals(status)) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PostResponse><Location>" + location
                    + "</Location><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key><ETag>\""
                    + Integer.toHexString(java.util.Arrays.hashCode(file.data)) + "\"</ETag></PostResponse>";
            // Real S3 gives the hex MD5 of the content as the ETag of a plain upload; this stub
            // gives the hex of Arrays.hashCode of the bytes instead, so its ETag matches no digest
            // of the file.
            LmsServer.sendBytes(exchange, 201, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.sendResponseHeaders("200".equals(status) ? 200 : 204, -1);
        }
    }

    /**
     * Null when the policy allows the form: not expired, each condition met, and each field but
     * the unchecked ones named by a condition. Otherwise S3's reason.
     */
    private String checkPolicy(String policy, String bucket, Map<String, Multipart.Part> form, long size) {
        JsonNode document;
        try {
            document = lms.mapper.readTree(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | IOException e) {
            return "Policy could not be decoded.";
        }
        String expiration = document.path("expiration").asText();
        try {
            if (!Instant.parse(expiration).isAfter(Instant.now())) {
                return "Policy expired.";
            }
        } catch (RuntimeException e) {
            return "Invalid Policy: Invalid 'expiration' value: '" + expiration + "'";
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Multipart.Part> entry : form.entrySet()) {
            if (!UNCHECKED_FIELDS.contains(entry.getKey().toLowerCase()) && !entry.getKey().startsWith("x-ignore-")) {
                fields.put(entry.getKey().toLowerCase(), entry.getValue().text());
            }
        }
        fields.put("bucket", bucket);
        java.util.Set<String> covered = new java.util.HashSet<>();
        for (JsonNode condition : document.path("conditions")) {
            if (condition.isObject()) {
                Map.Entry<String, JsonNode> only = condition.getFields().next();
                String name = only.getKey().toLowerCase();
                covered.add(name);
                if (!only.getValue().asText().equals(fields.get(name))) {
                    return "Policy Condition failed: [\"eq\", \"$" + only.getKey() + "\", \"" + only.getValue().asText() + "\"]";
                }
            } else if ("content-length-range".equals(condition.path(0).asText())) {
                // Real S3 refuses a file outside content-length-range with status 400 and the code
                // EntityTooLarge or EntityTooSmall; this stub answers 403 AccessDenied, and with
                // the too-large message even when the file is too small.
                if (size < condition.path(1).asLong() || size > condition.path(2).asLong()) {
                    return "Your proposed upload exceeds the maximum allowed size";
                }
            } else {
                String op = condition.path(0).asText();
                String name = condition.path(1).asText().replaceFirst("^\\$", "").toLowerCase();
                String value = condition.path(2).asText();
                covered.add(name);
                String actual = fields.get(name) == null ? "" : fields.get(name);
                boolean met = "starts-with".equals(op) ? actual.startsWith(value) : actual.equals(value);
                if (!met) {
                    return "Policy Condition failed: [\"" + op + "\", \"$" + name + "\", \"" + value + "\"]";
                }
            }
        }
        for (String name : fields.keySet()) {
            if (!covered.contains(name)) {
                return "Extra input fields: " + name;
            }
        }
        return null;
    }

    /** GET of a stored object: public-read ones to anyone, private ones with a signature. */
    private void get(HttpExchange exchange, String bucket, String key) throws IOException {
        JsonNode object = find(lms, bucket, key);
        if (object == null) {
            error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        // Real S3 checks a query-string signature, its access key and its expiry before serving a
        // private object; this stub serves the object to any query that merely contains
        // "Signature=", without checking any of them.
        if (!"public-read".equals(object.path("acl").asText()) && (query == null || !query.contains("Signature="))) {
            error(exchange, 403, "AccessDenied", "Access Denied");
            return;
        }
        LmsServer.sendBytes(exchange, 200, object.path("content_type").asText(),
                Base64.getDecoder().decode(object.path("data").asText()));
    }

    /** The stored object under the bucket and key, or null. */
    static JsonNode find(LmsServer lms, String bucket, String key) {
        synchronized (lms.data) {
            for (JsonNode object : lms.data.path("s3_objects")) {
                if (bucket.equals(object.path("bucket").asText()) && key.equals(object.path("key").asText())) {
                    return object;
                }
            }
        }
        return null;
    }

    private static String text(Map<String, Multipart.Part> form, String name) {
        Multipart.Part part = form.get(name);
        return part == null ? null : part.text();
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        // Real S3 error bodies also carry RequestId and HostId elements; this stub sends only Code
        // and Message.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message + "</Message></Error>";
        LmsServer.sendBytes(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
