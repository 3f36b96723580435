// Billing stand-in for the Allinpay (通联) payment activity: never pays, answers RESULT_CANCELED, pay_result=cancel.
package com.dravonex.kymh.payment.allinpay;

import com.dravonex.kymh.payment.PayStandInActivity;

public class AllinActivity extends PayStandInActivity {

    @Override
    protected String[] extraNames() {
        return new String[]{"pay_data", "server_model"};
    }
}
