/*
 * Shows the about screen: it registers with ExitAppUtils, sets the title text and fills the
 * version label with "V" plus the installed package's versionName, so 1.2 becomes "V1.2". backTo,
 * bound from the layout, closes the screen.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravolix.recitewords.util.ExitAppUtils;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity{
	private TextView titlebar_title;
	private TextView versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.aboutus_layout);
		
		titlebar_title = (TextView)findViewById(R.id.titlebar_title);
		titlebar_title.setText("关于我们");
		
		versionName = (TextView)findViewById(R.id.versionName);
		// If the package lookup throws, the stack trace is printed and the version label keeps its
		// layout text.
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			versionName.setText("V"+packInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void backTo(View view){
		finish();
	}
}
