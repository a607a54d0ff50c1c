package com.talnolin.Travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.UserEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import travelserver.TravelServer;

/** The host's side shared by the start command and the tests: server, settings, launch, waiting, reading. */
public final class AppHost {

	/** A point in 武汉市: latitude, longitude, city, address. */
	public static final String LOCATION = "30.5928,114.3055,武汉市,武汉市江岸区沿江大道188号";

	private static TravelServer server;

	private AppHost() {
	}

	/** Starts the stand-in server once, points the proxy setting at it and sets the location setting. */
	public static void prepare() throws IOException {
		if (server == null) {
			server = TravelServer.start();
		}
		System.setProperty("travel.location", LOCATION);
	}

	/** Launches the manifest's launcher activity, as a phone's home screen would. */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		settle();
		return activity;
	}

	/**
	 * Opens the activity that the given one started last, as the system would (its extras passed through a
	 * Parcel, so no two activities share a list), visible and loaded.
	 */
	public static Activity follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		intent.replaceExtras(parcelled(intent.getExtras()));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		settle();
		return activity;
	}

	/** Hands the result the picker finished with, through a Parcel, to the activity that started it. */
	public static void answer(Activity caller, Activity picker) throws InterruptedException {
		Intent result = shadowOf(picker).getResultIntent();
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				result == null ? null : new Intent(result).replaceExtras(parcelled(result.getExtras())));
		settle();
	}

	private static Bundle parcelled(Bundle extras) {
		if (extras == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(extras);
		parcel.setDataPosition(0);
		Bundle copy = parcel.readBundle(AppHost.class.getClassLoader());
		parcel.recycle();
		return copy;
	}

	/** A logged-in user with the given server id, as LoginActivity leaves it. */
	public static UserEntity logIn(int userId, String nickname) {
		UserEntity user = new UserEntity();
		user.setUserId(userId);
		user.setNickname(nickname);
		user.setName(nickname);
		user.setPhoneNumber("13800000000");
		user.setImgHead("");
		GlobalParameter.mCurrentUser = user;
		return user;
	}

	/** Runs the main looper, its clock going on, while background work (HTTP, images) comes back: about a second. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts shown in the view tree, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into target/screens/NAME.png (needs the NATIVE graphics mode). */
	public static File screenshot(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
