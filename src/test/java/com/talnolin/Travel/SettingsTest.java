/*
 * Drives the settings screen under Robolectric the way a user reaches it. Each test clears the
 * global location and user, prepares the host, and opens settings from the main screen's fourth
 * pager page through the Mine fragment's settings row. The test then clicks rows, confirms dialogs
 * and lets background work finish with AppHost.settle. Results are checked in toasts, screen
 * texts, started activities, local files, the app database and the TravelServer stores. Releases
 * added to the server's "versions" store are removed in a finally block, so later checks again
 * find no newer version.
 */
package com.talnolin.Travel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.android.PushMessageReceiver;
import com.talnolin.entity.PushMessageEntity;
import com.talnolin.fragment.MineFragment;
import com.talnolin.utils.Constant;
import com.talnolin.widget.jazzyviewpager.JazzyViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import travelserver.TravelServer;

/** Settings' jobs: the cache, the version check and update, feedback, about us; push messages; exit from the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		// These are static fields, so a user logged in by an earlier test would otherwise still be
		// set when the next test launches the app.
		GlobalParameter.mCurrentLocation = null;
		GlobalParameter.mCurrentUser = null;
		AppHost.prepare();
	}

	@Test
	public void settingsShowsAndClearsTheCacheAndOpensAboutUs() throws Exception {
		// The directory is emptied first so the shown size counts only the one file written below:
		// 2048 bytes / 1024 = "2.00KB".
		File images = new File(Constant.IMAGES_DIR);
		images.mkdirs();
		for (File old : images.listFiles()) {
			old.delete();
		}
		FileOutputStream picture = new FileOutputStream(new File(images, "picture.png"));
		picture.write(new byte[2048]);
		picture.close();
		Activity settings = openSettings(true);
		assertEquals("2.00KB", ((TextView) settings.findViewById(R.id.cache_size_tv)).getText().toString());

		settings.findViewById(R.id.clear_cache_layout).performClick();
		// Nothing is deleted until the dialog's confirm button is pressed; after that the label
		// reads "0B" and the directory holds no files.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertEquals("0B", ((TextView) settings.findViewById(R.id.cache_size_tv)).getText().toString());
		assertEquals(0, images.listFiles().length);

		settings.findViewById(R.id.about_us_layout).performClick();
		Activity about = AppHost.follow(settings);
		assertTrue(AppHost.texts(about.getWindow().getDecorView()).contains("网站：http://www.city-travel.example/"));
	}

	@Test
	public void versionCheckComparesWithTheServerAndDownloadsTheUpdate() throws Exception {
		// The server's versions store holds no newer release at this point, so the first check
		// ends in the "already latest" toast.
		Activity settings = openSettings(true);
		settings.findViewById(R.id.version_update_layout).performClick();
		AppHost.settle();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		List<JSONObject> versions = TravelServer.store("versions");
		JSONObject release = new JSONObject().put("Verson", "2")
				.put("DownLoadPath", "http://www.travel-portal.example/Content/App/Travel.apk");
		// The store is a list that server threads also read, so it is changed only while holding
		// its lock.
		synchronized (versions) {
			versions.add(release);
		}
		try {
			// Storage is reported as mounted before the second check, and the package lands under
			// Constant.IMAGES_DIR, as the byte comparison below checks.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			settings.findViewById(R.id.version_update_layout).performClick();
			AppHost.settle();
			Dialog offer = ShadowDialog.getLatestDialog();
			assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("存在最新版本，是否现在更新？"));
			offer.findViewById(R.id.confirm_btn).performClick();
			AppHost.settle();
		} finally {
			synchronized (versions) {
				versions.remove(release);
			}
		}
		// After the download the progress dialog must be closed, and the saved file must match the
		// server's files/Travel.apk byte for byte.
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		assertArrayEquals(Files.readAllBytes(TravelServer.DATA.resolve("files/Travel.apk")),
				Files.readAllBytes(new File(Constant.IMAGES_DIR + "Travel.apk").toPath()));
		// not a package signed like the app: the installer is not opened
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void anUpdateDownloadCutOffClosesItsProgress() throws Exception {
		// a host that sends the first piece of the package, then drops the connection
		ServerSocket cutting = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket client = cutting.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				// Reads the request headers up to the blank line that ends them before answering.
				while (!request.readLine().isEmpty()) {
				}
				// The chunk header announces hex 2000 = 8192 bytes, and exactly 8192 zero bytes
				// follow, but no closing CRLF or final zero chunk. The socket is then closed, so
				// the body ends early.
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2000\r\n"
						.getBytes(StandardCharsets.US_ASCII));
				client.getOutputStream().write(new byte[8192]);
				client.getOutputStream().flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
		Activity settings = openSettings(true);
		List<JSONObject> versions = TravelServer.store("versions");
		JSONObject release = new JSONObject().put("Verson", "2")
				.put("DownLoadPath", "http://127.0.0.1:" + cutting.getLocalPort() + "/App/Update.apk");
		synchronized (versions) {
			versions.add(release);
		}
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			settings.findViewById(R.id.version_update_layout).performClick();
			AppHost.settle();
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
			AppHost.settle();
		} finally {
			synchronized (versions) {
				versions.remove(release);
			}
			// Closing the listener here also releases the port when the update steps throw.
			cutting.close();
		}
		// A download that ends early must still leave its progress dialog closed.
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
	}

	@Test
	public void feedbackAsksToLogInThenTheServerKeepsIt() throws Exception {
		// Opened logged out, so pressing the commit button starts LoginActivity instead of sending
		// anything.
		Activity settings = openSettings(false);
		settings.findViewById(R.id.feedback_layout).performClick();
		Activity feedback = AppHost.follow(settings);
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("江滩的指示牌可以再多一些");
		feedback.findViewById(R.id.btn_commit_feedback).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());

		// After logging in, the text is sent with the action-bar button, not the commit button.
		// The screen then toasts, finishes, and the newest entry in the server's feedback store
		// carries user 9002 and the typed text.
		AppHost.logIn(9002, "东湖游人");
		feedback.findViewById(R.id.actionbar_right_layout).performClick();
		AppHost.settle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		List<JSONObject> kept = TravelServer.store("feedback");
		synchronized (kept) {
			JSONObject last = kept.get(kept.size() - 1);
			assertEquals("9002", last.getString("UserID"));
			assertEquals("江滩的指示牌可以再多一些", last.getString("Content"));
		}
	}

	@Test
	public void pushMessagesReceivedAreListedDeletedAndCleared() throws Exception {
		ApplicationContext app = ApplicationContext.getAppManager();
		String[][] sent = {{"樱花节开幕", "东湖樱花园本周末开园"}, {"江滩灯光秀", "今晚八点长江灯光秀"}, {"天气提醒", "明天有雨，注意带伞"}};
		// Each broadcast is limited to this app's package. The settle call lets the receiver store
		// all three messages before the list is opened.
		for (String[] message : sent) {
			app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
					.putExtra(PushMessageReceiver.EXTRA_TITLE, message[0]).putExtra(PushMessageReceiver.EXTRA_CONTENT, message[1]));
		}
		AppHost.settle();
		Activity settings = openSettings(true);
		settings.findViewById(R.id.push_message_layout).performClick();
		Activity messages = AppHost.follow(settings);

		ListView list = (ListView) messages.findViewById(R.id.iss_push_message_listview);
		// All three are listed, newest first: row 0 is the third message sent, and its last text
		// is a date and time.
		assertEquals(3, list.getAdapter().getCount());
		List<String> texts = AppHost.texts(list.getChildAt(0));
		assertEquals("天气提醒", texts.get(0));
		assertTrue(texts.toString(), texts.contains("明天有雨，注意带伞") && texts.get(texts.size() - 1).matches("\\d{4}-\\d{2}-\\d{2} .*"));

		// Deleting row 1, the middle message, needs a confirmation. Afterwards two rows remain on
		// screen and in the database, and neither has the deleted title.
		list.getChildAt(1).findViewById(R.id.text_msg_Operate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		AppHost.settle();
		assertEquals(2, list.getAdapter().getCount());
		List<PushMessageEntity> left = app.getDbUtils().findAll(Selector.from(PushMessageEntity.class));
		assertEquals(2, left.size());
		assertFalse("江滩灯光秀".equals(left.get(0).getMessageTitle()) || "江滩灯光秀".equals(left.get(1).getMessageTitle()));

		// Clearing from the action bar takes no dialog and empties both the list and the stored
		// messages.
		messages.findViewById(R.id.actionbar_right_layout).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, app.getDbUtils().findAll(Selector.from(PushMessageEntity.class)).size());
		assertEquals("消息已清空!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitFromTheMenuClosesEveryActivity() throws Exception {
		Activity settings = openSettings(true);
		// The first item of the options menu is the exit entry. Confirming its dialog must finish
		// both settings and the main activity that opened it.
		Menu menu = new RoboMenu(settings);
		settings.onCreateOptionsMenu(menu);
		settings.onOptionsItemSelected(menu.getItem(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("确定要退出武汉旅游吗？"));
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
	}

	/**
	 * Set by openSettings so the exit test can check that the main screen finishes too.
	 */
	private Activity main;

	/** Settings as a user opens them: the Mine tab (swiped to while logged out), then 设置. */
	private Activity openSettings(boolean loggedIn) throws Exception {
		// Logging in before launch means the main screen starts with the user already set;
		// otherwise it starts logged out.
		if (loggedIn) {
			AppHost.logIn(9001, "江城客");
		}
		main = AppHost.launch();
		((JazzyViewPager) main.findViewById(R.id.home_view_pager)).setCurrentItem(3);
		// Lets the swipe to page 3 finish so the Mine fragment's view exists before it is
		// searched. The loop clicks the settings row of every MineFragment found, and follow
		// returns the activity that click started.
		AppHost.settle();
		for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MineFragment) {
				fragment.getView().findViewById(R.id.setting_layout).performClick();
			}
		}
		return AppHost.follow(main);
	}
}
