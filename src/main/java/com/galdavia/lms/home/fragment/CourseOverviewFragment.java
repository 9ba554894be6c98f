/*
 * Shows a course's stored overview text above a CatalogTopicAdaptor list of Overviewtopic rows.
 * requestAPICall replaces the course with CourseManager.getCourse's result, sets the text and asks
 * OverviewManager for the server overview. This fragment is the OverviewListener: onSuccess turns
 * the response into rows, each carrying a section heading in parentcoursename, while either
 * onError shows a toast and falls back to rows built from the locally stored books, chapters and
 * pages.
 */
package com.galdavia.lms.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.catalog.adaptor.CatalogTopicAdaptor;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.db.Overviewtopic;
import com.galdavia.lms.home.listener.OverviewListener;
import com.galdavia.lms.home.manager.CourseManager;
import com.galdavia.lms.overview.OverviewManager.OverviewManager;
import com.galdavia.network.model.response.Faq;
import com.galdavia.network.model.response.OverViewResponse;
import com.galdavia.network.model.response.PackCourseTopic;
import com.galdavia.network.model.response.TopicSubtopic;
import com.galdavia.uimodule.views.AppFontTextView;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The overview of one course (COURSE_OVERVIEW): its description, then the server's overview
 * (Overview, through OverviewManager) as the catalog shows topics: the overview details (or the
 * empty message), the FAQs and the topics covered, a pack course's under each of its courses.
 * When the server cannot be reached, the topics are each stored book of the course with its
 * chapters as topics and their pages as subtopics.
 */
public class CourseOverviewFragment extends BaseFragment implements OverviewListener {

    private AppFontTextView tvOverview;
    private RecyclerView mRecyclerView;
    private Course course;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_course_overview;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            course = (Course) bundle.getSerializable("KEY_COURSE");
            setTitle(bundle.getString("KEY_TITLE"));
            setSubTitle(bundle.getString("KEY_SUB_TITLE"));
        }
        tvOverview = rootView.findViewById(R.id.tvOverview);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);
        // Runs the request once here, after tvOverview and the list are set up.
        requestAPICall();
    }

    @Override
    protected void requestAPICall() {
        if (course != null) {
            // Later uses, including row course names and the offline fallback, work on this
            // returned course, not the argument.
            course = CourseManager.getCourse(course);
            // Null or empty overview text shows the no-overview message instead.
            tvOverview.setText(TextUtils.isEmpty(course.getOverview_text())
                    ? getString(R.string.course_no_overview) : course.getOverview_text());
            new OverviewManager(getActivity(), course, this).requestOverview();
        }
    }

    @Override
    protected void updateData(Object data) {
        // data must be a list of Overviewtopic; each call replaces the adapter.
        mRecyclerView.setAdapter(new CatalogTopicAdaptor((BaseActivity) getActivity(), (List<Overviewtopic>) data));
    }

    @Override
    public void onSuccess(OverViewResponse response) {
        // The response can arrive after the fragment is detached, when getString would throw, so
        // it is dropped then.
        if (!isAdded()) {
            return;
        }
        List<Overviewtopic> rows = new ArrayList<>();
        String details = getString(R.string.course_overview_details);
        // With no details, a single row carries the no-overview message under the details heading,
        // with no subtopics.
        if (response.getCourse_overview_details() == null || response.getCourse_overview_details().isEmpty()) {
            rows.add(row(details, getString(R.string.course_no_overview), null));
        } else {
            for (OverViewResponse.OverviewDetailRes detail : response.getCourse_overview_details()) {
                // Each detail becomes one row: its key as the topic and its value as the only
                // subtopic.
                rows.add(row(details, detail.getKey(), Collections.singletonList(detail.getValue())));
            }
        }
        if (response.getFaqs() != null) {
            for (Faq faq : response.getFaqs()) {
                // FAQs take the same shape: question as topic, answer as the single subtopic.
                rows.add(row(getString(R.string.course_overview_faqs), faq.getQuestion(), Collections.singletonList(faq.getAnswer())));
            }
        }
        if (response.getTopic_covered() != null) {
            for (TopicSubtopic topic : response.getTopic_covered()) {
                rows.add(row(getString(R.string.course_overview_topics), topic.getTopic(), topic.getSubtopics()));
            }
        }
        if (response.getPack_course_details() != null) {
            // Pack course rows use the pack course's own name as heading; one with no topic list
            // adds nothing. Two pack courses of three topics each add six rows after the topics
            // covered.
            for (PackCourseTopic packCourse : response.getPack_course_details()) {
                if (packCourse.getTopic_subtopic() == null) {
                    continue;
                }
                for (TopicSubtopic topic : packCourse.getTopic_subtopic()) {
                    rows.add(row(packCourse.getCourse_name(), topic.getTopic(), topic.getSubtopics()));
                }
            }
        }
        // Sections come in this order: details, FAQs, topics covered, then pack courses.
        updateData(rows);
    }

    /**
     * Both error forms end the same way: a toast, then the offline topics.
     */
    @Override
    public void onError(String error) {
        if (isAdded()) {
            showShortToast(error);
            updateData(getTopics(course));
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (isAdded()) {
            showShortToast(error);
            updateData(getTopics(course));
        }
    }

    /**
     * Every row carries the course title, the section heading as parentcoursename, the text as
     * topic and lines as subtopics, which may be null.
     */
    private Overviewtopic row(String heading, String text, List<String> lines) {
        Overviewtopic topic = new Overviewtopic();
        topic.setCourse_name(course.getTitle());
        topic.setParentcoursename(heading);
        topic.setTopic(text);
        topic.setTopic_subtopic(lines);
        return topic;
    }

    /**
     * Offline fallback: the books stored for the course and grade, each book's chapters sorted by
     * cno, and each chapter's pages sorted by sindex, whose titles become the subtopics.
     */
    private static List<Overviewtopic> getTopics(Course current) {
        List<Overviewtopic> topics = new ArrayList<>();
        List<Ombook> books = SugarRecord.find(Ombook.class, "courseid = ? and gradeid = ?",
                String.valueOf(current.getCourseid()), String.valueOf(current.getGradeid()));
        for (Ombook book : books) {
            List<Ombookchapter> chapters = SugarRecord.find(Ombookchapter.class, "courseid = ? and gradeid = ? and ombookid = ?",
                    new String[]{String.valueOf(current.getCourseid()), String.valueOf(current.getGradeid()),
                            String.valueOf(book.getOmbookid())}, null, "cno ASC", null);
            // A book with no chapters still gets one row, with its title as heading and a fixed
            // no-topics text, so it still appears in the list.
            if (chapters.isEmpty()) {
                Overviewtopic topic = new Overviewtopic();
                topic.setCourse_name(current.getTitle());
                topic.setParentcoursename(book.getTitle());
                topic.setTopic("No topics found.");
                topics.add(topic);
                continue;
            }
            for (Ombookchapter chapter : chapters) {
                List<String> pages = new ArrayList<>();
                for (Ombookpage page : SugarRecord.find(Ombookpage.class, "ombookid = ? and cid = ?",
                        new String[]{String.valueOf(book.getOmbookid()), chapter.getCid()}, null, "sindex ASC", null)) {
                    pages.add(page.getPtitle());
                }
                Overviewtopic topic = new Overviewtopic();
                topic.setCourse_name(current.getTitle());
                topic.setParentcoursename(book.getTitle());
                topic.setTopic(chapter.getTitle());
                // A book with two chapters of three pages each gives two rows with three subtopics
                // each.
                topic.setTopic_subtopic(pages);
                topics.add(topic);
            }
        }
        return topics;
    }
}
