// Billing stand-in for the Alipay client SDK's PayTask: never pays. The payer always leaves the cashier,
// so pay() answers "cancel" (or "fail" without an order); the answer has the form PayResult parses.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocking; called on a worker thread, touches no UI. */
    public String pay(String orderInfo, boolean showPayLoading) {
        String status = orderInfo == null || orderInfo.length() == 0 ? "fail" : "cancel";
        return "resultStatus={" + status + "};result={}";
    }
}
