/*
 * Lists ads for one tab inside AdvFragment. It starts with NoticeAdapter as a placeholder list,
 * and half a second after the page becomes visible it turns the refresh spinner on. onRefresh
 * applies a rate check and a location check, then dealDate asks AdvHandle for btype 3 ads within
 * the parent's range. On result 0 the list switches to AdvAdapter, fed by the jsonArray this
 * fragment shares with it; on -2 it goes back to the notice list. The error field keeps the last
 * outcome, so the rate check applies only after a successful load.
 */
package com.obbevan.green.adv.mines.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.adapter.AdvAdapter;
import com.obbevan.green.adv.handle.AdvHandle;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.adv.main.views.AdvFragment;
import com.obbevan.green.base.BaseFragment;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.other.utils.ToastUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils binds the layout and views; the fragment itself receives the swipe layout's refresh
 * callbacks.
 */
@ContentView(R.layout.fragment_gg_comment)
public class MinesFragment extends BaseFragment implements OnRefreshListener{
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;
    @ViewInject(R.id.swipe_target)
    private RecyclerView listView;

    private AdvHandle advHandle;
    private NoticeAdapter noticeAdapter;
    private AdvAdapter recomment2Adapter;
    /**
     * Both this list and jsonArray are the same instances handed to AdvAdapter. They must be
     * changed in place (clear, addAll), not reassigned, or the adapter keeps showing the old list;
     * advIds also goes to AdvHandle.setUis.
     */
    private ArrayList<String> advIds = new ArrayList<>();
    private JSONArray jsonArray = new JSONArray();
    /**
     * 0 after a successful load, -1 otherwise; onRefresh throttles only when it is 0.
     */
    private int error = -1;//错误码
    private AdvFragment advFragment;

    public MinesFragment() {
    }

    /**
     * Lint flags fragments with non-default constructors. onCreate takes the advFragment that
     * onRefresh and dealDate read from the parent fragment, the same ad tab.
     */
    @SuppressLint("ValidFragment")
    public MinesFragment(AdvFragment advFragment) {
        this.advFragment = advFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad tab holding this page, also when the system recreates it without the argument.
        advFragment = (AdvFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = x.view().inject(this, inflater, container);

        // advHandle and both adapters exist only from here on, and onRefresh, dealDate and
        // onResume all use them.
        advHandle =new AdvHandle(getContext());
        noticeAdapter = new NoticeAdapter(getActivity(), StringUtils.getAdvMsg("挖雷"));
        recomment2Adapter = new AdvAdapter(getActivity(),3,advIds,jsonArray);

        listView.setLayoutManager(getLayoutManager(0));
        swipeToLoad.setOnRefreshListener(this);
        listView.setAdapter(noticeAdapter);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page does nothing; only becoming visible schedules the spinner.
        if(!isVisibleToUser){
            //不可见的时候
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after the page becomes visible.
                swipeToLoad.setRefreshing(true);
            }
        }, 500);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Before the first successful load there is no throttle. After one, AdvHandle.isRefData
        // decides; a refusal stops the spinner, shows a toast and skips the fetch.
        if(error == 0){
            if(!advHandle.isRefData()){
                swipeToLoad.setRefreshing(false);
                ToastUtil.showToast(getContext(),"刷新太快,2分钟后再刷,未看\n红包平台为您锁20分钟。",1);
                return;
            }
        }

        // Without a location fix, the parent's range falls back to 0 in both its selection and
        // rangType, which dealDate sends as la.
        if(!MapHandle.locationData.getLocationSuccess()){
            //没定位成功
            advFragment.selectedRang(0);
            advFragment.rangType = 0;
        }

        dealDate();
    }

    /**
     * @Name ： dealDate
     * @Content : 数据处理
     */
    private void dealDate() {
        // Turned on here too, since dealDate can start the request while the spinner is still off.
        swipeToLoad.setRefreshing(true);
        // Query: current ad ids as uis, the parent's rangType as la, and btype 3.
        advHandle.setUis(advIds)
                .setLa(advFragment.rangType)
                .setBtype(3)
                .sendData(new AdvHandle.DealDateResult() {
                    @Override
                    public void result(int error, JSONArray jsonArray) {
                        // The spinner stops whatever the result is.
                        if(swipeToLoad.isRefreshing()){
                            swipeToLoad.setRefreshing(false);
                        }

                        switch (error){
                            case 0: {
                                MinesFragment.this.error = 0;
                                // The adapter is swapped only when it differs, so repeated
                                // successes just refresh rows.
                                if(listView.getAdapter() != recomment2Adapter){
                                    listView.setAdapter(recomment2Adapter);
                                }
                                // Copied into the shared array in place, so AdvAdapter sees the
                                // new rows.
                                MinesFragment.this.jsonArray.clear();
                                MinesFragment.this.jsonArray.addAll(jsonArray);
                                recomment2Adapter.notifyDataSetChanged();
                            }
                            break;
                            // -1 keeps the current adapter and rows; it only clears the success
                            // state, so the next refresh is not throttled.
                            case -1: {
                                MinesFragment.this.error = -1;
                            }
                            break;
                            // -2 also clears the success state and shows the notice placeholder
                            // again; the old rows stay in jsonArray for the next switch back.
                            case -2: {
                                MinesFragment.this.error = -1;
                                if(listView.getAdapter() != noticeAdapter){
                                    listView.setAdapter(noticeAdapter);
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws ad rows from jsonArray each time the page resumes; onCreateView has run by then,
        // so the adapter exists.
        recomment2Adapter.notifyDataSetChanged();
    }
}
