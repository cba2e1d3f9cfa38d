/*
 * Shows one word's details passed in as Intent extras, plays its pronunciation from an mp3 in the
 * assets, and lets the user add the word to their new-word book. onCreate reads the user id from
 * preferences and copies the extras into map through packageData. It then fills the views and
 * hides the example and soundmark parts when their text is empty. addWord passes the same map to
 * NewWordDAO.insert as the record. onDestroy releases the player and closes the DAO.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravolix.recitewords.entity.PieceName;
import com.bravolix.recitewords.util.ExitAppUtils;
import com.bravolix.recitewords.util.NewWordDAO;

import java.util.HashMap;

public class WordInfoActivity extends Activity {

	private TextView titlebar_title;
	private TextView word_text, soundmark_text, explain_text, example_text, translate_text;
	private LinearLayout sound_view, example_view;
	private String pieceNameText = null;
	private MediaPlayer mediaPlayer;
	private AssetManager am;// 获得assets资源管理器
	private int userid;
	private Intent intent;
	/**
	 * Holds userid, piece and the word fields. Only packageData fills it, and packageData must run
	 * after intent is set.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private NewWordDAO newWordDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.wordinfo_layout);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		newWordDAO = new NewWordDAO(this);
		// 读取SharedPreferences信息
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		userid = sharedPreferences.getInt("userId", 0);
		// 创建一个AssetManager
		am = getAssets();
		init();
		intent = getIntent();
		packageData();
		PieceName pieceName = new PieceName();
		// The piece number defaults to 1 when the extra is missing; it is turned into the title
		// text.
		pieceNameText = pieceName.getPieceName((Integer) map.get("piece"));
		titlebar_title.setText(pieceNameText);
		word_text.setText(map.get("word").toString());
		soundmark_text.setText(map.get("soundmark").toString());
		explain_text.setText(map.get("explain").toString());
		example_text.setText(map.get("example").toString());
		translate_text.setText(map.get("translate").toString());

		sound_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any earlier player is stopped and released first, so repeated taps never leave
				// two players running.
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				try {
					mediaPlayer = new MediaPlayer();
					// The file name is the trimmed word: for example, the word "apple " opens
					// sound/apple.mp3. A missing file throws, and the exception is only logged, so
					// no sound plays.
					AssetFileDescriptor afd = am.openFd("sound/"
							+ map.get("word").toString().trim() + ".mp3");
					mediaPlayer.reset();
					mediaPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// An empty example hides the whole example section, while an empty soundmark hides only
		// its text view.
		if (map.get("example").equals("")) {
			example_view.setVisibility(View.GONE);
		} else {
			example_view.setVisibility(View.VISIBLE);
		}

		if (map.get("soundmark").equals("")) {
			soundmark_text.setVisibility(View.GONE);
		} else {
			soundmark_text.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		word_text = (TextView) findViewById(R.id.word_text);
		soundmark_text = (TextView) findViewById(R.id.soundmark_text);
		explain_text = (TextView) findViewById(R.id.explain_text);
		example_text = (TextView) findViewById(R.id.example_text);
		translate_text = (TextView) findViewById(R.id.translate_text);
		sound_view = (LinearLayout) findViewById(R.id.sound_view);
		example_view = (LinearLayout) findViewById(R.id.example_view);
	}

	private void packageData() {
		map.clear();
		map.put("userid", userid);
		map.put("piece", intent.getIntExtra("piece", 1));
		map.put("word", intent.getStringExtra("word"));
		map.put("soundmark", intent.getStringExtra("soundmark"));
		map.put("explain", intent.getStringExtra("explain"));
		map.put("example", intent.getStringExtra("example"));
		map.put("translate", intent.getStringExtra("translate"));
	}

	public void addWord(View v) {
		Boolean wordExist = newWordDAO.wordExist(userid, map.get("word").toString());
		// The insert runs only when wordExist reports the word absent for this user; otherwise a
		// toast says it is already in the book.
		if (!wordExist) {
			newWordDAO.insert(map);
			Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "生词本已存在", Toast.LENGTH_SHORT).show();
		}
	}

	public void backTo(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		newWordDAO.closeDB();
	}
}
