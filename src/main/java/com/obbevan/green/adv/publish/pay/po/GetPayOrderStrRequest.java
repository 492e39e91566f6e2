/*
 * Serializable request bean that carries the login type, registration id, ad number and amount
 * needed to fetch a pay-order string; values are only stored and returned, with no checks.
 */
package com.obbevan.green.adv.publish.pay.po;

import java.io.Serializable;

/**
 * 获取支付订单信息
 */
public class GetPayOrderStrRequest implements Serializable {

	private int at;// 登录类型
	private String rid;// 新注册id
	private int publish_dbnum;// 投放广告编号
	/**
	 * The amount is kept as text, so any parsing or formatting is up to whoever fills or reads
	 * this request.
	 */
	private String putin_money;// 投放金额

	public int getAt() {
		return at;
	}

	public void setAt(int at) {
		this.at = at;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getPublish_dbnum() {
		return publish_dbnum;
	}

	public void setPublish_dbnum(int publish_dbnum) {
		this.publish_dbnum = publish_dbnum;
	}

	public String getPutin_money() {
		return putin_money;
	}

	public void setPutin_money(String putin_money) {
		this.putin_money = putin_money;
	}

}
