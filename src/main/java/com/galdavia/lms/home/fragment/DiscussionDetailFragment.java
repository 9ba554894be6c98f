/*
 * Shows one discussion thread and lets the user reply or delete replies. The thread id comes from
 * the arguments; requestAPICall fetches the thread with DiscussionDetailAPI, and updateData
 * redraws the message and the reply rows. Posting and deleting share changeListener, whose success
 * clears the input and fetches the thread again, so the screen then shows the server's state after
 * the change.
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
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.DeleteDiscussionReplyAPI;
import com.galdavia.network.api.DiscussionDetailAPI;
import com.galdavia.network.api.DiscussionReplyAPI;
import com.galdavia.network.model.response.DiscussionDetailResponse;
import com.galdavia.network.model.response.GenricResponse;
import com.galdavia.uimodule.views.AppFontTextView;

/**
 * One discussion thread (DISCUSSION_DETAIL): its opening message and replies, read from the
 * server. The learner replies (DISCUSSION_REPLY) and deletes her own replies
 * (DISCUSSION_DELETE_COMMENT); the thread is read again after either.
 */
public class DiscussionDetailFragment extends BaseFragment {

    private AppFontTextView tvMessage;
    private LinearLayout llReplies;
    private EditText etReply;
    /**
     * Stays 0 when the arguments lack KEY_DISCUSSION_THREAD_ID; every request below uses it.
     */
    private int threadId;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_discussion_detail;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            threadId = bundle.getInt("KEY_DISCUSSION_THREAD_ID");
            setTitle(bundle.getString("KEY_TITLE"));
            setSubTitle(bundle.getString("KEY_SUB_TITLE"));
        }
        tvMessage = rootView.findViewById(R.id.tvMessage);
        llReplies = rootView.findViewById(R.id.llReplies);
        etReply = rootView.findViewById(R.id.etReply);
        rootView.findViewById(R.id.btnReply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This progress is hidden by changeListener on error, or by the thread request
                // that follows a success.
                showActivityProgress();
                new DiscussionReplyAPI.Builder().setThreadId(threadId).setMessage(getTrimString(etReply))
                        .setTag(getActivity()).setListener(changeListener).build().execute();
            }
        });
        requestAPICall();
    }

    /**
     * A field so the reply button and every row's delete button share one handler.
     */
    private final SMAVolleyListener<GenricResponse> changeListener = new SMAVolleyListener<GenricResponse>() {
        @Override
        public void onResponse(GenricResponse response) {
            // Callbacks can arrive after the fragment leaves its activity; they are ignored then,
            // so no view is touched.
            if (!isAdded()) {
                return;
            }
            // The input is cleared on any success, a delete included, before the thread is read
            // again.
            etReply.setText("");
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
    };

    @Override
    protected void requestAPICall() {
        // Progress stays visible until one of the callbacks below hides it.
        showActivityProgress();
        new DiscussionDetailAPI.Builder().setThreadId(threadId).setTag(getActivity())
                .setListener(new SMAVolleyListener<DiscussionDetailResponse>() {
                    @Override
                    public void onResponse(DiscussionDetailResponse response) {
                        if (!isAdded()) {
                            return;
                        }
                        hideActivityProgress();
                        updateData(response);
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
        // data must be a DiscussionDetailResponse; a null discussion leaves the previous message
        // text in place.
        DiscussionDetailResponse response = (DiscussionDetailResponse) data;
        if (response.getDiscussion() != null) {
            tvMessage.setText(response.getDiscussion().getMessage());
        }
        // Old rows are removed first, so a refetch after a reply or delete does not duplicate
        // them.
        llReplies.removeAllViews();
        if (response.getReplies() == null) {
            return;
        }
        for (final DiscussionDetailResponse.Reply reply : response.getReplies()) {
            // Inflated against llReplies without attaching, so the row gets the parent's layout
            // params; it is added at the end of the loop body.
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_discussion_reply, llReplies, false);
            ((AppFontTextView) row.findViewById(R.id.tvMessage)).setText(reply.getMessage());
            ((AppFontTextView) row.findViewById(R.id.tvBy)).setText(getString(R.string.discussion_reply_by,
                    reply.getReplied_by(), reply.getReplied_on()));
            View btnDelete = row.findViewById(R.id.btnDelete);
            // The delete button shows only for replies the server marks as deletable.
            btnDelete.setVisibility(reply.isCan_delete() ? View.VISIBLE : View.GONE);
            // Set even when hidden; reply is final, so the click sends that row's reply id.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActivityProgress();
                    new DeleteDiscussionReplyAPI.Builder().setReplyId(reply.getId()).setTag(getActivity())
                            .setListener(changeListener).build().execute();
                }
            });
            llReplies.addView(row);
        }
    }
}
