/*
 * Asks the user whether to install a newer build, then downloads the package and hands it to the
 * system installer. downResultHandle shows the prompt, and confirming it calls downHanlde.
 * downHanlde shows a progress dialog and starts a BZDownloadandle download, whose listener updates
 * the dialog and dismisses it on success or failure. On success it checks the package name and
 * signatures against the running app before it launches the install intent. isMustUpdate passes
 * through both steps and decides whether the dialogs can be dismissed.
 */
package com.obbevan.green.other.net;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.utils.FileUtil;
import com.obbevan.green.other.utils.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class BZDownloadHandle {
    /**
     * Returns true only when the archive parses, has at least one signature and has this app's
     * package name, and its signature set equals the installed app's. The comparison uses sets, so
     * order and duplicates don't matter. An unreadable archive or a missing installed package
     * gives false.
     */
    private static boolean hasInstalledSignature(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    private void downHanlde(Context context, boolean isMustUpdate) {
        // FileUtil.getSDPath reports "-1" when there is no storage path. In that case the download
        // is dropped with a toast before any dialog appears.
        if (FileUtil.getSDPath().equals("-1")) {
            ToastUtil.showToast(context, "SD卡不存在！");
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setTitle(null);
        // Back can't close the dialog. Touching outside closes it only when the update is
        // optional.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在下载...");
        progressDialog.setCanceledOnTouchOutside(!isMustUpdate);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        BZDownloadandle downloadandle = new BZDownloadandle();
        // The host comes from DbManage, and the package is written as sanjiao.apk into the
        // directory from FileUtil.getSDPath().
        downloadandle.download("http://" + DbManage.db.getUserLoginRemoteAddress(-1, null) + "/cversion/download.action", FileUtil.getSDPath(), "sanjiao.apk",
                new BZDownloadandle.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The check and the install both use sanjiao.apk under the external
                        // storage root. A package that fails the signature check is reported as a
                        // failed download and is not installed.
                        if (!hasInstalledSignature(context, new File(Environment.getExternalStorageDirectory(), "sanjiao.apk"))) {
                            ToastUtil.showToast(context, "下载失败");
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // From API 24 a file URI can't be shared with another app, so a
                        // FileProvider content URI with a read grant is used instead. Its
                        // authority has to match a provider declared in the manifest.
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri uri = FileProvider.getUriForFile(context, "com.green.fileprovider",
                                    new File(Environment.getExternalStorageDirectory(), "sanjiao.apk"));
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "sanjiao.apk")),
                                    "application/vnd.android.package-archive");
                            // Older versions pass a plain file URI and start the installer in a
                            // new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                    @Override
                    public void onDownloading(int progress) {
                        // BZDownloadandle reports values from 0 to 100, which fits the dialog
                        // maximum of 100 set above.
                        progressDialog.setProgress(progress);
                    }
                    @Override
                    public void onDownloadFailed(Exception e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.showToast(context, "下载失败");
                    }
                });
    }
    /**
     * Builds the update prompt. A mandatory update gets only the confirm button. An optional one
     * also gets a cancel button whose handler does nothing, so the button just closes the dialog.
     */
    public void downResultHandle(Context context, boolean isMustUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        if (isMustUpdate) {
            builder.setMessage("有新的版本，请马上更新！");
        } else {
            builder.setMessage("有新的版本，是否更新？");
        }
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downHanlde(context, isMustUpdate);
            }
        });
        if (!isMustUpdate) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
