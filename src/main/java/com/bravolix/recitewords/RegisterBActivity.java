/*
 * Second step of sign-up. It takes the phone number that RegisterAActivity passed as the
 * "phoneNumber" extra, checks the password pair, and hashes it with MD5Test. RegisterAsyncTask
 * then posts the registration on a background thread. On code 1, sendData copies the returned user
 * fields into map, starts MobclickAgent page tracking and writes the "userInfo" preferences that
 * SplashActivity later reads. The UI then moves on to PersionInfoActivity.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bravolix.recitewords.util.ExitAppUtils;
import com.bravolix.recitewords.util.HttpUtil;
import com.bravolix.recitewords.util.MD5Test;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterBActivity extends Activity{
	
	private final int NET_ERROR = -100;
	private final int NOT_THINK = -200;
	private final int SUCCESS = 1; 
	
	private ProgressBar titlebar_progress;
	private EditText password_text;
	private EditText repassword_text;
	private Button register_bt;
	/**
	 * Written in register() on the UI thread and read by RegisterAsyncTask; after validation
	 * passWord holds the hash, not the typed text.
	 */
	private String userPhone,passWord,repassword;
	/**
	 * Filled and read inside sendData on the background thread, only after a successful reply.
	 */
	private HashMap<String, Object> map;
	
	/**
	 * Page name shared by onPageStart in UMSys and onPageEnd in onPause.
	 */
	private static final String mContextName = "RegisterBActivity";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.register_layout_b);
		
		titlebar_progress = (ProgressBar) findViewById(R.id.titlebar_progress);
		
		password_text = (EditText)findViewById(R.id.password_text);
		repassword_text = (EditText)findViewById(R.id.repassword_text);
		register_bt=(Button)findViewById(R.id.register_bt);
	}
	
	/**
	 * 注册事件
	 * 
	 * @param view
	 */
	public void register(View view) {
		userPhone = getIntent().getStringExtra("phoneNumber");
		passWord = password_text.getText().toString().trim();
		repassword = repassword_text.getText().toString().trim();
		if (TextUtils.isEmpty(passWord) || TextUtils.isEmpty(repassword)) {
			Toast.makeText(RegisterBActivity.this, "密码信息不完善，无法提交", Toast.LENGTH_LONG).show();
			return;
		}
		// Length is measured after trimming: "abc12" (5) and a 15-character entry are rejected and
		// both fields are cleared; 6 to 14 characters pass.
		if(passWord.length()<6 || passWord.length()>14){
			Toast.makeText(RegisterBActivity.this, "请输入6-14位密码", Toast.LENGTH_LONG).show();
			password_text.setText("");
			repassword_text.setText("");
			return;
			
		}
		
		// Only the confirmation is cleared, so the user retypes just that field.
		if(!repassword.equals(passWord)){
			Toast.makeText(RegisterBActivity.this, "确认密码输入不正确，请重新输入", Toast.LENGTH_LONG).show();
			repassword_text.setText("");
			return;
		}
		
		// Hashing after validation keeps the length rule on the plain text. Since register()
		// rereads the fields each time, a second tap never hashes an existing hash.
		passWord = MD5Test.getMD5Str(passWord); // 对密码MD5加密处理	
		RegisterAsyncTask asyncTask = new RegisterAsyncTask();
		asyncTask.execute();
		
	}
	
	private class RegisterAsyncTask extends AsyncTask<Object, Integer, Integer>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			titlebar_progress.setVisibility(View.VISIBLE);
			// The button stays disabled until onPostExecute, so one registration request runs at a
			// time.
			register_bt.setClickable(false);
			password_text.setCursorVisible(false);
			repassword_text.setCursorVisible(false);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return sendData(userPhone,passWord);
		}

		@Override
		protected void onPostExecute(Integer result) {
			titlebar_progress.setVisibility(View.GONE);
			register_bt.setClickable(true);
			password_text.setCursorVisible(true);
			repassword_text.setCursorVisible(true);
			// Every code other than NET_ERROR, -1 and 1, NOT_THINK included, shows the server
			// error.
			switch (result) {
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "网络链接异常", Toast.LENGTH_LONG).show();
				break;
			case -1:  //手机号已注册 更换手机号
				Toast.makeText(getApplicationContext(), "手机号已注册，请更换手机号", Toast.LENGTH_LONG).show();
				break;
			case SUCCESS:
				Intent intent = new Intent(RegisterBActivity.this, PersionInfoActivity.class);
				startActivity(intent);
				break;
			default:
				Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
			
		}
	}

		//发送数据
		private int sendData(String userPhone,String passWord) {
			// NOT_THINK is set again in the catch because a failure can come after code was read.
			// For example, code 1 with no "userid" throws at getInt, and the result becomes
			// NOT_THINK instead of SUCCESS.
			int result = NOT_THINK;
			String url = "https://www.wordapp.example/api.php?op=register";
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("username",userPhone);
			params.put("password",passWord);
			params.put("appname","kychsj");
			params.put("ops","a");
			
			HttpUtil http = new HttpUtil();
			try {
				String jsonStr = http.httpPost(url, params);
				if (jsonStr.equals("requestFailed")) {
					result = NET_ERROR;
				}
				else {   // username  avatar，userid
					JSONObject jsonObject = new JSONObject(jsonStr);
					result = jsonObject.getInt("code");
					// The preferences are written on this background thread before onPostExecute
					// opens PersionInfoActivity.
					if (SUCCESS == result) {
						map = new HashMap<String, Object>();
						int userid = jsonObject.getInt("userid");
						String username = jsonObject.getString("username");
						String userphoto = jsonObject.getString("avatar");
						map.put("userid",userid);
						map.put("username",username);
						map.put("userphoto",userphoto);
						
						UMSys();
						SharedPreferencesWriteData();  //写入用户数据
					}					
				}
			}catch (Exception e) {
				e.printStackTrace();
				result = NOT_THINK;
			}
			return result;
		}
		
		//友盟统计    
		private void UMSys(){
			// Tracking starts only after a successful registration; onPause ends it.
			MobclickAgent.onPageStart(mContextName);
			MobclickAgent.onResume(this);          //统计时长

		}
		
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(mContextName);
			MobclickAgent.onPause(this);
		}
	
		
		
		//写入数据
		private void SharedPreferencesWriteData(){
			SharedPreferences mySharedPreferences = getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			// SplashActivity reads rememberPassword and userId from this file, so a new user skips
			// the login screen on the next launch.
			editor.putBoolean("rememberPassword", true);
			// The cast holds because userid was stored as an autoboxed int.
			editor.putInt("userId",(Integer) map.get("userid"));// 用户唯一id值
			editor.putInt("piece", 1);
			editor.putString("userName", (map.get("username")).toString());
			// commit() writes synchronously; here it runs on the background thread that called
			// sendData.
			editor.commit(); // 提交保存数据
		}
	
	/**
	 * 点击空白区域软键盘隐藏
	 */
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 返回键点击事件
	 * 
	 * @param view
	 */
	public void backTo(View view) {
		finish();
	}	
	
}
