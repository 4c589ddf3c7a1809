package com.calriza.alipay;

import java.util.Map;

/**
 * The result map Alipay's PayTask.payV2 returns: its status ("9000" paid, "6001" cancelled, …) and
 * result text.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
