/*
 * Shows recommended ads in a pull-to-refresh list, switching the list between a notice adapter and
 * an ad adapter depending on the result of the last request. Becoming visible starts the refresh
 * spinner after a delay. onRefresh applies a throttle and a location fallback, then handlerData
 * sends the request through AdvHandle. The callback swaps adapters and refills the shared
 * jsonArray that the ad adapter reads. The parent AdvFragment supplies rangType and receives the
 * ad adapter through its static field.
 */
package com.obbevan.green.adv.recomment.views;

import android.annotation.SuppressLint;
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

@ContentView(R.layout.fragment_gg_comment)
public class RecommentFragment extends BaseFragment implements OnRefreshListener{
    private AdvHandle advHandle;
    /**
     * Outcome of the last request: 0 after a successful load, -1 initially and after states -1 or
     * -2; onRefresh throttles only while it is 0.
     */
    private int error=-1;
    private AdvAdapter recomment2Adapter;
    private NoticeAdapter noticeAdapter;
    private AdvFragment advFragment;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;
    @ViewInject(R.id.swipe_target)
    private RecyclerView listView;
    /**
     * Both collections are handed to the AdvAdapter once and are only changed in place, so the
     * adapter keeps reading the same objects across refreshes.
     */
    private ArrayList<String> advIds=new ArrayList<>();
    private JSONArray jsonArray=new JSONArray();
    /**
     * Used when the system recreates the fragment; advFragment is then filled in onCreate.
     */
    public RecommentFragment() {}

    @SuppressLint("ValidFragment")
    public RecommentFragment(AdvFragment advFragment) {
        this.advFragment=advFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad tab holding this page, also when the system recreates it without the argument.
        advFragment=(AdvFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        advHandle=new AdvHandle(getContext());
        // The notice list is shown first and stays until a request returns state 0.
        noticeAdapter=new NoticeAdapter(getActivity(), StringUtils.getAdvMsg("推荐"));

        recomment2Adapter=new AdvAdapter(getActivity(), 2,advIds,jsonArray);

        recomment2Adapter.setHasStableIds(true);

        // Publishes the current ad adapter on AdvFragment so code outside this fragment can reach
        // it.
        AdvFragment.advAdapter= recomment2Adapter;

        listView.setLayoutManager(getLayoutManager(0));

        // The automatic refresh in setUserVisibleHint starts the load through this listener.
        swipeToLoad.setOnRefreshListener(this);
        listView.setAdapter(noticeAdapter);
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser)
            return;
        // Each time the page becomes visible, the spinner is started 500 ms later on the thread
        // that created the Handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
               swipeToLoad.setRefreshing(true);
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        // The throttle applies only after a success: if AdvHandle reports that refreshing is not
        // allowed yet, the spinner stops, a toast is shown and no request is sent; after a failure
        // a request always goes out.
        if(error==0&&!advHandle.isRefData()) {
            swipeToLoad.setRefreshing(false);
            ToastUtil.showToast(getContext(),"刷新太快,2分钟后再刷,\n未看红包平台为您锁20分钟。",1);
            return;
        }

        // Without a location fix, the parent's range is forced to 0 in both its selector and its
        // field before handlerData reads rangType.
        if(!MapHandle.locationData.getLocationSuccess()) {
            advFragment.selectedRang(0);
            advFragment.rangType=0;
        }

        handlerData();
    }

    private void handlerData(){
        // Request carries the ad ids held in advIds, the parent's range type and btype 2; the
        // callback decides which list is shown.
        advHandle.
                setUis(advIds).
                setLa(advFragment.rangType).
                setBtype(2).
                sendData(new AdvHandle.DealDateResult() {
            @Override
            public void result(int state, JSONArray data) {
                // The spinner is stopped for every state, including states not handled below.
                if (swipeToLoad.isRefreshing())  swipeToLoad.setRefreshing(false);
                switch (state){
                    // State -2 falls back to the notice list and clears the success flag.
                    case -2:
                        error=-1;
                        if (listView.getAdapter() !=noticeAdapter)
                            listView.setAdapter(noticeAdapter);
                        noticeAdapter.notifyDataSetChanged();
                        break;
                    // State -1 keeps whichever list is shown and only marks the failure.
                    case -1:error=-1;break;
                    case 0:
                        error=0;
                        if (listView.getAdapter() !=recomment2Adapter)
                            listView.setAdapter(recomment2Adapter);
                        // Clearing and then adding keeps the same array object the adapter holds,
                        // so only the new batch is shown.
                        jsonArray.clear();
                        jsonArray.addAll(data);
                        recomment2Adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds only the row at the static AdvAdapter.currentIndex instead of the whole list.
        recomment2Adapter.notifyItemChanged(AdvAdapter.currentIndex);
    }
}
