package com.obbevan.green.other.lib.videoprocessor2;

import android.content.Context;
import android.util.Log;

import com.hw.videoprocessor.util.VideoProgressListener;
import com.obbevan.green.other.lib.videocompress.video.VideoCompressListener;
import com.obbevan.green.other.lib.videocompress.video.VideoCompressor;

/**
 * Processes srcPath into destPath in the background. Progress is reported as 0..1; exactly 1.0 is
 * reported only once the output file is complete. VideoProgressListener has no failure callback,
 * so a failure is logged and reported as a progress of -1.
 */
public class VideoProcessor2 {

    public void videoProcessor(Context context, String srcPath, String destPath, final VideoProgressListener listener) {
        VideoCompressor.compress(context, srcPath, destPath, new VideoCompressListener() {
            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress / 100f);
            }

            @Override
            public void onSuccess(String inputPath, String outputPath, long outputSize) {
                listener.onProgress(1.0f);
            }

            @Override
            public void onFail(String msg) {
                Log.e("VideoProcessor2", "video processing failed: " + msg);
                listener.onProgress(-1);
            }
        });
    }
}
