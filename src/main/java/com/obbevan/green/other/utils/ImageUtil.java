/*
 * Bitmap helpers. zoomImg rescales through a Matrix. getVideoThumbnail takes one frame from a
 * video file and releases the retriever in every case. bitmapToFile writes a PNG and reports the
 * outcome both through the BitmapToFile callback and through its return value.
 */
package com.obbevan.green.other.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具
 */
public class ImageUtil {

  /**
   * 缩放图片
   */
  public static Bitmap zoomImg(Bitmap src, int newWidth, int newHeight) {
    // 记录src的宽高
    int width = src.getWidth();
    int height = src.getHeight();
    // 创建一个matrix容器
    Matrix matrix = new Matrix();
    // 计算缩放比例
    float scaleWidth = (float) newWidth / width;
    // The float cast avoids integer division; scaling 200x100 to 100x100 gives factors of 0.5 and
    // 1.0.
    float scaleHeight = (float) newHeight / height;
    // 开始缩放
    matrix.postScale(scaleWidth, scaleHeight);
    // 创建缩放后的图片
    return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
  }

  /**
   * 获取本地视频缩略图
   */
  public static Bitmap getVideoThumbnail(String path) {
    MediaMetadataRetriever media = new MediaMetadataRetriever();
    try {
      // If setDataSource throws, the exception reaches the caller, but the finally block still
      // releases the retriever.
      media.setDataSource(path);
      // 获得第一帧图片
      return media.getFrameAtTime();
    } finally {
      try {
        media.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * bitmap转图片
   */
  public static String bitmapToFile(Bitmap bitmap,
      String path, BitmapToFile bitmapToFile) {
    String fileName;
    File file;
    file = new File(path);
    fileName = file.getPath();
    FileOutputStream fileOutputStream = null;
    try {
      fileOutputStream = new FileOutputStream(file);
      // PNG is lossless, so the quality value of 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
      fileOutputStream.flush();
      fileOutputStream.close();
      // saveSuccess runs before the method returns the absolute path; on an IOException, fail runs
      // instead and null is returned.
      bitmapToFile.saveSuccess(fileName);
    } catch (IOException e) {
      e.printStackTrace();
      bitmapToFile.fail();
      return null;
    } finally {
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return file.getAbsolutePath();
  }

  public interface BitmapToFile {

    /**
     * 写入成功
     */
    void saveSuccess(String file);

    /**
     * 写入失败
     */
    void fail();
  }
}
