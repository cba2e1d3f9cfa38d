/*
 * Logs a user in by phone number and password, then routes them by the server's reply and the
 * local user record. onClick validates the input, replaces passWord with the MD5Test.getMD5Str
 * result and starts LoginAsyncTask. Its doInBackground runs sendData, which posts the form, parses
 * the JSON reply, fills map and flag, and may write the "userInfo" preferences. onPostExecute then
 * reads the returned code together with flag and map to pick a toast, finish the screen or open
 * the next one. AsyncTask's ordering is what lets onPostExecute read the fields that sendData
 * filled on the worker thread.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bravolix.recitewords.util.ExitAppUtils;
import com.bravolix.recitewords.util.HttpUtil;
import com.bravolix.recitewords.util.MD5Test;
import com.bravolix.recitewords.util.UserInfoDAO;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends Activity implements View.OnClickListener{
	private EditText phonenum_text,password_text;
	private ImageView rb_password_img;
	private LinearLayout rememberPassword_view;
	private Button forgetPassword_view,login_view,register_view;
	private ProgressBar titlebar_progress;
	/**
	 * Holds the launching Intent after onCreate, then is replaced by each navigation Intent built
	 * in onClick or onPostExecute.
	 */
	private Intent intent;
	/**安卓端和服务器网络(基本)连接异常*/
	private final int NET_ERROR = -100;
	/**请求或解析过程中出现异常*/
	private final int NOT_THINK = -200;
	/**请求服务器成功*/
	private final int SUCCESS = 1;
	/**手机号所对应用户不存在*/
	private final int NO_USER = -2;
	/**密码错误*/
	private final int PW_ERROR = -1;
	
	/**
	 * Set in onClick and read by the background task; once validation passes, passWord holds the
	 * hashed value, not the typed text.
	 */
	private String userPhone,passWord;
	/**
	 * Remember-password choice, flipped on each tap of rememberPassword_view and stored by
	 * SharedPreferencesWriteData.
	 */
	private Boolean rb = true;
	/**
	 * Taken from the launching Intent with default 1; sendData sets flag 1 only when it is 2.
	 */
	private int loginFlag;
	/**
	 * Created by sendData only when the reply code equals SUCCESS, with keys userid, username,
	 * userphoto and realname.
	 */
	private HashMap<String, Object> map;
	/**
	 * Set by sendData on success: 1 when the saved userId matches and loginFlag is 2, 2 when the
	 * local database already has the user, 3 otherwise; it starts at 0.
	 */
	private int flag = 0;
	private UserInfoDAO userInfoDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.login_layout);
		init();
		intent = getIntent();
		loginFlag = intent.getIntExtra("loginFlag", 1);
	}
	private void init(){
		titlebar_progress = (ProgressBar) findViewById(R.id.titlebar_progress);
		
		phonenum_text = (EditText)findViewById(R.id.phonenum_text);
		password_text = (EditText)findViewById(R.id.password_text);
		
		rb_password_img = (ImageView)findViewById(R.id.rb_password_img);
		rememberPassword_view = (LinearLayout)findViewById(R.id.rememberPassword_view);
		forgetPassword_view = (Button)findViewById(R.id.forgetPassword_view);
		login_view = (Button)findViewById(R.id.login_view);
		register_view = (Button)findViewById(R.id.register_view);
		
		rememberPassword_view.setOnClickListener(this);
		forgetPassword_view.setOnClickListener(this);
		login_view.setOnClickListener(this);
		register_view.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rememberPassword_view:
			if(rb){
				rb_password_img.setImageResource(R.drawable.rb_password_no);
				rb = false;
			}else{
				rb_password_img.setImageResource(R.drawable.rb_password_yes);
				rb = true;
			}
			break;
		case R.id.forgetPassword_view:
			intent = new Intent(getApplicationContext(),WebActivity.class);
			intent.putExtra("url", "http://www.words-app.example/index.php?m=member&c=index&a=public_forget_password_mobile_phone&type=app");
			intent.putExtra("titleName", "找回密码");
			startActivity(intent);
			break;
		case R.id.login_view:
			userPhone = phonenum_text.getText().toString().trim();
			passWord = password_text.getText().toString().trim();
			// Checks run in order: empty fields, then the phone pattern, then a trimmed password
			// length of 6 to 14, so "12345" with a valid phone fails only the length check.
			if(TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(passWord)){
				Toast.makeText(LoginActivity.this, "账号或者密码不能为空", Toast.LENGTH_LONG).show();
			}else if(!checkPhone(userPhone)){
				Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			}else if(!(passWord.length()>=6 && passWord.length()<=14)){
				Toast.makeText(LoginActivity.this, "请输入6-14位密码", Toast.LENGTH_LONG).show();
			}else{
				// The hash replaces passWord before the task starts, so the background step sends
				// the hashed form.
				passWord = MD5Test.getMD5Str(passWord);
				LoginAsyncTask asyncTask = new LoginAsyncTask();
				asyncTask.execute();
			}
			break;
		case R.id.register_view:
			intent = new Intent(this,RegisterAActivity.class);
			startActivity(intent);
			break;
		}
	}
	public boolean checkPhone(String phone){
		// Eleven digits: a 1, then one of 3, 5, 7, 8 or 9, then nine digits; 13800000000 matches,
		// while 12800000000 fails at the second digit.
		Pattern p = Pattern.compile("^1[35789][0-9]{9}$");
        Matcher m = p.matcher(phone);
        return m.matches();
	}
	private class LoginAsyncTask extends AsyncTask<Object, Integer, Integer>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The login and register buttons stop responding to clicks and the progress bar shows
			// until onPostExecute restores them.
			login_view.setClickable(false);
			register_view.setClickable(false);
			titlebar_progress.setVisibility(View.VISIBLE);
			phonenum_text.setCursorVisible(false);
			password_text.setCursorVisible(false);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return sendData(userPhone,passWord);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			login_view.setClickable(true);
			register_view.setClickable(true);
			titlebar_progress.setVisibility(View.GONE);
			phonenum_text.setCursorVisible(true);
			password_text.setCursorVisible(true);
			// Any code not listed, including NOT_THINK or an unexpected server value, falls to the
			// default server-error toast.
			switch (result) {
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "网络异常，登陆失败", Toast.LENGTH_LONG).show();
				break;
			case NO_USER:
				Toast.makeText(getApplicationContext(), "账号不存在，请重新输入", Toast.LENGTH_SHORT).show();
				// A missing account clears both fields, whereas a wrong password clears only the
				// password.
				phonenum_text.setText("");
				password_text.setText("");
				break;
			case PW_ERROR:
				Toast.makeText(getApplicationContext(), "密码错误，请重新输入密码", Toast.LENGTH_LONG).show();
				password_text.setText("");
				break;
			case SUCCESS:
				switch (flag) {
				case 1:
					//是当前账户
					Toast.makeText(getApplicationContext(), "当前账户已存在", Toast.LENGTH_LONG).show();
					finish();
					break;
				case 2:
					intent = new Intent(LoginActivity.this,SubjectSelectActivity.class);
					startActivity(intent);
					break;
				case 3:
					// An empty realname from the server sends a newly stored user to
					// PersionInfoActivity instead of SubjectSelectActivity.
					if(!map.get("realname").equals("")){
						intent = new Intent(LoginActivity.this,SubjectSelectActivity.class);
						startActivity(intent);
					}else{
						intent = new Intent(LoginActivity.this,PersionInfoActivity.class);
						startActivity(intent);
					}
					break;
				}
				break;
			default:
				Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	private int sendData(String userPhone,String passWord){
		String url = "https://www.words-app.example/api.php?op=login";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userPhone);
		params.put("password", passWord);
		
		HttpUtil http = new HttpUtil();
		try {
			String jsonStr = http.httpPost(url, params);
			// A reply equal to "requestFailed" is mapped to NET_ERROR without any JSON parsing.
			if(jsonStr.equals("requestFailed")){
				return NET_ERROR;
			}else{
				JSONObject jsonObject = new JSONObject(jsonStr);
				// The server code is returned unchanged, so onPostExecute compares it directly
				// with SUCCESS, NO_USER and PW_ERROR.
				int code = jsonObject.getInt("code");
				if(SUCCESS==code){
					map = new HashMap<String,Object>();
					map.put("userid", jsonObject.getInt("userid"));
					map.put("username", jsonObject.getString("username"));
					map.put("userphoto", jsonObject.getString("avatar"));
					map.put("realname", jsonObject.getString("realname"));
					//现在登录的
					int userid = getSharedPreferences("userInfo",Context.MODE_PRIVATE).getInt("userId", 0);
					userInfoDAO = new UserInfoDAO(this);
					//之前的数据库是否有该用户
					Boolean userExist = userInfoDAO.userExist((Integer)map.get("userid"));
					// With saved userId 42, returned userid 42 and loginFlag 2, flag becomes 1 and
					// the preferences are not rewritten; with loginFlag 1 the same login goes to
					// the database check instead.
					if(userid == ((Integer)map.get("userid")) && loginFlag == 2){
						flag = 1;
					}else if(userExist){//已存在
						flag = 2;
						SharedPreferencesWriteData();
					}else{//不存在
						flag = 3;
						SharedPreferencesWriteData();
					}
				}
				return code;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NOT_THINK;
	}
	/**
	 * Saves the remember choice, user id, name and piece 1 to "userInfo"; commit writes
	 * synchronously, which is acceptable here because sendData calls this from the background
	 * thread.
	 */
	private void SharedPreferencesWriteData(){
		SharedPreferences mySharedPreferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("rememberPassword", rb);
		editor.putInt("userId", (Integer)map.get("userid"));
		editor.putInt("piece", 1);
		editor.putString("userName", map.get("username").toString());
		editor.commit();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 隐藏输入软件
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		View focus = getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		return super.onTouchEvent(event);
	}
	public void backTo(View view){
		finish();
	}
}
