/*
 * Shows a course's discussion threads as rows built by hand in a LinearLayout, and lets the
 * learner post a new thread from two text fields. initViews reads the course and titles from the
 * arguments, wires the post button and starts the first list request. Both the list request and
 * the post request answer through Volley listeners that do nothing once the fragment is detached.
 * A successful post clears the form and reads the whole list again instead of adding the new
 * thread locally, so every row comes from the server's list.
 */
package com.galdavia.lms.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Course;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.DiscussionListAPI;
import com.galdavia.network.api.NewDiscussionAPI;
import com.galdavia.network.model.response.DiscussionListResponse;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.List;

/**
 * The discussion threads of one course (DISCUSSION_LISTING), read from the server, and a form to
 * start one (DISCUSSION_NEW): the new thread joins the list. A thread's row opens its replies.
 */
public class DiscussionListFragment extends BaseFragment {

    private LinearLayout llDiscussions;
    private AppFontTextView tvEmpty;
    private EditText etTitle;
    private EditText etMessage;
    /**
     * Null when the fragment was created without arguments; requestAPICall then does nothing and
     * the list stays unfilled.
     */
    private Course course;
    /**
     * Kept so each row can pass this screen's title on to the detail screen it opens.
     */
    private String title;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_discussion_list;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            course = (Course) bundle.getSerializable("KEY_COURSE");
            title = bundle.getString("KEY_TITLE");
            setTitle(title);
            setSubTitle(bundle.getString("KEY_SUB_TITLE"));
        }
        llDiscussions = rootView.findViewById(R.id.llDiscussions);
        tvEmpty = rootView.findViewById(R.id.tvEmpty);
        etTitle = rootView.findViewById(R.id.etTitle);
        etMessage = rootView.findViewById(R.id.etMessage);
        rootView.findViewById(R.id.btnPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDiscussion();
            }
        });
        // The first read starts only after every view field is found, so the views are set when
        // its response arrives.
        requestAPICall();
    }

    private void postDiscussion() {
        // This progress is not hidden on success: the list reload started below shows it again and
        // hides it when the list arrives.
        showActivityProgress();
        // Both fields are trimmed before sending. The response body is not read, since the list is
        // fetched again afterwards.
        new NewDiscussionAPI.Builder().setCourseId(course.getCourseid()).setGradeId(course.getGradeid())
                .setTitle(getTrimString(etTitle)).setMessage(getTrimString(etMessage)).setTag(getActivity())
                .setListener(new SMAVolleyListener<DiscussionListResponse>() {
                    @Override
                    public void onResponse(DiscussionListResponse response) {
                        // Volley may answer after the fragment has left its activity; this check
                        // keeps the callback from touching views or resources of a detached
                        // fragment.
                        if (!isAdded()) {
                            return;
                        }
                        // The form is cleared only after the server accepted the post, so on error
                        // the typed text stays for another try.
                        etTitle.setText("");
                        etMessage.setText("");
                        requestAPICall();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideActivityProgress();
                        showShortToast(error);
                    }
                }).build().execute();
    }

    @Override
    protected void requestAPICall() {
        if (course == null) {
            return;
        }
        showActivityProgress();
        new DiscussionListAPI.Builder().setCourseId(course.getCourseid()).setGradeId(course.getGradeid()).setTag(getActivity())
                .setListener(new SMAVolleyListener<DiscussionListResponse>() {
                    @Override
                    public void onResponse(DiscussionListResponse response) {
                        if (!isAdded()) {
                            return;
                        }
                        hideActivityProgress();
                        updateData(response.getDiscussions());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideActivityProgress();
                        showShortToast(error);
                    }
                }).build().execute();
    }

    @Override
    protected void updateData(Object data) {
        @SuppressWarnings("unchecked")
        List<DiscussionListResponse.Discussion> list = (List<DiscussionListResponse.Discussion>) data;
        // Old rows are removed first, so a reload such as the one after posting replaces the list
        // instead of adding to it.
        llDiscussions.removeAllViews();
        // The empty label shows for a null or empty list. For example, a list of three threads
        // hides it and builds three rows.
        tvEmpty.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        if (list == null) {
            return;
        }
        for (final DiscussionListResponse.Discussion discussion : list) {
            // Inflated without attaching, so the row gets LinearLayout params; it is added
            // explicitly at the end of the loop.
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_discussion, llDiscussions, false);
            ((AppFontTextView) row.findViewById(R.id.tvTitle)).setText(discussion.getTitle());
            ((AppFontTextView) row.findViewById(R.id.tvMessage)).setText(discussion.getMessage());
            ((AppFontTextView) row.findViewById(R.id.tvBy)).setText(getString(R.string.discussion_by,
                    discussion.getCreated_by(), discussion.getCreated_on(), discussion.getReplies_count()));
            // Each row captures its own discussion, so a tap opens that thread with its id and
            // title, plus this screen's title.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLauncher.launchDiscussionDetail(getActivity(), discussion.getId(), discussion.getTitle(), title);
                }
            });
            llDiscussions.addView(row);
        }
    }
}
