/*
 * Central profile screen: shows the user's name and avatar and opens the icon, name, address and
 * message screens with request codes 7, 10, 9 and 8. Results returned by those screens are not
 * read. Instead, onResume runs after creation and again whenever a child screen closes; it reloads
 * the avatar from the server and re-reads the name and edit flag from the shared BZhyInfo.hyInfo
 * record.
 */
package com.obbevan.green.myInfo.info.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.RequestUrls;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    @ViewInject(R.id.titleTxt)
    public TextView         title;
    @ViewInject(R.id.userInfo)
    public TextView         userInfo;
    @ViewInject(R.id.ciracleTxt)
    private TextView        ciracleTxt;
    @ViewInject(R.id.userIcon)
    private RoundedImageView userIcon;
    @ViewInject(R.id.userName)
    private TextView        userName;
    @ViewInject(R.id.userMsgLay)
    private RelativeLayout  userMsgLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initClicks();
    }

    private void initViews() {
        title.setText("个人信息");
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        ciracleTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        // onResume sets the name again right after this, so the value shown always reflects the
        // latest cached record.
        userName.setText(BZhyInfo.hyInfo.getUserInfo().getUser_name());
    }

    private void initClicks() {
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });
        findViewById(R.id.userIconLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserIconActivity.class);
                // Code 7 matches the result code UserIconActivity sets when its back button is
                // pressed.
                startActivityForResult(intent, 7);
            }
        });
        findViewById(R.id.userNameLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(UserInfoActivity.this, SetUserNameActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        findViewById(R.id.userAddrLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(UserInfoActivity.this, SetUserAdrActivity.class);
                // Code 9 matches the result code SetUserAdrActivity sets after a successful save.
                startActivityForResult(intent, 9);
            }
        });
        userMsgLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserMessageActivity.class);
                startActivityForResult(intent, 8);
            }
        });
    }

    public void setUserIcon() {
        // NO_CACHE makes each call fetch the image again rather than reuse Picasso's memory copy,
        // so a new avatar appears after returning from UserIconActivity.
        Picasso.with(UserInfoActivity.this).load(RequestUrls.getMyHeadImageUrl()).error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).memoryPolicy(MemoryPolicy.NO_CACHE).into(userIcon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is not loaded in onCreate because onResume always follows it, and this load
        // covers both first display and returns from child screens.
        setUserIcon();
        userName.setText(BZhyInfo.hyInfo.getUserInfo().getUser_name());
        // The label is hidden when judgeUserInfoIfEdit() returns true and shown otherwise.
        ciracleTxt.setVisibility(BZhyInfo.hyInfo.judgeUserInfoIfEdit() ? View.GONE : View.VISIBLE);
    }

    // 页面销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
