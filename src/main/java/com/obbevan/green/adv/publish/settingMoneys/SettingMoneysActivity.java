/*
 * Collects red-packet counts and unit prices for four kinds of packet, shows their totals and a
 * 26% commission, and then publishes the advert. All state lives on the shared entity
 * PublishActivity.publishActivity.advEntity; each dialog writes its fields there and calls
 * setSelectedData to redraw the totals and set putin_money. Publishing runs as a chain of
 * callbacks: handleAdvTemp sends the advert request, uploadHtml uploads the page, UploadAdvFile
 * uploads each image and video, and advRecord registers the advert and opens PayActivity. The
 * progress dialog shown at the start stays up through this chain, and any step that reports a
 * failure dismisses it.
 */
package com.obbevan.green.adv.publish.settingMoneys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.model.BZDialog;
import com.obbevan.green.adv.model.ContentItemView;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.adv.publish.pay.PayActivity;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZFileHandle;
import com.obbevan.green.other.net.BZHttpFileHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.DoubleHandle;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.other.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen for choosing packet counts and amounts and for the final publish action; the layout and
 * the annotated views are bound by xUtils.
 */
@ContentView(R.layout.activity_setting_moneys)
public class SettingMoneysActivity extends BaseActivity {

    @ViewInject(R.id.rightLay)
    private TextView rightLay;

    @ViewInject(R.id.juanResult)
    private TextView juanResult;

    @ViewInject(R.id.openResult)
    private TextView openResult;

    @ViewInject(R.id.pushResult)
    private TextView pushResult;

    @ViewInject(R.id.mineResult)
    private TextView mineResult;

    @ViewInject(R.id.commentResult)
    private TextView commentResult;

    @ViewInject(R.id.totalNumbers)
    private TextView totalNumbersTx;

    @ViewInject(R.id.maxNumbers)
    private TextView maxNumbersTx;

    @ViewInject(R.id.totalMoneys)
    private TextView totalMoneysTx;

    @ViewInject(R.id.fenMoneys)
    private TextView fenMoneysTx;

    @ViewInject(R.id.titleTxt)
    public TextView title;

    @ViewInject(R.id.openFont)
    private TextView openFont;

    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @ViewInject(R.id.recommentFont)
    private TextView recommentFont;

    @ViewInject(R.id.pushFont)
    private TextView pushFont;

    @ViewInject(R.id.minesFont)
    private TextView minesFont;

    @ViewInject(R.id.couponFont)
    private TextView couponFont;
    /**
     * Final amount to pay, including the commission, as formatted by DoubleHandle. It stays null
     * while no packet type has a total, and handleAdvEvent refuses to publish in that case.
     */
    private String putin_money; //投放广告价格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs before setSelectedData, so the labels and fonts are set before the totals
        // are drawn; the activity is also registered here so that advRecord can later clear it
        // with clearCpicActivity.
        initViews();
        initClicks();
        setSelectedData();
    }


    private void initViews() {
        // Registers this screen with the application, and clearCpicActivity in advRecord closes it
        // after a successful publish.
        BZApplication.getApplication().addCpicActivity(this);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("红包个数/金额");
        rightLay.setText("发布");
        rightLay.setVisibility(View.VISIBLE);
        openFont.setTypeface(BZApplication.getApplication().getTypeFace());
        recommentFont.setTypeface(BZApplication.getApplication().getTypeFace());
        pushFont.setTypeface(BZApplication.getApplication().getTypeFace());
        minesFont.setTypeface(BZApplication.getApplication().getTypeFace());
        couponFont.setTypeface(BZApplication.getApplication().getTypeFace());
    }


    private void initClicks() {
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                finish();
            }
        });

        findViewById(R.id.commentLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                commentLayEvent();
            }
        });

        findViewById(R.id.mineLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                mineLayEvent();
            }
        });

        findViewById(R.id.pushLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                pushLayEvent();
            }
        });

        findViewById(R.id.openLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                openLayEvent();
            }
        });

        // The coupon row only opens SettingCouponActivity; getParams still sends a null
        // discount_coupon.
        findViewById(R.id.juanLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                Intent intent = new Intent(SettingMoneysActivity.this, SettingCouponActivity.class);
                startActivity(intent);
            }
        });

        // The publish button starts the whole upload chain through handleAdvEvent.
        findViewById(R.id.rightLay).setOnClickListener(new OnBZClickListener(2000) {
            @Override
            public void OnBZClickListener(View view) {
                handleAdvEvent();
            }
        });
    }


    /**
     * Rebuilds every total from the shared entity, so it must run again after any dialog changes a
     * count or price. Each packet type counts only when its count is non-zero and its price is
     * set; the mine type also needs its probability label.
     */
    private void setSelectedData() {
        Double totalMoneys = 0.0;
        long totalNums = 0;
        commentResult.setText("个数/金额");
        pushResult.setText("个数/金额");
        openResult.setText("个数/金额");
        mineResult.setText("个数/金额");
        // PublishActivity.publishActivity is dereferenced directly, so that instance and its
        // advEntity must exist whenever this screen is open.
        if (PublishActivity.publishActivity.advEntity.getDem_nums() != 0 && PublishActivity.publishActivity.advEntity.getDem_value() != null) {
            totalNums += PublishActivity.publishActivity.advEntity.getDem_nums();
            Double val1 = DoubleHandle.stringTodouble(PublishActivity.publishActivity.advEntity.getDem_value()) * PublishActivity.publishActivity.advEntity.getDem_nums();
            commentResult.setText(PublishActivity.publishActivity.advEntity.getDem_nums() + "个/￥" + DoubleHandle.doubleToString(val1) + "元");
            // The line total is formatted and then parsed back before it is added, so the sum adds
            // the amounts as shown rather than the raw products.
            totalMoneys += DoubleHandle.stringTodouble(DoubleHandle.doubleToString(val1));
        }

        if (PublishActivity.publishActivity.advEntity.getDp_nums() != 0 && PublishActivity.publishActivity.advEntity.getDp_value() != null) {
            totalNums += PublishActivity.publishActivity.advEntity.getDp_nums();
            Double val2 = DoubleHandle.stringTodouble(PublishActivity.publishActivity.advEntity.getDp_value()) * PublishActivity.publishActivity.advEntity.getDp_nums();
            pushResult.setText(PublishActivity.publishActivity.advEntity.getDp_nums() + "个/￥" + DoubleHandle.doubleToString(val2) + "元");
            totalMoneys += DoubleHandle.stringTodouble(DoubleHandle.doubleToString(val2));
        }

        if (PublishActivity.publishActivity.advEntity.getOr_nums() != 0 && PublishActivity.publishActivity.advEntity.getOr_value() != null) {
            totalNums += PublishActivity.publishActivity.advEntity.getOr_nums();
            Double val3 = DoubleHandle.stringTodouble(PublishActivity.publishActivity.advEntity.getOr_value()) * PublishActivity.publishActivity.advEntity.getOr_nums();
            openResult.setText(PublishActivity.publishActivity.advEntity.getOr_nums() + "个/￥" + DoubleHandle.doubleToString(val3) + "元");
            totalMoneys += DoubleHandle.stringTodouble(DoubleHandle.doubleToString(val3));
        }

        if (PublishActivity.publishActivity.advEntity.getSm_nums() != 0 && PublishActivity.publishActivity.advEntity.getSm_value() != null && PublishActivity.publishActivity.advEntity.getSm_pbb2() != null) {
            totalNums += PublishActivity.publishActivity.advEntity.getSm_nums();
            Double val4 = DoubleHandle.stringTodouble(PublishActivity.publishActivity.advEntity.getSm_value()) * PublishActivity.publishActivity.advEntity.getSm_nums();
            mineResult.setText(PublishActivity.publishActivity.advEntity.getSm_nums() + "个/￥" + DoubleHandle.doubleToString(val4) + "元");
            totalMoneys += DoubleHandle.stringTodouble(DoubleHandle.doubleToString(val4));
        }

        // A zero total also covers the case where no type is set. The row labels go back to their
        // placeholders and putin_money is cleared, which blocks publishing.
        if (0.0 == totalMoneys) {
            putin_money = null;
            commentResult.setText("个数/金额");
            pushResult.setText("个数/金额");
            openResult.setText("个数/金额");
            mineResult.setText("个数/金额");
            fenMoneysTx.setText("抽成: ");
            totalMoneysTx.setText("总金额: ");
            totalNumbersTx.setText("总个数: ");
            maxNumbersTx.setText("最大投放个数: ");
        } else {
            // Commission is 26% of the packet total and is added on top. Example: 10 recommend
            // packets at 1 (10) plus 2 mine packets at 10 (20) give 30; the commission is about
            // 7.8 and putin_money is about 37.8.
            String fenMoneysStr = DoubleHandle.doubleToString(totalMoneys * 0.26);
            putin_money = DoubleHandle.doubleToString(totalMoneys + DoubleHandle.stringTodouble(fenMoneysStr));
            fenMoneysTx.setText("抽成: ￥" + fenMoneysStr + "元");
            totalMoneysTx.setText("总金额: ￥" + putin_money + "元");
            totalNumbersTx.setText("总个数: " + String.valueOf(totalNums) + "个");

            // The maximum counts each mine packet as the number of draws its probability allows.
            // In the example above, with "千分之一" the result is 12 - 2 + 2×1000 = 2010.
            long maxTotalNums = 0;
            if (PublishActivity.publishActivity.advEntity.getSm_nums() != 0 && PublishActivity.publishActivity.advEntity.getSm_value() != null && PublishActivity.publishActivity.advEntity.getSm_pbb2() != null) {
                maxTotalNums = totalNums - PublishActivity.publishActivity.advEntity.getSm_nums() + getScoopMineMaxTotalNums(PublishActivity.publishActivity.advEntity.getSm_pbb2(), PublishActivity.publishActivity.advEntity.getSm_nums());
            } else {
                maxTotalNums = totalNums;
            }
            maxNumbersTx.setText("最大投放个数: " + String.valueOf(maxTotalNums) + "个");
        }
    }


    /**
     * Writes the user, version, content and price fields into the shared entity and serialises it.
     * These writes must happen before getAdvRecordParmas, which reads publish_ui, publish_dbnum,
     * publish_ad, title, brief and putin_money back from the same entity.
     */
    private String getParams(RegistInfo userInfo) {
        // The same value is passed to sendData as the request type in handleAdvTemp.
        PublishActivity.publishActivity.advEntity.setAt(40001);
        PublishActivity.publishActivity.advEntity.setVersion(DbManage.db.getVersion().getVersion());
        PublishActivity.publishActivity.advEntity.setPublish_ui(userInfo.getUserid());
        PublishActivity.publishActivity.advEntity.setPublish_ad(userInfo.getGps());
        PublishActivity.publishActivity.advEntity.setPublish_dbnum(userInfo.getDbnum());

        PublishActivity.publishActivity.advEntity.setTitle(PublishActivity.publishActivity.contentView.getTitleCtn());
        PublishActivity.publishActivity.advEntity.setBrief(PublishActivity.publishActivity.contentView.getBrefStr());
        PublishActivity.publishActivity.advEntity.setSee_kill_time(PublishActivity.publishActivity.contentView.getAdvSeeKillTime());
        PublishActivity.publishActivity.advEntity.setSw_sum(PublishActivity.publishActivity.contentView.getAdvSpecialWordNums());
        PublishActivity.publishActivity.advEntity.setP_nums(PublishActivity.publishActivity.contentView.getContentCounts(1));
        PublishActivity.publishActivity.advEntity.setV_number(PublishActivity.publishActivity.contentView.getAdvVideoAnswer());
        PublishActivity.publishActivity.advEntity.setDiscount_coupon(null);
        PublishActivity.publishActivity.advEntity.setPutin_money(putin_money);
        // The entity goes through a JSON round trip so that individual keys can be dropped before
        // sending.
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(PublishActivity.publishActivity.advEntity));
        if (jsonObject.getJSONObject("advGps") != null) {
            jsonObject.remove("advGps");
        }
        // sm_pbb2 holds the probability label for display, and only the numeric sm_pbb produced by
        // getProb is sent.
        if (jsonObject.getString("sm_pbb2") != null) {
            jsonObject.remove("sm_pbb2");
        }
        return jsonObject.toJSONString();
    }


    /**
     * Guards the publish chain: there must be a price to pay and a locally stored user, and with
     * no user the app exits instead.
     */
    private void handleAdvEvent() {
        if (putin_money == null) {
            ToastUtil.showToast(this, "请设置广告投放个数", Toast.LENGTH_LONG);
            return;
        }

        RegistInfo userInfo = DbManage.db.getLocalUserRegInfo(null);
        if (null == userInfo) {
            DbManage.db.exitApp();
            return;
        }
        handleAdvTemp(getParams(userInfo), userInfo.getUserid());
    }

    /**
     * Both come from the first response. ct sets the remote host in uploadHtml, and both are sent
     * again by advRecord after the files upload.
     */
    private String advId;
    private String ct;

    /**
     * 发布广告
     *
     * @param params 参数
     * @param userId 用户id
     */
    private void handleAdvTemp(String params, final String userId) {
        // This dialog stays up through the HTML upload, the file uploads and advRecord, and is
        // dismissed only on an error or when advRecord returns.
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        new BZHttpHandle().sendData(params, 40001, PublishActivity.publishActivity.advEntity.getPutin_ad(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObj) {
                try {
                    int code = jsonObj.getInteger("code");
                    if (code != 0) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        String tipsMsg = "发布失败,错误码:" + code;
                        // Codes 404 and 66666 show a network error text; any other non-zero code
                        // is shown with its number.
                        if (404 == code || 66666 == code)
                            tipsMsg = "网络异常";
                        ToastUtil.showToast(SettingMoneysActivity.this, tipsMsg, Toast.LENGTH_LONG);
                        return;
                    }
                    ct = jsonObj.getJSONObject("resultObj").getString("ct");
                    advId = jsonObj.getJSONObject("resultObj").getString("id");
                    // Builds the shared file-name prefix from the date of ct, the user id and the
                    // advert id. The page becomes prefix + "0.html" and the content files become
                    // prefix + "1.png", prefix + "2.png" and so on.
                    String paramStr = StringUtils.getDateStr(ct) + "_" + userId + "_" + advId + "_";
                    uploadHtml(paramStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void uploadResults(int state) {

            }
        });
    }


    /**
     * 上传html
     *
     * @param paramStr 参数字符串
     */
    private void uploadHtml(final String paramStr) {
        // The upload host is looked up from the placement area and the creation time, so ct must
        // already be set by handleAdvTemp.
        String databaseName = DbManage.db.getAdvertResourcemapRemoteAddress(PublishActivity.publishActivity.advEntity.getPutin_ad(), StringUtils.getDateSecond(ct));
        final String advertUrl = "http://" + databaseName + "/uploadsrc/advertfile.action";
        final String uploadResourceUrl = "http://" + databaseName + "/uploadsrc/file.action";

        // The page is uploaded to the advert URL; only the state code in uploadResults is used. A
        // state of 0 moves on to the resource files, and any other value ends the chain.
        new BZHttpFileHandle().uploadHtml(PublishActivity.publishActivity.contentView.getHtml(paramStr, false), paramStr + "0.html", advertUrl, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObj) {

            }

            @Override
            public void uploadResults(int stateCode) {
                if (0 == stateCode) {
                    UploadAdvFile uploadAdvFile = new UploadAdvFile();
                    uploadAdvFile.execute(paramStr, uploadResourceUrl);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(SettingMoneysActivity.this, "上传失败,错误代码：" + stateCode, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Uploads each content item in order on a background thread and returns the first non-zero
     * upload state, or 0 when all succeed.
     */
    class UploadAdvFile extends AsyncTask<Object, Integer, Integer> {
        @Override
        protected Integer doInBackground(Object[] params) {

            // 最后一次上传的结果
            int state = 0;
            // 文件序号，从1开始
            int j = 0;
            // 已处理的内容项数，前三项标记为"1"
            int k = 0;
            for (int i = 0; i < PublishActivity.publishActivity.contentView.parentLayout.getChildCount(); i++) {
                ContentItemView contentItemView = (ContentItemView) PublishActivity.publishActivity.contentView.parentLayout.getChildAt(i);
                // Items of type 0 are skipped, take no file number and do not count toward the
                // first three.
                if (contentItemView.getType() != 0) {
                    String type = k++ < 3 ? "1" : "0";
                    // A type 2 item uploads its image and then its video under the same number,
                    // with the video always sent with "0". Example: items of types 0, 1, 2, 1, 1
                    // produce 1.png marked "1", 2.png marked "1" with 2.mp4, 3.png marked "1", and
                    // 4.png marked "0".
                    if (2 == contentItemView.getType()) {
                        int imageState = new BZFileHandle().sendFilePost(contentItemView.getPathUrl(), (String) params[0] + ++j + ".png", type, (String) params[1], false);
                        // A failed image upload stops at once, so the video for that item is never
                        // sent.
                        if (0 != imageState) {
                            return imageState;
                        }
                        state = new BZFileHandle().sendFilePost(contentItemView.getVideoUrl(), (String) params[0] + j + ".mp4", "0", (String) params[1], true);
                    } else {
                        state = new BZFileHandle().sendFilePost(contentItemView.getPathUrl(), (String) params[0] + ++j + ".png", type, (String) params[1], false);
                    }
                    if (0 != state) {
                        return state;
                    }
                }
            }
            // With no uploadable items the loop never runs and 0 is returned, so the advert is
            // still recorded.
            return state;
        }

        @Override
        protected void onPostExecute(Integer state) {
            super.onPostExecute(state);
            if (0 == state) {
                // advId and ct are the fields set from the first response, not values passed
                // through the task.
                advRecord(advId, ct);
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showToast(SettingMoneysActivity.this, "上传失败");
            }
        }
    }

    /**
     * Sends the record request with the same type code as the sendData call in advRecord, and it
     * reads fields that getParams wrote earlier.
     */
    private String getAdvRecordParmas(String advId, String ct) {
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("at", 50001);
        paramsMap.put("publish_ui", PublishActivity.publishActivity.advEntity.getPublish_ui());
        paramsMap.put("publish_dbnum", PublishActivity.publishActivity.advEntity.getPublish_dbnum());
        paramsMap.put("publish_ad", PublishActivity.publishActivity.advEntity.getPublish_ad());
        paramsMap.put("putin_ad", PublishActivity.publishActivity.advEntity.getPutin_ad());
        paramsMap.put("title", PublishActivity.publishActivity.advEntity.getTitle());
        paramsMap.put("brief", PublishActivity.publishActivity.advEntity.getBrief());
        paramsMap.put("advid", advId);
        paramsMap.put("ct", ct);
        paramsMap.put("tag", PublishActivity.publishActivity.advEntity.getTag());
        paramsMap.put("putin_money", PublishActivity.publishActivity.advEntity.getPutin_money());
        return JSON.toJSONString(paramsMap);
    }

    private void advRecord(final String advId, final String ct) {
        new BZHttpHandle().sendData(getAdvRecordParmas(advId, ct), 50001, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObj) {
                // The dialog is dismissed before the code is checked, so it closes whatever the
                // outcome.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                int code = jsonObj.getIntValue("code");
                // On success the payment screen receives the amount and the record id from
                // resultObj, and the registered screens are then cleared.
                if (code == 0) {
                    Intent intent = new Intent(SettingMoneysActivity.this, PayActivity.class);
                    intent.putExtra("totalMoneys", PublishActivity.publishActivity.advEntity.getPutin_money());
                    intent.putExtra("rid", jsonObj.getJSONObject("resultObj").getString("rid"));
                    startActivity(intent);
                    BZApplication.getApplication().clearCpicActivity();
                } else if (-10004 == code) {
                    ToastUtil.showToast(SettingMoneysActivity.this, "设备异常,请重新登录.", Toast.LENGTH_LONG);
                    // The app exits after a 2000 ms delay so the toast can be seen first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DbManage.db.exitApp();
                        }
                    }, 2000);
                } else {
                    String msg = "发布失败," + (404 == code ? "网络异常" : "错误码:" + code);
                    ToastUtil.showToast(SettingMoneysActivity.this, msg);
                }
            }

            @Override
            public void uploadResults(int state) {

            }
        });
    }


    /**
     * Opens the price dialog for recommend packets, prefilled with the current values and a
     * minimum price of 0.18. Confirming with a null mark or number clears this type, and both
     * branches redraw the totals.
     */
    private void commentLayEvent() {
        new BZDialog(this, new BZDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(String mark, String number, String prob) {
                if (mark != null && number != null) {
                    // Integer.parseInt throws if the dialog returns a number that is not a plain
                    // integer.
                    PublishActivity.publishActivity.advEntity.setDem_nums(Integer.parseInt(number));
                    PublishActivity.publishActivity.advEntity.setDem_value(mark);
                    setSelectedData();
                } else {
                    PublishActivity.publishActivity.advEntity.setDem_nums(0);
                    PublishActivity.publishActivity.advEntity.setDem_value(null);
                    setSelectedData();
                }
            }
        }).setMessage("注意：推荐单价不能小于￥0.18元").setMinPrice("0.18").setBZNumber(String.valueOf(PublishActivity.publishActivity.advEntity.getDem_nums())).setBZPrice(PublishActivity.publishActivity.advEntity.getDem_value()).type(1).show();
    }

    /**
     * The push type follows the same pattern as commentLayEvent, with a minimum price of 1.68 and
     * the dp fields.
     */
    private void pushLayEvent() {
        new BZDialog(this, new BZDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(String mark, String number, String prob) {
                if (mark != null && number != null) {
                    PublishActivity.publishActivity.advEntity.setDp_nums(Integer.parseInt(number));
                    PublishActivity.publishActivity.advEntity.setDp_value(mark);
                    setSelectedData();
                } else {
                    PublishActivity.publishActivity.advEntity.setDp_nums(0);
                    PublishActivity.publishActivity.advEntity.setDp_value(null);
                    setSelectedData();
                }
            }
        }).setMessage("注意：推送单价不能小于￥1.68元").setMinPrice("1.68").setBZNumber(String.valueOf(PublishActivity.publishActivity.advEntity.getDp_nums())).setBZPrice(PublishActivity.publishActivity.advEntity.getDp_value()).type(2).show();
    }


    /**
     * The open type follows the same pattern, with a minimum price of 0.88 and the or fields.
     */
    private void openLayEvent() {
        new BZDialog(this, new BZDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(String mark, String number, String prob) {
                if (mark != null && number != null) {
                    PublishActivity.publishActivity.advEntity.setOr_nums(Integer.parseInt(number));
                    PublishActivity.publishActivity.advEntity.setOr_value(mark);
                    setSelectedData();
                } else {
                    PublishActivity.publishActivity.advEntity.setOr_nums(0);
                    PublishActivity.publishActivity.advEntity.setOr_value(null);
                    setSelectedData();
                }
            }
        }).setMessage("注意：开门红单价不能小于￥0.88元").setMinPrice("0.88").setBZNumber(String.valueOf(PublishActivity.publishActivity.advEntity.getOr_nums())).setBZPrice(PublishActivity.publishActivity.advEntity.getOr_value()).type(3).show();
    }

    /**
     * The mine dialog also takes a probability label and has a minimum price of 6.78. All three
     * inputs must be non-null and non-empty, otherwise all four mine fields are cleared.
     */
    private void mineLayEvent() {
        new BZDialog(this, new BZDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(String mark, String number, String prob) {
                if (mark != null && mark.length() != 0 && number != null && number.length() != 0 && prob != null && prob.length() != 0) {
                    // The label is kept in sm_pbb2 for setSelectedData and for prefilling the
                    // dialog, and its decimal form goes to sm_pbb for sending.
                    PublishActivity.publishActivity.advEntity.setSm_pbb2(prob);
                    PublishActivity.publishActivity.advEntity.setSm_value(mark);
                    PublishActivity.publishActivity.advEntity.setSm_nums(Integer.parseInt(number));
                    PublishActivity.publishActivity.advEntity.setSm_pbb(getProb(prob));
                    setSelectedData();
                } else {
                    PublishActivity.publishActivity.advEntity.setSm_pbb2(null);
                    PublishActivity.publishActivity.advEntity.setSm_value(null);
                    PublishActivity.publishActivity.advEntity.setSm_nums(0);
                    PublishActivity.publishActivity.advEntity.setSm_pbb(null);
                    setSelectedData();
                }
            }
        }).setMessage("注意：挖雷单价不能小于￥6.78元").setMinPrice("6.78").setBZNumber(String.valueOf(PublishActivity.publishActivity.advEntity.getSm_nums())).setBZPrice(PublishActivity.publishActivity.advEntity.getSm_value()).setBZProb(PublishActivity.publishActivity.advEntity.getSm_pbb2()).type(4).show();
    }


    /**
     * 获取实际最大个数
     */
    long getScoopMineMaxTotalNums(String prob, long mines) {
        if (prob.equals("百分之一")) {
            return mines * 100;
        } else if (prob.equals("五百分之一")) {
            return mines * 500;
        } else if (prob.equals("千分之一")) {
            return mines * 1000;
        } else if (prob.equals("五千分之一")) {
            return mines * 5000;
        } else if (prob.equals("万分之一")) {
            return mines * 10000;
        } else if (prob.equals("五万分之一")) {
            return mines * 50000;
        } else if (prob.equals("十万分之一")) {
            return mines * 100000;
        } else {
            return mines;
        }
    }

    /**
     * Turns a probability label into its decimal string, so "五百分之一" gives "0.002". An unknown
     * label gives an empty string, and a null label would throw in the switch; mineLayEvent only
     * calls this after checking the label is non-empty.
     */
    String getProb(String prob) {
        String temp = "";
        switch (prob) {
            case "百分之一":
                temp = "0.01";
                break;
            case "五百分之一":
                temp = "0.002";
                break;
            case "千分之一":
                temp = "0.001";
                break;
            case "五千分之一":
                temp = "0.0002";
                break;
            case "万分之一":
                temp = "0.0001";
                break;
            case "五万分之一":
                temp = "0.00002";
                break;
            case "十万分之一":
                temp = "0.00001";
                break;
        }
        return temp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
