// Stand-in for the Alipay SDK (a billing service, not available here). Payment cannot happen here,
// so payV2 returns at once with resultStatus (6001, user cancelled), never blocking.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        if ("9000".equals(resultStatus)) {
            result.put("memo", "");
            try {
                result.put("result", new JSONObject().put("orderInfo", orderInfo).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            result.put("memo", "6001".equals(resultStatus) ? "用户中途取消" : "支付失败");
            result.put("result", "");
        }
        return result;
    }
}
