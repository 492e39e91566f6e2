/*
 * Callbacks for one remux job: progress in percent, then success or failure.
 */
package com.obbevan.green.other.lib.videocompress.video;

public interface VideoCompressListener {

    void onProgress(int progress);

    void onSuccess(String inputPath, String outputPath, long outputSize);

    void onFail(String msg);
}
