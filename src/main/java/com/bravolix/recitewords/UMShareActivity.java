/*
 * Passes the share_content_text extra as plain text to the system chooser, then finishes at once
 * without showing a layout.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 分享：把传入的分享内容交给系统的分享选择器
 */
public class UMShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("share_content_text"));
		// The chooser makes the user pick a target every time.
		startActivity(Intent.createChooser(send, "分享到"));
		finish();
	}
}
