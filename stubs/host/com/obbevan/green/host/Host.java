// The host's part of a start under Robolectric: what a device would have set up before the app runs.
package com.obbevan.green.host;

import android.content.pm.ApplicationInfo;

import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.map.MapLocationData;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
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
        Field clickLock = OnBZClickListener.class.getDeclaredField("brun");
        clickLock.setAccessible(true);
        clickLock.setBoolean(null, false);
        return new GreenServer().start();
    }
}
