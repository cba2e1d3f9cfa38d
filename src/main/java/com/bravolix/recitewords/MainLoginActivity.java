/*
 * Entry screen that offers guest use, login or registration. The guest path checks the local
 * database for user id 0, and if it finds one, deletes id 0's rows through the user, mastered, new
 * and difficult word DAOs. It then writes guest values to the "userInfo" preferences and opens
 * SubjectSelectActivity. Login passes loginFlag 1 to LoginActivity.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.bravolix.recitewords.util.DifficultWordDAO;
import com.bravolix.recitewords.util.ExitAppUtils;
import com.bravolix.recitewords.util.MasterWordDAO;
import com.bravolix.recitewords.util.NewWordDAO;
import com.bravolix.recitewords.util.UserInfoDAO;

/**
 * 登陆注册
 */
public class MainLoginActivity extends Activity implements View.OnClickListener{
	private View experience_view,login_view,register_view;
	private Intent intent;
	private UserInfoDAO userInfoDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.main_login_layout);
		experience_view = findViewById(R.id.experience_view);
		login_view = findViewById(R.id.login_view);
		register_view = findViewById(R.id.register_view);
		
		experience_view.setOnClickListener(this);
		login_view.setOnClickListener(this);
		register_view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.experience_view:
			//判断之前是否有游客
			userInfoDAO = new UserInfoDAO(this);
			// Id 0 is the guest id, matching the userId 0 that SharedPreferencesWriteData stores.
			Boolean guestExist = userInfoDAO.userExist(0);
			if(guestExist){
				UserInfoDAO userInfoDAO = new UserInfoDAO(getApplicationContext());
				MasterWordDAO masterWordDAO = new MasterWordDAO(getApplicationContext());
				NewWordDAO newWordDAO = new NewWordDAO(getApplicationContext());
				DifficultWordDAO difficultWordDAO = new DifficultWordDAO(getApplicationContext());
				//游客退出
				userInfoDAO.deleteAll(0);
				masterWordDAO.deleteAll(0);
				newWordDAO.deleteAll(0);
				difficultWordDAO.deleteAll(0);
				userInfoDAO.closeDB();
				masterWordDAO.closeDB();
				newWordDAO.closeDB();
				difficultWordDAO.closeDB();
			}
			// Closes the DAO that was opened for the existence check.
			userInfoDAO.closeDB();
			//游客登录
			SharedPreferencesWriteData();
			intent = new Intent(MainLoginActivity.this,SubjectSelectActivity.class);
			startActivity(intent);
			break;
		case R.id.login_view:
			intent = new Intent(MainLoginActivity.this,LoginActivity.class);
			// Value 1 keeps LoginActivity from treating a login with the saved user as the current
			// account, since only 2 does that.
			intent.putExtra("loginFlag", 1);
			startActivity(intent);
			break;
		case R.id.register_view:
			intent = new Intent(MainLoginActivity.this,RegisterAActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Writes guest values: remember-password off, userId 0, the guest name and piece 1, the same
	 * keys that LoginActivity writes for a real user.
	 */
	private void SharedPreferencesWriteData(){
		SharedPreferences mySharedPreferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("rememberPassword", false);
		editor.putInt("userId", 0);
		editor.putString("userName", "游客");
		editor.putInt("piece", 1);
		editor.commit();
	}
}
