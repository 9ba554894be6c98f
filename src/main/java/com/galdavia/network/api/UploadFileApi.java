/*
 * Sends a multipart form POST with whatever fields and files the caller adds, then maps the JSON
 * response body into a class the caller chooses. Calls chain on one instance: setUrl, addField,
 * addFile, addHeader, setResponseClass and setListener come before upload. upload builds the
 * request and runs it on UploadTask. UploadTask runs the OkHttp call off the main thread and
 * returns the body text. Its onPostExecute maps that text with the shared Jackson ObjectMapper and
 * calls onSuccess, or onError on failure.
 */
package com.galdavia.network.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.volley.toolbox.HttpLoggingInterceptor;
import com.galdavia.network.ObjectMapperSingleton;
import com.galdavia.util.COAsyncTask;
import com.galdavia.util.SMALog;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.codehaus.jackson.map.ObjectMapper;

public class UploadFileApi<Res> {

    /**
     * Carries exceptions caught in doInBackground to the main looper, so onError runs on the main
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private Request.Builder mRequestBuilder;
    private OkHttpClient mCLient;
    private UploadResponseListener<Res> listener;
    /**
     * Holds every part added before upload, in call order; nothing clears it.
     */
    private MultipartBody.Builder mRequestBodyBuilder;
    private ObjectMapper mMapper;
    private Class<Res> responseClass;

    private String url;

    /**
     * Connect and read timeouts are ten minutes each. The response-body logging interceptor is
     * added only when SMALog logging is enabled.
     */
    @SuppressLint("NewApi")
    public UploadFileApi(Context context) {
        mContext = context;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.RESPONSE_BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (SMALog.isLogEnabled()) {
            builder.addInterceptor(httpLoggingInterceptor);
        }
        builder.connectTimeout(10, TimeUnit.MINUTES);
        builder.readTimeout(10, TimeUnit.MINUTES);
        mCLient = builder.build();

        mMapper = ObjectMapperSingleton.getInstance().getJacksonObjectMapper();

        mRequestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        mRequestBuilder = new Request.Builder();
    }

    public UploadFileApi addField(String key, String value) {
        mRequestBodyBuilder.addFormDataPart(key, value);
        return this;
    }

    /**
     * The file part is added at once, under fileAPIKey with the given name. An empty fileType is
     * replaced by the MIME type that MimeTypeMap finds for the path's extension; for
     * ".../clip.mp4" the extension looked up is "mp4".
     */
    public UploadFileApi addFile(String fileAPIKey, String fileName, String fileType, File file) {
        if (TextUtils.isEmpty(fileType)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
            fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        SMALog.d(" file getAbsolutePath " + file.getAbsolutePath());
        mRequestBodyBuilder.addFormDataPart(fileAPIKey, fileName, RequestBody.create(MediaType.parse(fileType), file));
        return this;
    }

    public UploadFileApi addHeader(String key, String value) {
        mRequestBuilder.addHeader(key, value);
        return this;
    }

    public UploadFileApi setListener(UploadResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public UploadFileApi setResponseClass(Class responseClass) {
        this.responseClass = responseClass;
        return this;
    }

    /**
     * The URL goes both into the request builder, which sends to it, and into url, which only
     * getUrl reads.
     */
    public UploadFileApi setUrl(String url) {
        this.url = url;
        mRequestBuilder.url(url);
        SMALog.d(" url " + url);
        return this;
    }

    /** The URL set last (Kotlin callers assign it as a property, which needs this getter). */
    public String getUrl() {
        return url;
    }

    /** Raw like its setter, so Kotlin callers can assign any response class as a property. */
    public Class getResponseClass() {
        return responseClass;
    }

    /**
     * setUrl must have been called first, because OkHttp's Request.Builder.build fails without a
     * URL.
     */
    public void upload() {
        MultipartBody requestBody = mRequestBodyBuilder.build();
        mRequestBuilder.post(requestBody);
        UploadTask uploadTask = new UploadTask();
        uploadTask.setParams(mRequestBuilder.build());
        uploadTask.execute();
    }


    private class UploadTask extends COAsyncTask<String> {
        private Request param;
        /**
         * Set when an exception has already been posted from the background thread, so
         * onPostExecute skips the generic "Request Failed" error for the null result. It is
         * volatile because the main thread reads it.
         */
        private volatile boolean errorReported;

        public void setParams(Request params) {
            this.param = params;
        }

        @Override
        public String doInBackground(Object... arg0) {
            try {
                SMALog.d(param.url().toString());
                SMALog.d(param.method());
                Response response = mCLient.newCall(param).execute();
                if (response != null && response.isSuccessful()) {
                    // Reads the whole body into a String; mapping to responseClass waits until
                    // onPostExecute.
                    return response.body().string();
                }
                // Only a non-success response reaches this close; its body is not read.
                if (response != null) {
                    response.close();
                }

            } catch (final IOException e) {
                errorReported = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
            } catch (final Exception e) {
                errorReported = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
            }
            // Null marks failure for onPostExecute: either a non-2xx status or an exception that
            // has already been reported.
            return null;

        }

        @Override
        public void onPostExecute(String value) {
            try {

                if (value != null) {
                    // Mapping errors, including a body that does not fit responseClass, are caught
                    // and sent to onError. So is an exception thrown from onSuccess.
                    Res requestResponse = mMapper.readValue(value, responseClass);
                    listener.onSuccess(requestResponse);
                } else if (!errorReported) {
                    listener.onError(new Exception("Request Failed"));
                }
            } catch (IOException e) {
                listener.onError(e);
            } catch (Exception e) {
                listener.onError(e);
            }

        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface APIType {
    }

    /**
     * Res is the class given to setResponseClass, and value is the mapped response body.
     */
    public interface UploadResponseListener<Res> {

        public void onError(Exception e);

        public void onSuccess(Res value);
    }
}
