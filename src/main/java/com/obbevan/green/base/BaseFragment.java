/*
 * Base fragment that binds its layout through xUtils, offers toast and layout-manager helpers, and
 * builds a context menu whose items open PublishActivity. initMenuFragment builds the menu dialog
 * once and caches it, with this fragment as the listener for both clicks and long clicks. The
 * order in which getMenuObjects adds items sets the positions that onMenuItemClick maps to a
 * publish type and label, so the two must change together.
 */
package com.obbevan.green.base;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obbevan.green.R;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.other.lib.contextmenu.lib.ContextMenuDialogFragment;
import com.obbevan.green.other.lib.contextmenu.lib.MenuObject;
import com.obbevan.green.other.lib.contextmenu.lib.MenuParams;
import com.obbevan.green.other.lib.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.obbevan.green.other.lib.contextmenu.lib.interfaces.OnMenuItemLongClickListener;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.ImageUtil;
import com.obbevan.green.other.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 碎片基类
 */
public class BaseFragment extends Fragment implements  OnMenuItemClickListener, OnMenuItemLongClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view that xUtils inflates and binds for this fragment.
        return x.view().inject(this, inflater,container);
    }

    /**
     * 显示Toast
     * @param type 0 短  1长
     * @param message 消息内容
     */
    public void showMessage(int type,String message){
        if(type == 0){
            ToastUtil.showToastShort(getContext(),message);
        }else{
            ToastUtil.showToast(getContext(),message);
        }
    }

    /**
     * 获取LayoutManager
     * @param type 0 Vertical  1 Horizontal
     * @return LayoutManager
     */
    public  LinearLayoutManager getLayoutManager(int type){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        if(type == 0){
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }else{
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        return layoutManager;
    }

    private ContextMenuDialogFragment mMenuDialogFragment;
    public ContextMenuDialogFragment initMenuFragment() {
        // The menu is built only on the first call; later calls return the same dialog, so its
        // items are fixed from then on.
        if (mMenuDialogFragment == null) {
            MenuParams menuParams = new MenuParams();
            // The tool bar height dimension becomes the menu's action bar size; the int cast drops
            // any fraction of a pixel.
            menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
            menuParams.setMenuObjects(getMenuObjects());
            menuParams.setClosableOutside(false);
            mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
            mMenuDialogFragment.setItemClickListener(this);
            mMenuDialogFragment.setItemLongClickListener(this);
        }
        return mMenuDialogFragment;
    }

    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();
        // One size, 25 converted by dip2px, is used for both the width and height of every icon.
        int radius = TagFlowLayout.dip2px(getContext(),25);
        MenuObject close = new MenuObject();
        close.setBitmap(ImageUtil.zoomImg(BitmapFactory.decodeResource(getResources(),R.mipmap.tool_bar_close),radius,radius));

        MenuObject hb = new MenuObject("红包");
        hb.setBitmap(ImageUtil.zoomImg(BitmapFactory.decodeResource(getResources(),R.mipmap.ad_icon_selected),radius,radius));


        MenuObject music = new MenuObject("公益");
        music.setBitmap(ImageUtil.zoomImg(BitmapFactory.decodeResource(getResources(),R.mipmap.welfare_icon_selected),radius,radius));


        MenuObject photo = new MenuObject("头条");
        photo.setBitmap(ImageUtil.zoomImg(BitmapFactory.decodeResource(getResources(),R.mipmap.dynamic_icon_selected),radius,radius));

        MenuObject video = new MenuObject("吐槽");
        video.setBitmap(ImageUtil.zoomImg(BitmapFactory.decodeResource(getResources(),R.mipmap.tc_icon_selected),radius,radius));


        MenuObject noticeObject = new MenuObject("通知");
        noticeObject.setBitmap(ImageUtil.zoomImg(BitmapFactory.decodeResource(getResources(),R.mipmap.notice_icon_selected),radius,radius));

        menuObjects.add(close);
        menuObjects.add(hb);
        menuObjects.add(music);

        // The list always has close, 红包 and 公益 at positions 0 to 2. 头条, 通知 and 吐槽 fill positions 3
        // to 5 only when DateUtil.judgeDays() is false. Because the menu is cached, this check
        // runs once per built menu.
        if(!DateUtil.judgeDays()){
            menuObjects.add(photo);
            menuObjects.add(noticeObject);
            menuObjects.add(video);
        }
        return menuObjects;
    }
    @Override
    public void onMenuItemClick(View clickedView, int position) {
        Intent intent = new Intent();
        // Position 0 is the close item and falls to default, so nothing opens. Positions 3 to 5
        // can only arrive when getMenuObjects added the extra items. For example, a tap on 通知
        // arrives as position 4 and starts PublishActivity with publishType 4 and publishName 通知.
        switch (position){
            case 1:
                intent.putExtra("publishName","红包");
                break;
            case 2:
                intent.putExtra("publishName","公益");
                break;
            case 3:
                intent.putExtra("publishName","头条");
                break;
            case 4:
                intent.putExtra("publishName","通知");
                break;
            case 5:
                intent.putExtra("publishName","吐槽");
                break;
            default:
                return;
        }
        intent.setClass(getActivity(),PublishActivity.class);
        intent.putExtra("publishType",position);
        startActivity(intent);
    }

    /**
     * Long clicks on menu items have no effect.
     */
    @Override
    public void onMenuItemLongClick(View clickedView, int position) {
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
        // Uses the activity's inflater rather than the one passed in. Fragments only receive this
        // callback after setHasOptionsMenu(true).
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; selection falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
