/*
 * Builds the home screen. When isLogin() is true it starts location, opens LoginActivity and stops
 * there; otherwise it adds the red-packet and side-menu fragments and sends three requests. The
 * user-info reply fills BZhyInfo and chains getMsgNotifications, whose callback runs
 * showRedPoints; the opening-ad reply fills jsonArray and opens OpenAdvActivity; the push-ad reply
 * is saved before the red-packet dot is redrawn. Tabs swap fragments by the checked button's
 * position, and openMenu toggles the side menu.
 */
package com.obbevan.green.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.handle.AdvHandle;
import com.obbevan.green.adv.main.views.AdvFragment;
import com.obbevan.green.adv.open.OpenAdvActivity;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.login.views.LoginActivity;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.myInfo.main.MyFragment;
import com.obbevan.green.myInfo.statistics.po.GetAdvStatisticsUserInfoRequest;
import com.obbevan.green.news.views.NewsFragment;
import com.obbevan.green.notice.views.NoticeFragment;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.po.UserInfo;
import com.obbevan.green.publicwelfare.main.views.WelfareFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页：红包/公益/头条/通知四个标签和左侧"我的"菜单
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set before the login check, so it points to this activity even when it finishes at once.
     */
    public static MainActivity mainActivity;

    public JSONArray jsonArray;//开屏广告

    public int enableOpen = 0;//1:开屏广告显示中

    @ViewInject(R.id.tabGroup)
    private RadioGroup tabGroup;

    @ViewInject(R.id.menuLay)
    private FrameLayout menuLay;

    private AdvFragment advFragment = new AdvFragment();
    /**
     * The order must match the tab buttons' order in tabGroup, because onCheckedChanged picks the
     * fragment by the checked button's child index.
     */
    private Fragment[] fragments = {advFragment, new WelfareFragment(), new NewsFragment(), new NoticeFragment()};
    /**
     * Index of the shown fragment; starts at 0 because onCreate adds advFragment first.
     */
    private int current = 0;
    private MyFragment myFragment;

    /** Shows the red dots, the name and the fan count BZhyInfo has loaded. */
    private Runnable showRedPoints = new Runnable() {
        @Override
        public void run() {
            advFragment.setRedPoint();
            myFragment.setUserRedPointer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        // In this branch nothing else is built: myFragment stays null and no request is sent.
        if (DbManage.db.isLogin()) {
            // registration sends the region located
            MapHandle.startLocation(this);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        myFragment = new MyFragment(this);
        // advFragment first: MyFragment reads getUserIcon() from its avatar when its view is built
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contentLay, advFragment)
                .add(R.id.menuContent, myFragment)
                .commit();
        tabGroup.setOnCheckedChangeListener(this);

        //用户信息，然后消息通知
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        GetAdvStatisticsUserInfoRequest userInfoRequest = new GetAdvStatisticsUserInfoRequest();
        userInfoRequest.setAt(10063);
        userInfoRequest.setUser_id(registInfo.getUserid());
        userInfoRequest.setUser_dbnum(registInfo.getDbnum());
        new BZHttpHandle().sendData(JSON.toJSONString(userInfoRequest), 10063, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {
                // -10005: 用户信息未编辑
                if (result.getIntValue("code") == 0) {
                    // On any other code the profile already held in BZhyInfo is kept, yet the
                    // notification fetch below still runs.
                    BZhyInfo.hyInfo.userInfo = result.getObject("resultObj", UserInfo.class);
                }
                BZhyInfo.hyInfo.getMsgNotifications(showRedPoints);
            }

            @Override
            public void uploadResults(int code) {

            }
        });

        //开门红
        new AdvHandle(this).setBtype(0).setIsOpenAdv(true).sendData(new AdvHandle.DealDateResult() {
            @Override
            public void result(int totalRes, JSONArray result) {
                // Any nonzero totalRes leaves jsonArray and enableOpen unchanged and shows no
                // opening ad.
                if (totalRes == 0) {
                    jsonArray = result;
                    enableOpen = 1;
                    startActivity(new Intent(MainActivity.this, OpenAdvActivity.class));
                }
            }
        });
        //推送红包
        new AdvHandle(this).setBtype(1).sendData(new AdvHandle.DealDateResult() {
            @Override
            public void result(int totalRes, JSONArray result) {
                if (totalRes == 0) DbManage.db.savePushAdv(result);
                // Runs even when the request fails, so the dot reflects whatever push ads are
                // already stored.
                advFragment.setRedPoint();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        // Each fragment is added on its first selection only and afterwards just hidden or shown,
        // keeping its state; e.g. going from tab 0 to tab 2 the first time hides advFragment and
        // adds NewsFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(fragments[current]);
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.contentLay, fragments[index]);
        }
        transaction.commit();
        current = index;
    }

    /**
     * 打开/关闭左侧菜单
     */
    public void openMenu() {
        // Closing only hides the menu; opening first redraws the menu dot from the current flags,
        // then refetches them so showRedPoints redraws once the server answers with code 0.
        if (menuLay.getVisibility() == View.VISIBLE) {
            menuLay.setVisibility(View.GONE);
        } else {
            myFragment.setUserRedPointer();
            BZhyInfo.hyInfo.getMsgNotifications(showRedPoints);
            menuLay.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.menuLay)
    private void menuLayEvent(View view) {
        // A tap on menuLay goes through openMenu, so while the menu is shown it hides it.
        openMenu();
    }

    /**
     * 头像地址，红包页头像加载失败时为null
     */
    public String getUserIcon() {
        // Reads the plain tag of the red-packet page's avatar view and casts it to String.
        return (String) advFragment.getUserIconObj().getTag();
    }
}
