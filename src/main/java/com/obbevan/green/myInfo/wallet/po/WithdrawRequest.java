/*
 * Serializable bean of seven fields, read and written through plain getters and setters with no
 * checks in any of them. It carries the same at, user_id and user_dbnum trio as the statistics
 * request, plus payee details and an amount.
 */
package com.obbevan.green.myInfo.wallet.po;

import java.io.Serializable;

public class WithdrawRequest implements Serializable {

    private int at;
    private String user_id;
    private int user_dbnum;
    private String user_ad;
    /**
     * A bare int; nothing here limits it to particular values.
     */
    private int payee_type;
    private String payee_account;
    /**
     * Kept as a String, so no parsing, rounding or range check happens here; getAmount returns
     * exactly the text that was set.
     */
    private String amount;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getUser_dbnum() {
        return user_dbnum;
    }

    public void setUser_dbnum(int user_dbnum) {
        this.user_dbnum = user_dbnum;
    }

    public String getUser_ad() {
        return user_ad;
    }

    public void setUser_ad(String user_ad) {
        this.user_ad = user_ad;
    }

    public int getPayee_type() {
        return payee_type;
    }

    public void setPayee_type(int payee_type) {
        this.payee_type = payee_type;
    }

    public String getPayee_account() {
        return payee_account;
    }

    public void setPayee_account(String payee_account) {
        this.payee_account = payee_account;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
