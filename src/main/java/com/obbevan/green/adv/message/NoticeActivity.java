/*
 * Shows the detail screen for the ad held in the static AdvFragment.advInfo JSON object, with its
 * value and its like and collect state. The like and collect buttons flip a 0/1 flag, move the
 * matching counter by one and write both back into that shared object, so any other code reading
 * advInfo sees the change. Each like-on or collect toggle also posts an operation request with
 * code 90001. A collect response then chains a second request with code 10011. Share builds WeChat
 * share parameters from advInfo and opens BZShareDialog. advInfo is read in initViews, so it has
 * to hold an ad before this activity is created.
 */
package com.obbevan.green.adv.message;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.main.views.AdvFragment;
import com.obbevan.green.adv.model.BZShareDialog;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.params.AdvOperateParams;
import com.obbevan.green.wxapi.WxShareParams;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils annotations name the layout, and the view ids that the fields below are bound to.
 */
@ContentView(R.layout.activity_adv_notice)
public class NoticeActivity extends BaseActivity {
    @ViewInject(R.id.closeTxt)
    private TextView closeTxt;
    @ViewInject(R.id.moneysTxt)
    private TextView moneysTxt;
    @ViewInject(R.id.goodsLay)
    private ImageView goodsLay;
    @ViewInject(R.id.attenceLay)
    private ImageView attenceLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are filled from advInfo first, then the click handlers are attached; both read and
        // write AdvFragment.advInfo.
        initViews();
        initClicks();
    }

    /**
     * @Name ： initViews
     * @Content : 初始化控件
     */
    private void initViews() {
        closeTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        // fastjson getString gives null for a missing key, so an absent "value" shows as "￥null".
        moneysTxt.setText("￥" + AdvFragment.advInfo.getString("value"));
        // getIntValue gives 0 for a missing key, so only an explicit 1 switches to the "on" icon;
        // otherwise the layout's default image stays.
        if (1 == AdvFragment.advInfo.getIntValue("bIfOkMap")) {
            goodsLay.setImageDrawable(getResources().getDrawable(R.drawable.ic_adv_list_good_on));
        }

        if (1 == AdvFragment.advInfo.getIntValue("bIfClickCollectionMap")) {
            attenceLay.setImageDrawable(getResources().getDrawable(R.drawable.ic_adv_list_collect_on));
        }
    }

    /**
     * @Name ： initClicks
     * @Content : 初始化点击事件
     */
    private void initClicks() {
        findViewById(R.id.closeTxt).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                finish();
            }
        });

        findViewById(R.id.goodsLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                // Toggle example: bIfOkMap 0 and ok_nums 5 become 1 and 6; a second click gives 0
                // and 5 again.
                int bIfOkMap = AdvFragment.advInfo.getIntValue("bIfOkMap");
                int ok_nums = AdvFragment.advInfo.getIntValue("ok_nums");

                bIfOkMap = bIfOkMap == 0 ? 1 : 0;
                ok_nums = 1 == bIfOkMap ? ok_nums + 1 : ok_nums - 1;

                // Written back into the shared object rather than kept locally, so the new flag
                // and count outlive this screen.
                AdvFragment.advInfo.put("ok_nums", ok_nums);
                AdvFragment.advInfo.put("bIfOkMap", bIfOkMap);
                goodsLay.setImageDrawable(1 == bIfOkMap ?
                        getResources().getDrawable(R.drawable.ic_adv_list_good_on) :
                        getResources().getDrawable(R.drawable.ic_adv_list_good));

                // Only switching the like on is reported to the server, with type 0; unliking
                // changes local state only.
                if (1 == bIfOkMap) {
                    operatorHandle(90001, 0, 0);
                }
            }
        });

        findViewById(R.id.attenceLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                int bIfClickCollectionMap = AdvFragment.advInfo.getIntValue("bIfClickCollectionMap");
                int collection_nums = AdvFragment.advInfo.getIntValue("collection_nums");

                // Same toggle as the like button, e.g. flag 1 with 3 collections becomes flag 0
                // with 2.
                bIfClickCollectionMap = bIfClickCollectionMap == 0 ? 1 : 0;
                collection_nums = 1 == bIfClickCollectionMap ? collection_nums + 1 : collection_nums - 1;

                AdvFragment.advInfo.put("collection_nums", collection_nums);
                AdvFragment.advInfo.put("bIfClickCollectionMap", bIfClickCollectionMap);
                attenceLay.setImageDrawable(1 == bIfClickCollectionMap ?
                        getResources().getDrawable(R.drawable.ic_adv_list_collect_on) :
                        getResources().getDrawable(R.drawable.ic_adv_list_collect));

                // Unlike the like button, this is sent in both directions with type 2, and its
                // response triggers collectHandle.
                operatorHandle(90001, 2, 0);
            }
        });

        findViewById(R.id.shareLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                WxShareParams wxShareParams = new WxShareParams();
                wxShareParams.setTitle(AdvFragment.advInfo.getString("title"));

                String imgUrls = null;
                // brief is read as a comma-separated list and item 1 is used, so it needs at least
                // two items. With fewer items no image url is set. Example:
                // brief "a.jpg,b.jpg" gives httpUrl + "b.jpg".
                if (null != AdvFragment.advInfo.getString("brief") && 0 != AdvFragment.advInfo.getString("brief").length()) {
                    String[] briefs = AdvFragment.advInfo.getString("brief").split(",");
                    if (briefs.length > 1) {
                        imgUrls = AdvFragment.advInfo.getString("httpUrl") + briefs[1];
                    }
                }
                wxShareParams.setImgUrl(imgUrls);

                // The shared page is httpUrl plus "0.html", e.g. httpUrl "h/ad/" gives
                // "h/ad/0.html".
                String urls = AdvFragment.advInfo.getString("httpUrl") + "0.html";
                wxShareParams.setWebUrl(urls);

                // The dialog also gets the ad id, the publisher's db number and putin_ad, besides
                // the share params.
                new BZShareDialog(NoticeActivity.this, 0, 0, AdvFragment.advInfo.getString("advid"),
                        AdvFragment.advInfo.getIntValue("publish_dbnum"),
                        AdvFragment.advInfo.getString("putin_ad")).show(wxShareParams);
            }
        });
    }

    /**
     * @Name ： operatorHandle
     * @Content : 操作处理
     */
    private void operatorHandle(int at, int types, int oper) {
        //基础信息准备
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        if (null == registInfo) {
            DbManage.db.exitApp();
        }

        // The body carries the action code, ad id, operation type and ap value. It adds the user's
        // id, gps and db number from the local registration and the user name from BZhyInfo.
        AdvOperateParams params = new AdvOperateParams();
        params.setAt(at);
        params.setAid(AdvFragment.advInfo.getString("advid"));
        params.setType(types);
        params.setAp(oper);
        params.setHandle_ui(registInfo.getUserid());
        params.setHandle_ad(registInfo.getGps());
        params.setHandle_dbnum(registInfo.getDbnum());
        params.setHandle_name(BZhyInfo.hyInfo.getUserInfo().getUser_name());
        params.setPublish_dbnum(AdvFragment.advInfo.getIntValue("publish_dbnum"));

        // Posted with code 90001, using the ad's putin_ad. Only a type 2 (collect) response starts
        // collectHandle, so the 10011 request follows only after this one answers; other types
        // ignore the response.
        new BZHttpHandle().sendData(JSON.toJSONString(params), 90001, AdvFragment.advInfo.getString("putin_ad"), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                if (2 == types) {
                    collectHandle();
                } else {
                    return;
                }
            }

            @Override
            public void uploadResults(int returnCode) {

            }
        });
    }

    /**
     * Builds the 10011 body. Ad fields (id, publisher id, address, db number, putin_ad, title,
     * brief, tag, ct) come from advInfo, and the collector's id, db number and gps come from the
     * local registration.
     */
    private String getParams_2() {
        //基础信息准备
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        if (null == registInfo) {
            DbManage.db.exitApp();
        }

        Map map = new HashMap<>();
        map.put("at", 10011);
        map.put("advid", AdvFragment.advInfo.getString("advid"));
        map.put("publish_ui", AdvFragment.advInfo.getString("publish_ui"));
        map.put("publish_ad", AdvFragment.advInfo.getString("publish_ad"));
        map.put("publish_dbnum", AdvFragment.advInfo.getIntValue("publish_dbnum"));
        map.put("putin_ad", AdvFragment.advInfo.getString("putin_ad"));
        map.put("title", AdvFragment.advInfo.getString("title"));
        map.put("brief", AdvFragment.advInfo.getString("brief"));
        map.put("tag", AdvFragment.advInfo.getString("tag"));
        map.put("ct", AdvFragment.advInfo.getString("ct"));
        map.put("collection_ui", registInfo.getUserid());
        map.put("collection_dbnum", registInfo.getDbnum());
        map.put("collection_ad", registInfo.getGps());

        return JSON.toJSONString(map);
    }

    /**
     * Sent with null where operatorHandle passes putin_ad, and its response is ignored; it runs
     * for both collecting and uncollecting, since the collect button reports both.
     */
    private void collectHandle() {
        new BZHttpHandle().sendData(getParams_2(), 10011, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
            }

            @Override
            public void uploadResults(int returnCode) {

            }
        });
    }
}
