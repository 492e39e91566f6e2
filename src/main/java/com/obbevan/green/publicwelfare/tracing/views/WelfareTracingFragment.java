/*
 * Shows a pull-to-refresh, load-more list of welfare posts in one of two ranges set by the
 * parent's rangType: 0 for all posts, 1 for posts around the current location. Each range has its
 * own BZPageHandle, which sends requests and holds the result array, and a TracingAdapter built
 * over that array; a notice adapter fills the list while a range has no rows. onRefresh and
 * onLoadMore pick the range and a time cursor, and the handle's callback stops the swipe
 * indicators and swaps or notifies the adapter. inits must run before any refresh.
 */
package com.obbevan.green.publicwelfare.tracing.views;

import android.annotation.SuppressLint;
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
import com.obbevan.green.base.BaseFragment;
import com.obbevan.green.other.handle.BZPageHandle;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.publicwelfare.main.views.WelfareFragment;
import com.obbevan.green.publicwelfare.tracing.adapter.TracingAdapter;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_welfare_category)
@SuppressLint("ValidFragment")
public class WelfareTracingFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    private TracingAdapter tracingAdapterAll, tracingAdapterAround;
    /**
     * Stays 0 until the first all-range refresh, the only request sent with stype 0 and no cursor.
     */
    private int first = 0;
    private BZPageHandle bzPageHandleAll, bzPageHandleAround;
    /**
     * Range used by the last request, kept so a switch can be detected and the new range's
     * lastDataSize reset.
     */
    private int rangtype = 0;
    private NoticeAdapter noticeAdapter;
    private WelfareFragment welfareFragment;
    /**
     * Area string of the last around-range request; a change clears the around list.
     */
    private String currentAddr;

    public WelfareTracingFragment(WelfareFragment welfareFragment) {
        super();
        this.welfareFragment = welfareFragment;
        this.rangtype = welfareFragment.rangType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        inits();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        // When the page becomes visible, the refresh state is set half a second later on the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        }, 500);
    }

    private void inits() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        bzPageHandleAll = new BZPageHandle(getContext());
        bzPageHandleAround = new BZPageHandle(getContext());
        if (recyclerView.getRecycledViewPool() != null) {
            // Caps pooled holders of view type 0 at 10; in TracingAdapter that type is position 0
            // alone, since every position has its own type.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        }
        recyclerView.setHasFixedSize(true);
        noticeAdapter = new NoticeAdapter(getActivity(), StringUtils.getMsg("公益"));
        tracingAdapterAll = new TracingAdapter(getActivity(), bzPageHandleAll.getJsonArray());
        // Stable ids let RecyclerView match holders across notifyDataSetChanged; TracingAdapter's
        // ids are positions.
        tracingAdapterAll.setHasStableIds(true);
        tracingAdapterAround = new TracingAdapter(getActivity(), bzPageHandleAround.getJsonArray());
        tracingAdapterAround.setHasStableIds(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(getLayoutManager(0));
        // The notice adapter stays until a request returns rows.
        recyclerView.setAdapter(noticeAdapter);
    }

    /**
     * fastjson omits null map values by default, so lng, lat, sad and a null ct are left out of
     * the string.
     */
    private String getParamsAll(int du, String ct) {
        Map<String, Object> params = new HashMap<>();
        params.put("at", 10127);
        params.put("lng", null);
        params.put("lat", null);
        params.put("sad", null);
        params.put("ct", ct);//当前位置刷新的时间
        params.put("du", du);
        params.put("gt", 0);
        params.put("t", 0);
        return JSON.toJSONString(params);
    }

    /**
     * Pairings come from onRefresh and onLoadMore: first load 0, 1, null; refresh 1, 0 with the
     * top ct; load more 2, 1 with the bottom ct.
     */
    private void dataHandlerAll(int stype, int du, String ct) {
        bzPageHandleAll.setAt(10127);
        bzPageHandleAll.setGps(null);
        bzPageHandleAll.setStype(stype);
        bzPageHandleAll.setCtName("ct");
        bzPageHandleAll.setUI_Name("pbid");
        bzPageHandleAll.setListName("pbs");
        bzPageHandleAll.setParamStr(getParamsAll(du, ct));
        bzPageHandleAll.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int type, int size) {
                handleResultDataAll(type);
            }
        });
    }

    /**
     * Both indicators stop on every result; a nonzero type keeps the current adapter and rows
     * untouched.
     */
    private void handleResultDataAll(int type) {
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (type != 0) {
            return;
        }
        if (bzPageHandleAll.getJsonArray() == null || bzPageHandleAll.getJsonArray().size() == 0) {
            recyclerView.setAdapter(noticeAdapter);
            return;
        }
        // Setting the adapter only when it differs avoids resetting the list's scroll position on
        // each page.
        if (recyclerView.getAdapter() != tracingAdapterAll) {
            recyclerView.setAdapter(tracingAdapterAll);
        }
        tracingAdapterAll.notifyDataSetChanged();
    }

    private String getParamsAround(int du, String ct) {
        Map<String, Object> params = new HashMap<>();
        params.put("at", 10127);
        params.put("lng", MapHandle.locationData.getLongitude());
        params.put("lat", MapHandle.locationData.getLatitude());
        params.put("sad", MapHandle.locationData.getProvinceCityCounty());
        params.put("ct", ct);//当前位置刷新的时间
        params.put("du", du);
        params.put("gt", 0);
        params.put("t", 0);
        return JSON.toJSONString(params);
    }

    /**
     * Without a location fix the parent is switched back to range 0, a toast asks for location to
     * be enabled, and both indicators are stopped since no request will end them.
     */
    private boolean judgeLocation() {
        if (!MapHandle.locationData.getLocationSuccess()) {
            welfareFragment.selectedRang(0);
            ToastUtil.showToast(getActivity(), "定位失败,请开启定位.");
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            if (swipeToLoadLayout.isLoadingMore()) {
                swipeToLoadLayout.setLoadingMore(false);
            }
            return false;
        }
        return true;
    }

    private void dataHandlerAround(int stype, int du, String ct) {
        if (!judgeLocation()) {
            return;
        }
        // If the area string changed since the last request, from A to B say, the handle is told
        // to clear and ct becomes null so paging restarts; the first call only records the area.
        if (currentAddr != null) {
            if (!MapHandle.locationData.getProvinceCityCounty().equals(currentAddr)) {
                currentAddr = MapHandle.locationData.getProvinceCityCounty();
                bzPageHandleAround.setClear(true);
                ct = null;
            }
        } else {
            currentAddr = MapHandle.locationData.getProvinceCityCounty();
        }
        bzPageHandleAround.setAt(10127);
        bzPageHandleAround.setGps(null);
        bzPageHandleAround.setStype(stype);
        bzPageHandleAround.setCtName("ct");
        bzPageHandleAround.setUI_Name("pbid");
        bzPageHandleAround.setListName("pbs");
        bzPageHandleAround.setParamStr(getParamsAround(du, ct));
        bzPageHandleAround.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int type, int size) {
                handleResultDataAround(type);
            }
        });
    }

    private void handleResultDataAround(int type) {
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (type != 0) {
            return;
        }
        if (bzPageHandleAround.getJsonArray() == null || bzPageHandleAround.getJsonArray().size() == 0) {
            recyclerView.setAdapter(noticeAdapter);
            return;
        }
        if (recyclerView.getAdapter() == tracingAdapterAround) {
            tracingAdapterAround.notifyDataSetChanged();
        } else {
            recyclerView.setAdapter(tracingAdapterAround);
            // On a switch, rows already in the array are redrawn through a range change over its
            // size rather than a full data-set change.
            tracingAdapterAround.notifyItemRangeChanged(0, bzPageHandleAround.getJsonArray().size());
        }
    }

    @Override
    public void onRefresh() {
        // A switch to range 0 resets the all handle's lastDataSize and a switch to 1 resets the
        // around one; going from 1 to 0 resets only bzPageHandleAll before rangtype becomes 0.
        if (rangtype != welfareFragment.rangType && welfareFragment.rangType == 0) {
            bzPageHandleAll.lastDataSize = 0;
        }
        if (rangtype != welfareFragment.rangType && 1 == welfareFragment.rangType) {
            bzPageHandleAround.lastDataSize = 0;
        }
        rangtype = welfareFragment.rangType;
        // Only the first all-range refresh asks with stype 0, du 1 and no cursor; later ones send
        // the top ct with stype 1, du 0, as the around range always does.
        if (welfareFragment.rangType == 0) {
            if (first == 0) {
                first = 1;
                dataHandlerAll(0, 1, null);
                return;
            }
            dataHandlerAll(1, 0, bzPageHandleAll.getTopCt());
            return;
        }
        dataHandlerAround(1, 0, bzPageHandleAround.getTopCt());
    }

    @Override
    public void onLoadMore() {
        if (rangtype != welfareFragment.rangType && welfareFragment.rangType == 0) {
            bzPageHandleAll.lastDataSize = 0;
        }
        if (rangtype != welfareFragment.rangType && 1 == welfareFragment.rangType) {
            bzPageHandleAround.lastDataSize = 0;
        }
        rangtype = welfareFragment.rangType;
        if (welfareFragment.rangType == 0) {
            // Load more sends the range's bottom ct with stype 2 and du 1.
            dataHandlerAll(2, 1, bzPageHandleAll.getBottomCt());
            return;
        }
        dataHandlerAround(2, 1, bzPageHandleAround.getBottomCt());
    }
}
