package com.galdavia.lms.ombook.manager;

import android.text.TextUtils;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ChapterLockType;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.db.Chaptertimespend;
import com.galdavia.lms.db.Cofile;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.listener.OMBookListener;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.ObjectMapperSingleton;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.OmbookResponse;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import org.codehaus.jackson.JsonNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Local data of one book of a course: the book row, its chapters and pages, and the learner's
 * time records per chapter. init loads the book: the stored pages go to the listener at once, and
 * the book is fetched from the server (ombook-details) when it is not stored, when its version
 * changed, or on a refresh; the answer is stored and the pages go to the listener again.
 */
public class OMbookManager extends OMbookBaseManager implements SMAVolleyListener<OmbookResponse> {

    private final BaseActivity activity;
    private final int version;
    private final OMBookListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean refreshing;

    public OMbookManager(int courseid, int gradeid, int ombookid, int subcourseid) {
        this(null, courseid, gradeid, ombookid, subcourseid, 0, null);
    }

    public OMbookManager(BaseActivity activity, int courseid, int gradeid, int ombookid, int subcourseid,
                         int version, OMBookListener listener) {
        super(courseid, gradeid, ombookid, subcourseid);
        this.activity = activity;
        this.version = version;
        this.listener = listener;
    }

    /**
     * Books whose local time records have not reached the server yet (needupload = 1). Empty when
     * there are none or the query fails.
     */
    public static List<Ombook> getPendingUploadOMBook(Context context) {
        try {
            return SugarRecord.find(Ombook.class, " needupload = ? ", "1");
        } catch (Exception e) {
            SMALog.e("error in getPendingUploadOMBook ", e);
        }
        return new ArrayList<>();
    }

    /**
     * The stored row of the given book, read again so that changes saved elsewhere are seen. If
     * no row matches or the query throws, the argument is returned unchanged.
     */
    public static Ombook getOmBook(Ombook ombook) {
        if (ombook == null) {
            return null;
        }
        try {
            List<Ombook> ombooks = SugarRecord.find(Ombook.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? ",
                    "" + ombook.getCourseid(), "" + ombook.getGradeid(),
                    "" + ombook.getOmbookid(), "" + ombook.getSub_course_id());
            if (ombooks.size() > 0) {
                return ombooks.get(0);
            }
        } catch (Exception e) {
            SMALog.e("error in getOmBook ", e);
        }
        return ombook;
    }

    /** The stored row of this manager's book, or null when it has not been stored. */
    public Ombook getOmbook() {
        try {
            List<Ombook> ombooks = SugarRecord.find(Ombook.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? ",
                    "" + courseId, "" + batchId, "" + ombookId, "" + subCourseId);
            if (ombooks.size() > 0) {
                return ombooks.get(0);
            }
        } catch (Exception e) {
            SMALog.e("error in getOmbook ", e);
        }
        return null;
    }

    /** The stored books of this course and grade, by title. */
    public List<Ombook> getOmBookList() {
        try {
            return SugarRecord.find(Ombook.class, " courseid = ? and gradeid = ? ",
                    new String[]{"" + courseId, "" + batchId}, null, "title asc", null);
        } catch (Exception e) {
            SMALog.e("error in getOmBookList ", e);
        }
        return new ArrayList<>();
    }

    /** The stored course of this book's course and grade, or null. */
    public Course getCourse() {
        return Course.getCourse(courseId, batchId);
    }

    /** A chapter counts as completed when its own flag or its time record (may be null) says so. */
    public static boolean isCompleted(Ombookchapter chapter, Chaptertimespend record) {
        return chapter.isCompleted() || (record != null && record.isCompleted());
    }

    /**
     * The time record of a chapter of this book. When none is stored it returns null, or with
     * create true a new unsaved record holding the book keys and the chapter's completion
     * settings, with no time spent.
     */
    public Chaptertimespend getChaptertimespend(String cid, boolean create) {
        try {
            List<Chaptertimespend> list = SugarRecord.find(Chaptertimespend.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? and cid = ? ",
                    "" + courseId, "" + batchId, "" + ombookId, "" + subCourseId, "" + cid);
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            SMALog.e("error in getChaptertimespend ", e);
        }
        if (!create) {
            return null;
        }
        Chaptertimespend chaptertimespend = new Chaptertimespend();
        chaptertimespend.setCourseid(courseId);
        chaptertimespend.setGradeid(batchId);
        chaptertimespend.setOmbookid(ombookId);
        chaptertimespend.setSubcourseid(subCourseId);
        chaptertimespend.setCid(cid);
        Ombookchapter chapter = getOmBookChapter(cid);
        if (chapter != null) {
            chaptertimespend.setTitle(chapter.getTitle());
            chaptertimespend.setModulecompletioncriteria(chapter.getCompletion_criteria());
            chaptertimespend.setCompletion_refrence(chapter.getCompletion_refrence());
            chaptertimespend.setLive_session(chapter.getLive_session());
            chaptertimespend.setStart_timestamp(chapter.getStart_timestamp());
        }
        return chaptertimespend;
    }

    /**
     * Records the page the learner last opened in this book, with the current UTC time. The first
     * access time is set once, on the first call. Nothing happens when the book is not stored.
     */
    public void updateLastAcces(String cid, String pid) {
        Ombook ombook = getOmbook();
        if (ombook == null) {
            SMALog.d(" updateLastAcces no ombook stored " + ombookId);
            return;
        }
        long now = DateTimeUtil.getCurrentUTCTimeInMilliSecond();
        ombook.setLast_access_chapter(cid);
        ombook.setLast_access_page(pid);
        ombook.setLast_access_timestamp(now);
        if (ombook.getFirst_access_timestamp() <= 0) {
            ombook.setFirst_access_timestamp(now);
        }
        ombook.save();
    }

    /**
     * The index in pages of the page the learner last opened in this book; 0 when none is
     * recorded or it is no longer in the list.
     */
    public int getLastAccessPage(List<Ombookpage> pages) {
        Ombook ombook = getOmbook();
        if (ombook == null || pages == null || ombook.getLast_access_page() == null) {
            return 0;
        }
        for (int i = 0; i < pages.size(); i++) {
            Ombookpage page = pages.get(i);
            if (ombook.getLast_access_page().equals("" + page.getPid())
                    && (ombook.getLast_access_chapter() == null
                    || ombook.getLast_access_chapter().equals(page.getCid()))) {
                return i;
            }
        }
        return 0;
    }

    /** True while a fetch of the book from the server is running. */
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Loads the book. The stored pages, if any, go to the listener first; the book is then
     * fetched when refresh is asked, when nothing is stored or when the stored version differs
     * from the one the course lists.
     */
    public void init(boolean refresh) {
        List<Ombookpage> stored = getOmbookPages();
        Ombook ombook = getOmbook();
        boolean current = ombook != null && stored.size() > 0
                && (version <= 0 || ombook.getVersion() == version);
        if (!refresh && current) {
            deliverPages(stored);
            return;
        }
        fetch();
    }

    /** Fetches the book from the server again and reloads the reader with what it sends. */
    public void reloadOmBook() {
        fetch();
    }

    private void fetch() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        Map<String, Object> request = new HashMap<>();
        request.put("course_id", courseId);
        request.put("grade_id", batchId);
        request.put("ombook_id", ombookId);
        request.put("sub_course_id", subCourseId);
        request.put("version", version);
        new OmbookDetailsRequest(request, this).execute(true);
    }

    /**
     * GET of ombook-details. The answer keeps its JSON text, which the manager stores from
     * (chapter_json, lpages and qjson keys as the server sends them).
     */
    private static class OmbookDetailsRequest extends SMAVolleyRequest<Map<String, Object>, OmbookResponse> {

        private String json;

        OmbookDetailsRequest(Map<String, Object> request, SMAVolleyListener<OmbookResponse> listener) {
            super(Request.Method.GET, APIEndpoint.OMBOOK.getURL(), request, OmbookResponse.class, listener, listener);
        }

        OmbookDetailsRequest(OmbookDetailsRequest request) {
            super(request);
        }

        @Override
        protected Response<OmbookResponse> parseNetworkResponse(NetworkResponse response) {
            Response<OmbookResponse> parsed = super.parseNetworkResponse(response);
            json = responseJSON;
            return parsed;
        }

        @Override
        protected void deliverResponse(OmbookResponse response) {
            OMbookManager manager = (OMbookManager) getTag();
            manager.lastJson = json;
            super.deliverResponse(response);
        }

        @Override
        public SMAVolleyRequest duplicate() {
            return new OmbookDetailsRequest(this);
        }
    }

    private volatile String lastJson;

    @Override
    public void onResponse(final OmbookResponse response) {
        new Thread(() -> {
            boolean saved = response != null && saveOmbook(lastJson);
            refreshing = false;
            if (saved) {
                deliverPages(getOmbookPages());
            } else {
                List<Ombookpage> stored = getOmbookPages();
                if (stored.size() > 0) {
                    deliverPages(stored);
                } else {
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onError(new VolleyError(response == null ? "" : response.getMsg()));
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        refreshing = false;
        final List<Ombookpage> stored = getOmbookPages();
        if (stored.size() > 0) {
            deliverPages(stored);
            return;
        }
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onError(error);
            }
        });
    }

    private void deliverPages(final List<Ombookpage> pages) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onSuccess(pages);
            }
        });
    }

    /**
     * Stores the book, its chapters and their pages (and question pages' questions), as sent by
     * the server. Rows no longer sent are removed. False when there is nothing to store.
     */
    private boolean saveOmbook(String json) {
        try {
            if (json == null) {
                return false;
            }
            JsonNode root = ObjectMapperSingleton.getInstance().getJacksonObjectMapper().readTree(json);
            JsonNode res = root.has("data") ? root.get("data").get("ombook") : root.get("ombook");
            if (res == null || !res.has("chapter_json") || !res.get("chapter_json").isArray()) {
                return false;
            }
            Ombook om = getOmBookFromDB(ombookId);
            JsonNode toc = res.get("toc_json");
            if (toc != null && toc.has("batch_start_date")) {
                om.setBatch_start_date(text(toc, "batch_start_date"));
            }
            om.setHca_has_access(true);
            om.setCourse_completion_criteria(res.path("course_completion_criteria").asInt());
            om.setCourse_traversal(res.path("course_traversal").asInt());
            om.setIgnorecompletioncriteria(res.path("ignore_completion_criteria").asBoolean());
            om.setCourseid(courseId);
            om.setGradeid(batchId);
            om.setSubcourseid(subCourseId);
            om.setVersion(version);
            om.save();

            Ombookchapter.updateChapterStatus(om);
            int offlinecontent = 0;
            int counter = 0;
            for (JsonNode ques : res.get("chapter_json")) {
                try {
                    String cid = text(ques, "cid");
                    List<Ombookchapter> chapters = SugarRecord.find(Ombookchapter.class,
                            " courseid = ? and gradeid = ? and cid = ? and ombookid = ? and subcourseid = ? ",
                            "" + courseId, "" + batchId, cid, "" + ombookId, "" + subCourseId);
                    Ombookchapter c = chapters.size() == 0 ? new Ombookchapter() : chapters.get(0);
                    c.setCourseid(courseId);
                    c.setGradeid(batchId);
                    c.setSubcourseid(subCourseId);
                    c.setOmbookid(ombookId);
                    c.setTitle(text(ques, "title"));
                    c.setCid(cid);
                    c.setCno(ques.path("cno").asInt());
                    c.setCompletion_criteria(text(ques, "completion_criteria"));
                    c.setCompletion_refrence(text(ques, "completion_refrence"));
                    c.setDesc(text(ques, "desc"));
                    c.setGate_questions(ques.path("gate_questions").asBoolean());
                    c.setMinimum_correct_question(ques.path("minimum_correct_question").asBoolean());
                    c.setLive_session(ques.path("live_session").asInt());
                    c.setCdn_setting(ques.path("cdn_setting").asBoolean());
                    c.setStart_time(text(ques, "start_time"));
                    c.setStart_timestamp(DateTimeUtil.convertINMilliSeconds(text(ques, "start_timestamp")));
                    c.setDelivery_mode(text(ques, "delivery_mode"));
                    c.setLocktype(ques.path("lock_type").asInt(ChapterLockType.OPEN.getType()));
                    c.setCompleted(c.getLocktype() == ChapterLockType.COMPLETED.getType());
                    c.setUpadted(1);
                    c.setSindex(counter++);
                    c.save();
                    JsonNode lpages = ques.get("lpages");
                    if (lpages == null || !lpages.isArray()) {
                        continue;
                    }
                    Ombookpage.updatePageStatus(c);
                    long totalPages = 0;
                    long totalDownloaded = 0;
                    int pCount = 0;
                    for (JsonNode l : lpages) {
                        String pid = text(l, "pid");
                        List<Ombookpage> pages = SugarRecord.find(Ombookpage.class,
                                " courseid = ? and gradeid = ? and cid = ? and pid = ? and ombookid = ? and subcourseid = ? ",
                                "" + courseId, "" + batchId, cid, pid, "" + ombookId, "" + subCourseId);
                        Ombookpage pag = pages.size() == 0 ? new Ombookpage() : pages.get(0);
                        int ptype = l.path("ptype").asInt();
                        pag.setCid(cid);
                        pag.setAtn(text(l, "atn"));
                        pag.setCr(text(l, "cr"));
                        pag.setFooter(text(l, "footer"));
                        pag.setHtml(text(l, "html"));
                        pag.setLocal(text(l, "local"));
                        pag.setPid(pid);
                        pag.setPno(text(l, "pno"));
                        pag.setPrac_id(text(l, "prac_id"));
                        pag.setPrac_ntn(text(l, "prac_ntn"));
                        pag.setPrac_ntn_type(text(l, "prac_ntn_type"));
                        pag.setPtitle(text(l, "ptitle"));
                        pag.setRefit(l.path("refit").asInt());
                        pag.setT(text(l, "t"));
                        pag.setTtype(text(l, "ttype"));
                        pag.setUrl(text(l, "url"));
                        pag.setVoice(text(l, "voice"));
                        pag.setCourseid(courseId);
                        pag.setGradeid(batchId);
                        pag.setOmbookid(ombookId);
                        pag.setSubcourseid(subCourseId);
                        pag.setUpadted(1);
                        pag.setSindex(pCount++);
                        pag.setOmbookchapter(c);
                        if (c.getLive_session() == 1) {
                            pag.setPtype(OMBookPageType.BLANEDED_LIVE_SESSION.getType());
                        } else {
                            // A document that is a picture is shown as an image page.
                            if (ptype == OMBookPageType.DOCUMENTS.getType() && pag.getUrl() != null) {
                                String name = Cofile.getFileNameFromUrl(pag.getUrl()).toLowerCase(Locale.getDefault());
                                if (name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")) {
                                    ptype = OMBookPageType.IMAGE.getType();
                                }
                            }
                            pag.setPtype(ptype);
                        }
                        pag.save();
                        if ("2".equalsIgnoreCase(pag.getTtype()) && l.has("qjson")) {
                            saveOMBookQuestion(l.get("qjson"), pag, ques.get("page_questions_answer"));
                        }
                        if (pag.isPageSupportDownload()) {
                            totalPages++;
                            offlinecontent = 1;
                            File file = pag.getLocalFile(activity, pag.getOfflineurl(), pag.getUrl());
                            if (file != null && file.exists()) {
                                pag.setOfflineurl(file.getAbsolutePath());
                                pag.save();
                                totalDownloaded++;
                            }
                        }
                    }
                    c.setTotalpages(totalPages);
                    c.setTotaldownloaded(totalDownloaded);
                    c.save();
                    Ombookpage.deletePage(c, false, activity);
                } catch (Exception e) {
                    SMALog.e("error in saving chapter ", e);
                }
            }
            Ombookchapter.deleteChapter(om, false, activity);
            if (offlinecontent == 1) {
                om.setOfflinecontent(1);
                om.save();
            }
            return true;
        } catch (Exception e) {
            SMALog.e("error in saving ombook ", e);
            return false;
        }
    }

    /** The text of a key, or null when it is absent or null. */
    private static String text(JsonNode node, String key) {
        JsonNode value = node.get(key);
        return value == null || value.isNull() ? null : value.asText();
    }

    @Override
    public String toString() {
        return "OMbookManager{" +
                "courseid=" + courseId +
                ", gradeid=" + batchId +
                ", ombookid=" + ombookId +
                ", subcourseid=" + subCourseId +
                '}';
    }

    /**
     * Recounts the chapter's downloadable pages that are on the device (their offline file
     * exists) and stores that as the chapter's downloaded count.
     */
    public void updateDownloadedCount(Ombookchapter chapter) {
        if (chapter == null) {
            return;
        }
        try {
            int downloaded = 0;
            for (Ombookpage page : getOmbookChapterPages(chapter, -2)) {
                if (page.isPageSupportDownload() && !TextUtils.isEmpty(page.getOfflineurl())
                        && new File(page.getOfflineurl()).exists()) {
                    downloaded++;
                }
            }
            chapter.setTotaldownloaded(downloaded);
            chapter.save();
        } catch (Exception e) {
            SMALog.e("error in updateDownloadedCount ", e);
        }
    }
}
