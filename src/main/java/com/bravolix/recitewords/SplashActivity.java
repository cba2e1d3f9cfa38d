/*
 * Launch screen. It shows the app version and copies the bundled word database on first run. A
 * background thread then waits three seconds and sends a message that the main-thread handler uses
 * to choose the next screen. First launches, judged by the "fristload" flag, go to
 * WelcomeActivity. Later launches go to SubjectSelectActivity when "rememberPassword" is set, or
 * to MainLoginActivity otherwise. The back key is ignored while this screen is up.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 欢迎界面
 *
 */
public class SplashActivity extends Activity {

	private TextView versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);

		versionName = (TextView) findViewById(R.id.versionName);

		// If the package lookup throws, the version text keeps whatever the layout gives it.
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName.setText("V" + packInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

	
		// The copy runs on the UI thread, before the delay thread starts.
		copyDatabase();  //数据库拷贝

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000); // 延时3秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				SharedPreferences sp = getSharedPreferences("welcomePage",
						MODE_PRIVATE);
				// The default of true sends a missing key to the welcome page; this file only
				// reads the flag.
				Boolean fristload = sp.getBoolean("fristload", true);// 是否第一次加载

				Message msg = new Message();
				if (fristload == true) {
					msg.what = 100;
				} else {
					msg.what = 200;
				}
				handler.sendMessage(msg);

			}
		}.start();

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there even though the
	 * delay thread sends the message.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				gotoWelcomeActivity();
				break;
			case 200:
				gotoMainPage();
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * The copy runs only when the database file is missing. read() returns -1 at the end of the
	 * stream, which ends the loop.
	 */
	private void copyDatabase(){
		 String DB_NAME = getDatabasePath("yeluword.db").getPath();
			
			File dir = getDatabasePath("yeluword.db").getParentFile();
			// mkdir creates only the last directory level.
			if (!dir.exists())
				dir.mkdir();
			boolean isFileExist = (new File(DB_NAME)).exists(); 
			FileOutputStream fos = null;
			InputStream is = null;
		try {
			if (!isFileExist) {
			 fos = new FileOutputStream(DB_NAME);  
			 byte[] buffer = new byte[8192];  
             is = getResources().openRawResource(R.raw.yeluword);  
             int count = 0;  
             while((count = is.read(buffer)) > 0)
             {  
                 fos.write(buffer, 0, count);  
             }  
             fos.close();  
             is.close(); 
						
			}
		}catch (Exception e) {
			e.printStackTrace();
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (IOException ignored) {
			}
			// Deleting the partial file makes the exists check fail on the next launch, so the
			// copy is tried again.
			new File(DB_NAME).delete(); // 复制失败，删除不完整的数据库，下次启动重新复制
		}
		
	}
	
	/**
	 * 跳转到引导页
	 */
	private void gotoWelcomeActivity() {
		// Unlike gotoMainPage, this path does not finish the splash activity.
		Intent intent = new Intent(SplashActivity.this,WelcomeActivity.class);
		startActivity(intent);
		
	}

	/**
	 * 跳转到主界面
	 */
	private void gotoMainPage() {

		SharedPreferences sharedPreferences = getSharedPreferences("userInfo",MODE_PRIVATE);
		Boolean rb = sharedPreferences.getBoolean("rememberPassword", false);
		// A missing id comes through as 0.
		int userid = sharedPreferences.getInt("userId", 0); //用户唯一id值
		Intent intent;
		if (rb) {   //记住密码
             	intent = new Intent(this,SubjectSelectActivity.class);
				intent.putExtra("userid", userid); 
				startActivity(intent);
				
		} else {
			 intent = new Intent(this,MainLoginActivity.class);
			 startActivity(intent);
		}
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
		// Finishing after the transition removes the splash screen from the back stack.
		finish();
	}

	/**
	 * 设置启动页面不能按返回键关闭
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is consumed; repeats from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	
}
