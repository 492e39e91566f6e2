/*
 * Shows the user's listings in two tabs, each backed by its own paging handler, adapter and stored
 * total; the segmented control picks which tab's list the RecyclerView shows. A pull to refresh or
 * load more fetches pages for the selected tab only, using the top or bottom cursor of that tab's
 * handler. Each result callback stops the spinners, records a positive total and, when its tab is
 * still selected, shows either the list adapter or a shared empty notice adapter.
 */
package com.obbevan.green.myInfo.good.views;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.obbevan.green.myInfo.good.adapter.MyGoodAdapter;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.handle.BZPageHandle;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_goods)
public class MyGoodsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,OnRefreshListener, OnLoadMoreListener {


    @ViewInject(R.id.segmented)
    private SegmentedGroup segmentedGroup;
    @ViewInject(R.id.in_all)
    private RadioButton allRb;
    @ViewInject(R.id.in_around)
    private RadioButton aroundRb;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;                //页面周围的刷新提示图
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;                          //列表控件
    private MyGoodAdapter myGoodAdapterNo;                      //无需审核的列表适配器
    private MyGoodAdapter myGoodAdapterYes;                     //需要审核的列表适配器
    private NoticeAdapter noticeAdapter;                        //无数据提示的适配器
    @ViewInject(R.id.userInfo)
    public TextView userInfo;                                   //用户名
    private BZPageHandle bzPageHandleNo;                        //无需审核页面的数据处理器
    private BZPageHandle bzPageHandleYes;                       //需要审核页面的数据处理器
    /**
     * Besides counting, each total sets the gt flag in getParams, which stays 1 for that tab until
     * a positive total has been stored.
     */
    private int totalnumsNo=0;                                  //无需审核的列表总数
    private int totalnumsYes=0;                                 //需要审核的列表总数
    private int selectType=0;                                   //选择类别(0无需审核 1需要审核)  默认是无需审核的，
    /**
     * Only onRefresh reads this, and only for tab 0, so the first refresh of tab 0 runs as an
     * initial load with no cursor.
     */
    private int first=0;                                        //首次进入标识符

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Sets the layout refreshing half a second after creation, once initViews has registered
        // this activity as the refresh listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        },500);
    }
    /**
     *   @describe:初始化页面控件以及数据
     *
     */
    private void initViews() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Each tab gets its own handler, so its cursors and loaded rows stay separate when the
        // user switches tabs.
        bzPageHandleNo=new BZPageHandle(this);
        bzPageHandleYes=new BZPageHandle(this);
        noticeAdapter=new NoticeAdapter(this,showMsg());
        // Each list adapter is built on the array its handler returns here, so the callbacks only
        // need notifyDataSetChanged to show new rows.
        myGoodAdapterNo=new MyGoodAdapter(this,bzPageHandleNo.getJsonArray());
        myGoodAdapterYes=new MyGoodAdapter(this,bzPageHandleYes.getJsonArray());
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(getLayoutManager(0));
        // The notice adapter is shown first and stays until a fetch fills the selected tab's list.
        recyclerView.setAdapter(noticeAdapter);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        segmentedGroup.setTintColor(Color.parseColor("#ffffff"),Color.parseColor("#4BAA34"));
        segmentedGroup.setOnCheckedChangeListener(this);
    }
    /**
     *   @describe:返回事件(退出本页面)
     *
     */
    @Event(R.id.image_back_black)
    private void backEvent(View view) {
        finish();
    }
    /**
     *   @describe:获取参数拼接(cct等参数拼接)
     *
     */
    private String getParams(int du,String cct,int ifPass) {
        // Serializes the request body as JSON: the action code, the stored user id and database
        // number, the cursor, direction and the ifpass value of the tab.
        Map<String, Object> map = new HashMap<>();
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        if (registInfo == null)
            DbManage.db.exitApp();
        // Picks the stored total of the tab being requested, 0 for tab 0 and 1 for tab 1.
        int totalRows=ifPass==0?totalnumsNo:totalnumsYes;
        map.put("at", 10057);
        map.put("user_id", registInfo.getUserid());
        map.put("user_dbnum", registInfo.getDbnum());
        map.put("cct", cct);
        map.put("du", du);
        map.put("ifpass",ifPass);
        // With totalnumsNo still 0 on the first tab 0 request, gt is 1; after a callback reports,
        // say, total 12, later requests send gt 0.
        map.put("gt", totalRows==0?1:0);
        return JSON.toJSONString(map);
    }
    /**
     *   @describe:RadioButton组的选择监听器
     *
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only swaps adapters; switching tabs starts no request, so a tab with no rows yet shows
        // the notice until a refresh fills it.
        switch (checkedId) {
            case R.id.in_all:
                selectType=0;
                if (bzPageHandleNo.getJsonArray()==null||bzPageHandleNo.getJsonArray().size()==0){
                    recyclerView.setAdapter(noticeAdapter);
                }else {
                    recyclerView.setAdapter(myGoodAdapterNo);
                }
                break;
            case R.id.in_around:
                selectType=1;
                if (bzPageHandleYes.getJsonArray()==null||bzPageHandleYes.getJsonArray().size()==0){
                    recyclerView.setAdapter(noticeAdapter);
                }else {
                    recyclerView.setAdapter(myGoodAdapterYes);
                }
                break;
        }
    }
    /**
     *   @describe:请求数据，并处理数据(分页请求数据处理)
     *
     */
    private void dataHandlerNo(final int stype, int du,String cct) {
        // The chained setters configure the tab 0 handler for this request before sendData; stype
        // tells it whether this is a first load, a refresh or a load more.
        bzPageHandleNo.setParamStr(getParams(du,cct,0)).setAt(10057).setGps(null).setStype(stype).setCtName("cct").setUI_Name("advid").setListName("usergoodadvs").sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int status, int total) {
                // Both spinners are stopped before the status check, so a failed request also ends
                // the refresh or load more animation.
                if (swipeToLoadLayout.isRefreshing())
                    swipeToLoadLayout.setRefreshing(false);
                if (swipeToLoadLayout.isLoadingMore())
                   swipeToLoadLayout.setLoadingMore(false);
                if(status!=0) return;
                // A total of 0 is not stored, so an earlier positive count survives a later page
                // that reports none, and the shared count becomes the sum of both tabs.
                if (total>0) {
                   totalnumsNo=total;
                   BZhyInfo.hyInfo.iMyGoodAdvsNums=totalnumsNo+totalnumsYes;
                }
                // When the user has moved to the other tab, the rows stay in the handler and are
                // shown the next time this tab is checked.
                if (selectType!=0) return;
                if (bzPageHandleNo.getJsonArray()==null||bzPageHandleNo.getJsonArray().size()==0){
                    recyclerView.setAdapter(noticeAdapter);
                }else {
                    // The adapter is set only when another one is showing, since setting it again
                    // would rebuild the list instead of updating it in place.
                    if (recyclerView.getAdapter()!=myGoodAdapterNo)
                       recyclerView.setAdapter(myGoodAdapterNo);
                    myGoodAdapterNo.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Mirrors dataHandlerNo for tab 1, sending ifpass 1 and updating only tab 1's total, adapter
     * and view.
     */
    private void dataHandlerYes(final int stype, int du,String cct) {
        bzPageHandleYes.setParamStr(getParams(du,cct,1)).setAt(10057).setGps(null).setStype(stype).setCtName("cct").setUI_Name("advid").setListName("usergoodadvs").sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int status, int total) {
                if (swipeToLoadLayout.isRefreshing())
                    swipeToLoadLayout.setRefreshing(false);
                if (swipeToLoadLayout.isLoadingMore())
                    swipeToLoadLayout.setLoadingMore(false);
                if(status!=0) return;
                if (total>0) {
                    totalnumsYes=total;
                    BZhyInfo.hyInfo.iMyGoodAdvsNums=totalnumsYes+totalnumsNo;
                }
                if (selectType!=1) return;
                if (bzPageHandleYes.getJsonArray()==null||bzPageHandleYes.getJsonArray().size()==0){
                    recyclerView.setAdapter(noticeAdapter);
                }else {
                    if (recyclerView.getAdapter()!=myGoodAdapterYes)
                       recyclerView.setAdapter(myGoodAdapterYes);
                    myGoodAdapterYes.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     *   @describe:加载更多
     *
     */
    @Override
    public void onLoadMore() {
        // Load more asks for rows after the bottom cursor of the selected tab, with stype 2 and du
        // 1.
        if (selectType==0)
             dataHandlerNo(2,1,bzPageHandleNo.getBottomCt());
        else
             dataHandlerYes(2,1,bzPageHandleYes.getBottomCt());
    }
    /**
     *   @describe:刷新
     *
     */
    @Override
    public void onRefresh() {
        // Tab 0 first sends stype 0, du 1 and no cursor; each later refresh sends stype 1, du 0
        // and the top cursor. Tab 1 always refreshes with stype 1 and its top cursor, even before
        // it has loaded anything.
        if (selectType==0) {
            if (first==0){
                first=1;
                dataHandlerNo(0, 1, null);
            }else
                dataHandlerNo(1, 0, bzPageHandleNo.getTopCt());
        }else
            dataHandlerYes(1, 0, bzPageHandleYes.getTopCt());
    }
    /**
     *   @describe:页面销毁
     *
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     *   @describe:显示的信息
     *
     */
    String showMsg() {
            // This text is passed to the notice adapter and appears whenever the selected tab has
            // no rows.
            return "您当前无精品红包哦！努力哦！\n三角世界里，您将是最棒滴！！！";
    }
}
