/*
 * Downloads a URL into a directory and reports the outcome through a listener. A single shared
 * instance and one OkHttp client serve every call. A synchronized list holds the URLs now in
 * flight, so a second request for the same URL returns early. A file that already exists is
 * reported as done without any network call. Otherwise the request runs asynchronously, and the
 * OkHttp callback streams the body to disk, reporting progress along the way.
 */
package com.galdavia.lms.base;

import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.Cofile;
import com.galdavia.util.SMALog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DownloadUtil {

    /**
     * Created lazily by get() on first use; later calls return this same instance.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    /**
     * Holds the URLs between enqueue and a terminal callback; synchronized because the OkHttp
     * callback threads remove entries while callers add them.
     */
    private static List<String> currentDownload = Collections.synchronizedList(new ArrayList<String>());


    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {

        // A URL already downloading gets one onDownloading(0) call and no second request, so the
        // listener gets neither success nor failure from this call.
        if (currentDownload != null && currentDownload.contains(url)) {
            if (listener != null) {

                listener.onDownloading(0);

            }
            return;
        }

        try {
            String name = Cofile.getFileNameFromUrl(url);
            final File file = new File(saveDir, name);

            // The existence check is the only cache: any file with that name counts as complete,
            // whatever its size.
            if (file.exists()) {
                if (listener != null) {

                    listener.onDownloadSuccess(file);

                }
                return;
            }


            // Added before enqueue. Every terminal path (onFailure, success, both catch blocks)
            // removes it, so a later call can retry the URL.
            currentDownload.add(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Accept", "Application/JSON")
                    .addHeader("Cookie", Utils.getCDNConfig())

                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    currentDownload.remove(url);

                    if (listener != null) listener.onDownloadFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;

                    // 储存下载文件的目录
                    isExistDir(saveDir);
                    try {
                        is = response.body().byteStream();
                        // A non-2xx status is thrown into the catch below, which deletes the
                        // target and reports onDownloadFailed instead of writing an error body.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        // OkHttp returns -1 when the length is unknown; then the total > 0 guard
                        // suppresses all progress calls.
                        long total = response.body().contentLength();


                        long sum = 0;

                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Percentage of bytes so far, e.g. total 4096 after the first
                            // 2048-byte read gives 2048 / 4096 * 100 = 50.0.
                            float progress = sum * 1.0f / total * 100.0f;
                            // 下载中
                            if (listener != null && total > 0) {

                                listener.onDownloading(progress);
                            }
                        }
                        fos.flush();

                        // 在下载完成后把这个信息展示给开发者，
                        // 传出参数的File file即是下载好的文件
                        currentDownload.remove(url);
                        if (listener != null) {

                            listener.onDownloadSuccess(file);

                        }
                    } catch (Exception e) {

                        // Removes the partial file so a later call doesn't pass the file.exists()
                        // check and report a truncated download as a success.
                        file.delete();
                        currentDownload.remove(url);
                        if (listener != null) listener.onDownloadFailed();
                        SMALog.e(e);

                    } finally {
                        try {
                            if (is != null) is.close();
                        } catch (IOException e) {
                            SMALog.e(e);
                        } catch (Exception e) {
                            SMALog.e(e);
                        }
                        try {
                            if (fos != null) fos.close();
                        } catch (IOException e) {
                            SMALog.e(e);
                        } catch (Exception e) {
                            SMALog.e(e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            currentDownload.remove(url);
            if (listener != null) listener.onDownloadFailed();
            SMALog.e(e);
        }
    }

    /**
     * @return 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // Returns the text after the last slash, e.g. "a/b/c.pdf" gives "c.pdf"; with no slash,
        // lastIndexOf gives -1 and the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 判断下载目录是否存在
     *
     * @throws IOException
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        // mkdirs returns false both when the directory already exists and when it can't be made;
        // only then is createNewFile tried on the same path.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }


    /**
     * Callbacks from download(); onDownloading receives a percentage from 0 to 100.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(float progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();

        int NO_NETWORK = 1;
        int NO_MEMORY_AVAILABLE = 2;
        int ERROR_IN_DOWNLOAD = 2;


    }
}
