/*
 * Drives the settings screen through Robolectric against a local test server. Each test logs in
 * and opens the settings from the main screen, then checks one of these: the update check, the
 * package download, the cache-size label or the notification switches. setUp mounts external
 * storage before logging in, so the cache folder and the downloaded package file have a place to
 * live, and tearDown stops the server each test started. The server's clientVersion and files map
 * decide whether the red dot on the about row shows and what the download returns. The installed
 * version reads 1.0.
 */
package com.obbevan.green.myInfo.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.Switch;

import com.obbevan.green.PublicationTestSupport;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.other.db.DbManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PublicationTestSupport.nextController;
import static com.obbevan.green.PublicationTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static final String PHONE = "13800000028";
    private GreenServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
        // Storage is marked mounted before logIn, so the app sees an external storage directory
        // from its first screen on; the cache folder and the sanjiao.apk file below both sit under
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = logIn(server, PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps the settings entry on the main screen and takes the activity it started. It lets
     * pending work settle before returning, so callers read views that the first load has already
     * filled.
     */
    private SettingActivity openSettings() {
        click(main.findViewById(R.id.setLay));
        SettingActivity settings = next(SettingActivity.class);
        settle();
        return settings;
    }

    /** Taps "about" while the red dot shows, confirms the update and waits for the download to end. */
    private ProgressDialog update(SettingActivity settings) {
        click(settings.findViewById(R.id.aboutLay));
        assertEquals("有新的版本，请马上更新！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button replaces the alert with a progress dialog. The helper hands it back
        // only after it has closed, so callers see the final progress value and the finished file.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        return progress;
    }

    @Test
    public void newerVersionIsDownloadedAndItsPackageChecked() {
        // 1.1 differs from the installed 1.0, so the red dot becomes visible once the version
        // check has answered.
        server.clientVersion = "1.1";
        // A body of 30000 zero bytes; the file-length check below compares the saved package
        // against exactly this size.
        server.files.put("/cversion/download.action", new byte[30000]);
        SettingActivity settings = openSettings();
        waitFor(() -> settings.findViewById(R.id.ciracleTxt).getVisibility() == View.VISIBLE);
        assertEquals("1.0", text(settings, R.id.versionTxt));

        ProgressDialog progress = update(settings);
        assertEquals(100, progress.getProgress());
        assertEquals(30000, new File(Environment.getExternalStorageDirectory(), "sanjiao.apk").length());
        // No archive info or signature is registered for the saved file in this test. Even though
        // all 30000 bytes arrived, the failure toast is expected and no install activity may
        // start.
        waitFor(() -> "下载失败".equals(toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndKeepsNoFile() {
        // No file is registered for the download path here, so the download cannot deliver a
        // package. The progress dialog is still expected to close, and no package file may remain.
        server.clientVersion = "1.1";
        SettingActivity settings = openSettings();
        waitFor(() -> settings.findViewById(R.id.ciracleTxt).getVisibility() == View.VISIBLE);

        update(settings);
        waitFor(() -> "下载失败".equals(toast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "sanjiao.apk").exists());
    }

    @Test
    public void cacheIsClearedAndSwitchesAreKept() throws IOException {
        File cache = Environment.getExternalStoragePublicDirectory("biding");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"))) {
            // 1572864 bytes is 1.5 × 1048576, so the label reads 1.5M. After the clear, the whole
            // folder is gone and the label shows 0.0M.
            out.write(new byte[1572864]);
        }
        SettingActivity settings = openSettings();
        settle();
        settle();
        assertEquals("清除缓存(1.5M)", text(settings, R.id.fileLay));
        click(settings.findViewById(R.id.clearLay));
        settle();
        assertFalse(cache.exists());
        assertEquals("清除缓存(0.0M)", text(settings, R.id.fileLay));

        click(settings.findViewById(R.id.msgLay));
        ActivityController<NewInformActivity> inform = nextController(NewInformActivity.class);
        // Each tap flips one switch. The stored string is read only after the controller has gone
        // through pause, stop and destroy. switchLay maps to the first value and switch4Lay to the
        // fourth, giving 1,0,0,1.
        inform.get().findViewById(R.id.switchLay).performClick();
        inform.get().findViewById(R.id.switch4Lay).performClick();
        inform.pause().stop().destroy();
        assertEquals("1,0,0,1", DbManage.db.queryRcvmsgs());

        click(settings.findViewById(R.id.msgLay));
        ActivityController<NewInformActivity> again = nextController(NewInformActivity.class);
        // Reopening shows the fourth switch still on. One more tap on the first switch sets its
        // value back to 0 while the fourth value stays 1.
        assertTrue(((Switch) again.get().findViewById(R.id.switch4Lay)).isChecked());
        again.get().findViewById(R.id.switchLay).performClick();
        again.pause().stop().destroy();
        assertEquals("0,0,0,1", DbManage.db.queryRcvmsgs());
    }

    @Test
    public void versionComparisonAndPackageCheck() {
        SettingActivity same = openSettings();
        settle();
        // With the server's default version the red dot stays hidden, and tapping about opens no
        // alert dialog at all.
        assertEquals(View.GONE, same.findViewById(R.id.ciracleTxt).getVisibility());
        click(same.findViewById(R.id.aboutLay));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        same.finish();

        // 0.9 is lower than the installed 1.0, yet the test still waits for the red dot and goes
        // through the same update dialog.
        server.clientVersion = "0.9";
        server.files.put("/cversion/download.action", new byte[100]);
        SettingActivity older = openSettings();
        waitFor(() -> older.findViewById(R.id.ciracleTxt).getVisibility() == View.VISIBLE);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The installed package and the archive registered for the download path carry the same
        // signature and package name. With that match, the download ends in an install intent
        // instead of the failure toast.
        Signature key = new Signature("0a0b0c");
        shadowOf(pm).getInternalMutablePackageInfo("com.obbevan.green").signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.obbevan.green";
        archive.signatures = new Signature[]{key};
        shadowOf(pm).setPackageArchiveInfo(new File(Environment.getExternalStorageDirectory(), "sanjiao.apk").getAbsolutePath(), archive);
        update(older);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is offered as a content URI through the file provider, with the
        // package-archive MIME type, rather than as a raw file path.
        assertEquals("content://com.green.fileprovider/external/sanjiao.apk", install.getDataString());
    }
}
