/*
 * Builds the request parameters for ad interface 60001, sends them, and returns the ad list
 * through DealDateResult. Callers set the handle up with the chained setters and then call
 * sendData. sendData calls getParams, which builds an AdvParams from the stored registration info,
 * the cached user profile and the current location, then posts it with BZHttpHandle. A non-empty
 * successful reply is copied into the handle's own jsonArray and resets refTime, and isRefData
 * reads refTime. For request types 0 and 1, each send switches between local and all-area queries
 * through two toggles that persist across calls.
 */
package com.obbevan.green.adv.handle;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.params.AdvParams;
import com.obbevan.green.other.po.UserInfo;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.ToastUtil;

import java.util.ArrayList;

public class AdvHandle {

	/**
	 * Sent as ul, and only when the list has at least one element.
	 */
	public ArrayList advids;
	private Context context;
	private boolean isOpenAdv = false;
	private JSONArray jsonArray;// 用户缓存接口数据
	/**
	 * rtType is sent as rt and also decides location toggling and error toasts. locType is sent as
	 * la, and a value of 1 adds the province/city/county field and an ip argument.
	 */
	private int rtType=0,locType=0;
	/**
	 * It starts at construction time, so isRefData returns false for the first two minutes even if
	 * no request has succeeded.
	 */
	private long refTime=System.currentTimeMillis();
	/**
	 * Each call to judgeGetLocation flips one of these. The red toggle is used for rt 0, the drive
	 * toggle for every other rt.
	 */
	private boolean  bRedOpenLocalOrAll=false,bDrivePushLocalOrAll=false;
	
	public AdvHandle(Context context) {
		this.context = context;
		jsonArray=new JSONArray();
	}

	/** 设置请求类型 */
	public AdvHandle setBtype(int rtType) {
		this.rtType = rtType;
		return this;
	}
	
	public AdvHandle setLa(int locType){
		this.locType=locType;
		return this;
	}

	public AdvHandle setIsOpenAdv(boolean isOpenAdv) {
		this.isOpenAdv = isOpenAdv;
		return this;
	}


	public AdvHandle setUis(ArrayList advids) {
		this.advids = advids;
		return this;
	}

	/** 获取广告接口所使用的参数 */
	public String getParams(){
		RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
		if (registInfo == null) {
			DbManage.db.exitApp();
		}

		AdvParams advparam = new AdvParams();
		advparam.setAt(60001);
		advparam.setRt(rtType);
		advparam.setVersion(DbManage.db.getVersion().getVersion());
		advparam.setUi(registInfo.getUserid());
		advparam.setAd(registInfo.getGps());
		advparam.setDbnum(registInfo.getDbnum());
		/**
		 * 从缓存获取用户画像数据
		 */
		UserInfo userMsg = BZhyInfo.hyInfo.getUserInfo();
		// The age field is treated as a birth year, and the age sent is the current year minus
		// that value.
		if (userMsg != null && userMsg.getAge()!=0) {
			int year = userMsg.getAge();
			advparam.setSex(userMsg.getSex());
			advparam.setMarry(userMsg.getMarry());
			advparam.setEducation(userMsg.getEducation());
			advparam.setBuy(userMsg.getBuy());
			advparam.setAge(DateUtil.getCurrentYear() - year);
		}else {
			// Without a profile, or when age is 0, only a fixed age of 12 is sent, and sex,
			// marriage, education and buy are left unset.
			advparam.setAge(12);
		}
		advparam.setLa(locType);
		/**
		 * 获取地理位置信息
		 */
		if (MapHandle.locationData.getLocationSuccess()) {
			advparam.setLng(String.valueOf(MapHandle.locationData.getLongitude()));
			advparam.setLat(String.valueOf(MapHandle.locationData.getLatitude()));
		}

		if(1==locType)
		advparam.setSat(MapHandle.locationData.getProvinceCityCounty());

		if (advids != null && advids.size() > 0) {
			advparam.setUl(advids);
		}

		// For rt 0 and 1, judgeGetLocation can overwrite the la and sat values set above.
		if(rtType==0 || 1==rtType)
		judgeGetLocation(advparam);
		return JSON.toJSONString(advparam);
	}

	/** 判断距上次成功请求是否已达 2 分钟 */
	public boolean isRefData() {
		// Integer division rounds down: 119999 ms gives 119 s, then 1 minute, so false; 120000 ms
		// gives 2 minutes, so true.
		return (System.currentTimeMillis() - refTime) / 1000 / 60 >= 2 ? true : false;
	}

	public AdvHandle sendData(final DealDateResult dealDateResult) {
		String params=getParams();
		String ip=null;

		if(1==locType)
		ip=MapHandle.locationData.getProvinceCity();

		new BZHttpHandle().sendData(params, 60001, ip,
			-1, new ResponseRusult() {

				@Override
				public void results(JSONObject resultJs) {
					final int code = resultJs.getIntValue("code");
					// When isOpenAdv is set, any failure returns here silently and dealDateResult
					// is never called.
					if (code != 0 && isOpenAdv == true) {
						return;
					}

					if (code == 0) {
						final JSONObject result = resultJs.getJSONObject("resultObj");
						JSONArray resultJsa = result.getJSONArray("advs");
						// -2 means the call succeeded but returned no ads, and refTime is not
						// reset.
						if (resultJsa == null || resultJsa.size() == 0) {
							dealDateResult.result(-2,null);
						} else {
							// Every success hands out the same jsonArray instance, so a listener
							// that keeps it sees its contents replaced by the next successful
							// send.
							refTime=System.currentTimeMillis();
							jsonArray.clear();
							jsonArray.addAll(resultJsa);
							dealDateResult.result(0,jsonArray);
						}

					} else {
						// -1 is reported before any toast. Code -10003 always shows the
						// maintenance toast. Other codes show a toast only for rt values other
						// than 0 and 1, and 404 or 66666 are shown without the code.
						dealDateResult.result(-1,null);
						if(-10003==code){
							ToastUtil.showToast(context, "系统正在维护",0);
							return ;
						}
						if(1!=rtType && rtType!=0)
			ToastUtil.showToast(context, 404==code || 66666==code?"请求失败":"请求失败,错误代码:"+code,0);
					}
					
				}

				@Override
				public void uploadResults(int showProgress) {
					
				}
			});
		
		return this;
	}
	
	/**
	 * 判断是否需要上传地理位置信息
	 */
	private void judgeGetLocation(AdvParams advparam) {
		if (!MapHandle.locationData.getLocationSuccess())
			return;
		if (advparam.getLng() == null) {
			advparam.setLng(String.valueOf(MapHandle.locationData.getLongitude()));
			advparam.setLat(String.valueOf(MapHandle.locationData.getLatitude()));
		}
		
		boolean openLocalAll=false;
		
		// For rt 0, the first call flips false to true and queries local (la 1 with
		// province/city/county), the next call queries all (la 0), and so on alternately.
		if(advparam.getRt()==0){
			bRedOpenLocalOrAll=!bRedOpenLocalOrAll;
			openLocalAll=bRedOpenLocalOrAll;
		}else{
			bDrivePushLocalOrAll=!bDrivePushLocalOrAll;
			openLocalAll=bDrivePushLocalOrAll;
		}
		
		
		
		if (openLocalAll) {// 查本地
			advparam.setLa(1);
			advparam.setSat(MapHandle.locationData.getProvinceCityCounty());
		} else {
			advparam.setLa(0);
		}
	}
	
	public static interface DealDateResult{
		public void result(int totalRes,JSONArray result);
	}

}
