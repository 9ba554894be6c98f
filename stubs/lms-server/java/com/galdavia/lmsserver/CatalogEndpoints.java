/*
 * Stand-in for the LMS server: catalog, blogs, profile endpoints (catalog categories and courses,
 * a catalog course's details and preview, one-click and web enrolment, blog posts and the embedded
 * blog page, the gamification leaderboard, the user's profile, course ratings and the embedded
 * survey pages). Answers are computed from academy.json and the request; enrolments, ratings and
 * survey answers are kept in the loaded data, so later answers show them.
 */
package com.galdavia.lmsserver;

import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class CatalogEndpoints {

    static final String PATH_ONE_CLICK_ENROLL = "/apis/catalog/one-click-enroll/";
    static final String PATH_ENROLL_PAGE = "/catalog/enroll/";
    static final String PATH_SURVEY_PAGE = "/survey/embed/";
    static final String PATH_BLOG_PAGE = "/blog/embed/";

    /** OMBookPageType.TEXTBOOK: an HTML page of a book. */
    private static final int PAGE_TYPE_HTML = 1;
    private static final int CATEGORY_BASED = 1;
    private static final int COURSE_BASED = 2;

    private final LmsServer lms;

    private CatalogEndpoints(LmsServer lms) {
        this.lms = lms;
    }

    static void register(LmsServer lms) {
        CatalogEndpoints c = new CatalogEndpoints(lms);
        lms.routes.put("/apis/get_catalog/", (request, exchange) -> c.catalog(request));
        lms.routes.put("/apis/get_category_courses/", (request, exchange) -> c.categoryCourses(request, "category"));
        lms.routes.put("/apis/get_subcategory_courses/", (request, exchange) -> c.categoryCourses(request, "sub_category"));
        lms.routes.put("/apis/get_course_details/", (request, exchange) -> c.courseDetails(request));
        lms.routes.put("/apis/course_toc/", (request, exchange) -> c.courseToc(request));
        lms.routes.put(PATH_ONE_CLICK_ENROLL + "*", (request, exchange) -> c.oneClickEnroll(request));
        lms.routes.put(PATH_ENROLL_PAGE + "*", c::enrollPage);
        lms.routes.put("/apis/blog/list/", (request, exchange) -> c.blogList(request));
        lms.routes.put("/apis/blog/details/", (request, exchange) -> c.blogDetails(request));
        lms.routes.put(PATH_BLOG_PAGE, c::blogPage);
        lms.routes.put("/apis/gamification-leaderboard/", (request, exchange) -> c.leaderboard(request));
        lms.routes.put("/apis/user-profile-details/", (request, exchange) -> c.userProfile(request));
        lms.routes.put("/apis/user_rating/save/", (request, exchange) -> c.saveRating(request));
        lms.routes.put(PATH_SURVEY_PAGE + "*", c::surveyPage);
    }

    /** The data's top-level list of that name, made empty when the data has none yet. */
    private ArrayNode list(String name) {
        JsonNode list = lms.data.get(name);
        return list instanceof ArrayNode ? (ArrayNode) list : lms.data.putArray(name);
    }

    private ObjectNode sessionEnded() {
        return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
    }

    // ---------------------------------------------------------------- catalog

    /** CATALOG_LIST: the categories (with their sub-categories), or all courses when course based. */
    ObjectNode catalog(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        int type = lms.data.path("catalog_type").asInt(CATEGORY_BASED);
        ObjectNode answer = lms.ok();
        answer.put("type", type);
        if (type == COURSE_BASED) {
            answer.put("courses", coursesWhere(null, 0));
        } else {
            ArrayNode categories = answer.putArray("category");
            for (JsonNode category : lms.data.path("catalog_categories")) {
                categories.add(lms.copy(category));
            }
        }
        return answer;
    }

    /** CATALOG_COURSE_LIST / GET_SUB_CATEGORY_COURSES: the courses of one (sub-)category. */
    ObjectNode categoryCourses(LmsRequest request, String field) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        long id = LmsServer.parseInt(request.param("category_id"), 0);
        if (id == 0) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please choose a category.");
        }
        ObjectNode answer = lms.ok();
        answer.put("type", COURSE_BASED);
        answer.put("courses", coursesWhere(field, id));
        return answer;
    }

    private ArrayNode coursesWhere(String field, long id) {
        ArrayNode out = lms.mapper.createArrayNode();
        for (JsonNode entry : lms.data.path("catalog_courses")) {
            JsonNode course = lms.findCourse(entry.path("course_id").asLong());
            if (course == null || (field != null && entry.path(field).asLong() != id)) {
                continue;
            }
            ObjectNode res = out.addObject();
            res.put("id", course.path("course_id").asLong());
            res.put("title", course.path("title").asText());
            res.put("category", entry.path("category").asLong());
            res.put("category_title", categoryTitle(entry.path("category").asLong()));
            res.put("sub_category_title", categoryTitle(entry.path("sub_category").asLong()));
            res.put("author", entry.path("author").asText());
            res.put("image", lms.absolute(entry.path("image").asText()));
            JsonNode cheapest = cheapestOption(entry);
            res.put("price", cheapest == null ? -1 : cheapest.path("batch_price").asLong());
            res.put("currency", cheapest == null ? "" : cheapest.path("batch_currency").asText());
            res.put("display_as_free", entry.path("display_as_free").asInt());
            res.put("one_click_enrollment", cheapest == null ? "" : oneClickUrl(entry, cheapest));
            res.put("order", entry.path("order").asInt());
        }
        return out;
    }

    private String categoryTitle(long id) {
        for (JsonNode category : lms.data.path("catalog_categories")) {
            if (category.path("id").asLong() == id) {
                return category.path("title").asText();
            }
            for (JsonNode sub : category.path("sub_category")) {
                if (sub.path("id").asLong() == id) {
                    return sub.path("title").asText();
                }
            }
        }
        return "";
    }

    private static JsonNode cheapestOption(JsonNode entry) {
        JsonNode cheapest = null;
        for (JsonNode option : entry.path("enroll")) {
            if (cheapest == null || option.path("batch_price").asLong() < cheapest.path("batch_price").asLong()) {
                cheapest = option;
            }
        }
        return cheapest;
    }

    private String oneClickUrl(JsonNode entry, JsonNode option) {
        if (!option.path("one_click").asBoolean(false)) {
            return "";
        }
        return lms.absolute(PATH_ONE_CLICK_ENROLL + entry.path("course_id").asLong() + "/"
                + option.path("batch_id").asLong() + "/");
    }

    private JsonNode catalogEntry(long courseId) {
        for (JsonNode entry : lms.data.path("catalog_courses")) {
            if (entry.path("course_id").asLong() == courseId) {
                return entry;
            }
        }
        return null;
    }

    /** CATALOG_COURSE_DETAILS: one catalog course, with its enrol options and the topics of its book. */
    ObjectNode courseDetails(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        long courseId = LmsServer.parseInt(request.param("course_id"), 0);
        JsonNode entry = catalogEntry(courseId);
        JsonNode course = lms.findCourse(courseId);
        if (entry == null || course == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This course is not in the catalog.");
        }
        ObjectNode data = lms.mapper.createObjectNode();
        data.put("title", course.path("title").asText());
        data.put("sub_category_title", categoryTitle(entry.path("sub_category").asLong()));
        data.put("image", lms.absolute(entry.path("image").asText()));
        data.put("video", "");
        for (String key : new String[]{"description", "objectives", "outcomes", "workload", "sessionstarts"}) {
            data.put(key, entry.path(key).asText());
        }
        data.put("course_format", "");
        data.put("prerequisites", "");
        data.put("batch_size", entry.path("batch_size").asInt());
        data.put("duration", entry.path("duration").asLong());
        data.put("display_as_free", entry.path("display_as_free").asInt());
        ArrayNode enroll = data.putArray("enroll");
        for (JsonNode option : entry.path("enroll")) {
            ObjectNode res = enroll.addObject();
            res.put("batch_id", option.path("batch_id").asLong());
            res.put("batch_type_name", option.path("batch_type_name").asText());
            res.put("batch_type", option.path("batch_type").asInt());
            res.put("batch_price", option.path("batch_price").asLong());
            res.put("batch_currency", option.path("batch_currency").asText());
            res.put("url", lms.absolute(PATH_ENROLL_PAGE + courseId + "/" + option.path("batch_id").asLong() + "/"));
            res.put("one_click_enrollment", oneClickUrl(entry, option));
        }
        data.put("topic_subtopic", topicsOf(lms, course));
        ArrayNode toc = data.putArray("toc");
        for (JsonNode chapter : course.path("book").path("chapters")) {
            toc.add(chapter.path("title").asText());
        }
        // A pack course lists its courses, each with the topics of its own book.
        ArrayNode packList = data.putArray("pack_course_list");
        ArrayNode packTopics = data.putArray("pack_course_topics_subtopics");
        for (JsonNode packed : entry.path("pack_courses")) {
            JsonNode member = lms.findCourse(packed.asLong());
            if (member == null) {
                continue;
            }
            ObjectNode res = packList.addObject();
            res.put("course_id", member.path("course_id").asLong());
            res.put("course_name", member.path("title").asText());
            ObjectNode memberTopics = packTopics.addObject();
            memberTopics.put("course_name", member.path("title").asText());
            memberTopics.put("topic_subtopic", topicsOf(lms, member));
        }
        ObjectNode answer = lms.ok();
        answer.put("data", data);
        return answer;
    }

    /** A course's topics: each chapter of its book, with its pages' titles as sub-topics. */
    static ArrayNode topicsOf(LmsServer lms, JsonNode course) {
        ArrayNode topics = lms.mapper.createArrayNode();
        for (JsonNode chapter : course.path("book").path("chapters")) {
            ObjectNode topic = topics.addObject();
            topic.put("topic", chapter.path("title").asText());
            ArrayNode subtopics = topic.putArray("subtopics");
            for (JsonNode page : chapter.path("pages")) {
                subtopics.add(page.path("title").asText());
            }
        }
        return topics;
    }

    /**
     * CATALOG_COURSE_TOC: the chapters of a catalog course's book and their pages; only the pages
     * the catalog lets anyone preview carry their content.
     */
    ObjectNode courseToc(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        long courseId = LmsServer.parseInt(request.param("course_id"), 0);
        JsonNode entry = catalogEntry(courseId);
        JsonNode course = lms.findCourse(courseId);
        if (entry == null || course == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This course is not in the catalog.");
        }
        List<Long> previewPages = new ArrayList<>();
        for (JsonNode id : entry.path("preview_pages")) {
            previewPages.add(id.asLong());
        }
        ArrayNode chapters = lms.mapper.createArrayNode();
        int chapterNo = 0;
        for (JsonNode chapter : course.path("book").path("chapters")) {
            ObjectNode res = chapters.addObject();
            res.put("cid", chapter.path("chapter_id").asText());
            res.put("cno", String.valueOf(++chapterNo));
            res.put("title", chapter.path("title").asText());
            ArrayNode pages = res.putArray("lpages");
            int pageNo = 0;
            boolean anyPreview = false;
            for (JsonNode page : chapter.path("pages")) {
                boolean preview = previewPages.contains(page.path("page_id").asLong());
                anyPreview |= preview;
                ObjectNode lpage = pages.addObject();
                lpage.put("pid", page.path("page_id").asText());
                lpage.put("pno", String.valueOf(++pageNo));
                lpage.put("ptype", PAGE_TYPE_HTML);
                lpage.put("ptitle", page.path("title").asText());
                lpage.put("html", preview ? page.path("content").asText() : "");
                lpage.put("preview", preview ? 1 : 0);
            }
            res.put("preview", anyPreview ? 1 : 0);
        }
        ObjectNode answer = lms.ok();
        answer.put("chapter_list", chapters);
        return answer;
    }

    // ---------------------------------------------------------------- enrolment

    /** The user's enrolment in the course, made from the chosen batch when there is none yet. */
    private JsonNode enrol(long userId, long courseId, long batchId) {
        for (JsonNode enrolment : lms.data.path("enrollments")) {
            if (enrolment.path("user_id").asLong() == userId && enrolment.path("course_id").asLong() == courseId) {
                return enrolment;
            }
        }
        ObjectNode enrolment = list("enrollments").addObject();
        enrolment.put("user_id", userId);
        enrolment.put("course_id", courseId);
        enrolment.put("subscription_id", batchId);
        enrolment.putArray("completed_pages");
        enrolment.put("is_resume", false);
        return enrolment;
    }

    /** The catalog option of /<course>/<batch>/ after the prefix, or null. */
    private JsonNode optionOf(String path, String prefix, long[] ids) {
        String[] parts = path.substring(prefix.length()).split("/");
        if (parts.length < 2) {
            return null;
        }
        ids[0] = LmsServer.parseInt(parts[0], 0);
        ids[1] = LmsServer.parseInt(parts[1], 0);
        JsonNode entry = catalogEntry(ids[0]);
        if (entry == null || lms.findCourse(ids[0]) == null) {
            return null;
        }
        for (JsonNode option : entry.path("enroll")) {
            if (option.path("batch_id").asLong() == ids[1]) {
                return option;
            }
        }
        return null;
    }

    /** One-click enrolment (EnrollApi POST): enrols the session's user and names the course. */
    ObjectNode oneClickEnroll(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        long[] ids = new long[2];
        JsonNode option = optionOf(request.path, PATH_ONE_CLICK_ENROLL, ids);
        if (option == null || !option.path("one_click").asBoolean(false)) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "This course cannot be joined with one click.");
        }
        JsonNode enrolment = enrol(user.path("user_id").asLong(), ids[0], ids[1]);
        ObjectNode answer = lms.ok();
        answer.put("msg", "You are enrolled.");
        answer.put("course_id", ids[0]);
        answer.put("batch_id", ids[1]);
        answer.put("course_dict", lms.courseRes(lms.findCourse(ids[0]), enrolment));
        return answer;
    }

    /**
     * The enrolment web page of one option (EnrollWebviewFragment): GET shows the batch and its
     * price with a form; the form's POST enrols the session's user and hands back to the app
     * through appJavaScriptEnroll.gotoCourse. A priced option first needs its payment, which the
     * billing stand-in never completes: the page says so and enrols no one.
     */
    ObjectNode enrollPage(LmsRequest request, HttpExchange exchange) throws Exception {
        ObjectNode user = lms.sessionUser(request);
        long[] ids = new long[2];
        JsonNode option = optionOf(request.path, PATH_ENROLL_PAGE, ids);
        String html;
        if (user == null) {
            html = "<p>Please sign in to enrol.</p>";
        } else if (option == null) {
            html = "<p>This enrolment option does not exist.</p>";
        } else if ("POST".equals(request.method) && option.path("batch_price").asLong() > 0
                && !BillingStandIn.paid(user, option)) {
            html = "<p>The payment was not completed. You are not enrolled.</p>";
        } else if ("POST".equals(request.method)) {
            enrol(user.path("user_id").asLong(), ids[0], ids[1]);
            html = "<p>You are enrolled in " + escape(lms.findCourse(ids[0]).path("title").asText()) + ".</p>"
                    + "<script>appJavaScriptEnroll.gotoCourse('" + user.path("usertype").asText() + "');</script>";
        } else {
            html = "<h2>" + escape(lms.findCourse(ids[0]).path("title").asText()) + "</h2>"
                    + "<p>" + escape(option.path("batch_type_name").asText()) + ": "
                    + escape(option.path("batch_currency").asText()) + " " + option.path("batch_price").asLong() + "</p>"
                    + "<form method='post'><button type='submit'>"
                    + (option.path("batch_price").asLong() > 0 ? "Pay and enrol" : "Enrol") + "</button></form>";
        }
        sendHtml(exchange, html);
        return null;
    }

    // ---------------------------------------------------------------- blogs

    /** BLOG_LIST: the academy's posts, newest first. */
    ObjectNode blogList(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        ObjectNode answer = lms.ok();
        answer.put("blog_list", blogSummaries(lms));
        return answer;
    }

    /** The academy's posts without their bodies, newest first (BLOG_LIST, and the home feed's blog_list). */
    static ArrayNode blogSummaries(LmsServer lms) {
        List<JsonNode> posts = new ArrayList<>();
        lms.data.path("blogs").forEach(posts::add);
        posts.sort((a, b) -> b.path("date").asText().compareTo(a.path("date").asText()));
        ArrayNode list = lms.mapper.createArrayNode();
        for (JsonNode post : posts) {
            ObjectNode res = list.addObject();
            for (String key : new String[]{"id", "title", "author", "date", "publish", "highlight", "category"}) {
                res.put(key, post.path(key));
            }
            res.put("blog_cover_photo", lms.absolute(post.path("blog_cover_photo").asText()));
        }
        return list;
    }

    /** BLOG_DETAILS: one post in full, with the other posts of its category as related. */
    ObjectNode blogDetails(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        long id = LmsServer.parseInt(request.param("blog_id"), 0);
        JsonNode post = null;
        for (JsonNode candidate : lms.data.path("blogs")) {
            if (candidate.path("id").asLong() == id) {
                post = candidate;
            }
        }
        if (post == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This blog post was not found.");
        }
        ObjectNode detail = lms.mapper.createObjectNode();
        for (String key : new String[]{"id", "title", "slug", "author", "date", "publish", "body"}) {
            detail.put(key, post.path(key));
        }
        detail.put("blog_cover_photo", lms.absolute(post.path("blog_cover_photo").asText()));
        detail.put("keywordsList", lms.copy(post.path("keywords")));
        ArrayNode related = detail.putArray("related_blogs");
        for (JsonNode other : lms.data.path("blogs")) {
            if (other.path("id").asLong() != id
                    && other.path("category").path("id").asInt() == post.path("category").path("id").asInt()) {
                ObjectNode res = related.addObject();
                res.put("id", other.path("id").asLong());
                res.put("title", other.path("title").asText());
                res.put("cover_photo", lms.absolute(other.path("blog_cover_photo").asText()));
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("blog_detail", detail);
        return answer;
    }

    /** The embedded blog page (mobile_embed_blog_url) the catalog's blog banner opens in the app. */
    ObjectNode blogPage(LmsRequest request, HttpExchange exchange) throws Exception {
        StringBuilder html = new StringBuilder();
        if (lms.sessionUser(request) == null) {
            html.append("<p>Please sign in to read the blog.</p>");
        } else {
            html.append("<h2>Blog</h2><ul>");
            for (JsonNode post : lms.data.path("blogs")) {
                html.append("<li>").append(escape(post.path("title").asText())).append("</li>");
            }
            html.append("</ul><a href='#' onclick='appJavaScriptEnroll.gotoCatalog()'>Browse courses</a>");
        }
        sendHtml(exchange, html.toString());
        return null;
    }

    // ---------------------------------------------------------------- profile

    /**
     * GAMIFICATION_LEADERBOARD: the session user's level, points and badges, and the learners
     * ranked by their points overall, this month and this year.
     */
    ObjectNode leaderboard(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        LocalDate today = LocalDate.now();
        String month = String.format("%04d-%02d", today.getYear(), today.getMonthValue());
        String year = String.valueOf(today.getYear());
        List<ObjectNode> learners = new ArrayList<>();
        ObjectNode mine = null;
        for (JsonNode candidate : lms.data.path("users")) {
            if (!"student".equals(candidate.path("usertype").asText())) {
                continue;
            }
            long userId = candidate.path("user_id").asLong();
            int total = 0;
            int monthly = 0;
            int yearly = 0;
            for (JsonNode award : lms.data.path("point_awards")) {
                if (award.path("user_id").asLong() == userId) {
                    int points = award.path("points").asInt();
                    total += points;
                    monthly += award.path("date").asText().startsWith(month) ? points : 0;
                    yearly += award.path("date").asText().startsWith(year) ? points : 0;
                }
            }
            ObjectNode detail = lms.mapper.createObjectNode();
            detail.put("user_id", userId);
            detail.put("name", LmsServer.displayName(candidate));
            detail.put("full_name", LmsServer.displayName(candidate));
            for (String key : new String[]{"username", "first_name", "last_name", "usertype", "emp_id", "department", "designation"}) {
                detail.put(key, candidate.path(key).asText());
            }
            detail.put("user_image", candidate.path("photo").asText());
            detail.put("total_points", total);
            detail.put("monthly_points", monthly);
            detail.put("yearly_points", yearly);
            detail.put("level", level(total));
            detail.put("learner_badges", badgesOf(userId, month));
            detail.put("display_points", true);
            detail.put("display_badge", true);
            detail.put("display_course", true);
            detail.put("display_level", true);
            learners.add(detail);
            if (userId == user.path("user_id").asLong()) {
                mine = detail;
            }
        }
        ArrayNode overall = rank(learners, "total_points", "overall_position");
        ArrayNode monthlyBoard = rank(learners, "monthly_points", "monthly_position");
        ArrayNode yearBoard = rank(learners, "yearly_points", "yearly_position");
        ObjectNode data = lms.mapper.createObjectNode();
        if (mine != null) {
            data.put("learner_leaderboard_details", mine);
        }
        data.put("annual_leaderboard_data", overall);
        data.put("monthly_leaderboard_data", monthlyBoard);
        data.put("year_leaderboard_data", yearBoard);
        ObjectNode answer = lms.ok();
        answer.put("app_gamification_settings",
                lms.data.path("academy").path("site_details").path("site_setting").path("app_gamification_settings").asInt());
        answer.put("leaderboard_data", data);
        return answer;
    }

    private int level(int points) {
        int level = 1;
        for (JsonNode step : lms.data.path("gamification_levels")) {
            if (points >= step.path("min_points").asInt()) {
                level = Math.max(level, step.path("level").asInt());
            }
        }
        return level;
    }

    private ArrayNode badgesOf(long userId, String month) {
        ArrayNode badges = lms.mapper.createArrayNode();
        for (JsonNode award : lms.data.path("badge_awards")) {
            if (award.path("user_id").asLong() != userId) {
                continue;
            }
            for (JsonNode badge : lms.data.path("badges")) {
                if (badge.path("id").asLong() == award.path("badge_id").asLong()) {
                    ObjectNode res = badges.addObject();
                    res.put("id", badge.path("id").asLong());
                    res.put("title", badge.path("title").asText());
                    res.put("image", lms.absolute(badge.path("image").asText()));
                    res.put("level", badge.path("level").asInt());
                    res.put("type", badge.path("type").asInt());
                    res.put("time", award.path("time").asText());
                    res.put("current_month", award.path("time").asText().startsWith(month) ? 1 : 0);
                }
            }
        }
        return badges;
    }

    /** The podium: the (up to) three learners with most points in the given field, numbered 1-3 in positionKey. */
    private ArrayNode rank(List<ObjectNode> learners, String pointsKey, String positionKey) {
        List<ObjectNode> sorted = new ArrayList<>(learners);
        sorted.sort((a, b) -> Integer.compare(b.path(pointsKey).asInt(), a.path(pointsKey).asInt()));
        ArrayNode board = lms.mapper.createArrayNode();
        int position = 0;
        for (ObjectNode learner : sorted) {
            if (learner.path(pointsKey).asInt() <= 0 || position == 3) {
                continue;
            }
            learner.put(positionKey, ++position);
            board.add(learner);
        }
        return board;
    }

    /** USER_PROFILE: the session user's details, in the LoginResponse shape. */
    ObjectNode userProfile(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        ObjectNode answer = lms.ok();
        Iterator<Map.Entry<String, JsonNode>> fields = user.getFields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (!field.getKey().equals("password")) {
                answer.put(field.getKey(), field.getValue());
            }
        }
        answer.put("name", LmsServer.displayName(user));
        return answer;
    }

    // ---------------------------------------------------------------- ratings and surveys

    /**
     * SAVE_RATINGS: the rating (stars 1-5, or NPS 0-10) and comment of one pending course rating
     * (id); it is stored and leaves the user's pending ratings.
     */
    ObjectNode saveRating(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        long userId = user.path("user_id").asLong();
        long id = LmsServer.parseInt(request.param("id"), 0);
        ArrayNode pending = list("course_ratings");
        int index = -1;
        for (int i = 0; i < pending.size(); i++) {
            if (pending.get(i).path("id").asLong() == id && pending.get(i).path("user_id").asLong() == userId) {
                index = i;
            }
        }
        if (index < 0) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This rating is not pending.");
        }
        double value;
        try {
            value = Double.parseDouble(request.param("rating_value"));
        } catch (RuntimeException e) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please give a rating.");
        }
        int type = pending.get(index).path("rating_type").asInt();
        double max = type == 2 ? 10 : 5;
        String comment = request.param("comment");
        if (value < (type == 2 ? 0 : 1) || value > max || comment == null || comment.isEmpty()) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please give a rating and a comment.");
        }
        ObjectNode saved = (ObjectNode) lms.copy(pending.get(index));
        saved.put("rated", true);
        saved.put("rating_value", value);
        saved.put("comment", comment);
        list("saved_ratings").add(saved);
        pending.remove(index);
        ObjectNode answer = lms.ok();
        answer.put("msg", "Thank you for your rating.");
        return answer;
    }

    /**
     * The embedded survey page (survey_embbedded_url): GET shows the questions as a form for the
     * invited user; the form's POST stores the answers, takes the invitation off the user's list and
     * tells the app through appJavaScriptSurvey.isSurveyVisibleAndCompleted.
     */
    ObjectNode surveyPage(LmsRequest request, HttpExchange exchange) throws Exception {
        ObjectNode user = lms.sessionUser(request);
        long surveyId = LmsServer.parseInt(request.path.substring(PATH_SURVEY_PAGE.length()).replace("/", ""), 0);
        JsonNode survey = null;
        for (JsonNode candidate : lms.data.path("surveys")) {
            if (candidate.path("id").asLong() == surveyId) {
                survey = candidate;
            }
        }
        ArrayNode invitations = list("survey_invitations");
        int invited = -1;
        for (int i = 0; user != null && i < invitations.size(); i++) {
            if (invitations.get(i).path("id").asLong() == surveyId
                    && invitations.get(i).path("user_id").asLong() == user.path("user_id").asLong()) {
                invited = i;
            }
        }
        StringBuilder html = new StringBuilder();
        if (user == null) {
            html.append("<p>Please sign in to answer this survey.</p>");
        } else if (survey == null || invited < 0) {
            html.append("<p>There is no open survey here.</p>");
        } else if ("POST".equals(request.method)) {
            List<String> missing = new ArrayList<>();
            ObjectNode answers = lms.mapper.createObjectNode();
            for (JsonNode question : survey.path("questions")) {
                String answer = request.param(question.path("id").asText());
                if (answer == null || answer.isEmpty()) {
                    missing.add(question.path("text").asText());
                } else {
                    answers.put(question.path("id").asText(), answer);
                }
            }
            if (!missing.isEmpty()) {
                html.append("<p>Please answer: ").append(escape(String.join(", ", missing))).append("</p>");
            } else {
                ObjectNode response = list("survey_responses").addObject();
                response.put("survey_id", surveyId);
                response.put("user_id", user.path("user_id").asLong());
                response.put("answers", answers);
                invitations.remove(invited);
                html.append("<p>Thank you!</p><script>appJavaScriptSurvey.isSurveyVisibleAndCompleted();</script>");
            }
        } else {
            html.append("<h2>").append(escape(survey.path("title").asText())).append("</h2><form method='post'>");
            for (JsonNode question : survey.path("questions")) {
                html.append("<p>").append(escape(question.path("text").asText())).append("</p>");
                for (JsonNode option : question.path("options")) {
                    html.append("<label><input type='radio' name='").append(question.path("id").asText())
                            .append("' value='").append(escape(option.asText())).append("'>")
                            .append(escape(option.asText())).append("</label>");
                }
            }
            html.append("<button type='submit'>Send</button></form>");
        }
        sendHtml(exchange, html.toString());
        return null;
    }

    // ---------------------------------------------------------------- pages

    private static void sendHtml(HttpExchange exchange, String body) throws Exception {
        String page = "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width'></head><body>"
                + body + "</body></html>";
        LmsServer.sendBytes(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
