/*
 * Screen where the advertiser sets the targeting for the ad being published: type, sex, age,
 * marriage, education, spending level, interest tags, a checkbox flag and a map range. Every
 * choice is read from and written straight back to the shared
 * PublishActivity.publishActivity.advEntity and selectedTags, so that PublishActivity instance
 * must exist before this screen opens. onCreate prepares the views, fills them from the entity,
 * and only then attaches listeners. The next button first runs saveParams, which turns the range
 * and tag selections into the entity's address and tag strings, and then opens
 * SettingMoneysActivity. The range and tag sub-screens refresh their labels here when they return
 * result codes 5 and 8.
 */
package com.obbevan.green.adv.publish.range;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.adv.publish.mapRange.views.SelectRangeActivity;
import com.obbevan.green.adv.publish.settingMoneys.SettingMoneysActivity;
import com.obbevan.green.adv.tags.views.TagsActivity;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.data.DataUtil;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.widgets.BPickerView;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择投放范围
 */
@ContentView(value = R.layout.activity_show_range)
public class ShowRangeActivity extends BaseActivity {
	@ViewInject(value = R.id.userInfo)
	public TextView userInfo;// 用户信息
	@ViewInject(value = R.id.titleTxt)
	public TextView title;// 标题
	@ViewInject(value = R.id.rightLay)
	public TextView rightLay;// 下一步

	@ViewInject(value = R.id.typeTxt)
	private TextView typeTxt;// 投放类型
	@ViewInject(value = R.id.showType)
	private TextView showType;// 展示类型
	@ViewInject(value = R.id.tagsTxt)
	private TextView tagsTxt;// 标签兴趣
	@ViewInject(value = R.id.sexTxt)
	private TextView sexTxt;// 性别
	@ViewInject(value = R.id.ageTxt)
	private TextView ageTxt;// 年龄
	@ViewInject(value = R.id.marrgeTxt)
	private TextView marrgeTxt;// 婚姻
	@ViewInject(value = R.id.moneysTxt)
	private TextView moneysTxt;// 消费
	@ViewInject(value = R.id.eduTxt)
	private TextView eduTxt;// 学历
	@ViewInject(value = R.id.mapTxt)
	private TextView mapTxt;// 地图
	@ViewInject(value = R.id.rangeTx)
	private TextView rangeTx;

	@ViewInject(value = R.id.eduDefault)
	private TextView eduDefault;// 学历
	@ViewInject(value = R.id.marrgeDefault)
	private TextView marrgeDefault;// 婚姻
	@ViewInject(value = R.id.moneysDefault)
	private TextView moneysDefault;// 消费
	@ViewInject(value = R.id.sexDefault)
	private TextView sexDefault;// 性别
	@ViewInject(value = R.id.ageDefault)
	private TextView ageDefault;// 年龄range
	@ViewInject(value = R.id.ageUnit)
	private TextView ageUnit;// 年龄
	@ViewInject(value = R.id.checkBox)
	private CheckBox checkBox;

	@ViewInject(value = R.id.tagContent)
	private LinearLayout tagContent;// 标签容器

	/**
	 * Start and end age options for the two-column age picker. selectAge treats index 0 as
	 * "unlimited" and parses every other entry with Integer.parseInt, so entries after the first
	 * must be numeric strings.
	 */
	List<String> sagelist = DataUtil.getData(100, 12);
	List<String> eagelist = DataUtil.getData(101, 13);
	/**
	 * One picker helper is shared by every selector on this screen; it is created in initViews.
	 */
	private BPickerView bPickerView;

	/**
	 * The order matters: initDatas may tick checkBox, and because its listener is only attached
	 * later in initClicks, that initial tick does not write back into the entity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initDatas();
		initClicks();
	}

	/* 设置数据 */
	private void initDatas() {
		addTagViews();
		setAge();
		setAdvRange();
	}

	/*
	 * 初始化视图
	 */
	private void initViews() {
		BZApplication.getApplication().addCpicActivity(this);
		userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
		title.setText("设置红包");
		rightLay.setVisibility(View.VISIBLE);
		rightLay.setText("下一步");
		typeTxt.setTypeface(BZApplication.getApplication().getTypeFace());
		tagsTxt.setTypeface(BZApplication.getApplication().getTypeFace());
		sexTxt.setTypeface(BZApplication.getApplication().getTypeFace());
		ageTxt.setTypeface(BZApplication.getApplication().getTypeFace());
		marrgeTxt.setTypeface(BZApplication.getApplication().getTypeFace());
		moneysTxt.setTypeface(BZApplication.getApplication().getTypeFace());
		mapTxt.setTypeface(BZApplication.getApplication().getTypeFace());
		eduTxt.setTypeface(BZApplication.getApplication().getTypeFace());
		bPickerView = new BPickerView();
	}

	/* 添加标签视图 */
	private void addTagViews() {
		// 先移除再展示，简单粗暴
		tagContent.removeAllViews();

		// A null or empty selection leaves the container empty.
		if (PublishActivity.publishActivity.selectedTags != null
				&& PublishActivity.publishActivity.selectedTags.size() != 0) {
			// 有标签数据，添加已选标签
			for (Adtags adtags : PublishActivity.publishActivity.selectedTags) {
				addTag(adtags.getTagName());
			}
		}
	}

	/* 展示年龄 */
	private void setAge() {
		String ageString = "不限";
		// Zero means "no bound" for either age limit. For example, 18 and 0 show "18岁以上", 0 and 30
		// show "30岁以下", and 18 and 30 show "18岁~30岁".
		if (PublishActivity.publishActivity.advEntity.getS_age() == 0 && PublishActivity.publishActivity.advEntity.getE_age() == 0) {
			ageString = "不限";
		} else if (PublishActivity.publishActivity.advEntity.getS_age() > 0 && PublishActivity.publishActivity.advEntity.getE_age() == 0) {
			ageString = PublishActivity.publishActivity.advEntity.getS_age() + "岁以上";
		} else if (PublishActivity.publishActivity.advEntity.getS_age() == 0 && PublishActivity.publishActivity.advEntity.getE_age() > 0) {
			ageString = PublishActivity.publishActivity.advEntity.getE_age() + "岁以下";
		} else {
			ageString = PublishActivity.publishActivity.advEntity.getS_age() + "岁~" + PublishActivity.publishActivity.advEntity.getE_age() + "岁";
		}
		ageDefault.setText(ageString);

	}

	/** 设置投放范围属性 */
	private void setAdvRange() {
		// Each stored value is an index into its string array. Zero is skipped, so the layout's
		// default text stays. A nonzero index is used directly, so it must be within the array's
		// length.
		if (PublishActivity.publishActivity.advEntity.getT() != 0) {
			int index = PublishActivity.publishActivity.advEntity.getT();
			showType.setText(Arrays.asList(getResources().getStringArray(R.array.adTypeArray)).get(index));
		}

		if (PublishActivity.publishActivity.advEntity.getSex() != 0) {
			int index = PublishActivity.publishActivity.advEntity.getSex();
			sexDefault.setText(Arrays.asList(getResources().getStringArray(R.array.sexArray)).get(index));
		}
		if (PublishActivity.publishActivity.advEntity.getEducation() != 0) {
			int index = PublishActivity.publishActivity.advEntity.getEducation();
			eduDefault.setText(Arrays.asList(getResources().getStringArray(R.array.eduArray)).get(index));
		}
		if (PublishActivity.publishActivity.advEntity.getMarry() != 0) {
			int index = PublishActivity.publishActivity.advEntity.getMarry();
			marrgeDefault.setText(Arrays.asList(getResources().getStringArray(R.array.marrageArray)).get(index));
		}
		if (PublishActivity.publishActivity.advEntity.getBuy() != 0) {
			int index = PublishActivity.publishActivity.advEntity.getBuy();
			moneysDefault.setText(Arrays.asList(getResources().getStringArray(R.array.moneysArray)).get(index));
		}

		// Only a nonzero flag ticks the box; otherwise the box keeps its layout default.
		if (PublishActivity.publishActivity.advEntity.getIf_hv() != 0) {
			checkBox.setChecked(true);
		}

		// The range label is updated only when a range object exists; otherwise the label keeps
		// its default text.
		if (PublishActivity.publishActivity.advEntity.getAdvGps() != null) {
			rangeTx.setText(PublishActivity.publishActivity.advEntity.getAdvGps().getLimitText());
		}

	}

	private void initClicks() {
		findViewById(R.id.backLay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rightLay).setOnClickListener(new OnBZClickListener() {
			@Override
			public void OnBZClickListener(View v) {
				// saveParams must run before the next screen so the entity already holds the
				// derived address and tag strings.
				saveParams();
				Intent intent = new Intent(ShowRangeActivity.this, SettingMoneysActivity.class);
				startActivity(intent);
			}
		});

		/* 选择投放类型 */
		findViewById(R.id.typeLay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectType();
			}
		});
		/* 选择广告性别 */
		findViewById(R.id.sexLay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSex();
			}
		});
		/* 选择广告年龄 */
		findViewById(R.id.ageLay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlerAge();
			}
		});
		/* 选择广告婚姻状况 */
		findViewById(R.id.marrgeLay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMarrage();
			}
		});
		/* 选择广告的学历 */
		findViewById(R.id.eduLay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectEdu();
			}
		});
		/* 选择广告的消费能力 */
		findViewById(R.id.moneysLay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMoneys();
			}
		});
		// Writes 1 or 0 into the entity on every change.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PublishActivity.publishActivity.advEntity.setIf_hv(isChecked ? 1 : 0);
			}
		});
		/* 选择投放范围 */
		findViewById(R.id.rangeLay).setOnClickListener(new OnBZClickListener() {
			@Override
			public void OnBZClickListener(View v) {
				Intent intent = new Intent(ShowRangeActivity.this, SelectRangeActivity.class);
				// Request code 5 is sent to the range screen. onActivityResult switches on the
				// result code, so the range screen is expected to answer with 5.
				startActivityForResult(intent, 5);
			}
		});
		/* 选择标签 */
		findViewById(R.id.flagLay).setOnClickListener(new OnBZClickListener() {
			@Override
			public void OnBZClickListener(View v) {
				Intent intent = new Intent(ShowRangeActivity.this, TagsActivity.class);
				// Request code 8 is sent to the tag screen; its result code 8 triggers a rebuild
				// of the chips.
				startActivityForResult(intent, 8);
			}
		});
	}

	/* 保存对应的条件 */
	private void saveParams() {
		// Local registration info is required. Without it the app exits, and the entity's range
		// and tag fields are left unchanged.
		RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
		if (registInfo == null) {
			DbManage.db.exitApp();
			return;
		}
		// 设置范围参数
		if (PublishActivity.publishActivity.advEntity.getAdvGps() == null || PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps() == null || PublishActivity.publishActivity.advEntity.getAdvGps().getLimitText().equals("不限")) {
			PublishActivity.publishActivity.advEntity.setLimit_address(null);
			PublishActivity.publishActivity.advEntity.setPutin_ad(registInfo.getGps());
			PublishActivity.publishActivity.advEntity.setPutin_sad(null);
		} else {
			// The limit text loses its "公里" suffix and must then be a whole number. For example,
			// "5公里" becomes "5", which gives 5 * 1000 = 5000 metres and a limit address of
			// "lng,lat,5000". Text such as "0.5" would make parseInt throw NumberFormatException.
			String limit_address_LatLong = PublishActivity.publishActivity.advEntity.getAdvGps().getLimitText().replace("公里", "");//len*1000
			String limit_address = PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps().getLongitude() + "," + PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps().getLatitude() + "," + String.valueOf(Integer.parseInt(limit_address_LatLong)*1000);
			PublishActivity.publishActivity.advEntity.setLimit_address(limit_address);
			// With a limited range, putin_ad takes the current city and putin_sad takes the
			// current address.
			PublishActivity.publishActivity.advEntity.setPutin_ad(PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps().getUserCurCity());
			PublishActivity.publishActivity.advEntity.setPutin_sad(PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps().getUserCurAdress());
		}

		// set广告标签
		PublishActivity.publishActivity.advEntity.setTag(null);
		List<Adtags> tagsList = PublishActivity.publishActivity.selectedTags;
		if (tagsList == null || tagsList.size() == 0) {
			PublishActivity.publishActivity.advEntity.setTag(null);
		} else {
			// 不为空
			String tagStr = "";
			for (Adtags adtags : tagsList) {
				tagStr += adtags.getTagName();
				tagStr += ",";
			}
			// Names are joined with a trailing comma that substring then drops. For example, tags
			// A and B build "A,B," and store "A,B".
			PublishActivity.publishActivity.advEntity.setTag(tagStr.substring(0, tagStr.length() - 1));
		}
	}

	// show type
	private void selectType() {
		// The picker shows adTypeArray and writes the chosen label into showType. The selected
		// index is stored as the entity's type. The starting position is the index of the label's
		// current text in the array, which is -1 when that text matches no entry.
		bPickerView.pickerViewOptions(ShowRangeActivity.this, Arrays.asList(getResources().getStringArray(R.array.adTypeArray)), showType, new BPickerView.PickerViewInfacer() {
			@Override
			public void selectResult(int param) {
				PublishActivity.publishActivity.advEntity.setT(param);
			}

			@Override
			public void selectResult(int param, int param2) {
			}
		}, Arrays.asList(getResources().getStringArray(R.array.adTypeArray)).indexOf(showType.getText().toString()));
	}

	// show sex
	private void selectSex() {
		// Same pattern as selectType: the index chosen from sexArray is stored as the entity's
		// sex, and sexDefault shows the label.
		bPickerView.pickerViewOptions(ShowRangeActivity.this, Arrays.asList(getResources().getStringArray(R.array.sexArray)), sexDefault, new BPickerView.PickerViewInfacer() {
			@Override
			public void selectResult(int param) {
				PublishActivity.publishActivity.advEntity.setSex(param);
			}

			@Override
			public void selectResult(int param, int param2) {
			}
		}, Arrays.asList(getResources().getStringArray(R.array.sexArray)).indexOf(sexDefault.getText().toString()));
	}

	/* age */
	private void handlerAge() {
		// A stored 0 is mapped to "不限" so it can be located in the option lists. Other values are
		// located by their decimal text, and indexOf gives -1 when a value is not present.
		String sAge = PublishActivity.publishActivity.advEntity.getS_age() == 0 ? "不限" : (PublishActivity.publishActivity.advEntity.getS_age() + "");
		String eAge = PublishActivity.publishActivity.advEntity.getE_age() == 0 ? "不限" : (PublishActivity.publishActivity.advEntity.getE_age() + "");
		int sIndex = sagelist.indexOf(sAge);
		int eIndex = eagelist.indexOf(eAge);
		selectAge(sIndex, eIndex);
	}

	private void selectAge(int indexp1, int indexp2) {
		bPickerView.pickerViewOptions(ShowRangeActivity.this, sagelist, eagelist, ageDefault, ageUnit, new BPickerView.PickerViewInfacer() {
			@Override
			public void selectResult(int param) {
			}

			@Override
			public void selectResult(int option1, int option2) {
				// Column index 0 is stored as 0, meaning no bound. Any other index is parsed from
				// its list entry; for example, an index pointing at "20" stores 20.
				PublishActivity.publishActivity.advEntity.setS_age(option1 == 0 ? 0 : Integer.parseInt(sagelist.get(option1)));
				PublishActivity.publishActivity.advEntity.setE_age(option2 == 0 ? 0 : Integer.parseInt(eagelist.get(option2)));
			}
		}, indexp1, indexp2);
	}

	// marrage
	private void selectMarrage() {
		// The index chosen from marrageArray is stored as the entity's marriage value.
		bPickerView.pickerViewOptions(ShowRangeActivity.this, Arrays.asList(getResources().getStringArray(R.array.marrageArray)), marrgeDefault, new BPickerView.PickerViewInfacer() {
			@Override
			public void selectResult(int param) {
				PublishActivity.publishActivity.advEntity.setMarry(param);
			}

			@Override
			public void selectResult(int param, int param2) {
			}
		}, Arrays.asList(getResources().getStringArray(R.array.marrageArray)).indexOf(marrgeDefault.getText().toString()));
	}

	// edu
	private void selectEdu() {
		// The index chosen from eduArray is stored as the entity's education value.
		bPickerView.pickerViewOptions(ShowRangeActivity.this, Arrays.asList(getResources().getStringArray(R.array.eduArray)), eduDefault, new BPickerView.PickerViewInfacer() {
			@Override
			public void selectResult(int param) {
				PublishActivity.publishActivity.advEntity.setEducation(param);
			}

			@Override
			public void selectResult(int param, int param2) {
			}
		}, Arrays.asList(getResources().getStringArray(R.array.eduArray)).indexOf(eduDefault.getText().toString()));
	}

	// moneys
	private void selectMoneys() {
		// The index chosen from moneysArray is stored as the entity's spending value.
		bPickerView.pickerViewOptions(ShowRangeActivity.this, Arrays.asList(getResources().getStringArray(R.array.moneysArray)), moneysDefault, new BPickerView.PickerViewInfacer() {
			@Override
			public void selectResult(int param) {
				PublishActivity.publishActivity.advEntity.setBuy(param);
			}

			@Override
			public void selectResult(int param, int param2) {
			}
		}, Arrays.asList(getResources().getStringArray(R.array.moneysArray)).indexOf(moneysDefault.getText().toString()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch uses resultCode, not requestCode, so any screen returning 5 or 8 triggers
		// these refreshes.
		switch (resultCode) {
		case 5:
			// When the range screen left no range object, the label falls back to "不限" and the
			// method returns early.
			if (PublishActivity.publishActivity.advEntity.getAdvGps() == null) {
				rangeTx.setText("不限");
				return;
			}
			rangeTx.setText(PublishActivity.publishActivity.advEntity.getAdvGps().getLimitText());
			break;
		case 8:
			// 刷新已选标签
			addTagViews();
			break;
		default:
			break;
		}

	}

	// add tag
	private void addTag(String tagName) {
		// The chip is inflated without a parent, so its wrap-content size and its 5-pixel left and
		// top margins are applied here, before it is added to the container.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 0, 0);
		TextView tag = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_tag_selected_item, null);
		tag.setGravity(Gravity.CENTER);
		tag.setText(tagName);
		tag.setLayoutParams(params);
		tagContent.addView(tag);
	}

}
