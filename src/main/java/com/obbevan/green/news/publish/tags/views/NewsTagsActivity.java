/*
 * Tag-picking screen: loads built-in tags from DataUtil, appends the tags stored in the database,
 * and starts from PublishActivity's current selection. The adapter shares the tags list and the
 * isDel flag with this activity, so its deletions and mode changes are seen here. Confirm rewrites
 * the stored custom tags from what remains, hands the selection back to PublishActivity and
 * finishes with result code 8. Adding a custom tag goes through a dialog, rejects blank or
 * duplicate names, and stops at ten custom tags.
 */
package com.obbevan.green.news.publish.tags.views;

import android.content.Intent;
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
import com.obbevan.green.news.publish.tags.adapter.NewsTagsAdapter;
import com.obbevan.green.news.publish.views.NewsRangActivity;
import com.obbevan.green.other.data.DataUtil;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.other.utils.ToastUtil;
import com.develop.rth.gragwithflowlayout.FlowDragLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tags)
public class NewsTagsActivity extends BaseActivity {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private NewsTagsAdapter tagAdapter;
    /**
     * The same list object the adapter displays, so tags deleted there are already gone when
     * confirm saves.
     */
    ArrayList<Adtags> tags = new ArrayList<>();
    private List<Adtags> lists = new ArrayList<>();
    @ViewInject(R.id.rightLay)
    public TextView rightLay;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    public boolean isDel = false;
    /**
     * Static, so it outlives this activity instance; the adapter appends each deleted tag to it.
     */
    public static List<Adtags> delTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("选择标签");
        rightLay.setVisibility(View.VISIBLE);
        rightLay.setText("确定");
        List<Adtags> tagsDb = DbManage.db.queryTags();
        // Built-in tags come first and stored tags are appended after them, which fixes the
        // display order.
        tags = new ArrayList<>(DataUtil.getTags());
        if (tagsDb != null) {
            for (Adtags str : tagsDb) {
                tags.add(str);
            }
        }
        tagAdapter = new NewsTagsAdapter(this, tags);
        // Must run before the adapter is attached, because binding iterates the selection.
        tagAdapter.setSelectedTags(PublishActivity.publishActivity.selectedTags);
        recyclerView.setLayoutManager(new FlowDragLayoutManager(1));
        // Called before setAdapter, because RecyclerView rejects changes to stable ids once the
        // adapter has observers.
        tagAdapter.setHasStableIds(true);
        recyclerView.setAdapter(tagAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    //取消
    @Event(R.id.mainLay)
    private void mainLayEvent(View view) {
        refTag();
    }

    //确定
    @Event(R.id.rightLay)
    private void rightLayEvent(View view) {
        // Clears storage, then saves every remaining tag with isSelf 1, so deleted tags drop out
        // and tags added in this screen persist.
        DbManage.db.clearAllTags();
        for (Adtags str : tags) {
            if (1 == str.getIsSelf()) {
                DbManage.db.saveTags(str.getTagName());
            }
        }
        // Hands over the adapter's own selection list; PublishActivity's earlier list was only
        // copied, never changed.
        PublishActivity.publishActivity.selectedTags = tagAdapter.getSelectedTags();
        refTag();
        setResult(8, new Intent(this, NewsRangActivity.class));
        finish();
    }

    void refTag() {
        // Rebinds only when leaving delete mode, so calls made outside delete mode cost nothing.
        if (isDel) {
            isDel = false;
            tagAdapter.notifyDataSetChanged();
        }
    }

    // 添加自定义
    @Event(R.id.addTagLay)
    private void addTagLayEvent(View view) {
        refTag();
        List<Adtags> ts = new ArrayList<>();
        for (Adtags adt : tags) {
            if (1 == adt.getIsSelf()) {
                ts.add(adt);
            }
        }
        // Counts custom tags first: with 10 already, a toast is shown and no dialog opens; with 9,
        // one more may be added, reaching 10.
        if (ts != null && ts.size() > 9) {
            ToastUtil.showToastShort(this, "自定义标签不能大于10个,可长按删除。");
            return;
        }
        BZTagDialog dialog = new BZTagDialog(NewsTagsActivity.this, new BZTagDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(String tagString) {
                // Blank input is dropped after trimming. The duplicate check compares names
                // exactly, case-sensitive, against built-in and custom tags alike.
                tagString = tagString.trim();
                if (tagString.length() == 0)
                    return;
                // 判断是否有此标签
                for (Adtags goalTag : tags) {
                    if (tagString.trim().equals(goalTag.getTagName())) {
                        ToastUtil.showToast(NewsTagsActivity.this, "标签已定义！");
                        return;
                    }
                }
                Adtags adTag = new Adtags(tagString, 1, 0);
                lists.add(adTag);
                // Appended last, so it shows at the end; it is stored only if the user later
                // confirms.
                tags.add(adTag);
                tagAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }


    @Event(R.id.backLay)
    private void backEvent(View view) {
        // Finishing without confirm leaves the stored tags and PublishActivity's selection
        // unchanged.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        refTag();
    }
}
