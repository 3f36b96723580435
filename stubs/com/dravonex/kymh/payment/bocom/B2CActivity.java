// Billing stand-in for the Bocom (交通银行) B2C payment page: never pays. Answers RESULT_OK, meaning only
// "page closed"; whether anything was paid is asked of the server afterwards.
package com.dravonex.kymh.payment.bocom;

import com.dravonex.kymh.payment.PayStandInActivity;

public class B2CActivity extends PayStandInActivity {

    @Override
    protected String[] extraNames() {
        return new String[]{"merchNo", "orderNo", "orderDate"};
    }

    @Override
    protected int leftCode() {
        return RESULT_OK;
    }
}
