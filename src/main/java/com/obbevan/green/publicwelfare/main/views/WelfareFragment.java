/*
 * Shows the public-welfare screen. Three child fragments sit in a ViewPager tied to a TabLayout. A
 * segmented all/nearby control writes the public rangType. The avatar opens the host activity's
 * menu, and the add button shows a context-menu dialog. onCreateView injects the views through
 * xUtils and then runs the setup steps in a fixed order. The red badge and the avatar can be
 * refreshed later through their public setters.
 */
package com.obbevan.green.publicwelfare.main.views;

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

import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.AdPagerAdapter;
import com.obbevan.green.adv.model.BZLocationDialog;
import com.obbevan.green.base.BaseFragment;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.contextmenu.lib.ContextMenuDialogFragment;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.publicwelfare.help.views.WelfareHelpFragment;
import com.obbevan.green.publicwelfare.lost.views.WelfareLostFragment;
import com.obbevan.green.publicwelfare.tracing.views.WelfareTracingFragment;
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

@ContentView(R.layout.fragment_welfare)
public class WelfareFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{
    @ViewInject(R.id.tabLayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.userInfo)
    private RoundedImageView userInfo;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.in_all)
    private RadioButton allRb;
    @ViewInject(R.id.in_around)
    private RadioButton aroundRb;

    @ViewInject(R.id.searchLay)
    public ImageView searchLay;
    @ViewInject(R.id.titleTxt)
    private TextView title;
    @ViewInject(R.id.ciracleTxt)
    private  TextView ciracleTxt;

    @ViewInject(R.id.segmented)
    private SegmentedGroup segmentedGroup;

    private List<Fragment> fragments;
    private WelfareTracingFragment tracingFragment;
    private WelfareLostFragment lostFragment;
    private WelfareHelpFragment helpFragment;
    private List<String> list_title;

    private AdPagerAdapter pagerAdapter;
    /**
     * Read by other code as the current range: 0 for all, 1 for nearby. Only onCheckedChanged
     * writes it.
     */
    public int rangType = 0;//0表示全部范围1表示附近范围;
    private ContextMenuDialogFragment mMenuDialogFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first, because every later setup step reads the injected views.
        View view = x.view().inject( WelfareFragment.this, inflater, container);
        initControls();
        initVies();
        initClick();
        reflex();
        setRedPoint();
        // The menu dialog is created last. The add button's listener reads mMenuDialogFragment
        // only when it is clicked, so assigning it after initClick still works.
        mMenuDialogFragment = initMenuFragment();
        return view;
    }

    /**
     * xUtils binds this to taps on the avatar. The cast throws if the host activity is not a
     * MainActivity.
     */
    @Event(R.id.userInfo)
    private void userInfoEvent(View view) {
        ((MainActivity)getActivity()).openMenu();
    }


    private void initControls(){
        // Each child page is built with this fragment as its argument. fragments and list_title
        // are filled in the same order, so index i of one matches index i of the other.
        tracingFragment = new WelfareTracingFragment(this);
        lostFragment = new WelfareLostFragment(this);
        helpFragment  = new WelfareHelpFragment(this);
        fragments = new ArrayList<>();
        fragments.add(tracingFragment);
        fragments.add(lostFragment);
        fragments.add(helpFragment);
        list_title=new ArrayList<>();
        list_title.add("寻人");
        list_title.add("寻物");
        list_title.add("求助");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(2)));
        pagerAdapter = new AdPagerAdapter(getChildFragmentManager(), fragments, list_title);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    void initVies() {
        ciracleTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        segmentedGroup.setTintColor(Color.parseColor("#ffffff"), Color.parseColor("#4BAA34"));
        segmentedGroup.setOnCheckedChangeListener(this);
        setUserIcon();
        searchLay.setVisibility(View.VISIBLE);
        // The header's search slot is reused as an add button, and initClick makes its click open
        // the menu dialog.
        searchLay.setImageResource(R.mipmap.add);
    }

    private void initClick(){
        searchLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                mMenuDialogFragment.show(getFragmentManager(),"");
            }
        });

    }

    public void setUserIcon() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.placeholder(R.mipmap.default_icon);
        requestOptions.error(R.mipmap.default_icon);
        // Disk caching is off, so each call fetches the head image from the URL again. The default
        // icon shows while loading and when loading fails.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(getActivity()).load(RequestUrls.getMyHeadImageUrl()).apply(requestOptions).thumbnail(1f).into(userInfo);
    }

    public void setRedPoint(){
           // The badge is visible only while hyInfo reports that the message red point should
           // show. Call this again to refresh it.
           ciracleTxt.setVisibility(BZhyInfo.hyInfo.judgeIfShowMsgRedPoint()?View.VISIBLE:View.GONE);
    }

    /**
     * A value of 0 checks all, and any other value, for example 1 or 5, checks nearby. When the
     * checked button changes, onCheckedChanged runs and updates rangType.
     */
    public void selectedRang(int selecteTag){
        switch (selecteTag){
            case 0 : allRb.setChecked(true);
                break;
            default : aroundRb.setChecked(true);
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkIndex) {
        switch (checkIndex){
            case R.id.in_all:
                rangType = 0;
                break;
            case R.id.in_around:
                rangType = 1;
                // When getAuthor() returns -1, the nearby choice is undone: allRb is checked again
                // so the selection returns to all, and a location dialog is shown.
                if(MapHandle.locationData.getAuthor() == -1){
                    allRb.setChecked(true);
                    new BZLocationDialog(getActivity()).show();
                }
                break;
        }
    }

    /**
     * The indicator line is sized from each tab view's width. Shrinking each tab to its text width
     * and spacing tabs with margins makes the line exactly as wide as the title.
     */
    public void reflex() {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // Despite its name, this holds 45dp converted to pixels. It is used as each
                    // tab's left and right margin.
                    int dp20 = TagFlowLayout.dip2px(tabLayout.getContext(), 45);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        // A tab that is not yet laid out reports width 0. measure(0, 0) passes
                        // UNSPECIFIED specs, so the text's natural width is used instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距为45dp  注意这里不能使用Padding 因为源码中线的宽度是根据  tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // For example, a title 40px wide gives a 40px tab with 45dp of margin on
                        // each side, and an indicator 40px wide.
                        params.width = width;
                        params.leftMargin = dp20;
                        params.rightMargin = dp20;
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

}
