/*
 * Application subclass that, once per process, initializes xUtils, Glide's view tag, the local
 * database and the SDK, then restores the four notification switches into BZhyInfo. It also hands
 * out a lazily loaded icon font, one shared OkHttpClient and a list of activities that
 * clearCpicActivity finishes together. getApplication returns the instance stored in onCreate.
 */
package com.obbevan.green.main;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;

import com.bumptech.glide.request.target.ViewTarget;
import com.norvafen.sdk.GreenSdk;
import com.obbevan.green.R;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class BZApplication extends Application {

    private static BZApplication application;

    private Typeface typeface;

    private OkHttpClient okHttpClient = new OkHttpClient();

    private List<Activity> cpicActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        x.Ext.init(this);
        // Glide keeps its request under this id, which leaves each view's plain tag free for other
        // use.
        ViewTarget.setTagId(R.id.glide_tag);
        DbManage.db.initDataBase(this);
        GreenSdk.initSdk(this);

        // 新消息通知开关 "free,moneys,adv,sms"
        String msgs = DbManage.db.queryRcvmsgs();
        // Empty keeps the defaults; otherwise four comma-separated integers are needed, e.g.
        // "1,0,1,1" sets free 1, moneys 0, adv 1, sms 1, and fewer items or non-numbers throw.
        if (msgs.length() > 0) {
            String[] flags = msgs.split(",");
            BZhyInfo.hyInfo.bIfWelareFree = Integer.parseInt(flags[0]);
            BZhyInfo.hyInfo.bIfWelareMoneys = Integer.parseInt(flags[1]);
            BZhyInfo.hyInfo.bIfAdvMsg = Integer.parseInt(flags[2]);
            BZhyInfo.hyInfo.bIfSms = Integer.parseInt(flags[3]);
        }
    }

    public static BZApplication getApplication() {
        return application;
    }

    //字体图标
    public Typeface getTypeFace() {
        // Loaded from assets on first use and reused afterwards.
        if (typeface == null) typeface = Typeface.createFromAsset(getAssets(), "fonts/iconfont.ttf");
        return typeface;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void addCpicActivity(Activity activity) {
        cpicActivities.add(activity);
    }

    public void clearCpicActivity() {
        for (Activity activity : cpicActivities) {
            activity.finish();
        }
        // Emptying the list drops the references, so each activity is finished only once.
        cpicActivities.clear();
    }
}
