/*
 * Stand-in for the LMS server: uploads endpoints. GET_S3_POLICY hands out a signed S3 browser-form
 * policy for the user's folder of the asked path (S3StandIn checks it on upload);
 * UPLOAD_PROFILE_PICTURE makes an uploaded S3 object the user's photo (USER_PROFILE, in
 * CatalogEndpoints, then answers it).
 */
package com.galdavia.lmsserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;

final class UploadsEndpoints {

    static final String PATH_GET_S3_POLICY = "/portal/get-s3-policy/";
    static final String PATH_UPLOAD_PROFILE_PICTURE = "/apis/upload-profile-picture/";

    private UploadsEndpoints() {
    }

    static void register(LmsServer lms) {
        lms.routes.put(PATH_GET_S3_POLICY, (request, exchange) -> s3Policy(lms, request));
        lms.routes.put(PATH_UPLOAD_PROFILE_PICTURE, (request, exchange) -> uploadProfilePicture(lms, request));
    }

    /**
     * GET_S3_POLICY: form POST of session_id, acl and path. The policy lets the user put one file
     * under <site>/<path>/<user id>/ with that acl, for the data's policy_minutes; it is signed
     * with the academy's S3 secret. Keys are named as GetS3PolicyResponse's Kotlin properties are
     * read (getMY_BUCKET_NAME gives Jackson "my_BUCKET_NAME").
     */
    static ObjectNode s3Policy(LmsServer lms, LmsRequest request) throws Exception {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
        }
        String path = request.param("path");
        String acl = request.param("acl");
        if (path == null || !path.matches("[a-z_]+")) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Unknown upload folder.");
        }
        if (!"private".equals(acl) && !"public-read".equals(acl)) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Unknown access setting: " + acl);
        }
        JsonNode s3 = lms.data.path("s3");
        String bucket = s3.path("bucket").asText();
        String keyId = s3.path("access_key_id").asText();
        String prefix = lms.data.path("academy").path("site_name").asText() + "/" + path + "/"
                + user.path("user_id").asLong() + "/";

        ObjectNode document = lms.mapper.createObjectNode();
        document.put("expiration", Instant.now().plus(s3.path("policy_minutes").asLong(30), ChronoUnit.MINUTES)
                .truncatedTo(ChronoUnit.SECONDS).toString());
        ArrayNode conditions = document.putArray("conditions");
        conditions.addObject().put("bucket", bucket);
        startsWith(conditions, "$key", prefix);
        conditions.addObject().put("acl", acl);
        startsWith(conditions, "$Content-Type", "");
        startsWith(conditions, "$Content-Disposition", "");
        conditions.addObject().put("success_action_status", "201");
        ArrayNode range = conditions.addArray();
        range.add("content-length-range");
        range.add(0);
        range.add(s3.path("max_bytes").asLong());
        String policy = Base64.getEncoder().encodeToString(
                lms.mapper.writeValueAsString(document).getBytes(StandardCharsets.UTF_8));

        ObjectNode answer = lms.ok();
        answer.put("my_BUCKET_NAME", bucket);
        answer.put("my_AWS_KEY_ID", keyId);
        answer.put("my_POLICY", policy);
        answer.put("my_SIGNATURE", S3StandIn.sign(s3.path("secret_access_key").asText(), policy));
        answer.put("s3_path_str", prefix);
        answer.put("success_action_status", "201");
        answer.put("session", request.sessionId());
        return answer;
    }

    private static void startsWith(ArrayNode conditions, String field, String prefix) {
        ArrayNode condition = conditions.addArray();
        condition.add("starts-with");
        condition.add(field);
        condition.add(prefix);
    }

    /**
     * UPLOAD_PROFILE_PICTURE: JSON body with picture_url, the S3 URL of a file the user uploaded to
     * their profile_images folder. It becomes the user's photo.
     */
    static ObjectNode uploadProfilePicture(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
        }
        String url = request.param("picture_url");
        if (uploadedObject(lms, user, "profile_images", url) == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "The picture was not found in your uploads.");
        }
        user.put("photo", url);
        ObjectNode answer = lms.ok();
        answer.put("msg", "Profile picture updated.");
        answer.put("url", url);
        return answer;
    }

    /**
     * The S3 object that an upload URL the app sends back names (https://s3.amazonaws.com/<bucket>/
     * <key>, any ?Signature=... query left out), if it lies in the user's folder of the upload type
     * (S3UploadType's value, the path GET_S3_POLICY was asked for); else null. For the endpoints
     * that record an uploaded file.
     */
    static JsonNode uploadedObject(LmsServer lms, JsonNode user, String uploadType, String url) {
        String bucket = lms.data.path("s3").path("bucket").asText();
        String base = "https://s3.amazonaws.com/" + bucket + "/";
        if (url == null || !url.startsWith(base)) {
            return null;
        }
        String key = url.substring(base.length());
        int query = key.indexOf('?');
        key = query < 0 ? key : key.substring(0, query);
        String folder = lms.data.path("academy").path("site_name").asText() + "/" + uploadType + "/"
                + user.path("user_id").asLong() + "/";
        return key.startsWith(folder) ? S3StandIn.find(lms, bucket, key) : null;
    }
}
