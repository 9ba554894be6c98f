/*
 * Stand-in for Vimeo (https://api.vimeo.com and https://player.vimeo.com), reached through
 * OutsideHosts. api.vimeo.com/videos/<id> answers a video of the data's "vimeo_videos" to a Bearer
 * token of the data's "vimeo_access_tokens" (its status, files and downloads, one per rendition);
 * player.vimeo.com/video/<id>/config answers a public video's player config (its progressive files),
 * and each rendition's link is served as an MP4 of its size (Mp4File).
 * A private video has no public config; an unknown video or token gets Vimeo's error.
 */
package com.galdavia.lmsserver;

import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;

final class VimeoStandIn {

    private final LmsServer lms;

    VimeoStandIn(LmsServer lms) {
        this.lms = lms;
    }

    /** api.vimeo.com: GET /videos/<id> with "Authorization: Bearer <token>". */
    void handleApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ")
                ? authorization.substring("Bearer ".length()).trim() : "";
        if (!knownToken(token)) {
            sendError(exchange, 401, "You must provide a valid authenticated access token.");
            return;
        }
        if (!"GET".equalsIgnoreCase(exchange.getRequestMethod()) || !path.startsWith("/videos/")) {
            sendError(exchange, 404, "The requested page couldn't be found.");
            return;
        }
        JsonNode video = findVideo(path.substring("/videos/".length()).replace("/", ""));
        if (video == null) {
            sendError(exchange, 404, "The requested video couldn't be found.");
            return;
        }
        String id = video.path("video_id").asText();
        ObjectNode answer = lms.mapper.createObjectNode();
        answer.put("uri", "/videos/" + id);
        answer.put("name", video.path("name").asText());
        answer.put("duration", video.path("duration").asInt());
        // Every video is reported with the status "available" in this stub, whereas Vimeo reports
        // each video's actual processing state, so a video that is still uploading or transcoding
        // cannot be imitated here.
        answer.put("status", "available");
        ArrayNode files = answer.putArray("files");
        ArrayNode downloads = answer.putArray("download");
        for (JsonNode rendition : video.path("renditions")) {
            int height = rendition.path("height").asInt();
            for (ArrayNode list : new ArrayNode[] {files, downloads}) {
                ObjectNode file = list.addObject();
                file.put("quality", height <= 540 ? "sd" : "hd");
                file.put("type", "video/mp4");
                file.put("width", rendition.path("width").asInt());
                file.put("height", height);
                file.put("size", rendition.path("size").asLong());
                file.put("link", list == files ? playbackUrl(id, height) : downloadUrl(id, height));
            }
        }
        send(exchange, 200, answer);
    }

    /**
     * player.vimeo.com: GET /video/<id>/config, for public videos only; and a rendition's file
     * (/progressive_redirect/playback|download/<id>/rendition/<height>p/file.mp4): an MP4 of the
     * rendition's size lasting the video's duration.
     */
    void handlePlayer(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length == 7 && "progressive_redirect".equals(parts[1]) && "rendition".equals(parts[4])) {
            JsonNode video = findVideo(parts[3]);
            for (JsonNode rendition : video == null ? lms.mapper.createArrayNode() : video.path("renditions")) {
                if (parts[5].equals(rendition.path("height").asInt() + "p")) {
                    LmsServer.sendBytes(exchange, 200, "video/mp4", Mp4File.video(rendition.path("width").asInt(),
                            rendition.path("height").asInt(), video.path("duration").asInt()));
                    return;
                }
            }
            sendError(exchange, 404, "Sorry, we couldn't find that video.");
            return;
        }
        // "", "video", id, "config"
        if (parts.length != 4 || !"video".equals(parts[1]) || !"config".equals(parts[3])) {
            sendError(exchange, 404, "Sorry, we couldn't find that page.");
            return;
        }
        JsonNode video = findVideo(parts[2]);
        if (video == null) {
            sendError(exchange, 404, "Sorry, we couldn't find that video.");
            return;
        }
        if (!"anybody".equals(video.path("privacy").asText())) {
            sendError(exchange, 403, "Because of its privacy settings, this video cannot be played here.");
            return;
        }
        String id = video.path("video_id").asText();
        ObjectNode answer = lms.mapper.createObjectNode();
        ObjectNode about = answer.putObject("video");
        about.put("id", video.path("video_id").asLong());
        about.put("title", video.path("name").asText());
        about.put("duration", video.path("duration").asInt());
        ArrayNode progressive = answer.putObject("request").putObject("files").putArray("progressive");
        for (JsonNode rendition : video.path("renditions")) {
            int height = rendition.path("height").asInt();
            ObjectNode file = progressive.addObject();
            file.put("profile", String.valueOf(rendition.path("profile").asInt(height)));
            file.put("width", rendition.path("width").asInt());
            file.put("height", height);
            file.put("mime", "video/mp4");
            // Each progressive file gets a fixed frame rate of 30 in this stub, whereas Vimeo's
            // player config gives each rendition's actual frame rate.
            file.put("fps", 30);
            file.put("url", playbackUrl(id, height));
            file.put("cdn", "akamai_interconnect");
            file.put("quality", height + "p");
            file.put("origin", "gcs");
        }
        send(exchange, 200, answer);
    }

    private static String playbackUrl(String id, int height) {
        return "https://player.vimeo.com/progressive_redirect/playback/" + id + "/rendition/" + height + "p/file.mp4";
    }

    private static String downloadUrl(String id, int height) {
        return "https://player.vimeo.com/progressive_redirect/download/" + id + "/rendition/" + height + "p/file.mp4";
    }

    private boolean knownToken(String token) {
        for (JsonNode known : lms.data.path("vimeo_access_tokens")) {
            if (!token.isEmpty() && token.equals(known.path("token").asText())) {
                return true;
            }
        }
        return false;
    }

    private JsonNode findVideo(String id) {
        for (JsonNode video : lms.data.path("vimeo_videos")) {
            if (video.path("video_id").asText().equals(id)) {
                return video;
            }
        }
        return null;
    }

    private void sendError(HttpExchange exchange, int status, String message) throws IOException {
        ObjectNode error = lms.mapper.createObjectNode();
        error.put("error", message);
        send(exchange, status, error);
    }

    private void send(HttpExchange exchange, int status, ObjectNode body) throws IOException {
        LmsServer.sendBytes(exchange, status, "application/json",
                lms.mapper.writeValueAsString(body).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
