// Billing stand-in: common part of the payment activities (Allinpay, Bocom B2C, UMS, UnionPay/Quyi).
// Never pays: reads the extras its caller put, then answers at once with extra "pay_result" =
// "cancel" (the payer left) or "fail" (an extra was missing).
package com.dravonex.kymh.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class PayStandInActivity extends Activity {

    /** Names of the String extras the caller must put. */
    protected abstract String[] extraNames();

    /** Result code of a payment page the payer left. */
    protected int leftCode() {
        return RESULT_CANCELED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = "cancel";
        for (String name : extraNames()) {
            String value = getIntent().getStringExtra(name);
            if (value == null || value.length() == 0) {
                answer = "fail";
            }
        }
        setResult(leftCode(), new Intent().putExtra("pay_result", answer));
        finish();
    }
}
