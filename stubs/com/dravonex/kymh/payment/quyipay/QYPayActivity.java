// Billing stand-in for the UnionPay mobile (银联手机支付, Quyi) payment activity: never pays, answers RESULT_CANCELED, pay_result=cancel.
package com.dravonex.kymh.payment.quyipay;

import com.dravonex.kymh.payment.PayStandInActivity;

public class QYPayActivity extends PayStandInActivity {

    @Override
    protected String[] extraNames() {
        return new String[]{"out_trade_no", "modeType"};
    }
}
