package com.bravolix.recitewords;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolix.recitewords.entity.UserInfoBean;
import com.bravolix.recitewords.util.UserInfoDAO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a person would: screens are started from the intents the app itself sends. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
		// Background work of AsyncTasks runs at once; its result still arrives through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the launcher, which copies the word list into the app's database. */
	protected SplashActivity splash() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Waits out the splash's 3 s until it has opened its next screen. */
	protected void awaitSplash() throws InterruptedException {
		Thread.sleep(3000);
		for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Launches the app and waits out the splash, leaving its next screen unopened. */
	protected void launch() throws InterruptedException {
		splash();
		awaitSplash();
		shadowOf(app).clearNextStartedActivities();
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("userInfo", 0);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	protected Intent nextIntent() {
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Asserts that the app has just opened cls, and opens it. */
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent intent = nextIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void clickItem(Activity activity, int position) {
		shadowOf((ListView) activity.findViewById(R.id.listview)).performItemClick(position);
		idle();
	}

	/** Signs in a user with a daily plan for piece 1, as the book and plan screens leave it. */
	protected void user(int userid, int plan) {
		prefs().edit().putInt("userId", userid).putString("userName", "user" + userid).putInt("piece", 1).commit();
		new UserInfoDAO(app).insert(new UserInfoBean(userid, 1, plan, 0, 0, 0, "user" + userid, "", null, "1,0", null));
	}

	protected String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle)).getText().toString();
	}

	protected void clickDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
