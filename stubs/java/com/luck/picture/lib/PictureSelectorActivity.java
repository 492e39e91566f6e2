// Stand-in for the gallery screen of com.luck.picture.lib (LuckSiege PictureSelector 2.x).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists the image (or video) files found under external storage, newest first, and returns the
 * ticked ones as LocalMedia. With cropping asked for, each picked image gets a center-cropped
 * copy at the requested aspect ratio as its cut path.
 */
public class PictureSelectorActivity extends Activity {

    static final String EXTRA_MIME_TYPE = "mimeType";
    static final String EXTRA_SELECTION_MODE = "selectionMode";
    static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";
    static final String EXTRA_VIDEO_MAX_SECOND = "videoMaxSecond";
    static final String EXTRA_ENABLE_CROP = "enableCrop";
    static final String EXTRA_ASPECT_X = "aspectX";
    static final String EXTRA_ASPECT_Y = "aspectY";
    static final String EXTRA_RESULT = "selectList";

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".webm"};

    private final List<LocalMedia> media = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean video = intent.getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage()) == PictureMimeType.ofVideo();
        boolean single = intent.getIntExtra(EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        final int max = single ? 1 : intent.getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        long maxDuration = intent.getIntExtra(EXTRA_VIDEO_MAX_SECOND, 0) * 1000L;

        List<File> files = new ArrayList<>();
        // Files are found by walking external storage directly, not through MediaStore as the
        // library does, so the list can include files MediaStore has not indexed.
        scan(Environment.getExternalStorageDirectory(), video ? VIDEO_EXTENSIONS : IMAGE_EXTENSIONS, files);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            long duration = video ? duration(file.getPath()) : 0;
            if (maxDuration > 0 && duration > maxDuration) {
                continue;
            }
            media.add(new LocalMedia(file.getPath(), duration));
            names.add(video ? file.getName() + "  " + duration / 1000 + "s" : file.getName());
        }

        setTitle(video ? "选择视频" : "选择图片");
        final Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setEnabled(false);
        okButton.setOnClickListener(v -> finishWithSelection());
        listView = new ListView(this);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, single
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > max) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "你最多可以选择" + max + "个", Toast.LENGTH_SHORT).show();
            }
            okButton.setEnabled(listView.getCheckedItemCount() > 0);
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void finishWithSelection() {
        Intent intent = getIntent();
        boolean crop = intent.getBooleanExtra(EXTRA_ENABLE_CROP, false);
        ArrayList<LocalMedia> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < media.size(); i++) {
            if (checked.get(i)) {
                LocalMedia item = media.get(i);
                if (crop) {
                    // Cropping needs no user input here: the centered part at the requested ratio
                    // is cut automatically. The library instead opens uCrop so the user can frame
                    // each image.
                    item.setCutPath(crop(item.getPath(), intent.getIntExtra(EXTRA_ASPECT_X, 0), intent.getIntExtra(EXTRA_ASPECT_Y, 0)));
                }
                selected.add(item);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, selected));
        finish();
    }

    /** Writes the largest centered x:y part of the image as a JPEG; without a ratio the image is kept whole. */
    private String crop(String path, int x, int y) {
        if (x <= 0 || y <= 0) {
            return path;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        int width = Math.min(source.getWidth(), source.getHeight() * x / y);
        int height = width * y / x;
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private static void scan(File dir, String[] extensions, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, extensions, out);
                continue;
            }
            String name = child.getName().toLowerCase(Locale.ROOT);
            for (String extension : extensions) {
                if (name.endsWith(extension)) {
                    out.add(child);
                    break;
                }
            }
        }
    }

    /** Length in milliseconds, or 0 when the file's metadata can't be read. */
    private static long duration(String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (RuntimeException | IOException e) {
            return 0;
        }
    }
}
