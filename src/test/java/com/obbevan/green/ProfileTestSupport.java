package com.obbevan.green;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.other.event.OnBZClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the side-menu tests: the menu, a second user, list rows, dialogs, typing. */
public final class ProfileTestSupport {
    public static final String ME = "13800000001";

    private ProfileTestSupport() {
    }

    /**
     * Logs ME in through the login screen and opens the side menu from the ad tab's avatar. A click lock of
     * OnBZClickListener that a previous test left set is released first, as its time has passed.
     */
    public static MainActivity openMenu(GreenServer server) {
        try {
            Field lock = OnBZClickListener.class.getDeclaredField("brun");
            lock.setAccessible(true);
            lock.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MainActivity main = AppSteps.logIn(server, ME);
        showMenu(main);
        return main;
    }

    /** Opens the side menu again from the ad tab's avatar (each menu entry closes it). */
    public static void showMenu(MainActivity main) {
        click(main.getSupportFragmentManager().findFragmentById(R.id.contentLay).getView().findViewById(R.id.userInfo));
    }

    /** Taps an entry of the open side menu and returns the screen it starts. */
    public static <T extends Activity> T menuEntry(MainActivity main, int entry, Class<T> screen) {
        click(main.findViewById(R.id.menuContent).findViewById(entry));
        return next(screen);
    }

    /** The activity the app started last, started as the system would, with its controller for pausing and resuming. */
    public static <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A view of a list screen's row (its RecyclerView is swipe_target), once the list shows the row. */
    public static <T extends View> T inRow(Activity screen, int position, int id) {
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.findViewById(id) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public static String rowText(Activity screen, int position, int id) {
        return ((TextView) inRow(screen, position, id)).getText().toString();
    }

    /** The position of the row of a list screen whose view with the id shows the text. */
    public static int rowShowing(Activity screen, int id, String text) {
        rowText(screen, 0, id);
        for (int i = 0; i < rows(screen); i++) {
            if (text.equals(rowText(screen, i, id))) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The number of rows a list screen shows. */
    public static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        return list.getAdapter().getItemCount();
    }

    /** Pulls a list screen's SwipeToLoadLayout down, as a finger does to refresh it. */
    public static void pullDown(Activity screen) {
        AppSteps.drag(screen.findViewById(R.id.swipeToLoadLayout), 290);
    }

    /** A user registered in the server stand-in directly, as another phone would have done. */
    public static GreenServer.User otherUser(GreenServer server, String phone, String name) {
        GreenServer.User user = new GreenServer.User();
        user.ui = phone;
        user.gps = "广东省深圳市";
        user.dbnum = 2;
        user.name = name;
        server.users.put(phone, user);
        return user;
    }

    /** The server's record of ME. */
    public static GreenServer.User me(GreenServer server) {
        return server.users.get(ME);
    }

    public static JSONObject item(String... keysAndValues) {
        JSONObject item = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            item.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return item;
    }

    /** The message of the dialog shown last, or null. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Types into a field as the keyboard does, one character at a time at the cursor. */
    public static void type(EditText field, String text) {
        field.setText("");
        for (char c : text.toCharArray()) {
            field.setSelection(field.length());
            field.getText().append(c);
        }
    }

    /** Taps a button of the dialog shown last. */
    public static void dialogButton(int which) {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
    }

    /** Picks an entry of the choice list shown last (BPickerView). */
    public static void pick(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }
}
