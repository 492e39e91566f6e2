/*
 * Shows another user's profile page for an AdvStatisticsLookAdr received in the intent extra
 * "userInfo". onCreate reads that object, loads the avatar, wires the buttons, then posts two
 * delayed network requests: one fills the profile fields and one fills the fan count. The message
 * button opens a dialog, and a confirmed message is sent together with the local user's
 * registration data. The lookAdr field is shared by every request, and each request is routed with
 * its user_ad value.
 */
package com.obbevan.green.myInfo.statistics.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.model.BZLeaveMessageDialog;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.myInfo.statistics.po.AdvStatisticsLookAdr;
import com.obbevan.green.myInfo.statistics.po.GetAdvStatisticsUserInfoRequest;
import com.obbevan.green.myInfo.statistics.po.GetAdvStatisticsUserInfoResponse;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @class describe 查看用户的个人主页
 */

@ContentView(R.layout.activity_statistics_home)
public class StatisticsHomeActivity extends BaseActivity {

    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.userIcon)
    private RoundedImageView userIcon;
    @ViewInject(R.id.userName)
    private TextView userName;
    @ViewInject(R.id.userAddr)
    private TextView userAddr;
    @ViewInject(R.id.sexTxt)
    private TextView sexTxt;
    @ViewInject(R.id.ageTxt)
    private TextView ageTxt;
    @ViewInject(R.id.marrgeTxt)
    private TextView marrgeTxt;
    @ViewInject(R.id.eduTxt)
    private TextView eduTxt;
    @ViewInject(R.id.myFans)
    private TextView myFans;

    /**
     * Set once in onCreate. Every later method dereferences it, so they are reached only after the
     * null check there.
     */
    private AdvStatisticsLookAdr lookAdr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title.setText("个人主页");
        lookAdr = (AdvStatisticsLookAdr)getIntent().getSerializableExtra("userInfo");

        // With no user object the method returns before initViews and initClicks. No listeners are
        // attached and no request is sent, so disabling the two buttons just makes that visible.
        if (lookAdr == null)
        {
            findViewById(R.id.mapTxt).setEnabled(false);
            findViewById(R.id.messageTxt).setEnabled(false);
            return;
        }

        initViews();
        initClicks();

        // The Handler is created on the UI thread, so both runnables run there and may touch views
        // and progressDialog. The profile request runs at 500 ms and the fan count at 1000 ms, so
        // they start one after the other.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleGetUserInfo();
            }
        },500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleGetFansNums();
            }
        },1000);

    }

    private void initViews(){

        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        // The map entry is hidden when the address string is null or empty. Its click listener is
        // still attached in initClicks, but a gone view cannot be tapped.
        if (lookAdr.getAdrs() == null || lookAdr.getAdrs().length() == 0)
        {
            findViewById(R.id.mapTxt).setVisibility(View.GONE);
        }

        String userImageUrl = RequestUrls.getOtherHeadImageUrl(lookAdr.getUser_ad(),lookAdr.getUserId());
        RequestOptions options = new RequestOptions();
        options.fitCenter();
        // Placeholder and error images are both the default icon, so the avatar is never blank
        // while loading or after a failed load.
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);
        Glide.with(this).load(userImageUrl).apply(options).thumbnail(1).into(userIcon);
    }

    private void initClicks(){

        findViewById(R.id.mapTxt).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {

                Intent intent = new Intent(StatisticsHomeActivity.this,StatisticsMapActivity.class);
                // Forwards the same object under the same "userInfo" key that this activity reads
                // in onCreate.
                intent.putExtra("userInfo",lookAdr);
                startActivity(intent);

            }
        });

        findViewById(R.id.messageTxt).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                showLeaveMsgDialog();
            }
        });

        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });
    }


    /**
     * @Event: 留言框
     */
    private void showLeaveMsgDialog(){

        BZLeaveMessageDialog dialog = new BZLeaveMessageDialog(this, new BZLeaveMessageDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(boolean isClick, String msg) {
                // isClick true means the dialog was confirmed and msg holds the typed text;
                // otherwise nothing is sent.
                if (isClick) {
                    addLeaveMessage(msg);
                } else {
                    return;
                }
            }
        });
        dialog.show();
    }

    /**
     * @Event: 发送留言
     * @param msg
     */
    private void addLeaveMessage(String msg){

        // progressDialog comes from BaseActivity and is dismissed in the response callback below.
        progressDialog.show();
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);

        // The user_* entries identify the profile being viewed, and the leave_* entries identify
        // the local sender taken from the stored registration info and the shared hyInfo user. The
        // "at" value equals the code passed as the second sendData argument.
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("at",10043);
        map.put("user_id",lookAdr.getUserId());
        map.put("user_dbnum",lookAdr.getUser_dbnum());
        map.put("user_ad",lookAdr.getUser_ad());
        map.put("leave_id",registInfo.getUserid());
        map.put("leave_dbnum",registInfo.getDbnum());
        map.put("leave_ad",registInfo.getGps());
        map.put("leave_name", BZhyInfo.hyInfo.getUserInfo().getUser_name());
        map.put("msg_content",msg);

        // Routed with the viewed user's user_ad, like the other two requests on this page.
        new BZHttpHandle().sendData(JSON.toJSONString(map), 10043, lookAdr.getUser_ad(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {

                if (StatisticsHomeActivity.this.progressDialog.isShowing())
                    StatisticsHomeActivity.this.progressDialog.dismiss();

                // Only code 0 counts as success; any other code shows the failure toast.
                ToastUtil.showToast(StatisticsHomeActivity.this,result.getIntValue("code") == 0 ? "留言成功！" : "留言失败！");
            }

            @Override
            public void uploadResults(int len) {

            }
        });
    }


    /**
     * @Event: 获取用户信息
     */
    private void handleGetUserInfo(){

        progressDialog.show();

        GetAdvStatisticsUserInfoRequest userInfoRequest = new GetAdvStatisticsUserInfoRequest();
        userInfoRequest.setAt(10063);
        userInfoRequest.setUser_id(lookAdr.getUserId());
        userInfoRequest.setUser_dbnum(lookAdr.getUser_dbnum());

        new BZHttpHandle().sendData(JSON.toJSONString(userInfoRequest), 10063, lookAdr.getUser_ad(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {

                // The isShowing guard lets the same dialog be dismissed safely if another callback
                // already closed it.
                if (StatisticsHomeActivity.this.progressDialog.isShowing())
                    StatisticsHomeActivity.this.progressDialog.dismiss();

                int code = result.getIntValue("code");

                if (code == 0)
                {
                    GetAdvStatisticsUserInfoResponse response = result.getObject("resultObj",GetAdvStatisticsUserInfoResponse.class);
                    userName.setText(response.getUser_name());
                    userAddr.setText(response.getUser_curaddress());
                    // Sex, education and marriage arrive as indices into string-array resources,
                    // and each value selects the displayed entry.
                    sexTxt.setText(getResources().getStringArray(R.array.sexArray)[response.getSex()]);
                    // Subtraction runs before the string concatenation, so the age field is
                    // treated as a birth year. A value 30 below the current year shows "30岁".
                    ageTxt.setText(DateUtil.getCurrentYear() - response.getAge() + "岁");
                    eduTxt.setText(getResources().getStringArray(R.array.eduArray)[response.getEducation()]);
                    marrgeTxt.setText(getResources().getStringArray(R.array.marrageArray)[response.getMarry()]);
                }
                else if (-10005 == code)
                {
                    //改用户信息未编辑
                    ToastUtil.showToast(StatisticsHomeActivity.this,"用户信息未编辑");
                }

            }

            @Override
            public void uploadResults(int len) {

            }


        });


    }

    /**
     * Unlike the profile request, no progress dialog is shown here. A nonzero code leaves the fan
     * text unchanged.
     */
    public void handleGetFansNums(){

        //10065--粉丝的个数
        Map<String,Object> accMap = new HashMap<String, Object>();
        accMap.put("at",10065);
        accMap.put("ifget_nums",1);
        accMap.put("user_id", lookAdr.getUserId());
        accMap.put("user_dbnum",lookAdr.getUser_dbnum());

        new BZHttpHandle().sendData(JSON.toJSONString(accMap), 10065, lookAdr.getUser_ad(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {
                if (result.getIntValue("code") != 0)
                {
                    return;
                }

                // fastjson's getIntValue returns 0 when "fans_nums" is absent, so the label then
                // reads "粉丝数：0".
                myFans.setText("粉丝数：" + result.getJSONObject("resultObj").getIntValue("fans_nums"));

            }

            @Override
            public void uploadResults(int len) {

            }
        });
    }

}
