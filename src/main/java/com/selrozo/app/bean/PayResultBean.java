/*
 * Keeps only the resultStatus entry of a payment result map and drops every other key.
 */
package com.selrozo.app.bean;

import java.util.Map;

/**
 * Result map of Alipay PayTask.payV2. resultStatus "9000" means paid.
 */
public class PayResultBean {
    private String resultStatus;

    /**
     * A map without resultStatus leaves the field null, and a null map throws NullPointerException
     * at the get call.
     */
    public PayResultBean(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "PayResultBean{" +
                "resultStatus='" + resultStatus + '\'' +
                '}';
    }
}
