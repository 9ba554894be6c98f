/*
 * Stand-in for the LMS server that the app talks to. A small JDK HTTP server on 127.0.0.1 that
 * loads one academy's data from a JSON file (default: stubs/lms-server/academy.json) and keeps what
 * requests change (sessions, auth tokens) in memory. Each answer is computed from that data and the
 * request, in the JSON shape the app's response models (com.galdavia.network.model.response) read.
 */
package com.galdavia.lmsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class LmsServer {

    /** The default data file, relative to the project root. */
    public static final String DEFAULT_DATA_FILE = "stubs/lms-server/academy.json";

    // Paths as com.galdavia.network.APIEndpoint writes them, compared with a trailing slash.
    static final String PATH_LOGIN = "/apis/login/";
    static final String PATH_LOGOUT = "/apis/logout/";
    static final String PATH_DOMAIN_VERIFY = "/app-domain-verification/";
    static final String PATH_APP_STATUS = "/app-status/";
    static final String PATH_USER_COURSES = "/apis/mobile-consolidated-data/";
    static final String PATH_INSTRUCTOR_COURSES = "/apis/instructor-app/courses/";

    // Error codes. 101 is the one SMAVolleyRequest treats as "sign in again"; 270 and 271 are the
    // multi-device codes, so they are not used here.
    static final int ERROR_SESSION = 101;
    static final int ERROR_BAD_REQUEST = 400;
    static final int ERROR_INVALID_CREDENTIALS = 401;
    static final int ERROR_LOGIN_NOT_ALLOWED = 403;
    static final int ERROR_UNKNOWN_ACADEMY = 404;
    static final int ERROR_NOT_FOUND = 404;

    final ObjectMapper mapper = new ObjectMapper();
    final ObjectNode data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    /** Open sessions: session id to user id. */
    final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** Per-username auth tokens handed out at sign-in (the app sends them back on the next one). */
    private final Map<String, String> authTokens = new ConcurrentHashMap<>();

    private LmsServer(ObjectNode data, int port) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "lms-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        // Each area's endpoints live in their own class, which registers its paths here.
        // account
        AccountEndpoints.register(this);

        // home
        HomeEndpoints.register(this);

        // course
        CourseEndpoints.register(this);

        // reader
        ReaderEndpoints.register(this);
        ReaderMediaEndpoints.register(this);

        // assessments
        AssessmentsEndpoints.register(this);

        // catalog, blogs, profile
        CatalogEndpoints.register(this);

        // teacher
        TeacherEndpoints.register(this);

        // teach-kits
        TeachkitsEndpoints.register(this);

        // offline

        // uploads
        UploadsEndpoints.register(this);
    }

    /** One endpoint: answers a request, or sends its own answer (a file) and returns null. */
    interface Endpoint {
        ObjectNode answer(LmsRequest request, HttpExchange exchange) throws Exception;
    }

    /** Paths to endpoints; a path ending in "*" matches every path that starts with what precedes it. */
    final Map<String, Endpoint> routes = new ConcurrentHashMap<>();

    private Endpoint route(String path) {
        Endpoint exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    /**
     * Starts a server on 127.0.0.1. A port of 0 takes any free port; a null data file means the
     * default one.
     */
    public static LmsServer start(int port, Path dataFile) throws IOException {
        Path file = dataFile != null ? dataFile : Paths.get(DEFAULT_DATA_FILE);
        JsonNode root = new ObjectMapper().readTree(Files.readAllBytes(file));
        if (!(root instanceof ObjectNode)) {
            throw new IOException("Academy data must be a JSON object: " + file);
        }
        LmsServer lms = new LmsServer((ObjectNode) root, port);
        lms.server.start();
        return lms;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL without a trailing slash, so APIEndpoint paths can be joined to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Usage: LmsServer [port] [data-file]. Prints the base URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = args.length > 1 ? Paths.get(args[1]) : null;
        LmsServer lms = start(port, file);
        System.out.println(lms.baseUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(lms::stop));
        // The worker threads are daemons; keep the main thread alive while serving.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            lms.stop();
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            LmsRequest request = LmsRequest.read(exchange, mapper);
            if ("GET".equals(request.method) && isLogoPath(request.path)) {
                sendBytes(exchange, 200, "image/png", logoPng());
                return;
            }
            ObjectNode answer;
            switch (request.path) {
                case PATH_DOMAIN_VERIFY:
                    answer = domainVerify(request);
                    break;
                case PATH_LOGIN:
                    answer = login(request, exchange);
                    break;
                case PATH_USER_COURSES:
                    answer = userCourses(request);
                    break;
                case PATH_INSTRUCTOR_COURSES:
                    answer = instructorCourses(request);
                    break;
                case PATH_APP_STATUS:
                    answer = appStatus(request);
                    break;
                case PATH_LOGOUT:
                    answer = logout(request, exchange);
                    break;
                default:
                    Endpoint endpoint = route(request.path);
                    if (endpoint == null) {
                        sendJson(exchange, 404, failure(ERROR_NOT_FOUND, "No such endpoint: " + request.path));
                        return;
                    }
                    answer = endpoint.answer(request, exchange);
                    if (answer == null) {
                        return;
                    }
            }
            sendJson(exchange, 200, answer);
        } catch (Exception e) {
            sendJson(exchange, 500, failure(500, "Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- endpoints

    /**
     * DOMAIN_VERIFY: the access code (or the academy's site name) the app sends as domain /
     * access_code. Answers in the DomainVerifyResponse shape, with this server as the LMS URL.
     */
    ObjectNode domainVerify(LmsRequest request) {
        String code = request.firstParam("domain", "access_code", "accesscode", "code", "site_name");
        return schoolStatus(code);
    }

    private ObjectNode schoolStatus(String code) {
        JsonNode academy = data.path("academy");
        if (code == null) {
            return failure(ERROR_BAD_REQUEST, "Please enter an access code.");
        }
        boolean matches = code.equals(academy.path("access_code").asText())
                || code.equalsIgnoreCase(academy.path("site_name").asText());
        if (!matches) {
            return failure(ERROR_UNKNOWN_ACADEMY, "No academy found for access code " + code + ".");
        }
        ObjectNode answer = ok();
        answer.put("lms_domain", baseUrl());
        answer.put("cms_domain", baseUrl());
        answer.put("owner_name", academy.path("owner_name").asText());
        answer.put("site_name", academy.path("site_name").asText());

        ObjectNode details = academy.path("site_details").isObject()
                ? (ObjectNode) copy(academy.get("site_details"))
                : mapper.createObjectNode();
        String host = "127.0.0.1:" + port();
        details.put("lms_site", host);
        details.put("cms_site", host);
        if (!details.has("lms_custom_site")) {
            details.put("lms_custom_site", "");
        }
        if (!details.has("cms_custom_site")) {
            details.put("cms_custom_site", "");
        }
        details.put("logo", absolute(details.path("logo").asText()));
        // Without CDN the app uses pdf_js_url as stored; with CDN it puts the LMS URL in front itself.
        if (!details.path("cdn").asBoolean(false)) {
            details.put("pdf_js_url", absolute(details.path("pdf_js_url").asText()));
        }
        answer.put("site_details", details);
        return answer;
    }

    /**
     * LOGIN: form POST of username and password (spaces sent as %20). Checks the password, opens
     * a session and answers in the LoginResponse shape with a sessionid cookie.
     */
    ObjectNode login(LmsRequest request, HttpExchange exchange) {
        String username = request.param("username");
        String password = request.params.get("password");
        if (password != null) {
            // LoginAPI writes spaces as a literal "%20" before the form encoding.
            password = password.replace("%20", " ");
        }
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return failure(ERROR_BAD_REQUEST, "Please enter your username and password.");
        }
        ObjectNode user = findUserByLogin(username);
        if (user == null || !password.equals(user.path("password").asText())) {
            return failure(ERROR_INVALID_CREDENTIALS, "Invalid username or password.");
        }
        return signIn(user, request, exchange);
    }

    /**
     * Opens a session for a user whose identity is checked (password, OTP or social token) and
     * answers in the LoginResponse shape with a sessionid cookie.
     */
    ObjectNode signIn(ObjectNode user, LmsRequest request, HttpExchange exchange) {
        JsonNode details = data.path("academy").path("site_details");
        if (!details.path("is_login_allowed").asBoolean(true)) {
            String why = details.path("login_error_desc").asText();
            return failure(ERROR_LOGIN_NOT_ALLOWED, why.isEmpty() ? "Sign-in is not allowed for this academy." : why);
        }
        ObjectNode blocked = AccountEndpoints.otherDeviceBlock(this, user, request);
        if (blocked != null) {
            return blocked;
        }

        long userId = user.path("user_id").asLong();
        String sessionId = newToken(16);
        sessions.put(sessionId, userId);
        AccountEndpoints.recordDevice(this, sessionId, userId, request);

        String accountName = user.path("username").asText();
        String sentToken = request.param("auth_token");
        String token = authTokens.get(accountName);
        if (token == null || !token.equals(sentToken)) {
            token = newToken(20);
            authTokens.put(accountName, token);
        }

        ObjectNode answer = ok();
        answer.put("msg", "Signed in.");
        Iterator<Map.Entry<String, JsonNode>> fields = user.getFields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            String key = field.getKey();
            if (key.equals("password") || key.equals("gamification_points")) {
                continue;
            }
            answer.put(key, field.getValue());
        }
        answer.put("name", displayName(user));
        // LoginResponse has both "usertype" (stored as the session's type) and a separate
        // "getUsertype" key (stored on the User row).
        answer.put("getUsertype", user.path("usertype").asText());
        answer.put("photo", user.path("photo").asText());
        answer.put("session_id", sessionId);
        answer.put("auth_token", token);
        answer.put("user_id", userId);
        exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + sessionId + "; Path=/; HttpOnly");
        return answer;
    }

    /**
     * USER_COURSES: the courses the session's user is enrolled in, in the UserCoursesResponse
     * shape. Progress is the share of the book's pages the enrolment has completed.
     */
    ObjectNode userCourses(LmsRequest request) {
        ObjectNode user = sessionUser(request);
        if (user == null) {
            return failure(ERROR_SESSION, "Your session has ended. Please sign in again.");
        }
        long userId = user.path("user_id").asLong();
        ArrayNode courses = mapper.createArrayNode();
        for (JsonNode enrolment : data.path("enrollments")) {
            if (enrolment.path("user_id").asLong() != userId) {
                continue;
            }
            JsonNode course = findCourse(enrolment.path("course_id").asLong());
            if (course != null) {
                courses.add(courseRes(course, enrolment));
            }
        }
        ObjectNode answer = ok();
        answer.put("gamification_points", user.path("gamification_points").asInt(0));
        answer.put("unread_notifications", countUnreadNotifications(userId));
        answer.put("courses", courses);
        answer.put("pending_survey_invitations", forUser("survey_invitations", userId));
        answer.put("pending_course_ratings", forUser("course_ratings", userId));
        answer.put("assignments", forUser("assignments", userId));
        answer.put("blog_list", CatalogEndpoints.blogSummaries(this));
        return answer;
    }

    /**
     * T_INSTRUCTOR_COURSE: the courses the session's user instructs (their instructor_id), each
     * with its category (the grade) and its number of batches in the data.
     */
    ObjectNode instructorCourses(LmsRequest request) {
        ObjectNode user = sessionUser(request);
        if (user == null) {
            return failure(ERROR_SESSION, "Your session has ended. Please sign in again.");
        }
        long userId = user.path("user_id").asLong();
        ArrayNode courses = mapper.createArrayNode();
        for (JsonNode course : data.path("courses")) {
            if (course.path("instructor_id").asLong() != userId) {
                continue;
            }
            long courseId = course.path("course_id").asLong();
            int batches = 0;
            for (JsonNode batch : data.path("batches")) {
                if (batch.path("course_id").asLong() == courseId) {
                    batches++;
                }
            }
            ObjectNode res = courses.addObject();
            res.put("id", courseId);
            res.put("title", course.path("title").asText());
            res.put("code", "C" + courseId);
            res.put("category", course.path("grade_name").asText());
            res.put("category_code", "G" + course.path("grade_id").asInt());
            res.put("category_id", course.path("grade_id").asInt());
            res.put("batch_count", batches);
            res.put("thumbnail", course.path("thumbnail").asText());
            res.put("pack_course", false);
            res.putArray("delivery_mode");
            res.putArray("label_json");
        }
        ObjectNode answer = ok();
        answer.put("courses", courses);
        return answer;
    }

    /**
     * APP_STATUS: the academy's state for the access code (the DomainVerifyResponse shape) and
     * this app version's state, from the data's app_release block.
     */
    ObjectNode appStatus(LmsRequest request) {
        ObjectNode answer = ok();
        answer.put("school_status", schoolStatus(request.firstParam("access_code", "accesscode", "domain")));

        JsonNode release = data.path("app_release");
        int version = parseInt(request.param("version_code"), 0);
        int sdk = parseInt(request.param("sdk_version"), 0);
        int latest = release.path("latest_version_code").asInt(0);
        int minimum = release.path("min_version_code").asInt(0);
        int minSdk = release.path("min_sdk_version").asInt(0);

        ObjectNode appStatus = mapper.createObjectNode();
        int upgradeType;
        String message = "";
        if (version < minimum) {
            upgradeType = release.path("upgrade_type_force").asInt();
            message = release.path("upgrade_msg").asText();
        } else if (version < latest) {
            upgradeType = release.path("upgrade_type_remind").asInt();
            message = release.path("upgrade_msg").asText();
        } else {
            upgradeType = release.path("upgrade_type_none").asInt();
        }
        boolean deviceSupported = sdk == 0 || sdk >= minSdk;
        if (!deviceSupported) {
            message = release.path("unsupported_msg").asText();
        }
        appStatus.put("upgrade_type", upgradeType);
        appStatus.put("upgrade_msg", message);
        appStatus.put("device_support", deviceSupported ? 1 : 0);
        appStatus.put("clear_local_storage", release.path("clear_local_storage").asBoolean(false));
        answer.put("app_status", appStatus);
        return answer;
    }

    /** LOGOUT: ends the session named by the cookie. */
    ObjectNode logout(LmsRequest request, HttpExchange exchange) {
        String sessionId = request.sessionId();
        Long userId = sessionId == null ? null : sessions.remove(sessionId);
        exchange.getResponseHeaders().add("Set-Cookie", "sessionid=; Path=/; Max-Age=0");
        ObjectNode answer = ok();
        answer.put("msg", userId != null ? "Signed out." : "No session was open.");
        return answer;
    }

    // ---------------------------------------------------------------- data helpers

    ObjectNode courseRes(JsonNode course, JsonNode enrolment) {
        ObjectNode res = mapper.createObjectNode();
        res.put("course_id", course.path("course_id").asInt());
        res.put("title", course.path("title").asText());
        res.put("overview_text", course.path("overview_text").asText());
        res.put("thumbnail", absolute(course.path("thumbnail").asText()));
        res.put("start_date", course.path("start_date").asText());
        res.put("end_date", course.path("end_date").asText());
        res.put("close_date", course.path("close_date").asText());
        res.put("days_of_access_after_course_ends", course.path("days_of_access_after_course_ends").asInt(0));
        res.put("course_completion_rule", course.path("course_completion_rule").asInt(0));
        res.put("traversal_rule", course.path("traversal_rule").asInt(0));
        res.put("grade_id", course.path("grade_id").asInt(0));
        res.put("grade_name", course.path("grade_name").asText());
        res.put("grade_type", course.path("grade_type").asInt(0));
        res.put("course_plan_id", course.path("course_plan_id").asInt(0));
        res.put("teach_kit_id", course.path("teach_kit_id").asInt(0));
        res.put("is_packcourse", course.path("is_packcourse").asBoolean(false));
        res.put("select_one_ombook", course.path("select_one_ombook").asBoolean(false));
        res.put("show_course_content_before_course_start",
                course.path("show_course_content_before_course_start").asBoolean(true));
        res.put("ignore_completion_criteria", course.path("ignore_completion_criteria").asBoolean(false));

        JsonNode instructor = findUser(course.path("instructor_id").asLong());
        res.put("instructor", instructor == null ? "" : displayName(instructor));

        res.put("subscription_id", enrolment.path("subscription_id").asInt(0));
        res.put("is_resume", enrolment.path("is_resume").asBoolean(false));

        ArrayNode books = mapper.createArrayNode();
        int progress = 0;
        // A course has one "book", or several "books" (course area).
        ArrayNode courseBooks = mapper.createArrayNode();
        courseBooks.add(course.path("book"));
        for (JsonNode book : course.has("books") ? course.path("books") : courseBooks) {
            if (!book.isObject()) {
                continue;
            }
            ObjectNode entry = books.addObject();
            entry.put("ombook_id", book.path("ombook_id").asInt());
            entry.put("ombook_title", book.path("ombook_title").asText());
            entry.put("ombook_version", book.path("ombook_version").asInt(1));
            progress = progress(book, enrolment.path("completed_pages"));
        }
        // A course never opened (nothing completed, nothing to resume) is -1, which the app shows as Start.
        boolean started = enrolment.path("is_resume").asBoolean(false) || enrolment.path("completed_pages").size() > 0;
        res.put("progress", started ? progress : -1);
        res.put("ombook_list", books);
        res.put("course_tabs", course.path("course_tabs").isArray()
                ? copy(course.get("course_tabs")) : mapper.createArrayNode());
        res.put("schedule_details", HomeEndpoints.scheduleDetails(this, course));
        return res;
    }

    /** Percentage of the book's pages listed as completed, rounded down. */
    static int progress(JsonNode book, JsonNode completedPages) {
        Set<Long> done = new HashSet<>();
        for (JsonNode id : completedPages) {
            done.add(id.asLong());
        }
        int total = 0;
        int completed = 0;
        for (JsonNode chapter : book.path("chapters")) {
            for (JsonNode page : chapter.path("pages")) {
                total++;
                if (done.contains(page.path("page_id").asLong())) {
                    completed++;
                }
            }
        }
        return total == 0 ? 0 : completed * 100 / total;
    }

    /** Entries of a top-level data list that belong to the user, without the user_id key. */
    ArrayNode forUser(String listName, long userId) {
        ArrayNode out = mapper.createArrayNode();
        for (JsonNode entry : data.path(listName)) {
            if (entry.path("user_id").asLong() == userId && entry.isObject()) {
                ObjectNode copy = (ObjectNode) copy(entry);
                copy.remove("user_id");
                out.add(copy);
            }
        }
        return out;
    }

    int countUnreadNotifications(long userId) {
        int unread = 0;
        for (JsonNode notification : data.path("notifications")) {
            if (notification.path("user_id").asLong() == userId && !notification.path("read").asBoolean(false)) {
                unread++;
            }
        }
        return unread;
    }

    ObjectNode sessionUser(LmsRequest request) {
        String sessionId = request.sessionId();
        Long userId = sessionId == null ? null : sessions.get(sessionId);
        return userId == null ? null : findUser(userId);
    }

    /** The user whose username, e-mail or phone is the given login (case ignored). */
    ObjectNode findUserByLogin(String login) {
        for (JsonNode user : data.path("users")) {
            if (login.equalsIgnoreCase(user.path("username").asText())
                    || login.equalsIgnoreCase(user.path("email_id").asText())
                    || login.equals(user.path("phone").asText())) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    ObjectNode findUser(long userId) {
        for (JsonNode user : data.path("users")) {
            if (user.path("user_id").asLong() == userId) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    JsonNode findCourse(long courseId) {
        for (JsonNode course : data.path("courses")) {
            if (course.path("course_id").asLong() == courseId) {
                return course;
            }
        }
        return null;
    }

    /** A deep copy, so answers never change the loaded data. */
    JsonNode copy(JsonNode node) {
        try {
            return mapper.readTree(node.toString());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot copy JSON data", e);
        }
    }

    static String displayName(JsonNode user) {
        String name = (user.path("first_name").asText() + " " + user.path("last_name").asText()).trim();
        return name.isEmpty() ? user.path("username").asText() : name;
    }

    /** A path on this server ("/media/...") as a full URL; anything else unchanged. */
    String absolute(String pathOrUrl) {
        if (pathOrUrl != null && pathOrUrl.startsWith("/")) {
            return baseUrl() + pathOrUrl;
        }
        return pathOrUrl == null ? "" : pathOrUrl;
    }

    private boolean isLogoPath(String requestPath) {
        String logo = data.path("academy").path("site_details").path("logo").asText();
        return logo.startsWith("/") && (requestPath.equals(logo) || requestPath.equals(logo + "/"));
    }

    /** A plain square logo: the academy's initial letter area in one colour. */
    private static byte[] logoPng() throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E, 0x5A, 0x96));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillRect(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    String newToken(int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        StringBuilder hex = new StringBuilder();
        for (byte b : raw) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static int parseInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- responses

    ObjectNode ok() {
        ObjectNode node = mapper.createObjectNode();
        node.put("status", 1);
        return node;
    }

    /** status 0 with error_code, error_description and msg, as ValueObject reads them. */
    ObjectNode failure(int code, String description) {
        ObjectNode node = mapper.createObjectNode();
        node.put("status", 0);
        node.put("error_code", code);
        node.put("error_description", description);
        node.put("msg", description);
        return node;
    }

    void sendJson(HttpExchange exchange, int httpStatus, ObjectNode body) throws IOException {
        byte[] bytes = mapper.writeValueAsString(body).getBytes(StandardCharsets.UTF_8);
        sendBytes(exchange, httpStatus, "application/json; charset=utf-8", bytes);
    }

    static void sendBytes(HttpExchange exchange, int httpStatus, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
