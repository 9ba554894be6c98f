package com.galdavia.lms.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.catalog.adaptor.CatalogTopicAdaptor;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.db.Overviewtopic;
import com.galdavia.lms.home.manager.CourseManager;
import com.galdavia.uimodule.views.AppFontTextView;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The overview of one course (COURSE_OVERVIEW): its description, and its topics as the catalog
 * shows them, from what the app stores: each book of the course with its chapters as topics and
 * their pages as subtopics.
 */
public class CourseOverviewFragment extends BaseFragment {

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
        requestAPICall();
    }

    @Override
    protected void requestAPICall() {
        if (course != null) {
            updateData(CourseManager.getCourse(course));
        }
    }

    @Override
    protected void updateData(Object data) {
        Course current = (Course) data;
        tvOverview.setText(TextUtils.isEmpty(current.getOverview_text())
                ? getString(R.string.course_no_overview) : current.getOverview_text());
        mRecyclerView.setAdapter(new CatalogTopicAdaptor((BaseActivity) getActivity(), getTopics(current)));
    }

    private static List<Overviewtopic> getTopics(Course current) {
        List<Overviewtopic> topics = new ArrayList<>();
        List<Ombook> books = SugarRecord.find(Ombook.class, "courseid = ? and gradeid = ?",
                String.valueOf(current.getCourseid()), String.valueOf(current.getGradeid()));
        for (Ombook book : books) {
            List<Ombookchapter> chapters = SugarRecord.find(Ombookchapter.class, "courseid = ? and gradeid = ? and ombookid = ?",
                    new String[]{String.valueOf(current.getCourseid()), String.valueOf(current.getGradeid()),
                            String.valueOf(book.getOmbookid())}, null, "cno ASC", null);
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
                topic.setTopic_subtopic(pages);
                topics.add(topic);
            }
        }
        return topics;
    }
}
