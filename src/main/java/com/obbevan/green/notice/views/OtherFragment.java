/*
 * Shows the recruitment notices (type 6) as a paged list with pull-to-refresh and load-more
 * through a BZPageHandle. Becoming visible turns the refresh indicator on after 500 ms. onRefresh
 * sends one first request with no cursor, and later refreshes from the top cursor, while
 * onLoadMore asks from the bottom cursor. dataHandler stops and shows a location dialog when
 * getAuthor() is -1, resets paging when the district has changed, then builds fresh parameters. It
 * passes the result to handleResultData, which picks the adapter.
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

/**
 * 招聘列表页面
 */
@ContentView(R.layout.fragment_other)
public class OtherFragment extends BaseFragment implements OnRefreshListener,OnLoadMoreListener {
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    private NoticeAdapter msgAdapter;
    private com.obbevan.green.notice.adapter.NoticeAdapter noticeAdapter;
    private BZPageHandle bzPageHandle;
    /**
     * Province-city-county string of the last request; a change from it resets the paging.
     */
    private String currentAddr;
    /**
     * Stays 0 until a first request has passed the location check, and decides whether onRefresh
     * asks without a cursor.
     */
    private int first = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        inits();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser)
            return;
        // Runs each time the fragment becomes visible, turning the refresh indicator on 500 ms
        // later; the fragment's first load goes through onRefresh while first is 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        },500);
    }

    private void inits() {
        bzPageHandle = new BZPageHandle(getActivity());
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        msgAdapter = new NoticeAdapter(getActivity(), StringUtils.getMsg("通知"));
        noticeAdapter = new com.obbevan.green.notice.adapter.NoticeAdapter(getActivity(),bzPageHandle.getJsonArray());
        noticeAdapter.setHasStableIds(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setAdapter(msgAdapter);
    }

    /**
     * Builds a fresh map for each request; e.g. du 0 with a top cursor gives pct set to that
     * cursor, t 6 and gt 0.
     */
    private String getParams(int du,String pct){
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("at",10097);
        paramsMap.put("t",6);
        paramsMap.put("lng",MapHandle.locationData.getLongitude());
        paramsMap.put("lat",MapHandle.locationData.getLatitude());
        paramsMap.put("sad",MapHandle.locationData.getProvinceCityCounty());
        paramsMap.put("pct",pct);
        paramsMap.put("du",du);
        paramsMap.put("gt",0);
        return JSON.toJSONString(paramsMap);
    }

    private void dataHandler(int stype,int du,String pct){
        // Both indicators are stopped before the dialog appears, so none keeps spinning while no
        // request is sent.
        if(MapHandle.locationData.getAuthor() == -1) {
            if(swipeToLoadLayout.isRefreshing())
                swipeToLoadLayout.setRefreshing(false);
            if(swipeToLoadLayout.isLoadingMore())
                swipeToLoadLayout.setLoadingMore(false);
            new BZLocationDialog(getActivity()).show();
            return;
        }
        // Example: with currentAddr "A B C" and a new fix of "A B D", the cursor is dropped, the
        // new address is stored and setClear(true) is set on the handle before sending.
        if(currentAddr != null && !MapHandle.locationData.getProvinceCityCounty().equals(currentAddr)) {
            pct = null;
            currentAddr = MapHandle.locationData.getProvinceCityCounty();
            bzPageHandle.setClear(true);
        } else if(currentAddr == null) {
            currentAddr = MapHandle.locationData.getProvinceCityCounty();
        }
        bzPageHandle.setParamStr(getParams(du,pct));
        bzPageHandle.setAt(10097);
        // Here the first argument goes to setStype and du goes into the request, unlike
        // NoticeItemFragment, which passes du to setStype.
        bzPageHandle.setStype(stype);
        bzPageHandle.setCtName("pct");
        bzPageHandle.setUI_Name("ntid");
        bzPageHandle.setListName("nts");
        bzPageHandle.setGps(MapHandle.locationData.getProvinceCity());
        bzPageHandle.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int code, int stype) {
                handleResultData(code);
            }
        });
    }

    private void handleResultData(int code){
        if(swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
        if(swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);
        // On a nonzero code the adapter and list are left as they were; only the indicators are
        // stopped.
        if(code != 0)
            return;
        if(bzPageHandle.getJsonArray().size() == 0) {
            recyclerView.setAdapter(msgAdapter);
        }
        else{
            if(recyclerView.getAdapter() != noticeAdapter)
                recyclerView.setAdapter(noticeAdapter);
            // The whole current list is rebound, so rows that went are dropped as well.
            noticeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // The first refresh asks with du 1 and no cursor; later ones ask with du 0 from the top
        // cursor.
        if(first == 0){
            // first stays 0 while the location dialog stops the request.
            if(MapHandle.locationData.getAuthor() != -1)
                first = 1;
            dataHandler(0,1,null);
        }
        else
        dataHandler(1,0,bzPageHandle.getTopCt());
    }

    @Override
    public void onLoadMore() {
        // Load more asks with du 1 from the bottom cursor, also going through the location and
        // address checks in dataHandler.
        dataHandler(2,1,bzPageHandle.getBottomCt());
    }
}
