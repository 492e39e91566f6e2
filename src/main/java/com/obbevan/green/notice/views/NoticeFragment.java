/*
 * Hosts the tabbed notice screen. It injects its views through xUtils and fills the header with
 * the title, icon font, user head image, message red point and add button. It then builds seven
 * child list fragments, shown in a ViewPager that is bound to a scrollable TabLayout. The add
 * button opens a context-menu dialog, the search row opens SearchNoticeActivity with the index of
 * the current page, and the head image asks MainActivity to open its menu. onCreateView runs setup
 * in a fixed order: the menu dialog exists before its button gets a listener, and the tabs exist
 * before reflex resizes them after layout.
 */
package com.obbevan.green.notice.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.AdPagerAdapter;
import com.obbevan.green.base.BaseFragment;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.contextmenu.lib.ContextMenuDialogFragment;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.net.RequestUrls;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 广告模块
 */
@ContentView(R.layout.fragment_notice)
public class NoticeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.userInfo)
    private RoundedImageView userInfo;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.tabLayout)
    private TabLayout tabLayout;

    @ViewInject(R.id.searchLay)
    public ImageView searchLay;


    /**
     * Created once in initVies and shown only from the add button's listener, so initVies has to
     * run before that listener can fire.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;

    @ViewInject(R.id.titleTxt)
    private TextView title;

    @ViewInject(R.id.searchRel)
    private LinearLayout searchRel;

    private AdPagerAdapter pagerAdapter;

    private VegetablesFragment vegetableFragment;//菜场
    private FruitsFragment fruitsFragment;//水果
    private AgricultureFragment agricultureFragment;//农产品
    private SecondGoodsFragment secondGoodsFragment;//二货
    private FoodFragment foodFragment;//餐饮
    private MarketFragment marketFragment;//商超
    private OtherFragment otherFragment;//招聘

    /**
     * fragments and list_title are parallel lists: entry i of each describes the same tab, and
     * that index is also what the search row sends as "t".
     */
    private List<Fragment> fragments;
    private List<String> list_title;

    @ViewInject(R.id.searchFont)
    private TextView searchFont;
    @ViewInject(R.id.ciracleTxt)
    private TextView ciracleTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection fills every @ViewInject field, so the init methods below can only run after
        // it; called earlier they would touch null views.
        View view = x.view().inject(this, inflater, container);
        initVies();
        initClick();
        initControls();
        setRedPoint();
        // Must follow initControls, since it resizes the tab views that initControls creates.
        reflex();
        return view;
    }


    void initVies() {
        mMenuDialogFragment = initMenuFragment();
        title.setText(R.string.guanggao);
        ciracleTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        searchFont.setTypeface(BZApplication.getApplication().getTypeFace());
        setUserIcon();
        searchLay.setVisibility(View.VISIBLE);
        searchLay.setImageResource(R.mipmap.add);

        searchRel.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // Disabled at once so a double tap starts only one search screen; onResume turns
                // it back on when the user returns.
                v.setClickable(false);
                Intent intent = new Intent(getActivity(), SearchNoticeActivity.class);
                // The current page index, 0 to 6 in initControls order, e.g. 6 while the 招聘 tab is
                // showing.
                intent.putExtra("t",viewPager.getCurrentItem());
                startActivity(intent);
            }
        });
    }

    private void initClick() {
        searchLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // The same dialog built by initMenuFragment is reused for every tap; the empty
                // string is its fragment tag.
                mMenuDialogFragment.show(getFragmentManager(), "");
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }


    private void initControls() {
        list_title = new ArrayList<>();
        list_title.add("菜场");
        list_title.add("水果");
        list_title.add("农产品");
        list_title.add("二货");
        list_title.add("餐饮");
        list_title.add("商超");
        list_title.add("招聘");
        fragments = new ArrayList<>();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        vegetableFragment = new VegetablesFragment();
        fragments.add(vegetableFragment);
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(0)));

        fruitsFragment = new FruitsFragment();
        fragments.add(fruitsFragment);
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(1)));

        agricultureFragment = new AgricultureFragment();
        fragments.add(agricultureFragment);
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(2)));

        secondGoodsFragment = new SecondGoodsFragment();
        fragments.add(secondGoodsFragment);
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(3)));

        foodFragment = new FoodFragment();
        fragments.add(foodFragment);
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(4)));

        marketFragment = new MarketFragment();
        fragments.add(marketFragment);
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(5)));

        otherFragment = new OtherFragment();
        fragments.add(otherFragment);
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(6)));

        // The child fragment manager nests the pages in this fragment rather than in the activity.
        pagerAdapter = new AdPagerAdapter(getChildFragmentManager(), fragments, list_title);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Bound by xUtils to clicks on the head image; the cast means this only works while the host
     * is MainActivity and throws ClassCastException otherwise.
     */
    @Event(R.id.userInfo)
    private void userInfoEvent(View v) {
        ((MainActivity) getActivity()).openMenu();
    }

    public void setUserIcon() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.placeholder(R.mipmap.default_icon);
        requestOptions.error(R.mipmap.default_icon);
        // With no disk caching, each call fetches the head image again, so a changed image shows
        // the next time this runs; the default icon covers both loading and failure.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(getActivity()).load(RequestUrls.getMyHeadImageUrl())
                .apply(requestOptions)
                .thumbnail(1.0f)
                .into(userInfo);
    }

    public void setRedPoint(){
        // GONE rather than INVISIBLE, so the red dot takes no space when there is nothing to show.
        ciracleTxt.setVisibility(BZhyInfo.hyInfo.judgeIfShowMsgRedPoint() ? View.VISIBLE : View.GONE);
    }

    public void reflex(){
        tabLayout.post(new Runnable() {   //post到界面绘制之后再获取子View和宽度
            public void run() {
                try {
                    /*拿到tabLayout的mTabStrip属性*/
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // Converted once outside the loop and used as the left and right margin of
                    // every tab.
                    int dp10 = TagFlowLayout.dip2px(tabLayout.getContext(), 10);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        //测量mTextView的宽度，tab宽度与文字宽度一致
                        int width = mTextView.getWidth();
                        // A width of 0 means the text was not laid out yet; measure(0, 0) passes
                        // UNSPECIFIED for both sides, giving the text's natural size.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距为10dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The tab becomes exactly as wide as its text, spaced by the margins; e.g.
                        // with text 56 px wide and dp10 at 30 px, each tab takes 116 px of the
                        // strip.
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


    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the search row that its click listener disabled before starting the search
        // screen.
        searchRel.setClickable(true);
    }
}
