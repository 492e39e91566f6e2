/*
 * Opening splash for the first advert in MainActivity.mainActivity.jsonArray. handleData clears
 * AdvFragment.advAdapter, makes that first JSON object the shared AdvFragment.advInfo, resets six
 * status keys on it to 0, fills the title, date, minutes and money views, and stores a built
 * httpUrl on it. The close text only finishes. Tapping the main layout opens AdvInfoActivity and
 * then finishes. onDestroy sets MainActivity.mainActivity.enableOpen back to 0 whichever way the
 * screen closes.
 */
package com.obbevan.green.adv.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.obbevan.green.R;
import com.obbevan.green.adv.info.AdvInfoActivity;
import com.obbevan.green.adv.main.views.AdvFragment;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 开屏广告
 */

@ContentView(R.layout.activity_open_adv)
public class OpenAdvActivity extends BaseActivity {


    @ViewInject(R.id.titleTxt)
    private TextView titleTxt;
    @ViewInject(R.id.day)
    private TextView dayTxt;
    @ViewInject(R.id.dateTxt)
    private TextView dateTxt;
    @ViewInject(R.id.moneysTxt)
    private TextView moneysTxt;
    private String advid;
    private String putin_ad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleData();
    }


    @Event(value = {R.id.closeTxt})
    private void closeTxtEvent(View view) {

        finish();
    }


    @Event(value = {R.id.mainLay})
    private void mainLayEvent(View view) {
        startActivity(new Intent(this, AdvInfoActivity.class));
        this.finish();
    }

    private void handleData() {

        AdvFragment.advAdapter = null;
        JSONArray jsonArray = MainActivity.mainActivity.jsonArray;
        // With no list the screen closes, and the non-null check below keeps the body from
        // running.
        if (jsonArray == null) {
            finish();
        }
        if (jsonArray != null) {

            AdvFragment.advInfo = jsonArray.getJSONObject(0);
            advid = jsonArray.getJSONObject(0).getString("advid");
            putin_ad = jsonArray.getJSONObject(0).getString("putin_ad");
            AdvFragment.advInfo.put("ifsee", 0);
            AdvFragment.advInfo.put("bIfOkMap", 0);
            AdvFragment.advInfo.put("ifKillTime", 0);
            AdvFragment.advInfo.put("bIfShareMap", 0);
            AdvFragment.advInfo.put("bIfClickCollectionMap", 0);
            AdvFragment.advInfo.put("atype", 0);

            String lastNum = StringUtils.getDateStr(jsonArray.getJSONObject(0).getString("ct"));

            // The path is the first six characters of the converted ct, a slash, then that value,
            // publish_ui and advid joined by underscores, with a trailing underscore; value L,
            // publish_ui U and advid A give L[0..6)/L_U_A_.
            String docUrl = lastNum.substring(0, 6) + "/" + lastNum + "_" + jsonArray.getJSONObject(0).getString("publish_ui") + "_" + advid + "_";

            String title = jsonArray.getJSONObject(0).getString("title");
            String str = jsonArray.getJSONObject(0).getString("ct");

            // A 20-character title shows its first 14 characters plus "..."; a title of 13
            // characters shows whole.
            if (title.length() >= 14) {
                this.titleTxt.setText(title.substring(0, 14) + "...");
            } else {
                this.titleTxt.setText(title);
            }
            this.dayTxt.setText(DateUtil.formatDate(str));
            this.dateTxt.setText(jsonArray.getJSONObject(0).getIntValue("see_kill_time") + "分钟");
            this.moneysTxt.setText("￥" + jsonArray.getJSONObject(0).getString("value"));


            String atdez = DbManage.db.getAdvertResourcemapRemoteAddress(putin_ad, StringUtils.getDateSecond(str));
            AdvFragment.advInfo.put("httpUrl", "http://" + atdez + "/adv/" + docUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.mainActivity.enableOpen = 0;
    }
}
