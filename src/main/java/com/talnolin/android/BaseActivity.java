/*
 * Base activity that sets up every subclass the same way in onCreate: portrait orientation, an
 * optional untitled window, registration with ApplicationContext, its DbUtils handle and a
 * UI-thread AsynHandler, then initWidget. Subclasses supply initWidget, widgetClick and
 * asnycThread. onClick forwards to widgetClick, and handler messages reach asnycThread. The
 * initActionbar/initActionBarTab overloads configure the ActionBar view found by id, and the
 * showAlertDialog overloads build DialogBase dialogs sized by setCustomDialogSize. activityState
 * follows the lifecycle callbacks, and onDestroy drops pending handler messages.
 */
package com.talnolin.android;

import android.app.Activity;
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
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.talnolin.Travel.R;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.DialogBase;
import com.talnolin.widget.DialogBase.Builder;
import com.lidroid.xutils.DbUtils;
import com.talnolin.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * @category BaseActivity,activity从此继承所有原始Activity
 */
public abstract class BaseActivity extends Activity implements OnClickListener
{
	/**
	 * Values written to activityState by onResume, onStop, onPause and onDestroy respectively.
	 */
	private static final int ACTIVITY_RESUME = 0;
	private static final int ACTIVITY_STOP = 1;
	private static final int ACTIVITY_PAUSE = 2;
	private static final int ACTIVITY_DESTROY = 3;
	protected int PAGE_LEVEL = 1;
	protected ApplicationContext app_manager;
	protected DbUtils db;
	public int activityState; // Activity 状态
	protected boolean isPostBack = false;
	protected AsynHandler asynHandler;
	protected ActionBar actionBar;
	/**
	 * Read once in onCreate. A subclass must call setAllowFullScreen before super.onCreate for a
	 * change to take effect.
	 */
	private boolean mAllowFullScreen = true;

	public void setAllowFullScreen(boolean allowFullScreen)
	{
		mAllowFullScreen = allowFullScreen;
	}

	@Override
	public void onClick(View v)
	{
		// Every view that uses this activity as its listener ends up in the subclass's
		// widgetClick.
		widgetClick(v);
	}

	/**
	 * actionbar初始化
	 * 
	 * @param resId
	 *            资源id
	 * @param actionbar_title
	 *            标题id
	 */
	public void initActionbar(int resId, int actionbar_title)
	{
		// findViewById returns null until the layout holding resId is set. A call before that
		// fails at the first setter, so call this after the content view exists, for example
		// inside initWidget. Each overload replaces the stored actionBar reference.
		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftImage(R.drawable.actionbar_back_icon);
		actionBar.setDisplayTabViewEnabled(false);
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setTitle(actionbar_title);
		actionBar.setDisplayRightViewEnabled(false);
		// The default left button runs defaultFinish, which closes the activity with the slide-out
		// animation.
		actionBar.setLeftViewOnClickListener(new OnHomeActionClick());
	}

	/**
	 * actionbar初始化
	 * 
	 * @param resId
	 *            资源id
	 * @param actionbar_title
	 *            标题
	 */
	public void initActionbar(int resId, String actionbar_title)
	{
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
	 * actionbar初始化
	 * 
	 * @param resId
	 *            资源id
	 * @param actionbar_title
	 *            标题id
	 * @param showEffectText
	 *            显示右边文字
	 * @param effectDrawable
	 *            显示右边图片
	 * @param listener
	 *            右边按钮事件
	 */
	public void initActionbar(int resId, int actionbar_title, int showEffectText, int effectDrawable, OnClickListener listener)
	{
		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftImage(R.drawable.actionbar_back_icon);
		actionBar.setDisplayTabViewEnabled(false);
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setTitle(actionbar_title);
		// Unlike the title-only overloads, these variants show the right view, with both an image
		// and a text label plus the caller's listener.
		actionBar.setDisplayRightViewEnabled(true);
		actionBar.setRightImage(effectDrawable);
		actionBar.setRightText(showEffectText);
		actionBar.setRightViewOnClickListener(listener);
		actionBar.setLeftViewOnClickListener(new OnHomeActionClick());
	}

	/**
	 * actionbar初始化
	 * 
	 * @param resId
	 *            资源id
	 * @param actionbar_title
	 *            标题
	 * @param showEffectText
	 *            显示右边文字
	 * @param effectDrawable
	 *            显示右边图片
	 * @param listener
	 *            右边按钮事件
	 */
	public void initActionbar(int resId, String actionbar_title, int showEffectText, int effectDrawable, OnClickListener listener)
	{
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
	 * actionbar初始化
	 * 
	 * @param resId
	 *            资源id
	 * @param actionbar_title
	 *            标题id
	 * @param showEffectText
	 *            显示右边文字
	 * @param effectDrawable
	 *            显示右边图片
	 * @param listener
	 *            右边按钮事件
	 */
	public void initActionbar(int resId, int actionbar_title, String showEffectText, int effectDrawable, OnClickListener listener)
	{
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
	 * actionbar初始化
	 * 
	 * @param resId
	 *            资源id
	 * @param left_tabText
	 *            左边文字
	 * @param right_tabText
	 *            右边文字
	 * @param leftListener
	 *            左边按钮事件
	 * @param rightListener
	 *            右边按钮事件
	 */
	public void initActionBarTab(int resId, int left_tabText, int right_tabText, OnClickListener leftListener, OnClickListener rightListener)
	{
		// Tab variants hide the title and show two tab labels with separate listeners, while the
		// left button still finishes the activity.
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

	/**
	 * actionbar初始化
	 * 
	 * @param resId
	 *            资源id
	 * @param left_tabText
	 *            左边文字
	 * @param right_tabText
	 *            右边文字
	 * @param leftListener
	 *            左边按钮事件
	 * @param rightListener
	 *            右边按钮事件
	 * @param showEffectText
	 *            显示右边文字
	 * @param effectDrawable
	 *            显示右边图片
	 * @param listener
	 *            右边按钮事件
	 * @param isShowEffect
	 *            是否显示右边按钮
	 */
	public void initActionBarTab(int resId, int left_tabText, int right_tabText, OnClickListener leftListener, OnClickListener rightListener, int showEffectText, int effectDrawable, OnClickListener listener, boolean isShowEffect)
	{
		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setLeftImage(R.drawable.actionbar_back_icon);
		actionBar.setDisplayTabViewEnabled(true);
		actionBar.setDisplayTitleEnabled(false);
		actionBar.setLeftTabText(left_tabText);
		actionBar.setRightTabText(right_tabText);
		// Only visibility depends on isShowEffect. The right image, text and listener are assigned
		// either way, so they are ready if the view is later shown.
		if (isShowEffect)
		{
			actionBar.setDisplayRightViewEnabled(true);
		}
		else
		{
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
	 * actionbar初始化
	 * 
	 * @param resId
	 *            资源id
	 * @param actionbar_title
	 *            标题id
	 * @param backText
	 *            显示左边文字
	 * @param backListener
	 *            左边按钮事件
	 * @param showEffectText
	 *            显示右边文字
	 * @param effectListener
	 *            右边按钮事件
	 */
	public void initActionbar(int resId, int actionbar_title, int backText, OnClickListener backListener, int showEffectText, OnClickListener effectListener)
	{
		// The left view shows text instead of the back icon and uses the caller's backListener, so
		// the back button does not finish the activity unless that listener does.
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
	 * 初始化actionbar
	 * 
	 * @param resId
	 *            资源id
	 * @param actionbar_title
	 *            标题id
	 * @param homeDrawable
	 *            左边图片
	 */
	public void initActionbar(int resId, int actionbar_title, Drawable homeDrawable)
	{
		actionBar = (ActionBar) findViewById(resId);
		actionBar.setDisplayLeftViewEnabled(true);
		// Same as the basic title overload, but the left image is the given Drawable instead of
		// the default back icon.
		actionBar.setLeftImage(homeDrawable);
		actionBar.setDisplayTabViewEnabled(false);
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setTitle(actionbar_title);
		actionBar.setDisplayRightViewEnabled(false);
		actionBar.setLeftViewOnClickListener(new OnHomeActionClick());
	}

	/**
	 * 创建一个AlertDialog
	 * 
	 * @param message
	 *            信息
	 * @param onPositiveClickListener
	 *            确定事件
	 * @param onNegativeClickListener
	 *            取消事件
	 */
	protected void showAlertDialog(String message, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener)
	{
		// Every showAlertDialog overload follows the same pattern: build with DialogBase.Builder,
		// create, widen via setCustomDialogSize, then show.
		Builder builder = new DialogBase.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, onPositiveClickListener);
		builder.setNegativeButton(R.string.cancel, onNegativeClickListener);
		Dialog dialog = builder.create();
		// The width is set after create() and before show(), once the dialog has its window.
		setCustomDialogSize(dialog);
		dialog.show();
	}

	/**
	 * 创建一个AlertDialog
	 * 
	 * @param resources
	 *            信息
	 * @param onPositiveClickListener
	 *            确定事件
	 * @param onNegativeClickListener
	 *            取消事件
	 */
	protected void showAlertDialog(int resources, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener)
	{
		Builder builder = new DialogBase.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(resources);
		builder.setPositiveButton(R.string.confirm, onPositiveClickListener);
		builder.setNegativeButton(R.string.cancel, onNegativeClickListener);
		Dialog dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();
	}

	/**
	 * 创建一个AlertDialog
	 * 
	 * @param message
	 *            信息
	 * @param onPositiveClickListener
	 *            确定事件
	 */
	protected void showAlertDialog(String message, DialogInterface.OnClickListener onPositiveClickListener)
	{
		Builder builder = new DialogBase.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(message);
		// No negative button is set, so this dialog offers only the confirm action.
		builder.setPositiveButton(R.string.confirm, onPositiveClickListener);
		Dialog dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();
	}

	/**
	 * 创建一个AlertDialog
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            信息
	 * @param positiveText
	 *            显示
	 * @param onPositiveClickListener
	 *            确定事件
	 * @param negativeText
	 *            取消显示
	 * @param onNegativeClickListener
	 *            取消事件
	 */
	protected void showAlertDialog(String title, String message, String positiveText, DialogInterface.OnClickListener onPositiveClickListener, String negativeText, DialogInterface.OnClickListener onNegativeClickListener)
	{
		Builder builder = new DialogBase.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, onPositiveClickListener);
		builder.setNegativeButton(negativeText, onNegativeClickListener);
		Dialog dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();
	}

	/**
	 * 创建一个AlertDialog
	 * 
	 * @param resources
	 *            信息
	 * @param onPositiveClickListener
	 *            确定事件
	 */
	protected void showAlertDialog(int resources, DialogInterface.OnClickListener onPositiveClickListener)
	{
		Builder builder = new DialogBase.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(resources);
		builder.setPositiveButton(R.string.confirm, onPositiveClickListener);
		Dialog dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();
	}

	/**
	 * 创建一个AlertDialog
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            信息
	 * @param positiveText
	 *            显示
	 * @param onPositiveClickListener
	 *            确定事件
	 * @param negativeText
	 *            取消显示
	 * @param onNegativeClickListener
	 *            取消事件
	 */
	protected void showAlertDialog(int title, int message, String positiveText, DialogInterface.OnClickListener onPositiveClickListener, String negativeText, DialogInterface.OnClickListener onNegativeClickListener)
	{
		Builder builder = new DialogBase.Builder(this);
		// Title and message are resource ids here, while the button labels are literal strings.
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, onPositiveClickListener);
		builder.setNegativeButton(negativeText, onNegativeClickListener);
		Dialog dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();
	}

	/**
	 * 创建一个带输入框的AlertDialog
	 * 
	 * @param title
	 *            标题
	 * @param isShowEditor
	 *            是否显示输入框
	 * @param maxEdtor
	 *            输入框高度
	 * @param hint
	 *            输入框提示
	 * @param positiveText
	 *            显示
	 * @param onPositiveClickListener
	 *            确定事件
	 * @param negativeText
	 *            取消显示
	 * @param onNegativeClickListener
	 *            取消事件
	 */
	protected Builder showAlertDialog(int title, boolean isShowEditor, int maxEdtor, int hint, String positiveText, DialogInterface.OnClickListener onPositiveClickListener, String negativeText, DialogInterface.OnClickListener onNegativeClickListener)
	{
		Builder builder = new DialogBase.Builder(this);
		builder.setTitle(title);
		builder.setMessage("");
		// setShowEditor and setEditorParams go through DialogBase.Builder. maxEdtor and hint are
		// passed unchanged.
		builder.setShowEditor(isShowEditor);
		builder.setEditorParams(maxEdtor, hint);
		builder.setPositiveButton(positiveText, onPositiveClickListener);
		builder.setNegativeButton(negativeText, onNegativeClickListener);
		Dialog dialog = builder.create();
		setCustomDialogSize(dialog);
		dialog.show();

		// The builder is returned after the dialog is shown, so the caller keeps a handle to it.
		return builder;
	}

	/**
	 * Default left-button listener attached by most initActionbar overloads.
	 */
	protected class OnHomeActionClick implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			defaultFinish();
		}
	}

	/**
	 * 初始化控件
	 */
	public abstract void initWidget();

	public abstract void widgetClick(View v);

	/**
	 * Called for each Message handled by asynHandler while the activity has not been collected.
	 * The handler is created in onCreate, so it is bound to the main thread's Looper and this runs
	 * on the UI thread.
	 */
	public abstract void asnycThread(Message msg);

	protected void defaultFinish()
	{
		// Sets the slide-right exit animation before finishing. super.finish() is called directly,
		// so a subclass override of finish() is bypassed on this path.
		overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtils.i(getClass() + "---------onCreate");
		// Orientation is forced to portrait for every subclass.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (mAllowFullScreen)
		{
			// requestWindowFeature must run before any content is added, so the content view
			// belongs in initWidget or later and not before super.onCreate.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		this.app_manager = ApplicationContext.getAppManager();
		// Registers the activity with the app-wide manager. AppExit, reached from the quit dialog,
		// is called on the same object.
		this.app_manager.addActivity(this);
		this.db = this.app_manager.getDbUtils();
		// Created on the thread running onCreate, which is the UI thread, so the Handler is bound
		// to the main Looper.
		this.asynHandler = new AsynHandler(this);
		// Called last, after app_manager, db and asynHandler are set, so initWidget can use them.
		this.initWidget();
	}

	protected void callPhone(Context context, String number)
	{
		// Blank or whitespace-only numbers are ignored. number must be non-null, or trim() throws
		// before the try.
		if (number.trim().length() > 0)
		{
			try
			{
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// Hyphens are stripped, so "010-1234" becomes "tel:0101234".
				callIntent.setData(Uri.parse("tel:" + number.replaceAll("\\-", "")));
				// ACTION_CALL starts the call directly. Exceptions from the launch, such as a
				// missing CALL_PHONE permission, are caught and only printed.
				context.startActivity(callIntent);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Static so it holds no implicit reference to the activity. It reaches the activity only
	 * through a WeakReference, so queued messages do not keep a finished activity alive.
	 */
	public static class AsynHandler extends Handler
	{
		private WeakReference<BaseActivity> mActivity;

		/**
		 * Private, so only BaseActivity's onCreate creates instances.
		 */
		private AsynHandler(BaseActivity activity)
		{
			mActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			BaseActivity activity = mActivity.get();
			// Once the activity has been collected, messages are dropped without reaching
			// asnycThread.
			if (activity != null)
			{
				activity.asnycThread(msg);
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main_activity, menu);
		return true;
	}

	/**
	 * One listener serves both buttons of the quit dialog and tells them apart by the which
	 * argument. Only the positive button exits the app.
	 */
	private DialogInterface.OnClickListener quitButtonClickListener = new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which) 
			{
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					// app_manager is read at click time, after onCreate has set it, even though
					// this field is initialised at construction.
					app_manager.AppExit();
					break;
			}
		}
	};
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The item is matched by its visible title text "退出", not by id.
		if (item.getTitle().equals("退出"))
		{
			// The same quitButtonClickListener is passed for both buttons.
			showAlertDialog(R.string.prompt, R.string.exit_app, "确定", quitButtonClickListener, "取消", quitButtonClickListener);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		LogUtils.i(getClass() + "---------onStart ");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		activityState = ACTIVITY_RESUME;
		LogUtils.i(getClass() + "---------onResume ");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		activityState = ACTIVITY_STOP;
		LogUtils.i(getClass() + "---------onStop ");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		activityState = ACTIVITY_PAUSE;
		LogUtils.i(getClass() + "---------onPause ");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		LogUtils.i(getClass() + "---------onRestart ");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// removeCallbacksAndMessages(null) clears every pending message and runnable, so
		// asnycThread is not called after destruction.
		if (asynHandler != null)
		{
			asynHandler.removeCallbacksAndMessages(null);
		}
		activityState = ACTIVITY_DESTROY;
		LogUtils.i(getClass() + "---------onDestroy ");
	}

	public void setCustomDialogSize(Dialog dialog)
	{
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕尺寸
		// Only the width changes: 80 percent of the display width, for example 1080 px gives 864.
		// The height keeps the dialog's own value.
		lp.width = (int) (d.getWidth() * 0.8); // 宽度
		dialogWindow.setAttributes(lp);
	}
}
