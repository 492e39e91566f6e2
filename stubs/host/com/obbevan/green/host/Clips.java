// Stand-in for the device's media framework (its extractor, muxer and metadata retriever) reading video clips on its
// storage, played through Robolectric's own media shadows (Clips.Retriever is named in robolectric.properties).
package com.obbevan.green.host;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * record() puts a clip on storage as a camera does and registers one video track whose samples are the file's bytes
 * (for MediaExtractor), and, under the key of those bytes, its duration and first frame (for MediaMetadataRetriever,
 * which knows a file by what it holds, opened by path or by descriptor). ShadowMediaMuxer writes the samples through
 * unchanged, so a remuxed copy of a clip is that clip again.
 */
public final class Clips {
    private static final Set<String> KNOWN = ConcurrentHashMap.newKeySet();

    private Clips() {
    }

    /** A clip of this length whose frames show the colour, as a camera leaves it in DCIM. */
    public static File record(String name, long durationMs, int color) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".mp4");
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[4096];
        new Random(name.hashCode()).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        String key = key(bytes);
        KNOWN.add(key);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48);
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, bytes);
        ShadowMediaMetadataRetriever.addMetadata(key, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        // The frame a retriever gives without a time (Robolectric asks for 1 µs then), and the "any frame" of time -1.
        ShadowMediaMetadataRetriever.addFrame(key, 1, frame);
        ShadowMediaMetadataRetriever.addFrame(key, -1, frame);
        DataSource.setFileDescriptorTransform(Clips::key);
        return file;
    }

    private static String key(byte[] bytes) {
        try {
            return "clip:" + new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bytes)).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key of a known clip's bytes at the path, or the path itself. */
    static String key(String path) {
        try {
            String key = key(Files.readAllBytes(new File(path).toPath()));
            return KNOWN.contains(key) ? key : path;
        } catch (IOException e) {
            return path;
        }
    }

    /** The same for an open descriptor, read from the offset without moving its position. */
    static String key(FileDescriptor fd, long offset) {
        try {
            FileChannel channel = new FileInputStream(fd).getChannel();
            ByteBuffer bytes = ByteBuffer.allocate((int) Math.max(0, channel.size() - offset));
            while (bytes.hasRemaining() && channel.read(bytes, offset + bytes.position()) > 0) {
            }
            String key = key(bytes.array());
            return KNOWN.contains(key) ? key : fd + "" + offset;
        } catch (IOException e) {
            return fd + "" + offset;
        }
    }

    /** MediaMetadataRetriever as a device has it: a file is read by what it holds. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Override
        @Implementation
        protected void setDataSource(String path) {
            super.setDataSource(key(path));
        }
    }
}
