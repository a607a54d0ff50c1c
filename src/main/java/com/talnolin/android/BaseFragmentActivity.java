/*
 * Abstract base activity that sets up each screen in onCreate: it locks portrait orientation,
 * optionally removes the title bar, registers with ApplicationContext, fetches its DbUtils and
 * creates an AsynHandler, then calls the subclass's initWidget. Clicks where this activity is the
 * listener go to widgetClick, and messages sent to asynHandler go to asnycThread. The
 * initActionbar and initActionBarTab variants configure the custom ActionBar view found by id. The
 * showAlertDialog variants build a DialogBase sized to 80% of the screen width. Lifecycle
 * callbacks log their calls and record the current state in activityState.
 */
package com.talnolin.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talnolin.Travel.R;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.DialogBase;
import com.lidroid.xutils.DbUtils;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Null until an initActionbar or initActionBarTab variant runs; each call replaces it with the
	 * view found by the given id.
	 */
	protected ActionBar actionBar;
	/**
	 * Assigned in onCreate before initWidget, so subclasses can use it inside initWidget.
	 */
	protected ApplicationContext app_manager;
	protected DbUtils db;
	/**
	 * Created in onCreate before initWidget; its pending messages are all cleared in onDestroy.
	 */
	protected AsynHandler asynHandler;

	protected int PAGE_LEVEL = 1;

	protected boolean isPostBack = false;

	/**
	 * Read only once, in onCreate, so setAllowFullScreen must be called before super.onCreate for
	 * it to have any effect.
	 */
	private boolean mAllowFullScreen = true;

	private final static int ACTIVITY_RESUME = 0;
	private final static int ACTIVITY_STOP = 1;
	private final static int ACTIVITY_PAUSE = 2;
	private final static int ACTIVITY_DESTROY = 3;
	/**
	 * Starts at 0, which equals ACTIVITY_RESUME even before the first onResume; onStart and
	 * onRestart leave it unchanged.
	 */
	public int activityState;

	/**
	 * 初始化控件
	 */
	public abstract void initWidget();

	/**
	 * 按钮点击事件
	 * 
	 * @param mView
	 */
	public abstract void widgetClick(View mView);

	/**
	 * Receives each message handled by asynHandler while the activity is still reachable, on the
	 * thread whose looper the handler was bound to in onCreate.
	 */
	public abstract void asnycThread(Message msg);

	/**
	 * Has an effect only when called before this class's onCreate runs.
	 */
	public void setAllowFullScreen(boolean allowFullScreen) {
		this.mAllowFullScreen = allowFullScreen;
	}

	/**
	 * 按钮点击
	 */
	@Override
	public void onClick(View v) {
		// Every click where this activity is the listener is forwarded, so subclasses branch on
		// the view themselves.
		widgetClick(v);
	}

	/**
	 * 初始化ActionBar
	 */
	public void initActionbar(int resId, int actionbar_title) {
		// Needs the content view to be set already; otherwise findViewById returns null and the
		// next line throws. A view of another type throws ClassCastException here.
		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftImage(R.drawable.actionbar_back_icon);
		actionBar.setDisplayTabViewEnabled(false);
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setTitle(actionbar_title);
		actionBar.setDisplayRightViewEnabled(false);
		// The back icon closes the screen with the slide-out animation used by defaultFinish.
		actionBar.setLeftViewOnClickListener(new OnHomeActionClick());
	}

	public void initActionbar(int resId, String actionbar_title) {
		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftImage(R.drawable.actionbar_back_icon);
		actionBar.setDisplayTabViewEnabled(false);
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setTitle(actionbar_title);
		actionBar.setDisplayRightViewEnabled(false);
		actionBar.setLeftViewOnClickListener(new OnHomeActionClick());
	}

	/**
	 * Like the plain variant, but also shows the right view with an image, text and the caller's
	 * listener.
	 */
	public void initActionbar(int resId, int actionbar_title,
			int showEffectText, int effectDrawable,
			View.OnClickListener listener) {
		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftImage(R.drawable.actionbar_back_icon);
		actionBar.setDisplayTabViewEnabled(false);
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setTitle(actionbar_title);
		actionBar.setDisplayRightViewEnabled(true);
		actionBar.setRightImage(effectDrawable);
		actionBar.setRightText(showEffectText);
		actionBar.setRightViewOnClickListener(listener);
		actionBar.setLeftViewOnClickListener(new OnHomeActionClick());
	}

	public void initActionbar(int resId, String actionbar_title,
			int showEffectText, int effectDrawable,
			View.OnClickListener listener) {
		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftImage(R.drawable.actionbar_back_icon);
		actionBar.setDisplayTabViewEnabled(false);
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setTitle(actionbar_title);
		actionBar.setDisplayRightViewEnabled(true);
		actionBar.setRightImage(effectDrawable);
		actionBar.setRightText(showEffectText);
		actionBar.setRightViewOnClickListener(listener);
		actionBar.setLeftViewOnClickListener(new OnHomeActionClick());
	}

	public void initActionbar(int resId, int actionbar_title,
			String showEffectText, int effectDrawable,
			View.OnClickListener listener) {
		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftImage(R.drawable.actionbar_back_icon);
		actionBar.setDisplayTabViewEnabled(false);
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setTitle(actionbar_title);
		actionBar.setDisplayRightViewEnabled(true);
		actionBar.setRightImage(effectDrawable);
		actionBar.setRightText(showEffectText);
		actionBar.setRightViewOnClickListener(listener);
		actionBar.setLeftViewOnClickListener(new OnHomeActionClick());
	}

	/**
	 * Tab mode: the title is hidden and two tabs with their own listeners are shown in its place.
	 */
	public void initActionBarTab(int resId, int left_tabText, int right_tabText,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {

		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftImage(R.drawable.actionbar_back_icon);
		actionBar.setDisplayTabViewEnabled(true);
		actionBar.setDisplayTitleEnabled(false);
		actionBar.setLeftTabText(left_tabText);
		actionBar.setRightTabText(right_tabText);
		actionBar.setDisplayRightViewEnabled(false);

		actionBar.setLeftViewOnClickListener(new OnHomeActionClick());
		actionBar.setLeftTabOnClickListener(leftListener);
		actionBar.setRightTabOnClickListener(rightListener);

	}

	public void initActionBarTab(int resId, int left_tabText, int right_tabText,
			View.OnClickListener leftListener,
			View.OnClickListener rightListener, int showEffectText,
			int effectDrawable, View.OnClickListener listener,
			boolean isShowEffect) {

		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftImage(R.drawable.actionbar_back_icon);
		actionBar.setDisplayTabViewEnabled(true);
		actionBar.setDisplayTitleEnabled(false);
		actionBar.setLeftTabText(left_tabText);
		actionBar.setRightTabText(right_tabText);

		// Only the right view's visibility depends on the flag; its image, text and listener are
		// set in both cases.
		if (isShowEffect) {
			actionBar.setDisplayRightViewEnabled(true);
		} else {
			actionBar.setDisplayRightViewEnabled(false);
		}

		actionBar.setRightImage(effectDrawable);
		actionBar.setRightText(showEffectText);
		actionBar.setRightViewOnClickListener(listener);

		actionBar.setLeftViewOnClickListener(new OnHomeActionClick());
		actionBar.setLeftTabOnClickListener(leftListener);
		actionBar.setRightTabOnClickListener(rightListener);

	}

	/**
	 * The left view shows text with the caller's listener instead of the back icon, so a left
	 * click does not finish the screen unless that listener does.
	 */
	public void initActionbar(int resId, int actionbar_title, int backText,
			View.OnClickListener backListener, int showEffectText,
			View.OnClickListener effectListener) {
		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftText(backText);
		actionBar.setDisplayTabViewEnabled(false);
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setTitle(actionbar_title);
		actionBar.setDisplayRightViewEnabled(true);
		actionBar.setRightText(showEffectText);
		actionBar.setRightViewOnClickListener(effectListener);
		actionBar.setLeftViewOnClickListener(backListener);
	}

	/**
	 * 指定标题和返回按钮的图片
	 * 
	 * @param resId
	 * @param actionbar_title
	 * @param homeDrawable
	 */
	public void initActionbar(int resId, int actionbar_title,
			Drawable homeDrawable) {
		// Same as the title-only variant, except the back icon is the caller's drawable.
		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftImage(homeDrawable);
		actionBar.setDisplayTabViewEnabled(false);
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setTitle(actionbar_title);
		actionBar.setDisplayRightViewEnabled(false);
		actionBar.setLeftViewOnClickListener(new OnHomeActionClick());

	}

	/**
	 * Shared back-button listener; it closes the activity through defaultFinish, so the slide
	 * animation is applied.
	 */
	protected class OnHomeActionClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			defaultFinish();
		}

	}

	/**
	 * 
	 * @param message
	 *            : 提示信息
	 * @param onPositiveClickListener
	 *            : 正触发点事件
	 * @param onNegativeClickListener
	 *            : 负触发点事件
	 */
	protected void showAlertDialog(String message,
			DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
		Dialog dialog;

		// Each variant follows the same order: fill the builder, create the dialog, set its width,
		// then show it; the width must be set after create, because the window comes from the
		// created dialog.
		DialogBase.Builder builder = new DialogBase.Builder(this);

		builder.setTitle(R.string.prompt);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, onPositiveClickListener);
		builder.setNegativeButton(R.string.cancel, onNegativeClickListener);

		dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();
	}

	protected void showAlertDialog(int resources,
			DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
		Dialog dialog;

		DialogBase.Builder builder = new DialogBase.Builder(this);

		builder.setTitle(R.string.prompt);
		builder.setMessage(resources);
		builder.setPositiveButton(R.string.confirm, onPositiveClickListener);
		builder.setNegativeButton(R.string.cancel, onNegativeClickListener);

		dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();
	}

	protected void showAlertDialog(String message,
			DialogInterface.OnClickListener onPositiveClickListener) {
		Dialog dialog;

		DialogBase.Builder builder = new DialogBase.Builder(this);

		builder.setTitle(R.string.prompt);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, onPositiveClickListener);

		dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();
	}

	/**
	 * Title and both button labels come from the caller instead of the prompt, confirm and cancel
	 * resources.
	 */
	protected void showAlertDialog(String title, String message,
			String positiveText,
			DialogInterface.OnClickListener onPositiveClickListener,
			String negativeText,
			DialogInterface.OnClickListener onNegativeClickListener) {
		Dialog dialog;

		DialogBase.Builder builder = new DialogBase.Builder(this);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, onPositiveClickListener);
		builder.setNegativeButton(negativeText, onNegativeClickListener);

		dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();
	}

	protected void showAlertDialog(int resources,
			DialogInterface.OnClickListener onPositiveClickListener) {
		Dialog dialog;

		DialogBase.Builder builder = new DialogBase.Builder(this);

		builder.setTitle(R.string.prompt);
		builder.setMessage(resources);
		builder.setPositiveButton(R.string.confirm, onPositiveClickListener);

		dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();
	}

	protected void showAlertDialog(int title, int message,
			String positiveText,
			DialogInterface.OnClickListener onPositiveClickListener,
			String negativeText,
			DialogInterface.OnClickListener onNegativeClickListener) {
		Dialog dialog;

		DialogBase.Builder builder = new DialogBase.Builder(this);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, onPositiveClickListener);
		builder.setNegativeButton(negativeText, onNegativeClickListener);

		dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();
	}

	/**
	 * The dialog is already shown when this returns; the builder is returned instead of the
	 * dialog, and the message is left blank so that only the editor appears.
	 */
	protected DialogBase.Builder showAlertDialog(int title,
			boolean isShowEditor, int maxLength, int hint,
			String positiveText,
			DialogInterface.OnClickListener onPositiveClickListener,
			String negativeText,
			DialogInterface.OnClickListener onNegativeClickListener) {
		Dialog dialog;

		DialogBase.Builder builder = new DialogBase.Builder(this);

		builder.setTitle(title);
		builder.setMessage("");
		builder.setShowEditor(isShowEditor);
		builder.setEditorParams(maxLength, hint);
		builder.setPositiveButton(positiveText, onPositiveClickListener);
		builder.setNegativeButton(negativeText, onNegativeClickListener);

		dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();

		return builder;

	}

	/**
	 * Calls super.finish, so any finish override in a subclass is bypassed on this path.
	 */
	protected void defaultFinish() {
		overridePendingTransition(R.anim.activity_push_right_in,
				R.anim.activity_push_right_out);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtils.i(getClass() + "---------onCreate");

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏

		// Must happen before any content view is set; initWidget runs after it, so a layout set
		// there is still allowed.
		if (mAllowFullScreen) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// The activity is added to the app manager's list before initWidget runs.
		app_manager = ApplicationContext.getAppManager();
		app_manager.addActivity(this);

		db = app_manager.getDbUtils();

		asynHandler = new AsynHandler(this);
		// Runs last so app_manager, db and asynHandler are already set when subclasses build their
		// views.
		initWidget();
	}

	/**
	 * 根据传递的号码拨打电话
	 * 
	 * @param context
	 * @param phone
	 */
	protected void callPhone(Context context, String phone) {
		// A null phone throws here; an empty or whitespace-only number does nothing. Hyphens are
		// removed before dialing, so "010-1234" becomes "tel:0101234".
		if (phone.trim().length() > 0) {
			try {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"
						+ phone.replaceAll("\\-", "")));
				// Uses the given context rather than this activity; failures such as a missing
				// call permission are caught and only printed.
				context.startActivity(callIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches only when the item's title text equals this exact string; in every case the
		// result from super is returned.
		if (item.getTitle().equals("退出")) {
			// The same listener serves both buttons and tells them apart by the button code.
			showAlertDialog(R.string.prompt, R.string.exit_app, "确定",
					quitButtonClickListener, "取消", quitButtonClickListener);
		}
		return super.onOptionsItemSelected(item);
	}

	// 退出应用程序按钮事件
	private DialogInterface.OnClickListener quitButtonClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			switch (button) {
			case Dialog.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case Dialog.BUTTON_POSITIVE:
				dialog.dismiss();
				// The dialog is dismissed before the app manager's exit runs.
				app_manager.AppExit();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {

		super.onStart();

		LogUtils.i(getClass() + "---------onStart ");

	}

	@Override
	protected void onResume() {

		super.onResume();

		activityState = ACTIVITY_RESUME;
		LogUtils.i(getClass() + "---------onResume ");
	}

	@Override
	protected void onStop() {

		super.onStop();

		activityState = ACTIVITY_STOP;
		LogUtils.i(getClass() + "---------onStop ");

	}

	@Override
	protected void onPause() {

		super.onPause();

		activityState = ACTIVITY_PAUSE;
		LogUtils.i(getClass() + "---------onPause ");
	}

	@Override
	protected void onRestart() {

		super.onRestart();

		LogUtils.i(getClass() + "---------onRestart ");

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Drops every pending message and posted callback so none reaches asnycThread after
		// destruction; the null check covers an onCreate that never reached the handler
		// assignment.
		if (asynHandler != null) {
			asynHandler.removeCallbacksAndMessages(null);
		}

		this.activityState = ACTIVITY_DESTROY;

		LogUtils.i(getClass() + "---------onDestroy ");
	}

	/**
	 * Static and holding only a weak reference, so messages still waiting in the queue do not keep
	 * a destroyed activity in memory.
	 */
	protected static class AsynHandler extends Handler {

		private WeakReference<BaseFragmentActivity> mActivity;

		/**
		 * Private, so only the enclosing class creates it; the no-argument Handler constructor
		 * binds to the looper of the creating thread, which is the thread running onCreate.
		 */
		private AsynHandler(BaseFragmentActivity activity) {
			mActivity = new WeakReference<BaseFragmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			BaseFragmentActivity outer = mActivity.get();

			// the activity may already have been collected
			if (outer != null) {
				outer.asnycThread(msg);
			}

			super.handleMessage(msg);
		}

	}

	/**
	 * Only the width changes and the height stays as it was; on a display 1080 pixels wide, 1080 *
	 * 0.8 gives 864. It needs an already created dialog so that getWindow returns its window.
	 */
	public void setCustomDialogSize(Dialog dialog) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕的80%
		dialogWindow.setAttributes(lp);
	}

}
