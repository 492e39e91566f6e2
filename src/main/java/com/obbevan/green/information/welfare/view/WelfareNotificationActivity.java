/*
 * Shows a welfare notification screen that loads no real data: the title carries a zero count and
 * the list adapter is given one fixed message. The swipe layout sends refresh and load-more
 * gestures back to this activity, which only ends each indicator, so nothing is ever fetched.
 */
package com.obbevan.green.information.welfare.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welfare_notification)
public class WelfareNotificationActivity extends BaseActivity implements OnRefreshListener,OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    private NoticeAdapter noticeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews()
    {
        // Only the user info label gets the application-wide typeface here.
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("公益(0)");

        swipeToLoad.setOnRefreshListener(this);
        swipeToLoad.setOnLoadMoreListener(this);

        // The adapter is built from the fixed text returned by getMsg rather than from fetched
        // items.
        noticeAdapter = new NoticeAdapter(this , getMsg());
        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setAdapter ( noticeAdapter);
    }

    @Event(R.id.backTxt)
    private void backEvent ( View v ) {
        finish ();
    }


    @Override
    public void onLoadMore() {
        // Clears the load-more indicator at once because there is nothing to load; without this
        // call the spinner would stay visible.
        swipeToLoad.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        // Refresh likewise stops straight away without reloading anything.
        swipeToLoad.setRefreshing(false);
    }

    private String getMsg () {
        return "您当前无推送公益！\n三角世界里，您是最棒滴！！！";
    }
}
