/*
 * Downloads one URL to a file using the app's shared OkHttp client and reports success, progress
 * and failure through OnDownloadListener. The call is enqueued, so download returns at once and
 * each listener method runs on an OkHttp background thread, not the caller's.
 */
package com.obbevan.green.other.net;

import com.obbevan.green.main.BZApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class BZDownloadandle {
    public interface OnDownloadListener {
        void onDownloadSuccess(File file);
        void onDownloading(int progress);
        void onDownloadFailed(Exception e);
    }
    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener downloadListener) {
        Request request = new Request.Builder().url(url).build();
        BZApplication.getApplication().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               downloadListener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Missing target directories are created first. If mkdirs fails, the error
                // surfaces later as an exception from FileOutputStream.
                File dir = new File(destFileDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, destFileName);
                InputStream is = null;
                byte[] buf = new byte[1024 * 10];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // The body stream is taken before the status check. A non-2xx status throws
                    // here and goes to onDownloadFailed before the file is created.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    final long total = response.body().contentLength();
                    long sum = 0;
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is reported only when the server sends a length. For example,
                        // 5120 of 20480 bytes gives 25. An unknown length of -1 means no progress
                        // calls at all.
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            downloadListener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    downloadListener.onDownloadSuccess(file);
                } catch (Exception e) {
                    downloadListener.onDownloadFailed(e);
                } finally {
                    // Errors on close are reported as well, so onDownloadFailed can follow
                    // onDownloadSuccess, or an earlier failure, for the same download.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        downloadListener.onDownloadFailed(e);
                    }
                }
            }
        });
    }
}
