package com.dravonex.kymh.payment;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.AlipayPaymentHelper;
import unnamed.AlipayPlugin;
import unnamed.ApkPayPlugin;
import unnamed.BocomPayment;
import unnamed.QuyiPayment;
import unnamed.UmsPayment;

/**
 * Payments for JS: one action per payment helper, args [{hospitalID, out_trade_no, payment_type, user_id,
 * subject, body, total_fee}]. The helpers answer the callback themselves; the answer of a payment activity
 * (Allinpay, Bocom B2C, UMS, Quyi: extra "pay_result") comes back here.
 */
public class PaymentPlugin extends CordovaPlugin {

	private static final String[] PARAM_NAMES = {"hospitalID", "out_trade_no", "payment_type", "user_id",
			"subject", "body", "total_fee"};

	/** The helper whose payment activity is awaited, and its callback. */
	private Object payment;
	private CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Only the first element of args is read. If it is missing or is not an object, this
		// throws JSONException.
		JSONObject options = args.getJSONObject(0);
		Map<String, String> params = new HashMap<String, String>();
		for (String name : PARAM_NAMES) {
			// optString gives "" for an absent key, so params always holds every name in
			// PARAM_NAMES.
			params.put(name, options.optString(name));
		}
		// The helpers hold Handlers: they are built here, on this thread's Looper.
		if ("alipay".equals(action)) {
			new AlipayPlugin(this, params, callbackContext).startPay();
		} else if ("alipayPayment".equals(action)) {
			new AlipayPaymentHelper(this, params, callbackContext).startPayment();
		} else if ("allinpay".equals(action)) {
			ApkPayPlugin allinpay = new ApkPayPlugin(this, params, callbackContext);
			// The helper is recorded before startPayment so that onActivityResult can find it when
			// its activity returns. The Alipay actions do not call await, so they leave the
			// previously awaited helper in place.
			await(allinpay, callbackContext);
			allinpay.startPayment();
		} else if ("bocompay".equals(action)) {
			BocomPayment bocom = new BocomPayment(this, params, callbackContext);
			await(bocom, callbackContext);
			bocom.startPayment();
		} else if ("umspay".equals(action)) {
			UmsPayment ums = new UmsPayment(this, params, callbackContext);
			await(ums, callbackContext);
			ums.startPayment();
		} else if ("quyipay".equals(action)) {
			QuyiPayment quyi = new QuyiPayment(this, params, callbackContext);
			await(quyi, callbackContext);
			quyi.startPayment();
		} else {
			return false;
		}
		return true;
	}

	private void await(Object payment, CallbackContext callbackContext) {
		this.payment = payment;
		this.callbackContext = callbackContext;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A Bocom payment is answered by its own query thread or dialog. The stored
		// callbackContext is not used on this path.
		if (payment instanceof BocomPayment) {
			BocomPayment bocom = (BocomPayment) payment;
			if (resultCode == Activity.RESULT_OK) {
				// B2C page closed: the server knows whether it was paid
				bocom.startQueryThread();
			} else {
				bocom.showResultDialog("支付已取消", 0);
			}
			return;
		}
		// A missing intent or a missing pay_result extra counts as a failed payment below.
		String payResult = intent == null ? null : intent.getStringExtra("pay_result");
		// After the install dialog is shown, execution falls through and the payment is answered
		// as failed.
		if ("plugin_not_found".equals(payResult)) {
			if (payment instanceof ApkPayPlugin) {
				((ApkPayPlugin) payment).showInstallDialog();
			} else if (payment instanceof QuyiPayment) {
				((QuyiPayment) payment).showInstallDialog();
			}
		}
		if ("success".equals(payResult)) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "支付成功"));
		} else {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "支付失败"));
		}
	}
}
