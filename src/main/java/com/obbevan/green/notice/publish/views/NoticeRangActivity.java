/*
 * Lets the user pick a notice's type, tags and delivery radius, then publishes it through a chain
 * of server requests. All notice data lives in shared state on PublishActivity.publishActivity
 * (noticeEntity, selectedTags, contentView), which this screen both reads and writes. Half a
 * second after creation it asks the server (action 10093) whether a notice already exists; if so
 * it shows a pin-to-top option that sends action 10095. Publishing sends 10087 to create the
 * notice, uploads the HTML body, then images and videos in a background task, then records the
 * notice (10089) and posts its delivery info (10091). Each step starts only after the previous one
 * returns code 0, and any failure dismisses the progress dialog and shows a toast.
 */
package com.obbevan.green.notice.publish.views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.notice.publish.tags.views.NoticeTagsActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.BZFileHandle;
import com.obbevan.green.other.net.BZHttpFileHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.BPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description : 设置通知范围
 **/
@ContentView(R.layout.activity_notice_rang)
public class NoticeRangActivity extends BaseActivity {

    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.rightLay)
    public TextView rightLay;
    @ViewInject(R.id.showType)
    private TextView showType;
    @ViewInject(R.id.tagsTxt)
    private TextView tagsTxt;
    @ViewInject(R.id.typeTxt)
    private TextView typeTxt;
    @ViewInject(R.id.mapTxt)
    private TextView mapTxt;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;//用户
    @ViewInject(R.id.rangeTx)
    private TextView rangeTx;//投放半径

    @ViewInject(R.id.typeLay)
    private RelativeLayout typeLay;//类型
    @ViewInject(R.id.tagContent)
    private LinearLayout tagContent;//标签显示区域
    @ViewInject(R.id.flagLay)
    private RelativeLayout flagLay;//标签
    @ViewInject(R.id.rangeLay)
    private RelativeLayout rangeLay;//投放范围


    @ViewInject(R.id.topTxt)
    private TextView topTxt;
    @ViewInject(R.id.showNotice)
    private TextView showNotice;
    private BPickerView bPickerView;
    /**
     * Index into typelist of the chosen category. It starts at 0 and is sent as "t" in the
     * publish, pin and put-in requests.
     */
    private int advType = 0;//广告类型
    /**
     * The position of each label is the type code exchanged with the server, so reordering this
     * list changes what every "t" value means.
     */
    List<String> typelist = null;
    /**
     * Filled first from the 10093 response (the existing notice's id, three-level address and
     * create time). A successful 10087 response then overwrites idStr and dateStr with the new
     * notice, and later requests read idStr from here.
     */
    private String idStr, putinsad, dateStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which indexes typelist with the saved type.
        initDatas();
        initViews();
        initEvents();
        //添加选择的标签
        addSelectedTagViews();
        // The existence check runs on the main thread after a 500 ms delay, once the views and
        // listeners are set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                verifySendNotice();
            }
        }, 500);
    }

    private void initViews() {
        bPickerView = new BPickerView();
        //字体
        typeTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        tagsTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        mapTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("设置通知");
        rightLay.setVisibility(View.VISIBLE);
        rightLay.setText("发布");
        // Paired with the unregister in onDestroy; it lets handleUploadFinish receive events.
        EventBus.getDefault().register(this);


        // A type of 0 is treated as unset and leaves the layout's label alone. A saved type of 4,
        // for example, shows "餐饮".
        if (PublishActivity.publishActivity.noticeEntity.getT() != 0) {
            advType = PublishActivity.publishActivity.noticeEntity.getT();
            showType.setText(typelist.get(advType));
        }
        // Restores the radius label from a range chosen earlier in this publishing session.
        if (PublishActivity.publishActivity.noticeEntity.getAdvGps() != null) {
            rangeTx.setText(PublishActivity.publishActivity.noticeEntity.getAdvGps().getLimitText());
        }

    }

    private void initDatas() {
        typelist = new ArrayList<>();
        typelist.add("菜场");
        typelist.add("水果");
        typelist.add("农产品");
        typelist.add("二货");
        typelist.add("餐饮");
        typelist.add("商超");
        typelist.add("招聘");

    }

    private void initEvents() {
        //类型选择
        typeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the label currently shown to preselect the picker entry. This gives -1 when
                // the label is not one of the list entries.
                int index = typelist.indexOf(showType.getText().toString());
                bPickerView.pickerViewOptions(NoticeRangActivity.this, typelist, showType, new BPickerView.PickerViewInfacer() {
                    @Override
                    public void selectResult(int i) {
                        advType = i;
                        // Also writes the choice into the shared entity, so reopening this screen
                        // restores it through initViews.
                        PublishActivity.publishActivity.noticeEntity.setT(i);
                    }

                    @Override
                    public void selectResult(int i, int j) {

                    }
                }, index);
            }
        });

        //标签
        flagLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent tagIntent = new Intent(NoticeRangActivity.this, NoticeTagsActivity.class);
                // onActivityResult switches on the result code, so the tags screen must return
                // result code 8 for the tag strip to be rebuilt.
                startActivityForResult(tagIntent, 8);
            }
        });

        //投放范围
        rangeLay.setOnClickListener(new OnBZClickListener(500) {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(NoticeRangActivity.this, NoticeSelectRangeActivity.class);
                startActivityForResult(intent, 5);
            }
        });


        //发布
        rightLay.setOnClickListener(new OnBZClickListener(2000) {
            @Override
            public void OnBZClickListener(View v) {
                // Publishing is blocked only when no range was chosen and location failed, because
                // getNoticeParams then centres the default radius on the device location.
                if (PublishActivity.publishActivity.noticeEntity.getAdvGps() == null && !MapHandle.locationData.getLocationSuccess()) {
                    ToastUtil.showToast(NoticeRangActivity.this, "定位失败,不能投放,请开启定位。");
                    return;
                }
                // The dialog stays up across the whole request chain. It is dismissed on any
                // failure, by handleUploadFinish, or in onDestroy.
                progressDialog.show();
                publishHandler();
            }
        });
        //置顶
        topTxt.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                topHandler();
            }
        });
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();

            }
        });

    }

    /**
     * 添加选项标签view
     */
    private void addSelectedTagViews() {
        // Clears the strip first so that rebuilding after a new tag selection does not duplicate
        // tags; an empty or null selection leaves it empty.
        tagContent.removeAllViews();
        List<Adtags> selectedTags = PublishActivity.publishActivity.selectedTags;
        if (selectedTags == null || selectedTags.size() == 0) {
            return;
        }
        for (Adtags entity : selectedTags) {
            addTag(entity.getTagName());
        }
    }

    private void addTag(String tagName) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels: 5 on the left and top, 0 on the right and bottom.
        layoutParams.setMargins(5, 5, 0, 0);
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_tag_selected_item, null);
        textView.setGravity(Gravity.CENTER);
        textView.setText(tagName);
        textView.setLayoutParams(layoutParams);
        tagContent.addView(textView);
    }

    //判断是否可以发布
    private void verifySendNotice() {
        progressDialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        // The action code goes both into the body's "at" field and as the sendData argument, like
        // every request here.
        map.put("at", 10093);
        map.put("publish_ui", DbManage.db.getLocalUserRegInfo(null).getUserid());
        map.put("publish_dbnum", DbManage.db.getLocalUserRegInfo(null).getDbnum());
        BZHttpHandle bzHttpHandle = new BZHttpHandle();
        bzHttpHandle.sendData(JSON.toJSONString(map), 10093, DbManage.db.getLocalUserRegInfo(null).getGps(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject object) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The pin button becomes clickable whatever code comes back; it is only made
                // visible on code 0.
                topTxt.setClickable(true);
                int resultCode = object.getIntValue("code");
                // Code 0 means a notice already exists. The message and pin button are shown, and
                // its id, address and time are kept for a pin request.
                if (0 == resultCode) {
                    topTxt.setVisibility(View.VISIBLE);
                    showNotice.setVisibility(View.VISIBLE);
                    JSONObject obj = object.getJSONObject("resultObj");
                    // Later used as the routing address argument when the pin request is sent.
                    putinsad = obj.getString("putinsad");//投放三级地址
                    idStr = obj.getString("ntid");
                    dateStr = obj.getString("ct");
                    int t = obj.getIntValue("t");
                    setNoticeData(DateUtil.formatDate(dateStr), putinsad, t);
                }
            }

            @Override
            public void uploadResults(int code) {

            }
        });
    }

    private void setNoticeData(String date, String putinsad, int type) {
        StringBuilder stringBuilder = new StringBuilder();
        // type must be 0–6, a valid index into typelist. The text names the date, address and
        // category of the existing notice.
        stringBuilder.append(date).append(", 您在").append(putinsad).append("已发布了一个(").append(typelist.get(type)).append(")通知, 非会员可以免费发布一个通知。 您可以选择发布替换已发布的通知, 或置顶已发布的通知优先投放。");
        showNotice.setText(stringBuilder.toString());
    }

    /**
     * Pin request body: the existing notice's id from 10093 plus the type currently selected on
     * this screen.
     */
    private String getParams_2() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("at", 10095);
        map.put("publish_dbnum", DbManage.db.getLocalUserRegInfo(null).getDbnum());
        map.put("ntid", idStr);//通知id
        map.put("t", advType);//类型
        return JSON.toJSONString(map);
    }

    /**
     * 置顶
     */
    private void topHandler() {
        progressDialog.show();
        BZHttpHandle bzHttpHandle = new BZHttpHandle();
        // Routed with the existing notice's address. On success it opens MainActivity and closes
        // both this screen and the shared PublishActivity.
        bzHttpHandle.sendData(getParams_2(), 10095, putinsad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject object) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                int resultCode = object.getIntValue("code");
                if (0 == resultCode) {
                    ToastUtil.showToast(NoticeRangActivity.this, "置顶成功");
                    Intent intent = new Intent(NoticeRangActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    PublishActivity.publishActivity.finish();
                } else {
                    ToastUtil.showToast(NoticeRangActivity.this, "置顶失败");
                }
            }

            @Override
            public void uploadResults(int code) {

            }
        });
    }


    private String getNoticeParams() {
        // Without a stored version or local user record it exits the app and returns null, and
        // publishHandler then sends null as the body.
        if (DbManage.db.getVersion() == null || DbManage.db.getLocalUserRegInfo(null) == null) {
            DbManage.db.exitApp();
            return null;
        }
        // Fills the shared entity in place. getNoticeRecordParams later reads publish_ui,
        // publish_dbnum, publish_ad, putin_ad, title, brief, t and tag back from it.
        PublishActivity.publishActivity.noticeEntity.setAt(10087);
        PublishActivity.publishActivity.noticeEntity.setVersion(DbManage.db.getVersion().getVersion());
        PublishActivity.publishActivity.noticeEntity.setPublish_ui(DbManage.db.getLocalUserRegInfo(null).getUserid());
        PublishActivity.publishActivity.noticeEntity.setPublish_dbnum(DbManage.db.getLocalUserRegInfo(null).getDbnum());
        PublishActivity.publishActivity.noticeEntity.setPublish_ad(DbManage.db.getLocalUserRegInfo(null).getGps());
        PublishActivity.publishActivity.noticeEntity.setTitle(PublishActivity.publishActivity.contentView.getTitleCtn());
        PublishActivity.publishActivity.noticeEntity.setBrief(PublishActivity.publishActivity.contentView.getBrefStr());
        PublishActivity.publishActivity.noticeEntity.setT(advType);

        //限制投放的圆形范围及地址
        if (PublishActivity.publishActivity.noticeEntity.getAdvGps() == null || PublishActivity.publishActivity.noticeEntity.getAdvGps().getCurGps() == null || PublishActivity.publishActivity.noticeEntity.getAdvGps().getLimitText().equals("默认")) {
            //默认10公里范围
            StringBuilder stringBuilder = new StringBuilder();
            // Default case: a 10000 m radius around the device. For example, longitude 116.4 and
            // latitude 39.9 give "116.4,39.9,10000".
            stringBuilder.append(MapHandle.locationData.getLongitude());
            stringBuilder.append(",");
            stringBuilder.append(MapHandle.locationData.getLatitude());
            stringBuilder.append(",");
            stringBuilder.append("10000");
            PublishActivity.publishActivity.noticeEntity.setLimit_address(stringBuilder.toString());
        } else {
            // The limit text is in kilometres. For example, "5公里" becomes "5", then 5000, so the
            // field reads "lng,lat,5000" with the chosen centre's coordinates. Text that is not a
            // whole number after removing "公里" makes parseInt throw.
            String t = PublishActivity.publishActivity.noticeEntity.getAdvGps().getLimitText();
            String step = t.replace("公里", "");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(PublishActivity.publishActivity.noticeEntity.getAdvGps().getCurGps().getLongitude());
            stringBuilder.append(",");
            stringBuilder.append(PublishActivity.publishActivity.noticeEntity.getAdvGps().getCurGps().getLatitude());
            stringBuilder.append(",");
            stringBuilder.append(String.valueOf(Integer.parseInt(step) * 1000));
            PublishActivity.publishActivity.noticeEntity.setLimit_address(stringBuilder.toString());
        }

        //投放的地址信息
        PublishActivity.publishActivity.noticeEntity.setPutin_ad(MapHandle.locationData.getProvinceCity());
        PublishActivity.publishActivity.noticeEntity.setPutin_sad(MapHandle.locationData.getProvinceCityCounty());

        List<Adtags> selectedTags = PublishActivity.publishActivity.selectedTags;
        // With no tags the field is null. Otherwise names are joined with commas and the trailing
        // comma is cut, so ["a","b"] gives "a,b," and then "a,b".
        if (selectedTags == null || selectedTags.size() == 0) {
            PublishActivity.publishActivity.noticeEntity.setTag(null);
        } else {
            String tagNames = "";
            for (Adtags entity : selectedTags) {
                tagNames += entity.getTagName() + ",";
            }
            PublishActivity.publishActivity.noticeEntity.setTag(tagNames.substring(0, tagNames.length() - 1));
        }

        return JSON.toJSONString(PublishActivity.publishActivity.noticeEntity);
    }


    /**
     * 发布通知
     */
    private void publishHandler() {

        BZHttpHandle httpHandle = new BZHttpHandle();
        // Java evaluates arguments left to right, so getNoticeParams sets putin_ad before
        // getPutin_ad is read for the routing argument.
        httpHandle.sendData(getNoticeParams(), 10087
                , PublishActivity.publishActivity.noticeEntity.getPutin_ad(), -1,
                new ResponseRusult() {
                    @Override
                    public void results(JSONObject object) {
                        int status = object.getInteger("code");
                        if (0 == status) {
                            dateStr = object.getJSONObject("resultObj").getString("ct");
                            idStr = object.getJSONObject("resultObj").getString("ntid");

                            // Prefix shared by every uploaded file: date, user id and new notice
                            // id, each followed by "_". The HTML body adds "0.html" and media
                            // files add 1, 2, ….
                            String fileNameStr = StringUtils.getDateStr(dateStr)
                                    + "_" + DbManage.db.getUserInfo().getUserid()
                                    + "_" + idStr + "_";

                            uploadHtml(fileNameStr);
                        } else {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            String errorInfo;
                            // Codes 404 and 66666 are shown as a network error; any other nonzero
                            // code is shown with its number.
                            if (404 == status || 66666 == status) {
                                errorInfo = "网络异常";
                            } else {
                                errorInfo = "发布失败,错误码:" + status;
                            }
                            ToastUtil.showToast(NoticeRangActivity.this,
                                    errorInfo, Toast.LENGTH_LONG);

                        }
                    }

                    @Override
                    public void uploadResults(int code) {

                    }
                });
    }

    // 上传网页文件
    private void uploadHtml(String fileNameStr) {
        // The upload host is looked up from the delivery address and the publisher's dbnum. The
        // HTML and media files go to two different actions on it.
        String currentAddress = DbManage.db.getLocalNotificationsmapRemoteAddress(PublishActivity.publishActivity.noticeEntity.getPutin_ad(), PublishActivity.publishActivity.noticeEntity.getPublish_dbnum());
        String lnt_file_handle_url = "http://" + currentAddress + "/uploadlntsrc/lntfile.action";
        String file_handle_url = "http://" + currentAddress + "/uploadlntsrc/file.action";
        StringBuffer htmlText = PublishActivity.publishActivity.contentView.getHtml(fileNameStr, false);
        BZHttpFileHandle bzHttpHandle = new BZHttpFileHandle();
        // The outcome of this upload arrives through uploadResults, not results.
        bzHttpHandle.uploadHtml(htmlText, fileNameStr + "0.html", lnt_file_handle_url, new ResponseRusult() {
            @Override
            public void results(JSONObject object) {

            }

            @Override
            public void uploadResults(int code) {
                if (0 == code) {
                    // objects[0] is the file-name prefix and objects[1] is the media upload URL.
                    new UploadNoticeFile().execute(fileNameStr, file_handle_url);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(NoticeRangActivity.this, "上传失败,错误代码：" + code, 1);
                }
            }
        });
    }

    //上传图片
    class UploadNoticeFile extends AsyncTask<Object, Integer, Integer> {

        @Override
        protected Integer doInBackground(Object... objects) {
            // index counts items that carry files, which decides the album flag; count numbers the
            // uploaded files.
            int index = 0, count = 0, code = 0;
            ContentItemView contentItemView;
            for (int i = 0; i < PublishActivity.publishActivity.contentView.parentLayout.getChildCount(); i++) {
                contentItemView = (ContentItemView) PublishActivity.publishActivity.contentView.parentLayout.getChildAt(i);
                // Type 0 items are skipped and upload nothing.
                if (contentItemView.getType() == 0) {
                    continue;
                }
                index++;
                String almbumFlag = "0";
                // Only the first three file-bearing items get album flag "1".
                if (index < 4) {
                    almbumFlag = "1";//是否出现在相册
                }
                // A type 2 item uploads a cover png and then an mp4 with the same number. The
                // video is sent only if the cover succeeds. For example, types [0,1,2,1] give
                // 1.png, then 2.png and 2.mp4, then 3.png.
                if (2 == contentItemView.getType()) {
                    count++;
                    BZFileHandle bzFileHandle = new BZFileHandle();
                    code = bzFileHandle.sendFilePost(contentItemView.getPathUrl(), objects[0] + "" + (count) + ".png", almbumFlag, (String) objects[1], false);
                    if (0 == code) {
                        BZFileHandle bzFileHandlev = new BZFileHandle();
                        //上传视频文件
                        code = bzFileHandlev.sendFilePost(contentItemView.getVideoUrl(), objects[0] + "" + (count) + ".mp4", "0", (String) objects[1], true);
                    } else {
                        return code;
                    }
                } else {
                    BZFileHandle bzFileHandle = new BZFileHandle();
                    // The pre-increment gives the same numbering as count++ in the type 2 branch.
                    code = bzFileHandle.sendFilePost(contentItemView.getPathUrl(), objects[0] + "" + (++count) + ".png", almbumFlag, (String) objects[1], false);
                }
                // Stops at the first failed upload and returns its code. With no file-bearing
                // items the result is 0 and publishing continues.
                if (0 != code) {
                    return code;
                }
            }
            return code;
        }

        @Override
        protected void onPostExecute(Integer o) {
            super.onPostExecute(o);
            if (0 != o) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showToast(NoticeRangActivity.this, "上传失败");
            } else {
                //记录发布信息
                noticeRecord();
            }
        }
    }


    /**
     * Combines the values stored in noticeEntity by getNoticeParams with the id and time returned
     * by 10087.
     */
    private String getNoticeRecordParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("at", 10089);
        map.put("publish_ui", PublishActivity.publishActivity.noticeEntity.getPublish_ui());
        map.put("publish_dbnum", PublishActivity.publishActivity.noticeEntity.getPublish_dbnum());
        map.put("publish_ad", PublishActivity.publishActivity.noticeEntity.getPublish_ad());
        map.put("putin_ad", PublishActivity.publishActivity.noticeEntity.getPutin_ad());
        map.put("title", PublishActivity.publishActivity.noticeEntity.getTitle());
        map.put("brief", PublishActivity.publishActivity.noticeEntity.getBrief());
        map.put("ntid", idStr);
        map.put("ct", dateStr);
        map.put("t", PublishActivity.publishActivity.noticeEntity.getT());
        map.put("tag", PublishActivity.publishActivity.noticeEntity.getTag());
        return JSON.toJSONString(map);
    }


    private void noticeRecord() {
        BZHttpHandle bzHttpHandle = new BZHttpHandle();
        bzHttpHandle.sendData(getNoticeRecordParams(), 10089, DbManage.db.getLocalUserRegInfo(null).getGps(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject object) {
                int code = object.getIntValue("code");
                if (0 == code) {
                    publishPutInHandle();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Code -10004 is reported as a device problem, and the app exits after a 2 s
                    // delay so the toast can be seen.
                    if (-10004 == code) {
                        ToastUtil.showToast(NoticeRangActivity.this, "设备异常,请重新登录.", Toast.LENGTH_LONG);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DbManage.db.exitApp();
                            }
                        }, 2000);
                    } else {
                        ToastUtil.showToast(NoticeRangActivity.this, "发布失败,错误码:" + code);
                    }
                }
            }

            @Override
            public void uploadResults(int code) {

            }
        });
    }


    private String getPublishPutInParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("at", 10091);
        map.put("publish_dbnum", DbManage.db.getLocalUserRegInfo(null).getDbnum());
        map.put("ntid", idStr);//通知id
        map.put("t", advType);//类型
        return JSON.toJSONString(map);
    }

    /**
     * 通知发布投放信息
     */
    private void publishPutInHandle() {
        BZHttpHandle bzHttpHandle = new BZHttpHandle();
        bzHttpHandle.sendData(getPublishPutInParams(), 10091, PublishActivity.publishActivity.noticeEntity.getPutin_ad(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject object) {
                int code = object.getIntValue("code");
                if (0 == code) {
                    // On success the dialog is not dismissed here; it is closed by
                    // handleUploadFinish or onDestroy.
                    BZApplication.getApplication().clearCpicActivity();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(NoticeRangActivity.this, "发布失败");
                }
            }

            @Override
            public void uploadResults(int code) {

            }
        });
    }

    /**
     * POSTING mode runs the handler on the poster's thread. Any String posted to the default bus
     * while this screen is registered closes it, whatever the value.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleUploadFinish(String code) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code set by the child screen, not on the request code passed to
        // startActivityForResult.
        switch (resultCode) {
            case 5://选择范围
                if (PublishActivity.publishActivity.noticeEntity.getAdvGps() != null) {
                    rangeTx.setText(PublishActivity.publishActivity.noticeEntity.getAdvGps().getLimitText());
                } else {
                    // Without a chosen range, publishing uses the 10 km default around the device,
                    // so the label shows "默认".
                    rangeTx.setText("默认");
                }
                break;
            case 8://标签选择
                addSelectedTagViews();
                break;

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it is not left attached to a destroyed window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }
}
