/*
 * Stand-in for FadingActionBar (com.manuelpeinado.fadingactionbar.FadingActionBarHelperBase, the
 * modified copy the app used, with ActionbarShow and setActionbarShowCallback): builds a view with
 * a header over scrolling content. When the content has a ListView (android.R.id.list, or the
 * layout's root) the header is the list's first row; otherwise the header and the content scroll
 * together in a ScrollView. The action bar background starts fully transparent and becomes opaque
 * as the header scrolls up under the action bar; ActionbarShow.onShow(true) is called when the
 * header has scrolled out that far, onShow(false) when it comes back. initActionBar puts the
 * background on the activity's action bar, or, when it has none, on a strip of action-bar height
 * along the top of the helper's view.
 */
package com.manuelpeinado.fadingactionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

public abstract class FadingActionBarHelperBase {

	/** Told when the header scrolls out from under the action bar (true) or back (false). */
	public interface ActionbarShow {
		void onShow(boolean isShow);
	}

	private int actionBarBackgroundResId;
	private int headerLayoutResId;
	private int contentLayoutResId;
	private ActionbarShow actionbarShowCallback;

	private Drawable actionBarBackground;
	private FrameLayout headerContainer;
	private View backgroundStrip;
	private int actionBarHeight;
	private boolean headerOut;

	public FadingActionBarHelperBase actionBarBackground(int drawableResId) {
		this.actionBarBackgroundResId = drawableResId;
		return this;
	}

	public FadingActionBarHelperBase headerLayout(int layoutResId) {
		this.headerLayoutResId = layoutResId;
		return this;
	}

	public FadingActionBarHelperBase contentLayout(int layoutResId) {
		this.contentLayoutResId = layoutResId;
		return this;
	}

	public void setActionbarShowCallback(ActionbarShow callback) {
		this.actionbarShowCallback = callback;
	}

	/** Inflates the header and the content and returns the view that holds them. */
	public View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		actionBarBackground = context.getResources().getDrawable(actionBarBackgroundResId).mutate();
		actionBarBackground.setAlpha(0);
		actionBarHeight = actionBarHeight(context);

		FrameLayout root = new FrameLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		headerContainer = new FrameLayout(context);
		inflater.inflate(headerLayoutResId, headerContainer, true);
		View content = inflater.inflate(contentLayoutResId, root, false);
		ListView listView = content instanceof ListView ? (ListView) content
				: (ListView) content.findViewById(android.R.id.list);
		if (listView != null) {
			listView.addHeaderView(headerContainer, null, false);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					View top = view.getChildAt(0);
					if (top == null) {
						return;
					}
					// Past the first row the header is wholly out of sight.
					onHeaderScrolled(firstVisibleItem == 0 && top == headerContainer ? -top.getTop()
							: headerContainer.getHeight());
				}
			});
			root.addView(content);
		} else {
			ScrollView scrollView = new ScrollView(context) {
				@Override
				protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
					super.onScrollChanged(left, top, oldLeft, oldTop);
					onHeaderScrolled(top);
				}
			};
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			column.addView(headerContainer, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			column.addView(content);
			scrollView.addView(column, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			root.addView(scrollView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		backgroundStrip = new View(context);
		backgroundStrip.setVisibility(View.GONE);
		root.addView(backgroundStrip, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight, Gravity.TOP));
		return root;
	}

	/** Puts the fading background on the activity's action bar, or on the top strip when there is none. Call after createView. */
	public void initActionBar(Activity activity) {
		if (!setActionBarBackground(activity, actionBarBackground)) {
			backgroundStrip.setBackgroundDrawable(actionBarBackground);
			backgroundStrip.setVisibility(View.VISIBLE);
		}
	}

	/** Sets the background on the activity's action bar; false when the activity has none. */
	protected abstract boolean setActionBarBackground(Activity activity, Drawable background);

	/** scrolled: how many pixels of the header have gone up out of sight. */
	private void onHeaderScrolled(int scrolled) {
		int headerHeight = headerContainer.getHeight();
		if (headerHeight == 0) {
			return;
		}
		int range = Math.max(1, headerHeight - actionBarHeight);
		float ratio = Math.min(1f, Math.max(0, scrolled) / (float) range);
		actionBarBackground.setAlpha((int) (ratio * 255));
		boolean out = ratio >= 1f;
		if (out != headerOut) {
			headerOut = out;
			if (actionbarShowCallback != null) {
				actionbarShowCallback.onShow(out);
			}
		}
	}

	/** The theme's action bar height, or 48dp when the theme gives none. */
	private static int actionBarHeight(Context context) {
		TypedValue value = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data,
					context.getResources().getDisplayMetrics());
		}
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				context.getResources().getDisplayMetrics());
	}
}
