// The host's part before each test's application starts: a process of its own, as on a device. Robolectric keeps the
// static fields of library classes across the tests of one JVM, so Glide's view tag id, which BZApplication.onCreate
// registers once per process, is unset again here (found through ServiceLoader, as a Robolectric plugin).
package com.obbevan.green.host;

import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

public final class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? false : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
