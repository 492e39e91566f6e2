/*
 * Builds the "my" page fragment. It injects its views through xUtils, applies the application
 * typeface, and wires each row to call closeLeftMenu and start its own screen. The static
 * myFragment holds the instance whose view was last created; it is cleared in onDestroy, and
 * closeLeftMenu goes through it to the host activity. setUserMsg, setUserRedPointer and
 * setCollectData are public refresh points that redraw the avatar, name, counts and badges from
 * BZhyInfo.hyInfo. The avatar row starts UserInfoActivity for a result, and onActivityResult
 * reloads the avatar when a result code of 7 carries a non-empty imgUrl.
 */
package com.obbevan.green.myInfo.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.information.views.InformationActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.myInfo.attence.views.MyAttenceActivity;
import com.obbevan.green.myInfo.collect.views.MyCollectActivity;
import com.obbevan.green.myInfo.coupon.views.MyCouponActivity;
import com.obbevan.green.myInfo.customer.CustomerActivity;
import com.obbevan.green.myInfo.fans.views.MyFansActivity;
import com.obbevan.green.myInfo.good.views.MyGoodsActivity;
import com.obbevan.green.myInfo.info.views.UserInfoActivity;
import com.obbevan.green.myInfo.publish.view.MyPublishActivity;
import com.obbevan.green.myInfo.publish.view.PublishItemActivity;
import com.obbevan.green.myInfo.setting.SettingActivity;
import com.obbevan.green.myInfo.shield.views.MyShieldActivity;
import com.obbevan.green.myInfo.wallet.views.MyWalletActivity;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.RequestUrls;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_my)
public class MyFragment extends Fragment{

	@ViewInject(R.id.setLay)
	private LinearLayout setLay;

	@ViewInject(R.id.userInfo)
	private RoundedImageView userIcon ;
	@ViewInject(R.id.userName)
	private TextView userName ;

	@ViewInject(R.id.myPublishLay)
	private LinearLayout myPublishLay;

	@ViewInject(R.id.shieldLay)
	private LinearLayout shieldLay;

	@ViewInject(R.id.messageLay)
	private LinearLayout messageLay;

	@ViewInject(R.id.collectLay)
	private LinearLayout collectLay;

	@ViewInject(R.id.attenceLay)
	private LinearLayout attenceLay;

	@ViewInject(R.id.customerLay)
	private LinearLayout customerLay;

	@ViewInject(R.id.customerTxt)
	private TextView customerTxt;

	@ViewInject(R.id.customerXian)
	private TextView customerXian ;

	@ViewInject(R.id.statisLay)
	private LinearLayout statisLay ;
	@ViewInject(R.id.myWallet)
	private LinearLayout myWallet ;

	@ViewInject(R.id.myFans)
	private LinearLayout myFans;

	@ViewInject(R.id.myCoupon)
	private LinearLayout myCoupon;

	@ViewInject(R.id.goodsLay)
	private LinearLayout goodsLay ;

	@ViewInject(R.id.sendTxt)
	private TextView sendTxt;
	@ViewInject(R.id.usersTxt)
	private TextView usersTxt;
	@ViewInject(R.id.ciracleTxt)
	private TextView ciracleTxt;
	@ViewInject(R.id.attenceTxt)
	private TextView attenceTxt;
	@ViewInject(R.id.messageTxt)
	private TextView messageTxt;
	@ViewInject(R.id.settingTxt)
	private TextView settingTxt;
	@ViewInject(R.id.closeTxt)
	private TextView closeTxt;
	@ViewInject(R.id.moneyTxt)
	private TextView moneyTxt;
	@ViewInject(R.id.statisTxt)
	private TextView statisTxt;
	@ViewInject(R.id.couponDataTxt)
	private TextView couponDataTxt;
	@ViewInject(R.id.goodsDataTxt)
	private TextView goodsDataTxt;
	@ViewInject(R.id.fansDataTxt)
	private TextView fansDataTxt;
	@ViewInject(R.id.couponTxt)
	private TextView couponTxt;
	@ViewInject(R.id.goodsTxt)
	private TextView goodsTxt;
	@ViewInject(R.id.collectTxt)
	private TextView collectTxt;
	@ViewInject(R.id.collectDataTxt)
	private TextView collectDataTxt;
	@ViewInject(R.id.userInfoFont)
	private TextView userInfoFont ;
	@ViewInject(R.id.fansFont)
	private TextView fansFont ;
	@ViewInject(R.id.goodsFont)
	private TextView goodsFont ;

	/**
	 * Null when the fragment is built with the no-arg constructor. Every use in this class checks
	 * for null first, so in that case the avatar and menu calls simply do nothing.
	 */
	private MainActivity activity ;

	/**
	 * Set in onCreateView and cleared in onDestroy. closeLeftMenu calls closeMenu through this
	 * reference rather than through this.
	 */
	public static MyFragment myFragment ;

	/**
	 * Only this constructor sets activity. inits() and the avatar click read
	 * activity.getUserIcon() only when activity is set.
	 */
	@SuppressLint("ValidFragment")
	public MyFragment(MainActivity activity) {
		super();
		this.activity = activity ;
	}

	public MyFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Must run before inits and initEvents, because the @ViewInject fields are only filled in
		// by this call.
		View view = x.view().inject(this, inflater, container);
		myFragment = this ;
		inits();
		initEvents();
		return view;
	}

	private void inits(){
		Typeface type = BZApplication.getApplication().getTypeFace();
		userInfoFont.setTypeface(type);
		moneyTxt.setTypeface(type);
		attenceTxt.setTypeface(type);
		messageTxt.setTypeface(type);
		closeTxt.setTypeface(type);
		usersTxt.setTypeface(type);

		couponTxt.setTypeface(type);
		sendTxt.setTypeface(type);
		goodsTxt.setTypeface(type);

		collectTxt.setTypeface(type);
		settingTxt.setTypeface(type);
		statisTxt.setTypeface(type);
		ciracleTxt.setTypeface(type);

		goodsFont.setTypeface(type);

		customerTxt.setTypeface(type);
		fansFont.setTypeface(type);

		// The avatar is loaded here only when the host activity already has an icon. The user name
		// is always taken from the shared user info.
		if (activity != null && activity.getUserIcon() != null) setUserMsg();
		userName.setText(BZhyInfo.hyInfo.getUserInfo().getUser_name());

		customerXian.setVisibility(View.VISIBLE);
		customerLay.setVisibility(View.VISIBLE);
	}

	private void initEvents(){
		// The goods, coupon and fans rows each pass a different number to delMsgNotifications
		// before opening their screen. The other rows clear nothing.
		this.goodsLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();
				BZhyInfo.hyInfo.delMsgNotifications(3);
				Intent intent = new Intent(getActivity() , MyGoodsActivity.class);
				startActivity(intent);
			}
		});

		this.myCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();
				BZhyInfo.hyInfo.delMsgNotifications(0);
				Intent intent = new Intent(getActivity() , MyCouponActivity.class);
				startActivity(intent);
			}
		});
		this.myWallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();
				Intent intent = new Intent(getActivity() , MyWalletActivity.class);
				startActivity(intent);
			}
		});
		this.myFans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();
				BZhyInfo.hyInfo.delMsgNotifications(1);
				Intent intent = new Intent(getActivity() , MyFansActivity.class);
				startActivity(intent);
			}
		});

		// This is the only row that passes extras, opening PublishItemActivity with t and
		// totalnums at 0, a title, and isStatis set to 1.
		this.statisLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();
				Intent intent = new Intent(getActivity() , PublishItemActivity.class);
				intent.putExtra("t" , 0);
				intent.putExtra("title" , "红包");
				intent.putExtra("totalnums" , 0);
				intent.putExtra("isStatis" , 1);
				startActivity(intent);
			}
		});

		//我的发布
		this.myPublishLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();

				Intent intent = new Intent(getActivity() , MyPublishActivity.class);
				startActivity(intent);
			}
		});

		this.collectLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();

				Intent intent = new Intent(getActivity() , MyCollectActivity.class);
				startActivity(intent);
			}
		});

		this.attenceLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();

				Intent intent = new Intent(getActivity() , MyAttenceActivity.class);
				startActivity(intent);
			}
		});

		this.shieldLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();
				Intent intent = new Intent(getActivity() , MyShieldActivity.class);
				startActivity(intent);
			}
		});

		this.messageLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();
				Intent intent = new Intent(getActivity() , InformationActivity.class);
				startActivity(intent);
			}
		});

		this.userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();
				Intent intent = new Intent(getActivity() , UserInfoActivity.class);
				// imgUrl is added only when the host activity has an icon, so UserInfoActivity may
				// start without it.
				if (activity != null && activity.getUserIcon() != null)
					intent.putExtra("imgUrl" , activity.getUserIcon());

				// Started through the fragment, so the result returns to this fragment's
				// onActivityResult.
				MyFragment.this.startActivityForResult(intent , 7);
			}
		});

		// This row alone uses OnBZClickListener, whose callback method is OnBZClickListener rather
		// than onClick.
		this.customerLay.setOnClickListener(new OnBZClickListener() {
			@Override
			public void OnBZClickListener(View v) {
				closeLeftMenu();
				Intent intent = new Intent(getActivity() , CustomerActivity.class);
				startActivity(intent);
			}
		});

		this.setLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftMenu();
				Intent intent = new Intent(getActivity() , SettingActivity.class);
				startActivity(intent);
			}
		});
	}

	private void closeLeftMenu(){
		// Does nothing after onDestroy has cleared myFragment, or when the fragment has no host
		// activity reference.
		if (myFragment != null) myFragment.closeMenu();
	}

	/**
	 * 设置用户头像、用户名
	 */
	public void setUserMsg(){
		userName.setText(BZhyInfo.hyInfo.getUserInfo().getUser_name());

		// MemoryPolicy.NO_CACHE makes Picasso skip its memory cache, so each call fetches the head
		// image again. This lets a reload after an avatar change show the new picture. The default
		// icon shows while loading and on error.
		Picasso.with(getContext())
				.load(RequestUrls.getMyHeadImageUrl())
				.error(R.mipmap.default_icon)
				.placeholder(R.mipmap.default_icon)
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.into(userIcon);

	}

	/**
	 * 设置我的一些提示点和描述
	 */
	public void setUserRedPointer(){
		// Redraws the avatar and name first, then the badges and counts, all from the current
		// BZhyInfo.hyInfo state.
		setUserMsg();

		// The hint is hidden once judgeUserInfoIfEdit returns true and shown otherwise.
		userInfoFont.setVisibility(BZhyInfo.hyInfo.judgeUserInfoIfEdit() ? View.GONE : View.VISIBLE);

		fansDataTxt.setText(BZhyInfo.hyInfo.getFansNumsText());
		// The fans and goods badges show only when their flag equals exactly 1. Any other value
		// hides them.
		fansFont.setVisibility(1 == BZhyInfo.hyInfo.bIfHaveFansMsg ? View.VISIBLE : View.GONE);

		goodsDataTxt.setText(BZhyInfo.hyInfo.getGoodAdvsNumsText());
		goodsFont.setVisibility(1 == BZhyInfo.hyInfo.bIfGoodAdvsMsg ? View.VISIBLE : View.GONE);

		collectDataTxt.setText(BZhyInfo.hyInfo.getCollectionAdvsNumsText());

		// The dot is visible while judgeMsgNotifications reports pending notifications. The row
		// clicks that call delMsgNotifications change what it will report on the next refresh.
		ciracleTxt.setVisibility(BZhyInfo.hyInfo.judgeMsgNotifications() ? View.VISIBLE: View.GONE);

	}

	/**
	 * 设置收藏数据文字
	 */
	public void setCollectData(String advNum){
		collectDataTxt.setText(advNum);
	}

	public void closeMenu(){
		// closeMenu forwards to the host activity's openMenu and does nothing without a host
		// reference.
		if (activity != null) activity.openMenu();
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference, so later closeLeftMenu calls become no-ops until another
		// view is created.
		this.myFragment = null ;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result code is checked, not the request code 7 used when starting
		// UserInfoActivity. A non-empty imgUrl triggers setUserMsg, which reloads the avatar from
		// the fixed head image URL rather than from imgUrl.
		if (resultCode == 7){
			//修改头像时使用
			String imgUrl = data.getStringExtra("imgUrl");
			if (imgUrl != null && !imgUrl.equals("")){
				//reload
				setUserMsg();
			}
		}
	}
}
