/*
 * Lets the user pick up to three tags for the publish screen from the built-in tags in DataUtil
 * plus custom tags stored through DbManage. Custom tags are added with a dialog and removed in the
 * adapter's long-press delete mode. Confirming replaces the stored custom tags, hands the
 * adapter's selection to PublishActivity.publishActivity.selectedTags and returns result code 8.
 * Going back closes the screen without saving.
 */
package com.obbevan.green.adv.tags.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.adv.model.BZTagDialog;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.adv.publish.range.ShowRangeActivity;
import com.obbevan.green.adv.tags.adapter.TagsAdapter;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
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
public class TagsActivity extends BaseActivity {
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.rightLay)
    public TextView rightLay;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private TagsAdapter tagAdapter;
    /**
     * Static list that the adapter appends removed custom tags to; it is not cleared here.
     */
    public static List<Adtags> delTags=new ArrayList<>();
    /**
     * Combined tag list shared with the adapter, so the adapter's removals show up here.
     */
    ArrayList<Adtags> tags = new ArrayList<>();
    /**
     * Collects tags added through the dialog; the local variable of the same name in onCreate
     * hides it there.
     */
    private List<Adtags> lists = new ArrayList<>();
    /**
     * Read and written by the adapter as well as by refTag.
     */
    public boolean isDel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("选择标签");
        rightLay.setVisibility(View.VISIBLE);
        rightLay.setText("确定");

        List<Adtags> lists = DbManage.db.queryTags();
        // Built-in tags come first and stored custom tags are appended after them; a null query
        // result adds none.
        tags = new ArrayList<>(DataUtil.getTags());
        if (lists != null) {
            for (Adtags list : lists) {
                tags.add(list);
            }
        }

        tagAdapter = new TagsAdapter(this, tags);
        // The publish screen's selection is copied by the adapter, so leaving with back keeps the
        // publish screen's selection unchanged.
        tagAdapter.setSelectedTags(PublishActivity.publishActivity.selectedTags);

        recyclerView.setLayoutManager(new FlowDragLayoutManager(1));

        tagAdapter.setHasStableIds(true);
        recyclerView.setAdapter(tagAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Event(R.id.mainLay)
    private void mainLayEvent(View view) {
        refTag();
    }

    @Event(R.id.rightLay)
    private void rightLayEvent(View view) {
        // Clearing first and then saving every remaining tag with isSelf 1 keeps the database
        // equal to the current custom tags; only names are saved.
        DbManage.db.clearAllTags();
        for (Adtags tag : tags) {
            if (1 == tag.getIsSelf()) {
                DbManage.db.saveTags(tag.getTagName());
            }
        }

        // Hands over the adapter's own selection list object.
        PublishActivity.publishActivity.selectedTags = tagAdapter.getSelectedTags();
        refTag();

        setResult(8, new Intent(this, ShowRangeActivity.class));
        finish();
    }

    private void refTag() {
        // Turns delete mode off and redraws the list; does nothing when the mode is already off.
        if (isDel) {
            isDel = false;
            tagAdapter.notifyDataSetChanged();
            return;
        }
    }

    @Event(R.id.addTagLay)
    private void addTagLayEvent(View view) {
        refTag();
        List<Adtags> adtagses = new ArrayList<Adtags>();
        // Counts custom tags: with 10 or more already present the dialog is not opened, which caps
        // them at 10.
        for (Adtags adtags : tags) {
            if (1 == adtags.getIsSelf()) {
                adtagses.add(adtags);
            }
        }
        if (adtagses != null && adtagses.size() > 9) {
            ToastUtil.showToastShort(this, "自定义标签不能大于10个,可长按删除。");
            return;
        }


        new BZTagDialog(this, new BZTagDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(String text) {
                // Input is trimmed; empty text is ignored, and a name equal to any existing tag,
                // built-in or custom, is refused.
                text = text.trim();
                if (text.length() == 0) {
                    return;
                }
                for (Adtags adtags : tags) {
                    if (text.trim().equals(adtags.getTagName())) {
                        ToastUtil.showToast(TagsActivity.this, "标签已定义！");
                        return;
                    }
                }
                // The new tag goes to the end of the shared list and shows at once, but it reaches
                // the database only when the user confirms.
                Adtags adtags = new Adtags(text, 1, 0);
                lists.add(adtags);
                tags.add(adtags);
                tagAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Event(R.id.backLay)
    private void backEvent(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets delete mode as the screen is torn down.
        refTag();
    }
}
