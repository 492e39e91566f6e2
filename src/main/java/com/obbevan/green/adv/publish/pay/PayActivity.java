/*
 * Collects an order amount and record id from the launching intent, lets the user pick one of two
 * payment channels, and starts payment through the Alipay SDK or the WeChat open SDK. The pay
 * button either reuses a cached order result (payorderstr for Alipay, response for WeChat) or asks
 * the server for one with payRequest. The server's reply is parsed and used at once to launch the
 * matching SDK. The selection listeners and the pay button share payType, which picks the channel:
 * 0 means Alipay and 1 means WeChat. The Alipay call runs on a worker thread and hands its result
 * back to the UI thread through mHandler, which closes the screen unless the status is 6001 or
 * 6002.
 */
package com.obbevan.green.adv.publish.pay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.obbevan.green.R;
import com.obbevan.green.adv.publish.pay.po.GetAliPayOrderStrResponse;
import com.obbevan.green.adv.publish.pay.po.GetPayOrderStrRequest;
import com.obbevan.green.adv.publish.pay.po.GetWxPayOrderStrResponse;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付界面
 */
@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseActivity {

	@ViewInject(R.id.titleTxt)
	private TextView titleTxt;

	@ViewInject(R.id.userInfo)
	private TextView userInfo;

	@ViewInject(R.id.payMoney)
	private TextView payMoney;

	@ViewInject(R.id.aliPayRadio)
	private RadioButton aliPayRadio;

	@ViewInject(R.id.wxPayRadio)
	private RadioButton wxPayRadio;

	/**
	 * Amount from the totalMoneys extra, shown on screen and sent as putin_money in every order
	 * request.
	 */
	private String totalMoney;

	/**
	 * Message tags for mHandler; SDK_PAY_FLAG carries the Alipay result map.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	AlertDialog alertDialog;

	/**
	 * Alipay order string from the server; once set, pay clicks with Alipay selected reuse it
	 * instead of requesting a new one.
	 */
	private String payorderstr;

	/**
	 * Last WeChat order reply; when it is non-null, wxPayHandle can run without a new request.
	 */
	private GetWxPayOrderStrResponse response;

	private IWXAPI api;

	/**
	 * Selected channel, 0 for Alipay and 1 for WeChat; it starts at 0.
	 */
	private int payType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init must run before initEvent, because the pay button listener calls
		// api.isWXAppInstalled and wxPayHandle sends through api.
		init();

		initViews();

		initEvent();

		judgeAuth();
	}

	private void init() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		BZApplication.getApplication().addCpicActivity(this);

		titleTxt.setText("\u652f\u4ed8\u8ba2\u5355");

		userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

		// Read before the rid check below, so the amount text is set even when the screen is about
		// to close.
		totalMoney = getIntent().getStringExtra("totalMoneys");

		payMoney.setText("\u8ba2\u5355\u91d1\u989d\uff1a\uffe5" + totalMoney);

		// finish only schedules closing, so onCreate still goes on to initEvent and judgeAuth
		// after this branch.
		if (getIntent() == null || getIntent().getStringExtra("rid") == null
				|| getIntent().getStringExtra("rid").length() == 0) {

			ToastUtil.showToast(this, "\u5931\u8d25\uff01");

			finish();
		}
	}

	private void judgeAuth() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return;
		}
	}

	/**
	 * 初始化控件事件
	 */
	private void initEvent() {
		findViewById(R.id.payBtn).setOnClickListener(new OnBZClickListener() {
			@Override
			public void OnBZClickListener(View view) {

				// Alipay with a cached string pays at once; WeChat first needs the app installed,
				// then uses the cached reply or requests one with 10157.
				if (payType == 0 && payorderstr != null) {
					aliPayHandle();
				} else if (1 == payType) {
					if (!api.isWXAppInstalled()) {
						alertDialog("\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u4e0d\u80fd\u652f\u4ed8\uff01", 0);
					} else if (response != null) {
						wxPayHandle();
					} else {
						payRequest(10157);
					}
				} else {
					// Reached only with payType 0 and no order string yet, so at is 10155. For
					// example, the first click with Alipay selected requests an order, the reply
					// fills payorderstr and pays, and a later click goes straight to aliPayHandle.
					payRequest(payType == 0 ? 10155 : 10157);
				}
			}
		});

		// The row and its radio button each set payType and both radio states by hand, so exactly
		// one radio stays checked.
		findViewById(R.id.aliPayLay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				payType = 0;

				aliPayRadio.setChecked(true);
				wxPayRadio.setChecked(false);
			}
		});

		aliPayRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				payType = 0;

				aliPayRadio.setChecked(true);
				wxPayRadio.setChecked(false);
			}
		});

		findViewById(R.id.wxPayLay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				payType = 1;

				aliPayRadio.setChecked(false);
				wxPayRadio.setChecked(true);
			}
		});

		wxPayRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				payType = 1;

				aliPayRadio.setChecked(false);
				wxPayRadio.setChecked(true);
			}
		});

		findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
			@Override
			public void OnBZClickListener(View view) {
				payType = 1;

				Intent intent = new Intent(PayActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 获取基本的参数
	 */
	private String getPayParams(int at) {
		// Builds the order body from the request type, the local user's dbnum, the rid extra and
		// totalMoney, serialized as a JSON string.
		GetPayOrderStrRequest request = new GetPayOrderStrRequest();

		request.setAt(at);
		request.setPublish_dbnum(DbManage.db.getLocalUserRegInfo(null).getDbnum());
		request.setRid(getIntent().getStringExtra("rid"));
		request.setPutin_money(totalMoney);

		return JSON.toJSONString(request);
	}

	/**
	 * 请求服务端下单
	 */
	private void payRequest(final int at) {
		// Dismissed in the reply callback before the code is checked, whatever the outcome.
		progressDialog.show();

		new BZHttpHandle().sendData(getPayParams(at), at, null, -1, new ResponseRusult() {
			@Override
			public void results(JSONObject data) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// The response is routed by the type that was requested, whatever the selection
				// is when the reply arrives.
				int code = data.getIntValue("code");
				if (code == 0) {
					if (at == 10155) {
						aliPayResponseHandle(data);
					} else {
						wxPayResponseHandle(data);
					}
				} else {
					// -10005 gets its own long toast and stops here; other failures fall through
					// to the generic message.
					if (-10005 == code) {
						ToastUtil.showToast(PayActivity.this, "\u5df2\u7ecf\u652f\u4ed8", Toast.LENGTH_LONG);
						return;
					}

					String msg = "\u652f\u4ed8\u5931\u8d25";
					// For 404 the toast leaves out the code; any other non-zero code is appended,
					// so 500 gives the message followed by 500.
					if (404 != code) {
						msg += "\uff0c\u9519\u8bef\u7801:" + code;
					}
					ToastUtil.showToast(PayActivity.this, msg);
				}
			}

			@Override
			public void uploadResults(int progress) {

			}
		});
	}

	/**
	 * 处理返回通信
	 */
	private void aliPayResponseHandle(JSONObject data) {
		// Expects resultObj in a successful reply; the extracted string is kept so a retry skips
		// the server.
		payorderstr = data.getJSONObject("resultObj").toJavaObject(GetAliPayOrderStrResponse.class).getPayorderstr();

		aliPayHandle();
	}

	/**
	 * 支付宝付款
	 */
	private void aliPayHandle() {

		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// payV2 blocks until the Alipay flow ends, so it runs on the worker thread. Its
				// result map is posted to mHandler so that finishing the screen happens on the UI
				// thread.
				PayTask alipay = new PayTask(PayActivity.this);
				Map<String, String> result = alipay.payV2(payorderstr, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 微信付款
	 */
	private void wxPayHandle() {
		// Copies each signing field from the server reply unchanged; response must be non-null
		// here, which both callers ensure.
		PayReq req = new PayReq();
		req.appId = response.getAppid();
		req.partnerId = response.getMch_id();
		req.prepayId = response.getPrepay_id();
		req.nonceStr = response.getNonce_str();
		req.timeStamp = response.getTimestamp();
		req.packageValue = response.getPackage_value();
		req.sign = response.getSign();
		req.extData = "app data";
		// Only a false return from sendReq is reported; nothing in this class reads the payment
		// outcome.
		boolean flag = api.sendReq(req);

		if (!flag) {
			ToastUtil.showToast(PayActivity.this, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 处理返回通信
	 */
	private void wxPayResponseHandle(JSONObject data) {
		response = data.getJSONObject("resultObj").toJavaObject(GetWxPayOrderStrResponse.class);

		wxPayHandle();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResultStatus();
				// Only 6001 and 6002 keep the screen open, so the user can retry with the cached
				// payorderstr; every other status closes it.
				if (TextUtils.equals(resultInfo, "6001") || TextUtils.equals(resultInfo, "6002")) {
					// 6001、6002 时留在本页
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					finish();
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				// Success needs both status 9000 and result code 200; anything else gets the
				// failure toast.
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					ToastUtil.showToast(PayActivity.this, "\u6388\u6743\u6210\u529f: " + authResult);
				} else {
					// 其他状态值则为授权失败
					ToastUtil.showToast(PayActivity.this, "\u6388\u6743\u5931\u8d25: " + authResult);
				}
				break;
			}
			default: {

			}
				break;
			}
		};
	};

	/**
	 * Shows content with a single confirm button; the pay button passes type 0, so confirming only
	 * closes the dialog.
	 */
	public void alertDialog(String content, final int type) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null);

		builder.setMessage(content);
		builder.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener reads the alertDialog field at click time. This works because the
				// field is assigned at create below, before the dialog is shown; a later call
				// replaces the field.
				if (alertDialog.isShowing()) {
					alertDialog.cancel();
				}

				// type 为 1 时转跳到辅助功能设置界面
				if (type == 1) {
					Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
					startActivity(intent);
				}
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

}
