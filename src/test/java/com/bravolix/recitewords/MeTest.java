/*
 * Tests the main screen's me tab and the screens it opens: user manager, version notes, about,
 * share, update check and study plan. The test also covers the share screen itself and the
 * callback activity. Each test runs after launch. Users are written straight into the preferences
 * and the database with AppTestBase.user, and each item is clicked and then followed to the screen
 * the app starts.
 */
package com.bravolix.recitewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravolix.recitewords.util.MasterWordDAO;
import com.bravolix.recitewords.util.UserInfoDAO;
import com.bravolix.recitewords.util.WordListDAO;
import com.bravolix.recitewords.wxapi.WXEntryActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

/** The "me" tab and the screens it opens. */
public class MeTest extends AppTestBase {

	@Before
	public void launchApp() throws InterruptedException {
		launch();
	}

	/**
	 * Opens MainActivity and switches it to the me tab.
	 */
	private MainActivity meTab() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.person_layout);
		return main;
	}

	/**
	 * Returns the resource the head image's drawable was created from, so a test can tell which
	 * head picture is shown.
	 */
	private int headImage(Activity main) {
		return shadowOf(((ImageView) main.findViewById(R.id.head_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void meTabShowsUserAndOpensEachItem() {
		user(0, 20);
		// The current user 0 gets head image a, and user 5 gets head image b.
		assertEquals(R.drawable.user_head_img_a, headImage(meTab()));
		user(5, 20);
		MainActivity main = meTab();
		assertEquals(R.drawable.user_head_img_b, headImage(main));
		assertEquals("user5", text(main, R.id.user_name));
		assertEquals("V1.0", text(main, R.id.version_name));

		click(main, R.id.head_img);
		follow(UserManagerActivity.class);
		click(main, R.id.banbenjieshao);
		follow(VersionIntroduceActivity.class);
		click(main, R.id.guanyuwomen);
		follow(AboutUsActivity.class);
		click(main, R.id.haoyoutuijian);
		// Only the start of the share text is checked.
		assertTrue(follow(UMShareActivity.class).getIntent().getStringExtra("share_content_text").startsWith("亲爱的同学们"));
		click(main, R.id.jianchagengxin);
		// The update check answers with a toast and opens no screen.
		assertEquals("当前已是最新版本", toast());

		click(main, R.id.xuexijihua);
		StudyPlanActivity plan = follow(StudyPlanActivity.class);
		// Position 4 is the 50-word plan, which the record for user 5 and piece 1 then holds.
		clickItem(plan, 4);
		assertTrue(plan.isFinishing());
		assertEquals(50, new UserInfoDAO(app).findUserInfo(5, 1).get("plan"));
	}

	@Test
	public void usersSwitchDeleteAndAdd() {
		user(2, 20);
		HashMap<String, Object> word = new WordListDAO(app).findWord("habit");
		word.put("userid", 2);
		// Gives user 2 a mastered word, so deleting that user can be checked to remove it too.
		new MasterWordDAO(app).insert(word);
		user(3, 30);
		// User 1 is signed in last, so userId 1 is the current user.
		user(1, 10);
		UserManagerActivity users = start(UserManagerActivity.class, new Intent());
		ListView list = (ListView) users.findViewById(R.id.listview);
		assertEquals(3, list.getCount());
		shadowOf(list).populateItems();
		// The selected mark is on row 2, user 1, and not on row 0, which the delete below shows to
		// be user 2.
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.user_manage_item_selected_img).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.user_manage_item_selected_img).getVisibility());

		click(users, R.id.user_delet_view);
		shadowOf(list).populateItems();
		// In delete mode, the current user's row hides its delete button.
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.user_manage_item_delet_bt).getVisibility());
		list.getChildAt(0).findViewById(R.id.user_manage_item_delet_bt).performClick();
		assertEquals("该用户所有信息将不存在，确定删除该用户吗？", dialogTitle());
		// Confirming removes user 2's record and mastered words, which leaves two rows.
		clickDialog(R.id.btnOk);
		assertEquals(2, list.getCount());
		assertFalse(new UserInfoDAO(app).userExist(2));
		assertEquals(0, new MasterWordDAO(app).getCount(2));

		click(users, R.id.adduser_view);
		// Add user opens login in mode 2.
		assertEquals(2, follow(LoginActivity.class).getIntent().getIntExtra("loginFlag", 0));
		// Row 0 is now user 3. Tapping it makes user 3 current in the preferences and goes to book
		// choice.
		clickItem(users, 0);
		follow(SubjectSelectActivity.class);
		assertEquals(3, prefs().getInt("userId", -1));
		assertEquals("user3", prefs().getString("userName", null));
	}

	@Test
	public void versionNotesAndAboutShowTheVersion() {
		VersionIntroduceActivity notes = start(VersionIntroduceActivity.class, new Intent());
		assertEquals("V1.0", text(notes, R.id.versionName));
		assertTrue(text(notes, R.id.introduce_text).startsWith("V1.0 版本介绍"));
		assertEquals("V1.0", text(start(AboutUsActivity.class, new Intent()), R.id.versionName));
	}

	@Test
	public void shareHandsTheTextToTheChooserAndCloses() {
		// The share screen wraps an ACTION_SEND intent inside an ACTION_CHOOSER intent under
		// EXTRA_INTENT, and finishes at once.
		UMShareActivity share = start(UMShareActivity.class, new Intent().putExtra("share_content_text", "hello"));
		Intent chooser = nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.isFinishing());
	}

	@Test
	public void weChatCallbackCloses() {
		// Started with an empty intent, this activity finishes immediately.
		assertTrue(start(WXEntryActivity.class, new Intent()).isFinishing());
	}
}
