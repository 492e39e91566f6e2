/*
 * Shows a scrollable goods notice list inside a pull-to-refresh layout. onCreateView has xUtils
 * inflate the layout and fill the annotated view fields, then initViews wires the refresh listener
 * and builds a NoticeAdapter from StringUtils.getAdvGoodsMsg(). The list is built once, and a pull
 * gesture loads nothing new.
 */
package com.obbevan.green.adv.goods.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.base.BaseFragment;
import com.obbevan.green.other.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  商品信息
 */
@ContentView(R.layout.fragment_ad_goods)
public class GoodsFragment extends BaseFragment implements OnRefreshListener{
	
	@ViewInject(R.id.swipeToLoadLayout)
	private SwipeToLoadLayout swipeToLoad;

    @ViewInject(R.id.swipe_target)
    private RecyclerView listView;

    private NoticeAdapter noticeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection has to come before initViews, because swipeToLoad and listView stay null until
        // xUtils fills the @ViewInject fields from the layout.
        View view= x.view().inject(this,inflater,container);
        initViews();
        return view;
    }

    /**
     *初始化控件
     */
    private void initViews(){
        // The fragment is its own refresh listener, so pulls from the layout arrive in onRefresh
        // below.
        swipeToLoad.setOnRefreshListener(this);
        listView.setLayoutManager(getLayoutManager(0));
        // The adapter gets its items once, here, and nothing later replaces them.
        noticeAdapter =new NoticeAdapter(getActivity(), StringUtils.getAdvGoodsMsg());
        listView.setAdapter(noticeAdapter);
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
		// A pull only stops the spinner, and the isRefreshing check skips setRefreshing(false)
		// when no refresh is running.
		if (swipeToLoad.isRefreshing()) {
			swipeToLoad.setRefreshing(false);
		}
	}
}
