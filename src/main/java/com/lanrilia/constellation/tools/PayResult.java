/*
 * Wraps a raw payment result map and keeps only its resultStatus entry, which stays null when the
 * map is null.
 */
package com.lanrilia.constellation.tools;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
