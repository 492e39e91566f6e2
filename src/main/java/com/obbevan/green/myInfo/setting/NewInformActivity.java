/*
 * Shows four notification switches bound to flags on the shared BZhyInfo.hyInfo object and saves
 * those flags when the screen is destroyed. initViews starts each switch off with the s_false text
 * style and attaches a listener that writes 1 or 0 into its flag and swaps the style.
 * setSelectData then checks the switches whose flags are 1. Because the listeners are attached
 * first, those setChecked(true) calls fire them and rewrite the same value 1. onDestroy joins the
 * four flags into a comma-separated string and passes it to DbManage.db.saveRcvmsgs.
 */
package com.obbevan.green.myInfo.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;

/**
 * 新消息通知
 *
 */
public class NewInformActivity extends BaseActivity {

    private TextView titleTxt,userInfo;
    private LinearLayout backLay;

    /**
     * In order these drive bIfWelareFree, bIfWelareMoneys, bIfAdvMsg and bIfSms.
     */
    private Switch aSwitch,aSwitch2,aSwitch3,aSwitch4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_inform);
        initViews();
        setSelectData();
    }


    private void initViews(){
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        userInfo = (TextView) findViewById(R.id.userInfo);
        backLay = (LinearLayout) findViewById(R.id.backLay);

        titleTxt.setText("新消息通知");
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        backLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });

        aSwitch = (Switch) findViewById(R.id.switchLay);
        // Set before the listener exists, so this reset cannot write 0 into the stored flag;
        // setSelectData restores the real state afterwards.
        aSwitch.setChecked(false);
        aSwitch.setSwitchTextAppearance(this,R.style.s_false);
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked writes 1 and the s_true style, unchecked writes 0 and s_false, so the
                // flag and the text style always change together.
                if(isChecked) {
                    BZhyInfo.hyInfo.bIfWelareFree = 1;
                    aSwitch.setSwitchTextAppearance(NewInformActivity.this,R.style.s_true);
                }else {
                    BZhyInfo.hyInfo.bIfWelareFree = 0;
                    aSwitch.setSwitchTextAppearance(NewInformActivity.this,R.style.s_false);
                }
            }
        });

        aSwitch2 = (Switch) findViewById(R.id.switch2Lay);
        aSwitch2.setChecked(false);
        aSwitch2.setSwitchTextAppearance(this,R.style.s_false);
        aSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    BZhyInfo.hyInfo.bIfWelareMoneys = 1;
                    aSwitch2.setSwitchTextAppearance(NewInformActivity.this,R.style.s_true);
                }else {
                    BZhyInfo.hyInfo.bIfWelareMoneys = 0;
                    aSwitch2.setSwitchTextAppearance(NewInformActivity.this,R.style.s_false);
                }
            }
        });


        aSwitch3 = (Switch) findViewById(R.id.switch3Lay);
        aSwitch3.setChecked(false);
        aSwitch3.setSwitchTextAppearance(this,R.style.s_false);
        aSwitch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    BZhyInfo.hyInfo.bIfAdvMsg = 1;
                    aSwitch3.setSwitchTextAppearance(NewInformActivity.this,R.style.s_true);
                }else {
                    BZhyInfo.hyInfo.bIfAdvMsg = 0;
                    aSwitch3.setSwitchTextAppearance(NewInformActivity.this,R.style.s_false);
                }
            }
        });

        aSwitch4 = (Switch) findViewById(R.id.switch4Lay);
        aSwitch4.setChecked(false);
        aSwitch4.setSwitchTextAppearance(this,R.style.s_false);
        aSwitch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    BZhyInfo.hyInfo.bIfSms = 1;
                    aSwitch4.setSwitchTextAppearance(NewInformActivity.this,R.style.s_true);
                }else {
                    BZhyInfo.hyInfo.bIfSms = 0;
                    aSwitch4.setSwitchTextAppearance(NewInformActivity.this,R.style.s_false);
                }
            }
        });
    }


    private void setSelectData(){
        // Only the value 1 turns a switch on. Any other value leaves it off, and the flag keeps
        // that value until the user toggles the switch. Example: bIfAdvMsg = 1 checks aSwitch3,
        // whose listener writes 1 back and applies s_true.
        if(1 == BZhyInfo.hyInfo.bIfWelareFree) {
            aSwitch.setChecked(true);
            aSwitch.setSwitchTextAppearance(NewInformActivity.this,R.style.s_true);
        }

        if(1 == BZhyInfo.hyInfo.bIfWelareMoneys) {
            aSwitch2.setChecked(true);
            aSwitch2.setSwitchTextAppearance(NewInformActivity.this,R.style.s_true);
        }

        if(1 == BZhyInfo.hyInfo.bIfAdvMsg) {
            aSwitch3.setChecked(true);
            aSwitch3.setSwitchTextAppearance(NewInformActivity.this,R.style.s_true);
        }

        if(1 == BZhyInfo.hyInfo.bIfSms) {
            aSwitch4.setChecked(true);
            aSwitch4.setSwitchTextAppearance(NewInformActivity.this,R.style.s_true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Example: flags 1, 0, 1, 1 are saved as "1,0,1,1", in the same order as the switches.
        // This runs whenever the activity is destroyed, including after the back row calls finish.
        String info = BZhyInfo.hyInfo.bIfWelareFree+","+BZhyInfo.hyInfo.bIfWelareMoneys+","+
                BZhyInfo.hyInfo.bIfAdvMsg+","+BZhyInfo.hyInfo.bIfSms;
        DbManage.db.saveRcvmsgs(info);
    }
}
