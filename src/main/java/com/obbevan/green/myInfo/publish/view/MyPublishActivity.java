/*
 * Shows how many items the user has published in each of five categories. Each category opens
 * PublishItemActivity when tapped. On every resume, after a 500 ms delay, it sends request code
 * 10141 with the stored user's id, dbnum and the app version. A code-0 reply fills the five count
 * fields and shows them. The click handlers read those same fields when tapped, so a tap before
 * the first reply passes 0 as totalnums. A date check in onCreate can hide three of the five
 * entries.
 */
package com.obbevan.green.myInfo.publish.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class MyPublishActivity extends BaseActivity {

    private TextView titleTxt;
    private TextView userInfo;   //字体
    private LinearLayout backLay;

    /**
     * Each label shows its count, or stays blank when the count is zero.
     */
    private TextView advnumsTxt;       //广告红包n
    private TextView npnumsTxt;       //公益红包n
    private TextView newnumsTxt;      //新闻n
    private TextView ntnumsTxt;       //通知n
    private TextView rdnumsTxt;       //吐糟n

    /**
     * Counts from the last successful reply. They start at 0 and are sent to the next screen as
     * totalnums.
     */
    private int advnums;
    private int npnums;
    private int newnums;
    private int ntnums;
    private int rdnums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        initViews();
        initClicks();

        //按日期隐藏部分入口
        if (DateUtil.judgeDays()) {
            // Runs after initClicks, so the hidden entries keep their listeners even while they
            // are gone.
            initVisible();
        }
    }

    private void initViews(){
        titleTxt = (TextView)findViewById(R.id.titleTxt);
        userInfo = (TextView)findViewById(R.id.userInfo);
        backLay = (LinearLayout)findViewById(R.id.backLay);

        titleTxt.setText("已发布");

        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        advnumsTxt = (TextView)findViewById(R.id.advTxt);
        npnumsTxt = (TextView)findViewById(R.id.npnumsTxt);
        newnumsTxt = (TextView)findViewById(R.id.newnumsTxt);
        ntnumsTxt = (TextView)findViewById(R.id.ntnumsTxt);
        rdnumsTxt = (TextView)findViewById(R.id.rdnumsTxt);
    }

    /**
     * 控件的点击事件
     * */
    private void initClicks(){
        backLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });

        findViewById(R.id.advLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // The type numbers 0 to 4 passed here match the category values that
                // PublishAdapter checks. For example, 0 hides delete and 3 shows the pin option.
                setIntent(0,advnums,"红包");
            }
        });

        findViewById(R.id.welfareLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                setIntent(1,npnums,"公益");
            }
        });

        findViewById(R.id.newsLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                setIntent(2,newnums,"头条");
            }
        });

        findViewById(R.id.noticeLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                setIntent(3,ntnums,"通知");
            }
        });

        findViewById(R.id.ridiculsLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                setIntent(4,rdnums,"吐槽");
            }
        });
    }


    /**
     * Hides the news, notice and complaint entries. The red-packet and charity entries stay.
     */
    private void initVisible() {
        findViewById(R.id.newsLay).setVisibility(View.GONE);
        findViewById(R.id.noticeLay).setVisibility(View.GONE);
        findViewById(R.id.ridiculsLay).setVisibility(View.GONE);

    }

    /**
     * 跳转到另一个界面
     * */
    private void setIntent(int type,int totalnums,String title){
        Intent intent = new Intent(this,PublishItemActivity.class);
        intent.putExtra("t",type);
        intent.putExtra("title",title);
        intent.putExtra("totalnums",totalnums);
        // isStatis 0 means the list opened from here passes the flag that PublishAdapter uses to
        // keep pay labels hidden.
        intent.putExtra("isStatis",0);
        startActivity(intent);
    }

    /**
     * 清空值
     * */
    private void clearTxtData(){
        advnumsTxt.setText("");
        npnumsTxt.setText("");
        newnumsTxt.setText("");
        ntnumsTxt.setText("");
        rdnumsTxt.setText("");
    }

    /**
     * 赋值到控件
     * */
    private void setDatas(){
        // Clearing first means a count that dropped to zero shows blank instead of the old number.
        // For example, advnums 3 shows "3", and advnums 0 shows "".
        clearTxtData();
        if(advnums != 0){
            advnumsTxt.setText(advnums+"");
        }
        if(npnums != 0){
            npnumsTxt.setText(npnums+"");
        }
        if(newnums != 0){
            newnumsTxt.setText(newnums+"");
        }
        if(ntnums != 0){
            ntnumsTxt.setText(ntnums+"");
        }
        if (rdnums != 0){
            rdnumsTxt.setText(rdnums+"");
        }
    }

    /**
     * 请求代码
     *
     * */
    private String getParams_2(){

        // With no stored registration, the app exits and null is returned instead of a JSON
        // string.
        RegistInfo info = DbManage.db.getLocalUserRegInfo(null);

        if(info == null){
            DbManage.db.exitApp();
            return null;
        }
        Map<String,Object> params = new HashMap<>();

        // This is the same request code that handleData passes to sendData.
        params.put("at", 10141);//接口码
        params.put("version", DbManage.db.getVersion().getVersion());
        params.put("user_id",info.getUserid());
        params.put("user_dbnum",info.getDbnum());

        return JSON.toJSONString(params);

    }

    private void handleData(){

        BZHttpHandle handle = new BZHttpHandle();
        // getParams_2 is called at send time, so it reads the currently stored user for each
        // request.
        handle.sendData(getParams_2(), 10141, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                // Code 0 loads all five counts from resultObj. Code -10004 exits the app. Any
                // other code changes nothing, so the last shown counts remain.
                int code = jsonObject.getIntValue("code");
                if(code == 0){
                    advnums = jsonObject.getJSONObject("resultObj").getIntValue("advnums");
                    npnums = jsonObject.getJSONObject("resultObj").getIntValue("npnums");
                    newnums = jsonObject.getJSONObject("resultObj").getIntValue("newnums");
                    ntnums = jsonObject.getJSONObject("resultObj").getIntValue("ntnums");
                    rdnums = jsonObject.getJSONObject("resultObj").getIntValue("rdnums");
                    // The fields are assigned before setDatas runs, so the labels and the later
                    // click handlers see the same values.
                    setDatas();
                }else if(-10004 == code){
                    DbManage.db.exitApp();
                }
            }

            @Override
            public void uploadResults(int i) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Handler is created in onResume on the main thread, so handleData runs there 500 ms
        // later. Because this runs on every resume, coming back from a category list fetches fresh
        // counts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleData();
            }
        },500);
    }
}
