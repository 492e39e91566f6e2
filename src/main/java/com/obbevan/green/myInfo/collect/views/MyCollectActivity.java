/*
 * Shows the signed-in user's collected items as a paged list, loading pages through a BZPageHandle
 * that sends a query and keeps the rows. A NoticeAdapter with a placeholder message is shown until
 * a request returns rows; the list then switches to a CollectAdapter built over the handle's JSON
 * array. A refresh is started programmatically 500ms after creation. The first refresh fetches
 * from the start, later refreshes fetch from the top time, and load-more fetches from the bottom
 * time. Each response clears the spinners, updates the title count and notifies the adapter.
 */
package com.obbevan.green.myInfo.collect.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.myInfo.collect.adapter.CollectAdapter;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.handle.BZPageHandle;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_fans)
public class MyCollectActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @ViewInject(R.id.titleTxt)
    public TextView title;

    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;

    @ViewInject(R.id.swipeToLoadLayout)
    private  SwipeToLoadLayout swipeToLoad;

    private BZPageHandle pageHandle;

    private CollectAdapter collectAdapter;
    private NoticeAdapter noticeAdapter;

    /**
     * Last positive collection count from a response; while it is zero, requests send "gt" as 1.
     */
    private int totalnums = 0;
    /**
     * Switches to 1 after the first refresh, so only that refresh sends stype 0 with no time.
     */
    private int first = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageHandle = new BZPageHandle(this);
        noticeAdapter = new NoticeAdapter(this, showMsg());
        // The adapter keeps the array reference it gets here, so the rows it shows are whatever
        // that reference holds when it is notified.
        collectAdapter = new CollectAdapter(this, pageHandle.getJsonArray());

        initViews();

        // Setting refreshing on the swipe layout calls onRefresh, which makes the first data
        // request without a pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoad.setRefreshing(true);
            }
        }, 500);
    }

    private void initViews(){
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("我的收藏(" + totalnums + ")");

        swipeToLoad.setOnRefreshListener(this);
        swipeToLoad.setOnLoadMoreListener(this);

        // Works with CollectAdapter's position-based ids and, with change animations off, keeps
        // rows from flashing on notifyDataSetChanged.
        collectAdapter.setHasStableIds(true);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(getLayoutManager(0));
        // The notice adapter is shown first and stays until a response brings rows.
        recyclerView.setAdapter(noticeAdapter);
    }

    private String getParams(String ct, int du){

        int at = 10023; //  请求查询命令
        RegistInfo localUserRegInfo = DbManage.db.getLocalUserRegInfo(null);
        if (localUserRegInfo == null){
            DbManage.db.exitApp();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("at", at);
        map.put("user_id", localUserRegInfo.getUserid());
        map.put("user_dbnum", localUserRegInfo.getDbnum());
        // The time sent as "cct" is null on the first load and the top or bottom time after that;
        // "du" is 1 for the first load and load-more, 0 for later refreshes.
        map.put("cct", ct);
        map.put("du", du);

        map.put("gt", totalnums == 0 ? 1 : 0);

        return JSON.toJSONString(map);
    }

    private void dataHandler(final int stype, int du, String ct){

        // "cct" names each row's time field and "advid" its id field, and "cadvs" is the list in
        // the reply that BZPageHandle reads.
        pageHandle.setParamStr(getParams(ct, du)).setAt(10023).setGps(null)
                .setStype(stype).setCtName("cct").setUI_Name("advid")
                .setListName("cadvs").sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int result, int collectionAdvsNums) {

                // Spinners and the progress dialog are cleared before result is checked, so a
                // failed request does not leave them running.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if (swipeToLoad.isRefreshing()){
                    swipeToLoad.setRefreshing(false);
                }
                if(swipeToLoad.isLoadingMore()){
                    swipeToLoad.setLoadingMore(false);
                }

                if (result != 0){
                    return;
                }

                // A zero count leaves the title and totalnums as they were, so "gt" keeps being
                // sent as 1 until a positive count arrives.
                if (collectionAdvsNums > 0){
                    totalnums = collectionAdvsNums;
                    BZhyInfo.hyInfo.iCollectionAdvsNums = collectionAdvsNums;
                    title.setText(BZhyInfo.hyInfo.getCollectionAdvsNumsText());
                }


                // An empty list puts the placeholder back, even after rows were shown earlier.
                if (pageHandle.getJsonArray().size() == 0 ){
                    recyclerView.setAdapter(noticeAdapter);
                    return;
                }

                if (recyclerView.getAdapter() != collectAdapter){
                    recyclerView.setAdapter(collectAdapter);
                }

                // Signals a full data change so the adapter picks up the new row count.
                collectAdapter.notifyDataSetChanged();

            }
        });
    }

    @Event(R.id.backImg)
    private void backEvent(View view){
        finish();
    }

    @Override
    public void onLoadMore() {
        // Load-more: stype 2, du 1, starting from the bottom time the handle holds.
        dataHandler(2, 1, pageHandle.getBottomCt());
    }

    @Override
    public void onRefresh() {

        if (first == 0){
            first = 1;
            dataHandler(0, 1, null);
        }else {
            // Later refreshes: stype 1, du 0, starting from the top time.
            dataHandler(1, 0, pageHandle.getTopCt());
        }

    }


    String showMsg(){
        return "您当前没收藏红包哦！努力哦！\n三角世界里，您将是最棒滴！！！";
    }


}
