// Stand-in for com.hw.videoprocessor (yellowcath VideoProcessor): progress callback.
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}
