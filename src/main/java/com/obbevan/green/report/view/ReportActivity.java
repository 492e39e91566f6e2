/*
 * Shows a report form whose title comes from the type code in the ReportParams sent by the caller,
 * takes up to 100 characters of text, and posts the filled-in params as JSON. onCreate binds the
 * views, then the listeners, then reads the params, so titleTxt exists before getDataParams writes
 * to it. The params object is shared state: it arrives from the caller, and handleSendPost has
 * getParams_2 add the local user's data and the text to it before sending. When the response
 * arrives, the screen shows a toast chosen by the result code and closes.
 */
package com.obbevan.green.report.view;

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
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.EditInputFilter;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.report.po.ReportParams;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_help)
public class ReportActivity extends BaseActivity{

    private TextView titleTxt;
    private TextView userInfo;
    private TextView msg;
    private TextView limitTxt;
    private EditText contentLay;

    private ReportParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the same layout as the class annotation; initViews needs it in place to find its
        // views.
        setContentView(R.layout.activity_help);

        initViews();
        initClicks();
        // Needs the launching intent to carry a ReportParams under the key reportParams.
        getDataParams();
    }

    private void getDataParams() {
        //用于获取调用该页面传递过来的参数
        params = (ReportParams) getIntent().getSerializableExtra("reportParams");
        // Any type outside 0 to 4 falls through to the generic title.
        switch (params.getT()){
            case 0:  //  //0：广告举报
                titleTxt.setText("广告举报");
                break;
            case 1:  //  //1：公益举报
                titleTxt.setText("公益举报");
                break;
            case 2: //  //2：头条举报
                titleTxt.setText("头条举报");
                break;
            case 3:  //  //3：通知举报
                titleTxt.setText("通知举报");
                break;
            case 4: //  //4：吐槽举报
                titleTxt.setText("吐槽举报");
                break;
            default:
                titleTxt.setText("举报");
                break;
        }
    }

    private void initViews() {
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        userInfo = (TextView) findViewById(R.id.userInfo);
        msg = (TextView) findViewById(R.id.msg);
        msg.setText("请输入举报描述");
        limitTxt = (TextView) findViewById(R.id.limitTxt);
        contentLay = (EditText) findViewById(R.id.contentLay);

        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        // The field starts unfocusable, so it does not take focus when the screen opens; the touch
        // listener turns focus back on.
        contentLay.setFocusable(false);
        contentLay.setFocusableInTouchMode(false);
        // Emoji filtering runs first, then the 100-character cap, which matches the counter built
        // in afterTextChanged.
        contentLay.setFilters(new InputFilter[]{EditInputFilter.emojiFilter(),new InputFilter.LengthFilter(100)});
        contentLay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentLay.setSingleLine(false);
    }

    private void initClicks() {

        contentLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contentLay.setFocusable(true);
                contentLay.setFocusableInTouchMode(true);
                // Returning false lets the EditText still handle the touch, so the touch that
                // makes it focusable can also give it focus.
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
                // The hint shows only while the field is empty; after typing 7 characters the
                // counter reads 7/100.
                msg.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                limitTxt.setText(s.length() + "/100");
            }
        });

        //提交举报
        findViewById(R.id.publishBtn).setOnClickListener(new OnBZClickListener(2000) {
            @Override
            public void OnBZClickListener(View v) {
                handleSendPost();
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
     * Adds the local user's id, dbnum and gps from the stored registration, plus the typed text,
     * to the shared params, then serializes the whole object. Returns null after calling exitApp
     * when no registration is stored, and callers must stop on null.
     */
    private String getParams_2(){
        RegistInfo regInfo = DbManage.db.getLocalUserRegInfo(null);
        if(regInfo == null){
            DbManage.db.exitApp();
            return null;
        }

        params.setAt(10165);
        params.setReport_ui(regInfo.getUserid());
        params.setReport_dbnum(regInfo.getDbnum());
        // report_ad takes the registration's gps value, while putin_ad keeps what the caller set.
        params.setReport_ad(regInfo.getGps());
        params.setContent(contentLay.getText().toString());

        String param = JSON.toJSONString(params);
        return param;
    }

    private void handleSendPost() {

        // Empty text is rejected before the params are changed or the dialog appears.
        if(contentLay.getText().length() == 0){
            ToastUtil.showToast(ReportActivity.this,"输入举报内容！");
            return;
        }

        String param = getParams_2();
        if(param == null){
            return;
        }

        // An outside tap cannot close the dialog; only the response callback dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The field is made unfocusable again while the request is pending.
        contentLay.setFocusable(false);
        contentLay.setFocusableInTouchMode(false);

        //发送举报请求
        new BZHttpHandle().sendData(param, 10165, params.getPutin_ad() ,-1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                // The check skips dismiss when the dialog is no longer showing.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // fastjson's getIntValue gives 0 when code is absent, so a response without code
                // also shows the success text.
                ToastUtil.showToast(ReportActivity.this,jsonObject.getIntValue("code") == 0 ? "举报成功平台将会及时处理，并可能会联系您！" : "请求失败");

                // The screen closes after either outcome.
                finish();
            }

            @Override
            public void uploadResults(int result) {

            }
        });
    }
}
