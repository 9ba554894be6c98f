/*
 * Shows a thumbnail for an audio or video book page and starts playback on tap. initViews finds
 * the views, fills them through updateData, then creates the VideoManager that the tap handler
 * calls. The page comes from OMBookPageBaseFragment, and without one nothing is set up.
 */
package com.galdavia.lms.ombook.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.enums.TokenType;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.VimeoVideo;
import com.galdavia.lms.exo.OnVideoSelectListener;
import com.galdavia.lms.ombook.manager.VideoManager;
import com.galdavia.uimodule.views.GlideImageView;
import com.galdavia.util.SMALog;

public class VideoFragment extends OMBookPageBaseFragment implements OnVideoSelectListener {
    public static final int REQ_START_STANDALONE_PLAYER = 1;
    private GlideImageView thumbnail;
    private VideoManager videoManager;
    private View play;
    private View rlLoadingView;

    public void onOmBookPageChanged(int actualPageNumber, int TotalPage) {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initViews(View view) {

        if (page == null) {
            SMALog.e("invalid  page object");
            return;
        }
        rlLoadingView = view.findViewById(R.id.rlLoadingView);
        SMALog.e("page " + page.toString());
        play = view.findViewById(R.id.play);
        thumbnail = (GlideImageView) view.findViewById(R.id.thumbnail);
        // updateData runs before videoManager exists. This works because the click handler reads
        // videoManager only when tapped, after initViews has finished.
        updateData(page);
        videoManager = new VideoManager((BaseActivity) getActivity(), page, TokenType.CONTENT_VIDEO.getType(), rlLoadingView, null);


    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void updateData(Object o) {
        try {

            // The offline URL decides whether playback is offered. An empty one shows the
            // invalid-path toast, and the thumbnail gets no click handler.
            String fileUrl = page.getOfflineUrl(getActivity());

            // Audio pages get a fixed music icon. Other pages first show the video background,
            // then load the remote thumbnail from getT when it is non-empty, keeping the
            // background as a fallback.
            if (page.getPtype() == OMBookPageType.AUDIO.getType()) {
                thumbnail.setImageResource(R.drawable.ic_music_video_pp);
            } else {
                thumbnail.setImageResource(R.drawable.mobile_video_background);
                if (!TextUtils.isEmpty(page.getT())) {
                    thumbnail.setImageUrl(this, page.getT(), Utils.getCDNConfig(),
                            R.drawable.mobile_video_background);
                }

            }
            if (!TextUtils.isEmpty(fileUrl)) {
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoManager.play();
                    }
                });
            } else {
                showShortToast(getString(R.string.invalid_path));
            }

        } catch (Exception e) {
            SMALog.e(e);
        }
    }


    @Override
    public void onVimeoSelect(String videoUrl, VimeoVideo imgUrl) {
    }
}
