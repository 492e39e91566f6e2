/*
 * File helpers built on java.io.File. deleteFolder dispatches to deleteFile or deleteDirectory,
 * and deleteDirectory recurses through both. The path parsers split on the last "/". getDirSize
 * turns the byte totals from getDirBytes into megabytes. Failures come back as false, null, 0 or a
 * printed stack trace rather than as thrown exceptions, so callers must check results.
 */
package com.obbevan.green.other.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

public class FileUtil {

    /**
     * 获取sd卡的根目录
     * @return String
     */
    public static String getSDPath() {
        //判断sd卡是否存在
         if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //获取根目录

             return Environment.getExternalStorageDirectory().toString();
         }
        // The string "-1" marks storage that is not mounted, so callers must compare against it
        // before using the result as a path.
        return "-1";
    }

    /**
     * 删除单个文件
     * @param filePath 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile() && file.exists()) {
            return file.delete();

        }
        return false;
    }

    /**
     * 删除目录及目录下的文件
     * @param filePath
     *            要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error, and that is reported as failure rather than
        // treated as an empty directory.
        if (files == null) {
            return false;
        }
        // Deletion stops at the first child that fails, leaving later children and this directory
        // in place; earlier deletions are not undone.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()){
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else { // 删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前目录
        return dirFile.delete();
    }

    /**
     * 根据路径删除指定的目录或文件，无论存在与否
     *@param filePath  要删除的目录或文件
     *@return 删除成功返回 true，否则返回 false。
     */
    public static boolean deleteFolder(String filePath) {
        File file = new File(filePath);
        // A missing path returns false, the same as a failed delete.
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                // 为文件时调用删除文件方法
                return deleteFile(filePath);
            } else {
                // 为目录时调用删除目录方法
                return deleteDirectory(filePath);
            }
        }
    }

    /**
     * 创建html文件
     * @param path
     * @param code
     */
    public static void createHtmlFile(String path,String code){
        try {
            File htmlPath = new File(path);
            //如果PATH不存在，创建path
            if(!htmlPath.exists()){
                new File(htmlPath.getParent()).mkdirs();
                htmlPath.createNewFile();
            }
            //文件输出流用于将数据写入File
            FileOutputStream fop = new FileOutputStream(htmlPath);
            // Opening the stream truncated any existing content, so the file holds only code;
            // getBytes uses the platform default charset.
            try {
                //将字符串str中的数据放入缓冲区中
                byte[] contentInBytes = code.getBytes();
                //将缓冲区中的数据写入到文件中
                fop.write(contentInBytes);
            } finally {
                fop.close();
            }
        } catch (Exception e) {
            // Any failure ends here and is only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    /***
     * 从路径中获取文件名称
     */
    public static String getFileName(String pathandname){
        if (pathandname == null||pathandname.length() < 1) {
            return null;
        }
        // Only "/" counts as a separator. "/sd/a.png" gives "a.png", a path ending in "/" gives an
        // empty string, and a name with no slash gives null.
        int start = pathandname.lastIndexOf("/");
        if (-1 != start) {
            return pathandname.substring(start + 1, pathandname.length());
        }
        return null;
    }

    /***
     * 从路径中获取文件名称,不带后缀
     */
    public static String getOnlyFileName(String pathandname){
        if (pathandname == null||pathandname.length() < 1) {
            return null;
        }
        int star = pathandname.lastIndexOf("/");
        if (-1 == star) {
            return null;
        }

        int end = pathandname.lastIndexOf(".");

        // When the last dot sits at or before the last slash, as in "/a.b/c", the name runs to the
        // end and gives "c"; "/x/photo.jpg" gives "photo".
        return pathandname.substring(star+1, end <= star ? pathandname.length() : end);
    }

    /**
     * 获取扩展名
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        // Without a usable dot the input comes back unchanged: "a.png" gives "png", but "readme"
        // and "a." are returned whole, and null stays null.
        return filename;
    }

    public static boolean createFolder(String cachePath) {
        File file = new File(cachePath, "img");
        try {
            //创建img文件夹,不存在时新建;无异常时返回true
            if (!file.exists()) {
                file.mkdirs();
            }
            // True means only that no exception was thrown; the result of mkdirs is not checked.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取文件夹大小
     * @param file
     * @return
     */
    public static  double getDirSize(File file) {
        double dir_size = 0;
        if(!file.exists()){
            return dir_size;
        }

        if (file.isDirectory()) {
            //获取文件目录下的所有文件和子目录
            File[] subFiles = file.listFiles();
            if (subFiles == null) {
                return dir_size;
            }
            // Only the top level is listed here; getDirBytes walks any deeper levels of each
            // child.
            for( File f : subFiles) {
                //遍历，累加文件大小
                dir_size += getDirBytes(f) / 1024.0 / 1024.0;
            }
            // Sizes are summed unrounded and rounded to two-decimal MB only once. A missing path
            // gives 0.
            BigDecimal result = new BigDecimal(dir_size);
            //返回MB
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            //获取文件大小（B）转为MB
            double size = (double) file.length();
            // For a single file, 1,572,864 bytes / 1024 / 1024 gives 1.5, which is then rounded
            // half-up to two places.
            double kbSize = (size/1024f);
            double mbSize = kbSize/1024f;
            BigDecimal result = new BigDecimal(mbSize);
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }

    /**
     * Recursive byte total. A directory whose listing fails counts as 0 bytes rather than as an
     * error.
     */
    private static long getDirBytes(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long bytes = 0;
        File[] subFiles = file.listFiles();
        if (subFiles != null) {
            for (File f : subFiles) {
                bytes += getDirBytes(f);
            }
        }
        return bytes;
    }

}
