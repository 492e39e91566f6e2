/*
 * Builds the advert screen: xUtils injects the layout and views, then onCreateView starts
 * location, styles the header, wires the add button to a context menu and fills a tab strip backed
 * by a ViewPager. Two pages always exist, and two more are added when DateUtil.judgeDays() returns
 * false. A segmented control records the chosen range in rangType and falls back to the
 * all-country choice when MapHandle reports an author value of -1. Static fields share the
 * viewed-advert list, an adapter and advert JSON with other classes, and onDestroy resets them.
 */
package com.obbevan.green.adv.main.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.adapter.AdvAdapter;
import com.obbevan.green.adv.goods.views.GoodsFragment;
import com.obbevan.green.adv.history.views.HistoryFragment;
import com.obbevan.green.adv.main.adapter.AdPagerAdapter;
import com.obbevan.green.adv.mines.views.MinesFragment;
import com.obbevan.green.adv.model.BZLocationDialog;
import com.obbevan.green.adv.recomment.views.RecommentFragment;
import com.obbevan.green.base.BaseFragment;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.contextmenu.lib.ContextMenuDialogFragment;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.utils.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_ad)
public class AdvFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    //关注过的广告信息
    public static final ArrayList<String> lookedAdvis=new ArrayList<>();
    /**
     * Static, like advInfo below, so other classes reach them without a fragment reference;
     * onDestroy sets both to null.
     */
    public static AdvAdapter advAdapter;
    public static JSONObject advInfo;

    @ViewInject(R.id.titleTxt)
    private TextView title;

    @ViewInject(R.id.searchLay)
    public ImageView searchLay;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.tabLayout)
    private TabLayout tabLayout;

    @ViewInject(R.id.ciracleTxt)
    private TextView ciracleTxt;

    @ViewInject(R.id.segmented)
    private SegmentedGroup segmentedGroup;

    @ViewInject(R.id.userInfo)
    private RoundedImageView userInfo;

    @ViewInject(R.id.in_around)
    private RadioButton aroundRb;

    @ViewInject(R.id.in_all)
    private RadioButton allRb;

    private List<Fragment> fragments;
    private List<String> list_title;
    private AdPagerAdapter pagerAdapter;

    private ContextMenuDialogFragment mMenuDialogFragment;

    public int rangType = 0;//0：全国，1：区域


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first, because every @ViewInject field is null until it returns and
        // the init methods below read them.
        View view = x.view().inject(this, inflater, container);
        MapHandle.startLocation(this.getContext());
        initVies();
        initClick();
        initControls();
        return view;
    }

    private void initVies(){
        title.setText(R.string.guanggao);
        ciracleTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        segmentedGroup.setTintColor(Color.parseColor("#ffffff"), Color.parseColor("#4BAA34"));
        // Registers this fragment so onCheckedChanged keeps rangType in step with the selected
        // button.
        segmentedGroup.setOnCheckedChangeListener(this);
        searchLay.setVisibility(View.VISIBLE);
        searchLay.setImageResource(R.mipmap.add);
        tabLayout.getBackground().setAlpha(200);
        // Created here so it exists before initClick wires the button that shows it.
        mMenuDialogFragment = initMenuFragment();
        setUserIcon();
    }
    private void initClick(){
        searchLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                mMenuDialogFragment.show(getFragmentManager(), "");
            }
        });
    }
    @Event(R.id.userInfo)
    private void backEvent(View view){
            ((MainActivity)getActivity()).openMenu();
    }

    private void initControls(){
        fragments = new ArrayList<>();
        // Fragments and titles are added in the same order so index i of each describes the same
        // page, since AdPagerAdapter counts pages by titles.
        fragments.add(new RecommentFragment(this));
        fragments.add(new MinesFragment(this));
        list_title=new ArrayList<>();
        list_title.add("推荐");
        list_title.add("挖雷");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The posted runnable runs later on the UI thread, after this method and
        // setupWithViewPager finish, so it adjusts the tab views that exist by then.
        reflex();
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(1)));
        // When judgeDays returns true only the first two pages show; otherwise the history and
        // goods pages and their titles are appended at indices 2 and 3.
        boolean ifShowLookAndGoods=DateUtil.judgeDays();
        if(!ifShowLookAndGoods){
            list_title.add("浏览");
            list_title.add("精品");
            fragments.add(new HistoryFragment());
            fragments.add(new GoodsFragment());
            tabLayout.addTab(tabLayout.newTab().setText(list_title.get(2)));
            tabLayout.addTab(tabLayout.newTab().setText(list_title.get(3)));
        }
        pagerAdapter=new AdPagerAdapter(getChildFragmentManager(),fragments,list_title);
        viewPager.setAdapter(pagerAdapter);
        // Links tabs and pager both ways, so a swipe selects the matching tab and a tab tap turns
        // the page, with tab texts taken from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void reflex() {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The TabLayout's first child is the strip holding one view per tab.
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // Holds 30 dp converted to pixels, used as each tab's left and right margin.
                    int dp10 =TagFlowLayout.dip2px(tabLayout.getContext(),30);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);
                        //拿到tabView的mTextView字段
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        // If the tab view class has no such field, the catch below ends the whole
                        // loop and the tabs keep their default sizes.
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        //内边距全部设置为0
                        tabView.setPadding(0, 0, 0, 0);
                        //获取mTextView的width
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            // A zero width means the text is not laid out yet, so it is measured
                            // with unspecified specs (0) to get its natural width.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab的margin
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab is sized to its text, e.g. a 120 px label with 30 dp margins on
                        // a 3x density screen takes 90 + 120 + 90 = 300 px of the strip.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;

                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setRedPoint(){
        // The red dot shows only while BZhyInfo reports unread messages; otherwise it is removed
        // from layout with GONE.
        ciracleTxt.setVisibility(BZhyInfo.hyInfo.judgeIfShowMsgRedPoint()?View.VISIBLE:View.GONE);
    }

    public void setUserIcon(){
        try{
            // Called first, so any exception it throws skips the image load and lands in the
            // catch.
            BZhyInfo.hyInfo.getUserInfo();
            // The tag is cleared before the load and set to the URL after it, so code reading the
            // tag sees the URL only once a load has started.
            userInfo.setTag(null);
            RequestOptions options=new RequestOptions();
            options.fitCenter();
            options.placeholder(R.mipmap.default_icon);
            options.error(R.mipmap.default_icon);
            // Disk caching is off, so each call fetches the head image again instead of showing an
            // older stored copy.
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this)
                    .load(RequestUrls.getMyHeadImageUrl())
                    .apply(options)
                    .thumbnail(1.0f)
                    .into(userInfo);
            userInfo.setTag(RequestUrls.getMyHeadImageUrl());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public RoundedImageView getUserIconObj(){
        return userInfo;
    }

    public void selectedRang(int num){
        RadioButton radioButton=null;
        // 0 selects the all-country button and any other value the region button; checking it
        // fires onCheckedChanged, which updates rangType.
        if(num==0){
            radioButton=allRb;
        }else {
            radioButton=aroundRb;
        }
        radioButton.setChecked(true);
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.in_all://全国
                rangType = 0;
                break;
            case R.id.in_around://区域
                rangType = 1;
                //是否打开定位功能，打开提醒框
                int author=MapHandle.locationData.getAuthor();
                // With author -1, rangType is first set to 1, then checking allRb re-enters this
                // method through the in_all case and sets it back to 0 before the dialog opens.
                if(author==-1){
                    allRb.setChecked(true);
                    BZLocationDialog locDialog=new BZLocationDialog(getActivity());
                    locDialog.show();
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // These statics outlive the fragment, so they are emptied here to keep viewed adverts and
        // advert data from carrying into a new instance.
        if(lookedAdvis!=null){
            lookedAdvis.clear();
        }
        advAdapter=null;
        advInfo=null;
    }
}
