/*
 * Loads and reports how one course opens, working from the local Sugar tables and refreshing them
 * from the server. init first reads the course again, and a stored copy without an id is reported
 * as removed. A pack course answers from its stored PackCourse rows unless they are empty or a
 * hard refresh is asked; otherwise it reads them from the server. Any other course reads its
 * content flags from the server each time, then reports from its stored Ombook rows. Server
 * answers are written to the tables before the listener is told, errors still report the stored
 * rows, and the listener may be null at every call.
 */
package com.galdavia.lms.home.manager;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.PackCourse;
import com.galdavia.lms.home.listener.OMBookChooserListener;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.ActivatePackCourseAPI;
import com.galdavia.network.api.CourseContentAPI;
import com.galdavia.network.api.PackCourseAPI;
import com.galdavia.network.api.SelectOmbookAPI;
import com.galdavia.network.model.response.GenricResponse;
import com.galdavia.network.model.response.MultipleOmBookResponse;
import com.galdavia.network.model.response.PackCourseActivateResponse;
import com.galdavia.network.model.response.PackCourseResponse;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.util.List;

/**
 * What one course holds and how it opens. A pack course reads its courses from the server
 * (course content details) into the PackCourse table and reports them. Any other course reads its
 * content details (must one book be chosen, which one was, has it content) and reports, from the
 * course's stored books: no book, one book, several books, or several of which one must be chosen.
 * It also saves the learner's book choice and activates one course of a pack.
 */
public class CourseDetailManager {

    /**
     * Used only as the Volley request tag for the requests this manager sends.
     */
    private final BaseActivity activity;
    /**
     * The course given at construction. Pack lookups and the activation counter use it, while init
     * and book selection first read it again through CourseManager.
     */
    private final Course course;
    private final OMBookChooserListener listener;

    public CourseDetailManager(BaseActivity activity, Course course, OMBookChooserListener listener) {
        this.activity = activity;
        this.course = course;
        this.listener = listener;
    }

    /**
     * hardRefresh reads the server even when the course's books or pack courses are stored.
     */
    public void init(boolean hardRefresh) {
        Course current = CourseManager.getCourse(course);
        // A null id means the course is treated as removed; its title goes to the listener and
        // nothing is requested.
        if (current.getId() == null) {
            if (listener != null) {
                listener.onCourseRemoved(current.getTitle());
            }
            return;
        }
        if (current.ispackcourse()) {
            List<PackCourse> stored = getPackCoursesList();
            // hardRefresh matters only for packs. An empty stored pack is always read from the
            // server, even without it.
            if (!hardRefresh && !stored.isEmpty()) {
                if (listener != null) {
                    listener.onSuccessPackCourse(stored);
                }
                return;
            }
            requestPackCourses(current);
        } else {
            // Non-pack courses are requested on every call; hardRefresh is not checked on this
            // path.
            requestContent(current);
        }
    }

    private void requestPackCourses(final Course current) {
        if (listener != null) {
            listener.showProgrss();
        }
        new PackCourseAPI.Builder().setCourseId(current.getCourseid()).setGradeId(current.getGradeid()).setTag(activity)
                .setListener(new SMAVolleyListener<PackCourseResponse>() {
                    @Override
                    public void onResponse(PackCourseResponse response) {
                        // A failing save is logged and not rethrown, so the listener still
                        // receives whatever PackCourse rows are stored, which may have been partly
                        // rewritten.
                        try {
                            savePack(current, response);
                        } catch (Exception e) {
                            SMALog.e(e);
                        }
                        if (listener != null) {
                            listener.onSuccessPackCourse(getPackCoursesList());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            // The error is reported first, then the stored rows, which may be
                            // empty, so the screen can still show the last known pack.
                            listener.onError(error);
                            listener.onSuccessPackCourse(getPackCoursesList());
                        }
                    }
                }).build().execute();
    }

    private void savePack(Course current, PackCourseResponse response) {
        // The pack counters are saved on the course itself before its rows are rebuilt.
        current.setActivated(response.getActivated());
        current.setLimited(response.getLimited());
        current.setNumberofcourses(response.getNumber_of_courses());
        current.setTotalpackcourses(response.getTotal_courses());
        current.setProgress(response.getCourse_progress());
        current.save();
        // All rows for this course and grade are deleted first, so sub courses the server no
        // longer lists disappear.
        SugarRecord.deleteAll(PackCourse.class, "courseid = ? and gradeid = ?", String.valueOf(current.getCourseid()),
                String.valueOf(current.getGradeid()));
        // A null list leaves the pack with no rows after the delete above.
        if (response.getOmbook() == null) {
            return;
        }
        for (PackCourseResponse.PackOMBook res : response.getOmbook()) {
            List<PackCourse> found = SugarRecord.find(PackCourse.class, "courseid = ? and gradeid = ? and subcourseid = ?",
                    String.valueOf(current.getCourseid()), String.valueOf(current.getGradeid()),
                    String.valueOf(res.getSub_course_id()));
            // After the delete this usually creates a new row. It finds an existing row only when
            // the response lists the same sub course id twice; the later entry then overwrites the
            // earlier one instead of adding a duplicate.
            PackCourse pack = found.isEmpty() ? new PackCourse() : found.get(0);
            pack.setCourseid(current.getCourseid());
            pack.setGradeid(current.getGradeid());
            pack.setSubcourseid(res.getSub_course_id());
            pack.setOmbookid(res.getOmbook_id());
            pack.setVersion(res.getOmbook_version());
            pack.setTitle(res.getName());
            pack.setThumbnail(res.getThumbnail());
            pack.setCourse_access(res.getCourse_access());
            pack.setLock(res.getLock());
            pack.setActive(res.getActive());
            pack.setStarted(res.getStarted());
            pack.setProgress(res.getProgress());
            pack.setDuration(res.getDuration());
            // limited comes from the pack level of the response and is copied into every row.
            pack.setLimited(response.getLimited());
            pack.setUpadted(1);
            pack.save();
        }
    }

    private void requestContent(final Course current) {
        if (listener != null) {
            listener.showProgrss();
        }
        new CourseContentAPI.Builder().setCourseId(current.getCourseid()).setGradeId(current.getGradeid()).setTag(activity)
                .setListener(new SMAVolleyListener<MultipleOmBookResponse>() {
                    @Override
                    public void onResponse(MultipleOmBookResponse response) {
                        // The two flags are saved before any book is deleted, so reportBooks,
                        // which reads them from current, sees the server's answer.
                        current.setSelectoneombook(response.isSelect_one_ombook());
                        current.setSelected(response.isSelected());
                        current.save();
                        // Books are pruned only when a choice is required, has been made and names
                        // a positive id. For example, flags true and true with id 7 leave only
                        // book 7.
                        if (response.isSelect_one_ombook() && response.isSelected() && response.getSelect_ombook_id() > 0) {
                            keepOnlyBook(current, response.getSelect_ombook_id());
                        }
                        reportBooks(current, response.isNo_content());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onError(error);
                        }
                        // On error, reportBooks uses the stored books and flags as they were, with
                        // noContent set to false.
                        reportBooks(current, false);
                    }
                }).build().execute();
    }

    private void reportBooks(Course current, boolean noContent) {
        if (listener == null) {
            return;
        }
        List<Ombook> books = getBooks(current);
        // The checks run in this order: no content or no books first, then exactly one book. So a
        // single stored book is reported as single even when a choice is still pending.
        if (noContent || books.isEmpty()) {
            listener.onNoOMBook();
        } else if (books.size() == 1) {
            listener.onSingleOMBook();
        } else if (current.getSelectoneombook() && !current.isSelected()) {
            listener.onSuccessSelectOMBookFromList(books);
        } else {
            listener.onSuccessMultipleOMBook(books);
        }
    }

    /**
     * Sends the learner's choice; once the server has it, only that book is kept for the course and
     * the course opens as a single-book course.
     */
    public void saveSelectedOMBook(final Course selectedCourse, final Ombook ombook) {
        if (listener != null) {
            listener.showProgrss();
        }
        new SelectOmbookAPI.Builder().setCourseId(selectedCourse.getCourseid()).setGradeId(selectedCourse.getGradeid())
                .setOmbookId(ombook.getOmbookid()).setTag(activity)
                .setListener(new SMAVolleyListener<GenricResponse>() {
                    @Override
                    public void onResponse(GenricResponse response) {
                        // The course is read again so the selected flag is saved on the current
                        // stored copy, not on the object passed in.
                        Course current = CourseManager.getCourse(selectedCourse);
                        current.setSelected(true);
                        current.save();
                        // After this only the chosen book remains, so the listener is told single
                        // directly without reading the books again.
                        keepOnlyBook(current, ombook.getOmbookid());
                        if (listener != null) {
                            listener.onSingleOMBook();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure nothing is saved or deleted, so the books and flags stay as
                        // they were.
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                }).build().execute();
    }

    /**
     * Activates one course of the pack; on success it is stored as active and the pack reloads.
     */
    public void activatePackCourse(final PackCourse packCourse) {
        if (listener != null) {
            listener.showProgrss();
        }
        new ActivatePackCourseAPI.Builder().setCourseId(packCourse.getCourseid()).setGradeId(packCourse.getGradeid())
                .setSubCourseId(packCourse.getSubcourseid()).setTag(activity)
                .setListener(new SMAVolleyListener<PackCourseActivateResponse>() {
                    @Override
                    public void onResponse(PackCourseActivateResponse response) {
                        // Only a true course_activated changes local state; the pack row and the
                        // course counter are then updated together.
                        if (response.isCourse_activated()) {
                            packCourse.setActive(1);
                            packCourse.save();
                            // The counter is raised on the constructor's course, read again here,
                            // not on a course taken from packCourse. For example, activated 2
                            // becomes 3.
                            Course current = CourseManager.getCourse(course);
                            current.setActivated(current.getActivated() + 1);
                            current.save();
                            if (listener != null) {
                                listener.onSuccessPackActivation();
                            }
                        } else if (listener != null) {
                            // A null or empty information shows an empty message rather than null.
                            listener.showMessage(TextUtils.isEmpty(response.getInformation()) ? "" : response.getInformation());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                }).build().execute();
    }

    /**
     * The stored courses of this pack, in the order the server listed them.
     */
    public List<PackCourse> getPackCoursesList() {
        // Uses the constructor's course ids, so it lists this manager's pack whatever course is
        // passed to the other methods.
        return SugarRecord.find(PackCourse.class, "courseid = ? and gradeid = ?", String.valueOf(course.getCourseid()),
                String.valueOf(course.getGradeid()));
    }

    private static List<Ombook> getBooks(Course current) {
        return SugarRecord.find(Ombook.class, "courseid = ? and gradeid = ?", String.valueOf(current.getCourseid()),
                String.valueOf(current.getGradeid()));
    }

    /**
     * Deletes every stored book of the course whose id differs. If ombookId matches no stored
     * book, all are deleted and the next report is no book.
     */
    private static void keepOnlyBook(Course current, int ombookId) {
        for (Ombook book : getBooks(current)) {
            if (book.getOmbookid() != ombookId) {
                book.delete();
            }
        }
    }
}
