/*
 * Handles phone-number login by verification code. Text watchers gate the controls: an 11-digit
 * number enables the get-code button, and a 6-character code enables the confirm button.
 * Requesting a code starts a 60-second countdown. If no local registration record exists, the
 * number is first registered with request 10003, and then a code is requested with 20001 using the
 * stored dbnum. Confirming sends 30001 and passes the reply to UserModel. The countdown's tick
 * counter also acts as a validity flag, because replies that arrive while it is zero are dropped.
 */
package com.obbevan.green.login.views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.login.model.UserModel;
import com.obbevan.green.main.ProtocolActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.telEd)
    private EditText telEd;

    @ViewInject(R.id.codeEd)
    private EditText codeEd;

    @ViewInject(R.id.getCodeTxt)
    private TextView getCodeTxt;

    @ViewInject(R.id.defineBtn)
    private TextView defineBtn;

    /**
     * One drawable is shared by every defineBtn state change; each change rewrites its corner,
     * stroke and fill and sets it as the background again.
     */
    private GradientDrawable drawable = new GradientDrawable();

    private UserModel userModel = new UserModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wipes local stored data each time this screen is created, before any registration lookup
        // runs.
        DbManage.db.clearData();
        initViews();

        telEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Any edit to the number stops the countdown and zeroes timeout, so pending code
                // replies for the old number are dropped by their timeout check.
                cancleTimer ( getCodeTxt );

                String txt = telEd.getText().toString();
                // txt holds the text before truncation; setText runs this watcher again with the
                // shortened value, and that second pass takes the 11-digit branch.
                if ( txt.length() > 11 ) {
                    telEd.setText( txt.substring( 0, 11) );
                }
                // Reads the field again instead of txt, so a value that was just truncated also
                // counts as complete.
                if ( 11 == telEd.getText().length() ) {
                    getCodeTxt.setEnabled(true);
                    getCodeTxt.setText("获取验证码");
                    getCodeTxt.setTextColor(Color.parseColor("#11cd6e"));
                }

                // Below 11 digits both actions are disabled and any typed code is cleared, since
                // it was for a different number; clearing codeEd also fires its watcher, which
                // keeps defineBtn disabled.
                if ( txt.length() < 11 ) {
                    if ( defineBtn.isEnabled() ) {
                        defineBtn.setEnabled( false );
                        drawable.setCornerRadius(7);
                        drawable.setStroke(1 , Color.parseColor("#bbbbbb"));
                        drawable.setColor( Color.parseColor("#bbbbbb") );
                        defineBtn.setBackground( drawable );
                    }
                    getCodeTxt.setEnabled(false);
                    getCodeTxt.setText("获取验证码");
                    getCodeTxt.setTextColor(Color.parseColor("#9c9c9c"));
                    if ( 0 != codeEd.getText().length() ) {
                        codeEd.setText("");
                    }
                }
            }
        });

        codeEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String txt = codeEd.getText().toString();
                if ( txt.length() > 6 ) {
                    codeEd.setText( txt.substring( 0, 6) );
                }
                // Exactly 6 characters enables confirm and any other length disables it; the
                // isEnabled checks rebuild the background only when the state actually flips.
                if ( 6 == codeEd.getText().length() ) {
                    if ( !defineBtn.isEnabled() ) {
                        defineBtn.setEnabled( true );
                        drawable.setCornerRadius( 7 );
                        drawable.setStroke(1 , Color.parseColor("#59ab7d"));
                        drawable.setColor( Color.parseColor("#14cd6f") );
                        defineBtn.setBackground( drawable );
                    }
                }else {
                    if ( defineBtn.isEnabled() ) {
                        defineBtn.setEnabled( false );
                        drawable.setCornerRadius(7);
                        drawable.setStroke(1 , Color.parseColor("#bbbbbb"));
                        drawable.setColor( Color.parseColor("#bbbbbb") );
                        defineBtn.setBackground( drawable );
                    }
                }
            }
        });
    }

    /**
     * Start state: nothing can be used until a full number is typed, and the code field stays
     * disabled until a 20001 reply reports that a code was sent.
     */
    private void initViews() {
        getCodeTxt.setTextColor(Color.parseColor("#9c9c9c"));
        getCodeTxt.setEnabled(false);
        codeEd.setEnabled(false);
        defineBtn.setEnabled(false);
        drawable.setCornerRadius(7);
        drawable.setStroke(1 , Color.parseColor("#bbbbbb"));
        drawable.setColor( Color.parseColor("#bbbbbb") );
        defineBtn.setBackground( drawable );
        telEd.setFilters( limitWrite( 11 ) );
        codeEd.setFilters( limitWrite( 6 ) );

    }


    @Event(R.id.getCodeTxt)
    private void getCodeTxtEvent( View v ) {

        closeInput();
        // Clears and locks the code entry so a code from an earlier request cannot be submitted;
        // only a successful 20001 reply unlocks it again.
        codeEd.setText("");
        defineBtn.setEnabled(false);
        codeEd.setHint("");
        codeEd.setEnabled(false);
        // The countdown has to be running while replies are awaited, because both reply callbacks
        // discard results while timeout is 0.
        startTimer ( getCodeTxt );
        getCheckCodeFromServer();
    }

    private void getCheckCodeFromServer () {
        // The local record decides the path: when it is missing the number is registered first,
        // and when it exists the code is requested directly.
        RegistInfo info = DbManage.db.getLocalUserRegInfo( telEd.getText().toString() );
        if ( null == info ) {
            getRemoteUserRegInfo ();
            return;
        }
        getCheckCode();
    }

    @Event(R.id.protocolEventTxt)
    private void protocolEvent ( View v ) {
        Intent intent = new Intent ( this , ProtocolActivity.class);
        startActivity(intent);
    }

    private void getRemoteUserRegInfo() {
        String prePutinNumber = telEd.getText().toString();
        // Falls back to a fixed province-and-city string when location data has no value.
        String districtCodeStr = !TextUtils.isEmpty(MapHandle.locationData.getProvinceCity()) ? MapHandle.locationData.getProvinceCity() : "西藏自治区拉萨市";
        String data = "{\"at\":10003, \"ui\":\"" + prePutinNumber + "\", \"gps\":\"" + districtCodeStr + "\"}";
        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(data, 10003, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject json) {
                // Drops the reply when the countdown was cancelled or finished in the meantime.
                if ( timeout <= 0 ) {
                    return;
                }
                Integer code = json.getInteger("code");
                // On failure the get-code button is restored at once instead of after the
                // countdown ends.
                if ( code != 0 ) {

                    cancleTimer ( getCodeTxt );
                    getCodeTxt.setEnabled(true);
                    getCodeTxt.setText("获取验证码");
                    getCodeTxt.setTextColor( Color.parseColor("#11cd6e") );
                    showMessage(0 , "获取失败");
                    return;
                }
                if ( !telEd.getText().toString().equals(prePutinNumber) ) {
                    return;
                }
                // getCheckCode reads the local record again and returns without sending anything
                // if none is found.
                getCheckCode ();
            }

            @Override
            public void uploadResults(int n) {

            }
        });
    }

    private void getCheckCode() {
        DbManage.db.cleanCachData();
        String prePutinNumber = telEd.getText().toString();
        RegistInfo info = DbManage.db.getLocalUserRegInfo( prePutinNumber );
        if ( info == null ) {
            return;
        }
        String data = "{\"at\":20001, \"ui\":\"" + telEd.getText().toString() + "\", \"dbnum\":\"" + info.getDbnum() + "\"}";
        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(data, 20001, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject json) {
                if ( timeout <= 0 ) {
                    return;
                }
                JSONObject obj = json.getJSONObject("resultObj");
                Integer code = json.getInteger("code");
                // Success needs both code 0 and resultObj.at equal to 20002, plus an unchanged
                // number; any other outcome falls through to the failure handling below.
                if ( code == 0 ) {
                    Integer at = obj.getInteger("at");
                    if ( 20002 == at ) {
                        if ( !telEd.getText().toString().equals(prePutinNumber) ) {
                            return;
                        }
                        codeEd.setEnabled(true);
                        codeEd.setHint( getString( R.string.login_code_hit ));
                        return;
                    }
                }

                cancleTimer ( getCodeTxt );
                getCodeTxt.setEnabled(true);
                getCodeTxt.setTextColor(Color.parseColor("#11cd6e"));
                getCodeTxt.setText("获取验证码");
                showMessage(0 , "获取失败");
            }

            @Override
            public void uploadResults(int n) {

            }
        });
    }

    @Event(R.id.defineBtn)
    private void defineBtnEvent (View v) {

        closeInput();

        // The dialog is shown first and dismissed on both exits: here when no local record exists,
        // or in the reply callback.
        progressDialog.show();
        RegistInfo info = DbManage.db.getLocalUserRegInfo( telEd.getText().toString() );
        if ( info == null ) {
            if ( progressDialog.isShowing() ) {
                progressDialog.dismiss();
            }
            showMessage(0 , "登陆失败");
            return;
        }
        // ut is fixed at 0, and ccode carries the typed code, which the enabled button guarantees
        // is 6 characters long.
        String data = "{\"at\":30001, \"ui\":\"" + telEd.getText().toString() + "\", \"dbnum\":\"" + info.getDbnum() + "\", \"ut\":0, \"ccode\":\"" + codeEd.getText().toString() + "\"}";
        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(data, 30001, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject json) {
                if ( progressDialog.isShowing() ) {
                    progressDialog.dismiss();
                }
                userModel.dealLoginInData ( LoginActivity.this , json);
            }

            @Override
            public void uploadResults(int n) {

            }
        });
    }

    /**
     * Created once and then reused. timeout counts ticks since the countdown started and is reset
     * to 0 by cancel and finish, which the reply callbacks rely on.
     */
    private CountDownTimer countDownTimer;
    private int timeout = 0;
    public void startTimer(final TextView textView) {
        textView.setEnabled(false);
        textView.setTextColor(Color.parseColor("#9c9c9c"));
        // A later request restarts the existing timer from the full 60 seconds instead of creating
        // a second one.
        if (countDownTimer != null) {
            countDownTimer.start();
            return;
        }
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timeout += 1;
                // Shows whole seconds left; for example, 45300 ms remaining displays as 45s.
                textView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Finishing resets timeout, so a reply that arrives after 60 seconds is ignored,
                // and it reopens the button for a new request.
                timeout = 0;
                textView.setEnabled(true);
                textView.setTextColor(Color.parseColor("#11cd6e"));
                textView.setText("获取验证码");
            }
        }.start();
    }

    /**
     * Stops the countdown but leaves the button alone; callers restore its text, color and enabled
     * state themselves.
     */
    public void cancleTimer (TextView txt) {
        if ( null != countDownTimer ) {
            countDownTimer.cancel ();
            timeout = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( null != drawable ) {
            drawable.clearColorFilter();
            drawable = null;
        }

        // Cancelling here keeps onTick and onFinish from touching views after the activity is
        // destroyed.
        if ( null != countDownTimer ) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
