/*
 * Screen that lists the user's blocked users in pages from BZPageHandle. Pull-to-refresh and
 * load-more call dataHandler, which builds the request with getParams and swaps the RecyclerView
 * between the empty-message NoticeAdapter and ShieldAdapter. Tapping a row saves its position and
 * shield_ui in static fields before opening HomePageActivity; on resume, refData uses them to drop
 * that row when isDel is set.
 */
package com.obbevan.green.myInfo.shield.views;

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
import com.obbevan.green.myInfo.homepage.HomePageActivity;
import com.obbevan.green.myInfo.shield.adapter.ShieldAdapter;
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
 * @ClassName MyShieldActivity
 * @Description my shield
 * @PackAge com.obbevan.green.myInfo.shield.views
 */
@ContentView(R.layout.activity_my_shield)
public class MyShieldActivity extends BaseActivity implements OnRefreshListener,
        OnLoadMoreListener{

    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.swipe_target) private RecyclerView recyclerView;
    @ViewInject(R.id.swipeToLoadLayout) private SwipeToLoadLayout swipeToLoad;

    private ShieldAdapter shieldAdapter;    //shield adapter
    private NoticeAdapter noticeAdapter;    //no data adapter

    private BZPageHandle pageHandle;
    /**
     * 0 until the first onRefresh, then 1; it selects the initial load over a top refresh.
     */
    private int first = 0;
    /**
     * Count shown in the title; it comes from snum in the results and refData lowers it. getParams
     * reads it to set gt.
     */
    private int totalNumber = 0;

    /**
     * Static, so the values last across activity instances. They stay at -1/false until a row tap
     * sets currentPosition; clearStaticDefaultVar resets them.
     */
    public static int currentPosition = -1;
    public static boolean isDel = false;
    private static String currentShieldUi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageHandle = new BZPageHandle(this);
        noticeAdapter = new NoticeAdapter(this,showMsg());
        // The adapter gets the array that pageHandle returns here and keeps that reference. Later
        // notifyDataSetChanged calls only show new data if pageHandle keeps filling this same
        // array.
        shieldAdapter = new ShieldAdapter(this,pageHandle.getJsonArray());
        initViews();
        // Shows the refresh indicator 500 ms after creation; the list starts on the empty-message
        // adapter until a result arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoad.setRefreshing(true);
            }
        }, 500);
    }

    void clearStaticDefaultVar(){
        isDel = false;
        currentPosition = -1;
    }


    /**
     * @Describe: init views
     * **/
    private void initViews(){
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        // Starts as "(0)", since totalNumber is still 0 here.
        title.setText("屏蔽("+ totalNumber +")");
        swipeToLoad.setOnRefreshListener(this);
        swipeToLoad.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setAdapter(noticeAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        shieldAdapter.OnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The row is looked up in pageHandle's array by the tapped position. Its shield_ui
                // is saved as well, so refData can still find the row if positions have shifted.
                if(pageHandle.getJsonArray() != null){
                    JSONObject object = pageHandle.getJsonArray().getJSONObject(position);
                    currentPosition = position;
                    currentShieldUi = object.getString("shield_ui");

                    Intent home = new Intent(MyShieldActivity.this,HomePageActivity.class);
                    home.putExtra("btype",3);
                    home.putExtra("user_id", object.getString("shield_ui"));
                    home.putExtra("user_dbnum",object.getIntValue("shield_dbnum"));
                    home.putExtra("user_ad",object.getString("shield_ad"));
                    startActivityForResult(home, 7);
                }

            }
        });

    }

    /**
     * Builds the JSON request body from the locally stored user's id and dbnum, plus the paging
     * cursor ct and du. gt is 1 only while totalNumber is 0: on the first load gt=1, and after a
     * result with snum=5 later requests send gt=0.
     */
    private String getParams(int du,String ct){

        RegistInfo info = DbManage.db.
                getLocalUserRegInfo(null);
        if(info == null){
            DbManage.db.exitApp();
        }

        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("at", 10041);
        postParams.put("user_id",info.getUserid());
        postParams.put("user_dbnum",info.getDbnum());
        postParams.put("ct",ct);
        postParams.put("du",du);
        postParams.put("gt",totalNumber == 0 ? 1 : 0);
        return JSON.toJSONString(postParams);
    }

    @Event({R.id.back})
    private void backEvent(View v){
        finish();
    }

    void dataHandler(int stype,int du, String ct){

        // Names the cursor field ct, the id field shield_ui and the result list usershields for
        // pageHandle. stype tells the page handle whether this is an initial load (0), a top
        // refresh (1) or an append (2).
        pageHandle.setAt(10041)
                .setParamStr(getParams(du,ct)).setGps(null)
                .setStype(stype).setCtName("ct").setUI_Name("shield_ui")
                .setListName("usershields").sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int code, int snum) {
                // Both indicators are stopped before the result code is checked, so a failed
                // request still ends the spinner.
                if(swipeToLoad.isRefreshing()){
                    swipeToLoad.setRefreshing(false);
                }
                if(swipeToLoad.isLoadingMore()){
                    swipeToLoad.setLoadingMore(false);
                }

                if(code != 0){
                   return;
                }

                // Only a positive snum replaces the stored and global counts; a result with snum 0
                // leaves the title as it was.
                if(snum > 0){
                    BZhyInfo.hyInfo.iShieldNums = snum;
                    totalNumber = snum;
                    title.setText(BZhyInfo.hyInfo.getShieldNumsText());
                }

                // An empty array puts the notice adapter back. Otherwise ShieldAdapter is attached
                // if needed and notified, so both attach and update end in a redraw.
                if(pageHandle.getJsonArray().size() == 0){
                    recyclerView.setAdapter(noticeAdapter);
                    return;
                }else{
                    if(recyclerView.getAdapter() == shieldAdapter){
                        shieldAdapter.notifyDataSetChanged();
                    }else{
                        recyclerView.setAdapter(shieldAdapter);
                        shieldAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    @Override
    public void onLoadMore() {
        // Fetches older entries after the bottom cursor, with stype 2 and du 1.
        dataHandler(2,1,pageHandle.getBottomCt());
    }

    @Override
    public void onRefresh() {
       // The first pull loads from the start with no cursor, stype 0 and du 1. Every later pull
       // asks for entries newer than the top cursor, with stype 1 and du 0.
       if(first == 0){
           first = 1;
           dataHandler(0,1,null);
       }else{
           dataHandler(1,0,pageHandle.getTopCt());
       }
    }

    /**
     * Finds the row whose shield_ui matches, or returns -1 when no loaded row has it.
     */
    private int findShieldRow(String shieldUi){
        // Linear scan over the loaded rows; the first match wins. A null shieldUi never matches,
        // so the result is -1.
        for(int i = 0; i < pageHandle.getJsonArray().size(); i++){
            if(shieldUi != null && shieldUi.equals(pageHandle.getJsonArray().getJSONObject(i).getString("shield_ui"))){
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the row that was opened (matched by shield_ui), lowers the title count without going
     * below 0, then clears the static flags. Nothing happens when the array is null or empty.
     */
    public void refData(){
        if(-1 != currentPosition){
            if(pageHandle.getJsonArray() != null){
                if(pageHandle.getJsonArray().size() > 0){
                    if(totalNumber > 0){
                        // Predecrement, so a count of 3 shows as "(2)"; at 0 the title is left
                        // unchanged.
                        title.setText("屏蔽("+(--totalNumber)+")");
                    }
                    int row = findShieldRow(currentShieldUi);
                    // If the opened user is no longer loaded, nothing is removed, but the adapter
                    // is still notified and the flags are cleared.
                    if(row != -1){
                        pageHandle.getJsonArray().remove(row);
                    }
                    shieldAdapter.notifyDataSetChanged();
                    clearStaticDefaultVar();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refData runs only when isDel is true. This class itself only ever sets isDel back to
        // false.
        if(isDel){
            refData();
        }else{
            return;
        }
    }

    /**
     * Message shown by NoticeAdapter when there are no blocked users.
     */
    String showMsg(){
        return "您当前无屏蔽哦！\n三角世界里，您将是最棒滴！！！";
    }
}
