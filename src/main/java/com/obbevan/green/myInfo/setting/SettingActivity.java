/*
 * Settings hub that shows the size of a cache directory and clears it, opens the notification and
 * feedback screens, checks the server version and exits the app. onCreate builds the views, which
 * starts a timed loading animation that ends by computing the directory size. It then wires the
 * clicks and sends version request 10139. When the server version differs from the local one,
 * ciracleTxt becomes visible, and that visibility is also what lets the about row start the
 * download flow. filePath is set in initViews and shared by clearing and size reading.
 */
package com.obbevan.green.myInfo.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZDownloadHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.AppUtils;
import com.obbevan.green.other.utils.FileUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity {

    private TextView titleTxt,userInfo,fileLay,ciracleTxt,versionTxt;
    private LinearLayout backLay;
    private ImageView refImg;

    private String filePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        initClicks();
        getVersion();
    }


    private void initViews(){
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        userInfo = (TextView) findViewById(R.id.userInfo);
        backLay = (LinearLayout) findViewById(R.id.backLay);
        versionTxt = (TextView) findViewById(R.id.versionTxt);
        fileLay = (TextView) findViewById(R.id.fileLay);
        ciracleTxt = (TextView) findViewById(R.id.ciracleTxt);
        refImg = (ImageView) findViewById(R.id.refImg);

        titleTxt.setText("设置");
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        ciracleTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        // Resolves the "biding" directory at the top level of shared external storage; both
        // clearing and size reading use this one path.
        filePath = Environment.getExternalStoragePublicDirectory("biding").getAbsolutePath();
        versionTxt.setText(AppUtils.getLocalVersion(this));
        initLoading("(正在计算缓存大小...)",3000);
    }


    /**
     * Shows msg and a Glide-loaded animation in refImg, then after time milliseconds hides the
     * image and replaces the text with the directory size. The Handler is created on the UI
     * thread, so the delayed code runs there too.
     */
    private void initLoading(String msg,int time){
        fileLay.setText(msg);
        Glide.with(this).load(R.mipmap.loading).into(refImg);
        // The delay is fixed and not tied to any work: 3000 ms on first load and 2000 ms after
        // clearing, after which the size is read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refImg.setVisibility(View.GONE);
                getDirSize();
            }
        },time);
    }


    private void initClicks(){
        backLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });

        findViewById(R.id.clearLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // Deletion finishes before the animation starts. The image is made visible again
                // because the earlier delayed run had hidden it.
                FileUtil.deleteFolder(filePath);
                refImg.setVisibility(View.VISIBLE);
                initLoading("(正在清除...)",2000);
            }
        });

        findViewById(R.id.msgLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(SettingActivity.this,NewInformActivity.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.helpLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(SettingActivity.this,HelpActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.aboutLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // The about row does nothing until getVersion has found a differing server version
                // and shown ciracleTxt.
                if(ciracleTxt.getVisibility() != View.VISIBLE)
                    return;
                new BZDownloadHandle().downResultHandle(SettingActivity.this,true);
            }
        });

        findViewById(R.id.exitBtn).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                DbManage.db.exitApp();
            }
        });

    }


    /**
     * 获取版本
     *getCVersionParams : 参数
     */
    private String getCVersionParams(){
        // The "at" value 10139 matches the request code getVersion passes to sendData.
        Map<String,Object> pramsMaps = new HashMap<>();

        //请求业务号：
        pramsMaps.put("at",10139);
        //客户端类型
        pramsMaps.put("ctype",1);
        return JSON.toJSONString(pramsMaps);
    }

    private void getVersion(){
        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(getCVersionParams(), 10139, null, -1, new ResponseRusult() {
            @Override
            public void uploadResults(int progress) {

            }

            @Override
            public void results(JSONObject jsonObject) {
                // A non-zero code leaves the marker hidden. Any difference counts, not only a
                // newer version: server "1.0.2" against local "1.0.3" still shows it.
                if(0 == jsonObject.getIntValue("code")){
                    JSONObject json = jsonObject.getJSONObject("resultObj");
                    String clienVersion = json.getString("version");//版本
                    String selfVersion = AppUtils.getLocalVersion(SettingActivity.this);
                    if(!clienVersion.equals(selfVersion)){
                        ciracleTxt.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void getDirSize(){
        // Example: if FileUtil.getDirSize returns 12, the row reads "清除缓存(12M)".
        fileLay.setText("清除缓存("+FileUtil.getDirSize(new File(filePath))+"M)");
    }
}
