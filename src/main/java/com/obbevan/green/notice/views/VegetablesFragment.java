/*
 * Lists notices for the current location in category 0, refreshed by pulling down and extended by
 * loading more at the bottom. onRefresh and onLoadMore each call dataHandler with a style, a du
 * value and a ct value. dataHandler stops at the location dialog when getAuthor() is -1. Otherwise
 * it compares the address with the one from the last request, configures the shared BZPageHandle
 * and sends. handleResultData stops both spinners and shows either msgAdapter, a fixed message
 * list, or noticeAdapter, which reads the handle's JSON array. The flag first separates the
 * initial refresh, style 0, from later ones, style 1.
 */
package com.obbevan.green.notice.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.adv.model.BZLocationDialog;
import com.obbevan.green.base.BaseFragment;
import com.obbevan.green.other.handle.BZPageHandle;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_vegetables)
public class VegetablesFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private BZPageHandle bzPageHandle;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    /**
     * Switched to 1 by the first refresh that passes the getAuthor() check, and stays 1 after
     * that.
     */
    private int first = 0;
    private com.obbevan.green.adv.main.adapter.NoticeAdapter msgAdapter;
    private com.obbevan.green.notice.adapter.NoticeAdapter noticeAdapter;
    /**
     * Null until the first request is configured, then holds the province, city and county string
     * that was sent.
     */
    private String currentAddr;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        inits();
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the fragment turns visible, a delayed task sets the layout refreshing after
        // 500 ms; turning hidden posts nothing.
        if (isVisibleToUser) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeToLoadLayout.setRefreshing(true);
                }
            }, 500);
        }
    }

    /**
     * 初始化
     */
    private void inits() {
        bzPageHandle = new BZPageHandle(getActivity());
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        msgAdapter = new com.obbevan.green.adv.main.adapter.NoticeAdapter(getActivity(), StringUtils.getMsg("通知"));
        // Reads the same array as bzPageHandle.getJsonArray(), which handleResultData uses to
        // decide whether any rows exist.
        noticeAdapter = new com.obbevan.green.notice.adapter.NoticeAdapter(getActivity(), bzPageHandle.getJsonArray());
        // Stable ids and no change animations let the data-set change notification rebind rows
        // without flicker.
        noticeAdapter.setHasStableIds(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(getLayoutManager(0));
        // Starts with the message list, which stays attached until a successful request leaves
        // rows in the handle's array.
        recyclerView.setAdapter(msgAdapter);
    }

    /**
     * 获取参数
     */
    private String getParams(int d, String ct) {
        // Built anew for each request. A null ct, as on the first refresh or after a move, means
        // fastjson omits "pct" from the JSON string.
        Map<String, Object> params = new HashMap<>();
        params.put("at", 10097);
        params.put("t", 0);// 分类
        params.put("lng", MapHandle.locationData.getLongitude());
        params.put("lat", MapHandle.locationData.getLatitude());
        params.put("sad", MapHandle.locationData.getProvinceCityCounty());
        params.put("pct", ct);
        params.put("du", d);
        params.put("gt", 0);
        return JSON.toJSONString(params);
    }

    /**
     * 数据处理
     */
    private void dataHandler(final int style, int d, String ct) {
        // With getAuthor() at -1, the spinners are stopped and the location dialog is shown
        // instead of sending a request.
        if(MapHandle.locationData.getAuthor() == -1){
            if(swipeToLoadLayout.isRefreshing()){
                swipeToLoadLayout.setRefreshing(false);
            }
            if(swipeToLoadLayout.isLoadingMore()){
                swipeToLoadLayout.setLoadingMore(false);
            }
            BZLocationDialog bzLocationDialog = new BZLocationDialog(getActivity());
            bzLocationDialog.show();
            return;
        }
        // A changed address discards ct and sets the handle's clear flag. For example, after
        // moving between counties, the next refresh or load-more goes out without "pct". With no
        // earlier address, the current one is only recorded.
        if (currentAddr != null && !MapHandle.locationData.getProvinceCityCounty().equals(currentAddr)) {
            ct = null;
            currentAddr = MapHandle.locationData.getProvinceCityCounty();
            bzPageHandle.setClear(true);
        } else if (currentAddr == null) {
            currentAddr = MapHandle.locationData.getProvinceCityCounty();
        }
        bzPageHandle.setParamStr(getParams(d, ct));
        bzPageHandle.setAt(10097);
        bzPageHandle.setStype(style);
        bzPageHandle.setCtName("pct");
        bzPageHandle.setUI_Name("ntid");
        bzPageHandle.setListName("nts");
        bzPageHandle.setGps(MapHandle.locationData.getProvinceCity());
        // Only the code from the callback is passed on; the length is ignored here.
        bzPageHandle.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int code, int length) {
                handleResultData(code);
            }
        });
    }

    /**
     * 处理结果
     */
    private void handleResultData(int code) {
        // Spinners stop on every result, successful or not.
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        // Failed requests change neither the adapter nor the rows. On success, an empty array
        // restores msgAdapter; otherwise noticeAdapter replaces it only if it is not already
        // attached.
        if (code == 0) {
            if (bzPageHandle.getJsonArray().size() == 0) {
                recyclerView.setAdapter(msgAdapter);
            } else {
                if (recyclerView.getAdapter() != noticeAdapter) {
                    recyclerView.setAdapter(noticeAdapter);
                }
                // The whole data set is reported as changed, which relies on the stable ids set in
                // inits.
                noticeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (first == 0) {
            // first stays 0 while the location dialog stops the request.
            if (MapHandle.locationData.getAuthor() != -1) {
                first = 1;
            }
            dataHandler(0, 1, null);
        } else {
            // After the first refresh, pulling down sends style 1 with du 0 and getTopCt, while
            // onLoadMore sends style 2 with du 1 and getBottomCt.
            dataHandler(1, 0, bzPageHandle.getTopCt());
        }
    }

    @Override
    public void onLoadMore() {
        dataHandler(2, 1, bzPageHandle.getBottomCt());
    }
}
