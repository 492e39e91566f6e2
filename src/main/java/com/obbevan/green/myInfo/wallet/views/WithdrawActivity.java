/*
 * Lets the user enter a withdrawal amount and pick a payout channel, then passes the amount on.
 * Picker position 0 sends it to AliWithdrawActivity, and any other position sends it to
 * WxAuthHandle. A TextWatcher trims each edit so the text keeps at most one decimal point, two
 * decimal places and an integer part capped near 10000. The confirm button then checks the amount
 * against 1 and against the wallet balance passed in the "moneys" extra. The field starts
 * non-focusable: a touch makes it focusable, and a tap outside it hides the keyboard and makes it
 * non-focusable again. getOpenIdRequest exchanges an authorization code for an openid and passes
 * it, with the current amount, to WxAuthHandle; the static theWithdrawActivity field exposes the
 * live instance.
 */
package com.obbevan.green.myInfo.wallet.views;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.myInfo.wallet.net.WxAuthHandle;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpGet;
import com.obbevan.green.other.utils.DoubleHandle;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.BPickerView;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends BaseActivity {
    @ViewInject(R.id.moneysDefault)
    private EditText inputMoneys;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.moneysTxt)
    private TextView moneysTxt;    //钱TextView
    @ViewInject(R.id.rightLay)
    public TextView rightLay;
    /**
     * Holds the entries of R.array.widrawArray; a picker position indexes into this array and is
     * stored as payType.
     */
    private String[] pays;    //支付方式数组
    private BPickerView bPickerView;

    /*提示*/
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
   
    /**
     * Set in onCreate and cleared in onDestroy, so it points at the current instance only while
     * that instance is alive.
     */
    public static WithdrawActivity theWithdrawActivity = null;
    /**
     * Fixed-size list view over pays; indexOf on moneysTxt's current text gives the picker's
     * starting position, or -1 when the text is not one of the entries.
     */
    List<String> paylist = null;

    //0 支付宝
    //1 微信
    private int payType = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first, because it creates paylist and bPickerView, which the
        // listeners registered by initEvents use.
        initViews();
        initEvents();
        theWithdrawActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still refers to this instance, so an older instance being destroyed
        // cannot wipe the reference to a newer one.
        if (theWithdrawActivity == this) {
            theWithdrawActivity = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        BZApplication.getApplication().addCpicActivity(this);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("提现");
        rightLay.setVisibility(View.VISIBLE);
        rightLay.setText("申诉");
        //设置提现默认金额不可输入
        inputMoneys.setFocusable(false);
        // Until touched, the field cannot take focus; the touch listener in initEvents enables
        // focus and dispatchTouchEvent disables it again.
        inputMoneys.setFocusableInTouchMode(false);

        pays = getResources().getStringArray(R.array.widrawArray);
        paylist = Arrays.asList(pays);
        bPickerView = new BPickerView();


        //小数点后两位
        inputMoneys.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }


            // Each rule removes at most one character, the one just before the cursor, and
            // returns; that deletion fires this watcher again, so the rules re-run on the
            // shortened text.
            public void afterTextChanged(Editable s) {
                if (inputMoneys.getText().length() == 0){
                    return;
                }

                // A lone "." becomes "0."; in any longer text starting with ".", the character
                // before the cursor is removed, e.g. typing "." in front of "5" removes that
                // point.
                if (inputMoneys.getText().toString().startsWith(".")) {
                    if (1 == inputMoneys.getText().length()) {
                        //如果只有小数点则在前面加0
                        s.insert(0, "0");
                    } else {
                        //删除前面输入的.
                        s.delete(inputMoneys.getSelectionEnd() - 1, inputMoneys.getSelectionEnd());
                    }
                    return;
                }

                // A leading zero may only be followed by a point, so typing 5 after "0" leaves
                // "0".
                if ((inputMoneys.getText().length() >= 2) && ('0' == inputMoneys.getText().toString().charAt(0)) && ('.' != inputMoneys.getText().toString().charAt(1))) {
                    //删除多余的0
                    s.delete(inputMoneys.getSelectionEnd() - 1, inputMoneys.getSelectionEnd());
                    return;
                }

                //只能有一个小数点
                int count = 0;
                // The loop records the position of the first point and stops at the second one.
                int index = -1;
                for (int i = 0; i < inputMoneys.getText().length(); ++i) {
                    if (('.') == inputMoneys.getText().toString().charAt(i)) {
                        ++count;
                    }
                    if ((1 == count) && (-1 == index)) {
                        index = i;
                    }
                    if (2 == count) {
                        break;
                    }
                }

                //删除多余的小数点
                if (2 == count) {
                    // A second point is removed as soon as it is typed.
                    s.delete(inputMoneys.getSelectionEnd() - 1, inputMoneys.getSelectionEnd());
                    return;
                }

                if (1 == count) {
                    // At most two digits may follow the point: for "12.345" index is 2 and length
                    // 6 > 5, so the last digit goes, while "12.34" is kept.
                    if (inputMoneys.getText().toString().length() > index + 3) {
                        //删除多余的小数位
                        s.delete(inputMoneys.getSelectionEnd() - 1, inputMoneys.getSelectionEnd());
                        return;
                    }

                    //整数部分长度不超过4（自然金额不超过1万）
                    String intStr = inputMoneys.getText().toString().substring(0, index);
                    // Text ending in a point, such as "12.", still parses, here as 12.0.
                    float num = Float.parseFloat(inputMoneys.getText().toString());
                    // An integer part longer than four digits is cut unless the value equals
                    // 10000, so "10000.5" loses its last digit with a toast, while "10000.0" is
                    // kept.
                    if ((intStr.length() > 4) && (num != 10000)) {
                        s.delete(inputMoneys.getSelectionEnd() - 1, inputMoneys.getSelectionEnd());
                        if (10000f == num) {

                        } else {
                            ToastUtil.showToast(WithdrawActivity.this, "金额不能大于1万");
                        }
                        return;
                    }
                } else {
                    // Without a point, more than four digits are allowed only as exactly "10000";
                    // "12345" becomes "1234" with a toast.
                    if ((inputMoneys.getText().length() > 4) && !(inputMoneys.getText().toString().equals("10000"))) {
                        s.delete(inputMoneys.getSelectionEnd() - 1, inputMoneys.getSelectionEnd());
                        // This test sees the text after the deletion, so typing a sixth digit at
                        // the end of "10000" leaves "10000" with no toast.
                        if (inputMoneys.getText().toString().equals("10000")) {

                        } else {
                            ToastUtil.showToast(WithdrawActivity.this, "金额不能大于1万");
                        }
                        return;
                    }
                }
            }


        });
    }

    private void initEvents() {
        inputMoneys.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps the field's background between the selected and normal drawables as focus
                // changes.
                inputMoneys.setBackground(hasFocus ? getResources().getDrawable(R.drawable.withdraw_txt_bg_selected) : getResources().getDrawable(R.drawable.withdraw_txt_bg));
            }
        });

        inputMoneys.setOnTouchListener(new View.OnTouchListener() {

            /**
             * Called when a touch event is dispatched to a view. This allows listeners to
             * get a chance to respond before the target view.
             *
             * @param v The view the touch event has been dispatched to.
             * @param event The MotionEvent object containing full information about
             *              the event.
             * @return True if the listener has consumed the event, false otherwise.
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                // Returning false leaves the touch to the EditText's own handling once focus has
                // been enabled.
                return false;
            }
        });

        findViewById(R.id.defineBtn).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // Checks run in order: empty input, then a trailing point is stripped ("12."
                // becomes "12", which re-runs the watcher), then the lower limit, then the
                // balance.
                if (inputMoneys.getText().length() == 0) {
                    ToastUtil.showToast(WithdrawActivity.this, "未输入金额!");
                    return;
                }
                if(inputMoneys.getText().toString().endsWith(".")){
                    inputMoneys.setText(inputMoneys.getText().toString().substring(0, inputMoneys.getText().toString().length() - 1));
                }
                // 小于1元
                if (DoubleHandle.stringTodouble(inputMoneys.getText().toString()) < 1) {
                    ToastUtil.showToast(WithdrawActivity.this, "提现金额必须大于1元!");
                    return;
                }

                // 大于当前钱包金额
                if (DoubleHandle.stringTodouble(inputMoneys.getText().toString()) > DoubleHandle.stringTodouble(getIntent().getStringExtra("moneys"))) {
                    ToastUtil.showToast(WithdrawActivity.this, "钱包金额不足!");
                    return;
                }

                // Only position 0 goes to AliWithdrawActivity, which also closes this screen;
                // every other position calls WxAuthHandle with a null openid and keeps this screen
                // open.
                if (payType == 0) {
                    // 跳转至验证界面
                    Intent intent1 = new Intent(WithdrawActivity.this, AliWithdrawActivity.class);
                    intent1.putExtra("moneys", inputMoneys.getText().toString());
                    startActivity(intent1);
                    finish();
                } else {
                    // 调用微信授权以提现
                    //记录输入的提现金额
                    WxAuthHandle wxAuthHandle=new WxAuthHandle(WithdrawActivity.this);
                    wxAuthHandle.checkWxWithdrawHandle(inputMoneys.getText().toString(),null);
                }
            }
        });

        // 选择提现方式
        findViewById(R.id.moneysTxt).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // The last argument is the starting selection, found by looking up moneysTxt's
                // current text in paylist.
                bPickerView.pickerViewOptions(WithdrawActivity.this, paylist, moneysTxt, new BPickerView.PickerViewInfacer() {
                    /**
                     * 选择结果
                     *
                     * @param options1
                     */
                    @Override
                    public void selectResult(int options1) {
                        // The chosen position becomes payType, which the confirm handler reads at
                        // click time.
                        payType = options1;
                    }

                    /**
                     * 选择结果
                     *
                     * @param options1
                     */
                    @Override
                    public void selectResult(int options1, int options2) {

                    }

                }, paylist.indexOf(moneysTxt.getText().toString()));
            }
        });

        //返回操作
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });

        //跳转至申诉界面
        findViewById(R.id.rightLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(WithdrawActivity.this, AppealActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN outside the focused EditText, the keyboard is hidden. If hiding succeeds,
        // the field becomes non-focusable and the event is consumed, so that tap reaches no other
        // view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                if (hideKeyboard(v.getWindowToken())){
                    inputMoneys.setFocusableInTouchMode(false);
                    inputMoneys.setFocusable(false);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // The touch is compared with the view's rectangle in window coordinates, and the
            // comparisons are strict, so a touch exactly on an edge counts as outside.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom){
                return false;
            }
            else
                return true;
        }
        // When no view has focus or the focused view is not an EditText, the method returns false
        // and the keyboard is left as it is.
        return false;
    }

    private boolean hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Returns whether the input method reported hiding the keyboard; a false result makes
            // dispatchTouchEvent pass the event on normally.
            return im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return false;
    }


    /**
     * 获取openid请求中的url
     *
     * @param code
     * @return
     */

    private String getOpenIdUrl(String code, String []sf) {
        // Builds the WeChat OAuth access_token GET URL with sf[1] as appid, sf[0] as secret, the
        // given code, and authorization_code as grant type.
        StringBuffer url = new StringBuffer();
        url.append("https://api.weixin.qq.com/sns/oauth2/access_token").append("?appid=" + sf[1]).append("&secret=" + sf[0])
                .append("&code=" + code).append("&grant_type=authorization_code");
        return url.toString();
    }

    /**
     * 获取openid后进行微信提现
     */
    public void getOpenIdRequest(String str, String []sf) {
        // The dialog shown here is dismissed in both the success callback and the error callback.
        progressDialog.show();

        BZHttpGet bzHttpGet = new BZHttpGet();
        bzHttpGet.request(getOpenIdUrl(str,sf),new BZHttpGet.GetRequestResult(){
            @Override
            public void success(String result) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                final JSONObject jsonObject = JSON.parseObject(result);

                // A missing or empty openid shows an authorization-failed toast and stops the
                // withdrawal.
                if (jsonObject.getString("openid") == null||jsonObject.getString("openid").length()==0) {
                    ToastUtil.showToast(WithdrawActivity.this, "授权失败！");
                    return;
                }

                // Posting to the main looper makes the WxAuthHandle call run on the main thread,
                // whichever thread delivers the result.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //记录输入的提现金额
                        WxAuthHandle wxAuthHandle=new WxAuthHandle(WithdrawActivity.this);
                        // The amount is read from the field when the posted task runs, not when
                        // the request was sent.
                        wxAuthHandle.checkWxWithdrawHandle(inputMoneys.getText().toString(),jsonObject.getString("openid"));
                    }
                });
            }

            @Override
            public void error() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
