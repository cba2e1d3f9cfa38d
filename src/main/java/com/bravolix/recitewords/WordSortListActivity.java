/*
 * Splits the current piece's words into numbered lists of n words, shows how many words the user
 * has finished, and starts reciting the list the user picks. onCreate reads the user id and piece
 * from preferences and counts the words through WordListDAO. It also reads the finished list
 * numbers from the user's oldwordsort record, which both the adapter and the click handler
 * consult. Confirming a list stores it as the sort word through UserInfoDAO, then opens
 * ReciteWordActivity with that list number and closes this screen.
 */
package com.bravolix.recitewords;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolix.recitewords.entity.PieceName;
import com.bravolix.recitewords.util.ExitAppUtils;
import com.bravolix.recitewords.util.UserInfoDAO;
import com.bravolix.recitewords.util.WordListDAO;

import java.util.HashMap;

public class WordSortListActivity extends Activity {

	private TextView titlebar_title;
	private TextView piece_name;
	private ListView listView;
	private MyAdapter adapter;
	private WordListDAO wordListDAO;
	private UserInfoDAO userInfoDAO;
	private HashMap<String, Object> userInfo = new HashMap<String, Object>();
	private int userid, piece;
	private String oldwordsort;
	private TextView wordNum_record_text;
	/**
	 * Words per list; both listCount and the recited total are derived from it.
	 */
	private int n = 50;// 单元中单词的数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.wordsortlist_layout);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("选择词汇列表");
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		userid = sharedPreferences.getInt("userId", 0);
		piece = sharedPreferences.getInt("piece", 1);
		piece_name = (TextView) findViewById(R.id.piece_name);
		PieceName pieceName = new PieceName();
		piece_name.setText(pieceName.getPieceName(piece));
		wordListDAO = new WordListDAO(this);
		userInfoDAO = new UserInfoDAO(this);
		int wordAllNum = wordListDAO.getCount(piece);
		// List count, rounded up: for example 120 words give 3 lists (50, 50, 20), 100 words give 2.
		listCount = (wordAllNum + n - 1) / n;

		userInfo = userInfoDAO.findUserInfo(userid, piece);
		// With no stored value, the default "," splits to an empty array, so no list counts as
		// finished and the recited total is 0.
		if (userInfo.get("oldwordsort") != null) {
			oldwordsort = userInfo.get("oldwordsort").toString();
		} else {
			oldwordsort = ",";
		}
		// oldwordsort holds finished list numbers separated by commas; for example, "1,3" gives
		// finishedLists {"1","3"}.
		finishedLists = oldwordsort.split(",");

		// 显示已背单词的数量
		wordNum_record_text = (TextView) findViewById(R.id.wordNum_record_text);
		// The recited count adds up the finished lists; only the last list can hold fewer than n words.
		int recitedNum = 0;
		for (String t : finishedLists) {
			// For 120 words with lists 1 and 3 finished, this adds min(50, 120) + min(50, 20) =
			// 70.
			recitedNum += Math.min(n, wordAllNum - (Integer.valueOf(t) - 1) * n);
		}
		wordNum_record_text.setText("已背诵" + recitedNum + "个/共" + wordAllNum + "个");

		listView = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				int t;
				String dialog_text = "开始 Word List " + (position + 1) + " 学习";
				// A finished list only changes the prompt text; the user can still choose it
				// again.
				for (int i = 0; i < finishedLists.length; i++) {
					t = Integer.valueOf(finishedLists[i]);
					if ((position + 1) == t) {
						dialog_text = "本单元已经背诵完毕，是否继续进行学习？";
					}
				}
				final Dialog dialog = new Dialog(WordSortListActivity.this,
						R.style.MyDialog);
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.mydialog);

				TextView dialogTitle = (TextView) window
						.findViewById(R.id.dialogTitle);
				Button btnOk = (Button) window.findViewById(R.id.btnOk);
				Button btnCancel = (Button) window.findViewById(R.id.btnCancel);

				dialogTitle.setText(dialog_text);
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						// Before leaving, select_sort is set to 0 and the sort word is saved as
						// the list number followed by ",0", e.g. "3,0" for the third row.
						userInfoDAO.updateSelect_sort(0, userid, piece);
						sort_word = (position + 1) + ",0";
						userInfoDAO.updateSortWord(sort_word, userid, piece);

						Intent intent = new Intent(WordSortListActivity.this,
								ReciteWordActivity.class);
						// The list number is passed 1-based, matching the "Word List" labels.
						intent.putExtra("flag", 1);
						intent.putExtra("sort", position + 1);
						startActivity(intent);
						finish();
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			}
		});
		// Called after the adapter is attached; the row count comes from listCount computed above.
		adapter.notifyDataSetChanged();
	}

	private class MyAdapter extends BaseAdapter {

		private MyHolder holder;

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return listCount;
		}

		@Override
		public Object getItem(int position) {
			// Items are 1-based list numbers, while positions stay 0-based.
			return (position + 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row is inflated fresh, so only rows whose number appears in finishedLists get
			// the highlight colour and flag icon; the other rows keep the layout defaults.
			holder = new MyHolder();
			View view = getLayoutInflater().inflate(R.layout.wordsortlist_item,
					null);
			holder.sort_name = (TextView) view.findViewById(R.id.sort_name);
			holder.wordlist_item_flag_img = (ImageView) view
					.findViewById(R.id.wordlist_item_flag_img);
			view.setTag(holder);

			int t;
			for (int i = 0; i < finishedLists.length; i++) {
				t = Integer.valueOf(finishedLists[i]);
				if ((position + 1) == t) {
					holder.sort_name.setTextColor(getResources().getColor(
							R.color.main_bottom_text_color2));
					holder.wordlist_item_flag_img.setVisibility(View.VISIBLE);
				}
			}
			holder.sort_name.setText("Word List " + (position + 1));
			return view;
		}

		private class MyHolder {
			TextView sort_name;
			ImageView wordlist_item_flag_img;
		}
	}

	/**
	 * listCount and finishedLists are assigned in onCreate before the adapter is attached, and the
	 * adapter reads them.
	 */
	private int listCount;
	private String[] finishedLists;
	private String sort_word;

	public void backTo(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both DAOs opened in onCreate are closed here.
		wordListDAO.closeDB();
		userInfoDAO.closeDB();
	}
}
