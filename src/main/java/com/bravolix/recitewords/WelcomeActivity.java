/*
 * Shows the guide page. Tapping its button records in the welcomePage preferences that the guide
 * was seen, opens the login choice screen and closes the guide.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.bravolix.recitewords.util.ExitAppUtils;

/**
 * 引导页，只在第一次启动时显示
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.welcome_layout);
		findViewById(R.id.welcome_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 以后启动不再显示引导页
				SharedPreferences.Editor editor = getSharedPreferences("welcomePage", MODE_PRIVATE).edit();
				// Setting fristload to false is what keeps the guide from showing on later
				// launches.
				editor.putBoolean("fristload", false);
				editor.commit();
				startActivity(new Intent(WelcomeActivity.this, MainLoginActivity.class));
				// Finishing takes the guide off the back stack, so Back from the login choice does
				// not reach it.
				finish();
			}
		});
	}
}
