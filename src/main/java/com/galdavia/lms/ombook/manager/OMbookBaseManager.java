package com.galdavia.lms.ombook.manager;

import android.content.Context;

import com.galdavia.lms.base.enums.ChapterLockType;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.db.Option;
import com.galdavia.lms.db.Question;
import com.galdavia.lms.teacher.teachkit.cache.TOMBookListCacheManager;
import com.galdavia.network.model.response.OmbookRes;
import com.galdavia.network.ObjectMapperSingleton;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the stored rows of one book (its chapters, pages and page questions) and stores the
 * questions of a page. A book is identified by course id, grade (or batch) id, book id and
 * sub-course id; -2 stands for "any" where a caller has no such id.
 */
public class OMbookBaseManager {

    protected int courseId;
    protected int batchId;
    protected int ombookId;
    protected int subCourseId;

    public OMbookBaseManager(int courseId, int batchId, int ombookId, int subCourseId) {
        this.courseId = courseId;
        this.batchId = batchId;
        this.ombookId = ombookId;
        this.subCourseId = subCourseId;
    }

    /**
     * Where a page stands: its 1-based number among the pages of the book (as the reader shows
     * it) and its 0-based row in the table of contents, where each chapter takes a row before
     * its pages.
     */
    public static class PageNumber {
        private final int displayPageIndex;
        private final int tocPageIndex;

        public PageNumber(int displayPageIndex, int tocPageIndex) {
            this.displayPageIndex = displayPageIndex;
            this.tocPageIndex = tocPageIndex;
        }

        public int getDisplayPageIndex() {
            return displayPageIndex;
        }

        public int getTocPageIndex() {
            return tocPageIndex;
        }
    }

    /** The stored row of a page read again, or the page itself when it is not stored. */
    public static Ombookpage getOmbookpage(Ombookpage page) {
        if (page == null || page.getId() == null) {
            return page;
        }
        try {
            Ombookpage stored = SugarRecord.findById(Ombookpage.class, page.getId());
            if (stored != null) {
                return stored;
            }
        } catch (Exception e) {
            SMALog.e("error in getOmbookpage ", e);
        }
        return page;
    }

    /** The stored book with this id in this course and grade; a new unsaved row when none. */
    public Ombook getOmBookFromDB(int id) {
        try {
            List<Ombook> ombooks = SugarRecord.find(Ombook.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? ",
                    "" + courseId, "" + batchId, "" + id, "" + subCourseId);
            if (ombooks.size() > 0) {
                return ombooks.get(0);
            }
        } catch (Exception e) {
            SMALog.e("error in getOmBookFromDB ", e);
        }
        Ombook ombook = new Ombook();
        ombook.setOmbookid(id);
        ombook.setCourseid(courseId);
        ombook.setGradeid(batchId);
        ombook.setSubcourseid(subCourseId);
        return ombook;
    }

    /** The chapters of this book in their order (sindex). Empty when none are stored. */
    public List<Ombookchapter> getOmbookChapters() {
        try {
            return SugarRecord.find(Ombookchapter.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? ",
                    new String[]{"" + courseId, "" + batchId, "" + ombookId, "" + subCourseId},
                    null, "sindex asc", null);
        } catch (Exception e) {
            SMALog.e("error in getOmbookChapters ", e);
        }
        return new ArrayList<>();
    }

    /** The chapter with this id in this book, or null. */
    public Ombookchapter getOmBookChapter(String cid) {
        try {
            List<Ombookchapter> chapters = SugarRecord.find(Ombookchapter.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? and cid = ? ",
                    "" + courseId, "" + batchId, "" + ombookId, "" + subCourseId, "" + cid);
            if (chapters.size() > 0) {
                return chapters.get(0);
            }
        } catch (Exception e) {
            SMALog.e("error in getOmBookChapter ", e);
        }
        return null;
    }

    /** The chapter that follows the chapter numbered cno (the lowest greater number), or null. */
    public Ombookchapter getNextChapter(int cno) {
        Ombookchapter next = null;
        for (Ombookchapter chapter : getOmbookChapters()) {
            if (chapter.getCno() > cno && (next == null || chapter.getCno() < next.getCno())) {
                next = chapter;
            }
        }
        return next;
    }

    /**
     * The pages of a chapter in their order (sindex). pos -2 (or any negative value) gives all of
     * them; pos 0 or more gives only the page at that position, or none.
     */
    public List<Ombookpage> getOmbookChapterPages(Ombookchapter chapter, int pos) {
        List<Ombookpage> pages = new ArrayList<>();
        if (chapter == null) {
            return pages;
        }
        try {
            pages.addAll(SugarRecord.find(Ombookpage.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? and cid = ? ",
                    new String[]{"" + chapter.getCourseid(), "" + chapter.getGradeid(),
                            "" + chapter.getOmbookid(), "" + chapter.getSubcourseid(), chapter.getCid()},
                    null, "sindex asc", null));
        } catch (Exception e) {
            SMALog.e("error in getOmbookChapterPages ", e);
        }
        for (Ombookpage page : pages) {
            page.setOmbookchapter(chapter);
        }
        if (pos >= 0) {
            return pos < pages.size() ? new ArrayList<>(Collections.singletonList(pages.get(pos)))
                    : new ArrayList<Ombookpage>();
        }
        return pages;
    }

    /** Every page of the book, chapter by chapter; pages of locked chapters are left out. */
    public List<Ombookpage> getOmbookPages() {
        List<Ombookpage> pages = new ArrayList<>();
        for (Ombookchapter chapter : getOmbookChapters()) {
            if (chapter.getLocktype() == ChapterLockType.LOCK.getType()) {
                continue;
            }
            pages.addAll(getOmbookChapterPages(chapter, -2));
        }
        return pages;
    }

    /** The number of pages the reader shows for this book. */
    public int getTotalPages() {
        return getOmbookPages().size();
    }

    /**
     * The position of a page in the book. A page that is not found gets display number 0 and
     * table row -1.
     */
    public PageNumber getPageNumber(Ombookpage page) {
        int display = 0;
        int row = 0;
        if (page != null) {
            for (Ombookchapter chapter : getOmbookChapters()) {
                row++;
                if (chapter.getLocktype() == ChapterLockType.LOCK.getType()) {
                    continue;
                }
                for (Ombookpage p : getOmbookChapterPages(chapter, -2)) {
                    display++;
                    if (isSamePage(p, page)) {
                        return new PageNumber(display, row);
                    }
                    row++;
                }
            }
        }
        return new PageNumber(0, -1);
    }

    protected static boolean isSamePage(Ombookpage a, Ombookpage b) {
        if (a.getId() != null && b.getId() != null) {
            return a.getId().equals(b.getId());
        }
        return ("" + a.getPid()).equals("" + b.getPid()) && ("" + a.getCid()).equals("" + b.getCid());
    }

    /**
     * The question stored for a question page. parentqid -2 takes the page's top question
     * whatever its parent; otherwise the question under that parent. Null when none is stored.
     */
    public Question getQuestion(Ombookpage page, int parentqid) {
        if (page == null) {
            return null;
        }
        try {
            List<Question> questions;
            if (parentqid == -2) {
                questions = SugarRecord.find(Question.class, " ombookpageid = ? ",
                        new String[]{"" + page.getId()}, null, "qindex asc", null);
            } else {
                questions = SugarRecord.find(Question.class, " ombookpageid = ? and parentqid = ? ",
                        new String[]{"" + page.getId(), "" + parentqid}, null, "qindex asc", null);
            }
            if (questions.size() > 0) {
                return questions.get(0);
            }
        } catch (Exception e) {
            SMALog.e("error in getQuestion ", e);
        }
        return null;
    }

    /** The answer options of a question of a page, in stored order. */
    public List<Option> getOMBookQuestionOptions(Ombookpage page, int qid) {
        try {
            return SugarRecord.find(Option.class, " ombookpageid = ? and qid = ? ",
                    "" + (page == null ? "" : page.getId()), "" + qid);
        } catch (Exception e) {
            SMALog.e("error in getOMBookQuestionOptions ", e);
        }
        return new ArrayList<>();
    }

    /**
     * Stores the question(s) that came with a page (qjson, as text or as parsed objects), with
     * their options, linked to the page's row. The previous questions and options of the page
     * are replaced. pageQuestionsAnswer (the learner's earlier answers of the chapter) is not
     * stored with the questions: the answer check asks the server.
     */
    public void saveOMBookQuestion(Object qjson, SugarRecord page, Object pageQuestionsAnswer) {
        if (qjson == null || page == null || page.getId() == null) {
            return;
        }
        try {
            ObjectMapper mapper = ObjectMapperSingleton.getInstance().getJacksonObjectMapper();
            JsonNode root = qjson instanceof String ? mapper.readTree((String) qjson) : mapper.valueToTree(qjson);
            if (root == null || root.isNull()) {
                return;
            }
            // A page row just saved still answers its pid as id (its own id field is only filled
            // when the row is read back), so the id is taken from the stored row, as the reader
            // later reads it.
            SugarRecord row = page;
            if (page instanceof Ombookpage) {
                Ombookpage p = (Ombookpage) page;
                List<Ombookpage> rows = SugarRecord.find(Ombookpage.class,
                        " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? and cid = ? and pid = ? ",
                        "" + p.getCourseid(), "" + p.getGradeid(), "" + p.getOmbookid(), "" + p.getSubcourseid(),
                        p.getCid(), p.getPid());
                if (rows.size() > 0) {
                    row = rows.get(0);
                }
            }
            String pageId = "" + row.getId();
            SugarRecord.deleteAll(Question.class, " ombookpageid = ? ", pageId);
            SugarRecord.deleteAll(Option.class, " ombookpageid = ? ", pageId);
            List<JsonNode> nodes = new ArrayList<>();
            if (root.isArray()) {
                for (JsonNode node : root) {
                    nodes.add(node);
                }
            } else {
                nodes.add(root);
            }
            int index = 0;
            for (JsonNode node : nodes) {
                Question question = mapper.readValue(node, Question.class);
                question.setOmbookpageid(pageId);
                if (page instanceof Ombookpage) {
                    Ombookpage p = (Ombookpage) page;
                    question.setCid(p.getCid());
                    question.setOmbookid(p.getOmbookid());
                    question.setCourseid(p.getCourseid());
                    question.setGradeid(p.getGradeid());
                    question.setSubcourseid(p.getSubcourseid());
                }
                question.setIndex(index++);
                question.save();
                JsonNode options = node.get("options");
                if (options != null && options.isArray()) {
                    for (JsonNode o : options) {
                        Option option = mapper.readValue(o, Option.class);
                        option.setQid(question.getQid());
                        option.setOmbookpageid(pageId);
                        option.save();
                    }
                }
            }
        } catch (Exception e) {
            SMALog.e("error in saveOMBookQuestion ", e);
        }
    }

    /**
     * Every page of the book, chapter by chapter, as the teacher book and teach kit download
     * callers name it (see getOmbookPages).
     */
    public List<Ombookpage> getOMBookPages() {
        return getOmbookPages();
    }

    /**
     * The stored pages of this book with the given page id (one page, or none), for a download of a
     * single page.
     */
    public List<Ombookpage> getOMBookPages(String pid) {
        List<Ombookpage> pages = new ArrayList<>();
        try {
            pages.addAll(SugarRecord.find(Ombookpage.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? and pid = ? ",
                    "" + courseId, "" + batchId, "" + ombookId, "" + subCourseId, "" + pid));
        } catch (Exception e) {
            SMALog.e("error in getOMBookPages ", e);
        }
        return pages;
    }

    /**
     * Stores a server book (its chapters and pages) for this manager's course, batch and book, with
     * the book version given. Returns false when the book has no chapters or storing failed.
     */
    public boolean saveOMBookRes(Context context, OmbookRes res, int version) {
        return new TOMBookListCacheManager(courseId, batchId, null, context).saveOMBook(res, ombookId, version);
    }

    /**
     * The pages of a chapter (see getOmbookChapterPages); with a pageId only the page with that id,
     * with a null or empty pageId all of them.
     */
    public List<Ombookpage> getOmbookPages(Ombookchapter chapter, String pageId) {
        List<Ombookpage> pages = getOmbookChapterPages(chapter, -2);
        if (pageId == null || pageId.isEmpty()) {
            return pages;
        }
        List<Ombookpage> selected = new ArrayList<>();
        for (Ombookpage page : pages) {
            if (pageId.equalsIgnoreCase(page.getPid())) {
                selected.add(page);
            }
        }
        return selected;
    }
}
