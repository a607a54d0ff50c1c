package com.talnolin.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A popup over a list of strings. The constructor calls initViews, initEvents and init in that
 * order, so subclasses look up their views first, then wire them, then fill them from mData.
 */
public abstract class BasePopupWindow extends PopupWindow
{
	protected Context context;
	protected List<String> mData;

	protected BasePopupWindow(Context context, View contentView, int width, int height, List<String> data)
	{
		super(contentView, width, height, true);
		this.context = context;
		this.mData = data;
		setup();
	}

	/**
	 * Wraps its content; the context is the content view's.
	 */
	protected BasePopupWindow(View contentView, List<String> data)
	{
		this(contentView.getContext(), contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, data);
	}

	private void setup()
	{
		// A background is needed for a touch outside the popup to dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		initViews();
		initEvents();
		init();
	}

	protected View findViewById(int id)
	{
		return getContentView().findViewById(id);
	}

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();
}
