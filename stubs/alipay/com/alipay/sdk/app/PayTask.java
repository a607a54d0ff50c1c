/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): the billing service cannot be had here,
 * so this stand-in ALWAYS answers unpaid (resultStatus 6001, "user cancelled"), whatever order it
 * is given. It shows no cashier and makes no network call. Nothing in the app can make it answer
 * paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The answer to every payment. Nothing in the app changes it. */
	private static String answer = "resultStatus={6001};memo={用户取消};result={}";

	/** The real SDK shows its cashier over this activity; the stand-in shows nothing. */
	public PayTask(Activity activity) {
	}

	/** Answers the payment of orderInfo: always unpaid. */
	public String pay(String orderInfo) {
		return answer;
	}
}
