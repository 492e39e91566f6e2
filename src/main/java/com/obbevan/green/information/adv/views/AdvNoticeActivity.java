/*
 * Shows one pushed ad, passed in the launching Intent under "advInfo", and lets the user like it,
 * collect it, share it or close the screen. Each like or collect tap flips a 0/1 flag, moves the
 * matching count by one, swaps the icon, writes both to the local database through DbManage.db and
 * then updates the in-memory ad so the next tap toggles from the new state. Turning a like on, and
 * every collect tap, posts an operation request tagged 90001 through operatorHandle. For collects,
 * that request's results callback chains into collectHandle, which posts a second request tagged
 * 10011. Both request builders read the stored registration info first and call exitApp when it is
 * missing.
 */
package com.obbevan.green.information.adv.views;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.model.BZShareDialog;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Drivepushadv;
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

@ContentView(R.layout.activity_adv_notice)
public class AdvNoticeActivity extends BaseActivity {

    @ViewInject(R.id.closeTxt)
    private TextView closeTxt;

    @ViewInject(R.id.moneysTxt)
    private TextView moneysTxt;

    @ViewInject(R.id.goodsLay)
    private ImageView goodsLay;

    @ViewInject(R.id.attenceLay)
    private ImageView attenceLay;
    /**
     * The ad being shown, loaded in initViews. The click handlers change its flags and counts so
     * it keeps matching what they wrote to the database.
     */
    private Drivepushadv drivepushadv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews loads drivepushadv, which every click handler reads, so it must run before
        // initClicks.
        initViews();
        initClicks();
    }

    private void initViews() {
        drivepushadv=(Drivepushadv)getIntent().getSerializableExtra("advInfo");
        closeTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        moneysTxt.setText("￥"+drivepushadv.getValue());

        // A flag counts as on only when it is exactly 1. Any other value leaves the layout's
        // default icon in place.
        if(1==drivepushadv.getBIfOkMap()){
            goodsLay.setImageDrawable(getResources().getDrawable(R.drawable.ic_adv_list_good_on));
        }

        if(1==drivepushadv.getBIfClickCollectionMap()){
            attenceLay.setImageDrawable(getResources().getDrawable(R.drawable.ic_adv_list_collect_on));
        }
    }

    private void initClicks() {
        findViewById(R.id.closeTxt).setOnClickListener(new OnBZClickListener(){
            @Override
            public void OnBZClickListener(View v) {
                AdvNoticeActivity.this.finish();
            }
        });

        /**
         * 点赞
         */
        findViewById(R.id.goodsLay).setOnClickListener(new OnBZClickListener(){
            @Override
            public void OnBZClickListener(View v) {
                // New state is the opposite of the stored flag, and the count moves with it. For
                // example, flag 0 with 5 likes becomes flag 1 with 6, and tapping again gives flag
                // 0 with 5. Any nonzero flag is treated as on and toggles to 0.
                int state=drivepushadv.getBIfOkMap()==0?1:0;
                int size=drivepushadv.getOk_nums();
                if(1==state){
                    size=size+1;
                }else{
                    size=size-1;
                }
                goodsLay.setImageDrawable(getResources().getDrawable(1==state?R.drawable.ic_adv_list_good_on:R.drawable.ic_adv_list_good));
                // The database is written first and the in-memory ad is updated after, so the next
                // tap reads the state just stored.
                DbManage.db.updatePushAdvAttence(drivepushadv.getAdvid(),state,size);
                drivepushadv.setBIfOkMap(state);
                drivepushadv.setOk_nums(size);

                // Only turning a like on is reported to the server, with type 0. Removing a like
                // is stored locally only.
                if(state==1) operatorHandle(90001,0,0);
            }
        });

        /**
         * 收藏
         */
        findViewById(R.id.attenceLay).setOnClickListener(new OnBZClickListener(){
            @Override
            public void OnBZClickListener(View v) {
                int state=drivepushadv.getBIfClickCollectionMap()==0?1:0;
                int size=drivepushadv.getCollection_nums();
                if(1==state){
                    size=size+1;
                }else{
                    size=size-1;
                }
                attenceLay.setImageDrawable(getResources().getDrawable(1==state?R.drawable.ic_adv_list_collect_on:R.drawable.ic_adv_list_collect));
                DbManage.db.updatePushAdvCollects(drivepushadv.getAdvid(),state,size);
                drivepushadv.setBIfClickCollectionMap(state);
                drivepushadv.setCollection_nums(size);
                // Unlike likes, this request is sent for both collecting and uncollecting, always
                // with type 2. So the follow-up 10011 request from collectHandle also fires in
                // either direction.
                operatorHandle(90001,2,0);

            }
        });

        /**
         *分享
         */
        findViewById(R.id.shareLay).setOnClickListener(new OnBZClickListener(){
            @Override
            public void OnBZClickListener(View v) {
                WxShareParams wxShareParams=new WxShareParams();
                wxShareParams.setTitle(drivepushadv.getTitle());
                // The image is httpUrl plus the second comma-separated entry of brief. A null
                // brief, or one without a second entry, sends no image.
                wxShareParams.setImgUrl((drivepushadv.getBrief()==null||drivepushadv.getBrief().split(",").length<2)?null:(getIntent().getStringExtra("httpUrl")+drivepushadv.getBrief().split(",")[1]));
                wxShareParams.setWebUrl(getIntent().getStringExtra("httpUrl")+"0.html");
                // Besides the share params, the dialog receives the ad's advid, publish_dbnum and
                // putin_ad.
                new BZShareDialog(AdvNoticeActivity.this,0,0,drivepushadv.getAdvid(),drivepushadv.getPublish_dbnum(),drivepushadv.getPutin_ad()).show(wxShareParams);
            }
        });

    }


    /**
     * type: 0-点赞，2-收藏
     */
    private void operatorHandle(int at,int type,int vType){
        // The request fields identifying the acting user come from the stored registration info.
        // Without it, the app is exited instead of sending anything.
        RegistInfo registInfo=DbManage.db.getLocalUserRegInfo(null);
        if(null==registInfo){
            DbManage.db.exitApp();
            return;
        }
        AdvOperateParams advOperateParams=new AdvOperateParams();
        advOperateParams.setAt(at);
        advOperateParams.setAid(drivepushadv.getAdvid());
        advOperateParams.setType(type);
        advOperateParams.setAp(vType);
        advOperateParams.setHandle_ui(registInfo.getUserid());
        advOperateParams.setHandle_ad(registInfo.getGps());
        advOperateParams.setHandle_dbnum(registInfo.getDbnum());
        // The user name comes from the global BZhyInfo.hyInfo, not from registInfo like the other
        // handle fields.
        advOperateParams.setHandle_name(BZhyInfo.hyInfo.getUserInfo().getUser_name());
        advOperateParams.setPublish_dbnum(drivepushadv.getPublish_dbnum());

        // The payload is the params object serialized with fastjson. The call is tagged 90001 and
        // passes the ad's putin_ad.
        new BZHttpHandle().sendData(JSON.toJSONString(advOperateParams),90001,drivepushadv.getPutin_ad(),-1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonMsg) {
                // type is the enclosing method's parameter captured by the callback. Only collect
                // operations (type 2) chain into collectHandle.
                if(2==type){
                    collectHandle();
                }
            }

            @Override
            public void uploadResults(int discern) {

            }
        });
    }

    /**
     * 收藏广告
     */
    private String getParams_2() {
        // Returns null after calling exitApp when there is no registration info, and collectHandle
        // checks for that null. Otherwise it returns a JSON map of the ad's publish fields plus
        // the collecting user's userid, dbnum and gps under the collection_ keys.
        RegistInfo registInfo=DbManage.db.getLocalUserRegInfo(null);
        if(null==registInfo){
            DbManage.db.exitApp();
            return null;
        }

        Map<String,Object> params=new HashMap<>();
        params.put("at", 10011);
        params.put("advid",drivepushadv.getAdvid());
        params.put("publish_ui",drivepushadv.getPublish_ui());
        params.put("publish_ad",drivepushadv.getPublish_ad());
        params.put("publish_dbnum",drivepushadv.getPublish_dbnum());
        params.put("putin_ad",drivepushadv.getPutin_ad());
        params.put("title",drivepushadv.getTitle());
        params.put("brief",drivepushadv.getBrief());
        params.put("tag",drivepushadv.getTag());
        params.put("ct",drivepushadv.getCt());
        params.put("collection_ui",registInfo.getUserid());
        params.put("collection_dbnum",registInfo.getDbnum());
        params.put("collection_ad",registInfo.getGps());
        return JSON.toJSONString(params);
    }

    private void collectHandle(){
        String params=getParams_2();
        if(null==params){
            return;
        }
        // Both callbacks are empty, so the result of this second request is ignored. Unlike
        // operatorHandle, null is passed where the putin_ad value goes.
        new BZHttpHandle().sendData(params, 10011,null,-1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonMsg) {

            }

            @Override
            public void uploadResults(int discern) {

            }
        });
    }

}
