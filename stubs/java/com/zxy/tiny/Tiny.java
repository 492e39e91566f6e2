// Stand-in for com.zxy.tiny.Tiny (Tiny image compressor).
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileCompressor source(String path) {
        return new FileCompressor(path);
    }

    public static class FileCompressOptions {
        public int quality;
        public int width;
        public String outfile;
    }

    /**
     * Decodes the source image, scales it to options.width keeping its aspect ratio, and writes it
     * as a JPEG of options.quality to options.outfile (a temp file when null). The callback runs
     * on the main thread.
     */
    public static class FileCompressor {

        private final String source;
        private FileCompressOptions options;

        FileCompressor(String source) {
            this.source = source;
        }

        public FileCompressor asFile() {
            return this;
        }

        public FileCompressor withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        /**
         * Unlike Tiny, which compresses on a background thread, this stub decodes, scales and
         * writes the file on the calling thread, and only then posts the callback to the main
         * thread.
         */
        public void compress(final FileCallback callback) {
            final String result = compress();
            new Handler(Looper.getMainLooper()).post(() -> callback.callback(result != null, result));
        }

        private String compress() {
            if (source == null || !new File(source).isFile()) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(source);
            if (bitmap == null) {
                return null;
            }
            if (options.width > 0 && options.width != bitmap.getWidth()) {
                int height = Math.max(1, Math.round((float) bitmap.getHeight() * options.width / bitmap.getWidth()));
                bitmap = Bitmap.createScaledBitmap(bitmap, options.width, height, true);
            }
            try {
                File out = options.outfile != null ? new File(options.outfile) : File.createTempFile("tiny", ".jpg");
                out.getParentFile().mkdirs();
                try (OutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, stream);
                }
                return out.getAbsolutePath();
            } catch (IOException e) {
                return null;
            }
        }
    }
}
