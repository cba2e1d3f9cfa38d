/*
 * Lists every stored user, marks the one whose id is saved in the "userInfo" preferences as
 * current, and lets the user switch, add or delete users. Tapping another row saves that user to
 * the preferences and moves on to subject selection. The top delete view toggles per-row delete
 * buttons, and the add view opens the login screen with loginFlag 2. Rows are built by the inner
 * adapter from the shared list field. A confirmed delete removes the user's rows through four
 * DAOs, then drops the list entry and refreshes the list.
 */
package com.bravolix.recitewords;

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

import com.bravolix.recitewords.util.DifficultWordDAO;
import com.bravolix.recitewords.util.ExitAppUtils;
import com.bravolix.recitewords.util.MasterWordDAO;
import com.bravolix.recitewords.util.NewWordDAO;
import com.bravolix.recitewords.util.UserInfoDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserManagerActivity extends Activity implements View.OnClickListener {

	private View user_delet_view, adduser_view;
	private ListView listView;
	private MyListAdapter myListAdapter;
	/**
	 * Each map is one user, with an Integer under "userid" and a name under "username"; the
	 * adapter, the row click handler and the preference writer all read it by position.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Intent intent;
	/**
	 * Current user's id, read once in onCreate; it is 0 when no id has been saved.
	 */
	private int userid;
	private UserInfoDAO userInfoDAO;
	/**
	 * When true, getView shows a delete button on every row except the current user's.
	 */
	private Boolean deletbt_Show = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.user_manager_layout);
		init();
		// 读取SharedPreferences信息
		SharedPreferences mySharedPreferences = getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		userid = mySharedPreferences.getInt("userId", 0);
		userInfoDAO = new UserInfoDAO(this);
		/* 获取用户列表 */
		list = userInfoDAO.findAllUser();
		myListAdapter = new MyListAdapter();
		listView.setAdapter(myListAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the current user's own row does nothing; any other row switches to that
				// user.
				int itemUserid = (Integer) list.get(position).get("userid");
				if (userid != itemUserid) {
					// 回写SharedPreferences数据
					SharedPreferencesWriteData(position);
					// Preferences are committed before the next activity starts, so the new user
					// id is already stored when it opens.
					intent = new Intent(UserManagerActivity.this,
							SubjectSelectActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	private void init() {
		user_delet_view = findViewById(R.id.user_delet_view);
		adduser_view = findViewById(R.id.adduser_view);
		listView = (ListView) findViewById(R.id.listview);

		user_delet_view.setOnClickListener(this);
		adduser_view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_delet_view:
			// Flips the delete mode and redraws all rows, so the delete buttons appear or
			// disappear together.
			if (deletbt_Show) {
				deletbt_Show = false;
			} else {
				deletbt_Show = true;
			}
			myListAdapter.notifyDataSetChanged();
			break;
		case R.id.adduser_view:
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("loginFlag", 2);
			startActivity(intent);
			break;
		}
	}

	public class MyListAdapter extends BaseAdapter {

		private MyHolder holder;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused, so each
			// row's visibility settings start from the layout defaults.
			holder = new MyHolder();
			View view = getLayoutInflater().inflate(
					R.layout.user_manage_item, null);
			holder.username = (TextView) view
					.findViewById(R.id.user_manage_item_username);
			holder.selected_img = (ImageView) view
					.findViewById(R.id.user_manage_item_selected_img);
			holder.item_delet_bt = (Button) view
					.findViewById(R.id.user_manage_item_delet_bt);
			view.setTag(holder);
			holder.username.setText((CharSequence) list.get(position).get("username"));
			int itemUserid = (Integer) list.get(position).get("userid");
			if (userid == itemUserid) {
				holder.selected_img.setVisibility(View.VISIBLE);
			} else {
				holder.selected_img.setVisibility(View.GONE);
			}
			// The current user never gets a delete button, so the active account cannot be removed
			// from this screen.
			if (deletbt_Show && userid != itemUserid) {
				holder.item_delet_bt.setVisibility(View.VISIBLE);
			} else {
				holder.item_delet_bt.setVisibility(View.GONE);
			}

			holder.item_delet_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(UserManagerActivity.this,
							R.style.MyDialog);
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.mydialog);

					TextView dialogTitle = (TextView) window
							.findViewById(R.id.dialogTitle);
					Button btnOk = (Button) window.findViewById(R.id.btnOk);
					Button btnCancel = (Button) window
							.findViewById(R.id.btnCancel);

					dialogTitle.setText("该用户所有信息将不存在，确定删除该用户吗？");
					btnOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							// The id comes from the row position captured when the row was drawn.
							// The database rows go first, then the list entry, then the refresh,
							// so the row disappears from the list.
							int id = (Integer) list.get(position).get("userid");
							UserInfoDAO userInfoDAO = new UserInfoDAO(
									getApplicationContext());
							MasterWordDAO masterWordDAO = new MasterWordDAO(
									getApplicationContext());
							NewWordDAO newWordDAO = new NewWordDAO(
									getApplicationContext());
							DifficultWordDAO difficultWordDAO = new DifficultWordDAO(
									getApplicationContext());
							userInfoDAO.deleteAll(id);
							masterWordDAO.deleteAll(id);
							newWordDAO.deleteAll(id);
							difficultWordDAO.deleteAll(id);
							list.remove(position);
							myListAdapter.notifyDataSetChanged();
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

			return view;
		}

		private class MyHolder {
			TextView username;
			ImageView selected_img;
			Button item_delet_bt;
		}
	}

	/**
	 * Stores the chosen row as the logged-in user: id and name come from the list, piece is reset
	 * to 1 and rememberPassword is cleared. commit writes synchronously before returning.
	 */
	private void SharedPreferencesWriteData(int position) {
		// 读取SharedPreferences信息
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"userInfo", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 保存数据
		editor.putBoolean("rememberPassword", false);
		editor.putInt("userId", (Integer) list.get(position).get("userid"));
		editor.putInt("piece", 1);
		editor.putString("userName", list.get(position).get("username")
				.toString());
		// 提交当前数据
		editor.commit();
	}

	public void backTo(View view) {
		finish();
	}
}
