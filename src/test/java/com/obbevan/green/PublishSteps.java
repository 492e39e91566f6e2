package com.obbevan.green;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.obbevan.green.adv.main.views.AdvFragment;
import com.obbevan.green.adv.model.ContentItemView;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a user does while publishing: the "+" menu, the editor, the gallery, pickers, tags and the map range. */
public final class PublishSteps {
    private PublishSteps() {
    }

    /** The places the device's geocoder knows: reverse geocoding gives the nearest, a name search those whose name holds it. */
    @Implements(Geocoder.class)
    public static class Places {
        public static final List<Address> KNOWN = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
            Address nearest = null;
            for (Address address : KNOWN) {
                if (nearest == null || distance(address, latitude, longitude) < distance(nearest, latitude, longitude)) {
                    nearest = address;
                }
            }
            listener.onGeocode(nearest == null ? new ArrayList<>() : List.of(nearest));
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address address : KNOWN) {
                if (address.getFeatureName().contains(name)) {
                    found.add(address);
                }
            }
            listener.onGeocode(found);
        }

        private static double distance(Address a, double latitude, double longitude) {
            return Math.abs(a.getLatitude() - latitude) + Math.abs(a.getLongitude() - longitude);
        }

        public static Address add(String name, String province, String city, String district, double latitude, double longitude) {
            Address address = new Address(Locale.CHINA);
            address.setFeatureName(name);
            address.setAddressLine(0, province + city + district + name);
            address.setAdminArea(province);
            address.setLocality(city);
            address.setSubLocality(district);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            KNOWN.add(address);
            return address;
        }
    }

    /** A fresh device: no known places, no fix, storage and location allowed. */
    public static void prepareDevice() {
        Places.KNOWN.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The device's position fix. */
    public static void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** A small real PNG on the device's storage, as a camera or download leaves it. */
    public static String png(String name, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Taps "+" on the ad tab and the menu entry at position (1 红包 … 5 吐槽); returns the editor. */
    public static PublishActivity openPublish(MainActivity main, int position) {
        AdvFragment adv = null;
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AdvFragment) {
                adv = (AdvFragment) fragment;
            }
        }
        click(adv.searchLay);
        ViewGroup menu = (ViewGroup) adv.getFragmentManager().findFragmentByTag("").getView();
        click(menu.getChildAt(position));
        return AppSteps.next(PublishActivity.class);
    }

    /** Types the title, adds one paragraph and picks the named images from the gallery. */
    public static void compose(PublishActivity editor, String title, String paragraph, String... images) {
        EditText titleEd = (EditText) ((ViewGroup) editor.findViewById(2)).getChildAt(0);
        titleEd.setText(title);
        if (paragraph != null) {
            click(editor.contentView.findViewWithTag("text"));
            ContentItemView item = (ContentItemView) editor.contentView.parentLayout.getChildAt(editor.contentView.parentLayout.getChildCount() - 1);
            item.getContentLay().setText(paragraph);
        }
        if (images.length > 0) {
            click(editor.contentView.findViewWithTag("img"));
            pick(editor, images);
        }
    }

    /** In the gallery the editor opened, ticks the files with these names and confirms. */
    public static void pick(Activity from, String... names) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        PictureSelectorActivity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, request.intent).setup().get();
        ListView list = find(gallery.getWindow().getDecorView(), ListView.class);
        for (String name : names) {
            int position = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().startsWith(name)) {
                    position = i;
                }
            }
            list.performItemClick(null, position, position);
        }
        click(textView(gallery.getWindow().getDecorView(), "确定"));
        shadowOf(from).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        started();
    }

    /** Taps "下一步" and waits until the compressed media are ready and the range screen opens. */
    public static <T extends Activity> T next(PublishActivity editor, Class<T> range) {
        click(textView(editor.contentView, "下一步"));
        return await(range);
    }

    /** Picks the entry with this text in the single-choice picker that is showing. */
    public static void choose(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** On a tags screen opened for result: selects the named tags, confirms, and hands the result back. */
    public static void selectTags(Activity range, Class<? extends Activity> tagsType, String... names) {
        ShadowActivity.IntentForResult request = shadowOf(range).getNextStartedActivityForResult();
        Activity tags = Robolectric.buildActivity(tagsType, request.intent).setup().get();
        for (String name : names) {
            click(textView(tags.getWindow().getDecorView(), name));
        }
        click(tags.findViewById(R.id.rightLay));
        shadowOf(range).receiveResult(request.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        started();
    }

    /**
     * On a map range screen opened for result: waits for the fix, searches the keyword, taps the first place found
     * (without a keyword it keeps the place the screen shows), picks the radius and confirms.
     */
    public static void selectRange(Activity range, String keyword, String radius) {
        ShadowActivity.IntentForResult request = shadowOf(range).getNextStartedActivityForResult();
        Activity map = Robolectric.buildActivity(classOf(request.intent), request.intent).setup().get();
        EditText search = map.findViewById(R.id.searchLay);
        ListView places = map.findViewById(R.id.listView);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        if (keyword != null) {
            search.setText(keyword);
            waitFor(() -> places.getVisibility() == View.VISIBLE && places.getAdapter().getCount() > 0);
            places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        }
        click(map.findViewById(R.id.rangeLay));
        choose(radius);
        assertEquals(radius, textOf(map, R.id.distanceTx));
        click(map.findViewById(R.id.rightLay));
        shadowOf(range).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        started();
    }

    /** Forgets the screens started so far (those opened for a result were handled by their own steps). */
    private static void started() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Waits for the app to start its next screen, then builds it. */
    public static <T extends Activity> T await(Class<T> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppSteps.next(type);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest dialog's view with this id. */
    public static <T extends View> T inDialog(int id) {
        T view = ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** The first TextView under root showing exactly this text. */
    public static TextView textView(View root, String text) {
        TextView view = findText(root, text);
        assertNotNull(text, view);
        return view;
    }

    /** The first TextView under root showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        return find(root, TextView.class, v -> text.equals(v.getText().toString()));
    }

    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, v -> true);
    }

    private static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
