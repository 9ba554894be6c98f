/*
 * Stand-in for the LMS server: uploads endpoints. GET_S3_POLICY hands out a signed S3 browser-form
 * policy for the user's folder of the asked path (S3StandIn checks it on upload);
 * UPLOAD_PROFILE_PICTURE makes an uploaded S3 object the user's photo (USER_PROFILE, in
 * CatalogEndpoints, then answers it); UPLOAD_OBSERVATION_FILE_RESPONSE attaches an uploaded S3 object
 * to a learner's observation ("observation_files", listed by T_GET_OBSERVATION in TeacherEndpoints).
 */
package com.galdavia.lmsserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

final class UploadsEndpoints {

    static final String PATH_GET_S3_POLICY = "/portal/get-s3-policy/";
    static final String PATH_UPLOAD_PROFILE_PICTURE = "/apis/upload-profile-picture/";
    static final String PATH_UPLOAD_OBSERVATION_FILE = "/apis/upload-observation-attachment/";

    private UploadsEndpoints() {
    }

    static void register(LmsServer lms) {
        lms.routes.put(PATH_GET_S3_POLICY, (request, exchange) -> s3Policy(lms, request));
        lms.routes.put(PATH_UPLOAD_PROFILE_PICTURE, (request, exchange) -> uploadProfilePicture(lms, request));
        lms.routes.put(PATH_UPLOAD_OBSERVATION_FILE, (request, exchange) -> {
            readForm(request, exchange.getRequestHeaders().getFirst("Content-Type"));
            return uploadObservationFile(lms, request);
        });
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

    /**
     * UPLOAD_OBSERVATION_FILE_RESPONSE: multipart form of app, name, url (the S3 URL of a file the
     * teacher uploaded to their offlineassessmentsuploads folder), file_type (its extension), s_id
     * (the learner), of_id (the observation's assessment id) and session_id. The file is attached
     * to that learner's observation; the answer lists every file now attached to it.
     */
    static ObjectNode uploadObservationFile(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
        }
        long assessmentId = number(request.param("of_id"));
        long studentId = number(request.param("s_id"));
        JsonNode plan = null;
        for (JsonNode candidate : lms.data.path("assessment_plans")) {
            if (candidate.path("assessment_id").asLong() == assessmentId) {
                plan = candidate;
            }
        }
        boolean learner = false;
        for (JsonNode batch : lms.data.path("batches")) {
            if (plan != null && batch.path("batch_id").asLong() == plan.path("batch_id").asLong()) {
                for (JsonNode member : batch.path("learners")) {
                    learner |= member.path("user_id").asLong() == studentId;
                }
            }
        }
        if (!learner) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such observation for this learner.");
        }
        String name = request.param("name");
        String url = request.param("url");
        if (name == null || name.isEmpty() || uploadedObject(lms, user, "offlineassessmentsuploads", url) == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "The file was not found in your uploads.");
        }
        String extension = request.param("file_type") == null ? "" : request.param("file_type").toLowerCase(Locale.ROOT);
        synchronized (lms.data) {
            ArrayNode files = lms.data.has("observation_files") ? (ArrayNode) lms.data.get("observation_files")
                    : lms.data.putArray("observation_files");
            ObjectNode file = files.addObject();
            file.put("assessment_id", assessmentId);
            file.put("student_id", studentId);
            file.put("uploaded_by", user.path("user_id").asLong());
            file.put("name", name);
            file.put("url", url);
            // The app shows jpg and png files as pictures (UploadType "image"), others by their extension.
            file.put("type", "jpg".equals(extension) || "png".equals(extension) ? "image" : extension);
        }
        ObjectNode answer = lms.ok();
        answer.put("msg", "File saved.");
        answer.put("uploaded_files", observationFiles(lms, assessmentId, studentId));
        return answer;
    }

    /** The files attached to a learner's observation, as UploadedFiles reads them (name, url, type). */
    static ArrayNode observationFiles(LmsServer lms, long assessmentId, long studentId) {
        ArrayNode list = lms.mapper.createArrayNode();
        synchronized (lms.data) {
            for (JsonNode file : lms.data.path("observation_files")) {
                if (file.path("assessment_id").asLong() == assessmentId && file.path("student_id").asLong() == studentId) {
                    ObjectNode entry = list.addObject();
                    entry.put("name", file.path("name").asText());
                    entry.put("url", file.path("url").asText());
                    entry.put("type", file.path("type").asText());
                }
            }
        }
        return list;
    }

    /** The plain fields of a multipart/form-data body (as UploadFileApi posts it) become the request's parameters. */
    static void readForm(LmsRequest request, String contentType) {
        Map<String, Multipart.Part> form = Multipart.parse(contentType, request.body.getBytes(StandardCharsets.UTF_8));
        if (form != null) {
            for (Multipart.Part part : form.values()) {
                if (part.filename == null) {
                    request.params.put(part.name, part.text());
                }
            }
        }
    }

    private static long number(String text) {
        try {
            return text == null ? -1 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
