/*
 * Shows a paged list of notices for the device's current place in a swipe-to-refresh layout, with
 * a placeholder adapter until a request returns rows. Becoming visible starts a refresh. A pull
 * down runs onRefresh and a pull up runs onLoadMore, and both go through dataHandler, which checks
 * the location, builds the JSON body in getParams and sends it through a BZPageHandle. The
 * handle's callback ends in handleResultData, which stops the spinners and picks the adapter.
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
 * ContentView names the layout; x.view().inject in onCreateView inflates it and fills both
 * ViewInject fields, which inits then uses.
 */
@ContentView(R.layout.fragment_agriculture)
public class AgricultureFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    private NoticeAdapter msgAdapter;
    private com.obbevan.green.notice.adapter.NoticeAdapter noticeAdapter;
    /**
     * Made in inits and shared by refresh and load-more; its getJsonArray backs the list adapter
     * and decides in handleResultData which adapter is shown.
     */
    private BZPageHandle bzPageHandle;
    private int first = 0;
    /**
     * Province, city and county text of the place the last request was made for; it is null until
     * then, and dataHandler compares it to spot a move.
     */
    private String currentAddr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = x.view().inject(this, inflater, container);
        inits();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) return;
        // The no-argument Handler posts to the calling thread's looper, and 500 ms later the swipe
        // layout is put into its refreshing state. Turning hidden posts nothing, so a running
        // refresh is left alone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        }, 500);
    }

    private void inits() {
        // The handle must exist before the list adapter, which is built from its getJsonArray;
        // after that, results reach the screen only through notifyDataSetChanged, never by passing
        // a new list.
        bzPageHandle = new BZPageHandle(getActivity());
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        msgAdapter = new NoticeAdapter(getActivity(), StringUtils.getMsg("通知"));
        noticeAdapter = new com.obbevan.green.notice.adapter.NoticeAdapter(getActivity(), bzPageHandle.getJsonArray());
        // The next line turns change animations off, so notifyDataSetChanged rebinds rows
        // without a cross-fade.
        noticeAdapter.setHasStableIds(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setAdapter(msgAdapter);
    }

    private String getParams(int du, String currentCounty) {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("at", 10097);
        p.put("t", 2);
        p.put("lng", MapHandle.locationData.getLongitude());
        p.put("lat", MapHandle.locationData.getLatitude());
        p.put("sad", MapHandle.locationData.getProvinceCityCounty());
        // pct holds the cursor or null. fastjson leaves null map values out by default, so
        // getParams(1, null) yields at, t (2 here), lng, lat, sad, du 1 and gt 0, with no pct key.
        p.put("pct", currentCounty);
        p.put("du", du);
        p.put("gt", 0);
        return JSON.toJSONString(p);
    }

    private void dataHandler(int stype, int du, String currentCounty) {
        // When getAuthor() returns -1 no request is sent: both spinners are stopped so the layout
        // is not left spinning, and the location dialog is shown instead.
        if (MapHandle.locationData.getAuthor() == -1) {
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }

            if (swipeToLoadLayout.isLoadingMore()) {
                swipeToLoadLayout.setLoadingMore(false);
            }
            new BZLocationDialog(getActivity()).show();
        } else {
            // On a change of place the passed cursor is dropped and the handle is told to clear.
            // Example: after a move, onRefresh passes getTopCt(), yet the request goes out with
            // stype 1, du 0 and no pct.
            if (currentAddr != null) {//在不同的县之间切换
                if (!currentAddr.equals(MapHandle.locationData.getProvinceCityCounty())) {
                    currentCounty = null;
                    currentAddr = MapHandle.locationData.getProvinceCityCounty();
                    bzPageHandle.setClear(true);
                }
            } else {
                currentAddr = MapHandle.locationData.getProvinceCityCounty();
            }
            bzPageHandle.setParamStr(getParams(du, currentCounty));
            bzPageHandle.setAt(10097);
            bzPageHandle.setStype(stype);
            bzPageHandle.setCtName("pct");
            bzPageHandle.setUI_Name("ntid");
            bzPageHandle.setListName("nts");
            bzPageHandle.setGps(MapHandle.locationData.getProvinceCity());
            // state is not used; failreason alone drives handleResultData.
            bzPageHandle.sendData(new BZPageHandle.ResultData() {
                @Override
                public void getResult(int failreason, int state) {
                    handleResultData(failreason);
                }
            });
        }
    }

    private void handleResultData(int failReason) {
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        // A nonzero failReason still stops the spinners above but keeps the current adapter and
        // rows.
        if (failReason == 0) {
            if (bzPageHandle.getJsonArray().size() == 0) {
                recyclerView.setAdapter(msgAdapter);
            } else {
                // The adapter is swapped only when another one is attached, since setAdapter
                // resets the views on screen; otherwise notifyDataSetChanged alone rebinds.
                if (recyclerView.getAdapter() != noticeAdapter)
                    recyclerView.setAdapter(noticeAdapter);
                // The whole list is rebound, so rows that a new place no longer has go as well.
                noticeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // First refresh uses stype 0, du 1 and no pct. Later ones use stype 1, du 0 and getTopCt()
        // as pct. first is set only when the request is sent, not when the location dialog stops it.
        if (first == 0) {
            boolean sent = MapHandle.locationData.getAuthor() != -1;
            dataHandler(0, 1, null);
            if (sent) {
                first = 1;
            }
        } else {
            dataHandler(1, 0, bzPageHandle.getTopCt());
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more always sends stype 2, du 1 and getBottomCt() as pct, and it does not look at
        // first.
        dataHandler(2, 1, bzPageHandle.getBottomCt());
    }
}
