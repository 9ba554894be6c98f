/*
 * Runs the same store-and-select flow as the base class through the VimeoSyncPrivateMp4UrlAPI and
 * VimeoSyncPublicMp4UrlAPI request classes. Unlike VimeoManager, a failed private request goes
 * straight to the delegate without retrying the public URL. A failed public request also passes
 * the Volley error on unchanged, with no offline check. Successful responses are stored and sent
 * to the delegate by savePrivateURLVideo or savePublicVideo.
 */
package com.galdavia.lms.ombook.manager;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.galdavia.lms.ombook.listener.VimeoListiner;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.VimeoSyncPrivateMp4UrlAPI;
import com.galdavia.network.api.VimeoSyncPublicMp4UrlAPI;
import com.galdavia.network.model.response.VimeoMp4Response;
import com.galdavia.network.model.response.VimeoPublicUrlResponse;

public class VimeoSyncCallManager extends VimeoBaseManager {

    public VimeoSyncCallManager(Context context, View loadingView, VimeoListiner delegate) {
        super(context, loadingView, delegate);
    }

    @Override
    void callPrivateURL(){
            showProgress();
            // This object is the listener, so the private result comes back to onResponse or
            // onErrorResponse in this class.
            new VimeoSyncPrivateMp4UrlAPI.Builder().setTag(context).setToken(getVimeoToken()).setvideoId(vimeoID).setListener(this).build().execute();
    }

    @Override
    protected void callVimeoPublicURL() {
            showProgress();
            new VimeoSyncPublicMp4UrlAPI.Builder().setTag(context).setvideoId(vimeoID).setListener(new SMAVolleyListener<VimeoPublicUrlResponse>(){
                @Override
                public void onResponse(VimeoPublicUrlResponse response) {
                    savePublicVideo(response);
                    hideProgress();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if(context!=null && delegate != null) {
                        hideProgress();
                        delegate.onError(error);
                    }
                }
            }).build().execute();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both the context and the delegate must be set; otherwise the error is dropped and
        // progress stays visible.
        if(context!=null && delegate != null) {
            hideProgress();
            delegate.onError(error);
        }
    }

    @Override
    public void onResponse(VimeoMp4Response result) {
        // Skipped when the context or delegate is null, so nothing is stored and progress is not
        // hidden.
        if (context != null && delegate != null) {
            savePrivateURLVideo(result);
            hideProgress();
        }
    }
}
