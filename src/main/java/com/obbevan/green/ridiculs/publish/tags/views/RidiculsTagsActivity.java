/*
 * Screen for choosing up to three tags for PublishActivity, listing DataUtil's built-in tags
 * followed by the custom tags stored through DbManage. The adapter starts from PublishActivity's
 * selectedTags and shares this activity's tags list and isDel flag. New custom tags come in
 * through BZTagDialog. Confirming rewrites the stored custom tags from tags, hands the adapter's
 * selection back to PublishActivity and finishes with result code 8, while a tap on the main
 * layout, back navigation and destruction all go through refTag to leave delete mode.
 */
package com.obbevan.green.ridiculs.publish.tags.views;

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
import com.obbevan.green.other.data.DataUtil;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.ridiculs.publish.tags.adapter.RidiculsTagsAdapter;
import com.obbevan.green.ridiculs.publish.views.RidiculsRangActivity;
import com.develop.rth.gragwithflowlayout.FlowDragLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tags)
public class RidiculsTagsActivity extends BaseActivity {
    /**
     * Static, so tags removed in delete mode pile up here across instances of this screen; nothing
     * in this class reads or clears it.
     */
    public static List<Adtags> delTags = new ArrayList<>();
    ArrayList<Adtags> tags = new ArrayList<>();
    private List<Adtags> lists = new ArrayList<>();
    @ViewInject(R.id.rightLay)
    public TextView rightLay;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private RidiculsTagsAdapter tagAdapter;
    /**
     * Shared with the adapter, which reads it on every bind and click and sets it to true on a
     * long press.
     */
    public boolean isDel = false;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("选择标签");
        rightLay.setVisibility(View.VISIBLE);
        rightLay.setText("确定");

        List<Adtags> adtags = DbManage.db.queryTags();

        // Built-in tags come first, then stored ones; copying DataUtil's list into a new ArrayList
        // keeps later adds and adapter removals from reaching it.
        tags = new ArrayList<>(DataUtil.getTags());
        if (adtags != null) {
            for (Adtags t : adtags)
                tags.add(t);
        }

        tagAdapter = new RidiculsTagsAdapter(this, tags);
        // PublishActivity.publishActivity must already exist here, since its selectedTags seeds
        // the adapter's own copy.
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
        // Stored custom tags are cleared, then rewritten from the entries in tags with isSelf 1,
        // so deleted ones disappear and added ones persist; built-in tags are never saved.
        DbManage.db.clearAllTags();
        for (Adtags adtags : tags) {
            if (1 == adtags.getIsSelf())
                DbManage.db.saveTags(adtags.getTagName());
        }

        PublishActivity.publishActivity.selectedTags = tagAdapter.getSelectedTags();
        refTag();
        // Returns result code 8 to the caller with an Intent that names RidiculsRangActivity.
        setResult(8, new Intent(this, RidiculsRangActivity.class));
        finish();
    }

    /**
     * Rebinds the list only when delete mode is on, so calls made in normal mode do nothing.
     */
    void refTag() {
        if (isDel) {
            isDel = false;
            tagAdapter.notifyDataSetChanged();
        }
    }

    @Event(R.id.addTagLay)
    private void addTagLayEvent(View view) {
        refTag();
        List<Adtags> adtags = new ArrayList<>();
        for (Adtags t : tags) {
            if (1 == t.getIsSelf())
                adtags.add(t);
        }
        // Only custom tags count: ten or more refuses the add, while nine still opens the dialog,
        // so the count can reach ten.
        if (adtags != null && adtags.size() > 9) {
            ToastUtil.showToastShort(this, "自定义标签不能大于10个,可长按删除。");
            return;
        }
        BZTagDialog dialog = new BZTagDialog(this, new BZTagDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(String content) {
                // Blank input is dropped, and duplicates are checked by exact trimmed name against
                // every tag, built-in ones included.
                content = content.trim();
                if (content.length() == 0) return;
                for (Adtags a : tags) {
                    if (content.trim().equals(a.getTagName())) {
                        ToastUtil.showToast(RidiculsTagsActivity.this, "标签已定义！");
                        return;
                    }
                }
                // The new tag shows up at once but reaches storage only when the confirm handler
                // runs.
                Adtags adtags = new Adtags(content, 1, 0);
                lists.add(adtags);
                tags.add(adtags);
                tagAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Event(R.id.backIcon)
    private void backEvent(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Delete mode is reset after the superclass teardown has run.
        refTag();
    }
}
