/*
 * Lists the users the current user follows, paging through request 10035 with BZPageHandle and
 * showing an empty-list notice until rows arrive. The first refresh sends no ct with du 1; later
 * pulls send the top ct with du 0, and load-more sends the bottom ct with du 1. The follow count
 * lives in totalnums and BZhyInfo.iFollowNums and drives the title. Tapping a row opens
 * HomePageActivity, and onResume drops that row when isDel has been set.
 */
package com.obbevan.green.myInfo.attence.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.myInfo.attence.adapter.AttenceAdapter;
import com.obbevan.green.myInfo.homepage.HomePageActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnRecyclerViewItemClickListener;
import com.obbevan.green.other.handle.BZPageHandle;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的关注
 */
@ContentView(R.layout.activity_my_fans)
public class MyAttenceActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    private BZPageHandle pageHandle;
    private AttenceAdapter attenceAdapter;
    private NoticeAdapter noticeAdapter;
    /**
     * Stays 0 until a response reports a positive total; after that only onResume lowers it.
     */
    private int totalnums = 0;
    /**
     * 0 until the first onRefresh, which sets it to 1 so later refreshes page from the top ct.
     */
    private int first = 0;
    private int currentPosition = -1;//打开主页的那一行

    /**
     * HomePageActivity sets this after unfollowing or shielding the user opened from this list.
     */
    public static boolean isDel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isDel is static, so it is reset here to keep a flag left from an earlier screen from
        // removing a row of this new list.
        isDel = false;
        pageHandle = new BZPageHandle(this);
        attenceAdapter = new AttenceAdapter(this, pageHandle.getJsonArray());
        initViews();
        // The refresh starts 500 ms after creation, and its onRefresh call loads the first page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoad.setRefreshing(true);
            }
        }, 500);
    }

    private void initViews() {
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("关注(" + totalnums + ")");
        swipeToLoad.setOnRefreshListener(this);
        swipeToLoad.setOnLoadMoreListener(this);
        noticeAdapter = new NoticeAdapter(this, "您还没有关注哦！\n三角世界里，您将是最棒滴！！！");
        recyclerView.setLayoutManager(getLayoutManager(0));
        // The notice adapter stays until a response brings at least one row.
        recyclerView.setAdapter(noticeAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        attenceAdapter.OnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                JSONObject jsonObject = pageHandle.getJsonArray().getJSONObject(position);
                // Remembered so onResume knows which row to drop when isDel comes back set.
                currentPosition = position;
                Intent intent = new Intent(MyAttenceActivity.this, HomePageActivity.class);
                intent.putExtra("btype", 2);
                intent.putExtra("user_id", jsonObject.getString("follow_ui"));
                intent.putExtra("user_dbnum", jsonObject.getIntValue("follow_dbnum"));
                intent.putExtra("user_ad", jsonObject.getString("follow_ad"));
                startActivity(intent);
            }
        });
    }

    /**
     * Returns null after calling exitApp when no local registration is stored; otherwise builds
     * the 10035 body, where gt is 1 only while totalnums is still 0, e.g. on the very first page.
     */
    private String getParams(String ct, int du) {
        RegistInfo ri = DbManage.db.getLocalUserRegInfo(null);
        if (ri == null) {
            DbManage.db.exitApp();
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("at", 10035);
        map.put("user_id", ri.getUserid());
        map.put("user_dbnum", ri.getDbnum());
        map.put("ct", ct);
        map.put("du", du);
        map.put("gt", totalnums == 0 ? 1 : 0);
        return JSON.toJSONString(map);
    }

    @Event(value = R.id.backImgBtn)
    private void backEvent(View view) {
        this.finish();
    }

    private void dataHandler(int stype, int du, String ct) {
        pageHandle.setAt(10035)
                .setParamStr(getParams(ct, du))
                .setGps(null)
                .setStype(stype)
                .setCtName("ct")
                .setUI_Name("follow_ui")
                .setListName("userfollows")
                .sendData(new BZPageHandle.ResultData() {
                    @Override
                    public void getResult(int rtn_code, int totals) {
                        // Both spinners stop before the code check, so a failed request still ends
                        // the animation.
                        if (swipeToLoad.isRefreshing()) {
                            swipeToLoad.setRefreshing(false);
                        }
                        if (swipeToLoad.isLoadingMore()) {
                            swipeToLoad.setLoadingMore(false);
                        }
                        if (rtn_code != 0) return;
                        // Only the first positive total is taken; later totals leave both counts
                        // alone, so decrements made in onResume stay.
                        if (totalnums == 0 && totals > 0) {
                            BZhyInfo.hyInfo.iFollowNums = totals;
                            totalnums = totals;
                        }
                        title.setText("关注(" + BZhyInfo.hyInfo.iFollowNums + ")");
                        if (pageHandle.getJsonArray().size() == 0) {
                            recyclerView.setAdapter(noticeAdapter);
                        } else {
                            // The list adapter replaces the notice once and afterwards is only
                            // notified.
                            if (recyclerView.getAdapter() != attenceAdapter) recyclerView.setAdapter(attenceAdapter);
                            attenceAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        dataHandler(2, 1, pageHandle.getBottomCt());
    }

    @Override
    public void onRefresh() {
        if (first == 0) {
            first = 1;
            dataHandler(0, 1, null);
        } else {
            dataHandler(1, 0, pageHandle.getTopCt());
        }
    }

    /**
     * After an unfollow or shield on the opened homepage, that row leaves the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isDel) {
            isDel = false;
            // Removes by the stored index from the shared array, which attenceAdapter reads on its
            // next notify.
            pageHandle.getJsonArray().remove(currentPosition);
            // The count never drops below 0; e.g. 3 becomes 2 and the title reads 关注(2).
            if (totalnums > 0) {
                BZhyInfo.hyInfo.iFollowNums = --totalnums;
            }
            title.setText("关注(" + BZhyInfo.hyInfo.iFollowNums + ")");
            if (pageHandle.getJsonArray().size() == 0) {
                recyclerView.setAdapter(noticeAdapter);
            } else {
                attenceAdapter.notifyDataSetChanged();
            }
        }
    }
}
