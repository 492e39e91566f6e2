/*
 * Final step of publishing a public-welfare post: it shows the chosen type, range and tags, then
 * runs a chain of requests when "发布" is tapped. publishHandler fills the shared welfareEntity on
 * PublishActivity.publishActivity and sends it as action 10069. On code 0, the returned ct and
 * pbid build a file prefix; uploadHtml uploads the page, then UploadNewsFile uploads each media
 * item in the background. After that, welfareRecord sends action 10071 and publishPutInHandle
 * sends action 10073. Each failure branch dismisses the progress dialog and shows a toast. The tag
 * and range screens report back through result codes 8 and 5, and any String posted on EventBus
 * closes the screen.
 */
package com.obbevan.green.publicwelfare.publish.views;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.db.entity.Serverversion;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZFileHandle;
import com.obbevan.green.other.net.BZHttpFileHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.BPickerView;
import com.obbevan.green.publicwelfare.publish.tags.views.WelfareTagsActivity;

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
 * 设置范围Activity
 * 
 * @ClassName: WelfareRangActivity
 * 
 */
@ContentView(R.layout.activity_welfare_rang)
public class WelfareRangActivity extends BaseActivity {

	@ViewInject(R.id.titleTxt)
	public TextView title;
	@ViewInject(R.id.rightLay)
	public TextView rightLay;
	@ViewInject(R.id.userInfo)
	public TextView userInfo;
	@ViewInject(R.id.rangeTx)
	private TextView rangeTx;
	@ViewInject(R.id.rangeLay)
	private RelativeLayout rangeLay;
	@ViewInject(R.id.tagContent)
	private LinearLayout tagContent;
	@ViewInject(R.id.tagsTxt)
	private TextView tagsTxt;
	@ViewInject(R.id.flagLay)
	private RelativeLayout flagLay;
	@ViewInject(R.id.showType)
	private TextView showType;
	@ViewInject(R.id.typeLay)
	private RelativeLayout typeLay;
	@ViewInject(R.id.typeTxt)
	private TextView typeTxt;
	@ViewInject(R.id.mapTxt)
	private TextView mapTxt;
	private RegistInfo	registInfo;
	private BPickerView bPickerView;
	private String dateStr;
	private String idStr;
	
	/**
	 * Index into typelist (0 寻人, 1 寻物, 2 求助), chosen with the picker and copied into the entity as
	 * t.
	 */
	private int advType = 0; // 公益类型
	List<String> typelist = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initDatas must run before initViews, because initViews reads typelist to show the stored
		// type.
		initDatas();
		initViews();
		initEvents();
	}

	private void initViews() {
		// Registration here is paired with unregister in onDestroy, so handleUploadFinish only
		// receives events while this screen exists.
		EventBus.getDefault().register(this);
		registInfo = DbManage.db.getLocalUserRegInfo(null);
		bPickerView = new BPickerView();
		Typeface typeFace = BZApplication.getApplication().getTypeFace();

		typeTxt.setTypeface(typeFace);
		tagsTxt.setTypeface(typeFace);
		mapTxt.setTypeface(typeFace);
		userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
		title.setText("设置公益");
		rightLay.setVisibility(View.VISIBLE);
		rightLay.setText("发布");

		addSelectedTagViews(); // 显示已选择的标签
		if (PublishActivity.publishActivity.welfareEntity != null) {
			// Only a non-zero type is shown: a stored t of 2 displays 求助, while 0 leaves showType
			// with its layout text.
			if (PublishActivity.publishActivity.welfareEntity.getT() != 0) {
				advType = PublishActivity.publishActivity.welfareEntity.getT();
				showType.setText(typelist.get(advType));
			}
			
			if (PublishActivity.publishActivity.welfareEntity != null
					&& PublishActivity.publishActivity.welfareEntity.getAdvGps() != null
					&& PublishActivity.publishActivity.welfareEntity.getAdvGps().getLimitText() != null) {
				rangeTx.setText(PublishActivity.publishActivity.welfareEntity.getAdvGps().getLimitText());
			}
		}
	}

	private void addSelectedTagViews() {
		// Old tag views are cleared first, so calling this again after returning from the tag
		// screen does not duplicate them.
		tagContent.removeAllViews();
		List<Adtags> selectedTags = PublishActivity.publishActivity.selectedTags;
		if (selectedTags == null || selectedTags.size() == 0) {
			return;
		}
		for (Adtags atg : selectedTags) {
			addTag(atg.getTagName());
		}
	}

	private void addTag(String tagStr) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so the gap between tags is 5 px regardless of screen density.
		params.setMargins(5, 5, 0, 0);

		// The view is inflated with no parent, so its layout params are set explicitly before it
		// is added.
		TextView tag = (TextView) LayoutInflater.from(WelfareRangActivity.this).inflate(R.layout.layout_tag_selected_item,
				null);

		tag.setGravity(Gravity.CENTER);
		tag.setText(tagStr);
		tag.setLayoutParams(params);
		tagContent.addView(tag);
	}

	private void initDatas() {
		typelist = new ArrayList<String>();
		typelist.add("寻人");
		typelist.add("寻物");
		typelist.add("求助");
	}
	
	private void initEvents(){
		typeLay.setOnClickListener(new OnBZClickListener(500) {
			@Override
			public void OnBZClickListener(View v) {
				// The last argument is the current type's position; it is -1 when showType's text
				// is not one of the three names.
				bPickerView.pickerViewOptions(WelfareRangActivity.this, typelist, showType, new BPickerView.PickerViewInfacer() {

					@Override
					public void selectResult(int optionOne, int optionTwo) {
						// The picker has one column, so the two-column callback does nothing.
						return;
					}

					
					@Override
					public void selectResult(int optionOne) {
						advType = optionOne;
						
						// The choice is written into welfareEntity straight away, and
						// publishHandler later writes advType into it again.
						PublishActivity.publishActivity.welfareEntity.setT(optionOne);
					}
				}, typelist.indexOf(showType.getText().toString()));
			}
		});

		flagLay.setOnClickListener(new OnBZClickListener() {
			@Override
			public void OnBZClickListener(View v) {
				Intent intent = new Intent(WelfareRangActivity.this, WelfareTagsActivity.class);
				// onActivityResult switches on the result code, not on this request code. The tag
				// screen's result 8 is what triggers the redraw.
				startActivityForResult(intent, 8);
			}
		});
		
		rangeLay.setOnClickListener(new OnBZClickListener() {
			@Override
			public void OnBZClickListener(View v) {
				Intent intent = new Intent(WelfareRangActivity.this, WelfareSelectRangActivity.class);
				// onActivityResult reacts to result code 5 by rereading the range text from
				// welfareEntity.
				WelfareRangActivity.this.startActivityForResult(intent, 5);
			}
		});
		
		rightLay.setOnClickListener(new OnBZClickListener(2000) {
			@Override
			public void OnBZClickListener(View v) {
				// The dialog stays up across the whole request chain. Each failure branch below
				// dismisses it, and on success handleUploadFinish does.
				progressDialog.show();
				publishHandler();
			}
		});

		findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
			@Override
			public void OnBZClickListener(View v) {
				WelfareRangActivity.this.finish();
			}
		});
	}

	/**
	 * 发布
	 */
	private void publishHandler(){
		
		Serverversion version = DbManage.db.getVersion();
		
		// Same action code that sendData below is called with.
		PublishActivity.publishActivity.welfareEntity.setAt(10069);
		PublishActivity.publishActivity.welfareEntity.setTitle(PublishActivity.publishActivity.contentView.getTitleCtn());	// 标题
		PublishActivity.publishActivity.welfareEntity.setVersion(version.getVersion());
		
		PublishActivity.publishActivity.welfareEntity.setPublish_ui(registInfo.getUserid());
		PublishActivity.publishActivity.welfareEntity.setPublish_dbnum(registInfo.getDbnum());
		PublishActivity.publishActivity.welfareEntity.setPublish_ad(registInfo.getGps());
		PublishActivity.publishActivity.welfareEntity.setBrief(PublishActivity.publishActivity.contentView.getBrefStr());
		PublishActivity.publishActivity.welfareEntity.setT(advType);

		// 浏览对象Gps
		String gpsLimit = null;
		String gpsLimits = "";
		// A distance limit is only built when a current GPS exists and the range is not "不限".
		// Otherwise limit_address and putin_sad are cleared, and putin_ad falls back to the
		// registered GPS.
		if (PublishActivity.publishActivity.welfareEntity.getAdvGps() != null
				&& PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps() != null
				&& !PublishActivity.publishActivity.welfareEntity.getAdvGps().getLimitText().equals("不限")) {
			// The unit is stripped and kilometres are turned into metres. Example: "5公里" becomes
			// "5", then 5000, giving "lon,lat,5000".
			gpsLimit = PublishActivity.publishActivity.welfareEntity.getAdvGps().getLimitText().replace("公里", "");
			gpsLimits = PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps().getLongitude() + ","
					+ PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps().getLatitude() + ","
					+ String.valueOf(Integer.parseInt(gpsLimit) * 1000);
			
			PublishActivity.publishActivity.welfareEntity.setLimit_address(gpsLimits);
			// 投放城市
			PublishActivity.publishActivity.welfareEntity
					.setPutin_ad(PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps().getUserCurCity());
			// 投放区域
			PublishActivity.publishActivity.welfareEntity
					.setPutin_sad(PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps().getUserCurAdress());
		} else {
		// 浏览对象Gps
			PublishActivity.publishActivity.welfareEntity.setLimit_address(null);
		// 投放城市
			PublishActivity.publishActivity.welfareEntity.setPutin_ad(DbManage.db.getLocalUserRegInfo(null).getGps());
		// 投放区域
			PublishActivity.publishActivity.welfareEntity.setPutin_sad(null);
		}
		
		List<Adtags> tags = PublishActivity.publishActivity.selectedTags; // 标签
		// Tag names are joined with commas and the trailing comma is cut off: a and b give "a,b,"
		// and then "a,b". With no tags, tag is null.
		if (tags != null && tags.size() != 0) {
			String tagStr = "";
			for (Adtags tag : tags) {
				tagStr += tag.getTagName() + ",";
			}
			PublishActivity.publishActivity.welfareEntity.setTag(tagStr.substring(0, tagStr.length() - 1));
		} else {
			PublishActivity.publishActivity.welfareEntity.setTag(null);
		}


		// The entity is round-tripped through JSON so the nested advGps object can be dropped
		// before sending; its data is already flattened into the fields above.
		JSONObject object = JSON.parseObject(JSON.toJSONString(PublishActivity.publishActivity.welfareEntity));
		if (object.getJSONObject("advGps") != null) {
			object.remove("advGps");
		}

		new BZHttpHandle().sendData(object.toJSONString(), 10069, PublishActivity.publishActivity.welfareEntity.getPutin_ad(),
				-1, new ResponseRusult() {
					@Override
					public void uploadResults(int res) {
					}

					@Override
					public void results(JSONObject object) {
						// On code 0, resultObj's ct and pbid are kept in fields, because
						// welfareRecord sends them later.
						int code = object.getInteger("code");
						if (code == 0) {
							dateStr = object.getJSONObject("resultObj").getString("ct");
							idStr = object.getJSONObject("resultObj").getString("pbid");
							
							// Every uploaded file shares this prefix, made of date + "_" + user id
							// + "_" + pbid + "_". The page becomes prefix0.html and media become
							// prefix1.png, prefix2.png and so on.
							String dirPrefix = StringUtils.getDateStr(dateStr) + "_" + DbManage.db.getUserInfo().getUserid() + "_"
									+ idStr + "_";
							uploadHtml(dirPrefix);
						} else {
							if(progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							String errorMsg = "发布失败,错误码:" + code;
							// Codes 404 and 66666 show a plain failure message; any other code is
							// appended to the text.
							if(404 == code || 66666 == code){
								errorMsg = "发布失败";
							}
							ToastUtil.showToast(WelfareRangActivity.this, errorMsg, Toast.LENGTH_LONG);
						}
					}
				});
	}
	
	/**
	 * 上传html
	 * 
	 * @param dirPrefix
	 *            上传文件目录和文件名的前缀
	 */
	private void uploadHtml(String dirPrefix) {
		// The upload host is looked up from the publisher's dbnum, and both upload endpoints sit
		// on that host.
		String ip = DbManage.db.getPublicBenefitRemoteAddress(PublishActivity.publishActivity.welfareEntity.getPublish_dbnum());
		String fileUrl = "http://" + ip + "/uploadpbsrc/pbfile.action";
		String imagesUrl = "http://" + ip + "/uploadpbsrc/file.action";
		new BZHttpFileHandle().uploadHtml(PublishActivity.publishActivity.contentView.getHtml(dirPrefix, false), dirPrefix + "0.html",
				fileUrl, new ResponseRusult() {
					@Override
					public void uploadResults(int res) {
						if (res == 0) {
							// The media upload starts only after the HTML upload returns 0.
							// dirPrefix and imagesUrl arrive as params[0] and params[1].
							new UploadNewsFile().execute(dirPrefix, imagesUrl);
						}else {
							if(progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							ToastUtil.showToast(WelfareRangActivity.this, "上传失败,错误代码：" + res, Toast.LENGTH_LONG);
						}
					}

					@Override
					public void results(JSONObject object) {
					}
				});
	}
	
	
	/**
	 * Walks the child views of contentView.parentLayout and skips type 0 items, numbering the
	 * remaining media items from 1. The first three media items are sent with isSmall 1, the rest
	 * with 0: the fourth sees j == 3, so isSmall is 0 and it is saved as prefix4.png. A type 2
	 * item uploads its image and then its video under the same number. The first non-zero result
	 * stops the loop and is returned.
	 */
	class UploadNewsFile extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected Integer doInBackground(Object... params) {
			int type = 0;
			int i = 0, j = 0, isSmall = 0;// isSmall: 1小图，0原图
			for (i = 0; i < PublishActivity.publishActivity.contentView.parentLayout.getChildCount(); i++) {
				ContentItemView editText = (ContentItemView) PublishActivity.publishActivity.contentView.parentLayout.getChildAt(i);
				if (editText.getType() != 0) {
					isSmall = j < 3 ? 1 : 0;
					j++;
					switch (editText.getType()) {
					case 2:
						type = new BZFileHandle().sendFilePost(editText.getPathUrl(), (String) params[0] + j + ".png", isSmall + "",
								(String) params[1], false);
						if (type != 0) {
							return type;
						}
						type = new BZFileHandle().sendFilePost(editText.getVideoUrl(), (String) params[0] + j + ".mp4", "0", 
								(String) params[1], true);
						if (type != 0) {
							return type;
						}
						break;
					default:
						type = new BZFileHandle().sendFilePost(editText.getPathUrl(), (String) params[0] + j + ".png", isSmall + "", 
								(String) params[1], false);
						if (type != 0) {
							return type;
						}
						break;
					}
				}
			}
			return type;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);
			// Any non-zero upload result ends the chain here, so no record or put-in request is
			// sent.
			if(result != 0){
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				ToastUtil.showToast(WelfareRangActivity.this, "发布失败");
				return;
			}
			// 发布记录
			welfareRecord();
		}
	}
	
	/**
	 * 获取微公益记录参数
	 * @return
	 */
	private String getWelfareRecordParams() {
		// The record request reuses ct and pbid saved from the 10069 response, so it only works
		// after publishHandler succeeded.
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("at", 10071);
		paraMap.put("publish_ui", PublishActivity.publishActivity.welfareEntity.getPublish_ui());
		paraMap.put("publish_dbnum", PublishActivity.publishActivity.welfareEntity.getPublish_dbnum());
		paraMap.put("publish_ad", PublishActivity.publishActivity.welfareEntity.getPublish_ad());
		paraMap.put("putin_ad", PublishActivity.publishActivity.welfareEntity.getPutin_ad());
		paraMap.put("title", PublishActivity.publishActivity.welfareEntity.getTitle());
		paraMap.put("brief", PublishActivity.publishActivity.welfareEntity.getBrief());
		paraMap.put("pbid", idStr);
		paraMap.put("ct", dateStr);
		paraMap.put("t", PublishActivity.publishActivity.welfareEntity.getT());
		paraMap.put("tag", PublishActivity.publishActivity.welfareEntity.getTag());

		return JSON.toJSONString(paraMap);
	}
	
	/**
	 * 微公益发布反馈
	 */
	private void welfareRecord() {
		new BZHttpHandle().sendData(getWelfareRecordParams(), 10071, registInfo.getGps(),
				-1, new ResponseRusult() {

					@Override
					public void uploadResults(int res) {
					}

					@Override
					public void results(JSONObject object) {
						int code = object.getIntValue("code");
						if (code == 0) {
							publishPutInHandle(idStr);
						} else {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// -10004 shows a device warning, then calls DbManage.db.exitApp after
							// 2000 ms.
							if(-10004 == code){
								ToastUtil.showToast(WelfareRangActivity.this, "设备异常,请重新登录.", Toast.LENGTH_LONG);
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										//退出应用
										DbManage.db.exitApp();
									}
								}, 2000);
							}else{
								String errorMsg = "发布失败";
								// 404 gives the plain message; any other failure code is appended
								// to the text.
								if(404 != code){
									errorMsg = "发布失败,错误码:" + code;
								}
								ToastUtil.showToast(WelfareRangActivity.this, errorMsg);
							}
						}
						
					}
				});
	}
	
	/**
	 * 投放 
	 */
	private String getPutInParams(String id) {
		// Put-in needs only the action, the publisher's dbnum and the pbid returned by the first
		// request.
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("at", 10073);
		paraMap.put("publish_dbnum", registInfo.getDbnum());
		paraMap.put("pbid", id);
		return JSON.toJSONString(paraMap);
	}

	/**
	 * 公益投放
	 * 
	 * @param id
	 */
	private void publishPutInHandle(String id) {
		new BZHttpHandle().sendData(getPutInParams(id), 10073, 
				PublishActivity.publishActivity.welfareEntity.getPutin_ad(), -1, new ResponseRusult() {

					@Override
					public void uploadResults(int res) {
					}

					@Override
					public void results(JSONObject object) {
						int code = object.getIntValue("code");
						if (code == 0) {
							// The progress dialog is left open on success; handleUploadFinish
							// dismisses it and finishes the activity.
							BZApplication.getApplication().clearCpicActivity();
						} else {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							ToastUtil.showToast(WelfareRangActivity.this, "发布失败");
						}
					}
				});
	}
	
	/**
	 * Runs on whatever thread posts the event. Any String event dismisses the dialog and closes
	 * this screen, whatever its content.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void handleUploadFinish(String rest) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode. Case 8 falls through into default, which only breaks.
		switch (resultCode) {
		case 5:
			if (PublishActivity.publishActivity.welfareEntity.getAdvGps() != null) {
				rangeTx.setText(PublishActivity.publishActivity.welfareEntity.getAdvGps().getLimitText());
			} else {
				// With no range data, the text falls back to "不限", the value publishHandler treats
				// as no distance limit.
				rangeTx.setText("不限");
			}
			break;

		case 8:
			addSelectedTagViews();
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed here so it does not outlive the window, and the EventBus
		// registration from initViews is removed.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
	}
}
