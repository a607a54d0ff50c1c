/*
 * Settings screen that shows the installed version name and the combined size of the app's stored
 * data, and routes each settings row to its action. The version row starts a DataLoader request
 * whose result arrives in onCompletedSucceed, which may offer an update. Accepting it runs
 * downloadFile on a new thread, which saves the APK into Constant.IMAGES_DIR and drives
 * mProgressDialog from the HTTP callbacks. On success installApk hands the file to the system
 * installer, but only after isSignedLikeThisApp confirms the APK matches this app's package name
 * and signatures. mProgressDialog is built in onCreate and must exist before any download callback
 * touches it.
 */
package com.talnolin.Travel;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Constant;
import com.talnolin.utils.DataCleanManager;
import com.talnolin.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements DataLoader.OnCompletedListener {

	private TextView mCurrentVersionTv;
	private TextView mCacheSizeTv;
	/**
	 * Horizontal 0–100 dialog shared by all download callbacks; it is not shown until the first
	 * onLoading call, and only onSuccess or onFailure dismiss it.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mProgressDialog = new ProgressDialog(this);
		// Not cancelable, so the user cannot close it with Back while a download is running.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle("版本更新");
	}

	/**
	 * Loader id 0 is not checked in onCompletedSucceed; the three query parameters select the
	 * version-update record, and the response is parsed there.
	 */
	private void loadVersionData() {
		DataLoader dataLoader = new DataLoader(this, 0,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "BBGX");
		params.addQueryStringParameter("dataCategoryParm", "Index");

		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_setting);

		mCurrentVersionTv = (TextView) findViewById(R.id.current_version_tv);
		// If the package lookup fails, the text view keeps whatever text the layout gave it.
		try {
			String oldVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			mCurrentVersionTv.setText(oldVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mCacheSizeTv = (TextView) findViewById(R.id.cache_size_tv);

		findViewById(R.id.push_message_layout).setOnClickListener(this);
		findViewById(R.id.about_us_layout).setOnClickListener(this);
		findViewById(R.id.feedback_layout).setOnClickListener(this);
		findViewById(R.id.version_update_layout).setOnClickListener(this);
		findViewById(R.id.clear_cache_layout).setOnClickListener(this);

		// Measured once when the widgets are set up; deleteCache resets the label itself rather
		// than measuring again.
		setCacheSize();
	}

	/**
	 * Sums the databases, cache, files and shared_prefs folders under the app's private data
	 * directory plus the image directory, where downloaded APKs are also stored. For example 40960
	 * + 8192 + 0 + 4096 + 1048576 gives 1101824 bytes, which getFormatSize turns into display
	 * text. Any exception leaves the previous label unchanged.
	 */
	private void setCacheSize() {
		try {
			long databaseSize = DataCleanManager.getFolderSize(new File("/data/data/" + getPackageName() + "/databases"));
			long cacheSize = DataCleanManager.getFolderSize(new File("/data/data/" + getPackageName() + "/cache"));
			long fileSize = DataCleanManager.getFolderSize(new File("/data/data/" + getPackageName() + "/files"));
			long sharedPrefsSize = DataCleanManager.getFolderSize(new File("/data/data/" + getPackageName()
					+ "/shared_prefs"));
			long picSize = DataCleanManager.getFolderSize(new File(Constant.IMAGES_DIR));

			LogUtils.i("databaseSize = " + databaseSize);
			LogUtils.i("cacheSize = " + cacheSize);
			LogUtils.i("fileSize = " + fileSize);
			LogUtils.i("sharedPrefsSize = " + sharedPrefsSize);
			LogUtils.i("picSize = " + picSize);

			long totalSize = databaseSize + cacheSize + fileSize + sharedPrefsSize + picSize;
			mCacheSizeTv.setText(DataCleanManager.getFormatSize(totalSize));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteCache() {
		// The cancel button is given a null listener, so it only closes the dialog.
		showAlertDialog("清除缓存", "确认清除缓存吗？", "清除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DataCleanManager.cleanApplicationData(SettingActivity.this, Constant.IMAGES_DIR);
				// Shows the formatted value of zero straight after cleaning instead of measuring
				// the folders again.
				mCacheSizeTv.setText(DataCleanManager.getFormatSize(0));
			}
		}, "取消", null);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.push_message_layout:
			// With no logged-in user, the login screen is opened for a result under
			// LoginActivity's request code instead of the push-message screen.
			if (GlobalParameter.mCurrentUser == null) {
				Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
				startActivityForResult(intent, LoginActivity.REQUEST_CODE_FOR_LOGIN);

			} else {
				Intent intent = new Intent(SettingActivity.this, PushMessageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.version_update_layout:
			loadVersionData();
			break;
		case R.id.clear_cache_layout:
			deleteCache();
			break;
		case R.id.about_us_layout:
			Intent aboutUsIntent = new Intent(SettingActivity.this, AboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		case R.id.feedback_layout:
			Intent feedbackIntent = new Intent(SettingActivity.this, FeedBackActivity.class);
			startActivity(feedbackIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			JSONObject resultJson = new JSONObject(result);
			String newVersionCode = resultJson.getString("Verson");
			int oldVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

			if (oldVersionCode != Float.valueOf(newVersionCode)) {
				// Read only when an update is offered, and final so the dialog listener can use
				// it.
				final String downloadPath= resultJson.getString("DownLoadPath"); //获取下载路径
				showAlertDialog("提示", "存在最新版本，是否现在更新？", "更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The download goes ahead only if external storage reports MEDIA_MOUNTED;
						// otherwise a toast is shown.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 可用，开始下载文件
							downloadFile(downloadPath);

						} else {
							Toast.makeText(SettingActivity.this, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
						}
					}
				}, "取消", null);

			} else {
				Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}

	/**
	 * Runs on a plain thread. It creates the image directory if needed and names the target after
	 * the last path segment of the URL. For example ".../app/Travel.apk" becomes IMAGES_DIR +
	 * "Travel.apk".
	 */
	private void downloadFile(final String downloadPath) {
		new Thread() { // new thread
					@Override
					public void run() {
						super.run();
						File tempFile = new File(Constant.IMAGES_DIR); // 定义缓存目录
						if (!tempFile.exists()) {
							tempFile.mkdirs();
						}
						
						int index = downloadPath.lastIndexOf("/");
						final String fileName = Constant.IMAGES_DIR + downloadPath.substring(index + 1); // 定义file名
						HttpUtils http = new HttpUtils();
						http.download(downloadPath, fileName, true, true, new RequestCallBack<File>() {

							@Override
							public void onStart() {
								LogUtils.i("conn...");
							}

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
								// The product is computed in long before the cast. For example
								// 512000 of 2048000 bytes gives 25.
								int progress = (int) (100 * current / total);
								mProgressDialog.setProgress(progress);

								if (!mProgressDialog.isShowing()) {
									mProgressDialog.show();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								LogUtils.i("onSuccess:" + responseInfo.result.getPath());
								mProgressDialog.dismiss();
								// Installs from the path computed before the download, not from
								// the path in responseInfo.
								installApk(fileName);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A failure is logged and closes the progress dialog.
								LogUtils.i("onFailure---msg = " + msg);
								mProgressDialog.dismiss();
							}
						});
					}
				}.start();// 启动下载线程
	}
	
	private void installApk(String filePath) {
		File apkfile = new File(filePath);
		if (!apkfile.exists() || !isSignedLikeThisApp(apkfile)) {
			return;
		}
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * Rejects an archive that cannot be parsed, has no signatures, or declares a different package
	 * name. The signature arrays are compared as sets, so order does not matter and both sides
	 * must contain exactly the same certificates. A failed lookup of the installed package returns
	 * false.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

}
