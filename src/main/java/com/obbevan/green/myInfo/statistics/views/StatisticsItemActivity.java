/*
 * Lists paged statistics records for one published advert, passed as the "advInfo" extra, in a
 * swipe-to-load RecyclerView. statType 0 selects operation statistics: request code 10151, list
 * "advcomments" and StatisticsOperatorAdapter. Any other value selects view records: 10153,
 * "advlooks" and StatisticsAdapter. Both adapters are built over BZPageHandle's JSON array, so a
 * response fills that array and the handler only swaps in the adapter and calls
 * notifyDataSetChanged. The first refresh loads from no cursor, later refreshes use the top
 * cursor, and load-more uses the bottom cursor. NoticeAdapter with an explanatory text stands in
 * whenever the list is empty.
 */
package com.obbevan.green.myInfo.statistics.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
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
import com.obbevan.green.myInfo.publish.po.PublishDataListPo;
import com.obbevan.green.myInfo.statistics.adapter.StatisticsAdapter;
import com.obbevan.green.myInfo.statistics.adapter.StatisticsOperatorAdapter;
import com.obbevan.green.myInfo.statistics.po.GetAdvLooksRequest;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.handle.BZPageHandle;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_operator_statistics)
public class StatisticsItemActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Created in inits. It holds the fetched records plus the top and bottom cursors that the
     * paging requests reuse.
     */
    private BZPageHandle bzPageHandle;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    private NoticeAdapter noticeAdapter;
    private StatisticsAdapter statisticsAdapter;
    private StatisticsOperatorAdapter statisticsOperatorAdapter;

    private int type;
    private int statType;//0,操作统计 1表示浏览信息

    private int dbnum;

    private PublishDataListPo advInfo;

    /**
     * Becomes 1 only for view records of type 0. It enables the view count in the title and the gt
     * flag in the request.
     */
    private int islooknums = 0;
    /**
     * Holds the first positive total reported by a response; once set it is never overwritten.
     */
    private int comment_nums = 0;

    private int first = 0;//第一次进来，等于0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        title.setText(getIntent().getStringExtra("titleStr"));

        advInfo = (PublishDataListPo)getIntent().getSerializableExtra("advInfo");

        // Without the advert the method returns before inits, so no listeners are set and no
        // refresh is posted.
        if (advInfo == null)
        {
            return;
        }

        inits();

        initViews();

        initClicks();

        // The first load starts through the refresh listener registered in initViews, half a
        // second after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoad.setRefreshing(true);
            }
        },500);
    }

    private void inits(){
        if (getIntent() == null)
        {
            return;
        }

        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);

        // With no local registration the app is exited, and bzPageHandle stays null.
        if (registInfo == null)
        {
            DbManage.db.exitApp();
            return;
        }

        dbnum = registInfo.getDbnum();

        statType = getIntent().getIntExtra("statType",0);
        type = getIntent().getIntExtra("type",0);

        if (1 == statType && type == 0)
        {
            islooknums = 1;
        }

        bzPageHandle = new BZPageHandle(this);
    }

    private void initViews(){

        swipeToLoad.setOnRefreshListener(this);
        swipeToLoad.setOnLoadMoreListener(this);

        // Only the adapter matching statType is created. The result handlers are chosen by the
        // same test, so the other adapter is never used.
        if (statType == 0)
        {
            statisticsOperatorAdapter = new StatisticsOperatorAdapter(this,bzPageHandle.getJsonArray());
        }
        else
            statisticsAdapter = new StatisticsAdapter(this,bzPageHandle.getJsonArray());

        noticeAdapter = new NoticeAdapter(this,showMsg());
        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setAdapter(noticeAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initClicks(){

        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });
    }

    private String getParams(int at,String ct,int du ){

        GetAdvLooksRequest request = new GetAdvLooksRequest();
        request.setAt(at);
        request.setType(type);
        request.setAid(advInfo.getPid());
        request.setCt(ct);
        request.setDu(du);

        // In count mode gt is 1 until a total has been captured and 0 afterwards. The server is
        // asked for the total only while comment_nums is still 0.
        if (1 == islooknums)
        {
            request.setGt(comment_nums == 0 ? 1 : 0);
        }
        else
            request.setGt(0);

        request.setPublish_dbnum(dbnum);

        return JSON.toJSONString(request);
    }


    private void handleRequest(int stype,String ct,int du){

        //查看 是否获取最新数据
        if (1 == getIntent().getIntExtra("ifsee_look_nums",0))
        {
            if (type == 0)
            {
                if (1 == islooknums)
                {
                    closeRef();
                    return;
                }
            }
        }


        // These settings are reapplied before each send because the page type and cursor differ
        // between first load, refresh and load-more.
        bzPageHandle.setCtName("ct");
        bzPageHandle.setStype(stype);
        bzPageHandle.setGps(advInfo.getPutin_ad());
        bzPageHandle.setAt(statType == 0 ? 10151 : 10153);
        bzPageHandle.setUI_Name(statType == 0 ? "handle_ui" : "look_ui");
        bzPageHandle.setParamStr(getParams(statType == 0 ? 10151 : 10153,ct,du));
        bzPageHandle.setListName(statType == 0 ? "advcomments" : "advlooks");

        bzPageHandle.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int du,int nums) {

                closeRef();

                // Any du other than 0 ends the callback once the spinners have stopped.
                if (du != 0)
                {
                    return;
                }

                // An empty or missing result puts the notice adapter back.
                if (bzPageHandle.getJsonArray() == null || bzPageHandle.getJsonArray().size() == 0)
                {
                    recyclerView.setAdapter(noticeAdapter);
                    return;
                }

                if (1 == islooknums)
                {
                    // For example, a first response with nums 57 stores 57 and sets the title to
                    // "观看(57)". Later responses keep that title.
                    if (comment_nums == 0 && nums > 0)
                    {
                        comment_nums = nums;
                    }

                    title.setText(getLookNums(comment_nums));
                }


                if (bzPageHandle.getJsonArray().size() == 0)
                {
                    recyclerView.setAdapter(noticeAdapter);
                    return;
                }

                if (statType == 0)
                    handleOperatorResultData();
                else
                    handleResultData();

            }
        });
    }

    private void closeRef(){
        if (swipeToLoad.isLoadingMore())
            swipeToLoad.setLoadingMore(false);

        if (swipeToLoad.isRefreshing())
            swipeToLoad.setRefreshing(false);
    }

    private void handleResultData(){

        // The adapter is replaced only when it differs, so repeated pages just notify the adapter
        // already attached.
        if (recyclerView.getAdapter() != statisticsAdapter)
            recyclerView.setAdapter(statisticsAdapter);

        statisticsAdapter.notifyDataSetChanged();
    }

    /**
     * @Event: 操作统计
     */
    private void handleOperatorResultData(){

        if (recyclerView.getAdapter() != statisticsOperatorAdapter)
            recyclerView.setAdapter(statisticsOperatorAdapter);

        statisticsOperatorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Page type 2 continues from the bottom cursor with du 1.
        handleRequest(2,bzPageHandle.getBottomCt(),1);
    }

    @Override
    public void onRefresh() {

        // The first refresh uses page type 0 with no cursor. Later pulls use type 1 from the top
        // cursor with du 0.
        if (first == 0)//首次进入
        {
            first = 1;
            handleRequest(0,null,1);

        }
        else
            handleRequest(1,bzPageHandle.getTopCt(),0);
    }

    /**
     * 0 or less gives "观看(0)", 9999 gives "观看(9999)", 20000 gives "观看(2万)", and 25000 gives
     * "观看(2万+)" because the remainder is not zero.
     */
    public static String getLookNums(int lookNums) {

        if (lookNums <= 0) {
            return "观看(0)";
        } else if (lookNums < 10000) {
            return "观看(" + lookNums + ")";
        } else {
            if ((lookNums % 10000) == 0) {
                return "观看(" + lookNums / 10000 + "万)";
            } else {
                return "观看(" + lookNums / 10000 + "万+)";
            }

        }
    }

    /**
     * The text for the empty state lists the possible reasons no records are shown.
     */
    String showMsg() {
        return "无记录原因：\n" +
                "  无观看记录，或观看记录已删除！\n" +
                "  投放完成，平台保留观看记录一段时间！\n" +
                "  挖雷红包中率失败，仅统计观看个数！";
    }

}
