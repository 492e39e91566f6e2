/*
 * Screen where the user picks the type, tags and range of a post held on the static
 * PublishActivity.publishActivity (its ridiculsEntity, selectedTags and contentView), and then
 * publishes it. Publishing is one chain of callbacks: the entity is sent as request 10081, and the
 * returned ct and rdid become a file-name prefix. The HTML body and then each media file are
 * uploaded, followed by a record request 10083 and a put-in request 10085. Any failing step
 * dismisses the progress dialog, shows a toast and stops the chain. Child screens report back
 * through onActivityResult, and a String posted on EventBus closes this screen.
 */
package com.obbevan.green.ridiculs.publish.views;

import android.content.Intent;
import android.graphics.Typeface;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.model.ContentItemView;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.db.entity.Serverversion;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.BZFileHandle;
import com.obbevan.green.other.net.BZHttpFileHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.BPickerView;
import com.obbevan.green.ridiculs.publish.tags.views.RidiculsTagsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述:设置吐槽
 */
@ContentView(R.layout.activity_ridiculs_rang)
public class RidiculsRangActivity extends BaseActivity {

    @ViewInject( R.id.showType )
    private TextView showType;
    @ViewInject(R.id.flagLay)
    private RelativeLayout flagLay;
    @ViewInject(R.id.tagContent)
    private LinearLayout tagContent;
    @ViewInject(R.id.rangeLay)
    private RelativeLayout rangeLay;
    @ViewInject(R.id.rangeTx)
    private TextView rangeTx;
    @ViewInject(R.id.typeLay)
    private RelativeLayout typeLay;
    @ViewInject(R.id.typeTxt)
    private TextView typeTxt;
    @ViewInject( R.id.tagsTxt )
    private TextView tagsTxt;
    @ViewInject( R.id.mapTxt )
    private TextView mapTxt;

    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject( R.id.titleTxt )
    public TextView title;
    @ViewInject( R.id.rightLay )
    public TextView rightLay;

    /**
     * Local registration info read in inits; it supplies the user id, dbnum and gps used in the
     * requests.
     */
    private RegistInfo registInfo;

    private BPickerView bPickerView;
    /**
     * Index into typelist, and also the type code sent as "t"; 0 selects the first entry.
     */
    private int advType = 0; //个人
    private String tagsStr = "";
    /**
     * The "ct" value from the 10081 response; it is reused in the signId and in the 10083 request.
     */
    private String dateStr;
    /**
     * The "rdid" from the 10081 response; the 10083 and 10085 requests both refer to the post by
     * this id.
     */
    private String idStr;

    /**
     * inits must run first, because it registers for EventBus and loads registInfo. initDatas must
     * run before initViews, because initViews indexes typelist when it restores a saved type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        inits();
        initDatas();
        initViews();
        initEvents();
    }

    /**
     * This register call is paired with the unregister in onDestroy.
     */
    private void inits() {
        EventBus.getDefault().register( this );

        registInfo = DbManage.db.getLocalUserRegInfo( null );
        bPickerView = new BPickerView();
    }

    /**
     * Fixed labels are set first, then any earlier choices are restored from the shared entity.
     */
    private void initViews() {
        Typeface typeFace = BZApplication.getApplication().getTypeFace();
        typeTxt.setTypeface( typeFace );
        tagsTxt.setTypeface( typeFace );
        mapTxt.setTypeface( typeFace );
        userInfo.setTypeface( BZApplication.getApplication().getTypeFace() );
        title.setText( "设置吐槽" );
        rightLay.setVisibility( View.VISIBLE );
        rightLay.setText( "发布" );
        rangeTx.setText( "默认" );
        addSelectedTagViews();

        // The entity can be null before any choice is made, in which case the layout defaults and
        // "默认" stay in place.
        if(PublishActivity.publishActivity.ridiculsEntity != null){
            // A stored type of 0 is treated as unset and leaves showType as it is; a stored 1
            // shows typelist.get(1), i.e. "企业".
            if(PublishActivity.publishActivity.ridiculsEntity.getT() != 0){
                advType = PublishActivity.publishActivity.ridiculsEntity.getT();
                showType.setText( typelist.get( advType ) );
            }

            if(PublishActivity.publishActivity.ridiculsEntity.getAdvGps() != null){
                rangeTx.setText( PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getLimitText() );
            }
        }
    }

    /**
     * The position of each label equals the type code it stands for.
     */
    List<String> typelist = null;

    private void initDatas() {
        typelist = new ArrayList<>();
        typelist.add( "个人" );
        typelist.add( "企业" );
    }

    /**
     * All tag views are cleared before rebuilding, so repeated calls after returning from the tag
     * screen never duplicate chips.
     */
    private void addSelectedTagViews(){
        tagContent.removeAllViews();
        if(PublishActivity.publishActivity.selectedTags != null
                && PublishActivity.publishActivity.selectedTags.size() != 0){
            for(Adtags tagItem : PublishActivity.publishActivity.selectedTags){
                addTag( tagItem.getTagName() );
            }
        }
    }

    /**
     * Each chip is a separately inflated view with a 5-pixel top and left margin, appended in
     * order to tagContent.
     */
    private void addTag(String tagName){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        layoutParams.setMargins( 5, 5, 0, 0 );
        TextView topItemView = (TextView)LayoutInflater.from( this ).inflate( R.layout.layout_tag_selected_item, null );
        topItemView.setGravity( Gravity.CENTER );
        topItemView.setText( tagName );
        topItemView.setLayoutParams( layoutParams );
        tagContent.addView( topItemView );
    }

    private void initEvents() {

        //类型
        typeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the index of the label currently shown; text that is not in
                // typelist gives indexOf a result of -1.
                bPickerView.pickerViewOptions( RidiculsRangActivity.this, typelist, showType, new BPickerView.PickerViewInfacer() {
                    @Override
                    public void selectResult(int selectItem) {
                        // The choice is written both to the field and to the shared entity, so it
                        // survives this screen and is used when publishing.
                        advType = selectItem;
                        PublishActivity.publishActivity.ridiculsEntity.setT( selectItem );
                    }

                    @Override
                    public void selectResult(int selectItem, int type) {

                    }
                }, typelist.indexOf( showType.getText().toString() ) );
            }
        } );

        //标记
        flagLay.setOnClickListener( new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                Intent intent = new Intent( RidiculsRangActivity.this,RidiculsTagsActivity.class );
                // onActivityResult switches on the result code, so the tag screen's chips are
                // redrawn only when it returns result 8.
                startActivityForResult( intent,8 );
            }
        } );

        //吐槽范围
        rangeLay.setOnClickListener( new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                Intent intent = new Intent( RidiculsRangActivity.this,RidiculsSelectRangActivity.class );
                // The range label is refreshed only when the range screen returns result 5.
                startActivityForResult( intent, 5 );
            }
        } );

        rightLay.setOnClickListener( new OnBZClickListener( 2000 ) {
            @Override
            public void OnBZClickListener(View view) {
                // The dialog stays up across the whole asynchronous chain; only a failure branch,
                // handleUploadFinish or onDestroy dismisses it.
                progressDialog.show();
                publishHandler();
            }
        } );

        findViewById( R.id.backLay ).setOnClickListener( new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                finish();
            }
        } );
    }

    /**
     * Fills the shared entity with the request type, server version, user data, title, brief,
     * type, range, region and tags, then serializes it. publishHandler reads putin_ad from the
     * entity afterwards, so this must run first.
     */
    private String getPublishParams() {
        Serverversion serverversion = DbManage.db.getVersion();
        PublishActivity.publishActivity.ridiculsEntity.setAt( 10081 );
        PublishActivity.publishActivity.ridiculsEntity.setVersion( serverversion.getVersion() );
        PublishActivity.publishActivity.ridiculsEntity.setPublish_ui( registInfo.getUserid() );
        PublishActivity.publishActivity.ridiculsEntity.setPublish_dbnum( registInfo.getDbnum() );
        PublishActivity.publishActivity.ridiculsEntity.setPublish_ad( registInfo.getGps() );
        PublishActivity.publishActivity.ridiculsEntity.setTitle( PublishActivity.publishActivity.contentView.getTitleCtn() );
        PublishActivity.publishActivity.ridiculsEntity.setBrief( PublishActivity.publishActivity.contentView.getBrefStr() );
        PublishActivity.publishActivity.ridiculsEntity.setT( advType );

        // A chosen range is used only when it has a current position and its text is not "默认".
        // Otherwise the current location is used with a fixed 10000.
        if (PublishActivity.publishActivity.ridiculsEntity.getAdvGps() != null
                && PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getCurGps() != null
                && !PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getLimitText().equals( "默认" )) {
            // The distance text is turned into metres, e.g. "5公里" becomes "5", then 5 * 1000 =
            // 5000, giving "lng,lat,5000".
            String changeStr = PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getLimitText().replace( "公里", "" );
            String gpsstr = PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getCurGps().getLongitude()
                    + "," + PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getCurGps().getLatitude() + "," +
                    (Integer.parseInt( changeStr ) * 1000);
            PublishActivity.publishActivity.ridiculsEntity.setLimit_address( gpsstr );
        } else {
            String gpsStr = MapHandle.locationData.getLongitude() + "," +
                    MapHandle.locationData.getLatitude() + "," + 10000;
            PublishActivity.publishActivity.ridiculsEntity.setLimit_address( gpsStr );//吐槽范围
        }

        PublishActivity.publishActivity.ridiculsEntity.setPutin_ad( MapHandle.locationData.getProvinceCity() );
        PublishActivity.publishActivity.ridiculsEntity.setPutin_sad( MapHandle.locationData.getProvinceCityCounty() );

        List<Adtags> tags = PublishActivity.publishActivity.selectedTags;
        String tagsStr = "";
        // Names are joined with a comma after each one and the last comma is cut off, e.g.
        // ["a","b"] gives "a,b," and then "a,b"; no tags sets the tag to null.
        if(tags != null && tags.size() != 0){
            for(Adtags tagItem : tags){
                tagsStr += tagItem.getTagName() + ",";
            }
            PublishActivity.publishActivity.ridiculsEntity.setTag( tagsStr.substring( 0, tagsStr.length() - 1 ) );
        }else{
            PublishActivity.publishActivity.ridiculsEntity.setTag( null );
        }

        // The round trip through a JSONObject is done only so the local advGps range object can be
        // dropped from the payload; its data already travels in limit_address.
        JSONObject obj = JSON.parseObject( JSON.toJSONString( PublishActivity.publishActivity.ridiculsEntity ) );
        if (obj.getJSONObject( "advGps" ) != null) {
            obj.remove( "advGps" );
        }

        return obj.toJSONString();
    }

    private void publishHandler() {
        // Java evaluates arguments left to right, so getPublishParams has already set putin_ad
        // when getPutin_ad() is read for the third argument.
        new BZHttpHandle().sendData( getPublishParams(), 10081, PublishActivity.publishActivity.ridiculsEntity.getPutin_ad(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {
                int code;
                if ((code = result.getIntValue( "code" )) != 0) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Codes 404 and 66666 show a generic network message; any other non-zero code
                    // is shown to the user.
                    String error_msg = 404 == code || 66666 == code ? "网络异常" : "发布失败,错误码:" + code;
                    ToastUtil.showToast( RidiculsRangActivity.this, error_msg, 1 );
                    return;
                }
                dateStr = result.getJSONObject( "resultObj" ).getString( "ct" );
                idStr = result.getJSONObject( "resultObj" ).getString( "rdid" );
                // The signId is the date string of ct, the user id and the rdid, each followed by
                // "_". Every uploaded file name starts with it, e.g. the body is signId +
                // "0.html".
                String signId = StringUtils.getDateStr( dateStr ) + "_" + DbManage.db.getUserInfo().getUserid() + "_" + idStr + "_";
                uploadHtml( signId );
            }

            @Override
            public void uploadResults(int code) {

            }
        } );
    }

    /**
     * Both upload URLs point at the host stored for this putin_ad and dbnum. The HTML goes to the
     * lrfile endpoint, and media later go to the file endpoint.
     */
    private void uploadHtml(final String signId) {
        String putin = DbManage.db.getLocalRidiculesmapRemoteAddress( PublishActivity.publishActivity.ridiculsEntity.getPutin_ad(), PublishActivity.publishActivity.ridiculsEntity.getPublish_dbnum() );

        final String lrFileUrl = "http://" + putin + "/uploadlrsrc/lrfile.action";
        final String uploadResourceUrl = "http://" + putin + "/uploadlrsrc/file.action";

        new BZHttpFileHandle().uploadHtml( PublishActivity.publishActivity.contentView.getHtml( signId, false ),
                signId + "0.html", lrFileUrl, new ResponseRusult() {
                    @Override
                    public void uploadResults(int code) {
                        if (code != 0) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtil.showToast( RidiculsRangActivity.this, "上传失败,错误代码：" + code, 1 );
                            return;
                        }
                        // The AsyncTask receives signId as params[0] and the resource URL as
                        // params[1]; media uploads start only after the HTML upload returns 0.
                        new UploadNoticeFile().execute( signId, uploadResourceUrl );
                    }

                    @Override
                    public void results(JSONObject object) {

                    }
                } );
    }

    /**
     * Copies the stored fields from the entity and adds the rdid and ct from the 10081 response.
     * It is only meaningful after publishHandler has succeeded.
     */
    private String getRidiculsParams() {
        Map<String, Object> uploadMap = new HashMap<>();

        uploadMap.put( "at", 10083 );
        uploadMap.put( "publish_ui", PublishActivity.publishActivity.ridiculsEntity.getPublish_ui() );
        uploadMap.put( "publish_dbnum", PublishActivity.publishActivity.ridiculsEntity.getPublish_dbnum() );
        uploadMap.put( "publish_ad", PublishActivity.publishActivity.ridiculsEntity.getPublish_ad() );
        uploadMap.put( "putin_ad", PublishActivity.publishActivity.ridiculsEntity.getPutin_ad() );
        uploadMap.put( "title", PublishActivity.publishActivity.ridiculsEntity.getTitle() );
        uploadMap.put( "brief", PublishActivity.publishActivity.ridiculsEntity.getBrief() );
        uploadMap.put( "rdid", idStr );
        uploadMap.put( "ct", dateStr );
        uploadMap.put( "t", PublishActivity.publishActivity.ridiculsEntity.getT() );
        uploadMap.put( "tag", PublishActivity.publishActivity.ridiculsEntity.getTag() );

        return JSON.toJSONString( uploadMap );
    }

    private void ridiculsRecord() {
        new BZHttpHandle().sendData( getRidiculsParams(), 10083, registInfo.getGps(), -1, new ResponseRusult() {

            @Override
            public void results(JSONObject result) {
                int code;
                if ((code = result.getIntValue( "code" )) != 0) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Code -10004 shows a toast, then exits the app after 2000 ms, so the message
                    // is visible first.
                    if (-10004 == code) {
                        ToastUtil.showToast( RidiculsRangActivity.this, "设备异常,请重新登录.", 1 );
                        new Handler().postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                DbManage.db.exitApp();
                            }
                        }, 2000 );
                        return;
                    }

                    ToastUtil.showToast( RidiculsRangActivity.this, 404 == code ? "发布失败" : "发布失败,错误码:" + code );
                    return;
                }
                // Only a successful record request moves on to the final put-in request.
                publishPutInHandle();
            }

            @Override
            public void uploadResults(int code) {

            }
        } );

    }

    /**
     * EventBus delivers by event type, so any String posted to the default bus while this screen
     * is registered closes it. POSTING runs this on the poster's thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleUploadFinish(String msg) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }


    /**
     * Uploads the media of contentView in on-screen order, synchronously on a background thread.
     * It returns the first non-zero result, or 0 when every file succeeded.
     */
    class UploadNoticeFile extends AsyncTask<Object, Integer, Integer> {
        @Override
        protected Integer doInBackground(Object... params) {
            int result = 0;
            int index = 1;
            // Pre-incremented before use, so the first media file is numbered 1; a video reuses
            // its item's number without incrementing.
            int indexFile = 0;
            for (int i = 0; i < PublishActivity.publishActivity.contentView.parentLayout.getChildCount(); i++) {
                // Each child is cast to ContentItemView, so every child of parentLayout must be
                // one. Type 0 children are skipped and get no number.
                ContentItemView childItemView = (ContentItemView) PublishActivity.publishActivity.contentView.parentLayout.getChildAt( i );
                if (childItemView.getType() != 0) {
                    // the first three media items are flagged "1"
                    String flag = index < 4 ? "1" : "0";
                    // Type 2 uploads two files that share a number. For children [type 0, type 1,
                    // type 2], the type 1 item gives signId1.png, and the type 2 item gives
                    // signId2.png and signId2.mp4. The mp4 is always flagged "0".
                    if (2 == childItemView.getType()) {
                        result = new BZFileHandle().sendFilePost( childItemView.getPathUrl(),
                                (String) params[0] + ++indexFile + ".png", flag, (String) params[1], false );
                        if (result != 0) {
                            return result;
                        }

                        result = new BZFileHandle().sendFilePost( childItemView.getVideoUrl(),
                                (String) params[0] + indexFile + ".mp4", "0", (String) params[1], true );
                    } else {
                        result = new BZFileHandle().sendFilePost( childItemView.getPathUrl(),
                                (String) params[0] + ++indexFile + ".png", flag, (String) params[1], false );
                    }
                    if (result != 0) {
                        return result;
                    }
                    index++;
                }
            }
            return result;
        }

        /**
         * Runs on the main thread; only a full success moves on to the record request.
         */
        @Override
        protected void onPostExecute(Integer code) {
            super.onPostExecute( code );
            if (code != 0) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showToast( RidiculsRangActivity.this, "上传失败" );
                return;
            }
            ridiculsRecord();
        }
    }

    /**
     * The put-in request needs only the request type, the publisher's dbnum and the post id.
     */
    private String getPutInParam(){
        Map<String, Object> uploadMap = new HashMap<>();

        uploadMap.put( "at", 10085 );
        uploadMap.put( "publish_dbnum", registInfo.getDbnum() );
        uploadMap.put( "rdid", idStr );
        return JSON.toJSONString( uploadMap );
    }

    /**
     * Final step of the chain. On success it calls clearCpicActivity and does not dismiss the
     * dialog here.
     */
    private void publishPutInHandle() {
        new BZHttpHandle().sendData( getPutInParam(),10085,PublishActivity.publishActivity.ridiculsEntity.getPutin_ad(),-1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {
                int code = result.getIntValue( "code" );
                if (code != 0) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast( RidiculsRangActivity.this, "发布失败！" );
                    return;
                }
                BZApplication.getApplication().clearCpicActivity();
            }

            @Override
            public void uploadResults(int code) {

            }
        } );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // The switch is on resultCode, not requestCode, so the child screens must return 5 or 8;
        // any other result is ignored.
        switch (resultCode){
            case 5:
                // A null advGps means no range was chosen, so the label falls back to "默认";
                // otherwise it shows the chosen limit text.
                if (PublishActivity.publishActivity.ridiculsEntity.getAdvGps() == null) {
                    rangeTx.setText( "默认" );
                } else {
                    rangeTx.setText( PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getLimitText() );
                }
                break;
            case 8:
                addSelectedTagViews();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so that none stays attached to the destroyed window, e.g. when
        // the screen closes mid-upload.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Matches the registration in inits, so a destroyed screen no longer receives String
        // events.
        EventBus.getDefault().unregister( this );
    }
}
