/*
 * Lets the user pick tags for a public-welfare post and add custom ones of their own. onCreate
 * puts the built-in tags from DataUtil and the tags stored in the local database into one list. It
 * passes that list to the adapter, along with the current selection held on
 * PublishActivity.publishActivity. Adding a tag opens a dialog that checks the custom-tag limit
 * and duplicate names before appending the tag. Confirming rewrites the stored custom tags, copies
 * the adapter's selection back to PublishActivity and returns result code 8. refTag redraws the
 * list only when isDel is set, and clears the flag.
 */
package com.obbevan.green.publicwelfare.publish.tags.views;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.adv.model.BZTagDialog;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.news.publish.views.NewsRangActivity;
import com.obbevan.green.other.data.DataUtil;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.publicwelfare.publish.tags.adapter.WelfareTagsAdapter;
import com.develop.rth.gragwithflowlayout.FlowDragLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tags)
public class WelfareTagsActivity extends BaseActivity {

	@ViewInject(R.id.rightLay)
	public TextView rightLay;
	@ViewInject(R.id.titleTxt)
	public TextView title;
	@ViewInject(R.id.userInfo)
	public TextView userInfo;
	@ViewInject(R.id.recyclerView)
	private RecyclerView recyclerView;
	private WelfareTagsAdapter tagAdapter;
	ArrayList<Adtags> tags = new ArrayList<>();
	private List<Adtags> lists = new ArrayList<>();
	public static List<Adtags> delTags = new ArrayList<Adtags>();
	public boolean isDel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Typeface typeFace = BZApplication.getApplication().getTypeFace();

		userInfo.setTypeface(typeFace);
		title.setText("选择标签");
		rightLay.setVisibility(View.VISIBLE);
		rightLay.setText("确定");

		// The query may return null, so the merge loop below is guarded and then adds nothing.
		List<Adtags> dbTags = DbManage.db.queryTags();

		// The tags are copied into a new ArrayList, so later adds here never go into the list
		// DataUtil returns.
		tags = new ArrayList<Adtags>(DataUtil.getTags());
		if (dbTags != null) {
			for (Adtags dbTag : dbTags) {
				tags.add(dbTag);
			}
		}
		tagAdapter = new WelfareTagsAdapter(this, tags);
		// The adapter is handed the selection kept on PublishActivity, so tags chosen on an
		// earlier visit show as selected again.
		tagAdapter.setSelectedTags(PublishActivity.publishActivity.selectedTags);

		recyclerView.setLayoutManager(new FlowDragLayoutManager(1));
		tagAdapter.setHasStableIds(true);
		recyclerView.setAdapter(tagAdapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	/**
	 * 点击空白处事件
	 * 
	 * @param v
	 */
	@Event(R.id.mainLay)
	private void mainLayEvent(View v) {
		refTag();
	}

	/**
	 * 确定
	 * 
	 * @param v
	 */
	@Event(R.id.rightLay)
	private void rightLayEvent(View v) {
		// All stored tags are wiped first and then every isSelf == 1 tag in the list is saved. The
		// database then matches the current custom tags, including ones added in this visit.
		DbManage.db.clearAllTags();
		for (Adtags adtag : tags) {
			if (1 == adtag.getIsSelf()) {
				DbManage.db.saveTags(adtag.getTagName());
			}
		}
		PublishActivity.publishActivity.selectedTags = tagAdapter.getSelectedTags();
		refTag();
		// WelfareRangActivity switches on result code 8 to redraw its selected tags; the Intent
		// target class plays no part there.
		setResult(8, new Intent(this, NewsRangActivity.class));
		finish();
	}

	void refTag() {
		if (isDel) {
			isDel = false;
			tagAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 添加标签
	 * 
	 * @param v
	 */
	@Event(R.id.addTagLay)
	private void addTagLayEvent(View v) {
		refTag();

		List<Adtags> myTags = new ArrayList<Adtags>();

		for (Adtags adTag : tags) {
			if (1 == adTag.getIsSelf()) {
				myTags.add(adTag);
			}
		}

		// myTags is never null here. A size above 9 means ten custom tags already exist, so an
		// eleventh is refused: with 10 custom tags, 10 > 9 blocks the dialog.
		if (myTags != null && myTags.size() > 9) {
			ToastUtil.showToastShort(this, "自定义标签不能大于10个,可长按删除。");
			return;
		}
		BZTagDialog tagDialog = new BZTagDialog(this, new BZTagDialog.OnBZDialogClickListener() {

			@Override
			public void defineClick(String tagStr) {
				// Surrounding spaces are trimmed, and blank input is silently ignored.
				tagStr = tagStr.trim();
				if (tagStr.length() == 0) {
					return;
				}
				for (Adtags atg : tags) {
					// The name is checked against every tag, built-in or custom, with an exact,
					// case-sensitive match.
					if (tagStr.trim().equals(atg.getTagName())) {
						ToastUtil.showToast(WelfareTagsActivity.this, "标签已定义！");
						return;
					}
				}
				Adtags newTags = new Adtags(tagStr, 1, 0);
				lists.add(newTags);
				tags.add(newTags);
				tagAdapter.notifyDataSetChanged();
			}
		});
		tagDialog.show();
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@Event(R.id.backLay)
	private void backEvent(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		refTag();
	}

}
