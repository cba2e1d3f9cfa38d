/*
 * Collects a user's profile details from four input fields, checks them and posts them with the
 * stored user id to the server on a background task. submit validates the text, then starts
 * SendDataAsyncTask. That task locks the form in onPreExecute, calls sendData off the main thread,
 * then in onPostExecute unlocks the form and acts on the returned code. A code of 1 opens
 * SubjectSelectActivity, and any other code shows an error toast. Touches that reach the activity
 * hide the soft keyboard, and onResume and onPause report the page to Umeng analytics.
 */
package com.bravolix.recitewords;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersionInfoActivity extends Activity {
	
	private EditText xingming,yuanxiao,zhuanye,biyeshijian;		//用户实名认证	
	private ProgressBar titlebar_progress;
	private Button m_submit;
	
	/**
	 * Trimmed copies of the field texts, set in submit and read by the background task, so they
	 * must be filled before execute is called.
	 */
	private String realname,school,profession,graduateTime;
	private int userid;
 
	/**
	 * Last outcome of sendData: the server code, -100 when the HTTP helper reports failure, or
	 * -200 on any exception.
	 */
	private int result;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);		//添加Activity到Activity管理器
	 
		setContentView(R.layout.persioninfo_layout);
		
		titlebar_progress = (ProgressBar) findViewById(R.id.titlebar_progress);
		xingming = (EditText) findViewById(R.id.xingming);
		yuanxiao = (EditText) findViewById(R.id.yuanxiao);
		zhuanye = (EditText) findViewById(R.id.zhuanye);
		biyeshijian = (EditText) findViewById(R.id.biyeshijian);
		m_submit = (Button) findViewById(R.id.submit);
		
		SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	    // Falls back to 0 when no user id is stored; that value is still sent.
	    userid = userInfo.getInt("userId", 0);
	}
	
	public void biyeshijian(View view){
		// Single-choice picker with nothing preselected (-1); choosing a year writes it into
		// biyeshijian and closes the dialog, while cancelling leaves the field as it was.
		final String[] itemStrings = {"2015","2016","2017"};
		AlertDialog.Builder builder = new AlertDialog.Builder(PersionInfoActivity.this);
		builder.setTitle("毕业时间")
				.setSingleChoiceItems(itemStrings, -1,  new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						biyeshijian.setText(itemStrings[which]);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
	
	public void submit(View view){
		realname = xingming.getText().toString().trim();
		school = yuanxiao.getText().toString().trim();
		profession = zhuanye.getText().toString().trim();
		graduateTime = biyeshijian.getText().toString().trim();
		// All four trimmed values must be non-empty; otherwise nothing is sent.
		if(TextUtils.isEmpty(realname)||TextUtils.isEmpty(school)||TextUtils.isEmpty(profession)||TextUtils.isEmpty(graduateTime)){
			Toast.makeText(getApplicationContext(), "信息不完整，请继续编辑", Toast.LENGTH_LONG).show();
		} 
		else {
			// Length caps are checked in order and only the first failure is reported: a
			// 25-character realname shows the name toast even if school is also too long.
			if(realname.length()>20 ){
				Toast.makeText(getApplicationContext(), "姓名信息长度过长，请加以修正",Toast.LENGTH_LONG).show();
			}
			else if(school.length()>50){
				Toast.makeText(getApplicationContext(), "院校信息长度过长，请加以修正",Toast.LENGTH_LONG).show();
			}
			else if(profession.length()>50){
				Toast.makeText(getApplicationContext(), "专业信息长度过长，请加以修正",Toast.LENGTH_LONG).show();
			}
			else if(graduateTime.length()>20){
				Toast.makeText(getApplicationContext(), "毕业时间信息过长，请加以修正",Toast.LENGTH_LONG).show();
			}
			else{
				// Each submit creates a new task, since an AsyncTask instance can be executed only
				// once.
				SendDataAsyncTask asyncTask=new SendDataAsyncTask();  
			    asyncTask.execute();//执行异步任务  
			}
		}
	}
	
	@SuppressLint("StaticFieldLeak")
	private class SendDataAsyncTask extends AsyncTask<Object, Integer, Integer> {
		@Override  
		protected void onPreExecute() {  
		    super.onPreExecute();
		    titlebar_progress.setVisibility(View.VISIBLE);  
		    xingming.setCursorVisible(false);//用户心急点击编辑框，事后光标会显示，当数据回传完成才可用
		    yuanxiao.setCursorVisible(false);
		    zhuanye.setCursorVisible(false);
		    biyeshijian.setCursorVisible(false);
		    m_submit.setClickable(false);//在发起请求过程中需要用户等待结果，这时用户按钮不可用
		}  
		@Override  
		protected Integer doInBackground(Object... params) {  
			return sendData(userid,realname,school,profession,graduateTime);
		}  
		@Override       
	    protected void onPostExecute(Integer result) {
	        titlebar_progress.setVisibility(View.GONE);  
	        
	        xingming.setCursorVisible(true);
	        yuanxiao.setCursorVisible(true);
	    	zhuanye.setCursorVisible(true);
		    biyeshijian.setCursorVisible(true);
		    m_submit.setClickable(true);
	        
		    // A -200 from an exception falls through to the default server-error toast, like any
		    // server code other than 1.
		    switch (result) {
			case -100:
				Toast.makeText(getApplicationContext(), "网络链接异常，提交失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				//填写用户信息成功，跳转科目选择页
				Intent intent = new Intent(PersionInfoActivity.this, SubjectSelectActivity.class);
				startActivity(intent);
				break;		
			default:
				Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试", Toast.LENGTH_LONG).show();
				break;
			}
	    }   
	}
	//提交个人信息
	private int sendData(int userId,String xingming,String yuanxiao,String zhuanye,String biyeshijian){
		// The String parameters shadow the EditText fields of the same names, so inside this
		// method xingming and the rest are the submitted texts.
		String url = "https://www.wordapp.example/api.php?op=userinfo";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userid", userId);
		params.put("realname", xingming);
		params.put("school", yuanxiao);
		params.put("profession",zhuanye);
		params.put("graduateTime",biyeshijian);
		HttpUtil http = new HttpUtil();
		try {
			String jsonStr = http.httpPost(url, params);
			// HttpUtil signals a failed request with this marker string instead of throwing. Any
			// other body must be JSON carrying an integer code; otherwise parsing throws and the
			// catch yields -200.
			if(jsonStr.equals("requestFailed")){
				result = -100;
			}
			else{
				JSONObject jsonObject = new JSONObject(jsonStr);
				//读取服务器返回码
				result = jsonObject.getInt("code"); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -200;
		}
		return result;
	}   
	
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Receives only touches that no child view consumed, so tapping empty space hides the
		// keyboard.
		onHideSoftInput(event);
		return super.onTouchEvent(event);
    } 
	
	//手指按下时隐藏软键盘
	@SuppressLint("InlinedApi") 
	public void onHideSoftInput(MotionEvent event) {
	    // Acts only on the first touch of a gesture, and only when a focused view with a window
	    // token exists to close the keyboard from.
	    if(event.getAction() == MotionEvent.ACTION_DOWN) {// 获取到了客户端手指按下动作
	        if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
	            InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    }
	}

	public void backTo(View view) {
		finish();
	}
	
	 /**
	  * The same page name is passed to onPageStart and onPageEnd so the analytics library pairs
	  * the two calls.
	  */
	 private final String mPageName = "PersionInfoActivity";
	@Override 
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);//统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override 
    public void onPause() {
        super.onPause();        
        MobclickAgent.onPageEnd(mPageName);  //同样需要保持和页面的onResume()保持一致 
        MobclickAgent.onPause(this);  //用户采集用户访问的时长
        
    }

}
