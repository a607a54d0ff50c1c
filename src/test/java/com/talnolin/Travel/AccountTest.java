/*
 * Runs the app's account flows under Robolectric: login from the Mine tab, rejected logins,
 * registration with an SMS code, password reset, profile editing and logout. Each test drives real
 * activities through AppHost and types into their fields with type and logIn. It reads the results
 * back from toasts, dialogs, GlobalParameter.mCurrentUser, the UserEntity saved in the app
 * database and the TravelServer stores. SMS codes are read from the server's sms store by
 * sentCode, so the registration and reset tests need no fixed code.
 */
package com.talnolin.Travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.UserEntity;
import com.talnolin.fragment.MineFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import travelserver.TravelServer;

/** The account's jobs: log in, register, find the password, edit the profile, log out; and their rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		// The current location and user are static, so they are cleared before every test; each
		// test then starts logged out whatever order the tests run in.
		GlobalParameter.mCurrentLocation = null;
		GlobalParameter.mCurrentUser = null;
		AppHost.prepare();
	}

	@Test
	public void loginFromTheMineTabShowsTheUserAndCounters() throws Exception {
		// A favourite for user 9001 is stored before launch, so the favourite counter on Mine
		// should read one after login; the store is locked while it is changed, as sentCode locks
		// it while reading.
		List<JSONObject> favourites = TravelServer.store("favourites");
		synchronized (favourites) {
			favourites.add(new JSONObject().put("LikeID", "L9001").put("UserID", "9001").put("Code", "JQ0101")
					.put("CollectType", "1"));
		}
		Activity main = AppHost.launch();
		main.findViewById(R.id.nearby_layout).performClick();
		AppHost.settle();
		main.findViewById(R.id.mine_layout).performClick();
		// The request is peeked before follow takes the started activity, because receiveResult
		// later needs this same intent to deliver the login result to MainActivity.
		Intent request = shadowOf(main).peekNextStartedActivity();
		Activity login = AppHost.follow(main);
		// MainActivity is paused while the login screen is in front and resumed after the result,
		// as on a device, so Mine refreshes on resume.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);

		logIn(login, "13871000001", "river2026");
		assertTrue(login.isFinishing());
		// A successful login both finishes the screen and saves the user in the local database.
		assertEquals("江城客", app().getDbUtils().findFirst(UserEntity.class).getNickname());
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), null);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		AppHost.settle();

		List<String> texts = AppHost.texts(mine(main));
		// The assertion message is the list itself, so a failure shows every text the Mine view
		// holds.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("江城客", "0笔订单", "0个行程", "1条收藏", "注销")));
		assertEquals("http://www.travel-portal.example/images/user_head.png", GlobalParameter.mCurrentUser.getImgHead());
		AppHost.settle();
		AppHost.screenshot(main, "account-mine");
	}

	@Test
	public void loginRefusesEmptyFieldsAndSaysWhenThePasswordIsWrong() throws Exception {
		// Built directly rather than through the Mine tab, since these checks need only the login
		// form.
		Activity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "", "river2026");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		logIn(login, "13871000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Neither empty-field attempt has shown a dialog.
		assertNull(ShadowDialog.getLatestDialog());

		logIn(login, "13871000001", "wrong99");
		assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
		// A wrong password keeps the screen open and leaves no user set.
		assertFalse(login.isFinishing());
		assertNull(GlobalParameter.mCurrentUser);
	}

	@Test
	public void registerSendsACodeBySmsAndTheServerCreatesTheUser() throws Exception {
		Activity register = openFromLogin(R.id.regist_btn);
		type(register, R.id.user_mobile_edit, "13871009002");
		register.findViewById(R.id.btn_send_checkcode).performClick();
		AppHost.settle();
		// The send button is disabled once a code has gone out.
		assertFalse(register.findViewById(R.id.btn_send_checkcode).isEnabled());

		// The code is read back from the SMS store, so the test uses whatever code the server
		// generated.
		type(register, R.id.user_checkcode_edit, sentCode("13871009002"));
		type(register, R.id.password_edit, "hankou_1");
		type(register, R.id.confirm_password_password_edit, "hankou_1");
		register.findViewById(R.id.btn_register).performClick();
		AppHost.settle();

		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("13871009002", GlobalParameter.mCurrentUser.getPhoneNumber());
		// Registration sets the current user and opens MainActivity; the fresh login afterwards
		// shows that the server stored the account with this password.
		assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		Activity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13871009002", "hankou_1");
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerChecksThePhoneTheCodeAndThePassword() throws Exception {
		Activity register = openFromLogin(R.id.regist_btn);
		// Counting the messages first shows that an invalid phone sends nothing.
		int sent = TravelServer.store("sms").size();
		type(register, R.id.user_mobile_edit, "1387100");
		register.findViewById(R.id.btn_send_checkcode).performClick();
		AppHost.settle();
		assertEquals("手机号码不合法!", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, TravelServer.store("sms").size());

		type(register, R.id.user_mobile_edit, "13871009003");
		register.findViewById(R.id.btn_send_checkcode).performClick();
		AppHost.settle();
		String code = sentCode("13871009003");
		// Each row holds a code, a password, its confirmation and the expected toast. The wrong
		// code is whichever of two fixed strings differs from the real one, so it cannot match by
		// chance. The remaining rows try a mismatched confirmation, a three-character password and
		// a six-character non-ASCII one.
		String[][] tries = {{"000000".equals(code) ? "111111" : "000000", "hankou_1", "hankou_1", "输入的校验码不正确!"},
				{code, "hankou_1", "hankou_2", "两次密码输入不一致!"}, {code, "han", "han", "请输入6-12位字母、数字和下划线!"},
				{code, "汉口汉口汉口", "汉口汉口汉口", "请输入6-12位字母、数字和下划线!"}};
		for (String[] attempt : tries) {
			type(register, R.id.user_checkcode_edit, attempt[0]);
			type(register, R.id.password_edit, attempt[1]);
			type(register, R.id.confirm_password_password_edit, attempt[2]);
			register.findViewById(R.id.btn_register).performClick();
			AppHost.settle();
			assertEquals(attempt[3], ShadowToast.getTextOfLatestToast());
		}
		// Reflection sets the countdown to its last second so the test need not wait it out;
		// settling up to five times lets it end and re-enable the phone field.
		Field count = RegisterActivity.class.getDeclaredField("mCount");
		count.setAccessible(true);
		count.set(register, 1); // the countdown's last second
		for (int i = 0; i < 5 && !register.findViewById(R.id.user_mobile_edit).isEnabled(); i++) {
			AppHost.settle();
		}
		// The code field still holds the code sent to the previous phone, so registering this
		// phone with it must be refused and must leave no user.
		type(register, R.id.user_mobile_edit, "13871009004"); // another phone, once the countdown has ended
		type(register, R.id.password_edit, "hankou_1");
		type(register, R.id.confirm_password_password_edit, "hankou_1");
		register.findViewById(R.id.btn_register).performClick();
		AppHost.settle();
		assertEquals("输入的校验码不正确!", ShadowToast.getTextOfLatestToast());
		assertNull(GlobalParameter.mCurrentUser);
	}

	@Test
	public void findPasswordChecksTheCodeThenLoginWorksWithTheNewPassword() throws Exception {
		Activity find = openFromLogin(R.id.forget_pwd_tv);
		type(find, R.id.user_mobile_edit, "13871000002");
		find.findViewById(R.id.btn_send_checkcode).performClick();
		AppHost.settle();
		String code = sentCode("13871000002");
		// Same wrong-code choice as in the registration test; the toast is checked without
		// settling, so this check happens on the click itself.
		type(find, R.id.user_checkcode_edit, "000000".equals(code) ? "111111" : "000000");
		type(find, R.id.password_edit, "wuchang_9");
		type(find, R.id.confirm_password_password_edit, "wuchang_9");
		find.findViewById(R.id.reset_password_btn).performClick();
		assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());

		// Only the code field changes; the new password fields keep what was typed.
		type(find, R.id.user_checkcode_edit, code);
		find.findViewById(R.id.reset_password_btn).performClick();
		AppHost.settle();
		Dialog done = ShadowDialog.getLatestDialog();
		// The success dialog's confirm button leads to the login screen, which follow picks up
		// from the password-reset activity.
		assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains("密码修改成功"));
		done.findViewById(R.id.confirm_btn).performClick();

		Activity login = AppHost.follow(find);
		logIn(login, "13871000002", "wuchang_9");
		assertTrue(login.isFinishing());
		// The nickname comes from the server's record for this phone, showing that the login
		// reached the existing account.
		assertEquals("东湖游人", GlobalParameter.mCurrentUser.getNickname());
	}

	@Test
	public void editProfileSavesNameSexAndTheLocatedCity() throws Exception {
		// Starts logged in as user 9003 by saving the entity directly, skipping the login screen.
		loggedIn(9003, "汉口人");
		Activity main = AppHost.launch();
		main.findViewById(R.id.mine_layout).performClick();
		AppHost.settle();
		mine(main).findViewById(R.id.edit_btn).performClick();
		Activity edit = AppHost.follow(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);

		edit.findViewById(R.id.user_nickname_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext)).setText("汉口老街");
		dialog.findViewById(R.id.confirm_btn).performClick();
		edit.findViewById(R.id.user_sex_layout).performClick();
		ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.item_list_view);
		// Picks the second entry of the sex list, which the saved entity later records as isSex
		// false.
		shadowOf(sexes).performItemClick(1);
		edit.findViewById(R.id.user_address_layout).performClick();
		dialog = ShadowDialog.getLatestDialog();
		String located = ((EditText) dialog.findViewById(R.id.edittext)).getText().toString();
		// The address dialog opens prefilled with the located city, so the test takes whatever
		// text it holds after checking that it names the expected city.
		assertTrue(located, located.contains("武汉市"));
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertEquals(located, ((TextView) edit.findViewById(R.id.user_address_tv)).getText().toString());

		edit.findViewById(R.id.btn_save).performClick();
		AppHost.settle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		AppHost.settle();
		assertTrue(AppHost.texts(mine(main)).contains("汉口老街"));
		UserEntity saved = app().getDbUtils().findFirst(UserEntity.class);
		assertEquals("汉口老街", saved.getNickname());
		assertEquals(located, saved.getCity());
		assertFalse(saved.isSex());
		// A fresh login returns the edited name and city, so the edits were stored on the server
		// and not only locally.
		Activity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13871000003", "tower2026");
		assertEquals("汉口老街", GlobalParameter.mCurrentUser.getNickname());
		assertEquals(located, GlobalParameter.mCurrentUser.getCity());
	}

	@Test
	public void logoutRemovesTheSavedUserAndMineShowsTheLoggedOutState() throws Exception {
		loggedIn(9001, "江城客");
		Activity main = AppHost.launch();
		main.findViewById(R.id.mine_layout).performClick();
		AppHost.settle();
		// The right action-bar button on Mine logs out; the assertions run without settling, so
		// the logout takes effect on the click.
		mine(main).findViewById(R.id.actionbar_right_layout).performClick();

		assertNull(GlobalParameter.mCurrentUser);
		assertNull(app().getDbUtils().findFirst(UserEntity.class));
		List<String> texts = AppHost.texts(mine(main));
		// Checks both that the logged-out text is present and that the logout text is gone.
		assertTrue(texts.toString(), texts.contains("未登录") && !texts.contains("注销"));
		assertEquals(View.GONE, mine(main).findViewById(R.id.edit_btn).getVisibility());
	}

	/** A user logged in earlier, saved as LoginActivity saves it. */
	private static void loggedIn(int userId, String nickname) throws Exception {
		// Saves into the app database the user entity that AppHost.logIn returns for the id and
		// nickname.
		app().getDbUtils().save(AppHost.logIn(userId, nickname));
	}

	private static ApplicationContext app() {
		return ApplicationContext.getAppManager();
	}

	/** The Mine tab's view in MainActivity. */
	private static View mine(Activity main) {
		// Searches MainActivity's support fragments for the Mine fragment and returns its view; a
		// missing tab fails the test.
		for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MineFragment) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no Mine tab");
	}

	/** Opens LoginActivity as a user does (the Mine tab while logged out), then the screen its view opens. */
	private static Activity openFromLogin(int view) throws Exception {
		Activity main = AppHost.launch();
		main.findViewById(R.id.mine_layout).performClick();
		// Clicking Mine while logged out starts LoginActivity, which follow returns; the given
		// view is then clicked there.
		Activity login = AppHost.follow(main);
		login.findViewById(view).performClick();
		return AppHost.follow(login);
	}

	private static void logIn(Activity login, String name, String password) throws Exception {
		// Both fields are overwritten on each call, so earlier text never carries over; callers
		// check results only after AppHost.settle has run.
		type(login, R.id.user_name_edit, name);
		type(login, R.id.user_pwd_edit, password);
		login.findViewById(R.id.login_btn).performClick();
		AppHost.settle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The six-digit code in the last message the SMS gateway's outbox holds for the phone. */
	static String sentCode(String phone) throws Exception {
		List<JSONObject> outbox = TravelServer.store("sms");
		synchronized (outbox) {
			// Messages are scanned newest first, so the latest code wins when a phone received
			// several; only the first run of six digits in the text counts.
			for (int i = outbox.size() - 1; i >= 0; i--) {
				Matcher code = Pattern.compile("\\d{6}").matcher(outbox.get(i).getString("Text"));
				if (outbox.get(i).getString("Phone").equals(phone) && code.find()) {
					return code.group();
				}
			}
		}
		// A phone with no message fails the test instead of returning a code.
		throw new AssertionError("no message to " + phone);
	}
}
