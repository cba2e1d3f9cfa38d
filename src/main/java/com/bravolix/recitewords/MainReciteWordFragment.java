/*
 * Builds the daily recitation tab for the chapter ("piece") that is currently selected. On
 * creation it reads the user id and piece from preferences. It then uses UserInfoDAO to reset
 * today's count whenever the stored last-study date differs from today, and loads the user's
 * record to fill the counters and the progress ring. That record stays in userInfo for onClick,
 * which uses it to build the share text and to choose which recitation screen to open; both DAOs
 * are opened in onCreateView and closed in onDestroy.
 */
package com.bravolix.recitewords;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravolix.recitewords.entity.PieceName;
import com.bravolix.recitewords.util.RoundProgressBar;
import com.bravolix.recitewords.util.UserInfoDAO;
import com.bravolix.recitewords.util.WordListDAO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MainReciteWordFragment extends Fragment implements View.OnClickListener {

	RoundProgressBar roundProgressBar;									//主页进度条
	TextView yet_numOfDay,plan_num,plan_date,surplus_num,piece_name;	//分别为今日背词数量，计划单词数量，计划时间，剩余单词数量，章节名称
	Button reciteword_bt;												//开始背词按钮
	LinearLayout back_view,share_bt;									//返回和分享按钮
	private int userid,piece;
	private UserInfoDAO userInfoDAO;
	private WordListDAO wordListDAO;
	/**
	 * Replaced by the row from findUserInfo in onCreateView; onClick reads "select_sort" from it,
	 * so it needs that row to be loaded first.
	 */
	private HashMap<String, Object> userInfo = new HashMap<String, Object>();
	private Intent intent;
	private int yet_num_day,plan;										//今日已背词数量，计划单词数量
	private String currentTime,time;									//系统时间,上次背词时间

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.main_reciteword, container,false);
		
		roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		yet_numOfDay = (TextView) view.findViewById(R.id.yet_numOfDay);
		plan_num = (TextView) view.findViewById(R.id.plan_num);
		plan_date = (TextView) view.findViewById(R.id.plan_date);
		surplus_num = (TextView) view.findViewById(R.id.surplus_num);
		
		back_view = (LinearLayout) view.findViewById(R.id.back_view);
		piece_name = (TextView) view.findViewById(R.id.piece_name);
		share_bt = (LinearLayout) view.findViewById(R.id.share_bt);
		reciteword_bt = (Button) view.findViewById(R.id.reciteword_bt);
		
		back_view.setOnClickListener(this);
		share_bt.setOnClickListener(this);
		reciteword_bt.setOnClickListener(this);

		// The date check below compares plain strings, so the stored time must use this same
		// yyyy-MM-dd pattern to ever match.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    currentTime = formatter.format(new Date());//系统当前时间yyyy-MM-dd格式日期

		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		userid = sharedPreferences.getInt("userId", 0);//获取当前用户ID
		// Defaults to chapter 1 when no chapter has been chosen yet.
		piece = sharedPreferences.getInt("piece", 1);//获取当前选择章节号
		
		PieceName pieceName = new PieceName();
		piece_name.setText(pieceName.getPieceName(piece));//当前章节名称
		
		wordListDAO = new WordListDAO(getActivity());
		userInfoDAO = new UserInfoDAO(getActivity());
		int wordAllNum = wordListDAO.getCount(piece);
		if (userInfoDAO.findTime(userid, piece) != null) {
			time = userInfoDAO.findTime(userid, piece);//获取上次背词时间
		} else {
			// This fallback can never equal a formatted today, because the formatter pads the
			// month to two digits ("01", not "1"), so a chapter with no stored time always gets
			// the reset below.
			time = "1970-1-1";
		}
		// On the first open of a new day, today's count is set to 0 and the date to today; later
		// opens on the same day skip this, so the count keeps adding up.
		if (!currentTime.equals(time)) {
			userInfoDAO.updateYet_num_day(0,userid,piece);
			userInfoDAO.updateTime(currentTime, userid,piece);//判断并更新时间
		}
		
		// ====================更新View==========
		userInfo = userInfoDAO.findUserInfo(userid,piece);
		yet_num_day = (Integer) userInfo.get("yet_num_day");//获取今日学习数量
		plan = (Integer) userInfo.get("plan");//获取今日计划
		
		yet_numOfDay.setText(yet_num_day+"");
		plan_num.setText(plan+"");
		// Example: 500 words in the chapter and 120 learned overall leaves 380; with a plan of 20
		// words a day, integer division gives 380 / 20 = 19 days, and any remainder is dropped.
		int wordNum = wordAllNum-(Integer) userInfo.get("yet_num_all");//剩余所有单词数
		plan_date.setText((wordNum / plan)+"");//剩余天数
		surplus_num.setText(wordNum+"");//剩余单词数

		// The ring's maximum is the daily plan and its progress is today's count, e.g. 5 out of
		// 20.
		roundProgressBar.setMax(plan);
		roundProgressBar.setProgress(yet_num_day);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_view:
			getActivity().finish();
			break;
		case R.id.share_bt:
			String share_content_text = "我正在使用一款叫做考研词汇速记的手机App，今日目标背诵单词"+plan+"个，相信自己，我能！";
			// Once 10 or more words have been recited today, the boastful text replaces the
			// default plan-based text.
			if (yet_num_day >= 10) {//今日背诵单词达到10个时，进行相应修改
				share_content_text = "今儿个真高兴，今天我已背诵单词"+yet_num_day+"个，给自己嘉奖！争取早日拿下考研词汇速记所有单词！";
			}
			intent = new Intent(getActivity(), UMShareActivity.class);
			intent.putExtra("share_content_text", share_content_text);
			startActivity(intent);
			break;
		case R.id.reciteword_bt:
			// A select_sort of 1 opens WordSortListActivity; any other value opens
			// ReciteWordActivity with flag 1.
			if ((Integer) userInfo.get("select_sort") == 1) {//以打乱复习方式背词
				intent = new Intent(getActivity(),WordSortListActivity.class);
			}else {
				intent = new Intent(getActivity(),ReciteWordActivity.class);
				intent.putExtra("flag", 1);//背词页面以测试方式进行背词
			}
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onDestroy() {
		// Releases the database connections that both DAOs opened in onCreateView.
		super.onDestroy();
		wordListDAO.closeDB();
		userInfoDAO.closeDB();
	}
	
}
