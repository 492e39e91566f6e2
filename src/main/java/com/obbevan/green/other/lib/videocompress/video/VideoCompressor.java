/*
 * compress starts a new thread that calls remux, then reports the destination file's length
 * through onSuccess, or any exception's message through onFail. remux selects each audio and video
 * track, adds it to an MP4 muxer, copies the rotation tag, and then copies samples in the
 * extractor's order until none remain. Progress comes from each sample's time against the longest
 * track duration.
 */
package com.obbevan.green.other.lib.videocompress.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Writes the audio and video tracks of srcPath into a new MP4 at destPath, without re-encoding,
 * on a worker thread. The listener is called on that thread; progress stays below 100 until
 * onSuccess.
 */
public class VideoCompressor {

    public static void compress(Context context, final String srcPath, final String destPath,
                                final VideoCompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    remux(srcPath, destPath, listener);
                    listener.onSuccess(srcPath, destPath, new File(destPath).length());
                } catch (Exception e) {
                    e.printStackTrace();
                    // String.valueOf turns a null message into the text "null", so onFail gets a
                    // string.
                    listener.onFail(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private static void remux(String srcPath, String destPath, VideoCompressListener listener) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each source track index to its muxer index, with -1 for tracks that are neither
            // video nor audio.
            int[] tracks = new int[extractor.getTrackCount()];
            // 1 MiB by default, raised to the largest KEY_MAX_INPUT_SIZE so that one buffer holds
            // any sample.
            int bufferSize = 1024 * 1024;
            long duration = 0;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                tracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    tracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                    }
                }
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(srcPath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
            if (rotation != null) {
                // Must come before muxer.start(), which is why rotation is read before the copy
                // loop.
                muxer.setOrientationHint(Integer.parseInt(rotation));
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                // A negative size means no selected track has samples left, which ends the loop.
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                // Only the sync flag is carried over, mapped to the muxer's key-frame flag.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                // The extractor returns samples only from selected tracks, so the index looked up
                // here is a muxer track, not -1.
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                if (duration > 0) {
                    // Percent of the longest duration: a sample at 4,500,000 us of a 9,000,000 us
                    // track gives 50; capped at 99.
                    listener.onProgress((int) Math.min(99, info.presentationTimeUs * 100 / duration));
                }
                extractor.advance();
            }
            // stop finishes the MP4. The finally block releases both objects whether or not
            // copying failed, and muxer is checked because its constructor may have thrown.
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
