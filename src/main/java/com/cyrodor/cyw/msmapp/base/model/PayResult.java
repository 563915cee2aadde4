package com.cyrodor.cyw.msmapp.base.model;

import java.util.Map;

/**
 * The map Alipay's payV2 returns, read by key. resultStatus "9000" means the payment succeeded,
 * result is the signed answer to check on the server, and memo is the text to show the user. A
 * missing map or key leaves the value null.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
