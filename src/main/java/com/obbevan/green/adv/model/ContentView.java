/*
 * Builds, entirely in code, an editor screen for composing a post. The screen has a title input, a
 * scrollable vertical list of ContentItemView entries (type 0 text, 1 image, 2 video) and a bottom
 * toolbar whose tagged buttons are dispatched through onClick. Picking images or videos goes out
 * through ADSelectEvent, and the host hands the picks back through selectImage, selectVideo or
 * configImg. Preview and Next both run handlePictureAndVideo. It validates the entries, starts
 * asynchronous compression into a public media folder, and starts PreViewThead. That thread polls
 * the shared error flag and each item's output paths, then posts msgType to bhandler. getHtml and
 * the getAdv* helpers then read the same child list, in order, to build the page HTML and its
 * statistics.
 */
package com.obbevan.green.adv.model;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.adv.publish.utils.HtmlUtils;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.event.OnDoubleClickListener;
import com.obbevan.green.other.event.SoftKeyBoardListener;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.lib.videocompress.video.VideoCompressListener;
import com.obbevan.green.other.lib.videocompress.video.VideoCompressor;
import com.obbevan.green.other.lib.videoprocessor2.VideoProcessor2;
import com.obbevan.green.other.utils.EditInputFilter;
import com.obbevan.green.other.utils.FileUtil;
import com.obbevan.green.other.utils.ImageUtil;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.CustomeProgressDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ContentView extends RelativeLayout implements View.OnClickListener {

    /**
     * Callbacks to the host screen. addImageView and addVideoView ask it to open a picker, whose
     * result must come back through selectImage or selectVideo. configImg(type) receives 0 for an
     * image item and 1 for a video item (see setClickListener), and the replacement is then
     * applied through configImg(String) or selectVideo. previewEvent and nextStepClick run on the
     * UI thread from bhandler once media processing has finished.
     */
    public interface ADSelectEvent {

        void nextStepClick(String titleText);

        void previewEvent();

        void addImageView();

        void addVideoView();

        void configImg(int type);
    }

    private Activity context;//上下文
    private TextView inputCount;
    public LinearLayout parentLayout;
    private ScrollView scrollView;
    /**
     * Item whose checkbox is ticked; at most one at a time. addContentView inserts new items just
     * before it, and clearChecked resets it to null.
     */
    private ContentItemView currentView;//当前被选中的项
    /**
     * Text item whose EditText currently has focus. It is read and written only through the
     * synchronized handleCurrentEditView.
     */
    private ContentItemView currentEditView;//当前被点击的EditView
    /**
     * Item the user double-clicked to replace. configImg consumes it and sets it back to null, and
     * while it is set selectVideo replaces this item instead of adding a new one.
     */
    private ContentItemView currentImageView;//当前被双击的图片或视频项
    private EditText titEd;
    private TextView titMsg;
    private ADSelectEvent adSelectEvent;
    public CustomeProgressDialog progressDialog;
    private TextView fontText;
    /**
     * Position of the focused paragraph saved by handleEditFocus, so that the layout can be put
     * back when focus leaves.
     */
    int currentViewX = 0;
    int currentViewY = 0;
    float currentY = 0;
    private String linkContent;//链接内容
    private String linkTitle;//链接标题
    /**
     * Processing status: 0 after writePictureAndVideoToSandbox resets it, and -1 as soon as any
     * compression, thumbnail or path step fails. PreViewThead polls it to stop waiting and report
     * failure.
     */
    private int error = 0;
    /**
     * Message code PreViewThead sends on success, which bhandler maps to previewEvent or
     * nextStepClick.
     */
    private int msgType = 1;// 1预览，2下一步
    public HtmlUtils phtmlUtils = new HtmlUtils();
    /**
     * Value embedded in the video HTML by addVideo. It stays 0 until getAdvVideoAnswer is called.
     */
    public int videoAnswer = 0;
    /**
     * Absolute path of the public "biding" folder that receives compressed images, videos and
     * video thumbnails.
     */
    private String mediaPath = "";
    /**
     * Pre-rendered paragraph HTML keyed by the child index as a string. It is filled by
     * getAdvSpecialWordNums and read by addPragraph for non-preview output.
     */
    public Map<String, String> contentHtml;

    /**
     * Order matters here: mediaPath is set before anything else, and the keyboard listener is
     * registered last because its callback touches titEd, which only exists after createView.
     */
    public ContentView(Activity activity, String title, ADSelectEvent adSelectEvent) {
        super(activity);
        this.context = activity;
        this.adSelectEvent = adSelectEvent;
        createMediaFolder();
        this.setFitsSystemWindows(true);
        createView(title);
        setListenerToRootView();
    }

    /**
     * mkdirs' result is not checked, so mediaPath holds the folder path even when creation failed,
     * and later file writes there would fail through their callbacks.
     */
    void createMediaFolder() {
        File folder = Environment.getExternalStoragePublicDirectory("biding");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mediaPath = folder.getAbsolutePath();
    }

    /**
     * Children are added to this RelativeLayout in order: top bar (id 1), title row (id 2, placed
     * below id 1), scroll view (placed below the title row) and bottom bar (aligned to the
     * bottom). The progress dialog created here is shown by handlePictureAndVideo and dismissed by
     * bhandler.
     */
    void createView(String title) {
        RelativeLayout parentView = createTopNavViewParentView(title);
        RelativeLayout RelativeLayout = createTitleView(parentView);
        createContentView(RelativeLayout);
        createBottomNavView();
        progressDialog = new CustomeProgressDialog(context, "");
        progressDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * The literal id 2 is what createContentView uses for its BELOW rule; the lint suppression
     * covers the hard-coded id. The row is 60 dp high.
     */
    @SuppressLint("ResourceType")
    private RelativeLayout createTitleView(RelativeLayout topNavBarParentView) {
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        relativeLayout.setId(2);
        int h = TagFlowLayout.dip2px(this.getContext(), 60.0f);
        LayoutParams titleParentLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        titleParentLP.addRule(RelativeLayout.BELOW, topNavBarParentView.getId());
        relativeLayout.setLayoutParams(titleParentLP);

        // The title starts out unfocusable with a hidden cursor, so it takes focus only after a
        // touch; the touch listener below turns focus on, and the keyboard-hide listener turns it
        // off again.
        titEd = new EditText(this.context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titEd.setPadding(10, 0, 10, 0);
        titEd.setBackgroundColor(Color.parseColor("#ffffff"));
        titEd.setFocusable(false);
        titEd.setFocusableInTouchMode(false);
        titEd.setCursorVisible(false);
        titEd.setTextScaleX(1.1f);
        titEd.setTextSize(13);
        // The 50-character length limit matches the "/50" counter updated in afterTextChanged.
        titEd.setFilters(new InputFilter[]{EditInputFilter.emojiFilter(), new InputFilter.LengthFilter(50)});
        titEd.setLayoutParams(params);
        relativeLayout.addView(titEd);

        // Placeholder drawn over the EditText with the same full-size params. afterTextChanged
        // shows it only while the title is empty.
        titMsg = new TextView(this.context);
        titMsg.setLayoutParams(params);
        titMsg.setText("请输入红包标题");
        titMsg.setGravity(Gravity.CENTER);
        titMsg.setTextColor(Color.parseColor("#bbbbbb"));
        titMsg.setTextSize(12);
        titMsg.setLayoutParams(params);
        relativeLayout.addView(titMsg);

        inputCount = new TextView(this.context);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        inputCount.setGravity(Gravity.RIGHT);
        inputCount.setText("0/50");
        inputCount.setTextColor(Color.parseColor("#11cd6e"));
        inputCount.setLayoutParams(params1);
        relativeLayout.addView(inputCount);

        // The 1-px separator is added last, at the end of this method, so it is drawn above the
        // text views at the bottom of the row.
        TextView lineView = new TextView(this.context);
        LayoutParams llineView = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        llineView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setBackgroundColor(Color.parseColor("#cccccc"));
        lineView.setLayoutParams(llineView);

        titEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a 7-character title hides the placeholder and shows "7/50"; clearing the
                // title shows the placeholder again and "0/50".
                titMsg.setVisibility(s.length() == 0 ? VISIBLE : GONE);
                inputCount.setText(String.valueOf(s.length()) + "/50");
            }
        });
        titEd.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is enabled on touch-down, and the listener returns false so the EditText
                // still receives this same touch and can take focus and open the keyboard.
                titEd.setCursorVisible(true);
                titEd.setSelected(true);
                titEd.setFocusable(true);
                titEd.setFocusableInTouchMode(true);
                return false;
            }
        });

        titEd.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus moving to or from the title resets the toolbar text button to its add
                // state (tag 0). Because addEditText treats tag 1 as "close keyboard", without
                // this reset a tap would not add a paragraph after editing the title.
                if (fontText != null) {
                    fontText.setTag(0);
                    fontText.setText(context.getString(R.string.fa_font));
                }
                if (hasFocus) {
                    titEd.setBackgroundResource(R.drawable.bg_edittext);
                } else {
                    titEd.setBackgroundColor(Color.parseColor("#FAFAFA"));
                }
            }
        });
        relativeLayout.addView(lineView);
        addView(relativeLayout);
        return relativeLayout;
    }

    @SuppressLint("ResourceType")
    private RelativeLayout createTopNavViewParentView(String title) {
        RelativeLayout topNavBarParentView = new RelativeLayout(this.context);
        LayoutParams topNavBarParentViewLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.context.getResources().getDimensionPixelSize(R.dimen.adv_nav_size));
        topNavBarParentView.setLayoutParams(topNavBarParentViewLP);
        topNavBarParentView.setBackgroundColor(Color.parseColor("#11cd6e"));
        // Id 1 is referenced by the title row's BELOW rule.
        topNavBarParentView.setId(1);
        topNavBarParentView.setPadding(20, 0, 20, 0);

        LinearLayout leftGoBackView = new LinearLayout(this.context);
        LinearLayout.LayoutParams leftGoBackViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftGoBackView.setOrientation(LinearLayout.HORIZONTAL);
        leftGoBackView.setLayoutParams(leftGoBackViewLP);

        TextView leftGoBackImageView = new TextView(this.context);
        LinearLayout.LayoutParams leftGoBackImageViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftGoBackImageViewLP.gravity = Gravity.CENTER;
        leftGoBackImageView.setTextColor(Color.parseColor("#ffffff"));
        leftGoBackImageView.setTextSize(30);
        leftGoBackImageView.setText(context.getString(R.string.fa_back));
        leftGoBackImageView.setTypeface(BZApplication.getApplication().getTypeFace());
        leftGoBackImageView.setGravity(Gravity.CENTER);
        leftGoBackImageView.setLayoutParams(leftGoBackImageViewLP);

        TextView leftGoBackTextView = new TextView(this.context);
        LinearLayout.LayoutParams leftGoBackTextViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftGoBackTextViewLP.leftMargin = 10;
        leftGoBackTextView.setTextColor(Color.parseColor("#ffffff"));
        leftGoBackTextView.setText("返回");
        leftGoBackTextView.setGravity(Gravity.CENTER);

        leftGoBackTextView.setLayoutParams(leftGoBackTextViewLP);
        leftGoBackView.addView(leftGoBackImageView);
        leftGoBackView.addView(leftGoBackTextView);
        leftGoBackView.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                context.finish();
            }
        });
        topNavBarParentView.addView(leftGoBackView);

        TextView titleView = new TextView(this.context);
        LayoutParams titleViewLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.parseColor("#ffffff"));
        titleView.setLayoutParams(titleViewLP);
        topNavBarParentView.addView(titleView);

        TextView rightNextView = new TextView(this.context);
        LayoutParams rightNextViewLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightNextViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightNextView.setGravity(Gravity.CENTER);
        rightNextView.setText("下一步");
        rightNextView.setTextColor(Color.parseColor("#ffffff"));
        rightNextView.setLayoutParams(rightNextViewLP);

        topNavBarParentView.addView(rightNextView);

        this.addView(topNavBarParentView);

        // Next records msgType 2 so that, after processing finishes, bhandler calls nextStepClick
        // with the title text.
        rightNextView.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                msgType = 2;
                handlePictureAndVideo();
            }
        });

        return topNavBarParentView;
    }

    /**
     * The parameter is the title row returned by createTitleView, so the scroll area starts below
     * the title rather than the top bar.
     */
    private void createContentView(RelativeLayout topNavBarParentView) {
        scrollView = new ScrollView(this.context);
        // fillViewport stretches the inner layout to at least the visible height, so a tap on the
        // empty space below the items lands on parentLayout and runs its click listener.
        scrollView.setFillViewport(true);
        scrollView.setBackgroundColor(Color.parseColor("#e8e8e8"));
        LayoutParams scrollViewLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollViewLP.addRule(RelativeLayout.BELOW, topNavBarParentView.getId());
        // The bottom margin equals the bottom bar height, so the bottom bar does not cover the
        // last items.
        scrollViewLP.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.bottom_nav_size);
        scrollView.setLayoutParams(scrollViewLP);

        RelativeLayout reRelativeLayout = new RelativeLayout(this.context);
        reRelativeLayout.setLayoutParams(scrollViewLP);
        reRelativeLayout.setPadding(10, 0, 10, 0);

        LinearLayout remindInputLinearLayout = new LinearLayout(this.context);
        LayoutParams remindInputLinearLayoutLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remindInputLinearLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        remindInputLinearLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        remindInputLinearLayout.setOrientation(LinearLayout.VERTICAL);
        remindInputLinearLayout.setLayoutParams(remindInputLinearLayoutLP);

        TextView remindInputTextView = new TextView(this.context);
        remindInputLinearLayoutLP.leftMargin = 30;
        remindInputLinearLayoutLP.topMargin = 30;
        remindInputTextView.setLayoutParams(remindInputLinearLayoutLP);
        remindInputTextView.setText("请在工具栏选择文本段落、图片和视频,\n编辑正文，导入第三方链接\n第三方链接，请在预览中测试可达。");
        remindInputTextView.setTextSize(13);
        remindInputTextView.setGravity(Gravity.LEFT);
        remindInputLinearLayout.addView(remindInputTextView);

        parentLayout = new LinearLayout(this.context);
        LayoutParams parentLayoutLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setLayoutParams(parentLayoutLP);
        reRelativeLayout.addView(remindInputLinearLayout);
        reRelativeLayout.addView(parentLayout);

        parentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEditChoice();
                closeInput();
            }
        });

        scrollView.addView(reRelativeLayout);
        addView(scrollView);
    }

    /**
     * Five toolbar buttons share the row with weight 0.2 each. Their string tags ("text", "img",
     * "video", "preview", "link") are the keys of the switch in onClick.
     */
    void createBottomNavView() {
        LinearLayout bottomNavBarParentView = new LinearLayout(this.context);
        LayoutParams bottomNavBarParentViewLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.bottom_nav_size));
        bottomNavBarParentViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomNavBarParentView.setLayoutParams(bottomNavBarParentViewLP);
        bottomNavBarParentView.setOrientation(LinearLayout.VERTICAL);
        bottomNavBarParentView.setBackgroundColor(Color.parseColor("#d7d7d7"));

        View lineView = new View(this.context);
        LinearLayout.LayoutParams lineViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineView.setLayoutParams(lineViewLP);
        lineView.setBackgroundColor(Color.parseColor("#cccccc"));
        bottomNavBarParentView.addView(lineView);

        LinearLayout iconLinearLayout = new LinearLayout(this.context);
        // Weight 1 lets the icon row take the bar height left below the 1-px line.
        LinearLayout.LayoutParams iconLinearLayoutLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50, 1);
        iconLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconLinearLayout.setLayoutParams(iconLinearLayoutLP);
        bottomNavBarParentView.addView(iconLinearLayout);

        LinearLayout contentTextAdd = new LinearLayout(this.context);
        LinearLayout.LayoutParams contentTextAddLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.2f);
        contentTextAdd.setOrientation(LinearLayout.VERTICAL);
        contentTextAdd.setGravity(Gravity.CENTER);
        contentTextAdd.setLayoutParams(contentTextAddLP);
        contentTextAdd.setTag("text");
        contentTextAdd.setOnClickListener(this);

        fontText = new TextView(this.context);
        LinearLayout.LayoutParams fontTextLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fontText.setLayoutParams(fontTextLP);
        fontText.setTextSize(25);
        fontText.setText(context.getString(R.string.fa_font));
        fontText.setTypeface(BZApplication.getApplication().getTypeFace());
        fontText.setTextColor(context.getResources().getColor(R.color.add_font_icon_color));
        // This integer tag is separate from the button's string tag: 0 means the button adds a
        // paragraph, and 1 means a paragraph is being edited, the icon shows a check box, and a
        // tap only hides the keyboard.
        fontText.setTag(0);

        TextView fontTextDes = new TextView(this.context);
        LinearLayout.LayoutParams fontTextDesLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fontTextDes.setLayoutParams(fontTextDesLP);
        fontTextDes.setGravity(Gravity.CENTER);
        fontTextDes.setText("文本");
        fontTextDes.setTextColor(context.getResources().getColor(R.color.add_font_icon_color));
        contentTextAdd.addView(fontText);
        contentTextAdd.addView(fontTextDes);

        LinearLayout contentImageAdd = new LinearLayout(this.context);
        LinearLayout.LayoutParams contentImageAddLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.2f);
        contentImageAdd.setOrientation(LinearLayout.VERTICAL);
        contentImageAdd.setGravity(Gravity.CENTER);
        contentImageAdd.setLayoutParams(contentImageAddLP);
        contentImageAdd.setTag("img");
        contentImageAdd.setOnClickListener(this);

        TextView imageText = new TextView(this.context);
        LinearLayout.LayoutParams imageTextLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageText.setLayoutParams(imageTextLP);
        imageText.setTextSize(25);
        imageText.setText(context.getString(R.string.fa_picture_o));
        imageText.setTypeface(BZApplication.getApplication().getTypeFace());
        imageText.setTextColor(context.getResources().getColor(R.color.add_font_icon_color));

        TextView imageTextDes = new TextView(this.context);
        LinearLayout.LayoutParams imageTextDesLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageTextDes.setLayoutParams(imageTextDesLP);
        imageTextDes.setGravity(Gravity.CENTER);
        imageTextDes.setText("图片");
        imageTextDes.setTextColor(context.getResources().getColor(R.color.add_font_icon_color));
        contentImageAdd.addView(imageText);
        contentImageAdd.addView(imageTextDes);

        LinearLayout contentVideoAdd = new LinearLayout(this.context);
        LinearLayout.LayoutParams contentVideoAddLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.2f);
        contentVideoAdd.setOrientation(LinearLayout.VERTICAL);
        contentVideoAdd.setGravity(Gravity.CENTER);
        contentVideoAdd.setLayoutParams(contentVideoAddLP);
        contentVideoAdd.setTag("video");
        contentVideoAdd.setOnClickListener(this);

        TextView videoText = new TextView(this.context);
        LinearLayout.LayoutParams videoTextLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoText.setLayoutParams(videoTextLP);
        videoText.setTextSize(25);
        videoText.setText(context.getString(R.string.fa_video_camera));
        videoText.setTypeface(BZApplication.getApplication().getTypeFace());
        videoText.setTextColor(context.getResources().getColor(R.color.add_font_icon_color));

        TextView videoTextDes = new TextView(this.context);
        LinearLayout.LayoutParams videoTextDesLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoTextDes.setLayoutParams(videoTextDesLP);
        videoTextDes.setGravity(Gravity.CENTER);
        videoTextDes.setText("视频");
        videoTextDes.setTextColor(context.getResources().getColor(R.color.add_font_icon_color));
        contentVideoAdd.addView(videoText);
        contentVideoAdd.addView(videoTextDes);

        LinearLayout contentPreView = new LinearLayout(this.context);
        LinearLayout.LayoutParams contentPreViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.2f);
        contentPreView.setOrientation(LinearLayout.VERTICAL);
        contentPreView.setGravity(Gravity.CENTER);
        contentPreView.setLayoutParams(contentPreViewLP);
        contentPreView.setTag("preview");
        contentPreView.setOnClickListener(this);

        TextView viewText = new TextView(this.context);
        LinearLayout.LayoutParams viewTextLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewText.setLayoutParams(viewTextLP);
        viewText.setTextSize(25);
        viewText.setText(context.getString(R.string.fa_eye));
        viewText.setTypeface(BZApplication.getApplication().getTypeFace());
        viewText.setTextColor(context.getResources().getColor(R.color.add_font_icon_color));

        TextView viewTextDes = new TextView(this.context);
        LinearLayout.LayoutParams viewTextDesLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewTextDes.setLayoutParams(viewTextDesLP);
        viewTextDes.setGravity(Gravity.CENTER);
        viewTextDes.setText("预览");
        viewTextDes.setTextColor(context.getResources().getColor(R.color.add_font_icon_color));
        contentPreView.addView(viewText);
        contentPreView.addView(viewTextDes);

        LinearLayout contentLinkBtn = new LinearLayout(this.context);
        LinearLayout.LayoutParams contentLinkBtnLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.2f);
        contentLinkBtn.setOrientation(LinearLayout.VERTICAL);
        contentLinkBtn.setGravity(Gravity.CENTER);
        contentLinkBtn.setLayoutParams(contentLinkBtnLP);
        contentLinkBtn.setTag("link");
        contentLinkBtn.setOnClickListener(this);

        TextView linkText = new TextView(this.context);
        LinearLayout.LayoutParams linkTextLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linkText.setLayoutParams(linkTextLP);
        linkText.setTextSize(25);
        linkText.setText(context.getString(R.string.link));
        linkText.setTypeface(BZApplication.getApplication().getTypeFace());
        linkText.setTextColor(context.getResources().getColor(R.color.add_font_icon_color));

        TextView linkTextDes = new TextView(this.context);
        LinearLayout.LayoutParams linkTextDesLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linkTextDes.setLayoutParams(linkTextDesLP);
        linkTextDes.setGravity(Gravity.CENTER);
        linkTextDes.setText("链接");
        linkTextDes.setTextColor(context.getResources().getColor(R.color.add_font_icon_color));
        contentLinkBtn.addView(linkText);
        contentLinkBtn.addView(linkTextDes);

        iconLinearLayout.addView(contentTextAdd);
        iconLinearLayout.addView(contentImageAdd);
        iconLinearLayout.addView(contentVideoAdd);
        iconLinearLayout.addView(contentPreView);
        iconLinearLayout.addView(contentLinkBtn);

        this.addView(bottomNavBarParentView);
    }

    /**
     * Unchecks the selected item and forgets it. Returns at once when nothing is selected.
     */
    private void clearChecked() {
        if (currentView == null) {
            return;
        }
        ContentItemView view = currentView;
        // currentView is cleared before setChecked(false) because that call fires the checkbox
        // listener from setCheckSate, which calls clearChecked again; with currentView already
        // null, that nested call returns immediately instead of repeating the work.
        currentView = null;
        if (view.getCheckBox().isChecked()) {
            view.getSelectedMsg().setVisibility(GONE);
            view.getCheckBox().setChecked(false);
        }
    }

    /**
     * Adds a text paragraph at the insertion point, up to 20 paragraphs in total. While a
     * paragraph is being edited (fontText tag 1), the same button just closes the keyboard.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void addEditText() {
        if (1 == ((int) fontText.getTag())) {
            closeInput();
            return;
        }
        if (getContentCounts(0) >= 20) {
            ToastUtil.showToastShort(context, "文本段落不能大于20,段落太多可用换行替换!");
            return;
        }
        final ContentItemView etView = new ContentItemView(this.context);
        etView.addContentView(0);
        addContentView(etView);
        delContentView(etView);
        setCheckSate(etView);
        setOnFocusChangeListener(etView);
        setOnTouchListener(etView);
        // clearEditChoice makes paragraphs unfocusable, so a tap has to turn focusability back on
        // before the field can be edited again.
        etView.getContentLay().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText view = (EditText) v;
                if (!view.isFocusable()) {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                }
            }
        });
    }

    /**
     * Synchronized accessor for currentEditView. With isEdit false it only reads; with isEdit true
     * it stores itemView, which may be null to clear it, and returns the new value.
     */
    private synchronized ContentItemView handleCurrentEditView(ContentItemView itemView, boolean isEdit) {
        if (isEdit) {
            currentEditView = itemView;
        }
        return currentEditView;
    }

    /**
     * Runs on every focus change of a paragraph. On gaining focus it saves the item's position,
     * shifts the item to y 0 of the list and scrolls the list to the top. On losing focus it
     * restores the saved y and scrolls back to the saved top. Example: an item at top 800 gains
     * focus, is drawn at y 0 and the list scrolls to (0, 0); when it loses focus, y returns to 800
     * and the list scrolls to (left, 800).
     */
    private synchronized void handleEditFocus(final boolean hasFocus, final ContentItemView itemView) {
        // A loss of focus from a paragraph other than the recorded edit view is ignored, so a
        // stale blur event cannot overwrite the saved position of the paragraph that is actually
        // being edited.
        if (hasFocus == false && itemView != handleCurrentEditView(null, false)) {
            return;
        }
        clearChecked();
        // While a paragraph is being edited, its checkbox and delete button are disabled, so it
        // cannot be selected or removed mid-edit.
        itemView.getCheckBox().setEnabled(!hasFocus);
        itemView.getDeleteView().setEnabled(!hasFocus);
        fontText.setTag(hasFocus ? 1 : 0);
        fontText.setText(hasFocus ? context.getString(R.string.fa_check_square) : context.getString(R.string.fa_font));
        if (hasFocus) {
            // Positions are saved only on gain, so the values from the most recent focus are the
            // ones restored on loss.
            currentY = itemView.getY();
            currentViewY = itemView.getTop();
            currentViewX = itemView.getLeft();
        }
        handleCurrentEditView(!hasFocus ? null : itemView, true);
        itemView.setY(hasFocus ? 0 : currentY);
        int sx = hasFocus ? 0 : currentViewX;
        int sy = !hasFocus ? currentViewY : 0;
        // The scroll runs 500 ms after the focus change, and sx and sy are captured when the
        // change happens.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(sx, sy);
            }
        }, 500);
    }


    /**
     * When the paragraph's text field reports that it can scroll, touch-down asks the parent chain
     * not to intercept, so the ScrollView does not take the drag. Touch-up releases that request.
     * Returning false leaves normal EditText handling in place.
     */
    private void setOnTouchListener(final ContentItemView contentView) {
        contentView.getContentLay().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (contentView.getContentLay().canScrollVertically(-1) || contentView.getContentLay().canScrollVertically(0)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    private void setOnFocusChangeListener(final ContentItemView itemView) {
        itemView.getContentLay().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This relies on the EditText sitting exactly two levels below its
                // ContentItemView; any other nesting breaks the cast.
                handleEditFocus(hasFocus, (ContentItemView) v.getParent().getParent());
            }
        });
    }

    /**
     * Allows up to 16 images, then hands off to the host picker, whose result comes back through
     * selectImage.
     */
    private void addPictures() {
        if (getContentCounts(1) >= 16) {
            ToastUtil.showToastShort(context, "图片数不能大于16,双击可修改或删除再选择!");
            return;
        }
        adSelectEvent.addImageView();
    }

    /**
     * Adds one image item per picked entry, each inserted before the checked item if there is one.
     * Because the index of currentView is looked up again for each insertion, picks [a, b] placed
     * before a checked item C end up in the order a, b, C.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void selectImage(List<LocalMedia> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            final ContentItemView itemView = new ContentItemView(context);
            // pathUrl starts as null, so PreViewThead waits for this item until compressPicture or
            // an existing file sets it.
            itemView.setPathUrl(null);
            itemView.setVideoUrl(null);
            itemView.setImgUrl(list.get(i).getPath());
            itemView.addContentView(1);
            setCheckSate(itemView);
            delContentView(itemView);
            setClickListener(itemView, 0);
            itemView.getSelectedMsg().setTag(list.get(i).getPath());
            Glide.with(context).load(list.get(i).getPath()).apply(new RequestOptions().fitCenter()).thumbnail(1.0f).into(itemView.getContentImageView());
            // The item is added only after its listeners and image load are set up, so it is fully
            // wired when it appears.
            addContentView(itemView);
        }
    }

    /**
     * Replaces the media of the double-clicked item with url and clears its output paths, so the
     * next writePictureAndVideoToSandbox processes it again. Returns when no item was
     * double-clicked.
     */
    public void configImg(String url) {
        if (currentImageView == null) {
            return;
        }
        currentImageView.setPathUrl(null);
        currentImageView.setVideoUrl(null);
        currentImageView.setImgUrl(url);
        if (2 == currentImageView.getType()) {
            url = "file:///" + url;
        }
        Glide.with(context).load(url).apply(new RequestOptions().fitCenter()).thumbnail(1.0f).into(currentImageView.getContentImageView());
        currentImageView = null;
    }

    private void addVideo() {
        if (getContentCounts(2) >= 1) {
            ToastUtil.showToastShort(context, "视频只能选一个,双击可修改或删除再选择!");
            return;
        }
        adSelectEvent.addVideoView();
    }

    /**
     * Only the first picked entry is used; an empty list, a null entry or a null path does
     * nothing. After a double-click, the pick replaces that item's media; otherwise a new type-2
     * item is created.
     */
    @SuppressLint("NewApi")
    public void selectVideo(List<LocalMedia> list) {
        if (list == null || list.isEmpty() || list.get(0) == null || list.get(0).getPath() == null) {
            return;
        } else if (currentImageView != null) {
            currentImageView.setLocalMedia(list.get(0));
            configImg(list.get(0).getPath());
        } else {
            final ContentItemView itemView = new ContentItemView(context);
            itemView.setLocalMedia(list.get(0));
            itemView.setPathUrl(null);
            itemView.setVideoUrl(null);
            itemView.setImgUrl(list.get(0).getPath());
            itemView.addContentView(2);
            setCheckSate(itemView);
            delContentView(itemView);
            setClickListener(itemView, 1);
            Uri uri = Uri.parse("file:///" + list.get(0).getPath());
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            options.centerCrop();
            com.bumptech.glide.Glide.with(context).load(uri).apply(options).into(itemView.getContentImageView());
            addContentView(itemView);
        }
    }

    /**
     * Appends the item, or inserts it before the checked item. 200 ms later it scrolls to the
     * bottom for an append, or to one item-height above the new item's top. Example: an item
     * inserted with top 600 and height 150 scrolls to y 450.
     */
    private void addContentView(final ContentItemView contentView) {
        if (currentView == null) {
            parentLayout.addView(contentView);
        } else {
            // If the checked item has already been deleted, indexOfChild returns -1, and
            // ViewGroup.addView treats that index as an append.
            parentLayout.addView(contentView, parentLayout.indexOfChild(currentView));
        }
        if (contentView.getType() == 0) {
            contentView.getContentLay().setBackgroundResource(R.drawable.bg_edittext);
        }
        // The scroll is delayed so it runs after the new child has been laid out and getTop and
        // getHeight return real values.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentView == null) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                } else {
                    scrollView.smoothScrollTo(contentView.getLeft(), contentView.getTop() - contentView.getHeight());
                }
            }
        }, 200);
    }

    /**
     * Deleting plays a 500 ms zoom-out and removes the view only after that same 500 ms, so the
     * animation finishes before the item leaves the list. Removal lowers the counts that the add
     * limits check.
     */
    private void delContentView(final ContentItemView contentView) {
        contentView.getDeleteView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.ZoomOutUp).duration(500).repeat(0).playOn(contentView);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parentLayout.removeView(contentView);
                    }
                }, 500);
            }
        });
    }

    /**
     * Keeps single selection. Checking an item first unchecks the previously selected one through
     * clearChecked, whose nested listener call sets currentView to null, and only then records
     * this item, so the final value is the newly checked one.
     */
    private void setCheckSate(final ContentItemView contentView) {
        contentView.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clearChecked();
                currentView = isChecked ? contentView : null;
                contentView.getSelectedMsg().setVisibility(isChecked ? VISIBLE : GONE);
            }
        });
    }

    /**
     * Runs the same processing as Next, but with msgType 1 so that bhandler ends in previewEvent.
     */
    private void preview() {
        msgType = 1;
        handlePictureAndVideo();
    }

    /**
     * A double-click on a media item's image marks it as the replacement target and asks the host
     * for a new file. currentView is cleared so the replacement does not also count as an
     * insertion point.
     */
    private void setClickListener(final ContentItemView contentImageView, final int type) {
        contentImageView.getContentImageView().setOnClickListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                clearEditChoice();
                currentImageView = contentImageView;
                currentView = null;
                adSelectEvent.configImg(type);
            }
        }));
    }

    /**
     * Makes every paragraph except the one being edited unfocusable, so a later tap or keyboard
     * event cannot silently move focus into them. The click listener in addEditText turns focus
     * back on when such a paragraph is tapped.
     */
    private void clearEditChoice() {
        ContentItemView view = handleCurrentEditView(null, false);
        for (int i = 0; i < parentLayout.getChildCount(); ++i) {
            ContentItemView itemView = (ContentItemView) parentLayout.getChildAt(i);
            if (view != itemView && itemView.getType() == 0 && itemView.getContentLay().isFocusable()) {
                itemView.getContentLay().setFocusable(false);
                itemView.getContentLay().setFocusableInTouchMode(false);
            }
        }
    }

    /**
     * Hides the keyboard only when some view in the activity has focus, because the window token
     * is taken from that view.
     */
    private void closeInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && context.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * When the keyboard closes, the title and paragraphs become unfocusable again. Removing
     * focusability from the focused paragraph drops its focus, so handleEditFocus runs with
     * hasFocus false and puts the item back in place.
     */
    private void setListenerToRootView() {
        SoftKeyBoardListener.setListener(this.context, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public synchronized void keyBoardHide(int height) {
                if (titEd.isFocusable()) {
                    titEd.setFocusable(false);
                    titEd.setFocusableInTouchMode(false);
                }
                clearEditChoice();
                ContentItemView view = handleCurrentEditView(null, false);
                if (view != null && view.getContentLay().isFocusable()) {
                    view.getContentLay().setFocusable(false);
                    view.getContentLay().setFocusableInTouchMode(false);
                }
            }
        });
    }

    /**
     * The dialog opens pre-filled with the last saved link, and confirming it overwrites linkTitle
     * and linkContent, which addLink reads when the HTML is built.
     */
    private void setLinks() {
        new BZSetLinkDialog(this.context, new BZSetLinkDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(String lTitle, String lUrl) {
                linkTitle = lTitle;
                linkContent = lUrl;
            }
        }).setBZTitle(linkTitle).setBZLink(linkContent).show();
    }

    /**
     * Every toolbar tap first releases other paragraphs' focusability. The keyboard is left open
     * for "text" because addEditText decides for itself whether to close it or add a paragraph.
     */
    @Override
    public void onClick(View v) {
        clearEditChoice();
        if (!v.getTag().toString().equals("text")) {
            closeInput();
        }
        switch ((String) v.getTag()) {
            case "text":
                addEditText();
                break;
            case "img":
                addPictures();
                break;
            case "video":
                addVideo();
                break;
            case "preview":
                preview();
                break;
            case "link":
                setLinks();
                break;
        }
    }

    /**
     * Counts the children of the given type; every child of parentLayout is assumed to be a
     * ContentItemView.
     */
    public int getContentCounts(int type) {
        int count = 0;
        for (int i = 0; i < parentLayout.getChildCount(); ++i) {
            if (type == ((ContentItemView) parentLayout.getChildAt(i)).getType()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Width in pixels of the default display; compressPicture uses it to size images.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Called from PreViewThead. bhandler was created with the Looper of the thread that
     * constructed this view, so handleMessage runs on that thread.
     */
    void sendMessageUIThread(
            int what) {
        Message message = new Message();
        message.what = what;
        bhandler.sendMessage(message);
    }

    /**
     * Handles the three outcomes from PreViewThead: 0 shows a failure toast, 1 calls previewEvent
     * and 2 calls nextStepClick with the current title. In every case the progress dialog is
     * dismissed first.
     */
    Handler bhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    adSelectEvent.previewEvent();
                    break;
                case 2:
                    adSelectEvent.nextStepClick(titEd.getText().toString());
                    break;
                case 0:
                    ToastUtil.showToastShort(context, "操作失败，请删除所有编辑内容，再次尝试。");
                    break;
            }
        }
    };

    /**
     * Returns true as soon as one paragraph holds only whitespace or nothing, for example "   ".
     */
    private boolean judgeIfParagraphEmpty() {
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            if (((ContentItemView) parentLayout.getChildAt(i)).getType() == 0 && ((ContentItemView) parentLayout.getChildAt(i)).getContentLay().getText().toString().trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a summary of the first three media items in list order, each as "(type-1),(n).jpg,"
     * so an image gives 0 and a video gives 1, with n counting the media items. Example: image,
     * text, video gives "0,1.jpg,1,2.jpg" once the trailing comma is removed. Returns null when
     * the list has no media.
     */
    public String getBrefStr() {
        List<String> si = new ArrayList<>();
        String str = "";
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            ContentItemView view = ((ContentItemView) parentLayout.getChildAt(i));
            if (view.getType() != 0) {
                si.add((view.getType() - 1) + "," + (si.size() + 1) + ".jpg,");
                if (si.size() >= 3) {
                    break;
                }
            }
        }
        if (si.size() == 0) {
            return null;
        }
        for (String s : si) {
            str += s;
        }
        // The last entry always ends with a comma, so cutting one character removes only that
        // separator.
        return str.substring(0, str.length() - 1);
    }

    /**
     * Compresses asynchronously to path at quality 40. Success sets pathUrl, which is what
     * PreViewThead waits for; failure sets the error flag.
     */
    private void compressPicture(String path, final ContentItemView contentView) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.quality = 40;
        // The width is the screen width less 20 px, for example 1080 gives 1060.
        options.width = getScreenWidth() - 20;
        options.outfile = path;
        Tiny.getInstance().source(contentView.getImgUrl()).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile) {
                if (isSuccess) {
                    contentView.setPathUrl(outfile);
                } else {
                    error = -1;
                }
            }
        });
    }

    /**
     * Chooses the video pipeline by API level: VideoProcessor2 from API 21 upward, VideoCompressor
     * below that.
     */
    private void compressVideo(
            final String path,
            final ContentItemView contentView) {
        if (Build.VERSION.SDK_INT >= 21) {
            dealVersion5Than(path, contentView);
        } else {
            dealVersion5(path, contentView);
        }
    }

    /**
     * Compresses the video to path. On success it sets videoUrl, then saves a thumbnail of the
     * output as mediaPath/<getOnlyFileName(path)>.png and sets pathUrl when the save succeeds.
     * PreViewThead needs both fields, and any failure sets the error flag.
     */
    private void dealVersion5(final String path, final ContentItemView contentView) {
        VideoCompressor.compress(context, contentView.getImgUrl(), path, new VideoCompressListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String inputPath, String outputPath, long outputSize) {
                contentView.setVideoUrl(path);
                // This thumbnail file name uses the same formula that
                // writePictureAndVideoToSandbox checks for an already processed video, so a later
                // run can reuse it.
                Bitmap bitmap = ImageUtil.getVideoThumbnail(path);
                ImageUtil.bitmapToFile(bitmap, mediaPath + "/" + FileUtil.getOnlyFileName(path) + ".png", new ImageUtil.BitmapToFile() {
                    @Override
                    public void saveSuccess(String str) {
                        contentView.setPathUrl(str);
                    }

                    @Override
                    public void fail() {
                        error = -1;
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                error = -1;
            }
        });
    }


    /**
     * Same outputs as dealVersion5, produced through VideoProcessor2's progress callback.
     */
    private void dealVersion5Than(final String path, final ContentItemView contentView) {
        VideoProcessor2 video = new VideoProcessor2();
        video.videoProcessor(context, contentView.getImgUrl(), path, new VideoProgressListener() {
            @Override
            public void onProgress(float progress) {
                // Only the final progress callback, 1.0, starts the thumbnail step, and it waits
                // 2000 ms on a Timer thread before reading the output. A negative progress is a
                // failure and sets the error flag that ends PreViewThead's wait.
                if (progress < 0) {
                    error = -1;
                }
                if (progress == 1.0) {
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            contentView.setVideoUrl(path);
                            Bitmap bitmap = ImageUtil.getVideoThumbnail(path);
                            ImageUtil.bitmapToFile(bitmap, mediaPath + "/" + FileUtil.getOnlyFileName(path) + ".png", new ImageUtil.BitmapToFile() {
                                @Override
                                public void saveSuccess(String str) {
                                    contentView.setPathUrl(str);
                                }

                                @Override
                                public void fail() {
                                    error = -1;
                                }
                            });
                        }
                    };
                    // Timer runs the task on its own background thread, so the thumbnail
                    // extraction and file write happen off the UI thread.
                    Timer timer = new Timer();
                    timer.schedule(task, 2000);
                }
            }
        });
    }

    /**
     * Starts processing of every media item in list order, after resetting the error flag. Items
     * already present in mediaPath under the same file name are reused immediately; the others are
     * compressed asynchronously, and their callbacks fill in pathUrl and videoUrl later.
     */
    public void writePictureAndVideoToSandbox() {
        String absolutePath = "";
        error = 0;
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            ContentItemView view = (ContentItemView) parentLayout.getChildAt(i);
            if (view.getType() != 0) {
                // A null file name sets the error and returns, so later items are not processed;
                // PreViewThead then reports failure.
                String fileName = FileUtil.getFileName(view.getImgUrl());
                if (fileName == null) {
                    error = -1;
                    return;
                }
                if (1 == view.getType()) {
                    absolutePath = mediaPath + "/" + fileName;
                    // Reusing an existing compressed file sets pathUrl at once, so PreViewThead
                    // does not wait on this item.
                    if (new File(absolutePath).exists()) {
                        view.setPathUrl(absolutePath);
                    } else {
                        compressPicture(absolutePath, view);
                    }
                } else {
                    absolutePath = mediaPath + "/" + fileName;
                    if (new File(absolutePath).exists()) {
                        view.setVideoUrl(absolutePath);
                        view.setPathUrl(mediaPath + "/" + FileUtil.getOnlyFileName(absolutePath) + ".png");
                    } else {
                        // A video whose thumbnail never loaded into the image view fails here
                        // before compression starts.
                        if (view.getContentImageView().getDrawable() == null) {
                            error = -1;
                            return;
                        }
                        compressVideo(absolutePath, view);
                    }
                }
            }
        }
    }

    /**
     * Checks the title, then that the list has items, then that no paragraph is blank. The first
     * failing check shows its toast and returns false.
     */
    private boolean judgeAdvIfOk() {
        if (titEd.getText().toString().trim().length() == 0) {
            ToastUtil.showToastShort(context, "未编辑标题！");
            return false;
        }
        if (parentLayout.getChildCount() == 0) {
            ToastUtil.showToastShort(context, "未编辑内容！");
            return false;
        }
        if (judgeIfParagraphEmpty()) {
            ToastUtil.showToastShort(context, "有未编辑的文本段落,若不需要请删除。");
            return false;
        }
        return true;
    }

    /**
     * The dialog stays up until bhandler receives a result. writePictureAndVideoToSandbox only
     * starts the asynchronous work, and PreViewThead does the waiting.
     */
    public void handlePictureAndVideo() {
        if (!judgeAdvIfOk()) {
            return;
        }
        // The dialog is shown before work starts and is not cancelable by an outside touch (set in
        // createView), so the user cannot edit the list while it is being processed.
        progressDialog.show();
        try {
            writePictureAndVideoToSandbox();
            PreViewThead thead = new PreViewThead();
            thead.start();
        } catch (Exception e) {

        }
    }

    /**
     * Returns 0 when there is no video; otherwise a random number from abs(nextInt()) % 100.
     */
    public int getAdvVideoAnswer() {
        if (getContentCounts(2) == 0) {
            videoAnswer = 0;
        } else {
            int num = (new Random()).nextInt();
            // Values under 10 are raised by 10, for example 7 becomes 17, while 42 stays 42.
            videoAnswer = Math.abs(num) % 100;
            videoAnswer = videoAnswer < 10 ? videoAnswer + 10 : videoAnswer;
        }
        return videoAnswer;
    }

    // 轮询等待所有图片和视频处理完成后再通知界面
    class PreViewThead extends Thread {
        /**
         * Busy-waits in 1 ms steps until every media item has its outputs (pathUrl for images,
         * pathUrl and videoUrl for videos) or the error flag is -1. It then sends msgType, or 0 on
         * error or exception.
         */
        @Override
        public void run() {
            super.run();
            try {
                int i = 0;
                do {
                    // The 1 ms sleep between scans keeps the loop from spinning without a pause.
                    sleep(1);
                    if (-1 == error) {
                        sendMessageUIThread(0);
                        return;
                    } else {
                        // A scan stops at the first unfinished media item, leaving i below the
                        // child count so the loop repeats. Example: with three children and an
                        // image at index 1 still missing pathUrl, i is 1 and 1 != 3. A full scan
                        // ends with i equal to the count, which ends the loop; an empty list ends
                        // it at once with i 0.
                        for (i = 0; i < parentLayout.getChildCount(); i++) {
                            if (-1 == error) {
                                sendMessageUIThread(0);
                                return;
                            }
                            ContentItemView view = (ContentItemView) parentLayout.getChildAt(i);
                            if (view.getType() != 0) {
                                if (1 == view.getType()) {
                                    if (view.getPathUrl() == null) {
                                        break;
                                    }
                                } else if (view.getPathUrl() == null || view.getVideoUrl() == null) {
                                    break;
                                }
                            }
                        }
                    }
                } while (parentLayout.getChildCount() != i);
                // Sends 1 or 2 depending on whether Preview or Next started this run.
                sendMessageUIThread(msgType);
            } catch (Exception e) {
                e.printStackTrace();
                sendMessageUIThread(0);
            }
        }
    }

    public String getTitleCtn() {
        return titEd.getText().toString();
    }

    /**
     * Resets HtmlUtils' specialCounts and renders each paragraph with addContentStr(content,
     * false). It stores the HTML under the paragraph's child index and returns the count HtmlUtils
     * accumulated during those calls. Call it before getHtml(..., false) so addPragraph can use
     * the stored HTML; the keys stay valid only while the list is unchanged.
     */
    public int getAdvSpecialWordNums() {
        phtmlUtils.specialCounts = 0;
        contentHtml = new HashMap<>();
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            ContentItemView view = (ContentItemView) parentLayout.getChildAt(i);
            if (view.getType() == 0) {
                String content = view.getContentLay().getText().toString();
                String html = phtmlUtils.addContentStr(content, false);
                contentHtml.put(i + "", html);
            }
        }
        return phtmlUtils.specialCounts;
    }

    /**
     * Reads the duration in ms of the first video and converts it to whole seconds; the int cast
     * happens before the integer division, so 95500 gives 95. Returns 0 when there is no video.
     */
    private int getVideoPlayTime() {
        int time = 0;
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            ContentItemView view = (ContentItemView) parentLayout.getChildAt(i);
            if (2 == view.getType()) {
                // LocalMedia is set in selectVideo, which is the only path that creates or
                // replaces a video item.
                time = (int) view.getLocalMedia().getDuration() / 1000;
                break;
            }
        }
        return time;
    }

    /**
     * Estimates reading seconds as total paragraph characters divided by 20 with integer division,
     * for example 130 characters give 6.
     */
    private int getSeePragraphTime() {
        int time = 0;
        int length = 0;
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            ContentItemView view = (ContentItemView) parentLayout.getChildAt(i);
            if (view.getType() == 0) {
                length += view.getContentLay().getText().toString().length();
            }
        }
        time = length / 20;
        return time;
    }

    /**
     * Total in seconds is video seconds, plus 0.3 per image (truncated together with the video
     * seconds), plus paragraph seconds. That total is converted to whole minutes with a minimum of
     * 1. Example: 95 s of video, 4 images and 130 characters give (int)96.2 = 96, plus 6 = 102,
     * and 102 / 60 = 1. Empty content also gives 1.
     */
    public int getAdvSeeKillTime() {
        int num = getContentCounts(1);
        int time = (int) (getVideoPlayTime() + num * 0.3);
        time += getSeePragraphTime();
        time = time / 60;
        time = time <= 0 ? 1 : time;
        return time;
    }

    /**
     * Assembles the page in a fixed order: start, title, items in list order, optional link, end.
     * isPreView chooses local file paths or upload-relative names.
     */
    public StringBuffer getHtml(String htmlPath, boolean isPreView) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(phtmlUtils.addStartStr(isPreView));
        buffer.append(phtmlUtils.addTitleStr(titEd.getText().toString()));
        addContent(buffer, htmlPath, isPreView);
        addLink(buffer);
        buffer.append(phtmlUtils.addEndStr(isPreView));
        return buffer;
    }

    /**
     * Images and videos share one counter starting at 1, matching the numbering in getBrefStr.
     * Paragraphs are passed their child index, which is the key getAdvSpecialWordNums uses in
     * contentHtml.
     */
    private void addContent(StringBuffer buffer, String htmlPath, boolean isPreView) {
        ContentItemView view = null;
        int count = 0;

        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            view = (ContentItemView) parentLayout.getChildAt(i);
            if (view.getType() == 0) {
                addPragraph(buffer, view, isPreView, i);
            } else if (1 == view.getType()) {
                // Example: text, image, video, image gives the media numbers 1, 2 and 3.
                count++;
                addImage(buffer, htmlPath, view, isPreView, count);
            } else {
                count++;
                addVideo(buffer, htmlPath, view, isPreView, count);
            }
        }
    }

    /**
     * Adds nothing without a URL. Without a title the fixed label "点击跳转" is used.
     */
    private void addLink(StringBuffer buffer) {
        if (linkContent == null || linkContent.length() == 0) {
            return;
        }
        if (linkTitle == null || linkTitle.length() == 0) {
            buffer.append(phtmlUtils.addLinkStr("点击跳转", linkContent));
        } else {
            buffer.append(phtmlUtils.addLinkStr(linkTitle, linkContent));
        }
    }

    /**
     * Final output uses the HTML pre-rendered by getAdvSpecialWordNums; preview, or a missing or
     * empty map, renders the text now with addContentStr(content, true).
     */
    private void addPragraph(StringBuffer buffer, ContentItemView view, boolean isPreView, int index) {
        String content;
        // contentHtml is looked up by the child index passed from addContent.
        if (!isPreView && contentHtml != null && contentHtml.size() != 0) {
            content = contentHtml.get(index + "");
            buffer.append(content);
        } else {
            content = view.getContentLay().getText().toString();
            buffer.append(phtmlUtils.addContentStr(content, true));
        }
    }

    /**
     * Preview points at the local compressed file; final output uses htmlPath + index + ".png",
     * for example "x/" and 2 give "x/2.png".
     */
    private void addImage(StringBuffer buffer, String htmlPath, ContentItemView view, boolean isPreView, int index) {
        String content;
        String path;
        path = view.getPathUrl();
        content = isPreView ? path : htmlPath + index + ".png";
        buffer.append(phtmlUtils.addImgStr(content, isPreView));
    }

    /**
     * Preview uses the local video and thumbnail paths. Final output names both by media index,
     * for example "x/1.mp4" and "x/1.png". The current videoAnswer is embedded in both cases.
     */
    private void addVideo(StringBuffer buffer, String htmlPath, ContentItemView view, boolean isPreView, int index) {
        String content;
        String path;
        content = view.getVideoUrl();
        path = view.getPathUrl();
        // Names are derived from htmlPath and the shared media counter, so they line up with the
        // numbering used by addImage and getBrefStr.
        if (!isPreView) {
            content = htmlPath + index + ".mp4";
            path = htmlPath + index + ".png";
        }
        buffer.append(phtmlUtils.addVideoStr(content, path, videoAnswer + "", isPreView));
    }
}
