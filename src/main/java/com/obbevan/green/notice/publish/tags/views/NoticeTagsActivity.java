/*
 * Lets the user pick notice tags and manage their own tags. The built-in tags from DataUtil and
 * the tags stored in the database are merged into one list, which the adapter renders and edits in
 * place. Confirm rewrites the stored tags from that list, hands the adapter's selection to
 * PublishActivity and finishes with result code 8. Tapping the background or the add button, and
 * destroying the activity, all leave delete mode through refTag.
 */
package com.obbevan.green.notice.publish.tags.views;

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
import com.obbevan.green.notice.publish.tags.adapter.NoticeTagsAdapter;
import com.obbevan.green.notice.publish.views.NoticeRangActivity;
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
public class NoticeTagsActivity extends BaseActivity {
    @ViewInject(R.id.rightLay)
    public TextView rightLay;

    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    private NoticeTagsAdapter tagAdapter;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter, which removes deleted tags from it before confirm saves the list.
     */
    ArrayList<Adtags> tags = new ArrayList<>();
    private List<Adtags> lists = new ArrayList<>();
    /**
     * Static, so it outlives this activity; the adapter appends each tag it deletes.
     */
    public static List<Adtags> delTags = new ArrayList<>();
    //是否处于删除模式
    public boolean isDel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("选择标签");
        rightLay.setVisibility(View.VISIBLE);
        rightLay.setText("确定");

        List<Adtags> adtags = DbManage.db.queryTags();
        // Copies the built-in tags, so appending the stored tags leaves DataUtil's collection
        // unchanged.
        tags = new ArrayList<Adtags>(DataUtil.getTags());
        if (adtags != null) {
            for (Adtags adtag : adtags) {
                tags.add(adtag);
            }
        }

        tagAdapter = new NoticeTagsAdapter(this, tags);
        tagAdapter.setSelectedTags(PublishActivity.publishActivity.selectedTags);
        recyclerView.setLayoutManager(new FlowDragLayoutManager(1));
        tagAdapter.setHasStableIds(true);
        recyclerView.setAdapter(tagAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    @Event(R.id.mainLay)
    private void mainLayEvent(View v) {
        refTag();
    }


    @Event(R.id.rightLay)
    private void rightLayEvent(View v) {
        // Clears and then rewrites instead of diffing, so tags deleted in delete mode vanish from
        // storage; only the names of tags whose isSelf is 1 are saved.
        DbManage.db.clearAllTags();
        for (Adtags tag : tags) {
            if (1 == tag.getIsSelf()) {
                DbManage.db.saveTags(tag.getTagName());
            }
        }
        PublishActivity.publishActivity.selectedTags = tagAdapter.getSelectedTags();
        refTag();
        setResult(8, new Intent(this, NoticeRangActivity.class));
        finish();
    }

    /**
     * Redraws only when delete mode is on, so repeated calls cost nothing.
     */
    void refTag() {
        if (isDel) {
            isDel = false;
            tagAdapter.notifyDataSetChanged();
        }
    }

    @Event(R.id.addTagLay)
    private void addTagLayEvent(View v) {
        refTag();
        List<Adtags> myTags = new ArrayList<>();
        for (Adtags tag : tags) {
            if (1 == tag.getIsSelf()) {
                myTags.add(tag);
            }
        }
        // With ten own tags the count is 10, which is more than 9, so the dialog never opens.
        if (myTags != null && myTags.size() > 9) {
            ToastUtil.showToastShort(this, "自定义标签不能大于10个,可长按删除。");
            return;
        }
        BZTagDialog bzTagDialog = new BZTagDialog(this, new BZTagDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(String tag) {
                // Trimming applies to both checks, so " work " becomes "work" and is rejected if
                // any built-in or own tag already has that name.
                tag = tag.trim();
                if (tag.length() == 0) return;
                for (Adtags t : tags) {
                    if (tag.trim().equals(t.getTagName())) {
                        ToastUtil.showToast(NoticeTagsActivity.this, "标签已定义！");
                        return;
                    }
                }
                // The new tag only joins the list here; it reaches storage through confirm's
                // rewrite.
                Adtags bzTag = new Adtags(tag, 1, 0);
                lists.add(bzTag);
                tags.add(bzTag);
                tagAdapter.notifyDataSetChanged();
            }
        });
        bzTagDialog.show();
    }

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
