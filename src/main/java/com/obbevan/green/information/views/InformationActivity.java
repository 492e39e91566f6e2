package com.obbevan.green.information.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.information.adv.views.PushAdvActivity;
import com.obbevan.green.information.coupon.views.CouponNotificationActivity;
import com.obbevan.green.information.message.views.MessageActivity;
import com.obbevan.green.information.sys.views.SysMessageActivity;
import com.obbevan.green.information.welfare.view.WelfareNotificationActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.event.OnBZClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Hub screen showing a badge count and a red dot for each message category. Both are recomputed in
 * every onResume because the child screens change the shared counts, for example
 * SysMessageActivity lowers iSystemMsgNums after a delete.
 */
@ContentView(R.layout.activity_information)
public class InformationActivity extends BaseActivity {

    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.titleTxt)
    public TextView title;


    @ViewInject(R.id.messageNumsTxt)
    private TextView messageNumsTxt;
    @ViewInject(R.id.sysNumsTxt)
    private TextView sysNumsTxt;
    @ViewInject(R.id.pushNumsTxt)
    private TextView pushNumsTxt;
    @ViewInject(R.id.welareNumsTxt)
    private TextView welareNumsTxt;
    @ViewInject(R.id.couponNumsTxt)
    private TextView couponNumsTxt;

    @ViewInject(R.id.sysFont)
    private TextView sysFont;
    @ViewInject(R.id.pushFont)
    private TextView pushFont;
    @ViewInject(R.id.welfareFont)
    private TextView welfareFont;
    @ViewInject(R.id.messageFont)
    private TextView messageFont;
    @ViewInject(R.id.couponFont)
    private TextView couponFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initEvents();
    }

    void initViews() {
        title.setText("消息");
        sysFont.setTypeface(BZApplication.getApplication().getTypeFace());
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        pushFont.setTypeface(BZApplication.getApplication().getTypeFace());
        welfareFont.setTypeface(BZApplication.getApplication().getTypeFace());
        messageFont.setTypeface(BZApplication.getApplication().getTypeFace());
        couponFont.setTypeface(BZApplication.getApplication().getTypeFace());
    }

    void initDatas() {
        // A zero count shows blank text instead of "0". The push count is compared as the string
        // "0" because it arrives as text.
        sysNumsTxt.setText(BZhyInfo.hyInfo.iSystemMsgNums == 0 ? "" : BZhyInfo.hyInfo.iSystemMsgNums + "");
        pushNumsTxt.setText(BZhyInfo.hyInfo.getPushAdvNumsText().equals("0") ? "" : BZhyInfo.hyInfo.getPushAdvNumsText());
        // Welfare and coupon badges are always cleared here.
        welareNumsTxt.setText("");
        messageNumsTxt.setText(BZhyInfo.hyInfo.iLeaveMsgNums == 0 ? "" : BZhyInfo.hyInfo.iLeaveMsgNums + "");
        couponNumsTxt.setText("");
        // initDatas only hides dots. Showing them is left to markRedPointer.
        if (BZhyInfo.hyInfo.bIfHaveSystemMsg == 0) {
            sysFont.setVisibility(View.GONE);
        }
        if (BZhyInfo.hyInfo.bIfHaveLeaveMsg == 0) {
            messageFont.setVisibility(View.GONE);
        }
        if (!BZhyInfo.hyInfo.bIfPushAdvsMsg()) {
            pushFont.setVisibility(View.GONE);
        }
        // The welfare dot is hidden unconditionally, and markRedPointer never shows it.
        welfareFont.setVisibility(View.GONE);
    }

    void initEvents() {

        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });
        findViewById(R.id.sysMsgLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // Notifications of kind 2 are cleared before the system message screen opens.
                BZhyInfo.hyInfo.delMsgNotifications(2);
                Intent intent = new Intent(InformationActivity.this, SysMessageActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.pushLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(InformationActivity.this, PushAdvActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.welfareTxt).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(InformationActivity.this, WelfareNotificationActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.messageTxt).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // Notifications of kind 5 are cleared before the leave message screen opens.
                BZhyInfo.hyInfo.delMsgNotifications(5);
                Intent intent = new Intent(InformationActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.couponTxt).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(InformationActivity.this, CouponNotificationActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Only ever makes dots visible. The coupon dot is never hidden on this screen, so once shown
     * it stays for the life of the activity.
     */
    void markRedPointer() {
        if (1 == BZhyInfo.hyInfo.bIfHaveSystemMsg) {
            sysFont.setVisibility(View.VISIBLE);
        }
        // Push visibility is decided by judgeDrivePushAdv here but by bIfPushAdvsMsg in initDatas.
        // Because initDatas runs later, its hide wins.
        if (BZhyInfo.hyInfo.judgeDrivePushAdv()) {
            pushFont.setVisibility(View.VISIBLE);
        }
        if (1 == BZhyInfo.hyInfo.bIfHaveLeaveMsg) {
            messageFont.setVisibility(View.VISIBLE);
        }
        if (1 == BZhyInfo.hyInfo.bIfHaveCouponMsg) {
            couponFont.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: initDatas runs second, so its hides override the shows made here.
        markRedPointer();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
