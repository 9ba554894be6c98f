/*
 * Sends the base class's two Vimeo requests through VimeoPrivateMp4UrlAPI and
 * VimeoPublicMp4UrlAPI. The private response is handled by this object's onResponse, which stores
 * it through savePrivateURLVideo. A private failure retries with the public request. A public
 * failure goes to the delegate, with a network error message when no connection is available.
 */
package com.galdavia.lms.ombook.manager;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.galdavia.lms.ombook.listener.VimeoListiner;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.VimeoPrivateMp4UrlAPI;
import com.galdavia.network.api.VimeoPublicMp4UrlAPI;
import com.galdavia.network.model.response.VimeoMp4Response;
import com.galdavia.network.model.response.VimeoPublicUrlResponse;
import com.galdavia.util.SMALog;
import com.galdavia.util.Utils;

/**
 * This Class will Fetch data from server and save in DB
 */

public class VimeoManager extends VimeoBaseManager {

    public VimeoManager(Context context, View loadingView, VimeoListiner vimeoListiner) {
        super(context, loadingView, vimeoListiner);
    }

    @Override
    void callPrivateURL() {
            showProgress();
            // Passes this object as the listener, so the outcome arrives at onResponse or
            // onErrorResponse below.
            new VimeoPrivateMp4UrlAPI.Builder().setTag(context).setToken(getVimeoToken()).setvideoId(vimeoID).setListener(this).build().execute();
    }

    @Override
    protected void callVimeoPublicURL() {
            showProgress();
            new VimeoPublicMp4UrlAPI.Builder().setTag(context).setvideoId(vimeoID).setListener(new SMAVolleyListener<VimeoPublicUrlResponse>(){
                @Override
                public void onResponse(VimeoPublicUrlResponse response) {
                    savePublicVideo(response);
                    hideProgress();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if(context!=null && delegate != null) {
                        hideProgress();
                        // When online the Volley error is passed through; when offline it is
                        // replaced with the app's network error message.
                        if(Utils.isInternetAvailable(context)){
                            delegate.onError(error);
                        } else {
                            delegate.onError(new VolleyError(com.galdavia.lms.base.utils.Utils.getNetworkErrorMessage(context)));
                        }
                    }
                }
            }).build().execute();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A private failure hides progress and then retries through the public URL, so the
        // delegate sees an error only if that request also fails.
        if(context!=null && delegate != null) {
            hideProgress();
            SMALog.e("Calling public vimeo url");
            callVimeoPublicURL();
        }
    }

    @Override
    public void onResponse(VimeoMp4Response result) {
        result.getFiles().toString();
        // If the context or delegate is null, the response is dropped without storing anything.
        if (context != null && delegate != null) {
            savePrivateURLVideo(result);
            hideProgress();
        }
    }
}
