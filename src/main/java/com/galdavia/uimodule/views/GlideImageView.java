package com.galdavia.uimodule.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galdavia.util.SMALog;

/**
 * An ImageView that loads its picture from a URL through Glide. An http(s) URL is fetched with the
 * academy's CDN configuration sent as a Cookie header (as the book image pages do); any other
 * text is read as a Uri (a local file of downloaded content). A placeholder, when given, shows
 * while loading and when the load fails.
 */
public class GlideImageView extends AppCompatImageView {

    /** Shown while loading and for an empty URL when the call gives no placeholder. */
    private int defaultImageResId;
    /** Shown when the load fails and the call gives no placeholder. */
    private int errorImageResId;

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setErrorImageResId(int errorImageResId) {
        this.errorImageResId = errorImageResId;
    }

    public void setImageUrl(Context context, String url, String cdnConfig) {
        load(context, url, cdnConfig, 0, null, false);
    }

    public void setImageUrl(Context context, String url, String cdnConfig, int placeholder) {
        load(context, url, cdnConfig, placeholder, null, false);
    }

    public void setImageUrl(Fragment fragment, String url, String cdnConfig) {
        load(fragment.getContext(), url, cdnConfig, 0, null, false);
    }

    public void setImageUrl(Fragment fragment, String url, String cdnConfig, int placeholder) {
        load(fragment.getContext(), url, cdnConfig, placeholder, null, false);
    }

    /** Loads the picture cut to a circle (profile photos); the placeholder shows until it arrives. */
    public void setRoundImageUrl(Context context, String url, String cdnConfig, Drawable placeholder) {
        load(context, url, cdnConfig, 0, placeholder, true);
    }

    public void setRoundImageUrl(Fragment fragment, String url, String cdnConfig, Drawable placeholder) {
        load(fragment.getContext(), url, cdnConfig, 0, placeholder, true);
    }

    private void load(Context context, String url, String cdnConfig, int placeholderRes,
                      Drawable placeholder, boolean round) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (placeholder != null) {
                setImageDrawable(placeholder);
            } else if (placeholderRes != 0) {
                setImageResource(placeholderRes);
            } else if (defaultImageResId != 0) {
                setImageResource(defaultImageResId);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        try {
            // The application's manager: the view may outlive the screen that asked for the load.
            RequestManager manager = Glide.with(context.getApplicationContext());
            DrawableTypeRequest<?> request;
            if (url.startsWith("http")) {
                LazyHeaders.Builder headers = new LazyHeaders.Builder();
                if (!TextUtils.isEmpty(cdnConfig)) {
                    headers.addHeader("Cookie", cdnConfig);
                }
                request = manager.load(new GlideUrl(url, headers.build()));
            } else {
                request = manager.load(Uri.parse(url));
            }
            if (round) {
                com.bumptech.glide.BitmapTypeRequest<?> bitmapRequest = request.asBitmap();
                if (placeholder != null) {
                    bitmapRequest.placeholder(placeholder).error(placeholder);
                }
                bitmapRequest.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(new BitmapImageViewTarget(this) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circle =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circle.setCircular(true);
                                setImageDrawable(circle);
                            }
                        });
            } else {
                if (placeholderRes != 0) {
                    request.placeholder(placeholderRes).error(placeholderRes);
                } else if (placeholder != null) {
                    request.placeholder(placeholder).error(placeholder);
                } else {
                    if (defaultImageResId != 0) {
                        request.placeholder(defaultImageResId);
                    }
                    if (errorImageResId != 0) {
                        request.error(errorImageResId);
                    }
                }
                request.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(this);
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
    }
}
