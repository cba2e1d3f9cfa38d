/*
 * Tests studying with the shipped word list. It covers guest try-out, choosing a book and a plan,
 * switching main tabs, the recite home counters, reciting, finishing a unit, the guest word limit,
 * reviewing new words, search, word details, sounds and the word-book tabs. Each test runs after
 * launch, so the copied word list is in the database. word builds a per-user row from a wordlist
 * entry, and row reads a user's record for piece 1. Most tests sign in with user and then follow
 * the intents the screens send.
 */
package com.bravolix.recitewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.bravolix.recitewords.entity.PageSkipApplication;
import com.bravolix.recitewords.util.DifficultWordDAO;
import com.bravolix.recitewords.util.MasterWordDAO;
import com.bravolix.recitewords.util.NewWordDAO;
import com.bravolix.recitewords.util.UserInfoDAO;
import com.bravolix.recitewords.util.WordListDAO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Studying words, on the shipped word list, from the screens. */
public class StudyTest extends AppTestBase {

	@Before
	public void launchApp() throws InterruptedException {
		launch();
	}

	private Map<String, Object> word(int userid, String word) {
		// Copied into a new map, so adding userid leaves the map from findWord unchanged.
		Map<String, Object> map = new HashMap<String, Object>(new WordListDAO(app).findWord(word));
		map.put("userid", userid);
		return map;
	}

	private Map<String, Object> row(int userid) {
		return new UserInfoDAO(app).findUserInfo(userid, 1);
	}

	/**
	 * Reaches the recite screen the way a user does, through the main screen's recite button.
	 */
	private ReciteWordActivity recite() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.reciteword_bt);
		return follow(ReciteWordActivity.class);
	}

	@Test
	public void guestTryOutWipesEarlierGuest() {
		user(0, 20);
		// Data for an earlier guest, user 0, that try-out must wipe.
		new MasterWordDAO(app).insert(word(0, "abandon"));
		MainLoginActivity choice = start(MainLoginActivity.class, new Intent());
		click(choice, R.id.experience_view);
		follow(SubjectSelectActivity.class);
		assertFalse(new UserInfoDAO(app).userExist(0));
		assertEquals(0, new MasterWordDAO(app).getCount(0));
		assertEquals(0, prefs().getInt("userId", -1));
		assertEquals("游客", prefs().getString("userName", null));
	}

	@Test
	public void bookThenPlanOnceThenStraightToMain() {
		// Only the preferences are set; user 7 has no record yet, so choosing a book leads to the
		// plan step.
		prefs().edit().putInt("userId", 7).putString("userName", "u7").commit();
		SubjectSelectActivity books = start(SubjectSelectActivity.class, new Intent());
		ListView list = (ListView) books.findViewById(R.id.listview);
		assertEquals(4, list.getCount());
		// Four books, the fourth being 词组记忆.
		assertEquals("词组记忆", list.getItemAtPosition(3));
		clickItem(books, 0);
		StudyPlanActivity plan = follow(StudyPlanActivity.class);
		// Row 1 is the 20-word plan. The first-plan path inserts a record that starts at unit 1,
		// word 0, and opens the main screen.
		clickItem(plan, 1);
		follow(MainActivity.class);
		assertEquals(20, row(7).get("plan"));
		assertEquals("1,0", row(7).get("sort_word"));
		// The book screen is still open. A plan now exists for user 7 and piece 1, so the same
		// book goes straight to the main screen.
		clickItem(books, 0);
		follow(MainActivity.class);
	}

	@Test
	public void mainTabsSwitchAndFlagReselectsOnResume() {
		user(1, 20);
		// Kept as a controller so the same activity can be paused and resumed.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		idle();
		assertTrue(main.findViewById(R.id.reciteword_bt).isShown());
		click(main, R.id.searchword_layout);
		assertTrue(main.findViewById(R.id.searchInput).isShown());
		assertFalse(main.findViewById(R.id.reciteword_bt).isShown());
		click(main, R.id.person_layout);
		assertTrue(main.findViewById(R.id.head_img).isShown());
		click(main, R.id.wordbook_layout);
		assertTrue(main.findViewById(R.id.btn3).isShown());
		// The word-book tab, index 2, is recorded in the application's flag.
		assertEquals(2, ((PageSkipApplication) app).getFlag());
		((PageSkipApplication) app).setFlag(1);
		controller.pause().resume();
		idle();
		assertTrue(main.findViewById(R.id.searchInput).isShown());
		assertFalse(main.findViewById(R.id.btn3).isShown());
	}

	@Test
	public void reciteHomeShowsProgressAndResetsOnNewDay() {
		user(1, 20);
		UserInfoDAO dao = new UserInfoDAO(app);
		dao.updateYet_num_all(15, 1, 1);
		dao.updateYet_num_day(5, 1, 1);
		// An old study day makes the screen reset today's count to 0 when it opens.
		dao.updateTime("2020-01-01", 1, 1);
		MainActivity main = start(MainActivity.class, new Intent());
		assertEquals("0", text(main, R.id.yet_numOfDay));
		// These figures fit 55 words in piece 1: 55 minus 15 learned leaves 40, and 40 at 20 a day
		// takes 2 days.
		assertEquals("40", text(main, R.id.surplus_num));
		assertEquals("2", text(main, R.id.plan_date));
		// The ring's max is the daily plan. It is read by reflection because RoundProgressBar has
		// no getter.
		assertEquals(20, (int) ReflectionHelpers.getField(main.findViewById(R.id.roundProgressBar), "max"));

		// Raises today's count after the reset; clicking the recite tab reloads the counters.
		dao.updateYet_num_day(5, 1, 1);
		click(main, R.id.reciteword_layout);
		assertEquals("5", text(main, R.id.yet_numOfDay));
		assertEquals(5, (int) ReflectionHelpers.getField(main.findViewById(R.id.roundProgressBar), "progress"));

		click(main, R.id.share_bt);
		Intent share = nextIntent();
		assertEquals(UMShareActivity.class.getName(), share.getComponent().getClassName());
		// The share text includes the plan of 20.
		assertTrue(share.getStringExtra("share_content_text").contains("20"));
		click(main, R.id.reciteword_bt);
		// With select_sort unset, the button opens reciting with flag 1. Once select_sort is 1, it
		// opens the unit list instead.
		assertEquals(1, follow(ReciteWordActivity.class).getIntent().getIntExtra("flag", 0));
		dao.updateSelect_sort(1, 1, 1);
		click(main, R.id.reciteword_layout);
		click(main, R.id.reciteword_bt);
		follow(WordSortListActivity.class);
	}

	@Test
	public void recitingRecordsEachAnswerUntilThePlan() {
		// A plan of 2 words ends the day after two answers.
		user(1, 2);
		ReciteWordActivity recite = recite();
		assertEquals("abandon", text(recite, R.id.word_text));
		// Tapping the cover reveals the meaning and hides the cover.
		click(recite, R.id.cover_view);
		assertEquals(View.GONE, recite.findViewById(R.id.cover_view).getVisibility());
		// Yes stores the word as mastered and moves sort_word from 1,0 to 1,1.
		click(recite, R.id.yes_view);
		assertTrue(new MasterWordDAO(app).wordExist(1, "abandon"));
		assertEquals("1,1", row(1).get("sort_word"));
		assertEquals("ability", text(recite, R.id.word_text));
		assertEquals(View.VISIBLE, recite.findViewById(R.id.cover_view).getVisibility());
		// No stores the word as a new word, and the cover shows again for the next word.
		click(recite, R.id.no_view);
		assertTrue(new NewWordDAO(app).wordExist(1, "ability"));
		assertEquals("1,2", row(1).get("sort_word"));
		// Both answers count toward today's total; reaching the plan of 2 raises the done dialog.
		assertEquals(2, row(1).get("yet_num_day"));
		assertEquals("今天计划已经完成，给小伙伴们分享一下我的快乐吧", dialogTitle());
		// "able" has no example: its block is hidden.
		assertEquals(View.GONE, recite.findViewById(R.id.example_view).getVisibility());
	}

	@Test
	public void finishingUnitMarksItAndOffersTheLists() {
		// A plan of 50 covers all 50 words of unit 1, and every one is answered yes.
		user(1, 50);
		ReciteWordActivity recite = recite();
		for (int i = 0; i < 50; i++) {
			click(recite, R.id.yes_view);
		}
		assertEquals(50, new MasterWordDAO(app).getCount(1));
		// oldwordsort records unit 1 as finished.
		assertEquals("1", row(1).get("oldwordsort"));
		assertEquals(1, row(1).get("select_sort"));
		assertEquals("恭喜你，本单元背诵已经结束，是否进入下一单元继续学习？", dialogTitle());
		clickDialog(R.id.btnOk);
		WordSortListActivity lists = follow(WordSortListActivity.class);
		ListView list = (ListView) lists.findViewById(R.id.listview);
		assertEquals(2, list.getCount());
		// 50 mastered out of 55. Unit 1's row shows the finished mark and unit 2's row does not.
		assertEquals("已背诵50个/共55个", text(lists, R.id.wordNum_record_text));
		shadowOf(list).populateItems();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.wordlist_item_flag_img).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.wordlist_item_flag_img).getVisibility());

		// Starting unit 2 sets sort_word to 2,0 and shows that unit's first word.
		clickItem(lists, 1);
		assertEquals("开始 Word List 2 学习", dialogTitle());
		clickDialog(R.id.btnOk);
		assertEquals("urban", text(follow(ReciteWordActivity.class), R.id.word_text));
		assertEquals("2,0", row(1).get("sort_word"));
	}

	@Test
	public void guestIsStoppedAfterTenWords() {
		user(0, 20);
		ReciteWordActivity recite = recite();
		// Eleven taps, but only ten words reach the new-word book before the guest dialog stops
		// reciting.
		for (int i = 0; i < 11; i++) {
			click(recite, R.id.no_view);
		}
		assertEquals(10, new NewWordDAO(app).getCount(0));
		assertEquals("你当前是游客身份，登录后可正式使用示例考研词汇速记APP", dialogTitle());
		clickDialog(R.id.btnOk);
		// Confirming opens login in add-user mode 2.
		assertEquals(2, follow(LoginActivity.class).getIntent().getIntExtra("loginFlag", 0));
	}

	@Test
	public void reviewFromNewWordTabMovesKnownWordsAndWraps() {
		user(1, 20);
		NewWordDAO newWords = new NewWordDAO(app);
		for (String w : new String[] { "abandon", "ability", "able", "abroad" }) {
			newWords.insert(word(1, w));
		}
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.wordbook_layout);
		// The list shows the newest first, so position 2 is ability, and the review starts there.
		shadowOf((ListView) main.findViewById(R.id.listview)).performItemClick(2);
		ReciteWordActivity review = follow(ReciteWordActivity.class);
		assertEquals("ability", text(review, R.id.word_text));
		// A known word moves from the new-word book to the difficult-word book.
		click(review, R.id.yes_view);
		assertTrue(new DifficultWordDAO(app).wordExist(1, "ability"));
		assertFalse(newWords.wordExist(1, "ability"));
		assertEquals("abroad", text(review, R.id.word_text));
		click(review, R.id.no_view);
		click(review, R.id.no_view);
		assertEquals("abandon", text(review, R.id.word_text));
		click(review, R.id.no_view);
		click(review, R.id.no_view);
		// Once the remaining words have each been answered, the review ends with a toast.
		assertEquals("恭喜你，生词本已经复习完毕！", toast());
	}

	@Test
	public void searchShowsTenAtMostAndOpensAWord() {
		user(1, 20);
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.searchword_layout);
		ListView list = (ListView) main.findViewById(R.id.listview);
		type(main, R.id.searchInput, "a");
		// One letter matches more than ten words, but at most ten are listed; "abs" narrows the
		// list to four.
		assertEquals(10, list.getCount());
		type(main, R.id.searchInput, "abs");
		assertEquals(4, list.getCount());
		shadowOf(list).populateItems();
		// explain_text finds the first row's meaning, which belongs to absence.
		assertEquals("n. 缺席；缺乏", text(main, R.id.explain_text));
		shadowOf(list).performItemClick(0);
		assertEquals("absence", follow(WordInfoActivity.class).getIntent().getStringExtra("word"));
		click(main, R.id.clear_bt);
		// The clear button empties the search field.
		assertEquals("", text(main, R.id.searchInput));
	}

	@Test
	public void wordDetailsAddToNewWordsOnce() {
		user(1, 20);
		// Another user's copy of habit must not block adding habit for user 1.
		new NewWordDAO(app).insert(word(2, "habit"));
		Intent intent = new Intent().putExtra("piece", 1).putExtra("word", "habit").putExtra("soundmark", "/ˈhæbɪt/")
				.putExtra("explain", "n. 习惯").putExtra("example", "").putExtra("translate", "");
		WordInfoActivity info = start(WordInfoActivity.class, intent);
		// The title comes from the piece extra: piece 1 is 基础词汇.
		assertEquals("基础词汇", text(info, R.id.titlebar_title));
		// An empty example hides the example block.
		assertEquals(View.GONE, info.findViewById(R.id.example_view).getVisibility());
		info.addWord(null);
		assertEquals("添加成功", toast());
		info.addWord(null);
		assertEquals("生词本已存在", toast());
		// The duplicate add is refused, so user 1 keeps exactly one copy.
		assertEquals(1, new NewWordDAO(app).getCount(1));
	}

	@Test
	public void speakerPlaysTheWordsSound() throws Exception {
		// Turns each asset file descriptor into a key built from its start offset, so each sound
		// can be registered with ShadowMediaPlayer under the same key.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// "give up" is a phrase from piece 4; its file name keeps the space.
		for (String w : new String[] { "abandon", "give up" }) {
			long offset = app.getAssets().openFd("sound/" + w + ".mp3").getStartOffset();
			// 900 ms long with no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset@" + offset), new ShadowMediaPlayer.MediaInfo(900, 0));
		}
		user(1, 20);
		ReciteWordActivity recite = recite();
		click(recite, R.id.sound_view);
		assertEquals(ShadowMediaPlayer.State.STARTED,
				shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(recite, "mediaPlayer")).getState());
		WordInfoActivity info = start(WordInfoActivity.class, new Intent().putExtra("piece", 4).putExtra("word", "give up")
				.putExtra("soundmark", "").putExtra("explain", "放弃").putExtra("example", "").putExtra("translate", ""));
		click(info, R.id.sound_view);
		assertEquals(ShadowMediaPlayer.State.STARTED,
				shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(info, "mediaPlayer")).getState());
	}

	@Test
	public void wordBookTabsKeepNewestHundredAndDeleteDifficultOnly() {
		user(1, 20);
		MasterWordDAO master = new MasterWordDAO(app);
		// Another user's older rows must neither be deleted nor count toward this user's cap.
		for (int i = 0; i < 3; i++) {
			master.insert(word(2, "habit"));
		}
		// 103 rows for user 1, with welfare inserted last.
		for (int i = 0; i < 103; i++) {
			master.insert(word(1, i == 102 ? "welfare" : "abandon"));
		}
		new DifficultWordDAO(app).insert(word(1, "habit"));
		new DifficultWordDAO(app).insert(word(1, "label"));
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.wordbook_layout);
		ListView list = (ListView) main.findViewById(R.id.listview);
		// The word-book tab first shows a list that has no words for user 1.
		assertEquals("当前没有单词存入", toast());
		click(main, R.id.btn1);
		// Only the newest 100 of user 1's 103 rows are shown, and user 2's three rows are left in
		// place.
		assertEquals(100, list.getCount());
		assertEquals(3, master.getCount(2));
		assertEquals("welfare", ((Map<?, ?>) list.getItemAtPosition(0)).get("word"));
		shadowOf(list).performItemClick(0);
		assertEquals("welfare", follow(WordInfoActivity.class).getIntent().getStringExtra("word"));
		// Calls the long-press listener directly; a mastered word can't be deleted.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("只有难记词才具有编辑删除的功能哦", toast());

		click(main, R.id.btn3);
		assertEquals(2, list.getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Long-pressing row 0 and then choosing menu item 0 deletes the newest difficult word,
		// label, and keeps habit.
		main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(0));
		assertEquals(1, list.getCount());
		assertFalse(new DifficultWordDAO(app).wordExist(1, "label"));
		assertTrue(new DifficultWordDAO(app).wordExist(1, "habit"));
	}
}
