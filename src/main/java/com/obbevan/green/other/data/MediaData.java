/*
 * Reads media rows from the device's external MediaStore through the ContentResolver and returns
 * each row as a SparseArray. Key 0 holds the DATA column value, key 1 the constant "0", and key 2
 * (images and video only) the DATA value again. Image results collect in a field that lives as
 * long as the instance, while the video and audio queries build a new list on each call.
 */
package com.obbevan.green.other.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class MediaData {

    private Context context;
    /**
     * Holds only selectImages results and is never cleared, so a second call on the same instance
     * appends every image again after the first set.
     */
    private List<SparseArray<String>> list;

    public MediaData(Context mContext) {
        context = mContext;
        list = new ArrayList<>();
    }

    /**
     * Queries only image/jpeg rows, newest DATE_MODIFIED first, and returns the shared field.
     * Unlike the other two queries it has no try block, so exceptions from query reach the caller.
     */
    public List<SparseArray<String>> selectImages() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        //只查询jpeg的图片
        Cursor mCursor = mContentResolver.query(mImageUri, new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE
                }, MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // With a null cursor the list is left as it was, so the caller gets whatever earlier calls
        // added, which may be nothing.
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                SparseArray<String> data = new SparseArray<>();
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // mnames also reads the DATA column, so keys 0 and 2 hold equal strings.
                String mnames = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                data.put(0, path);
                // Key 1 starts as the string "0" for every entry.
                data.put(1, "0");
                data.put(2, mnames);
                list.add(data);
            }
            mCursor.close();
        }
        return list;
    }

    /**
     * 查询所有视频文件路径
     */
    public List<SparseArray<String>> queryAllVideo() {
        ContentResolver localContentResolver = context.getContentResolver();
        Cursor localCursor = null;
        List<SparseArray<String>> list = new ArrayList<>();
        try {
            // Null projection, selection and sort order return all columns of all video rows, in
            // the provider's default order.
            localCursor = localContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, null);
            if (localCursor != null) {
                while (localCursor.moveToNext()) {
                    SparseArray<String> data = new SparseArray<>();
                    // The Images DATA constant is the shared "_data" media column name, which the
                    // video table also has.
                    String path = localCursor.getString(localCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String mnames = localCursor.getString(localCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    data.put(0, path);
                    data.put(1, "0");
                    data.put(2, mnames);
                    list.add(data);
                }
            }
        } catch (Exception e) {
            // The failure is printed and not rethrown, and rows read before it stay in the
            // returned list.
            e.printStackTrace();
        }
        // The close sits after the try/catch so it runs after a caught exception as well as on
        // success.
        if (localCursor != null) {
            localCursor.close();
        }
        return list;
    }

    /**
     * Same pattern as queryAllVideo but over the audio table, and entries carry only keys 0 and 1.
     */
    public List<SparseArray<String>> queryAllVoice() {
        ContentResolver localContentResolver = context.getContentResolver();
        Cursor localCursor = null;
        List<SparseArray<String>> list = new ArrayList<>();
        try {
            localCursor = localContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, null);
            if (localCursor != null) {
                while (localCursor.moveToNext()) {
                    SparseArray<String> data = new SparseArray<>();
                    String path = localCursor.getString(localCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    data.put(0, path);
                    data.put(1, "0");
                    list.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (localCursor != null) {
            localCursor.close();
        }
        return list;
    }
}
