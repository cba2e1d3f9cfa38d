/*
 * Shows the app's version name, prefixed with "V", under a titled bar, and renders the text of the
 * VersionIntroduce.txt asset as HTML below it.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bravolix.recitewords.util.ExitAppUtils;
import com.bravolix.recitewords.util.File_R_W;

public class VersionIntroduceActivity extends Activity {

	private TextView titlebar_title;
	private TextView versionName;
	private TextView introduce_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.versionintroduce_layout);

		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("版本介绍");
		versionName = (TextView) findViewById(R.id.versionName);
		introduce_text = (TextView) findViewById(R.id.introduce_text);
		PackageManager packageManager;
		// If the package info lookup throws, the stack trace is printed and the version view keeps
		// its layout text.
		try {
			packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName.setText("V" + packInfo.versionName); // 版本名字
		} catch (Exception e) {
			e.printStackTrace();
		}

		String content = File_R_W.readFromAssets(this, "VersionIntroduce.txt");
		// Html.fromHtml interprets tags in the asset text, so any formatting there must be written
		// as HTML markup.
		introduce_text.setText(Html.fromHtml(content));

	}

	public void backTo(View view) {
		finish();
	}
}
