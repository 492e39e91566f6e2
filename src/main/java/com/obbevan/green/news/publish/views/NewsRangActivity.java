/*
 * An Android screen for the last step of publishing a news item: the user picks a type, tags and a
 * delivery range, then taps publish. Every setting is read from and written to the static
 * PublishActivity.publishActivity instance (its newsEntity, selectedTags and contentView), so that
 * screen must still exist while this one runs. Publishing is a chain of callbacks, each started
 * only when the one before succeeds: register the item (action 10075), upload the HTML body,
 * upload images and videos in an AsyncTask, record the item (10077), then put it in (10079). The
 * server's ct and newid from the first reply are kept in fields and used by every later step; any
 * failure dismisses the progress dialog and shows a toast.
 */
package com.obbevan.green.news.publish.views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.model.ContentItemView;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.news.publish.tags.views.NewsTagsActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.BZFileHandle;
import com.obbevan.green.other.net.BZHttpFileHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.BPickerView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_rang)
public class NewsRangActivity extends BaseActivity {

    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.rightLay)
    public TextView rightLay;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;


    //新闻资料库类型
    @ViewInject(R.id.typeLay)
    private RelativeLayout typeLay;
    @ViewInject(R.id.typeTxt)
    private TextView typeTxt;
    @ViewInject(R.id.showType)
    private TextView showType;
    //新闻标签
    @ViewInject(R.id.flagLay)
    private RelativeLayout flagLay;
    @ViewInject(R.id.tagsTxt)
    private TextView tagsTxt;
    @ViewInject(R.id.tagContent)
    private LinearLayout tagContent;
    //新闻范围
    @ViewInject(R.id.mapTxt)
    private TextView mapTxt;
    @ViewInject(R.id.rangeLay)
    private RelativeLayout rangeLay;
    @ViewInject(R.id.rangeTx)
    private TextView rangeTx;

    private BPickerView bPickerView;

    /**
     * Set from the 10075 reply's "ct" and "newid"; they stay null until that reply succeeds, and
     * the uploads, the 10077 record and the 10079 put-in all depend on them.
     */
    private String dateStr;
    private String idStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initEvents();
        setNewsRange();
        addSelectedTagViews();
    }

    private void initViews() {
        EventBus.getDefault().register(this);
        bPickerView = new BPickerView();
        typeTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        tagsTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        mapTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("设置头条");
        rightLay.setVisibility(View.VISIBLE);
        rightLay.setText("发布");
        rangeTx.setText("默认");
    }

    //show the selected tags
    private void addSelectedTagViews() {
        // Views are cleared first because this also runs after the tag screen returns, and without
        // it each return would draw the tags again.
        tagContent.removeAllViews();
        if(PublishActivity.publishActivity.selectedTags == null||PublishActivity.publishActivity
                .selectedTags.size() == 0) {
            return;
        }
        for(Adtags tag:PublishActivity.publishActivity.selectedTags) {
            addTag(tag.getTagName());
        }

    }

    /**
     * Each tag is inflated from its own item layout and given a 5px left and top margin, so tags
     * sit side by side in tagContent.
     */
    private void addTag(String str) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5,5,0,0);
        TextView textView = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_tag_selected_item,null);
        textView.setGravity(Gravity.CENTER);
        textView.setText(str);
        textView.setLayoutParams(layoutParams);
        tagContent.addView(textView);
    }

    private void setNewsRange(){
        // A type of 0 counts as unset and leaves showType as the layout has it; any other value
        // indexes otherTypeArray, e.g. getT() == 2 shows the array's third entry.
        if(PublishActivity.publishActivity.newsEntity.getT() != 0){
            List<String> tmp = Arrays.asList(getResources().getStringArray(R.array.otherTypeArray));
            int index = PublishActivity.publishActivity.newsEntity.getT();
            showType.setText(tmp.get(index));
        }
        // Restores the limit text of a range chosen earlier; without one, the "默认" set in
        // initViews remains.
        if(PublishActivity.publishActivity.newsEntity.getAdvGps() != null)
            rangeTx.setText(PublishActivity.publishActivity.newsEntity.getAdvGps().getLimitText());
    }

    private void initEvents() {
        typeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectType();
            }
        });
        flagLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                Intent intent = new Intent(NewsRangActivity.this,NewsTagsActivity.class);
                // onActivityResult switches on the result code rather than this request code, so
                // it is the code the tag screen returns, 8, that triggers the tag redraw.
                startActivityForResult(intent,8);
            }
        });
        rangeLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                Intent intent = new Intent(NewsRangActivity.this,NewsSelectRangeActivity.class);
                startActivityForResult(intent,5);

            }
        });
        // Publishing needs a location: either a range chosen with its own GPS point, or a
        // successful device fix from MapHandle. The dialog shown here is dismissed by the failure
        // branches of the chain or by handleUploadFinish.
        rightLay.setOnClickListener(new OnBZClickListener(2000) {
            @Override
            public void OnBZClickListener(View view) {
                if(PublishActivity.publishActivity.newsEntity.getAdvGps() == null && !MapHandle
                        .locationData.getLocationSuccess()){
                    ToastUtil.showToast(NewsRangActivity.this,"定位失败,不能投放,请开启定位。");
                    return;
                }
                progressDialog.show();
                publishHandler();
            }
        });

        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                finish();
            }
        });
    }

    /**
     * The picker starts at the index of the current showType text in otherTypeArray; indexOf gives
     * -1 if that text is not an array entry. The chosen index is stored straight into the entity's
     * type, which setNewsRange and getParams read back.
     */
    private void selectType() {
        bPickerView.pickerViewOptions(this, Arrays.asList
                (getResources().getStringArray(R.array.otherTypeArray)), showType, new BPickerView
                .PickerViewInfacer() {
            @Override
            public void selectResult(int argu) {
                //选择之后，跟新实体对象中的型数据
                PublishActivity.publishActivity.newsEntity.setT(argu);
            }

            @Override
            public void selectResult(int arg1,int arg2) {

            }
        },Arrays.asList(getResources().getStringArray(R.array.otherTypeArray))
                .indexOf(showType.getText().toString()));
    }

    private String getPublishNewsParams(){
        // Without a stored version or registration record the app is exited through DbManage and
        // null is returned instead of a JSON string.
        if(null == DbManage.db.getVersion() || null == DbManage.db.getLocalUserRegInfo(null))
        {
            DbManage.db.exitApp();
            return null;
        }

        // 10075 is the same action code publishHandler passes to sendData.
        PublishActivity.publishActivity.newsEntity.setAt(10075);
        //version
        PublishActivity.publishActivity.newsEntity.setVersion(DbManage.db.getVersion().getVersion());
        //title
        PublishActivity.publishActivity.newsEntity.setTitle(PublishActivity.publishActivity
                .contentView.getTitleCtn());
        //brief
        PublishActivity.publishActivity.newsEntity.setBrief(PublishActivity.publishActivity
                .contentView.getBrefStr());
        //发布行政区
        PublishActivity.publishActivity.newsEntity.setPublish_ad(DbManage.db.getLocalUserRegInfo(null)
                .getGps());
        String limitAddress = null;

        //publish ui
        PublishActivity.publishActivity.newsEntity.setPublish_ui(DbManage.db.getLocalUserRegInfo(null)
                .getUserid());
        //设备号
        PublishActivity.publishActivity.newsEntity.setPublish_dbnum(DbManage.db.getLocalUserRegInfo(null)
                .getDbnum());
        //投放地址
        if(PublishActivity.publishActivity.newsEntity.getAdvGps() != null && PublishActivity
                .publishActivity.newsEntity.getAdvGps().getCurGps() != null && !PublishActivity
                .publishActivity.newsEntity.getAdvGps().getLimitText().equals("默认")){
            // The limit text holds a kilometre value, e.g. "5公里" becomes "5", and the radius is
            // sent in metres, giving "lng,lat,5000".
            String curGps = PublishActivity.publishActivity.newsEntity.getAdvGps().getLimitText()
                    .replace("公里","");
            limitAddress = PublishActivity.publishActivity.newsEntity.getAdvGps().getCurGps()
                    .getLongitude()+","+PublishActivity.publishActivity.newsEntity.getAdvGps()
                    .getCurGps().getLatitude()
                    +","+String.valueOf(Integer.parseInt(curGps) * 1000);
            PublishActivity.publishActivity.newsEntity.setLimit_address(limitAddress);
        }else {
            // With no chosen range, or with "默认", the device's current position is used with a
            // fixed radius of 10000.
            limitAddress = MapHandle.locationData.getLongitude()+","+MapHandle.locationData
                    .getLatitude()+","+"10000";
            PublishActivity.publishActivity.newsEntity.setLimit_address(limitAddress);
        }

        //putin_ad
        PublishActivity.publishActivity.newsEntity.setPutin_ad(MapHandle.locationData
                .getProvinceCity());

        PublishActivity.publishActivity.newsEntity.setPutin_sad(MapHandle.locationData.getProvinceCityCounty());

        //tag
        List<Adtags>  tags = PublishActivity.publishActivity.selectedTags;
        // Tag names are joined with a trailing comma that substring then drops, e.g. tags a and b
        // give "a,b," and then "a,b"; no tags sends a null tag.
        if(tags != null && tags.size() != 0){
            String tmp = "";
            for(Adtags adtags:tags){
                tmp = tmp+adtags.getTagName()+",";
            }
            PublishActivity.publishActivity.newsEntity.setTag(tmp.substring(0,tmp.length()-1));
        }else {
            PublishActivity.publishActivity.newsEntity.setTag(null);
        }

        // The entity is serialized with fastjson and reparsed, so the advGps object, which is only
        // used on this device to build limit_address, can be removed before sending.
        JSONObject obj = JSON.parseObject(JSON.toJSONString(PublishActivity.publishActivity.newsEntity));
        if(obj.getJSONObject("advGps") != null){
            obj.remove("advGps");
        }

        return obj.toJSONString();
    }

    //登记发布信息
    private void publishHandler(){
        BZHttpHandle bzHttpHandle = new BZHttpHandle();
        // The put-in region stored by getPublishNewsParams is the address argument, so
        // getPublishNewsParams must run before this argument is read, which Java's left-to-right
        // argument evaluation ensures.
        bzHttpHandle.sendData(getPublishNewsParams(), 10075,
                PublishActivity.publishActivity.newsEntity.getPutin_ad(), -1, new ResponseRusult() {
                    @Override
                    public void results(JSONObject var) {
                        int code = var.getIntValue("code");
                        if(code == 0){
                            // The prefix is date_userid_newid_; it names the HTML file (prefix +
                            // "0.html") and every media file (prefix + "1.png" and onward), tying
                            // the files to this item.
                            dateStr = var.getJSONObject("resultObj").getString("ct");
                            idStr = var.getJSONObject("resultObj").getString("newid");
                            String fileNameHead = StringUtils.getDateStr(dateStr)+"_"+DbManage.db
                                    .getUserInfo()
                                    .getUserid()+"_"+idStr+"_";
                            uploadHtml(fileNameHead);
                        }else{
                            if(progressDialog.isShowing())
                                progressDialog.dismiss();
                            String eMsg = "发布失败,错误码:"+code;
                            // Codes 404 and 66666 get a network message instead of the raw code.
                            if(404 == code || 66666 == code)
                                eMsg ="网络异常";
                            ToastUtil.showToast(NewsRangActivity.this,eMsg,Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void uploadResults(int progress) {

                    }
                });
    }

    private void uploadHtml(String fName){
        BZHttpFileHandle bzHttpFileHandle = new BZHttpFileHandle();
        // The upload server is looked up by put-in region and device number; the same host has one
        // endpoint for the HTML body and one for the media files.
        String ip = DbManage.db.getLocalNewsmapRemoteAddress(PublishActivity.publishActivity.newsEntity
                        .getPutin_ad(),PublishActivity.publishActivity.newsEntity.getPublish_dbnum());
        String url = "http://"+ip+"/uploadlnsrc/lnfile.action";
        String url1 = "http://"+ip+"/uploadlnsrc/file.action";
        bzHttpFileHandle.uploadHtml(PublishActivity.publishActivity.contentView.getHtml
                (fName,false),
                fName+"0.html",url, new ResponseRusult() {

                    @Override
                    public void results(JSONObject var) {

                    }

                    @Override
                    public void uploadResults(int progress) {
                        // Here progress 0 means the HTML upload finished; it then starts the media
                        // task with the file prefix and the media endpoint, and any other value is
                        // shown as an error code.
                        if(progress == 0){
                            new UploadNewsFile().execute(fName,url1);
                        }else{
                            if(progressDialog.isShowing())
                                progressDialog.dismiss();
                            ToastUtil.showToast(NewsRangActivity.this,"上传失败,错误代码："+progress,1);
                        }
                    }
                });
    }

    /**
     * Builds the 10077 record body from fields that getPublishNewsParams already set on the
     * entity, plus the server's newid and ct.
     */
    private String getParams(String int_md5,String time){
        Map<String, Object> params=new HashMap<String,Object>();
        params.put("at",10077);
        params.put("publish_ui",PublishActivity.publishActivity.newsEntity.getPublish_ui());
        params.put("publish_ad",PublishActivity.publishActivity.newsEntity.getPublish_ad());
        params.put("publish_dbnum",PublishActivity.publishActivity.newsEntity.getPublish_dbnum());
        params.put("title",PublishActivity.publishActivity.newsEntity.getTitle());
        params.put("brief",PublishActivity.publishActivity.newsEntity.getBrief());
        params.put("putin_ad", PublishActivity.publishActivity.newsEntity.getPutin_ad());
        params.put("ct", time);
        params.put("newid",int_md5);
        params.put("t",PublishActivity.publishActivity.newsEntity.getT());
        params.put("tag",PublishActivity.publishActivity.newsEntity.getTag());
        return JSON.toJSONString(params);
    }

    private void  newsRecord(String int_md5,String time){
        BZHttpHandle bzHttpHandle = new BZHttpHandle();
        // Unlike 10075 and 10079, which go to the put-in region, the record is sent with the
        // user's registered GPS value as its address.
        String adId = DbManage.db.getLocalUserRegInfo(null).getGps();
        bzHttpHandle.sendData(getParams(int_md5,time),
                10077, adId, -1,new ResponseRusult() {
                    @Override
                    public void results(JSONObject var) {
                        int code = var.getIntValue("code");
                        handleNewsRecordResult(code);
                    }

                    @Override
                    public void uploadResults(int progress) {

                    }
                });

    }

    /**
     * Only code 0 continues to the put-in step; every other code dismisses the dialog.
     */
    private void handleNewsRecordResult(int code){
        if(code == 0){
            publishPutInHandle();
        }else {
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            if(-10004 == code){
                ToastUtil.showToast(this,"设备异常,请重新登录.",Toast.LENGTH_LONG);
                // The exit is delayed 2000 ms so the toast is visible before the app closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DbManage.db.exitApp();
                    }
                },2000);

            }else{
                String eMsg = "发布失败,";
                if(404 != code)
                    eMsg = eMsg+"错误码:"+code;
                else
                    eMsg = eMsg+"发布失败";
                ToastUtil.showToast(this, eMsg);
            }
        }
    }

    /**
     * The put-in body identifies the item only by device number and the newid from the 10075
     * reply.
     */
    private String getPutInParams(){
        Map<String, Object> params=new HashMap<String,Object>();
        params.put("at",10079);
        params.put("publish_dbnum",DbManage.db.getLocalUserRegInfo(null).getDbnum());
        params.put("newid",idStr);
        return JSON.toJSONString(params);
    }


    private void publishPutInHandle(){
        BZHttpHandle bzHttpHandle = new BZHttpHandle();
        String address = PublishActivity.publishActivity.newsEntity.getPutin_ad();
        bzHttpHandle.sendData(getPutInParams(),10079,
                address, -1, new ResponseRusult() {
                    @Override
                    public void results(JSONObject var) {
                        int code = var.getIntValue("code");
                        if(code == 0){
                            // On success the dialog is left open here; it is closed by
                            // handleUploadFinish or onDestroy.
                            BZApplication.getApplication().clearCpicActivity();
                        }else{
                            if(progressDialog.isShowing())
                                progressDialog.dismiss();
                            ToastUtil.showToast(NewsRangActivity.this,"发布失败！");
                        }
                    }

                    @Override
                    public void uploadResults(int progress) {

                    }
                });
    }

    /**
     * Any String posted to the default EventBus closes this screen; POSTING delivers it on the
     * poster's thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleUploadFinish(String type){
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 5 and 8 match the request codes used in initEvents; other codes change
        // nothing.
        switch (resultCode) {
            case 5: {
                if(PublishActivity.publishActivity.newsEntity.getAdvGps() != null)
                    rangeTx.setText(PublishActivity.publishActivity.newsEntity.getAdvGps().getLimitText());
                else
                    rangeTx.setText("默认");
                break;
            }
            case 8:{
                addSelectedTagViews();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window, and unregistering balances
        // the register call in initViews.
        if(progressDialog != null)
            progressDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the file prefix in params[0] and the media URL in params[1]; returns 0 when every
     * file was sent, otherwise the code of the first failed upload.
     */
    class UploadNewsFile extends AsyncTask<Object,Integer,Integer>{

        @Override
        protected Integer doInBackground(Object... params) {
            String imagePrefix = (String)params[0]+"";
            String fileSurrix = ".png";
            String mp4Surrix = ".mp4";
            int count = 1;
            int code =0;
            int imgIndex=0;
            for (int i = 0; i <PublishActivity.publishActivity.contentView.parentLayout
                    .getChildCount(); i++) {
                ContentItemView itemView = (ContentItemView) PublishActivity
                        .publishActivity.contentView
                        .parentLayout.getChildAt(i);
                // Items of type 0 upload nothing; type 2 sends an image and then a video, and
                // every other type sends an image only.
                if (itemView.getType() == 0) {
                    continue;
                } else if (2 == itemView.getType()) {
                    String cNum = "0";
                    // count starts at 1 and grows only with images, so the first three images get
                    // cNum "1" and later ones "0"; videos always send "0".
                    if(count<4){
                        cNum="1";
                    }
                    BZFileHandle fileHandle = new BZFileHandle();
                    // An image and its video share one index, e.g. the second media item sends
                    // prefix + "2.png" and prefix + "2.mp4".
                    imgIndex = imgIndex+1;
                    String imgName = imagePrefix+imgIndex+fileSurrix;
                    count++;
                    code = fileHandle.sendFilePost(itemView.getPathUrl(), imgName, cNum,
                            (String) params[1], false);
                    // If the image fails its video is not sent and the loop ends with that image's
                    // code.
                    if (code != 0) {
                       break;
                    }
                    BZFileHandle mp4FileHandle = new BZFileHandle();
                    code = mp4FileHandle.sendFilePost(itemView.getVideoUrl(),
                            (String) params[0] + imgIndex + mp4Surrix, "0", (String) params[1], true);
                } else {
                    String cNum = "0";
                    if(count<4){
                        cNum="1";
                    }
                    BZFileHandle fileHandle = new BZFileHandle();
                    imgIndex = imgIndex+1;
                    String imgName = imagePrefix+imgIndex+fileSurrix;
                    count++;
                    code = fileHandle.sendFilePost(itemView.getPathUrl(), imgName, cNum,(String) params[1], false);
                }
                // Stops at the first failed upload so the rest of the files are skipped.
                if (code != 0) {
                    break;
                }
            }
            return code;
        }


        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Only a full upload goes on to record the item with the server's newid and ct.
            if (0 == integer) {
               newsRecord(idStr,dateStr);
            } else {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                ToastUtil.showToast(NewsRangActivity.this,"上传失败");
            }
        }
    }
}
