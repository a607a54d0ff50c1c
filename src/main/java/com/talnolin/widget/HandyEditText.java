/*
 * Adds nothing to EditText: each constructor only passes its arguments to the matching EditText
 * constructor, so it behaves as a plain EditText.
 */
package com.talnolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 表单输入框（用户名、手机号、密码等），用于登录、注册和订单页面。
 */
public class HandyEditText extends EditText {

	public HandyEditText(Context context) {
		super(context);
	}

	public HandyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HandyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
