/*
 * Builds one content item as a vertical layout: a header row, then a body chosen by type. Type 0
 * is a text editor, type 1 is an image, and any other value gives a video thumbnail with a play
 * icon. addContentView stores the type and creates the header (checkbox, hidden hint, delete icon)
 * before the body. Outside code reaches these views through getters to attach clicks, read text or
 * load pictures. An image body is added only if setImgUrl was called before addContentView. The
 * URL, path and LocalMedia fields are only stored here for callers to read back.
 */
package com.obbevan.green.adv.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.utils.EditInputFilter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * 创建广告内容项模板
 */
public class ContentItemView extends LinearLayout {
    private Context context;
    private CheckBox checkBox;
    private ImageView contentImageView;
    private TextView selectedMsg;
    private EditText contentLay;
    private ImageView deleteView;
    //图片展示项:0=文本,1=图片 2= 视频
    private int type = 0;
    //保存图片地址
    private String imgUrl;
    //保存视频地址
    private String videoUrl;
    //预览路径
    private String pathUrl;
    //图片/视频
    private LocalMedia localMedia;



    /**
     * Holds 120dp in pixels, the fixed height of every body kind, despite its name.
     */
    private int dp10 = 0;
    /**
     * 15dp in pixels, the width and height of the delete icon.
     */
    private int dpImgSize = 0;
    /**
     * 5dp in pixels, the delete icon's right and top margin.
     */
    private int topMarginSize = 0;


    public ContentItemView(Context context) {
        super(context);
        this.context = context;
        dp10 = TagFlowLayout.dip2px(context, 120);
        topMarginSize = TagFlowLayout.dip2px(context, 5);
        dpImgSize = TagFlowLayout.dip2px(context, 15);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This margin is 10 raw pixels, not converted from dp like the other sizes.
        layoutParams.topMargin = 10;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 创建布局项
     *
     * @param type
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void addContentView(int type) {
        // Each call appends another header and body to this layout, so it is meant to run once per
        // item.
        this.type = type;
        //标题框
        createHeader();
        //创建内容
        if (type == 0) {
            createEditView();
        } else if (1 == type)
            createImageView();
        else {
            // Reached for every type other than 0 and 1, including negative values.
            createVideoView();
        }

    }

    /**
     * 创建标题框
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void createHeader() {
        // 20dp header height; it is applied to the checkbox's params only.
        int heightByDp = TagFlowLayout.dip2px(context, 20);
        //相对布局
        RelativeLayout linearLayout = new RelativeLayout(context);
        linearLayout.setBackgroundColor(Color.parseColor("#fafafa"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, heightByDp);
        lp.leftMargin = 0;
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        //check框
        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.ad_item_checkbox_selector));
        checkBox.setLayoutParams(lp);
        // A new params object is created for the hint, so the checkbox keeps the earlier one.
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 0;
        //水平和垂直居中
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        //插入提示
        selectedMsg = new TextView(context);
        // Starts hidden; callers switch it on through getSelectedMsg.
        selectedMsg.setVisibility(View.GONE);
        selectedMsg.setText("插入文本/图片/视频");
        selectedMsg.setLayoutParams(lp);
        selectedMsg.setTextColor(Color.parseColor("#11cd6e"));
        //删除
        ImageView dView = new ImageView(context);
        // The delete icon is a 15dp square sitting 5dp in from the right and top edges.
        lp = new RelativeLayout.LayoutParams(dpImgSize, dpImgSize);
        lp.rightMargin = topMarginSize;
        lp.topMargin = topMarginSize;
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dView.setLayoutParams(lp);
        dView.setImageResource(R.mipmap.delete);

        // Kept so callers can attach a removal action through getDeleteView.
        this.deleteView = dView;
        linearLayout.addView(checkBox);
        linearLayout.addView(selectedMsg);
        linearLayout.addView(dView);
        // The header is added before any body, so in this vertical layout it always sits on top.
        this.addView(linearLayout);

    }

    /**
     * 创建编辑文本项
     */
    void createEditView() {
        //关键字长度剩余实例
        final TextView inputCount = new TextView(context);
        // Counter placed at the bottom-right corner of the 120dp text area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 0;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inputCount.setTextColor(Color.parseColor("#11cd6e"));
        // Starts at "0" to match the empty editor; the watcher below updates it.
        inputCount.setText("0");
        inputCount.setLayoutParams(lp);
        //布局
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp10));
        relativeLayout.setBackgroundColor(Color.parseColor("#fafafa"));
        //输入提示
        final TextView titMsg = new TextView(context);
        // The placeholder fills the same 120dp area as the editor and centers its text over it.
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp10);
        hintParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titMsg.setTextSize(12F);
        titMsg.setTextColor(Color.parseColor("#aaaaaa"));
        titMsg.setText("请输文字,对图片/视频说明,或仅是文字说明");
        titMsg.setGravity(Gravity.CENTER);
        titMsg.setLayoutParams(hintParams);

        //内容
        contentLay = new EditText(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp10);
        contentLay.setGravity(Gravity.LEFT);
        contentLay.setTextSize(12F);
        contentLay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Eight minimum lines, but setMaxHeight below caps the editor at the 120dp body height.
        contentLay.setMinLines(8);
        contentLay.setPadding(5, 0, 5, 0);
        contentLay.setVerticalScrollBarEnabled(true);
        contentLay.setBackgroundColor(Color.parseColor("#fafafa"));
        contentLay.setSingleLine(false);
        contentLay.setMaxHeight(dp10);
        contentLay.setHorizontallyScrolling(false);
        contentLay.setVerticalFadingEdgeEnabled(true);
        contentLay.setVerticalScrollBarEnabled(true);
        contentLay.setLayoutParams(contentParams);
        // Only the emoji filter is set, with no length cap, so the counter has no upper limit.
        contentLay.setFilters(new InputFilter[]{EditInputFilter.emojiFilter()});
        contentLay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, typing "abc" shows "3" and hides the placeholder; clearing the
                // field brings the placeholder back.
                inputCount.setText(String.valueOf(editable.length()));
                if (editable.length() == 0)
                    titMsg.setVisibility(View.VISIBLE);
                else
                    titMsg.setVisibility(View.GONE);
            }
        });
        // Add order matters: later children draw on top, so the placeholder and counter overlay
        // the editor.
        relativeLayout.addView(contentLay);
        relativeLayout.addView(titMsg);
        relativeLayout.addView(inputCount);
        this.addView(relativeLayout);
        // Nothing in this class turns focus back on; callers reach the field through
        // getContentLay.
        contentLay.setFocusable(false);
        contentLay.setFocusableInTouchMode(false);

    }

    /**
     * 创建图片展示项
     */
    void createImageView() {
        // Image body, 120dp tall, cropped to fill the width, with 10 raw pixels of top padding.
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp10);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(0, 10, 0, 0);
        imageView.setLayoutParams(contentParams);
        // Assigned even when no URL is set, so getContentImageView can return a view that is not
        // in this layout.
        contentImageView = imageView;
        if (null != getImgUrl()) {
            RequestOptions options = new RequestOptions();
            options.fitCenter();
            // The fitCenter request option shapes the loaded bitmap, and thumbnail(1.0f) asks
            // Glide for a thumbnail at full size.
            Glide.with(context).load(getImgUrl()).apply(options).thumbnail(1.0f).into(imageView);
            this.addView(imageView);
        }

    }

    /**
     * 创建视频展示项
     */
    void createVideoView() {
        // The frame stacks a cropped thumbnail under a centered play icon, both filling the 120dp
        // area.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp10));
        ImageView imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameLayout.addView(imageView);
        // No picture is loaded here; callers fill it through getContentImageView.
        contentImageView = imageView;
        ImageView playImg = new ImageView(context);
        // Both images share one params object, so both fill the frame.
        playImg.setLayoutParams(layoutParams);
        playImg.setScaleType(ImageView.ScaleType.CENTER);
        playImg.setImageResource(R.mipmap.ic_play_circle_outline_white_48dp);
        frameLayout.addView(playImg);
        this.addView(frameLayout);

    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getType() {
        return type;
    }

    /**
     * Changes only the stored value; views already built by addContentView stay as they are.
     */
    public void setType(int type) {
        this.type = type;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * Replaces the reference only; the checkbox already added to the header is not removed.
     */
    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public EditText getContentLay() {
        return contentLay;
    }

    /**
     * Replaces the reference only; the editor already added stays in the layout.
     */
    public void setContentLay(EditText contentLay) {
        this.contentLay = contentLay;
    }

    public TextView getSelectedMsg() {
        return selectedMsg;
    }

    public ImageView getDeleteView() {
        return deleteView;
    }

    public ImageView getContentImageView() {
        return contentImageView;
    }

    /**
     * Replaces the reference only; the view already in the layout is unchanged.
     */
    public void setContentImageView(ImageView contentImageView) {
        this.contentImageView = contentImageView;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }

    public void setLocalMedia(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }
}
