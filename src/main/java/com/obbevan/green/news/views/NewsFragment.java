/*
 * Shows a news list with pull-to-refresh and load-more, backed by a page handle that sends
 * location-based requests and holds the rows. onCreateView injects the views, wires listeners and
 * adapters, then turns the refresh spinner on after 500 ms. The first onRefresh sends the initial
 * request; later refreshes and load-mores send the top or bottom ct value kept by the page handle.
 * Every request goes through dataHandler, which checks the location state and address changes,
 * fills the page handle and passes its result code to hanldeResultData. That method stops both
 * spinners and swaps the recycler between the notice adapter, shown while there are no rows, and
 * the news adapter.
 */
package com.obbevan.green.news.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.adv.model.BZLocationDialog;
import com.obbevan.green.base.BaseFragment;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.news.adapter.NewsAdapter;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.handle.BZPageHandle;
import com.obbevan.green.other.lib.contextmenu.lib.ContextMenuDialogFragment;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_news)
public class NewsFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private ContextMenuDialogFragment mMenuDialogFragment;

    private BZPageHandle bzPageHandle;

    @ViewInject(R.id.ciracleTxt)
    private TextView ciracleTxt;

    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;

    @ViewInject(R.id.searchLay)
    public ImageView searchLay;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    @ViewInject(R.id.searchFont)
    private TextView searchFont;

    @ViewInject(R.id.userInfo)
    private RoundedImageView userInfo;

    NewsAdapter newsAdapter;

    @ViewInject(R.id.searchRel)
    private LinearLayout searchRel;

    NoticeAdapter noticeAdapter;

    /**
     * Stays 0 until the first onRefresh, which sends type 0 with no ct; every later refresh is
     * anchored at the top ct instead.
     */
    int first =0;
    /**
     * Address used by the last request; null until the first dataHandler call gets past the
     * location check.
     */
    private String currentAddr;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // xUtils inflates the layout named by @ContentView and fills the @ViewInject fields, so
        // the init calls below must come after it.
        View view = x.view().inject(this, inflater, container);

        initVies();
        initClick();
        inits();

        setRedPoint();


        // Turning the spinner on after a delay makes the layout call onRefresh, so the first load
        // goes through onRefresh while first is still 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        },500);

        return view;
    }


    private void initVies(){

        ciracleTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        searchFont.setTypeface(BZApplication.getApplication().getTypeFace());

        setUserIcon();

        searchLay.setVisibility(View.VISIBLE);
        searchLay.setImageResource(R.mipmap.add);

        // Built here, before initClick runs, because the searchLay listener shows this dialog.
        mMenuDialogFragment = initMenuFragment();


    }

    private void initClick(){
        searchLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                mMenuDialogFragment.show(getFragmentManager(), "");
            }
        });
    }

    public void  setUserIcon(){
        // Disk caching is off, so each call fetches the head image from the URL again instead of
        // showing an older copy; the default icon covers both loading and failure.
        RequestOptions options = new RequestOptions();
        options.fitCenter();
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(getActivity()).load(RequestUrls.getMyHeadImageUrl()).apply(options).thumbnail(1.0f).into(userInfo);
    }



    public void setRedPoint(){

        ciracleTxt.setVisibility(BZhyInfo.hyInfo.judgeIfShowMsgRedPoint()?View.VISIBLE:View.GONE);
    }

    @Event(R.id.userInfo)
    private void userInfoEvent(View view ){
        // The cast assumes the fragment is hosted by MainActivity; any other host throws
        // ClassCastException here.
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.openMenu();


    }

    private void inits(){


        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        bzPageHandle = new BZPageHandle(getContext());

        recyclerView.setHasFixedSize(true);

        // Shown first, and again whenever a successful response leaves the page list empty.
        noticeAdapter = new NoticeAdapter(getActivity(), StringUtils.getMsg("头条"));


        // The adapter gets the page handle's array now; hanldeResultData only calls
        // notifyDataSetChanged on it, so new rows must appear in the list handed over here.
        newsAdapter = new NewsAdapter(getActivity(), bzPageHandle.getJsonArray());
        // Stable ids, plus change animations turned off below, keep rows from flickering when
        // notifyDataSetChanged rebinds them.
        newsAdapter.setHasStableIds(true);

        // The cast assumes the recycler still uses its default item animator, which is a
        // SimpleItemAnimator.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setAdapter(noticeAdapter);

        searchRel.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(getActivity(), SearchNewsActivity.class);
                startActivity(intent);
            }
        });

    }

    private String getParams(int du,String ct){

        // Serialised with fastjson, which leaves out null values by default, so a null ct drops
        // that key. The first refresh, for example, sends du 1, gt 0, at 10117 and the position,
        // with no ct.
        Map<String,Object> params = new HashMap<>();

        params.put("ct",ct);
        params.put("du",du);
        params.put("gt",0);
        params.put("at", 10117);
        params.put("lng", MapHandle.locationData.getLongitude());
        params.put("lat", MapHandle.locationData.getLatitude());
        params.put("sad", MapHandle.locationData.getProvinceCityCounty());

        return JSON.toJSONString(params);
    }


    private void dataHandler(int type,int du,String ct){

        // No usable location: both spinners are stopped here, because no request will run to stop
        // them, and the location dialog is shown instead.
        if (MapHandle.locationData.getAuthor() == -1) {

            if (swipeToLoadLayout.isRefreshing())
                swipeToLoadLayout.setRefreshing(false);

            if (swipeToLoadLayout.isLoadingMore())
                swipeToLoadLayout.setLoadingMore(false);

            new BZLocationDialog(getActivity()).show();
            return;
        }

        // When the address has changed since the last request, ct is dropped and the page handle
        // is told to clear. This keeps rows for the old area from mixing with new ones. For
        // example, a load-more after moving becomes a fresh fetch with no ct.
        if (currentAddr != null) {
            if (!MapHandle.locationData.getProvinceCityCounty().equals(currentAddr)) {
                ct = null;
                currentAddr = MapHandle.locationData.getProvinceCityCounty();
                bzPageHandle.setClear(true);
            }
        } else {
            currentAddr = MapHandle.locationData.getProvinceCityCounty();
        }

        // Rebuilt on every call because type, du and ct differ between the first load, refresh and
        // load-more.
        bzPageHandle.setParamStr(getParams(du,ct));
        bzPageHandle.setAt(10117);
        bzPageHandle.setGps(MapHandle.locationData.getProvinceCity());
        bzPageHandle.setStype(type);
        bzPageHandle.setCtName("ct");
        bzPageHandle.setUI_Name("nid");
        bzPageHandle.setListName("ns");

        // The count passed back is ignored; only the code decides what the list shows.
        bzPageHandle.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int code, int count) {
                hanldeResultData(code);
            }
        });
    }

    private void hanldeResultData(int code){

        // Spinners are stopped before the code check, so a failed request still ends the refresh
        // or load-more.
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);

        if (swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);

        // On a non-zero code, the current adapter and rows stay as they are.
        if (code != 0)
            return;




        if (bzPageHandle.getJsonArray() != null &&
                bzPageHandle.getJsonArray().size() != 0) {

            // Setting the same adapter again would rebind every row and lose the scroll position,
            // so the swap only happens while the notice adapter is showing.
            if (recyclerView.getAdapter() != newsAdapter)
                recyclerView.setAdapter(newsAdapter);

            newsAdapter.notifyDataSetChanged();

        } else {
            // An empty or missing list falls back to the notice adapter.
            recyclerView.setAdapter(noticeAdapter);
        }

    }



    @Override
    public void onRefresh() {

        // Type 0 with du 1 and no ct is the initial load. Later pulls use type 1 and du 0,
        // anchored at the top ct.
        if(first == 0) {
            first = 1;
            dataHandler(0, 1, null);
        }else{
            dataHandler(1,0,bzPageHandle.getTopCt());
        }

    }

    @Override
    public void onLoadMore() {

        // Type 2 with du 1, anchored at the bottom ct held by the page handle.
        dataHandler(2,1,bzPageHandle.getBottomCt());

    }



    @Override
    public void onResume() {
        super.onResume();




    }


}
