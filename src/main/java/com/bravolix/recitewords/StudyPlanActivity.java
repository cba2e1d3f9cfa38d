/*
 * Lets the user pick a daily word count from a fixed list of five plans. The user id, book (piece)
 * and name are read from the userInfo preferences when a row is tapped. If the launching intent
 * has fristPlan set to true, a new user record is inserted and the main screen is opened;
 * otherwise only the plan of the existing record for that user and piece is changed. The screen
 * finishes on both paths.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolix.recitewords.entity.UserInfoBean;
import com.bravolix.recitewords.util.ExitAppUtils;
import com.bravolix.recitewords.util.UserInfoDAO;

/**
 * 学习计划：设置每天背单词的数量。第一次制定计划时保存用户记录并进入主界面，否则修改当前词书的计划
 */
public class StudyPlanActivity extends Activity {

	/**
	 * Row labels are built from this array in order, so a list position is also an index here. For
	 * example, row 1 gives 20 words.
	 */
	private final int[] plans = { 10, 20, 30, 40, 50 };
	private UserInfoDAO userInfoDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.list_layout);
		((TextView) findViewById(R.id.list_title)).setText("每日学习计划");
		userInfoDAO = new UserInfoDAO(this);
		String[] names = new String[plans.length];
		for (int i = 0; i < plans.length; i++) {
			names[i] = "每天" + plans[i] + "个单词";
		}
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				int userid = sharedPreferences.getInt("userId", 0);
				// Falls back to piece 1 when no book has been stored yet.
				int piece = sharedPreferences.getInt("piece", 1);
				String username = sharedPreferences.getString("userName", "");
				int plan = plans[position];
				if (getIntent().getBooleanExtra("fristPlan", false)) {
					// 从第1单元第0个单词开始背
					userInfoDAO.insert(new UserInfoBean(userid, piece, plan, 0, 0, 0, username, "", null, "1,0", null));
					startActivity(new Intent(StudyPlanActivity.this, MainActivity.class));
				} else {
					userInfoDAO.updatePlan(plan, userid, piece);
				}
				// Closes the plan screen on both paths, so Back does not return to it.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the DAO opened in onCreate.
		userInfoDAO.closeDB();
	}
}
