/*
 * Tests the launch path. The splash shows the version, then after its delay opens one of three
 * screens: the guide on a first launch, the login choice once the guide has been dismissed, or
 * book choice for a remembered user. The test also checks the word list copied into yeluword.db.
 */
package com.bravolix.recitewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

public class StartTest extends AppTestBase {

	private void launchAndWait() throws InterruptedException {
		SplashActivity splash = splash();
		assertEquals("V1.0", text(splash, R.id.versionName));
		// awaitSplash leaves the next intent unconsumed, so follow can check it.
		awaitSplash();
	}

	@Test
	public void firstLaunchShowsGuideOnceThenLoginChoice() throws Exception {
		launchAndWait();
		WelcomeActivity welcome = follow(WelcomeActivity.class);
		click(welcome, R.id.welcome_bt);
		follow(MainLoginActivity.class);
		assertTrue(welcome.isFinishing());

		// Opens the database file itself and counts with a raw query, without going through the
		// app's DAOs.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("yeluword.db").getPath(), null, 0);
		Cursor cursor = db.rawQuery("select count(*) from wordlist", null);
		cursor.moveToFirst();
		assertEquals(64, cursor.getInt(0));
		cursor.close();
		db.close();

		launchAndWait();
		// The second launch skips the guide because its button stored fristload as false.
		follow(MainLoginActivity.class);
	}

	@Test
	public void rememberedUserGoesToBookChoice() throws Exception {
		// Sets fristload to false directly, which skips the guide as its button would.
		app.getSharedPreferences("welcomePage", 0).edit().putBoolean("fristload", false).commit();
		prefs().edit().putBoolean("rememberPassword", true).putInt("userId", 5).commit();
		launchAndWait();
		// The remembered user id is passed to book choice as the userid extra.
		assertEquals(5, follow(SubjectSelectActivity.class).getIntent().getIntExtra("userid", 0));
	}
}
