/*
 * Shows a pageable list of help entries in a RecyclerView inside a SwipeToLoadLayout, in one of
 * two modes taken from the parent WelfareFragment's rangType. Mode 0 pages through bzPageHandleAll
 * with no location, and mode 1 pages through bzPageHandleAround using MapHandle's location. Each
 * refresh or load-more builds a JSON parameter string and sends it through the matching page
 * handle. The result callback stops the spinners and switches the list between the notice adapter,
 * used when there is no data, and that mode's TracingAdapter. The rangtype and first fields carry
 * state between calls, so a change of mode or the first load changes the request.
 */
package com.obbevan.green.publicwelfare.help.views;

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
public class WelfareHelpFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Filled by x.view().inject in onCreateView, so it is null before that call.
     */
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Shown whenever a successful result leaves the current mode's list empty, and also before any
     * data arrives.
     */
    private NoticeAdapter noticeAdapter;
    /**
     * Built over the array that bzPageHandleAll returns at init time, and redrawn with notify
     * calls after each result.
     */
    private TracingAdapter helpAdapterAll;
    private TracingAdapter helpAdapterAround;
    private WelfareFragment welfareFragment;

    /**
     * Each mode has its own page handle, so switching modes does not mix their paging indexes or
     * lists.
     */
    private BZPageHandle bzPageHandleAll;
    private BZPageHandle bzPageHandleAround;
    /**
     * Location text used by the last around request; it stays null until the first around request.
     */
    private String currentAddr;

    /**
     * Mode seen at the last refresh or load-more, compared with welfareFragment.rangType to detect
     * a mode switch.
     */
    private int rangtype = 0;
    /**
     * Stays 0 until the first mode-0 refresh, which then sends a different request.
     */
    private int first = 0;

    /**
     * Takes the parent directly, which is what the ValidFragment lint suppression covers; the
     * starting mode is copied so no switch is detected on the first call.
     */
    public WelfareHelpFragment(WelfareFragment welfareFragment) {
        this.welfareFragment = welfareFragment;
        rangtype = welfareFragment.rangType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inject inflates the layout and fills the annotated views, so it must run before inits.
        View rootView = x.view().inject(this, inflater, container);
        inits();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser){
            return;
        }
        // Waits 500 ms and then sets the layout refreshing, which in SwipeToLoadLayout leads to
        // onRefresh and a fetch.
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

        recyclerView.setHasFixedSize(true);
        noticeAdapter = new NoticeAdapter(getActivity(), StringUtils.getMsg("公益"));
        helpAdapterAll = new TracingAdapter(getActivity(), bzPageHandleAll.getJsonArray());
        helpAdapterAll.setHasStableIds(true);
        helpAdapterAround = new TracingAdapter(getActivity(), bzPageHandleAround.getJsonArray());
        helpAdapterAround.setHasStableIds(true);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(getLayoutManager(0));

        // The notice adapter stays attached until a result with data arrives.
        recyclerView.setAdapter(noticeAdapter);
    }

    /**
     * Location keys are given null values, and fastjson leaves null values out by default; for
     * example, du=1 and ct=null serialize with only at, du, gt and t.
     */
    private String getParamsAll(int du, String ct) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("at", 10127);
        paramMap.put("lng", null);
        paramMap.put("lat", null);
        paramMap.put("sad", null);
        paramMap.put("ct", ct);//翻页索引
        paramMap.put("du", du);
        paramMap.put("gt", 0);
        paramMap.put("t", 2);
        return JSON.toJSONString(paramMap);
    }

    private void dataHandlerAll(int stype, int du, String ct) {
        bzPageHandleAll.setAt(10127);
        bzPageHandleAll.setGps(null);
        bzPageHandleAll.setStype(stype);
        bzPageHandleAll.setCtName("ct");
        bzPageHandleAll.setUI_Name("pbid");
        bzPageHandleAll.setListName("pbs");
        // The parameter string is set last, and sendData reports back through the callback, not a
        // return value.
        bzPageHandleAll.setParamStr(getParamsAll(du, ct));

        bzPageHandleAll.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int resultCode, int count) {
                handleResultDataAll(resultCode);
            }
        });
    }

    private void handleResultDataAll(int resultCode) {
        // Both spinners are stopped for any result code, but only code 0 changes the list.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (resultCode) {
            case 0:
                if (bzPageHandleAll.getJsonArray() == null || bzPageHandleAll.getJsonArray().size() == 0) {
                    recyclerView.setAdapter(noticeAdapter);
                    return;
                }
                // The adapter is swapped only when a different one is attached, so a repeat result
                // in the same mode just notifies.
                if (recyclerView.getAdapter() != helpAdapterAll) {
                    recyclerView.setAdapter(helpAdapterAll);
                }
                helpAdapterAll.notifyDataSetChanged();
                break;
        }
    }

    private String getParamsAround(int du, String ct) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("at", 10127);
        // Reads the shared location, which judgeLocation must have found successful first.
        paramMap.put("lng", MapHandle.locationData.getLongitude());
        paramMap.put("lat", MapHandle.locationData.getLatitude());
        paramMap.put("sad", MapHandle.locationData.getProvinceCityCounty());
        paramMap.put("ct", ct);//翻页索引
        paramMap.put("du", du);
        paramMap.put("gt", 0);
        paramMap.put("t", 2);
        return JSON.toJSONString(paramMap);
    }

    private boolean judgeLocation() {
        // On failure, switches the parent to mode 0, shows a toast, stops both spinners and makes
        // the caller abort.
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
        // If the area changed, say from A to B, B is stored, the handle is set to clear and ct is
        // dropped so paging restarts; the first call only stores the area.
        if (currentAddr != null && !MapHandle.locationData.getProvinceCityCounty().equals(currentAddr)) {
            currentAddr = MapHandle.locationData.getProvinceCityCounty();
            bzPageHandleAround.setClear(true);
            ct = null;
        } else if (currentAddr == null) {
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
            public void getResult(int resultCode, int count) {
                handleResultDataAround(resultCode);
            }
        });
    }

    private void handleResultDataAround(int resultCode) {

        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (resultCode) {
            case 0:
                if (bzPageHandleAround.getJsonArray() == null || bzPageHandleAround.getJsonArray().size() == 0) {
                    recyclerView.setAdapter(noticeAdapter);
                    return;
                }
                // Unlike the mode-0 handler, a freshly attached adapter gets
                // notifyItemRangeChanged over 0 to the list size.
                if (recyclerView.getAdapter() == helpAdapterAround) {
                    helpAdapterAround.notifyDataSetChanged();
                    return;
                }
                recyclerView.setAdapter(helpAdapterAround);
                helpAdapterAround.notifyItemRangeChanged(0, bzPageHandleAround.getJsonArray().size());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // On switching into a mode, that mode's handle gets lastDataSize reset to 0, and rangtype
        // is then updated so the reset happens once.
        if (rangtype != welfareFragment.rangType && welfareFragment.rangType == 0) {
            bzPageHandleAll.lastDataSize = 0;
        }
        if (rangtype != welfareFragment.rangType && 1 == welfareFragment.rangType) {
            bzPageHandleAround.lastDataSize = 0;
        }
        rangtype = welfareFragment.rangType;

        if (welfareFragment.rangType == 0) {
            // The first mode-0 refresh sends stype 0, du 1 and no ct; later ones send stype 1, du
            // 0 and the top ct.
            if (first == 0) {
                first = 1;
                dataHandlerAll(0, 1, null);
                return;
            }
            dataHandlerAll(1, 0, bzPageHandleAll.getTopCt());
            return;
        }

        // Mode 1 has no first-load branch and always refreshes from its top ct.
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
            // Load-more sends stype 2 and du 1 from the bottom ct of the current mode's handle.
            dataHandlerAll(2, 1, bzPageHandleAll.getBottomCt());
            return;
        }
        dataHandlerAround(2, 1, bzPageHandleAround.getBottomCt());
    }

}
