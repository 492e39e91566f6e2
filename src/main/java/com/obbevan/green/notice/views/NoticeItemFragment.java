/*
 * Shows one type of notice as a paged list with pull-to-refresh and load-more, using a
 * BZPageHandle to send requests and hold the rows. A single params map is filled in initParams,
 * changed for each request and serialized to JSON for each send. The first load runs 500 ms after
 * the view is created. Refresh and load more enter through autoDatas, and dataHandler sets the
 * cursor and flags for each. The result callback then swaps the RecyclerView between a message
 * adapter when there are no rows and the notice adapter otherwise.
 */
package com.obbevan.green.notice.views;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.base.BaseFragment;
import com.obbevan.green.other.handle.BZPageHandle;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.other.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 广告列表页面
 */
@ContentView(R.layout.fragment_notice_item)
@SuppressLint("ValidFragment")
public class NoticeItemFragment extends BaseFragment implements OnRefreshListener,OnLoadMoreListener {
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    private NoticeAdapter msgAdapter;
    private com.obbevan.green.notice.adapter.NoticeAdapter noticeAdapter;
    private BZPageHandle bzPageHandle;
    private Map<String, Object> params = new HashMap<>();

    /**
     * Sent as "t" in every request; set only by the constructor.
     */
    private int ntype = 1;

    public NoticeItemFragment(int type){
        this.ntype = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        inits();
        initParams();
        initViews();
        // Delays the first load by 500 ms; the null check skips it if onDestroy has already
        // cleared params.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(params != null)
                    autoDatas(0);
            }
        },500);
        return view;
    }

    void inits(){
        bzPageHandle = new BZPageHandle(getActivity());
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        msgAdapter = new NoticeAdapter(getActivity(), StringUtils.getMsg("通知"));
        // Built over bzPageHandle.getJsonArray(); the result callback reads the same getter to
        // choose between this adapter and msgAdapter.
        noticeAdapter = new com.obbevan.green.notice.adapter.NoticeAdapter(getActivity(),bzPageHandle.getJsonArray());
        noticeAdapter.setHasStableIds(true);
        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setAdapter(noticeAdapter);
    }

    void initParams(){
        params.put("at", 10097);
        params.put("t", ntype);
        params.put("lng", MapHandle.locationData.getLongitude());
        params.put("lat", MapHandle.locationData.getLatitude());
        params.put("sad", MapHandle.locationData.getProvinceCityCounty());
        // No cursor yet; dataHandler later replaces pct with the top or bottom cursor for refresh
        // and load more.
        params.put("pct", null);
        params.put("du", 1);
        params.put("gt", 0);
    }

    void autoDatas(int stype){
        // Nothing is requested without a location fix, and any indicator the layout started is
        // cleared.
        if(!MapHandle.locationData.getLocationSuccess()){//定位失败
            ToastUtil.showToast(getActivity(),"定位失败,请开启定位.");
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }
        // The initial load (stype 0) is skipped when the handle already holds rows.
        if(stype == 0 && bzPageHandle.getJsonArray().size() != 0)
            return;
        // stype 0 is the first load, 1 is refresh and 2 is load more; the second argument to
        // dataHandler ends up in setStype, and any other stype does nothing.
        if(stype == 0){
            dataHandler(0,1);
            return;
        }
        if(1 == stype){
            dataHandler(1,0);
            return;
        }
        if(2 == stype){
            dataHandler(2,1);
            return;
        }
    }

    void dataHandler(int stype,int du){
        if(stype == 0) {
            params.put("pct", null);
            params.put("gt", 1);
            params.put("du", 1);
        }
        else if(1 == stype){
            // Refresh starts from the handle's top cursor and turns the refresh indicator on; load
            // more below uses the bottom cursor and the load-more indicator.
            params.put("pct",bzPageHandle.getTopCt());
            params.put("du", 0);
            params.put("gt", 0);
            swipeToLoadLayout.setRefreshing(true);
        }
        else{
            params.put("pct",bzPageHandle.getBottomCt());
            params.put("du", 1);
            params.put("gt", 1);
            swipeToLoadLayout.setLoadingMore(true);
        }
        // params is serialized here, so later changes to the map do not affect a request already
        // built.
        bzPageHandle.setParamStr(JSON.toJSONString(params))
                .setAt(10097)
                .setGps(MapHandle.locationData.getProvinceCity())
                .setStype(du)
                .setCtName("pct")
                .setUI_Name("ntid")
                .setListName("nts")
                .sendData(new BZPageHandle.ResultData() {
                    @Override
                    public void getResult(int code,int stype) {
                        // Both indicators are cleared whatever the code is, so a failed request
                        // does not leave a spinner running.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        // Example: an empty first load shows msgAdapter, and a later load that
                        // returns rows puts noticeAdapter back and refreshes it.
                        if(bzPageHandle.getJsonArray().size() == 0) {
                            recyclerView.setAdapter(msgAdapter);
                        }
                        else{
                            if(recyclerView.getAdapter() == noticeAdapter) {
                                noticeAdapter.notifyDataSetChanged();
                            }
                            else{
                                recyclerView.setAdapter(noticeAdapter);
                                noticeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    void initViews() {
    }

    @Override
    public void onRefresh() {
        autoDatas(1);
    }

    @Override
    public void onLoadMore() {
        autoDatas(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling params makes the pending first-load runnable skip its request if the fragment is
        // destroyed within the 500 ms.
        params = null;
    }
}
