/*
 * Checks that the application's onCreate loads the stored user row into the static
 * GlobalParameter.mCurrentUser, taking its latest saved state, and empties that field once every
 * UserEntity row is gone.
 */
package com.talnolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talnolin.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user who logged in stays logged in when the app starts again, until the row is deleted. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationContextTest {

	@Test
	public void restoresTheSavedUserAtStart() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		UserEntity user = new UserEntity();
		user.setUserId(42);
		user.setNickname("江城客");
		user.setPhoneNumber("13912345678");
		app.getDbUtils().save(user);
		user.setNickname("江城旅人");
		app.getDbUtils().update(user);

		// Cleared first because the static field outlives onCreate calls, so only onCreate can
		// refill it.
		GlobalParameter.mCurrentUser = null;
		app.onCreate();
		assertEquals(42, GlobalParameter.mCurrentUser.getUserId());
		assertEquals("江城旅人", GlobalParameter.mCurrentUser.getNickname());

		app.getDbUtils().deleteAll(UserEntity.class);
		// The field is not cleared before this call, so null here shows onCreate resets it when no
		// row exists.
		app.onCreate();
		assertNull(GlobalParameter.mCurrentUser);
	}
}
