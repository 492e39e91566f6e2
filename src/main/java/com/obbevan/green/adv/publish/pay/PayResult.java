package com.obbevan.green.adv.publish.pay;

import java.util.Map;

/**
 * The map returned by PayTask.payV2; resultStatus is e.g. "9000" paid, "6001" cancelled, "6002"
 * network error.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
