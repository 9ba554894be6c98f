/*
 * Uploads one local file to an Amazon S3 bucket as a POST form, after getting a signed upload
 * policy from the app's backend. The caller calls addFile and setListener, and optionally
 * addHeader, then calls upload. upload asks GetS3PolicyAPI for a policy, and the policy response
 * starts uploadS3. uploadS3 fills the shared multipart builder with the policy fields and the
 * file, then passes the built request to UploadTask. UploadTask runs the OkHttp call off the main
 * thread and reports the object's URL or an exception to the listener.
 */
package com.galdavia.network.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpLoggingInterceptor;
import com.galdavia.network.ObjectMapperSingleton;
import com.galdavia.network.S3UploadType;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.model.response.GetS3PolicyResponse;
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

public class S3UploadFileApi<Res> {

    /**
     * Posts exceptions caught in doInBackground back to the main looper, so those onError calls
     * run on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    private Request.Builder mRequestBuilder;
    private OkHttpClient mCLient;
    private S3UploadResponseListener<String> listener;
    /**
     * addField, uploadS3 and uploadTask all append to this one builder, and nothing clears it, so
     * each instance should carry a single upload.
     */
    private MultipartBody.Builder mRequestBodyBuilder;
    private ObjectMapper mMapper;
    private Class<Res> responseClass;
    private String url;
    private String fileType, fileName, fileApiKey, uploadType;
    private File file;
    /**
     * Connect and read timeouts are ten minutes each. The logging interceptor, which logs response
     * bodies, is added only when SMALog logging is enabled.
     */
    @SuppressLint("NewApi")
    public S3UploadFileApi(Context context) {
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

    /**
     * Runs only from the policy callback, so addFile must already have been called, or fileName is
     * null here. The name is cleaned in two passes: "my photo(1).png" becomes "my_photo(1).png"
     * and then "my_photo_1_.png". It is then appended to the policy's S3 path to form the object
     * key.
     */
    private void uploadS3(GetS3PolicyResponse s3PolicyResponse, String awsType) {
        fileName = fileName.replaceAll(" ", "_");
        fileName = fileName.replaceAll("[^a-zA-Z0-9_.]", "_");
        String s3BucketURL = "https://s3.amazonaws.com" + "/" + s3PolicyResponse.getMyBucketName() + "/";
        String s3_path = s3PolicyResponse.getS3_path_str() + fileName;
        // Replaces any URL given to setUrl, so the form is posted to the bucket root and the
        // object key travels in the "key" field.
        mRequestBuilder.url(s3BucketURL);
        addField("key", s3_path);
        MimeTypeMap mtmTmp = MimeTypeMap.getSingleton();
        // With no dot, lastIndexOf gives -1, so the whole name is looked up as the extension. An
        // unknown extension sends an empty Content-Type field.
        String type = mtmTmp.getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1));
        addField("Content-Type", type == null ? "" : type);
        addField("Content-Disposition", "");
        addField("AWSAccessKeyId", s3PolicyResponse.getMY_AWS_KEY_ID());
        String path;
        // awsType is the string passed to upload. Profile images get the public ACL and a plain
        // object URL. Anything else gets the private ACL, and its URL carries the policy signature
        // as a query parameter. This check repeats the one in upload, whose ACL goes into the
        // requested policy.
        if (S3UploadType.PROFILE_IMAGES.getType().equalsIgnoreCase(awsType)) {
            addField("acl", "public-read");
            path = s3BucketURL + s3_path;
        } else {
            addField("acl", "private");
            path = s3BucketURL + s3_path + "?Signature=" + s3PolicyResponse.getMY_SIGNATURE();
        }
        SMALog.d("path "+path);
        addField("policy", s3PolicyResponse.getMY_POLICY());
        addField("signature", s3PolicyResponse.getMY_SIGNATURE());
        addField("success_action_status", s3PolicyResponse.getSuccess_action_status());
        // S3 ignores form fields that come after the file part, so the file is added last, after
        // every policy field.
        mRequestBodyBuilder.addFormDataPart(fileApiKey, fileName, RequestBody.create(MediaType.parse(fileType), file));
        // path is the value later passed to onSuccess; nothing is read from the S3 response.
        uploadTask(path);
    }

    private void uploadTask(final String path) {
        MultipartBody requestBody = mRequestBodyBuilder.build();
        mRequestBuilder.post(requestBody);
        UploadTask uploadTask = new UploadTask();
        uploadTask.setPath(path);
        uploadTask.setParams(mRequestBuilder.build());
        uploadTask.execute();
    }

    public S3UploadFileApi addField(String key, String value) {
        mRequestBodyBuilder.addFormDataPart(key, value);
        return this;
    }

    /**
     * Only records the file details; uploadS3 adds the part once the cleaned name is known. An
     * empty fileType is replaced by the MIME type looked up from the path's extension.
     */
    public S3UploadFileApi addFile(String fileAPIKey, String fileName, String fileType, File file) {
        if (TextUtils.isEmpty(fileType)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
            fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        this.fileType = fileType;
        this.fileName = fileName;
        this.file = file;
        this.fileApiKey = fileAPIKey;
        return this;
    }

    public S3UploadFileApi addHeader(String key, String value) {
        mRequestBuilder.addHeader(key, value);
        return this;
    }

    public S3UploadFileApi setListener(S3UploadResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public S3UploadFileApi setResponseClass(Class responseClass) {
        this.responseClass = responseClass;
        return this;
    }
    public S3UploadFileApi setUploadType(String uploadType) {
        this.uploadType = uploadType;
        return this;
    }

    public S3UploadFileApi setUrl(String url) {
        mRequestBuilder.url(url);
        SMALog.d(" url " + url);
        return this;
    }

    /**
     * Asks for a policy with ACL "public-read" when path equals the profile-images type (ignoring
     * case), otherwise "private". A policy error goes straight to listener.onError. A success
     * continues in uploadS3 with the same path string. Both branches use the listener, so
     * setListener must come first.
     */
    public void upload( final String path) {
        String acl=S3UploadType.PROFILE_IMAGES.getType().equalsIgnoreCase(path)?"public-read":"private";
        new GetS3PolicyAPI.Builder()
                .setAcl(acl)
                .setPath(path)
                .setListener(new SMAVolleyListener<GetS3PolicyResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SMALog.e(error);
                        listener.onError(error);
                    }

                    @Override
                    public void onResponse(GetS3PolicyResponse response) {
                        uploadS3(response,path);
                    }
                })
                .build().execute();

    }


    /**
     * Runs the prepared request on a background thread and turns the outcome into a listener
     * callback on completion.
     */
    private class UploadTask extends COAsyncTask<String> {
        private Request param;
        private String path;
        /**
         * Set on the background thread once an exception has been posted. onPostExecute reads it
         * so the null result does not report a second, generic error. It is volatile because a
         * different thread reads it.
         */
        private volatile boolean errorPosted;

        public void setParams(Request params) {
            this.param = params;
        }

        public void setPath(String path) {
            this.path = path;
        }

        @Override
        public String doInBackground(Object... arg0) {
            try {
                SMALog.d(param.url().toString());
                SMALog.d(param.method());
                Response response = mCLient.newCall(param).execute();
                // Success is recorded before closing. The response is closed in both cases, since
                // its body is never read.
                boolean success = response != null && response.isSuccessful();
                if (response != null) {
                    response.close();
                }
                if (success) {
                    return path;
                }

            } catch (final IOException e) {
                errorPosted = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
            } catch (final Exception e) {
                errorPosted = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
            }
            // Reached on a non-2xx status or after an exception. The null result tells
            // onPostExecute to report failure, unless errorPosted shows it already did.
            return null;

        }

        /**
         * A null value with no posted error means S3 answered with a non-success status, which is
         * reported as "Request Failed". An exception thrown by onSuccess is also routed to
         * onError.
         */
        @Override
        public void onPostExecute(String value) {
            try {

                if (value != null) {
                    listener.onSuccess(value);
                } else if (!errorPosted) {
                    listener.onError(new Exception("Request Failed"));
                }
            } catch (Exception e) {
                listener.onError(e);
            }

        }
    }


    /**
     * For success, value is the object URL built in uploadS3.
     */
    public interface S3UploadResponseListener<T> {

        public void onError(Exception e);

        public void onSuccess(T value);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface APIType {
    }

}
