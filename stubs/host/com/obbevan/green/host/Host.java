// The host's part of a start under Robolectric: what a device would have set up before the app runs.
package com.obbevan.green.host;

import android.content.pm.ApplicationInfo;

import com.obbevan.green.adv.tags.views.TagsActivity;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.myInfo.attence.views.MyAttenceActivity;
import com.obbevan.green.myInfo.shield.views.MyShieldActivity;
import com.obbevan.green.news.publish.tags.views.NewsTagsActivity;
import com.obbevan.green.notice.publish.tags.views.NoticeTagsActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.map.MapLocationData;
import com.obbevan.green.publicwelfare.publish.tags.views.WelfareTagsActivity;
import com.obbevan.green.ridiculs.publish.tags.views.RidiculsTagsActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Host {
    private Host() {
    }

    /** Sets the install paths a device gives every app (Fresco's SoLoader reads them), and starts the server stand-in. */
    public static GreenServer prepare() throws IOException, ReflectiveOperationException {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        File dir = RuntimeEnvironment.getApplication().getDir("install", 0);
        File apk = new File(dir, "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        }
        info.sourceDir = apk.getPath();
        info.publicSourceDir = apk.getPath();
        info.nativeLibraryDir = new File(dir, "lib").getPath();
        // A new process starts with the app's static state fresh; the JVM keeps it across tests.
        DbManage.db.cleanCachData();
        MapHandle.locationData = new MapLocationData();
        BZhyInfo.hyInfo = new BZhyInfo();
        MyAttenceActivity.isDel = false;
        MyShieldActivity.isDel = false;
        for (List<?> tags : Arrays.asList(TagsActivity.delTags, WelfareTagsActivity.delTags, NewsTagsActivity.delTags,
                NoticeTagsActivity.delTags, RidiculsTagsActivity.delTags)) {
            tags.clear();
        }
        Field clickLock = OnBZClickListener.class.getDeclaredField("brun");
        clickLock.setAccessible(true);
        clickLock.setBoolean(null, false);
        return new GreenServer().start();
    }
}
