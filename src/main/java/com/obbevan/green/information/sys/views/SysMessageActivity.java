package com.obbevan.green.information.sys.views;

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
import com.obbevan.green.information.sys.adapter.SysMsgAdapter;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnRecyclerViewItemClickListener;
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
 * Pages through system messages. The notice placeholder stays in the list until a load returns at
 * least one message.
 */
@ContentView(R.layout.activity_sys_message)
public class SysMessageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.titleTxt)
    public TextView title;

    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;

    private BZPageHandle pageHandle;
    private SysMsgAdapter sysMsgAdapter;
    private NoticeAdapter noticeAdapter;
    private RegistInfo registInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageHandle = new BZPageHandle(this);
        // The placeholder adapter shows the getMsg text whenever there is nothing to list.
        noticeAdapter = new NoticeAdapter(this, getMsg());
        sysMsgAdapter = new SysMsgAdapter(this, pageHandle.getJsonArray());
        initViews();
        // 请求数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoad.setRefreshing(true);
            }
        }, 500L);
    }

    private void initViews() {
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText(BZhyInfo.hyInfo.getSystemMsgNumsText());

        swipeToLoad.setOnRefreshListener(this);
        swipeToLoad.setOnLoadMoreListener(this);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setAdapter(noticeAdapter);//默认显示这种模式
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        sysMsgAdapter.OnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {
                // Index i refers to pageHandle's array, which is the same list the system message
                // adapter shows.
                JSONObject jsonObject = pageHandle.getJsonArray().getJSONObject(i);
                // 请求删除数据
                deleteHandler(jsonObject.getString("msgid"), i);
            }
        });
    }

    @Event(R.id.backLay)
    private void backEvent(View view) {
        finish();
    }

    /**
     * 0 until the first refresh. The first refresh does a full load with stype 0, du 1 and no ct.
     * Later pulls ask relative to the top ct with stype 1 and du 0.
     */
    private int first = 0;

    private String getParams(int du, String ct) {
        registInfo = DbManage.db.getLocalUserRegInfo(null);
        if (registInfo == null) {
            DbManage.db.exitApp();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("at", 10055);
        map.put("user_id", registInfo.getUserid());
        map.put("user_dbnum", registInfo.getDbnum());
        map.put("user_ad", registInfo.getGps());
        map.put("ct", ct);
        map.put("du", du);
        // gt is 1 while totalnums is still 0, that is until some response reported a positive
        // count, and 0 after that.
        map.put("gt", totalnums == 0 ? 1 : 0);
        return JSON.toJSONString(map);
    }

    private void dataHandler(int stype, int du, String ct) {
        pageHandle.setAt(10055)
                .setParamStr(getParams(du, ct))
                .setGps(null)
                .setStype(stype)
                .setCtName("ct")
                .setUI_Name("msgid")
                .setListName("systemleavemsgs")
                .sendData(new BZPageHandle.ResultData() {
                    @Override
                    public void getResult(int code, int iSystemMsgNums) {

                        // Both indicators are stopped before the code check, so a failed request
                        // does not leave a spinner showing.
                        if (swipeToLoad.isRefreshing()) {
                            swipeToLoad.setRefreshing(false);
                        }
                        if (swipeToLoad.isLoadingMore()) {
                            swipeToLoad.setLoadingMore(false);
                        }

                        if (code != 0) return;

                        // The count is only replaced when positive, so a response reporting 0
                        // keeps the previous title.
                        if (iSystemMsgNums > 0) {
                            BZhyInfo.hyInfo.iSystemMsgNums = iSystemMsgNums;
                            totalnums = iSystemMsgNums;
                            title.setText(BZhyInfo.hyInfo.getSystemMsgNumsText());
                        }

                        // An empty result switches back to the placeholder.
                        if (pageHandle.getJsonArray() == null || pageHandle.getJsonArray().size() == 0) {
                            recyclerView.setAdapter(noticeAdapter);
                            return;
                        }
                        // The adapter is only swapped when the placeholder is currently attached.
                        if (recyclerView.getAdapter() == sysMsgAdapter) {
                            sysMsgAdapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setAdapter(sysMsgAdapter);
                            sysMsgAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Load-more pages from the bottom ct with stype 2 and du 1.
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
     * registInfo is assigned only in getParams, so deleting depends on a load having built a
     * request first.
     */
    private void deleteHandler(final String msgId, final int position) {
        // 发送数据
        Map<String, Object> map = new HashMap<>();
        map.put("at", 10053);
        map.put("user_id", registInfo.getUserid());
        map.put("user_dbnum", registInfo.getDbnum());
        map.put("msg_id", msgId);

        new BZHttpHandle().sendData(JSON.toJSONString(map), 10053, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {

                int code = result.getIntValue("code");
                if (code != 0) {
                    ToastUtil.showToast(SysMessageActivity.this, "删除失败");
                    return;
                }
                // 删除数据
                if (pageHandle.getJsonArray() != null) {
                    // Decrements only while above zero, so the count never goes negative. The
                    // local total and the shared iSystemMsgNums stay equal.
                    if (totalnums > 0) {
                        BZhyInfo.hyInfo.iSystemMsgNums = --totalnums;
                        title.setText(BZhyInfo.hyInfo.getSystemMsgNumsText());
                    }
                    // Removes the entry whose msgid matches the deleted message, then redraws the
                    // whole list.
                    for (int i = 0; i < pageHandle.getJsonArray().size(); i++) {
                        if (msgId.equals(pageHandle.getJsonArray().getJSONObject(i).getString("msgid"))) {
                            pageHandle.getJsonArray().remove(i);
                            break;
                        }
                    }
                    sysMsgAdapter.notifyDataSetChanged();
                    if (pageHandle.getJsonArray().size() == 0) {
                        recyclerView.setAdapter(noticeAdapter);
                    }
                }
            }

            @Override
            public void uploadResults(int percent) {
            }
        });
    }

    /**
     * Mirrors the last positive count the server reported, minus successful deletes.
     */
    int totalnums = 0;

    private String getMsg() {
        return "您当前无消息！\n三角世界里，您将是最棒滴！！！";
    }
}
