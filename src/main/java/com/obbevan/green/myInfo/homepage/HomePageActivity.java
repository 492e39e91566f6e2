/*
 * Shows another user's profile and lets the local user follow or unfollow that user, shield or
 * unshield them, and leave them a message. Intent extras supply the viewed user's id, user_ad and
 * user_dbnum, plus btype, which picks the two button labels and the request each button sends.
 * btype is read once and is not changed afterwards. The profile loads through request 10029 half a
 * second after creation. Each action is one request or a chain of two sent through BZHttpHandle,
 * with the local user's ids read from DbManage. All actions share one progressDialog: the step
 * that starts an action shows it, and a callback that ends the action dismisses it, while
 * successful changes set static isDel flags on MyAttenceActivity or MyShieldActivity.
 */
package com.obbevan.green.myInfo.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.model.BZLeaveMessageDialog;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.myInfo.attence.views.MyAttenceActivity;
import com.obbevan.green.myInfo.shield.views.MyShieldActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.params.AttenceParams;
import com.obbevan.green.other.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The fields below are filled by xUtils view injection from this layout, and the Event methods are
 * bound to clicks on the given ids. initViews and initDatas use the fields without null checks, so
 * injection has to be done by the time they run.
 */
@ContentView(R.layout.activity_home_page)
public class HomePageActivity extends BaseActivity {

    @ViewInject(R.id.titleTxt)
    public TextView title;

    @ViewInject(R.id.attenceTxt)
    private TextView attenceTxt;

    @ViewInject(R.id.closeTxt)
    private TextView closeTxt;

    @ViewInject(R.id.userIcon)
    private RoundedImageView userIcon;

    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @ViewInject(R.id.userName)
    private TextView userName;

    @ViewInject(R.id.userAddr)
    private TextView userAddr;

    @ViewInject(R.id.myFans)
    private TextView myFans;

    /**
     * Id of the viewed user, from the user_id extra. Depending on the request it is sent as
     * user_id, follow_id or shield_id.
     */
    private String userId;

    /**
     * user_ad extra of the viewed user. It is used for the head image URL and as a payload field.
     * It is also the third sendData argument whenever the payload's user_id is the viewed user;
     * requests whose user_id is the local user pass null there.
     */
    private String user_ad;

    /**
     * user_dbnum extra of the viewed user, 0 when absent; it is always sent next to userId.
     */
    private int user_dbnum;

    // btype=1:关注/屏蔽；btype=2:取消关注/屏蔽；btype=3:关注/取消屏蔽
    private int btype = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before initDatas, and initDatas also starts the profile load.
        super.onCreate(savedInstanceState);
        initViews();
        initDatas();
    }

    private void initViews() {
        title.setText("个人主页");
        // Only userInfo gets the application-wide typeface; the other text views keep the font
        // from the layout.
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
    }

    private void initDatas() {
        // With no intent the buttons keep their layout text and neither the profile nor the head
        // image is loaded.
        if (getIntent() == null) {
            return;
        }
        // A missing int extra reads as 0, which falls into the default branch below; a missing
        // string extra reads as null.
        btype = getIntent().getIntExtra("btype", 0);
        userId = getIntent().getStringExtra("user_id");
        user_ad = getIntent().getStringExtra("user_ad");
        user_dbnum = getIntent().getIntExtra("user_dbnum", 0);

        // The labels only mirror btype, and the click handlers branch on btype again themselves.
        // btype 2 turns the left button into unfollow, btype 3 turns the right one into unshield,
        // and 0 or any unknown value looks the same as case 1.
        switch (btype) {
            case 1:
                attenceTxt.setText("关注");
                closeTxt.setText("屏蔽");
                break;
            case 2:
                attenceTxt.setText("取消关注");
                closeTxt.setText("屏蔽");
                break;
            case 3:
                attenceTxt.setText("关注");
                closeTxt.setText("取消屏蔽");
                break;
            default:
                attenceTxt.setText("关注");
                closeTxt.setText("屏蔽");
                break;
        }

        // Needs user_ad and userId, so it runs only after the extras are read.
        setUserIcon();

        // Shown before the delay so the wait is covered; the 10029 callback dismisses it whatever
        // code comes back.
        progressDialog.show();
        // 延时执行数据加载
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is created on the thread running onCreate, so dataHandler is started
                // from that thread 500 ms later.
                dataHandler();
            }
        }, 500);

    }

    /**
     * 动态添加网络获取的头像
     */
    private void setUserIcon() {
        // The head image address is built from the viewed user's user_ad and id. default_icon
        // shows while loading and also replaces an image that fails to load.
        String userIconUrl = RequestUrls.getOtherHeadImageUrl(user_ad, userId);
        RequestOptions options = new RequestOptions();
        options.fitCenter();
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);

        // thumbnail(1.0f) asks Glide for a thumbnail at full size, so the preview and the final
        // image are the same size.
        Glide.with(this).load(userIconUrl).apply(options).thumbnail(1.0f).into(userIcon);

    }

    @Event(R.id.backTxt)
    private void backEvent(View v) {
        this.finish();
    }

    @Event(R.id.closeTxt)
    private void closeTxtEvent(View v) {
        // btype 3 means the page was opened for a shielded user, so this button removes the
        // shield; every other btype adds one.
        if (3 == btype) {
            cancleCloseHandler();
            return;
        }
        addCloseHandler();
    }

    @Event(R.id.attenceTxt)
    private void attenceTxtEvent(View v) {
        // btype 2 means the user is already followed, so the unfollow chain 10019 then 10033 runs;
        // any other btype runs the follow chain 10017 then 10031.
        if (2 == btype) {
            cancelFansHandler(false);
            return;
        }
        addFansHandler();
    }

    @Event(R.id.messageTxt)
    private void messageTxtEvent(View v) {
        // A page opened with btype 3 opens no message dialog.
        if (3 == btype) {
            return;
        }
        new BZLeaveMessageDialog(this, new BZLeaveMessageDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(boolean dialogVisibility, String leaveMsg) {
                // Only a confirm with dialogVisibility true stores the text and sends it.
                // addLeaveMessage reads the message field rather than a parameter, so the field
                // must be set first.
                if (dialogVisibility) {
                    message = leaveMsg;
                    addLeaveMessage();
                }
            }
        }).show();
    }

    private void dataHandler() {
        // 获取用户资料
        Map<String, Object> params = new HashMap<>();
        // The action code goes both into the payload as at and into the second sendData argument,
        // and every request in this class pairs them the same way.
        params.put("at", 10029);
        params.put("user_id", userId);
        params.put("user_dbnum", user_dbnum);
        String json = JSON.toJSONString(params);
        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(json, 10029, user_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jo) {
                // The dialog is dismissed before the code check. A failed load therefore leaves
                // the views with their layout text and shows no error.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                int code = jo.getIntValue("code");
                if (code != 0) {
                    return;
                }

                // All three values come from resultObj; user_fansnums is formatted through
                // getFansNums.
                userName.setText(jo.getJSONObject("resultObj").getString("user_name"));
                userAddr.setText("地址: " + jo.getJSONObject("resultObj").getString("user_curaddress"));
                myFans.setText("粉丝: " + getFansNums(jo.getJSONObject("resultObj").getIntValue("user_fansnums")));
            }

            @Override
            public void uploadResults(int percent) {

            }
        });
    }

    /**
     * 格式化粉丝数，一万及以上以“万”为单位显示
     */
    private String getFansNums(int num) {
        // Zero and negative counts both show as 0.
        if (num <= 0) {
            return "0";
        }

        if (num < 10000) {
            return num + "";
        }

        // For example, 20000 gives 2万. 25000 gives 2+万, because integer division drops the
        // remainder 5000, while 9999 was already returned above as 9999.
        if (0 == (num % 10000)) {
            return String.format("%d万", num / 10000);
        }

        return String.format("%d+万", num / 10000);
    }

    /**
     * 关注指定用户的请求
     */
    private void addAttenceHandler() {
        // Second step of the follow chain, called only from the 10017 callback. The local user is
        // the follower and the viewed user goes into the follow fields. follow_name is whatever
        // userName shows, which is the layout text if the profile has not loaded yet.
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);

        AttenceParams params = new AttenceParams();
        params.setAt(10031);
        params.setUser_id(registInfo.getUserid());
        params.setUser_dbnum(registInfo.getDbnum());
        params.setUser_ad(registInfo.getGps());
        params.setFollow_id(userId);
        params.setFollow_dbnum(user_dbnum);
        params.setFollow_ad(user_ad);
        params.setFollow_name(userName.getText().toString());

        String json = JSON.toJSONString(params);

        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(json, 10031, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jo) {
                // Ends the follow chain, so the dialog shown in addFansHandler is closed here on
                // success and failure alike.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showToast(HomePageActivity.this, 0 == jo.getIntValue("code") ? "关注成功！" : "关注失败！");

                if (0 != jo.getIntValue("code")) {
                    return;
                }

                // 取消屏蔽
                if (3 == btype) {
                    // Only for a page opened with btype 3 does a successful follow set the shield
                    // list's isDel flag.
                    MyShieldActivity.isDel = true;
                }
            }

            @Override
            public void uploadResults(int percent) {

            }
        });
    }

    /**
     * 取消关注指定用户的请求
     */
    private void cancelAttenceHandler() {
        // Second step of the unfollow chain, reached only when 10019 in cancelFansHandler(false)
        // returned code 0.
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        Map<String, Object> params = new HashMap<>();
        params.put("at", 10033);
        params.put("user_id", registInfo.getUserid());
        params.put("user_dbnum", registInfo.getDbnum());
        params.put("follow_id", userId);
        String json = JSON.toJSONString(params);

        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(json, 10033, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jo) {

                // Ends the unfollow chain and closes the dialog that cancelFansHandler showed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Only on success does the local follow count in BZhyInfo.hyInfo go down and the
                // follow list's isDel flag get set; the toast below reports either outcome.
                if (0 == jo.getIntValue("code")) {
                    BZhyInfo.hyInfo.iFollowNums--;// 已关注数减1
                    MyAttenceActivity.isDel = true;
                }

                ToastUtil.showToast(HomePageActivity.this, 0 == jo.getIntValue("code") ? "取消成功！" : "取消失败！");
            }

            @Override
            public void uploadResults(int percent) {

            }
        });
    }

    /**
     * 添加为对方粉丝，成功后再关注
     */
    private void addFansHandler() {
        // The dialog stays open across both requests of the chain.
        progressDialog.show();
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);

        Map<String, Object> params = new HashMap<>();
        params.put("at", 10017);
        params.put("user_id", userId);
        params.put("user_dbnum", user_dbnum);
        params.put("user_ad", user_ad);
        params.put("fans_id", registInfo.getUserid());// 粉丝id
        params.put("fans_dbnum", registInfo.getDbnum());
        params.put("fans_ad", registInfo.getGps());

        // fans_name is the local user's name from BZhyInfo.hyInfo, not from registInfo.
        String fans = BZhyInfo.hyInfo.getUserInfo().getUser_name();

        params.put("fans_name", fans);
        String json = JSON.toJSONString(params);

        BZHttpHandle httpHandle = new BZHttpHandle();
        // The follow is two calls in order: 10017 registers the local user as a fan of the target,
        // and only on code 0 does 10031 record the follow. The dialog shown here is closed in the
        // 10031 callback, or here when 10017 fails.
        httpHandle.sendData(json, 10017, user_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jo) {
                // 10017 成功后才执行 10031
                if (0 != jo.getIntValue("code")) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(HomePageActivity.this, "关注失败！");
                    return;
                }
                addAttenceHandler();
            }

            @Override
            public void uploadResults(int percent) {

            }
        });
    }


    /**
     * 从对方粉丝中移除
     */
    private void cancelFansHandler(boolean isShield) {
        // isShield true means the call comes from addCloseHandler, whose dialog is already
        // showing, so it is not shown a second time.
        if (!isShield) {
            progressDialog.show();
        }
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);

        Map<String, Object> params = new HashMap<>();
        params.put("at", 10019);
        params.put("user_id", userId);
        params.put("user_dbnum", user_dbnum);
        params.put("fans_id", registInfo.getUserid());// 粉丝id

        String json = JSON.toJSONString(params);

        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(json, 10019, user_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jo) {
                // A failed removal closes the dialog and shows no toast, in either mode.
                if (0 != jo.getIntValue("code")) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }

                // In shield mode the chain ends here with the shield success toast. Otherwise it
                // goes on to 10033, whose callback closes the dialog.
                if (isShield) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(HomePageActivity.this, "屏蔽成功！");
                    return;
                }

                cancelAttenceHandler();
            }

            @Override
            public void uploadResults(int percent) {

            }
        });
    }

    /**
     * 屏蔽用户
     */
    private void addCloseHandler() {
        // Request 10037 puts the local user in the user fields and the viewed user in the shield
        // fields, with shield_name taken from the userName view.
        progressDialog.show();
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);

        // With no local registration, the app exits through DbManage and the request is not sent.
        if (null == registInfo) {
            DbManage.db.exitApp();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("at", 10037);
        params.put("user_id", registInfo.getUserid());
        params.put("user_dbnum", registInfo.getDbnum());
        params.put("user_ad", registInfo.getGps());
        params.put("shield_id", userId);
        params.put("shield_dbnum", user_dbnum);
        params.put("shield_ad", user_ad);
        params.put("shield_name", userName.getText().toString());

        String json = JSON.toJSONString(params);

        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(json, 10037, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jo) {
                // Code 0 ends the action at once. For btype 2, a followed user, it also sets the
                // follow list's isDel flag.
                if (0 == jo.getIntValue("code")) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (2 == btype) {
                        MyAttenceActivity.isDel = true;
                    }
                    ToastUtil.showToast(HomePageActivity.this, "屏蔽成功！");
                    return;
                }

                // For code -10005 the dialog stays open and cancelFansHandler(true) removes the
                // fan relation. That callback then closes the dialog and shows the shield success
                // toast when 10019 succeeds.
                if (-10005 == jo.getIntValue("code")) {
                    // 移除粉丝关系后再提示屏蔽成功
                    if (2 == btype) {
                        MyAttenceActivity.isDel = true;
                    }
                    cancelFansHandler(true);
                    return;
                }

                // Any other code closes the dialog and shows a toast.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showToast(HomePageActivity.this, "取消失败！");
            }

            @Override
            public void uploadResults(int percent) {

            }
        });
    }

    /**
     * 取消屏蔽用户
     */
    private void cancleCloseHandler() {
        // Request 10039 sends only the local ids and the viewed user's id as shield_id.
        progressDialog.show();
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);

        Map<String, Object> params = new HashMap<>();
        params.put("at", 10039);
        params.put("user_id", registInfo.getUserid());
        params.put("user_dbnum", registInfo.getDbnum());
        params.put("shield_id", userId);

        String json = JSON.toJSONString(params);

        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(json, 10039, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jo) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (0 == jo.getIntValue("code")) {
                    // Success sets the shield list's isDel flag; the toast reports either outcome.
                    MyShieldActivity.isDel = true;
                }

                ToastUtil.showToast(HomePageActivity.this, 0 == jo.getIntValue("code") ? "取消成功！" : "取消失败！");
            }

            @Override
            public void uploadResults(int percent) {

            }
        });
    }

    /**
     * Holds the text from the message dialog. It is empty until the dialog callback sets it, just
     * before addLeaveMessage runs.
     */
    private String message = "";

    /**
     * 添加留言
     */
    private void addLeaveMessage() {
        progressDialog.show();

        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);

        Map<String, Object> params = new HashMap<>();
        // The message is stored under the viewed user's fields, with the local user as sender.
        // leave_name comes from BZhyInfo.hyInfo, not from the profile view.
        params.put("at", 10043);
        params.put("user_id", userId);
        params.put("user_dbnum", user_dbnum);
        params.put("user_ad", user_ad);
        params.put("leave_id", registInfo.getUserid());// 留言id
        params.put("leave_dbnum", registInfo.getDbnum());
        params.put("leave_ad", registInfo.getGps());
        params.put("leave_name", BZhyInfo.hyInfo.getUserInfo().getUser_name());
        params.put("msg_content", message);// 留言内容

        String json = JSON.toJSONString(params);

        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(json, 10043, user_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jo) {
                // Single request, so this callback closes the dialog and reports the result.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showToast(HomePageActivity.this, 0 == jo.getIntValue("code") ? "留言成功！" : "留言失败！");
            }

            @Override
            public void uploadResults(int percent) {

            }
        });
    }
}
