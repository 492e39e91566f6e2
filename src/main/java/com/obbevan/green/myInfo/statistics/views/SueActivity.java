/*
 * Collects a complaint text of up to 100 characters about an order and submits it. The editor
 * stays unfocusable until touched, and a text watcher keeps the hint and the character counter in
 * step with the text. The publish button hands the PublishDataListPo from the "po" extra to
 * handleSendPost. That method rejects empty text, shows the progress dialog, builds a JSON body in
 * getParams from the stored local user and the order, and sends it with request type 10163. The
 * reply callback shows a success or failure toast and closes the screen either way.
 */
package com.obbevan.green.myInfo.statistics.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.myInfo.publish.po.PublishDataListPo;
import com.obbevan.green.myInfo.statistics.po.SueParams;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.EditInputFilter;
import com.obbevan.green.other.utils.ToastUtil;

/**
 * 广告商订单点击申述
 */
public class SueActivity extends BaseActivity {
    private TextView userInfo;
    private TextView msg;
    private TextView limitTxt;

    private EditText contentLay;
    private TextView titleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        initViews();
        initClicks();
    }

    private void initViews() {
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        userInfo = (TextView) findViewById(R.id.userInfo);
        msg = (TextView) findViewById(R.id.msg);
        msg.setText("请输入申诉描述");
        limitTxt = (TextView) findViewById(R.id.limitTxt);
        contentLay = (EditText) findViewById(R.id.contentLay);

        titleTxt.setText("红包订单支付申诉");
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        // Starting unfocusable keeps the keyboard from opening when the screen appears. The touch
        // listener enables focus later.
        contentLay.setFocusable(false);
        contentLay.setFocusableInTouchMode(false);
        // Emoji are filtered out and input is capped at 100 characters, the same limit the counter
        // shows.
        InputFilter[] contentFilters = new InputFilter[]{EditInputFilter.emojiFilter(),
                new InputFilter.LengthFilter(100)};
        contentLay.setFilters(contentFilters);
        // The multi-line text class together with setSingleLine(false) lets the complaint wrap
        // over several lines.
        contentLay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentLay.setSingleLine(false);
    }

    private void initClicks() {
        //点击编辑区，可编辑
        contentLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contentLay.setFocusable(true);
                contentLay.setFocusableInTouchMode(true);
                // Returning false leaves the touch to the EditText itself, so the same tap that
                // enables focus also places the cursor.
                return false;
            }
        });

        contentLay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint shows only when the text is empty. The counter reads, for example,
                // "37/100" after 37 characters.
                msg.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                limitTxt.setText(s.length() + "/100");
            }
        });

        //上传申述内容
        findViewById(R.id.publishBtn).setOnClickListener(new OnBZClickListener(2000) {
            @Override
            public void OnBZClickListener(View view) {

                // The order is read from the intent at click time rather than kept in a field.
                handleSendPost((PublishDataListPo) getIntent().getSerializableExtra("po"));
            }
        });

        //退出该页
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                finish();
            }
        });
    }

    //==============================================================================================
    //==========================================网络请求=============================================
    //==============================================================================================

    private String getParams(PublishDataListPo po) {
        // Sender details come from the locally stored registration record.
        RegistInfo u = DbManage.db.getLocalUserRegInfo(null);
        if (u == null) {
            DbManage.db.exitApp();
        }

        SueParams params = new SueParams();
        // The at field and the request type passed to sendData are both 10163.
        params.setAt(10163);
        params.setPublish_ui(u.getUserid());
        params.setPublish_dbnum(u.getDbnum());
        // publish_ad carries the user's stored GPS value, while putin_ad and advid identify the
        // order.
        params.setPublish_ad(u.getGps());
        params.setPutin_ad(po.getPutin_ad());
        params.setAdvid(po.getPid());
        params.setContent(contentLay.getText().toString());

        return JSON.toJSONString(params);
    }

    private void handleSendPost(PublishDataListPo po) {

        // Empty text stops here with a toast, and no request is sent.
        if (contentLay.getText().length() == 0) {
            ToastUtil.showToast(this, "输入申诉内容！");
            return;
        }

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Editing is locked while the request is in flight. The screen closes when the reply
        // arrives, so it is never unlocked.
        contentLay.setFocusable(false);
        contentLay.setFocusableInTouchMode(false);

        String params = getParams(po);
        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(params, 10163, po.getPutin_ad(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showToast(SueActivity.this,
                        0 == jsonObject.getIntValue("code") ? "申诉提交成功，请耐心等待！" : "请求失败");
                finish();
            }

            @Override
            public void uploadResults(int type) {

            }
        });
    }
}
