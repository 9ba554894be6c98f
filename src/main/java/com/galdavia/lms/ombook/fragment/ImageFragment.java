/*
 * Shows one book page as a single image loaded with Glide and sized against the screen. initViews
 * reads the page from the arguments, works out a target width and height from the display minus
 * the action bar, finds the views and calls updateData. updateData shows the loading view and
 * starts the load: http URLs are fetched with a Cookie header, and any other path is loaded as a
 * Uri. On success, each listener hides the loading view and passes the drawable to
 * updateImageSize; on failure, it fills the error text. The size fields and page must be set by
 * initViews before updateData runs.
 */
package com.galdavia.lms.ombook.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;
import com.galdavia.util.Utils;

public class ImageFragment extends OMBookPageBaseFragment {

    private ImageView photoView;
    private View rlLoadingView;
    /**
     * Smaller screen side minus the action bar height, set in initViews; used as the height bound
     * for refit pages and in updateImageSize.
     */
    private int imageHight;
    /**
     * Larger screen side in pixels, set in initViews and passed as the width to Glide's override.
     */
    private int imageWidth;
    /**
     * Read from the arguments in initViews; updateData dereferences it without a null check, so it
     * must be set first.
     */
    private Ombookpage page;
    private AppFontTextView tvError;
    private RelativeLayout rlParent;


    /**
     * Listener for http loads. Both callbacks return false, so Glide still places the loaded image
     * or the error drawable into photoView.
     */
    private RequestListener<GlideUrl, GlideDrawable> imageLoadingListener = new RequestListener<GlideUrl, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
            // getString and getActivity need the fragment to be attached, so a callback that
            // arrives after detachment does nothing.
            if (!isAdded()) {
                return false;
            }

            try {
                if(tvError!=null){
                    tvError.setVisibility(View.VISIBLE);
                    // Online, the raw exception message is shown; offline, it shows no_network, or
                    // page_not_downloaded when offline support is on.
                    if(Utils.isInternetAvailable(getActivity())) {
                        tvError.setText(e.getMessage());
                    } else {
                        String errorMessage = getString(R.string.no_network);
                        if (SettingManager.getInstance().isOfflineSupport()) {
                            errorMessage = getString(R.string.page_not_downloaded);
                        }

                        tvError.setText(errorMessage);
                    }
                }
            } catch (Exception e1) {
                SMALog.e(e1);
            }
            SMALog.e(e);
            if (photoView != null) {
                // Falls back to the same drawable used as placeholder and error image in
                // updateData.
                photoView.setImageResource(R.drawable.image_area);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            try {
                if (!isAdded()) {
                    return false;
                }
                if (rlLoadingView != null) {
                    rlLoadingView.setVisibility(View.GONE);
                }
                updateImageSize(resource);

            } catch (Exception e) {
                SMALog.e(e);
            }


            return false;
        }
    };


    /**
     * Puts the loaded drawable into photoView and adjusts the view bounds only for pages with
     * refit 0. Refit 1 pages were already bounded by Glide's override in updateData, so they are
     * left as loaded.
     */
    private void updateImageSize(GlideDrawable resource) {

        try {

            if (photoView != null) {
                photoView.setImageDrawable(resource);
            }

            if (rlLoadingView != null) {
                rlLoadingView.setVisibility(View.GONE);
            }

            SMALog.e("onResourceReady isFirstResource ");
                int dw = resource.getIntrinsicWidth();
                int dh = resource.getIntrinsicHeight();

                SMALog.e("onResourceReady isFirstResource width " + dw + " - " + imageWidth + " height " + dh + " - " + imageHight);
                if(photoView!=null) {
                    photoView.setImageDrawable(resource);
                    if(page!=null && page.getRefit() == 0) {
                        // Runs whenever the drawable's intrinsic height differs from imageHight.
                        // Example: on a 1080x1920 screen with a 168 px action bar, imageHight is
                        // 912. A 600 px wide image gets its view height set to 912. A 1200 px wide
                        // image gets width 1920 with adjusted bounds, and FIT_CENTER then scales
                        // it inside.
                        if (imageHight > dh || dh > imageHight) {
                            if (imageHight > dw) {
                                photoView.getLayoutParams().height = imageHight;
                            } else {
                                photoView.setAdjustViewBounds(true);
                                photoView.getLayoutParams().width = imageWidth;

                            }
                            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }

                }

        } catch (Exception e) {
            SMALog.e(e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_image;
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            SMALog.e("empty bundle");
            return;
        }

        page = (Ombookpage) bundle.getSerializable("KEY_OMBOOKPAGE");
        if (page == null) {
            SMALog.e("invalid  page object");
            return;
        }

        // The action bar height defaults to 80dp in pixels and is replaced by the theme's
        // actionBarSize when that attribute resolves.
        TypedValue tv = new TypedValue();
        int actionBarHeight = AppUtil.convertDpToPixel(80.0, getActivity());
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        DisplayMetrics screen = getResources().getDisplayMetrics();
        // Width takes the larger screen side and height the smaller, whatever the orientation:
        // portrait 1080x1920 and landscape 1920x1080 both give width 1920 and height 1080 before
        // the action bar is subtracted.
        imageWidth = screen.heightPixels;
        imageHight = screen.widthPixels;
        if (screen.widthPixels > screen.heightPixels) {
            imageHight = screen.heightPixels;
            imageWidth = screen.widthPixels;
        }
        imageHight -= actionBarHeight;
        photoView = (ImageView) view.findViewById(R.id.photoView);
        tvError = (AppFontTextView) view.findViewById(R.id.tvError);
        rlLoadingView = view.findViewById(R.id.rlLoadingView);
        rlParent = (RelativeLayout) view.findViewById(R.id.rlParent);
        // The error text stays hidden until a load fails.
        tvError.setVisibility(View.GONE);
        // Called only after page and the size fields are set, which updateData relies on.
        updateData(null);
    }

    @Override
    protected void updateData(Object data) {
        if (rlLoadingView != null) {
            rlLoadingView.setVisibility(View.VISIBLE);
        }
        // The Cookie value comes from the CDN config and is attached only to the http request
        // below.
        LazyHeaders.Builder lazyBuilder = new LazyHeaders.Builder()
                .addHeader("Cookie", com.galdavia.lms.base.utils.Utils.getCDNConfig());

        // With SIZE_ORIGINAL, Glide keeps the source height; refit 1 pages are instead bounded to
        // imageWidth by imageHight, for example 1920 by 912.
        int imageToWidth = Target.SIZE_ORIGINAL;

        if(page.getRefit() == 1) {
            imageToWidth = imageHight;
        }

        // Values starting with http go through GlideUrl with headers; anything else, including an
        // empty value, goes to the Uri branch.
        String mediaUrl = page.getOfflineUrl(getActivity());
        if(!TextUtils.isEmpty(mediaUrl) && mediaUrl.startsWith("http")) {
            GlideUrl glideUrl = new GlideUrl(mediaUrl, lazyBuilder.build());

            SMALog.d(glideUrl.toStringUrl());
            // RESULT caches the resized output on disk, so later loads at the same override size
            // skip decoding the source; dontAnimate shows the image without a crossfade.
            Glide.with(getContext())
                    .load(glideUrl)
                    .placeholder(R.drawable.image_area)
                    .override(imageWidth, imageToWidth)
                    .error(R.drawable.image_area)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .listener(imageLoadingListener)
                    .into(photoView);
        } else {
            // Same request as the http branch but without headers. Its own listener also guards
            // against a null exception and leaves the error() drawable in place instead of setting
            // it again.
            Glide.with(getContext())
                    .load(Uri.parse(mediaUrl))
                    .placeholder(R.drawable.image_area)
                    .override(imageWidth, imageToWidth)
                    .error(R.drawable.image_area)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .listener(new RequestListener<Uri, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Uri uri, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (!isAdded()) {
                                return false;
                            }

                            try {
                                if(tvError!=null){
                                    tvError.setVisibility(View.VISIBLE);
                                    if(Utils.isInternetAvailable(getActivity())) {
                                        if(e!=null) {
                                            tvError.setText(e.getMessage());
                                        }
                                    } else {
                                        String errorMessage = getString(R.string.no_network);
                                        if (SettingManager.getInstance().isOfflineSupport()) {
                                            errorMessage = getString(R.string.page_not_downloaded);
                                        }

                                        tvError.setText(errorMessage);
                                    }
                                }
                            } catch (Exception e1) {
                                SMALog.e(e1);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Uri uri, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            try {
                                if (!isAdded()) {
                                    return false;
                                }
                                if (rlLoadingView != null) {
                                    rlLoadingView.setVisibility(View.GONE);
                                }
                                updateImageSize(resource);

                            } catch (Exception e) {
                                SMALog.e(e);
                            }


                            return false;
                        }

                    })
                    .into(photoView);
        }
    }

    /**
     * Empty: the image comes from the page's URL in updateData.
     */
    @Override
    protected void requestAPICall() {

    }

}
