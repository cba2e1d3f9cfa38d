/*
 * Lists every book (piece) found in the word list and, when one is tapped, stores it as the
 * current piece in the userInfo preferences. If the current user already has a plan for that
 * piece, the main screen opens; otherwise the plan screen opens and is asked to make the first
 * plan.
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

import com.bravolix.recitewords.entity.PieceName;
import com.bravolix.recitewords.util.ExitAppUtils;
import com.bravolix.recitewords.util.UserInfoDAO;
import com.bravolix.recitewords.util.WordListDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择词书：列出词库中的所有篇，已有学习计划的直接进入主界面，否则先制定计划
 */
public class SubjectSelectActivity extends Activity {

	/**
	 * Rows from findsort, each holding a "piece" Integer. The ListView's row i is list.get(i), so
	 * the names must be built in this same order.
	 */
	private List<HashMap<String, Object>> list;
	private UserInfoDAO userInfoDAO;
	private WordListDAO wordListDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.list_layout);
		((TextView) findViewById(R.id.list_title)).setText("选择词书");
		wordListDAO = new WordListDAO(this);
		userInfoDAO = new UserInfoDAO(this);
		list = wordListDAO.findsort();
		PieceName pieceName = new PieceName();
		List<String> names = new ArrayList<String>();
		for (HashMap<String, Object> map : list) {
			// The cast needs every row to carry an Integer under "piece".
			names.add(pieceName.getPieceName((Integer) map.get("piece")));
		}
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int piece = (Integer) list.get(position).get("piece");
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				// commit writes synchronously, so the next screen already reads the new piece from
				// the preferences.
				sharedPreferences.edit().putInt("piece", piece).commit();
				int userid = sharedPreferences.getInt("userId", 0);
				Intent intent;
				// An existing plan row for this user and piece skips the plan step.
				if (userInfoDAO.planExist(userid, piece)) {
					intent = new Intent(SubjectSelectActivity.this, MainActivity.class);
				} else {
					intent = new Intent(SubjectSelectActivity.this, StudyPlanActivity.class);
					// Makes StudyPlanActivity insert a new record instead of updating one.
					intent.putExtra("fristPlan", true);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both DAOs were opened in onCreate and are closed together here.
		wordListDAO.closeDB();
		userInfoDAO.closeDB();
	}
}
