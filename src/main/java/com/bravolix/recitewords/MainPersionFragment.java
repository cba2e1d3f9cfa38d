/*
 * Builds the personal tab: it inflates the layout, picks one of two avatars by whether a user id
 * is stored, shows the stored user name and the installed version name, and sends taps on six
 * views through one click handler to other screens. While the view is created it also starts an
 * Umeng update check. The check's listener stores the returned status code in updateStatus, and
 * the check-update tap later reads that field, so the tap's reply depends on whether the callback
 * has already arrived.
 */
package com.bravolix.recitewords;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.bravolix.recitewords.util.CircleImageView;

public class MainPersionFragment extends Fragment implements View.OnClickListener{
	
	private CircleImageView head_img;
	private TextView user_name;
	private View xuexijihua,jianchagengxin,banbenjieshao,guanyuwomen,haoyoutuijian;
	private Intent intent;
	private TextView version_name;
	/**
	 * Starts at 3, which falls into the default branch in onClick, so a tap before the update
	 * callback arrives shows the network-error toast; the callback later replaces it with the
	 * library's status code.
	 */
	private int updateStatus = 3;
	/**
	 * Read from the "userInfo" preferences; 0 is the default when no "userId" key exists, and it
	 * selects the first avatar image.
	 */
	private int userid;
	private String username;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.main_persion, container,false);
		
		head_img = (CircleImageView) view.findViewById(R.id.head_img);
		user_name = (TextView) view.findViewById(R.id.user_name);
		xuexijihua = view.findViewById(R.id.xuexijihua);
		jianchagengxin = view.findViewById(R.id.jianchagengxin);
		version_name = (TextView) view.findViewById(R.id.version_name);
		banbenjieshao = view.findViewById(R.id.banbenjieshao);
		guanyuwomen = view.findViewById(R.id.guanyuwomen);
		haoyoutuijian = view.findViewById(R.id.haoyoutuijian);
		
		head_img.setOnClickListener(this);
		xuexijihua.setOnClickListener(this);
		jianchagengxin.setOnClickListener(this);
		banbenjieshao.setOnClickListener(this);
		guanyuwomen.setOnClickListener(this);
		haoyoutuijian.setOnClickListener(this);
		
		// MainReciteWordFragment reads the same preferences file and the same "userId" key, so
		// both tabs see the same user.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		userid = sharedPreferences.getInt("userId", 0);
		username = sharedPreferences.getString("userName", "");
		if (userid == 0) {
			head_img.setImageResource(R.drawable.user_head_img_a);
		}else{
			head_img.setImageResource(R.drawable.user_head_img_b);
		}
		user_name.setText(username);
		
		// getPackageInfo can throw NameNotFoundException; any exception is only printed, and
		// version_name keeps whatever text the layout gave it.
		try {
			PackageManager packageManager = getActivity().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version_name.setText("V" + packInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		//自动更新
		UmengUpdateAgent.update(getActivity());
		// The callback only records statusCode for the check-update branch in onClick; nothing is
		// shown to the user here.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int statusCode, UpdateResponse updateInfo) {
				updateStatus = statusCode;
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		// One handler serves every registered view by switching on its id; the intent field is
		// overwritten on each tap that opens a screen.
		switch (v.getId()) {
		case R.id.head_img:
			intent = new Intent(getActivity(),UserManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.xuexijihua:
			intent = new Intent(getActivity(),StudyPlanActivity.class);
			// The receiving activity must read the flag with this exact key spelling, "fristPlan".
			intent.putExtra("fristPlan", false);
			startActivity(intent);
			break;
		case R.id.jianchagengxin:
			Toast.makeText(getActivity(), "正在检查更新...", Toast.LENGTH_LONG).show();
			// The "checking" toast always shows first, then the last stored status decides the
			// outcome: 0 and 2 both call forceUpdate, 1 reports that this is already the latest
			// version, and any other value, including the initial 3, reports a network error.
			switch (updateStatus) {
			case 0: // has update
				UmengUpdateAgent.forceUpdate(getActivity());
				break;
			case 1: // has no update
				Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_LONG).show();
				break;
			case 2: // none wifi
				UmengUpdateAgent.forceUpdate(getActivity());
				break;
			default:
				Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
				break;
			}
			break;
		case R.id.banbenjieshao:
			intent = new Intent(getActivity(), VersionIntroduceActivity.class);
			startActivity(intent);
			break;
		case R.id.guanyuwomen:
			intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.haoyoutuijian:
			String share_content_text = "亲爱的同学们，我最近一直在用一款叫做考研词汇速记的手机APP，特别好用，背单词特别棒，给大家推荐一下。";
			intent = new Intent(getActivity(), UMShareActivity.class);
			// Uses the same "share_content_text" key as the share button in
			// MainReciteWordFragment, so UMShareActivity reads both.
			intent.putExtra("share_content_text", share_content_text);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

}
