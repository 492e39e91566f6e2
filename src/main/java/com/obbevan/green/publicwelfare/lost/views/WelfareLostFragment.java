/*
 * Shows a swipe-to-refresh list of welfare posts in one of two modes chosen by the parent
 * WelfareFragment's rangType: 0 lists all posts, and any other value lists posts around the
 * current location. Each mode has its own BZPageHandle for paging and its own TracingAdapter built
 * on that handle's array. NoticeAdapter stands in when a result comes back empty. onRefresh and
 * onLoadMore pick the mode, reset paging on a mode change, and call dataHandlerAll or
 * dataHandlerAround. These send the request, and their callbacks stop the spinners and swap or
 * refresh the adapter.
 */
package com.obbevan.green.publicwelfare.lost.views;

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
public class WelfareLostFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;

    private TracingAdapter lostAdapterAll;
    private TracingAdapter lostAdapterAround;
    private NoticeAdapter noticeAdapter;

    private WelfareFragment welfareFragment;
    /**
     * Mode used by the last request. It starts from the parent's value so the first refresh is not
     * taken as a mode switch.
     */
    private int rangtype=0;
    private BZPageHandle bzPageHandleAll,bzPageHandleAround;

    /**
     * Stays 0 until the first all-mode refresh, which loads with no ct; later refreshes use the
     * newest ct.
     */
    private int first=0;

    /**
     * Location text the around list was loaded for; null until the first around request.
     */
    private String currentAddr;
    public WelfareLostFragment(WelfareFragment welfareFragment) {
        super();
        this.welfareFragment = welfareFragment;
        rangtype=welfareFragment.rangType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= x.view().inject(this, inflater, container);
        inits();
        return v;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        // Half a second after the page becomes visible, the swipe layout is put into refreshing;
        // the load itself runs in onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
                //加载数据
            }
        }, 500);

    }

    private void inits(){
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        bzPageHandleAll=new BZPageHandle(getContext());
        bzPageHandleAround=new BZPageHandle(getContext());
        recyclerView.setHasFixedSize(true);
        noticeAdapter=new NoticeAdapter(getActivity(), StringUtils.getMsg("公益"));
        lostAdapterAll=new TracingAdapter(getActivity(),bzPageHandleAll.getJsonArray());
        lostAdapterAll.setHasStableIds(true);
        lostAdapterAround=new TracingAdapter(getActivity(),bzPageHandleAround.getJsonArray());
        lostAdapterAround.setHasStableIds(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The notice list shows first, until a non-empty result swaps in a post adapter.
        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setAdapter(noticeAdapter);


    }


    /**
     * All-mode parameters: the location fields stay null, and fastjson by default leaves null map
     * values out of the JSON, so lng, lat, sad and a null ct are not sent.
     */
    private String getParamsAll(int du,String ct){
        Map<String ,Object> map=new HashMap<>();
        map.put("at",10127);
        map.put("lng",null);
        map.put("lat",null);
        map.put("sad",null);
        map.put("ct",ct);
        map.put("du",du);
        map.put("gt",0);
        map.put("t",1);
        return JSON.toJSONString(map);
    }

    private void dataHandlerAll(int stype,int du,String ct){
        // Every request re-applies the same settings before sendData; only stype and the parameter
        // string differ between refresh and load-more.
        bzPageHandleAll.setAt(10127);
        bzPageHandleAll.setGps(null);
        bzPageHandleAll.setStype(stype);
        bzPageHandleAll.setCtName("ct");
        bzPageHandleAll.setUI_Name("pbid");
        bzPageHandleAll.setListName("pbs");
        bzPageHandleAll.setParamStr(getParamsAll(du,ct));
        bzPageHandleAll.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int result, int t) {
                handleResultDataAll(result);
            }
        });
    }
    private void handleResultDataAll(int result){
        // Both spinners stop for any result, so a failed request still ends the gesture; only
        // result 0 changes the list.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (result){
            case 0:
                if(bzPageHandleAll.getJsonArray()==null||bzPageHandleAll.getJsonArray().size()==0){
                    recyclerView.setAdapter(noticeAdapter);
                }else {
                    // lostAdapterAll was built in inits on the handle's getJsonArray(); here it is
                    // only attached and notified, never rebuilt.
                    if(recyclerView.getAdapter()!=lostAdapterAll){
                        recyclerView.setAdapter(lostAdapterAll);
                    }
                    lostAdapterAll.notifyDataSetChanged();
                }
                break;
        }
    }


    private String getParamsAround(int du,String ct){
        Map<String ,Object> map=new HashMap<>();
        map.put("at",10127);
        // Around mode sends the last location's longitude, latitude and province/city/county text,
        // with the other fields as in getParamsAll.
        map.put("lng",MapHandle.locationData.getLongitude());
        map.put("lat",MapHandle.locationData.getLatitude());
        map.put("sad", MapHandle.locationData.getProvinceCityCounty());
        map.put("ct",ct);
        map.put("du",du);
        map.put("gt",0);
        map.put("t",1);
        return JSON.toJSONString(map);
    }
    /**
     * Returns false when location failed. The parent is switched back to the all range, a toast
     * asks for location to be turned on, and both spinners stop, so the gesture ends without a
     * request.
     */
    private boolean judgeLocation(){
        if(!MapHandle.locationData.getLocationSuccess()){
            welfareFragment.selectedRang(0);
            ToastUtil.showToast(getActivity(),"定位失败,请开启定位.");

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

    private void dataHandlerAround(int stype,int du,String ct){
        if(!judgeLocation()){
            return;
        }
        // If the location text changed since the last around request, the handle's clear flag is
        // set and ct is dropped, so the request starts without a cursor. Example: loaded for area
        // A, now in B, so currentAddr becomes B and ct becomes null.
        if(currentAddr!=null&&!MapHandle.locationData.getProvinceCityCounty().equals(currentAddr)){
            currentAddr=MapHandle.locationData.getProvinceCityCounty();
            bzPageHandleAround.setClear(true);
            ct=null;
        }else if(currentAddr==null){
            currentAddr=MapHandle.locationData.getProvinceCityCounty();
        }

        bzPageHandleAround.setAt(10127);
        bzPageHandleAround.setGps(null);
        bzPageHandleAround.setStype(stype);
        bzPageHandleAround.setCtName("ct");
        bzPageHandleAround.setUI_Name("pbid");
        bzPageHandleAround.setListName("pbs");
        bzPageHandleAround.setParamStr(getParamsAround(du,ct));
        bzPageHandleAround.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int result, int t) {
                handleResultDataAround(result);
            }
        });
    }

    private void handleResultDataAround(int result){
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (result){
            case 0:
                if(bzPageHandleAround.getJsonArray()==null||bzPageHandleAround.getJsonArray().size()==0){
                    recyclerView.setAdapter(noticeAdapter);
                }else {
                    // If the around adapter is already shown, a full notify is enough. Otherwise
                    // it is attached and every row up to the array's size is marked changed.
                    if(recyclerView.getAdapter()==lostAdapterAround){
                        lostAdapterAround.notifyDataSetChanged();
                        return;
                    }
                    recyclerView.setAdapter(lostAdapterAround);
                    lostAdapterAround.notifyItemRangeChanged(0,bzPageHandleAround.getJsonArray().size());
                }
                break;
        }
    }



    @Override
    public void onRefresh() {
        // When the mode changed since the last request, only the newly chosen mode's handle gets
        // lastDataSize reset to 0.
        if(rangtype!=welfareFragment.rangType){
            if(welfareFragment.rangType==0){
                bzPageHandleAll.lastDataSize=0;
            }
        }
        if(rangtype!=welfareFragment.rangType){
            if(1==welfareFragment.rangType){
                bzPageHandleAround.lastDataSize=0;
            }
        }
        rangtype=welfareFragment.rangType;
        // A refresh passes stype 1, du 0 and the top ct. The very first all-mode refresh passes
        // stype 0, du 1 and no ct instead; around mode has no such first-load case.
        if(welfareFragment.rangType==0) {
            if(first==0){
                first=1;
                dataHandlerAll(0,1,null);
                return;
            }

            dataHandlerAll(1, 0, bzPageHandleAll.getTopCt());
        }else {
            dataHandlerAround(1,0,bzPageHandleAround.getTopCt());
        }
    }

    @Override
    public void onLoadMore() {
        if(rangtype!=welfareFragment.rangType){
            if(welfareFragment.rangType==0){
                bzPageHandleAll.lastDataSize=0;
            }
        }
        if(rangtype!=welfareFragment.rangType){
            if(1==welfareFragment.rangType){
                bzPageHandleAround.lastDataSize=0;
            }
        }
        rangtype=welfareFragment.rangType;
        // Load more passes stype 2, du 1 and the bottom ct in either mode.
        if(welfareFragment.rangType==0) {
            dataHandlerAll(2, 1, bzPageHandleAll.getBottomCt());
        }else {
            dataHandlerAround(2,1,bzPageHandleAround.getBottomCt());
        }
    }
}
