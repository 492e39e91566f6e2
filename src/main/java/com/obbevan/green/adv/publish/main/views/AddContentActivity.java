/*
 * Text editor screen whose content is handed back to the caller as an activity result. onCreate
 * fills the title bar, optionally preloads text from the content extra, caps input at 500
 * characters and keeps a remaining-count label updated from a TextWatcher. Confirm returns result
 * code 5 with content and isEdit extras when the text is non-empty.
 */
package com.obbevan.green.adv.publish.main.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加内容
 */
@ContentView(R.layout.activity_add_content)
public class AddContentActivity extends BaseActivity {

    @ViewInject(value = R.id.contentLay)
    private EditText contentLay ;

    @ViewInject(value = R.id.remindTxt)
    private TextView remindTxt ;

    @ViewInject(value = R.id.rightLay)
    private TextView rightLay;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    /**
     * Returned as the isEdit extra; it stays "0" unless a state extra arrives together with a
     * content extra.
     */
    private String state="0";
    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    private int contentSize =0 ;
    private int totalSize = 500 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        rightLay.setText("确定");
        rightLay.setVisibility(View.VISIBLE);
        title.setText("添加内容");
        if(contentSize!=0){
            totalSize= contentSize;
        }

        if(getIntent()!=null && getIntent().getStringExtra("content")!=null){
            if(getIntent().getStringExtra("state")!=null){
                state =getIntent().getStringExtra("state");
                totalSize =500;
            }
            contentLay.setText(getIntent().getStringExtra("content"));
            contentSize = contentLay.getText().length();
        }

        // Remaining count after the preload: 120 preloaded characters show 剩余字数：380, and no
        // preload shows 500.
        remindTxt.setText("剩余字数："+String.valueOf(500-contentSize));
        // The length filter rejects input past 500 characters, so the count label never goes
        // negative.
        contentLay.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(500)
        });
        contentLay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()<=500){
                    contentSize = editable.length() ;
                    // Recomputed on every edit from the current length; typing up to 137
                    // characters shows 363.
                    remindTxt.setText("剩余字数："+String.valueOf(totalSize-contentSize));
                }

            }
        });
    }


    @Event(value = {R.id.rightLay})
    private void rightLayEvent(View view) {
        // Empty text only shows a toast and keeps the screen open, so the caller never receives an
        // empty content extra.
        if(contentLay.getText().length()>0){
            Intent intent = new Intent(this, PublishActivity.class);
            intent.putExtra("content",contentLay.getText().toString());
            intent.putExtra("isEdit",state);
            setResult(5,intent);
            finish();
        }else{
            ToastUtil.showToast(this,"请输入内容！");
        }

    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED with no data.
     */
    @Event(2131296850)
    private void backEvent(View view) {
        finish();
    }

}
