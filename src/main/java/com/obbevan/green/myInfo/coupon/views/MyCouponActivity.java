/*
 * Shows the coupon screen. xUtils builds the layout and fills the annotated fields, and then
 * onCreate sets the title, wires pull-to-refresh and fills the list with a NoticeAdapter given the
 * fixed text from showMsg. A refresh reloads nothing: it only lets the spinner run for three
 * seconds before clearing it. Tapping the back area closes the screen.
 */
package com.obbevan.green.myInfo.coupon.views;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_coupon)
public class MyCouponActivity extends BaseActivity implements OnRefreshListener {
    @ViewInject(R.id.titleTxt)
    public TextView title;

    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;

    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected views are touched only after the superclass call has returned.
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        title.setText("优惠券");
        swipeToLoad.setOnRefreshListener(this);

        recyclerView.setLayoutManager(getLayoutManager(0));
        // The adapter gets a single string instead of a list of coupons.
        recyclerView.setAdapter(new NoticeAdapter(this,showMsg()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * xUtils binds this private method to clicks on backLay through the annotation.
     */
    @Event(R.id.backLay)
    private void backEvent(View view) {
        finish();
    }

    @Override
    public void onRefresh() {
        // The task is posted to the layout's own message queue and runs after 3000 ms, which ends
        // the refresh animation.
        swipeToLoad.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoad.setRefreshing(false);
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Supplies the fixed message handed to the list adapter in onCreate.
     */
    String showMsg() {
        return "您还无优惠券哦！\n三角世界里，您将是最棒滴！！！";
    }

}
