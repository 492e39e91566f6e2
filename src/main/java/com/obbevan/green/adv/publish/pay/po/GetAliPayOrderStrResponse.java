/*
 * Carries the payorderstr string with a getter and setter; being Serializable, it can be put in an
 * Intent or Bundle.
 */
package com.obbevan.green.adv.publish.pay.po;

import java.io.Serializable;

public class GetAliPayOrderStrResponse implements Serializable {

    private String payorderstr;

    public String getPayorderstr() {
        return payorderstr;
    }

    public void setPayorderstr(String payorderstr) {
        this.payorderstr = payorderstr;
    }
}
