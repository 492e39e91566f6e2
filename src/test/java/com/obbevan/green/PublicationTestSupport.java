package com.obbevan.green;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.host.GreenServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

/** Test data for my publications and statistics, placed in the server stand-in as the publishing and viewing routes keep it. */
public final class PublicationTestSupport {
    private PublicationTestSupport() {
    }

    /** A published red-packet ad of the user: the 40001 request keys plus the server's id, ct and paid flag. */
    public static JSONObject ad(GreenServer server, GreenServer.User user, String id, String title, String ct, boolean paid) {
        JSONObject ad = new JSONObject().fluentPut("publish_ui", user.ui).fluentPut("publish_dbnum", user.dbnum)
                .fluentPut("publish_ad", user.gps).fluentPut("putin_ad", user.gps).fluentPut("title", title).fluentPut("t", 0)
                .fluentPut("or_nums", 1).fluentPut("dp_nums", 1).fluentPut("dem_nums", 2).fluentPut("sm_nums", 0)
                .fluentPut("putin_money", "4.41").fluentPut("id", id).fluentPut("ct", ct).fluentPut("paid", paid);
        server.ads.add(ad);
        return ad;
    }

    /** A live post of the user of one kind ("pb", "news", "nt", "ridiculs"), under its id key. */
    public static JSONObject post(GreenServer server, GreenServer.User user, String kind, String idKey, String id, String title, String ct) {
        JSONObject post = new JSONObject().fluentPut("publish_ui", user.ui).fluentPut("publish_dbnum", user.dbnum)
                .fluentPut("publish_ad", user.gps).fluentPut("putin_ad", user.gps).fluentPut("title", title).fluentPut("t", 2)
                .fluentPut(idKey, id).fluentPut("ct", ct).fluentPut("live", true);
        server.posts.get(kind).add(post);
        return post;
    }

    /** Lets the screens' delayed starts (Handler.postDelayed of 500 to 1000 ms) run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The row shown at a position of the screen's list (R.id.swipe_target), laid out as on a device. */
    public static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The number of rows the screen's list holds; 0 while it shows its empty-list notice. */
    public static int rows(Activity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.swipe_target)).getAdapter();
        return adapter == null || adapter instanceof NoticeAdapter ? 0 : adapter.getItemCount();
    }

    /** The activity the app started last, set up as the system would, with its controller to close it. */
    public static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
