package com.obbevan.green.adv;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.info.AdvInfoActivity;
import com.obbevan.green.adv.main.views.AdvFragment;
import com.obbevan.green.adv.mines.views.MinesFragment;
import com.obbevan.green.adv.recomment.views.RecommentFragment;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.other.utils.StringUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Ads as the publishing side leaves them on the server, and the steps of the ad tests. */
public final class AdvTestSupport {
    public static final String PUBLISHER = "13900000001";

    private AdvTestSupport() {
    }

    /**
     * A published ad as the 40001 request leaves it on the server (AdvEntity's keys plus the server's id, ct and paid),
     * paid for by the test, with 5 recommended packets of 0.18 and its page at the address the app reads it from.
     */
    public static JSONObject publish(GreenServer server, String title) {
        JSONObject ad = new JSONObject();
        ad.put("at", 40001);
        ad.put("version", server.version);
        ad.put("publish_ui", PUBLISHER);
        ad.put("publish_ad", "广东省深圳市");
        ad.put("publish_dbnum", 2);
        ad.put("putin_ad", "广东省深圳市");
        ad.put("title", title);
        ad.put("brief", "");
        ad.put("tag", "美食,优惠");
        ad.put("see_kill_time", 5);
        ad.put("sw_sum", 3);
        ad.put("p_nums", 2);
        ad.put("v_number", 0);
        for (String key : new String[]{"sex", "marry", "buy", "education", "s_age", "e_age", "if_hv", "or_nums", "sm_nums", "dp_nums"}) {
            ad.put(key, 0);
        }
        ad.put("t", 1);
        ad.put("or_value", "0.88");
        ad.put("dem_value", "0.18");
        ad.put("dem_nums", 5);
        ad.put("sm_value", "6.78");
        ad.put("sm_pbb", "0.01");
        ad.put("dp_value", "1.68");
        ad.put("putin_money", "1.13");
        ad.put("id", String.valueOf(server.ads.size() + 1));
        ad.put("ct", GreenServer.now());
        ad.put("paid", true);
        server.files.put(page(ad), ("<html><body><p class=\"titlay\">" + title + "</p><pre>图2张</pre></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        server.ads.add(ad);
        return ad;
    }

    /** Where the server serves the ad's page: /adv/D6/D_publisher_id_0.html. */
    public static String page(JSONObject ad) {
        String date = StringUtils.getDateStr(ad.getString("ct"));
        return "/adv/" + date.substring(0, 6) + "/" + date + "_" + ad.getString("publish_ui") + "_" + ad.getString("id") + "_0.html";
    }

    /** The device allows location and stands at the point. */
    public static void stand(double lng, double lat) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lng);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    public static AdvFragment advFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AdvFragment) {
                return (AdvFragment) fragment;
            }
        }
        throw new AssertionError("no ad tab");
    }

    /** The list of the ad tab's page (0 推荐, 1 挖雷). */
    public static RecyclerView list(MainActivity main, int page) {
        Class<?> type = page == 0 ? RecommentFragment.class : MinesFragment.class;
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment fragment : advFragment(main).getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return found[0].getView().findViewById(R.id.swipe_target);
    }

    /** Waits until the list shows n rows of ads (not the notice row). */
    public static void waitForRows(RecyclerView list, int n) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() == n
                && list.getChildAt(0).findViewById(R.id.contentLay) != null);
    }

    /** The activity the app starts once a reply has come in. */
    public static <T extends Activity> T started(Class<T> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    /** Taps the row's content, which opens the ad's detail screen. */
    public static AdvInfoActivity open(RecyclerView list, int row) {
        click(list.getChildAt(row).findViewById(R.id.contentLay));
        return next(AdvInfoActivity.class);
    }

    public static void claim(Activity detail, String images, String words, String message) {
        claim(detail, images, null, words, message);
    }

    /** Taps 领取 on a detail screen and answers the dialog's questions (null leaves a field empty), then confirms. */
    public static void claim(Activity detail, String images, String video, String words, String message) {
        click(detail.findViewById(R.id.lingLay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.imgCountsEd)).setText(images);
        ((EditText) dialog.findViewById(R.id.videoCountEd)).setText(video);
        ((EditText) dialog.findViewById(R.id.fontCountsEd)).setText(words);
        ((EditText) dialog.findViewById(R.id.messageEd)).setText(message);
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        click(dialog.findViewById(R.id.defineBtn));
    }

}
