/*
 * First step of sign-up. It checks the phone number and asks the server to text a verification
 * code, running the request in CodeAsyncTask while daojishi locks the code button for a 60-second
 * countdown. It then sends the typed code and the number through NextAsyncTask and, on server code
 * 8, opens RegisterBActivity with the number. The click handlers write userPhone and verify on the
 * UI thread, and the background tasks read them afterwards. One Timer lives for the whole activity
 * and is cancelled in onDestroy.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravolix.recitewords.util.ExitAppUtils;
import com.bravolix.recitewords.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterAActivity extends Activity {

	
	private ProgressBar titlebar_progress;
	private EditText phonenum_text;
	private EditText validate_code_text;
	private Button validate_code_bt;
	private Button next_bt;
	/**
	 * Set by get_yanzhengma and by next, then read in doInBackground, so each request sends
	 * whatever number was in the field when its handler ran.
	 */
	private String userPhone;
	private String verify;
	
	
	
	/**
	 * Local result codes: NET_ERROR when HttpUtil returns the "requestFailed" marker, and
	 * NOT_THINK when posting or JSON parsing throws; every other value is the server's own "code".
	 */
	private final int NET_ERROR = -100;
	private final int NOT_THINK = -200;
	private final int SUCCESS = 1; 
	
	/**
	 * Counted down by one on each timer tick, on the UI thread, and reset to 60 by daojishi before
	 * every countdown.
	 */
	private int time = 60;// 计时器开始初始化值
	/**
	 * Each countdown schedules a new TimerTask on this one Timer, and cancelling a task leaves the
	 * timer usable for the next countdown.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.register_layout_a);
		
		
		init();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void init() {
		titlebar_progress = (ProgressBar) findViewById(R.id.titlebar_progress);
		
		phonenum_text =(EditText)findViewById(R.id.phonenum_text);
		validate_code_text=(EditText)findViewById(R.id.validate_code_text);
		validate_code_bt=(Button)findViewById(R.id.validate_code_bt);
		next_bt = (Button)findViewById(R.id.next_bt);
		// Next stays unclickable until CodeAsyncTask gets SUCCESS, so a code must have been sent
		// before the check step can start.
		next_bt.setClickable(false);
		next_bt.setTextColor(Color.parseColor("#888886"));
	}
	
	/**
	 * The request and the countdown start together, so the button stays locked for the full 60
	 * seconds whatever the server answers.
	 */
	public void get_yanzhengma(View view){
		userPhone = phonenum_text.getText().toString().trim();
		
		if (TextUtils.isEmpty(userPhone)) {
			Toast.makeText(RegisterAActivity.this, "请输入您的手机号码",Toast.LENGTH_LONG).show();
			return;
		}
		if(!checkPhone(userPhone)){
			Toast.makeText(RegisterAActivity.this, "手机号码输入不正确，请重新输入",Toast.LENGTH_LONG).show();
			return;
		}
		
		CodeAsyncTask asyncTask = new CodeAsyncTask();
		asyncTask.execute();
		daojishi();
	}
	
	private class CodeAsyncTask extends AsyncTask<Object, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			titlebar_progress.setVisibility(View.VISIBLE);
		    // The phone field is locked while the request is in flight, so the shown number
		    // matches the one being sent.
		    phonenum_text.setFocusable(false);//输入框不可编辑
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return sendPhoneNumData(userPhone);
		}

		@Override
		protected void onPostExecute(Integer result) {
			titlebar_progress.setVisibility(View.GONE);
			// Focus comes back as soon as the request ends, even though daojishi locked the field
			// and the countdown may still be running.
			phonenum_text.setFocusableInTouchMode(true);//设置可编辑
			phonenum_text.setFocusable(true);
			// Any server code not listed here, and NOT_THINK, falls through to default and shows
			// the generic failure message.
			switch (result) {
			case NET_ERROR:
				Toast.makeText(getApplicationContext(),"网络异常，验证码获取失败", Toast.LENGTH_LONG).show();
				break;
			case -1: //手机号已注册，询问是否返回登录
			{
				final Dialog dialog = new Dialog(RegisterAActivity.this, R.style.MyDialog);
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.mydialog);
				TextView dialogTitle = (TextView) window.findViewById(R.id.dialogTitle);
				Button btnOk = (Button) window.findViewById(R.id.btnOk);
				Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
				dialogTitle.setText("手机号已注册,是否返回进行登录？");
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						// OK finishes this activity, which returns to whatever activity lies below
						// it in the back stack.
						finish();
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				break;
			}
			case SUCCESS:
				next_bt.setClickable(true);
				next_bt.setTextColor(Color.parseColor("#ffffff"));//下一步
				// Disabling the field matters because next() rereads it: the number that gets
				// checked must be the one the code was sent to.
				phonenum_text.setEnabled(false);
				Toast.makeText(getApplicationContext(),"验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
				break;
				
			case 2: //连续更换手机号不能超过5个
				Toast.makeText(getApplicationContext(),"连续更换手机号不能超过5个，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
				
			case 3: //手机号输入错误
				Toast.makeText(getApplicationContext(),"手机号输入错误", Toast.LENGTH_SHORT).show();
				break;
				
			case 4: //单日请求超过10次  
				Toast.makeText(getApplicationContext(),"亲，单日获取验证码不能超过10条哟", Toast.LENGTH_SHORT).show();
				break;
				
			case 7: //处理过多请求
				Toast.makeText(getApplicationContext(),"每个手机号连续获取验证码不能超过3条，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case 100: //服务器异常
				Toast.makeText(getApplicationContext(),"服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(),"验证码获取异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}	
	}
		
		//发送手机号
		private int sendPhoneNumData(String userPhone) {
			String url = "http://www.wordapp.example/api.php?op=ylsms_mobile";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mobile",userPhone);
			// Stays NOT_THINK if httpPost or JSON parsing throws, for example when the reply has
			// no "code" key.
			int result = NOT_THINK;
			HttpUtil http = new HttpUtil();
			try {
				String jsonStr = http.httpPost(url, params);
				if (jsonStr.equals("requestFailed")) {
					result = NET_ERROR;
				} else {
					JSONObject jsonObject = new JSONObject(jsonStr);
					result = jsonObject.getInt("code");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
				
		}
		
		
		/**
		 * 检测手机号
		 */
		public boolean checkPhone(String phone){
			
			// "13812345678" matches: it is 1, then 3, then nine digits. "12812345678" fails on its
			// second digit, and a ten-digit number fails the length.
			Pattern p=Pattern.compile("^1[35789][0-9]{9}$");
			 
			Matcher m=p.matcher(phone);
			
			return m.matches();
		}
		
		// 计时设定事件 获取验证码等待时间 60秒
		private void daojishi(){
				
				phonenum_text.setFocusable(false);//输入框不可编辑
				validate_code_bt.setClickable(false);//获取验证码按钮不可点击
				task = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (time <= 0) {
									phonenum_text.setFocusableInTouchMode(true);//设置可编辑
									phonenum_text.setFocusable(true);
									validate_code_bt.setClickable(true);
									validate_code_bt.setBackgroundResource(R.color.trans_color);
									validate_code_bt.setTextColor(Color.parseColor("#014F7C"));
									validate_code_bt.setText("获取验证码");
									task.cancel();
								}
								else {
									validate_code_bt.setText(time+"秒后重试");
									validate_code_bt.setBackgroundResource(R.color.gry);
									validate_code_bt.setTextColor(Color.parseColor("#ffffff"));
								}
								time--;
							}
						});
					}
				};
				// The reset must come before schedule, because a delay of 0 runs the first tick at
				// once.
				time = 60;
				timer.schedule(task, 0, 1000);
		}

		/**
		 * The code must be exactly six characters after trimming, so "12345" is rejected here
		 * without a request.
		 */
		public void next(View view){
			userPhone = phonenum_text.getText().toString().trim();
			verify =  validate_code_text.getText().toString().trim();
			if(TextUtils.isEmpty(verify)){
				Toast.makeText(RegisterAActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
				return;
			}
			if (verify.length() != 6) {
				Toast.makeText(RegisterAActivity.this, "验证码输入错误", Toast.LENGTH_LONG).show();
				return;
			}
			
			// 验证手机号和验证码并跳转
			NextAsyncTask  asyncTask = new NextAsyncTask();
			asyncTask.execute();
		}
		
		// 验证手机号和验证码并跳转
		private class NextAsyncTask extends AsyncTask<Object, Integer, Integer>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				titlebar_progress.setVisibility(View.VISIBLE);
				// Next is disabled during the request, so repeated taps cannot send duplicate
				// checks.
				next_bt.setClickable(false);
				validate_code_text.setFocusable(false);
			}

			@Override
			protected Integer doInBackground(Object... params) {
				return sendData(verify,userPhone);
			}

			@Override
			protected void onPostExecute(Integer result) {
				titlebar_progress.setVisibility(View.GONE);
				next_bt.setClickable(true);
				validate_code_text.setFocusableInTouchMode(true);//设置可编辑
				validate_code_text.setFocusable(true);
				
				switch (result) {
				case NET_ERROR:
					Toast.makeText(getApplicationContext(), "网络异常，请稍后再试",Toast.LENGTH_LONG).show();
					break;
				// 8 moves on; RegisterBActivity reads the "phoneNumber" extra in register().
				case 8:
					Intent intent = new Intent(RegisterAActivity.this, RegisterBActivity.class);
					intent.putExtra("phoneNumber", userPhone);
					startActivity(intent);
					break;
				case 9:
					Toast.makeText(getApplicationContext(), "验证码输入错误",Toast.LENGTH_SHORT).show();
					// 9 clears the wrong code so it can be retyped. Codes not listed here, other
					// than NOT_THINK and 100, close the progress bar and show nothing.
					validate_code_text.setText("");
					break;
				case NOT_THINK:
				case 100:
					Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
					break;
					
				default:
					break;
				}
				
			}			
		}
		
		private int sendData(String verify,String userPhone) {
			String url = "http://www.wordapp.example/api.php";
			// Unlike sendPhoneNumData, the parameters go to httpGet as one prebuilt query string
			// rather than as a map.
			String params  = "op=ylsms_midcheck&mobile_verify="+verify+"&mobile="+userPhone;
			int result = NOT_THINK;
			HttpUtil http = new HttpUtil();
			try {
				String jsonStr = http.httpGet(url, params);
				if (jsonStr.equals("requestFailed")) {
					result = NET_ERROR;
				} else {
					JSONObject jsonObject = new JSONObject(jsonStr);
					result = jsonObject.getInt("code");
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		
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

		/**
		 * 离开页面时停止倒计时
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Cancelling the timer stops further ticks from posting view updates to a destroyed
			// activity.
			timer.cancel();
		}
	
}
