/*
 * Shows the current user's fans with pull-to-refresh and load-more. onCreate builds a BZPageHandle
 * and a FansAdapter over the handle's JSON array, shows a NoticeAdapter with an empty-list
 * message, and turns the refresh state on 500 ms later. The first onRefresh does the initial load.
 * Every request goes through dataHandler, which configures the page handle with code 10021 and a
 * JSON parameter string. On return code 0, the list switches to the fans adapter when the array
 * has rows, or back to the notice adapter when it is empty. totalnums and first carry state
 * between requests.
 */
package com.obbevan.green.myInfo.fans.views;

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
import com.obbevan.green.myInfo.fans.adapter.FansAdapter;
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

@ContentView(R.layout.activity_my_fans)
public class MyFansActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;//主体控件
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;//字体
    @ViewInject(R.id.titleTxt)
    public TextView title;//标题
    /**
     * Owns the JSON array that fansAdapter binds and the click handler reads.
     */
    private BZPageHandle pageHandle;
    private FansAdapter fansAdapter;
    private NoticeAdapter noticeAdapter;
    /**
     * Stays 0 until a successful response reports a positive total; while it is 0, getParams sends
     * gt=1.
     */
    private int totalnums=0;//总人数
    /**
     * 0 until onRefresh has run once; it picks between the initial load and a later refresh.
     */
    private int first=0;//是否第一次加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageHandle=new BZPageHandle(this);
        // The adapter wraps the handle's array, so rows the handle adds appear after
        // notifyDataSetChanged.
        fansAdapter=new FansAdapter(MyFansActivity.this,pageHandle.getJsonArray());
        initViews();
        // Posted on this Handler's looper, so the refresh indicator turns on 500 ms after
        // onCreate.
        Handler ha=new Handler();
        ha.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoad.setRefreshing(true);
            }
        },500);
    }
    //初始化控件
    private void initViews() {
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        // Shows a count of 0 here; after a successful response the title text comes from
        // BZhyInfo.hyInfo.
        title.setText("粉丝("+totalnums+")");
        swipeToLoad.setOnRefreshListener(this);
        swipeToLoad.setOnLoadMoreListener(this);
        // The empty-list notice stays as the adapter until a response brings rows.
        noticeAdapter=new NoticeAdapter(this,showMsg());
        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setAdapter(noticeAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //子项点击事件
        fansAdapter.OnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(pageHandle.getJsonArray()!=null) {
                    JSONObject jsonObject = pageHandle.getJsonArray().getJSONObject(position);
                    Intent intent = new Intent(MyFansActivity.this, HomePageActivity.class);
                    intent.putExtra("btype", 1);
                    intent.putExtra("user_id", jsonObject.getString("fans_ui"));
                    intent.putExtra("user_dbnum", jsonObject.getIntValue("fans_dbnum"));
                    intent.putExtra("user_ad", jsonObject.getString("fans_ad"));
                    MyFansActivity.this.startActivity(intent);
                }
            }
        });
    }

    //请求参数
    private String getParams(String ct, int du){
        // With no local registration info, the app is exited and null is returned, so setParamStr
        // gets null.
        RegistInfo ri = DbManage.db.getLocalUserRegInfo(null);
        if(ri==null){
            DbManage.db.exitApp();
            return null;
        }
        Map<String, Object> map=new HashMap<String, Object>();
        map.put("at",10021);
        map.put("user_id", ri.getUserid());
        map.put("user_dbnum", ri.getDbnum());
        map.put("ct", ct);
        map.put("du", du);
        // For example, the first request sends gt=1; once a response has set totalnums to 35,
        // later requests send gt=0.
        map.put("gt",totalnums==0?1:0);
        String paramsStr=JSON.toJSONString(map);
        return paramsStr;
    }

    //返回按钮监听事件
    @Event(value = R.id.backImgBtn)
    private void backEvent(View view){
        this.finish();
    }

    //发送请求数据并解析处理
    private void dataHandler(int at,int du, String ct){
        // setStype receives the caller's mode (0 initial, 1 refresh, 2 load more), while the
        // request code stays 10021. The ct and fans_ui names match the keys FansAdapter reads from
        // each row.
        pageHandle.setAt(10021)
                .setParamStr(getParams(ct,du))
                .setGps(null)
                .setStype(at)
                .setCtName("ct")
                .setUI_Name("fans_ui")
                .setListName("userfanses")
                .sendData(new BZPageHandle.ResultData() {
                    @Override
                    public void getResult(int rtn_code, int totals) {
                        // Both indicators are cleared before the return code is checked, so a
                        // failed request also stops them.
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        if(swipeToLoad.isRefreshing()){
                            swipeToLoad.setRefreshing(false);
                        }if(swipeToLoad.isLoadingMore()){
                            swipeToLoad.setLoadingMore(false);
                        }
                        // Any non-zero code leaves the count, the title and the current adapter
                        // unchanged.
                        if(rtn_code==0){
                            // The total is stored only once; later responses with a different
                            // total do not update it.
                            if(totalnums==0&&totals>0){
                                BZhyInfo.hyInfo.iFansNums=totals;
                                totalnums=totals;
                            }
                            title.setText(BZhyInfo.hyInfo.getFansNumsText());
                            // An empty array brings the notice back. Otherwise the fans adapter is
                            // attached if needed and then notified.
                            if(pageHandle.getJsonArray().size()==0){
                                recyclerView.setAdapter(noticeAdapter);
                            }else {
                                if(recyclerView.getAdapter()==fansAdapter){
                                    fansAdapter.notifyDataSetChanged();
                                }else {
                                    recyclerView.setAdapter(fansAdapter);
                                    fansAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Load more uses mode 2 and du 1, with the bottom ct as the cursor.
        dataHandler(2,1,pageHandle.getBottomCt());
    }

    @Override
    public void onRefresh() {
        // The first call does mode 0, du 1 and no ct. Later calls do mode 1, du 0 and the top ct.
        if(first==0){
            first=1;
            dataHandler(0,1,null);
        }else {
            dataHandler(1,0, pageHandle.getTopCt());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //没粉丝时的提示消息
    String showMsg(){
        String str="您还无粉丝哦！努力哦！\n三角世界里，您将是最棒滴！！！";
        return str;
    }
}
