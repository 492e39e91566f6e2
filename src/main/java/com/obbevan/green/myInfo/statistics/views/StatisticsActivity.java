/*
 * Shows the counters for one published ad passed in the advInfo extra. onCreate reads that extra,
 * wires the row clicks, then after a 500 ms delay sends request 10149 with the ad's id and the
 * local user's dbnum; a successful reply is parsed into GetAdvStatisticsNumsResponse and written
 * into the text views. Each non-zero count row opens StatisticsItemActivity through one shared
 * Intent whose titleStr, type and statType extras are rewritten per click. The reply also updates
 * putin_state, read by the refund button, and ifsee_look_nums, pushed into that shared Intent.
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
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.myInfo.publish.po.PublishDataListPo;
import com.obbevan.green.myInfo.statistics.po.GetAdvStatisticsNumsRequest;
import com.obbevan.green.myInfo.statistics.po.GetAdvStatisticsNumsResponse;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_statistics)
public class StatisticsActivity extends BaseActivity {
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    // 浏览数据
    @ViewInject(R.id.lookTxt)
    private TextView lookTxt;

    // 点赞数据
    @ViewInject(R.id.okTxt)
    private TextView okTxt;

    // 收藏数据
    @ViewInject(R.id.collectTxt)
    private TextView collectTxt;

    // 评论数据
    @ViewInject(R.id.commentTxt)
    private TextView commentTxt;

    // 分享数据
    @ViewInject(R.id.shareTxt)
    private TextView shareTxt;

    // 精品数据
    @ViewInject(R.id.goodsTxt)
    private TextView goodsTxt;

    // 接受联系数据
    @ViewInject(R.id.contactTxt)
    private TextView contactTxt;

    // 广告正在投放数据
    @ViewInject(R.id.pushTxt)
    private TextView pushTxt;

    // 广告推荐数量
    @ViewInject(R.id.recommentTxt)
    private TextView recommentTxt;

    // 广告见顶次数
    @ViewInject(R.id.seeTxt)
    private TextView seeTxt;

    // 广告爆光数量
    @ViewInject(R.id.thunderTxt)
    private TextView thunderTxt;

    // 广告开红包数量
    @ViewInject(R.id.openTxt)
    private TextView openTxt;

    // 广告的赞赏钱数
    @ViewInject(R.id.moneysTxt)
    private TextView moneysTxt;

    // 广告的投放状态
    @ViewInject(R.id.stateTxt)
    private TextView stateTxt;

    /**
     * The ad whose statistics are shown; stays null when the extra is missing.
     */
    private PublishDataListPo po;
    /**
     * Created during construction on the main thread, so the delayed request runs there; onDestroy
     * clears it.
     */
    private final Handler handler = new Handler();


    @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("统计");
        po = (PublishDataListPo) getIntent().getSerializableExtra("advInfo");
        // Without an ad there is nothing to query, so the screen keeps its title but gets no
        // listeners (not even the on-screen back row) and sends no request.
        if(po == null){
            return;
        }
        initClicks();
        // The request starts 500 ms after creation rather than inline; if the activity is
        // destroyed first, onDestroy removes this runnable so it never runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleRequest();
            }
        }, 500);

    }

    // 全部广告牌投放状态 0-投放中  1-投放完成
    private int putin_state = 0;
    /**
     * Mirrors the reply's ifsee_look_nums; 0 until a successful response arrives.
     */
    private int ifsee_look_nums = 0;
    /**
     * Reference to the same Intent the click listeners capture, kept so handleResultData can
     * update its extras after the reply.
     */
    private Intent itemIntent;

    private void initClicks(){
        // One Intent is shared by all rows; each listener overwrites titleStr, type and statType
        // before starting it, so no value from an earlier click carries into the next.
        final Intent intent = new Intent(this, StatisticsItemActivity.class);
        intent.putExtra("advInfo", po);
        // At this point the value is still 0, because initClicks runs before the request;
        // handleResultData replaces it later.
        intent.putExtra("ifsee_look_nums", ifsee_look_nums);
        itemIntent = intent;
        // 返回键
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });

        // 浏览
        findViewById(R.id.lookLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // A row with text "0" or no text opens nothing, so only rows with a non-zero count
                // reach the detail screen; the same check guards every count row.
                if(lookTxt.getText().toString().equals("0")||lookTxt.getText().length() == 0){
                    return;
                }
                // The view row's title carries no count, unlike the other rows, and only this row
                // and the contact row send statType 1.
                intent.putExtra("titleStr", "观看");
                intent.putExtra("type", 0);
                intent.putExtra("statType", 1);
                startActivity(intent);
            }
        });

        // 点赞
        findViewById(R.id.okLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                if(okTxt.getText().toString().equals("0")||okTxt.getText().length() == 0){
                    return;
                }
                // getLookNums appends the count in brackets, e.g. text "12" gives the title
                // 点赞(12).
                intent.putExtra("titleStr", "点赞"+StatisticsActivity.getLookNums(okTxt.getText().toString()));
                intent.putExtra("type", 0);
                intent.putExtra("statType", 0);
                startActivity(intent);
            }
        });

        // 收藏
        findViewById(R.id.collectLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                if(collectTxt.getText().toString().equals("0")||collectTxt.getText().length() == 0){
                    return;
                }
                intent.putExtra("titleStr", "收藏"+StatisticsActivity.getLookNums(collectTxt.getText().toString()));
                intent.putExtra("type", 2);
                intent.putExtra("statType", 0);
                startActivity(intent);
            }
        });

        // 评论
        findViewById(R.id.commentLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                if(commentTxt.getText().toString().equals("0")||commentTxt.getText().length() == 0){
                    return;
                }
                intent.putExtra("titleStr","点评"+StatisticsActivity.getLookNums(commentTxt.getText().toString()));
                intent.putExtra("type", 3);
                intent.putExtra("statType", 0);
                startActivity(intent);
            }
        });

        // 分享
        findViewById(R.id.shareLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                if(shareTxt.getText().toString().equals("0")||shareTxt.getText().length() == 0){
                    return;
                }
                // Share and contact both send type 1 and differ only in statType (0 here, 1 for
                // contact).
                intent.putExtra("type", 1);
                intent.putExtra("titleStr","分享"+StatisticsActivity.getLookNums(shareTxt.getText().toString()));
                intent.putExtra("statType", 0);
                startActivity(intent);
            }
        });


        // 提交精品
        findViewById(R.id.goodsLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                if(goodsTxt.getText().toString().equals("0")||goodsTxt.getText().length() == 0){
                    return;
                }
                intent.putExtra("type", 4);
                intent.putExtra("titleStr","提交精品"+StatisticsActivity.getLookNums(goodsTxt.getText().toString()));
                intent.putExtra("statType", 0);
                startActivity(intent);
            }
        });

        // 接受联系
        findViewById(R.id.contactLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                if(contactTxt.getText().toString().equals("0")||contactTxt.getText().length() == 0){
                    return;
                }
                intent.putExtra("type", 1);
                intent.putExtra("titleStr","接受联系"+StatisticsActivity.getLookNums(contactTxt.getText().toString()));
                intent.putExtra("statType", 1);
                startActivity(intent);
            }
        });


        // 退款
        findViewById(R.id.exitBtn).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // putin_state is 0 until the reply says otherwise, so before data loads the button
                // shows the coming-soon message.
                ToastUtil.showToast(StatisticsActivity.this,putin_state==0 ? "敬请期待":"投放完成不能退款！");
            }
        });

        // 返回键
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the JSON body: at uses the same code 10149 given to sendData, aid is the ad's pid and
     * publish_dbnum comes from the locally stored registration.
     */
    private String getStatisticsParams(){
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        GetAdvStatisticsNumsRequest request = new GetAdvStatisticsNumsRequest();
        request.setAt(10149);
        request.setAid(po.getPid());
        request.setPublish_dbnum(registInfo.getDbnum());
        return JSON.toJSONString(request);
    }

    /**
     * Shows the progress dialog for the whole round trip; the callback hides it before looking at
     * the code, so both success and failure paths clear it.
     */
    private void handleRequest(){
        progressDialog.show();
        BZHttpHandle bzHttpHandle = new BZHttpHandle();
        // Sends the body with code 10149, the ad's putin_ad value and -1; the reply arrives in
        // results, and uploadResults does nothing.
        bzHttpHandle.sendData(getStatisticsParams(), 10149, po.getPutin_ad(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Code 0 means success; 404 gets a bare failure toast and any other code is
                // appended to it, e.g. 500 shows 请求失败，错误码：500.
                int code = result.getIntValue("code");
                if(code == 0){
                    JSONObject resultObj = result.getJSONObject("resultObj");
                    // resultObj is re-serialized and parsed into the response bean, so its keys
                    // must match the bean's property names.
                    GetAdvStatisticsNumsResponse response = JSON.parseObject(resultObj.toJSONString(), GetAdvStatisticsNumsResponse.class);
                    handleResultData(response);
                } else {
                    ToastUtil.showToast(StatisticsActivity.this,code == 404 ? "请求失败" : "请求失败，错误码：" + code);
                }
            }

            @Override
            public void uploadResults(int progress) {

            }
        });
    }

    /**
     * A null response leaves every view and field as it was.
     */
    private void handleResultData(GetAdvStatisticsNumsResponse response){
        if(response == null){
            return;
        }

        ifsee_look_nums = response.getIfsee_look_nums();
        // itemIntent is the very Intent held by the row listeners, so this updates the value they
        // will send.
        itemIntent.putExtra("ifsee_look_nums", ifsee_look_nums);
        // Counters become decimal strings, the form that getLookNums later parses back with
        // Integer.parseInt.
        lookTxt.setText(""+response.getLook_nums());
        okTxt.setText(""+response.getOk_nums());
        collectTxt.setText(""+response.getCollection_nums());
        commentTxt.setText(""+response.getComment_nums());
        shareTxt.setText(""+response.getShare_nums());
        goodsTxt.setText(""+response.getComment_good_nums());
        contactTxt.setText(""+response.getContact_nums());

        pushTxt.setText(response.getDrive());
        recommentTxt.setText(response.getRecommend());
        seeTxt.setText(response.getBrowse());
        thunderTxt.setText(response.getScoop());
        openTxt.setText(response.getOpen_red());
        moneysTxt.setText(response.getMoney());
        // Only 0 reads as in progress; every other value shows as finished, and the same value is
        // kept in putin_state for the refund button.
        stateTxt.setText(response.getPutin_state() == 0 ? "正在投放" : "投放完成");
        putin_state = response.getPutin_state();
    }

    /**将浏览量转成对应的格式显示**/
    public static String getLookNums(String s){
        int k = Integer.parseInt(s);
        // Zero or below prints (0); below 10000 the exact number appears, e.g. 9999 gives (9999).
        if(k <= 0){
            return "(0)";
        } else if(k < 10000){
            return "("+k+")";
        } else {
            // From 10000 up the count is shown in units of 万 using integer division: 20000 gives
            // (2万), while 25000 also rounds down to 2 and gets a plus, (2万+).
            if(k % 10000 == 0){
                return "("+k/10000+"万)";
            } else {
                return "("+k/10000+"万+)";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed request so handleRequest cannot fire on a destroyed activity,
        // then closes the dialog so it is not left attached to a window that is gone.
        handler.removeCallbacksAndMessages(null);
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
