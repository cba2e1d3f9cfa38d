/*
 * Hosts four bottom tabs whose fragments share the R.id.content container. Clicks and onResume
 * both go through setTabSelection, which resets every tab's icon and text color, hides the
 * existing fragments in one transaction, then highlights the chosen tab and adds or shows its
 * fragment. The chosen index is stored as PageSkipApplication's flag, so returning to this screen
 * reopens the last tab, and a flag of -1 leaves the tabs untouched. onCreate also asks
 * UmengUpdateAgent to check for an update.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.bravolix.recitewords.entity.PageSkipApplication;
import com.bravolix.recitewords.util.ExitAppUtils;

/**
 * 主窗体
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private View recitewordLayout,searchwordLayout,wordbookLayout,personLayout;
	private ImageView reciteword_image,searchword_image,wordbook_image,person_image;
	private TextView reciteword_text,searchword_text,wordbook_text,person_text;
	/**
	 * Obtained in initViews; every tab switch builds its transaction from it.
	 */
	private FragmentManager fragmentManager;
	private MainReciteWordFragment mainReciteWordFragment;
	private MainSearchWordFragment mainSearchWordFragment;
	private MainWordBookFragment mainWordBookFragment;
	private MainPersionFragment mainPersionFragment;
	/**
	 * Assigned in onResume, which runs before any tab click, so setTabSelection can always store
	 * the index in it.
	 */
	private PageSkipApplication pageSkip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		initViews();
		//检查更新
		UmengUpdateAgent.update(this);
	}
	
	/** 
     * 获取上一个页面传递过来的flag
     */  
	@Override
	protected void onResume() {
		super.onResume();
		pageSkip = (PageSkipApplication)getApplication();
		// A stored flag of -1 means no tab is recorded, so nothing is selected or added here.
		if(pageSkip.getFlag()!=-1){
			setTabSelection(pageSkip.getFlag());
		}
	}

	/**
	 * 初始化控件，绑定数据
	 */
	private void initViews() {
		//背单词布局
		recitewordLayout = findViewById(R.id.reciteword_layout);
		//查单词布局
		searchwordLayout = findViewById(R.id.searchword_layout);
		//生词本布局
		wordbookLayout = findViewById(R.id.wordbook_layout);
		//我的布局
		personLayout = findViewById(R.id.person_layout);
		
		reciteword_image = (ImageView) findViewById(R.id.reciteword_image);
		searchword_image = (ImageView) findViewById(R.id.searchword_image);
		wordbook_image = (ImageView) findViewById(R.id.wordbook_image);
		person_image = (ImageView) findViewById(R.id.person_image);
		
		reciteword_text = (TextView) findViewById(R.id.reciteword_text);
		searchword_text = (TextView) findViewById(R.id.searchword_text);
		wordbook_text = (TextView) findViewById(R.id.wordbook_text);
		person_text = (TextView) findViewById(R.id.person_text);
		
		recitewordLayout.setOnClickListener(this);
		wordbookLayout.setOnClickListener(this);
		searchwordLayout.setOnClickListener(this);
		personLayout.setOnClickListener(this);
		//获取Fragment管理器
		fragmentManager = getFragmentManager();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reciteword_layout:
			setTabSelection(0);
			break;
		case R.id.searchword_layout:
			setTabSelection(1);
			break;
		case R.id.wordbook_layout:
			setTabSelection(2);
			break;
		case R.id.person_layout:
			setTabSelection(3);
			break;
		default:
			break;
		}
	}
	/**
	 * Expects 0 to 3; any other index still resets the icons, hides every fragment and stores the
	 * index, but highlights no tab and shows no fragment.
	 */
	private void setTabSelection(int index){
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every existing fragment first leaves only the one added or shown below visible.
		hideFragments(transaction);
		switch(index) {
		case 0:
			reciteword_image.setBackgroundResource(R.drawable.main_bottom_reciteword_b);
			reciteword_text.setTextColor(getResources().getColor(R.color.main_bottom_text_color2));
			if (mainReciteWordFragment != null) {
				// Tab 0 drops its old fragment and adds a new one, so its content is rebuilt on
				// every selection.
				transaction.remove(mainReciteWordFragment);
			}
			mainReciteWordFragment = new MainReciteWordFragment();
			transaction.add(R.id.content, mainReciteWordFragment);
			break;
		case 1:
			searchword_image.setBackgroundResource(R.drawable.main_bottom_search_b);
			searchword_text.setTextColor(getResources().getColor(R.color.main_bottom_text_color2));
			// Tab 1 creates its fragment once and on later selections only shows the hidden
			// instance, keeping its state.
			if (mainSearchWordFragment == null) {
				mainSearchWordFragment = new MainSearchWordFragment();
				transaction.add(R.id.content, mainSearchWordFragment);
			} else {
				transaction.show(mainSearchWordFragment);
			}
			break;
		case 2:
			wordbook_image.setBackgroundResource(R.drawable.main_bottom_wordbook_b);
			wordbook_text.setTextColor(getResources().getColor(R.color.main_bottom_text_color2));
			// Tab 2 is rebuilt on each selection, the same way as tab 0.
			if (mainWordBookFragment != null) {
				transaction.remove(mainWordBookFragment);
			}
			mainWordBookFragment = new MainWordBookFragment();
			transaction.add(R.id.content, mainWordBookFragment);
			break;
		case 3:
			person_image.setBackgroundResource(R.drawable.main_bottom_persion_b);
			person_text.setTextColor(getResources().getColor(R.color.main_bottom_text_color2));
			// Tab 3 is created once and then reused, the same way as tab 1.
			if (mainPersionFragment == null) {
				mainPersionFragment = new MainPersionFragment();
				transaction.add(R.id.content, mainPersionFragment);
			} else {
				transaction.show(mainPersionFragment);
			}
			break;
		}
		transaction.commit();
		// Recording the index lets onResume restore this tab when the screen comes back.
		pageSkip.setFlag(index);
	}
	
	/**
	 * Puts all four tabs back to their unselected icon and text color before one is highlighted.
	 */
	private void clearSelection(){
		reciteword_image.setBackgroundResource(R.drawable.main_bottom_reciteword_a);
		searchword_image.setBackgroundResource(R.drawable.main_bottom_search_a);
		wordbook_image.setBackgroundResource(R.drawable.main_bottom_wordbook_a);
		person_image.setBackgroundResource(R.drawable.main_bottom_persion_a);
		reciteword_text.setTextColor(getResources().getColor(R.color.main_bottom_text_color1));
		searchword_text.setTextColor(getResources().getColor(R.color.main_bottom_text_color1));
		wordbook_text.setTextColor(getResources().getColor(R.color.main_bottom_text_color1));
		person_text.setTextColor(getResources().getColor(R.color.main_bottom_text_color1));
	}
	
	/**
	 * Fragments are created lazily, so any still null are skipped.
	 */
	private void hideFragments(FragmentTransaction transaction){
		if (mainReciteWordFragment != null) {
			transaction.hide(mainReciteWordFragment);
		}
		if (mainSearchWordFragment != null) {
			transaction.hide(mainSearchWordFragment);
		}
		if (mainWordBookFragment != null) {
			transaction.hide(mainWordBookFragment);
		}
		if (mainPersionFragment != null) {
			transaction.hide(mainPersionFragment);
		}
	}
}
