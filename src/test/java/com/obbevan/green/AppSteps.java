package com.obbevan.green;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbevan.green.host.GreenServer;
import com.obbevan.green.login.views.LoginActivity;
import com.obbevan.green.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on screen, shared by the tests: clicks, waiting for replies, logging in. */
public final class AppSteps {
    private AppSteps() {
    }

    /**
     * Runs the main looper until the condition holds; background work (AsyncTask) runs on real threads meanwhile, and
     * the app's clock moves on as the real one does (so a countdown, such as the login screen's 60 s, can't run out
     * while a reply is still on its way).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out; last toast: " + toast(), System.currentTimeMillis() < end);
            SystemClock.sleep(20);
            LockSupport.parkNanos(20_000_000L);
        }
    }

    /**
     * A tap, as a user makes it: xUtils' 300 ms double-click guard is reset first, and the clock then moves on a second,
     * so the app's OnBZClickListener lock is released again.
     */
    public static void click(View view) {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the app started last, built and started as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the phone number on the login screen and asks for the code; returns the code the server's SMS carries. */
    public static String requestCode(GreenServer server, LoginActivity login, String phone) {
        ((EditText) view(login, R.id.telEd)).setText(phone);
        click(view(login, R.id.getCodeTxt));
        waitFor(() -> view(login, R.id.codeEd).isEnabled());
        String sms = server.smsLog.get(server.smsLog.size() - 1);
        assertTrue(sms, sms.startsWith("SMS to " + phone));
        return sms.substring(sms.length() - 6);
    }

    /** Types the code and taps the login button. */
    public static void enterCode(LoginActivity login, String code) {
        ((EditText) view(login, R.id.codeEd)).setText(code);
        click(view(login, R.id.defineBtn));
    }

    /**
     * A new user logs in from the start, as MainActivity sends them to the login screen; returns the main screen once
     * the requests its start sent have been answered (the app's AsyncTasks run one after another).
     */
    public static MainActivity logIn(GreenServer server, String phone) {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        enterCode(login, requestCode(server, login, phone));
        waitFor(login::isFinishing);
        MainActivity main = next(MainActivity.class);
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        waitFor(() -> answered.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A finger drags over a SwipeToLoadLayout by dy pixels: down (dy > 0) refreshes, up loads more. */
    public static void drag(View swipeLayout, float dy) {
        long now = SystemClock.uptimeMillis();
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 150 + dy, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 150 + dy, 0));
    }
}
