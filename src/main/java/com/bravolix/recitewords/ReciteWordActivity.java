/*
 * Runs a flashcard screen that shows one word at a time from a list, then records the learner's
 * answer and moves on. With flag 1 the list is one 50-word unit, and the screen resumes from a
 * "unit,index" breakpoint kept in the user-info table. With flag 2 it reviews the user's new-word
 * book. onCreate reads preferences and user info, loads the list, binds the views in init and
 * renders with showData. Each yes/no tap runs packageData, writes to the mastered, new or
 * difficult word tables, and then calls dialogshow, which advances itemNum, saves progress and
 * opens the end-of-unit, daily-plan or guest dialogs.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bravolix.recitewords.entity.PageSkipApplication;
import com.bravolix.recitewords.entity.PieceName;
import com.bravolix.recitewords.util.DifficultWordDAO;
import com.bravolix.recitewords.util.ExitAppUtils;
import com.bravolix.recitewords.util.MasterWordDAO;
import com.bravolix.recitewords.util.NewWordDAO;
import com.bravolix.recitewords.util.UserInfoDAO;
import com.bravolix.recitewords.util.WordListDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReciteWordActivity extends Activity implements View.OnClickListener {

	/**
	 * The same name goes to both onPageStart and onPageEnd, so the analytics page visits pair up.
	 */
	private final String mPageName = "ReciteWordActivity";
	private PageSkipApplication pageSkip;
	private TextView titlebar_title;
	private TextView word_text;
	private TextView soundmark_text;
	private TextView explain_text;
	private TextView example_text;
	private TextView translate_text;
	private TextView proportion_text;

	private LinearLayout sound_view, example_view, cover_view, yes_view, no_view;
	private Intent intent;

	/**
	 * flag picks the mode: 1 is unit recitation, anything else skips loading, 2 is new-word
	 * review. sort is the unit number, and userid 0 gets the guest dialog in dialogshow.
	 */
	private int userid, piece, sort, flag;
	private AssetManager am;
	/**
	 * plan is the daily target, yetNumDay counts words done today and yetNumAll counts words
	 * learned in this word book. They are compared with plan and totalCount in dialogshow.
	 */
	private int plan, yetNumDay, yetNumAll;
	private MediaPlayer mediaPlayer;

	private WordListDAO wordListDAO;
	private UserInfoDAO userInfoDAO;
	private MasterWordDAO masterWordDAO;
	private NewWordDAO newWordDAO;
	private DifficultWordDAO difficultWordDAO;

	/**
	 * A scratch row that packageData refills for each insert, so it only ever holds the current
	 * word.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private HashMap<String, Object> userInfo = new HashMap<String, Object>();
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	private int itemNum = 0, totalCount;
	private String sort_word, oldwordsort;
	/**
	 * Set to true when the current unit already appears in oldwordsort. For such a unit, advancing
	 * raises only the daily count, not yetNumAll, so revisited words are not counted twice toward
	 * the book total.
	 */
	private Boolean oldsort = false;
	private String pieceNameText = null;
	/**
	 * Review mode started at a non-zero position shows that word first, then wraps to index 0 and
	 * skips the start word. For example, position 3 in a 5-word book shows 3, 0, 1, 2, 4.
	 */
	private int loopBack = 0, startPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.reciteword_layout);
		wordListDAO = new WordListDAO(this);
		userInfoDAO = new UserInfoDAO(this);
		masterWordDAO = new MasterWordDAO(this);
		newWordDAO = new NewWordDAO(this);
		difficultWordDAO = new DifficultWordDAO(this);
		pageSkip = (PageSkipApplication) getApplication();
		am = getAssets();
		SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The stored user id and word book number default to 0 and 1 when the preferences hold no
		// value.
		userid = sharedPreferences.getInt("userId", 0);
		piece = sharedPreferences.getInt("piece", 1);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		PieceName pieceName = new PieceName();
		pieceNameText = pieceName.getPieceName(piece);
		titlebar_title.setText(pieceNameText);
		userInfo = userInfoDAO.findUserInfo(userid, piece); // 查找用户信息，得到上次背到的单元和位置
		intent = getIntent();
		flag = intent.getIntExtra("flag", 1);
		// These are cast straight to Integer, so the user-info row must carry all three keys.
		yetNumDay = (Integer) userInfo.get("yet_num_day");
		plan = (Integer) userInfo.get("plan");
		yetNumAll = (Integer) userInfo.get("yet_num_all");

		// The mode comes from the launching intent and defaults to 1.
		switch (flag) {
			case 1: {
				sort_word = userInfo.get("sort_word").toString();
				String[] breakpoint = sort_word.split(","); // 断点续背，利用“，”分开
				// A breakpoint of "3,12" resumes unit 3 at list index 12.
				sort = Integer.valueOf(breakpoint[0]); // 得到断点所在的单元
				itemNum = Integer.valueOf(breakpoint[1]);
				// oldwordsort is a comma-separated list of finished units. With "1,2" and sort 2,
				// oldsort becomes true.
				if (userInfo.get("oldwordsort") != null) {
					oldwordsort = userInfo.get("oldwordsort").toString();
					String[] oldSorts = oldwordsort.split(",");
					for (int i = 0; i < oldSorts.length; i++) {
						int oldSortValue = Integer.valueOf(oldSorts[i]);
						if (oldSortValue == sort) {
							oldsort = true;
						}
					}
				} else {
					oldsort = false;
				}
				getData(piece, sort);
				break;
			}
			case 2:
				// A missing position extra starts review at index 0 with no wrap-around.
				itemNum = intent.getIntExtra("position", 0);
				if (itemNum != 0) {
					loopBack = 1;
					startPosition = itemNum;
				}
				getOldData();
				break;
			default:
				break;
		}
		// init must run before showData, because showData writes to the view fields that init
		// looks up.
		init();
		showData();
	}

	// 初始化界面控件资源
	private void init() {
		word_text = (TextView) findViewById(R.id.word_text);
		soundmark_text = (TextView) findViewById(R.id.soundmark_text);
		explain_text = (TextView) findViewById(R.id.explain_text);
		example_text = (TextView) findViewById(R.id.example_text);
		translate_text = (TextView) findViewById(R.id.translate_text);
		proportion_text = (TextView) findViewById(R.id.proportion_text);
		sound_view = (LinearLayout) findViewById(R.id.sound_view);
		example_view = (LinearLayout) findViewById(R.id.example_view);
		cover_view = (LinearLayout) findViewById(R.id.cover_view);
		yes_view = (LinearLayout) findViewById(R.id.yes_view);
		no_view = (LinearLayout) findViewById(R.id.no_view);
		sound_view.setOnClickListener(this);
		cover_view.setOnClickListener(this);
		yes_view.setOnClickListener(this);
		no_view.setOnClickListener(this);
	}

	// 按单元从数据库中取出单词数据，每单元50个
	private void getData(int piece, int sort) {
		list.clear();
		// The offset is the unit's first row, so unit 3 starts at (3-1)*50 = 100.
		list = wordListDAO.findAll(piece, (sort - 1) * 50);
	}

	// 生词本单词从数据库取出
	private void getOldData() {
		list.clear();
		list = newWordDAO.findAll(userid);
	}

	// 显示界面数据
	private void showData() {
		// The cover is shown again for every word, so the details stay hidden until the learner
		// taps it.
		cover_view.setVisibility(View.VISIBLE);
		word_text.setText((CharSequence) list.get(itemNum).get("word"));
		soundmark_text.setText((CharSequence) list.get(itemNum).get("soundmark"));
		explain_text.setText((CharSequence) list.get(itemNum).get("explain"));
		example_text.setText((CharSequence) list.get(itemNum).get("example"));
		translate_text.setText((CharSequence) list.get(itemNum).get("translate"));
		// The counter is 1-based, so index 12 in a 50-word unit reads "13/50".
		proportion_text.setText((itemNum + 1) + "/" + list.size());

		// Words with no example sentence or no phonetic mark hide that block instead of showing an
		// empty one.
		if (list.get(itemNum).get("example").equals("")) {
			example_view.setVisibility(View.GONE);
		} else {
			example_view.setVisibility(View.VISIBLE);
		}
		if (list.get(itemNum).get("soundmark").equals("")) {
			soundmark_text.setVisibility(View.GONE);
		} else {
			soundmark_text.setVisibility(View.VISIBLE);
		}
	}

	private void packageData() {
		// Cleared first so no field from the previous word can survive into this insert.
		map.clear();
		map.put("userid", userid);
		map.put("piece", list.get(itemNum).get("piece"));
		map.put("word", list.get(itemNum).get("word"));
		map.put("soundmark", list.get(itemNum).get("soundmark"));
		map.put("explain", list.get(itemNum).get("explain"));
		map.put("example", list.get(itemNum).get("example"));
		map.put("translate", list.get(itemNum).get("translate"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sound_view:
				// Any previous player is stopped and released before a new one is made, so
				// repeated taps play one sound at a time.
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				try {
					// 开始加载音频
					mediaPlayer = new MediaPlayer();
					// The asset name is the trimmed word plus ".mp3" under "sound/". If the file
					// is missing, the exception is only printed and nothing plays.
					AssetFileDescriptor afd = am.openFd("sound/" + list.get(itemNum).get("word").toString().trim() + ".mp3");
					mediaPlayer.reset();
					mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mediaPlayer.prepare();
					mediaPlayer.seekTo(0);
					mediaPlayer.start(); // 播放
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.cover_view:
				cover_view.setVisibility(View.GONE);
				break;
			case R.id.yes_view: // 知道按钮
				// This guards against index overflow once the list is exhausted. The tap still
				// reaches dialogshow, which shows the end dialogs.
				if (itemNum < list.size()) {
					packageData(); // 把数据打包成map类型方便插入
					// In unit mode a known word is saved as mastered only while today's plan is
					// unmet. A guest is limited to yetNumDay 0 to 9, which is ten words, and
					// wordExist prevents duplicate rows.
					if ((yetNumDay != plan) && (flag == 1)) {
						if (userid != 0 || (userid == 0 && yetNumDay <= 9)) {
							Boolean wordExist = masterWordDAO.wordExist(userid, map.get("word").toString());
							if (wordExist == false) {
								masterWordDAO.insert(map);
							}
						}
					} else if (flag == 2) {
						// In review mode a known word moves from the new-word book to the
						// difficult list.
						Boolean wordExist = difficultWordDAO.wordExist(userid, map.get("word").toString());
						if (wordExist == false) {
							difficultWordDAO.insert(map);
						}
						newWordDAO.delete(userid, map.get("word").toString());
					}
				}
				dialogshow();
				break;
			case R.id.no_view: // 不知道按钮
				if (itemNum < list.size()) {
					packageData();
					// An unknown word goes into the new-word book only in unit mode. Tapping "no"
					// during review leaves the tables unchanged.
					if ((flag == 1) && (userid != 0 || (userid == 0 && yetNumDay <= 9))) {
						Boolean wordExist = newWordDAO.wordExist(userid, map.get("word").toString());
						if (wordExist == false) {
							newWordDAO.insert(map);
						}
					}
				}
				dialogshow();
				break;
			default:
				break;
		}
	}

	/**
	 * 对话框显示
	 */
	private void dialogshow() {
		// A guest past ten words gets the login prompt instead of the next word, and itemNum is
		// not advanced.
		if (userid == 0 && yetNumDay > 9 && flag != 2) {
			final Dialog dialog = new Dialog(ReciteWordActivity.this, R.style.MyDialog);
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.mydialog);
			TextView dialogTitle = (TextView) window.findViewById(R.id.dialogTitle);
			Button btnOk = (Button) window.findViewById(R.id.btnOk);
			Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
			dialogTitle.setText("你当前是游客身份，登录后可正式使用示例考研词汇速记APP");
			btnOk.setText("立即登录");
			btnCancel.setText("复习生词");
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					intent = new Intent(ReciteWordActivity.this, LoginActivity.class);
					intent.putExtra("loginFlag", 2);
					startActivity(intent);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					// Records 2 on the application object before closing this screen.
					pageSkip.setFlag(2);
					finish();
				}
			});
		} else if (flag == 2) {
			// In review, reaching the end of the list only shows the toast. Each later tap repeats
			// it.
			if (itemNum >= list.size()) {
				Toast.makeText(ReciteWordActivity.this, "恭喜你，生词本已经复习完毕！", Toast.LENGTH_LONG).show();
			} else {
				if (loopBack == 1) {
					itemNum = -1;
					loopBack = 0;
				}
				itemNum++;
				if (startPosition != 0 && itemNum == startPosition) {
					itemNum++;
				}
				if (itemNum < list.size()) {
					showData();
				}
			}
		} else {
			// The word-book total is fetched again on each advance so it can be compared with
			// yetNumAll.
			totalCount = wordListDAO.getCount(piece);
			if (itemNum < list.size()) {
				// Progress is saved on every advance. For example, sort 3 with itemNum moving to
				// 13 stores "3,13", so a restart resumes at the next word. Once yetNumDay equals
				// plan, nothing advances.
				if (oldsort == false && yetNumDay != plan) {
					itemNum++;
					yetNumDay++;
					yetNumAll++;
					sort_word = sort + "," + itemNum;
					userInfoDAO.updateSortWord(sort_word, userid, piece);
					userInfoDAO.updateYet_num_day(yetNumDay, userid, piece);
					userInfoDAO.updateYet_num_all(yetNumAll, userid, piece);
				} else if (oldsort == true && yetNumDay != plan) {
					itemNum++;
					yetNumDay++;
					sort_word = sort + "," + itemNum;
					userInfoDAO.updateSortWord(sort_word, userid, piece);
					userInfoDAO.updateYet_num_day(yetNumDay, userid, piece);
				}
				if (itemNum < list.size()) {
					showData();
				}
			}
			if (itemNum >= list.size()) {
				// At the end of a unit, select_sort is set to 1 and the unit is appended once to
				// oldwordsort, so "1,2" becomes "1,2,3". Setting oldsort afterwards stops a second
				// append on later taps.
				userInfoDAO.updateSelect_sort(1, userid, piece);
				if (oldsort == false) {
					// This tests the value loaded in onCreate. If that value was null, the list
					// starts fresh with just this unit.
					if (userInfo.get("oldwordsort") != null) {
						oldwordsort = oldwordsort + "," + sort;
					} else {
						oldwordsort = "" + sort;
					}
					userInfoDAO.updateOldSort(oldwordsort, userid, piece);
					oldsort = true;
				}
				// All words in the book count as learned once the cumulative count reaches the
				// total from getCount.
				if (yetNumAll == totalCount) {
					final Dialog dialog = new Dialog(ReciteWordActivity.this, R.style.MyDialog);
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.mydialog);
					TextView dialogTitle = (TextView) window.findViewById(R.id.dialogTitle);
					Button btnOk = (Button) window.findViewById(R.id.btnOk);
					Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
					dialogTitle.setText("Very Good！词库所有单词已经学习完毕！");
					btnOk.setText("分享快乐");
					btnCancel.setText("复习生词");
					btnOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							String share_content_text = "我竟然把考研词汇速记的" + pieceNameText + "所有单词背完了，整整" + totalCount + "个单词呀，我已经充满了力量，爆发吧！";
							intent = new Intent(ReciteWordActivity.this, UMShareActivity.class);
							intent.putExtra("share_content_text", share_content_text);
							startActivity(intent);
						}
					});
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							pageSkip.setFlag(2);
							finish();
						}
					});
				} else {
					final Dialog dialog = new Dialog(ReciteWordActivity.this, R.style.MyDialog);
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.mydialog);
					TextView dialogTitle = (TextView) window.findViewById(R.id.dialogTitle);
					Button btnOk = (Button) window.findViewById(R.id.btnOk);
					Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
					dialogTitle.setText("恭喜你，本单元背诵已经结束，是否进入下一单元继续学习？");
					btnOk.setText("选择单元");
					btnCancel.setText("复习生词");
					btnOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							Intent intent = new Intent(ReciteWordActivity.this, WordSortListActivity.class);
							startActivity(intent);
						}
					});
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							pageSkip.setFlag(2);
							finish();
						}
					});
				}
			} else if (yetNumDay == plan) {
				final Dialog dialog = new Dialog(ReciteWordActivity.this, R.style.MyDialog);
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.mydialog);
				TextView dialogTitle = (TextView) window.findViewById(R.id.dialogTitle);
				Button btnOk = (Button) window.findViewById(R.id.btnOk);
				Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
				dialogTitle.setText("今天计划已经完成，给小伙伴们分享一下我的快乐吧");
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						// Setting plan to -1 means yetNumDay can never equal it again, so after
						// either button the session continues past the daily target without
						// prompting again.
						plan = -1;
						String share_content_text = "小伙伴们，今天我把考研词汇速记APP设定的背单词计划提前完成，鼓励！鼓励！鼓励！相信自己，争取早日拿下考研词汇速记所有单词！";
						intent = new Intent(ReciteWordActivity.this, UMShareActivity.class);
						intent.putExtra("share_content_text", share_content_text);
						startActivity(intent);
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						plan = -1;
					}
				});
			}
		}
	}

	public void backTo(View view) {
		// This only closes the screen, because progress has already been saved on each advance.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause, so analytics sessions open and close
		// together.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each DAO opened in onCreate is closed here, and the player if a sound was played.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		wordListDAO.closeDB();
		userInfoDAO.closeDB();
		masterWordDAO.closeDB();
		newWordDAO.closeDB();
		difficultWordDAO.closeDB();
	}
}
