/*
 * Shows the signed-in user's received messages page by page, switching the RecyclerView between a
 * NoticeAdapter with fixed text when there are no rows and MessageAdapter over BZPageHandle's
 * JSONArray when there are. A refresh triggered 500 ms after creation makes the first load, and
 * later pulls and pushes ask for more rows relative to the top or bottom ct. Row actions send
 * requests through BZHttpHandle: deleting one message, or blocking a sender, which may first need
 * a second request and then deletes all of that sender's messages and prunes them locally.
 * totalnums follows the count the server reports and is copied into BZhyInfo.hyInfo.iLeaveMsgNums
 * for the title.
 */
package com.obbevan.green.information.message.views;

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
import com.obbevan.green.information.message.adapter.MessageAdapter;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.myInfo.homepage.HomePageActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnItemListener;
import com.obbevan.green.other.handle.BZPageHandle;
import com.obbevan.green.other.lib.swipeitem.SwipeItemLayout;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息界面
 */

@ContentView(R.layout.activity_message)
public class MessageActivity  extends BaseActivity implements OnRefreshListener,OnLoadMoreListener{
    //标题
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;

    //消息列适配器
    private MessageAdapter messageAdapter;
    /**
     * Attached whenever the list is empty, showing the text from getMsg.
     */
    private NoticeAdapter noticeAdapter;
    //数据处理
    private BZPageHandle pageHandle;
    /*** user info */
    private RegistInfo registInfo;
    /**
     * Holds the last count reported by a list request (valueNums) and is lowered locally after
     * deletes and blocks; while it is 0, requests send gt=1.
     */
    private int totalnums = 0;
    /**
     * The first refresh does a full load with stype 0 and a null ct, and every later refresh asks
     * relative to the top ct.
     */
    private int first = 0;//0表示第一次,1表示非首次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The delay lets the layout settle before refreshing is switched on; the layout's refresh
        // listener then runs onRefresh, which is the only place the first load starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoad.setRefreshing(true);
            }
        },500);
    }
    /**
     * 初始化
     */
    private void initViews() {
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText(BZhyInfo.hyInfo.getLeaveMsgNumsText());
        swipeToLoad.setOnRefreshListener(this);
        swipeToLoad.setOnLoadMoreListener(this);
        pageHandle = new BZPageHandle(this);
        // The list starts on the notice adapter, and messageAdapter is attached only once a load
        // returns rows.
        noticeAdapter = new NoticeAdapter(this,getMsg());
        // The adapter and the page handle share one JSONArray, so the handle's loaded rows and the
        // local removals below are exactly what the rows show.
        messageAdapter = new MessageAdapter(this,pageHandle.getJsonArray());
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setAdapter(noticeAdapter);
        //设置添加或删除item时的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //点击事件处理
        messageAdapter.OnItemClickListener(new OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The positions come from the adapter and index the same array it binds.
                JSONObject jsonObject = pageHandle.getJsonArray().getJSONObject(position);
                if(jsonObject!=null) {
                    Intent intent = new Intent(MessageActivity.this, HomePageActivity.class);
                    intent.putExtra("btype", 4);
                    intent.putExtra("user_id", jsonObject.getString("leave_ui"));
                    // getIntValue yields 0 when the key is missing.
                    intent.putExtra("user_dbnum",jsonObject.getIntValue("leave_dbnum"));
                    intent.putExtra("user_ad",jsonObject.getString("leave_ad"));
                    startActivity(intent);
                }
            }
            //删除留言
            @Override
            public void onItemDeleteClickListener(View view, int position) {
                JSONObject jsonObject = pageHandle.getJsonArray().getJSONObject(position);
                if(jsonObject!=null) {
                    deleteHandler(position,jsonObject.getString("msgid"));
                }
            }

            //屏蔽留言
            @Override
            public void onShieldClickListener(View view, int position) {
                JSONObject jsonObject = pageHandle.getJsonArray().getJSONObject(position);
                if(jsonObject!=null) {
                    // leave_ui is passed twice, once as the id to block and once as the key used
                    // afterwards to prune that sender's rows.
                    addCloseHandler(jsonObject.getString("leave_ui"),jsonObject.getIntValue("leave_dbnum"),jsonObject.getString("leave_ad"),
                            jsonObject.getString("leave_name"),jsonObject.getString("leave_ui"));
                }
            }
        });
    }
    /**
     * 封装参数
     * ct 顶部传当前第一条数据时间，底部传最后一条数据时间
     */
    private String getParams(int du,String ct){
        // This is the only place registInfo is loaded, so the delete and block handlers below rely
        // on a list request having been built first.
        registInfo = DbManage.db.getLocalUserRegInfo(null);
        if (registInfo == null)
            DbManage.db.exitApp();
        Map<String,Object> map = new HashMap<>();
        map.put("at", 10047);
        map.put("user_id",registInfo.getUserid());
        map.put("user_dbnum", registInfo.getDbnum());
        map.put("ct",ct);
        map.put("du",du);
        // gt is 1 only while totalnums is still 0, as on the first load, and 0 once a positive
        // count has arrived.
        map.put("gt",totalnums==0?1:0);
        return JSON.toJSONString(map);
    }
    /**
     * 数据处理
     * ct 顶部传当前第一条数据时间，底部传最后一条数据时间
     */
    private void dataHandler(int stype,int du,String ct){
        // stype picks the mode: 0 for the first refresh, 1 for later refreshes and 2 for
        // load-more, and the same handle and array are reused on every call.
        pageHandle.setAt(10047)
                .setParamStr(getParams(du,ct)).setGps(null).setStype(stype)
                .setCtName("ct").setUI_Name("msgid")
                .setListName("userleavemsgs")
                .sendData(new BZPageHandle.ResultData() {
                    @Override
                    public void getResult(int results, int valueNums) {
                        // Both spinners are stopped before the result check, so a failed request
                        // does not leave them running.
                        if(swipeToLoad.isRefreshing())
                           swipeToLoad.setRefreshing(false);
                        if(swipeToLoad.isLoadingMore())
                            swipeToLoad.setLoadingMore(false);
                        // A non-zero result leaves the list, the count and the title unchanged.
                        if(results != 0)
                            return;

                        // A count of 0 does not overwrite totalnums or the title; for example,
                        // valueNums 12 sets both the shared count and totalnums to 12.
                        if(valueNums >0) {
                            BZhyInfo.hyInfo.iLeaveMsgNums = valueNums;
                            totalnums = valueNums;
                            title.setText(BZhyInfo.hyInfo.getLeaveMsgNumsText());
                        }
                        // messageAdapter is swapped in only when rows exist, and a null or empty
                        // array brings the notice back.
                        if(pageHandle.getJsonArray()!=null&&pageHandle.getJsonArray().size()!=0){
                            if(recyclerView.getAdapter()!=messageAdapter){
                                recyclerView.setAdapter(messageAdapter);
                            }
                            messageAdapter.notifyDataSetChanged();
                        }else{
                            recyclerView.setAdapter(noticeAdapter);
                        }
                    }
                });
    }

    @Event(R.id.backTxt)
    private void backEvent(View view){
        finish();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Load-more uses stype 2 and du 1, with the cursor at the last row's ct.
        dataHandler(2,1,pageHandle.getBottomCt());
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if(first == 0){
            first =1;
            dataHandler(0,1,null);
            return;
        }
        // Later refreshes use stype 1 and du 0, with the cursor at the first row's ct.
        dataHandler(1,0,pageHandle.getTopCt());
    }
    /**
     * 删除留言
     */
    private void deleteHandler(final int position,final String msgId){
        // The dialog is dismissed on both the failure path and the success path of the response.
        progressDialog.show();
        Map<String,Object> map = new HashMap<>();
        map.put("at", 10045);
        map.put("user_id",registInfo.getUserid());
        map.put("user_dbnum", registInfo.getDbnum());
        map.put("msg_id",msgId);
        new BZHttpHandle().sendData(JSON.toJSONString(map), 10045, registInfo.getGps(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (jsonObject.getIntValue("code") != 0) {
                        ToastUtil.showToast(MessageActivity.this, "删除失败");
                        return;
                    }
                if(pageHandle.getJsonArray()!=null){
                    // The count is lowered only while it is above 0, so it cannot go negative; for
                    // example, 5 becomes 4.
                    if(totalnums>0) {
                        BZhyInfo.hyInfo.iLeaveMsgNums = --totalnums;
                        title.setText(BZhyInfo.hyInfo.getLeaveMsgNumsText());
                    }
                    // This removes the row whose msgid matches the deleted message, then redraws
                    // the whole list.
                    for(int i=0;i<pageHandle.getJsonArray().size();i++){
                        if(msgId.equals(pageHandle.getJsonArray().getJSONObject(i).getString("msgid"))){
                            pageHandle.getJsonArray().remove(i);
                            break;
                        }
                    }
                    messageAdapter.notifyDataSetChanged();
                    // Removing the last row brings the empty-list notice back.
                    if(pageHandle.getJsonArray().size()==0){
                        recyclerView.setAdapter(noticeAdapter);
                    }
                }
            }

            @Override
            public void uploadResults(int uploadcount) {

            }
        });
    }
    /**
     * 添加屏蔽
     */
    private void addCloseHandler(final String user_id, final int user_dbnum, final String user_ad, String shieldName,final String leave_ui){
        // The dialog shown here stays up across the chained requests and is closed by whichever
        // response ends the chain.
        progressDialog.show();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("at", 10037);
        paramsMap.put("user_id",registInfo.getUserid());
        paramsMap.put("user_dbnum",registInfo.getDbnum());
        paramsMap.put("user_ad",registInfo.getGps());
        paramsMap.put("shield_id",user_id);
        paramsMap.put("shield_dbnum",user_dbnum);
        paramsMap.put("shield_ad",user_ad);
        paramsMap.put("shield_name",shieldName);
        new BZHttpHandle().sendData(JSON.toJSONString(paramsMap), 10037, registInfo.getGps(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                // Code 0 goes straight to deleting the sender's messages, and -10005 first sends
                // the cancelFansHandler request, deleting only if that succeeds. Any other code
                // ends the chain with a toast.
                int code = jsonObject.getIntValue("code");
                if(code == 0){
                    deleteAllMessageByUser(leave_ui);
                }else if (-10005 ==code){
                    cancelFansHandler(user_id,user_dbnum,user_ad,leave_ui);
                }else{
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(MessageActivity.this,"屏蔽失败！");
            }
            }

            @Override
            public void uploadResults(int i) {

            }
        });
    }
    /**
     * 取消关注
     */
    private void cancelFansHandler(String userId,int dbnum,String userAd,final String leave_ui){
        Map<String,Object> map = new HashMap<>();
        map.put("at", 10019);
        map.put("user_id",userId);
        map.put("user_dbnum", dbnum);
        map.put("fans_id",registInfo.getUserid());
        // Unlike the other requests, this one passes the blocked sender's ad instead of the
        // signed-in user's gps, and it sends the sender as user_id with the current user as
        // fans_id.
        new BZHttpHandle().sendData(JSON.toJSONString(map), 10019, userAd, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                if (jsonObject.getIntValue("code") != 0) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(MessageActivity.this, "屏蔽失败！");
                    return;
                }
                deleteAllMessageByUser(leave_ui);
            }

            @Override
            public void uploadResults(int i) {

            }
        });
    }
    /**
     * 删除用户留言信息
     */
    private void deleteAllMessageByUser(final String leave_ui){
        Map<String,Object> map = new HashMap<>();
        map.put("at", 10049);
        map.put("user_id",registInfo.getUserid());
        map.put("user_dbnum", registInfo.getDbnum());
        map.put("leave_ui",leave_ui);
        new BZHttpHandle().sendData(JSON.toJSONString(map), 10049, registInfo.getGps(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (jsonObject.getIntValue("code") != 0) {
                    ToastUtil.showToast(MessageActivity.this, "屏蔽失败！");
                    return;
                }
                // delnums is subtracted only if the result stays at 0 or above; for example,
                // totalnums 3 with delnums 5 leaves 3 and the title unchanged.
                int delNums = jsonObject.getJSONObject("resultObj").getIntValue("delnums");//删除的数量
                if(totalnums-delNums>=0) {
                    totalnums = totalnums - delNums;
                    BZhyInfo.hyInfo.iLeaveMsgNums = totalnums;
                    title.setText(BZhyInfo.hyInfo.getLeaveMsgNumsText());
                }
                // The local rows are pruned whether or not the count was changed.
                delALlHandler(leave_ui);
                ToastUtil.showToast(MessageActivity.this, "屏蔽成功！");

            }

            @Override
            public void uploadResults(int i) {

            }
        });
    }

    /**
     * 删除数据
     */
    private void delALlHandler(String leave_ui) {
        // Removes every row with this leave_ui, and the i-- after each remove re-checks the index
        // that now holds the next row, so adjacent matches all go. For example, with rows [A, A,
        // B], removing A at 0 sets i back to -1, the loop returns to 0, and the second A is
        // removed there.
        for(int i = 0;i < pageHandle.getJsonArray().size();i++){
            if(pageHandle.getJsonArray().getJSONObject(i).getString("leave_ui").equals(leave_ui)) {
                pageHandle.getJsonArray().remove(i);
                i--;
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Supplies the text the notice adapter shows when there are no messages.
     */
    private String getMsg(){
        return  "\u60a8\u5f53\u524d\u65e0\u7559\u8a00\uff01\n\u4e09\u89d2\u4e16\u754c\u91cc\uff0c\u60a8\u5c06\u662f\u6700\u68d2\u6ef4\uff01\uff01\uff01";
    }
}
