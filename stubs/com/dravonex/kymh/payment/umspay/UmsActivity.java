// Billing stand-in for the UMS (umspay) payment activity: never pays, answers RESULT_CANCELED, pay_result=cancel.
package com.dravonex.kymh.payment.umspay;

import com.dravonex.kymh.payment.PayStandInActivity;

public class UmsActivity extends PayStandInActivity {

    @Override
    protected String[] extraNames() {
        return new String[]{"content", "out_trade_no"};
    }
}
