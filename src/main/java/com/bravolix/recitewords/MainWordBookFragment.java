/*
 * Shows a user's word book as a list that switches between three word sets: mastered, new and
 * difficult. Each set is loaded from its own DAO using the user id stored in the userInfo
 * preferences. The tab buttons call setTabSelection, which refills the shared list field and
 * records the active set in usersort. The adapter, the tap and long-press handlers and the delete
 * menu all read that field and that list. Only the difficult set allows deleting an entry, through
 * a long-press context menu.
 */
package com.bravolix.recitewords;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravolix.recitewords.entity.PageSkipApplication;
import com.bravolix.recitewords.util.DifficultWordDAO;
import com.bravolix.recitewords.util.MasterWordDAO;
import com.bravolix.recitewords.util.NewWordDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainWordBookFragment extends Fragment implements View.OnClickListener{
	private View master_bt,newword_bt,difficult_bt;
	private ListView listview;
	private MasterWordDAO masterWordDAO;
	private NewWordDAO newWordDAO;
	private DifficultWordDAO difficultWordDAO;
	/**
	 * Rows for the active tab; setTabSelection replaces it wholesale, and the adapter reads this
	 * field on every call, so the replacement is what the ListView shows after
	 * notifyDataSetChanged.
	 */
	private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
	private MyListAdapter listadapter;
	/**
	 * Which set is showing (1 mastered, 2 new, 3 difficult); decides what a tap and a long press
	 * do.
	 */
	private int userid;
	private int usersort;
	private Intent intent;
	/**
	 * Word and row index captured on long press, used later by onContextItemSelected to delete the
	 * same entry from the database and from list.
	 */
	private String m_Word;
	private int m_Position;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
  		// Defaults to 0 when no user id has been saved, and that 0 is then passed to every DAO
  		// query.
  		userid = preferences.getInt("userId", 0);
		View view = inflater.inflate(R.layout.main_wordbook, container, false);
		master_bt = view.findViewById(R.id.btn1);
		newword_bt = view.findViewById(R.id.btn2);
		difficult_bt = view.findViewById(R.id.btn3);
		master_bt.setOnClickListener(this);
		newword_bt.setOnClickListener(this);
		difficult_bt.setOnClickListener(this);
		
		listview = (ListView) view.findViewById(R.id.listview);
		listadapter = new MyListAdapter();
		listview.setAdapter(listadapter);
		//短击监听器
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PageSkipApplication pageSkip = (PageSkipApplication) getActivity().getApplication();
				// In the new-word set only the row index is handed over, with flag 2 set both on
				// the application object and in the intent. Other sets pass the whole word record
				// to WordInfoActivity with flag -1.
				if(usersort==2){
					pageSkip.setFlag(2);
					intent = new Intent(getActivity(),ReciteWordActivity.class);
					intent.putExtra("flag", 2);
					intent.putExtra("position", position);
					startActivity(intent);
				}
				else {
					pageSkip.setFlag(-1);
					@SuppressWarnings("unchecked")
					HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
					intent = new Intent(getActivity(),WordInfoActivity.class);
					intent.putExtra("piece", (Integer)map.get("piece"));
					intent.putExtra("word", map.get("word").toString());
					intent.putExtra("soundmark",map.get("soundmark").toString());
					intent.putExtra("explain",map.get("explain").toString());
					intent.putExtra("example",map.get("example").toString());
					intent.putExtra("translate",map.get("translate").toString());
					startActivity(intent);
				}
			}
		});
		//注册上下文菜单
		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 0, 0,"删除此项");
				
			}
		});
		//长按监听器
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view,int pos, long id) {
				// Returning true consumes the long press, so the context menu appears only through
				// this explicit showContextMenu call, which limits deletion to the difficult set.
				if(usersort==3){
					m_Word = list.get(pos).get("word").toString();
					m_Position = pos;
					listview.showContextMenu();
				}
				else{
					Toast.makeText(getActivity(), "只有难记词才具有编辑删除的功能哦", Toast.LENGTH_LONG).show();
				}
				return true;
			}
			
		});
		// The DAOs must exist before setTabSelection runs below, since it queries them; they stay
		// open until onDestroy.
		masterWordDAO = new MasterWordDAO(getActivity());
		newWordDAO = new NewWordDAO(getActivity());
		difficultWordDAO = new DifficultWordDAO(getActivity());
		setTabSelection(2);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn1:
			setTabSelection(1);
			break;
		case R.id.btn2:
			setTabSelection(2);
			break;
		case R.id.btn3:
			setTabSelection(3);
			break;
		}
	}
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。1表示已掌握词，2表示生词，3表示难记词。
	 */
	
	@SuppressWarnings("unchecked")
	private void setTabSelection(int index) {
		// Resets all three buttons before highlighting the chosen one, and empties the old rows so
		// nothing stale remains if the new set is empty.
		clearSelection();
		list.clear();
		switch (index) {
		case 1:			
			master_bt.setBackgroundResource(R.color.yellow);
			usersort = 1;
			int n = masterWordDAO.getCount(userid);
			// Caps the mastered set at 100 before reading it: with 130 stored, m is 30 and
			// deleteSome is asked to drop 30 of the user's rows, leaving 100 for findAll.
			if(n>100){
				int m = n - 100;
				masterWordDAO.deleteSome(m, userid);
			}
			list = masterWordDAO.findAll(userid);
			break;
		case 2:		
			newword_bt.setBackgroundResource(R.color.yellow);
			usersort = 2;
			list = newWordDAO.findAll(userid);
			break;
		case 3:		
			difficult_bt.setBackgroundResource(R.color.yellow);
			usersort = 3;
			list = difficultWordDAO.findAll(userid);
			break;
		}
		// An empty result still refreshes the adapter below, leaving a blank list with a short
		// toast.
		if(list.size()==0){
			Toast.makeText(getActivity(), "当前没有单词存入", Toast.LENGTH_SHORT).show();
		}
		listadapter.notifyDataSetChanged();
	}
	
	private void clearSelection() {
		master_bt.setBackgroundResource(R.color.commen_yellow);
		newword_bt.setBackgroundResource(R.color.commen_yellow);
		difficult_bt.setBackgroundResource(R.color.commen_yellow);
	}
		
	private class MyListAdapter extends BaseAdapter{
		private  MyHolder holder;
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated and its three TextViews are cached in a
			// MyHolder tag only when none is passed in; otherwise the cached holder is reused.
			if(convertView==null){
				holder = new MyHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.wordbook_item, null);
				holder.wordbook_item_word = (TextView) convertView.findViewById(R.id.word_text);
				holder.wordbook_item_soundmark = (TextView) convertView.findViewById(R.id.soundmark_text);
				holder.wordbook_item_explain = (TextView) convertView.findViewById(R.id.explain_text);
				convertView.setTag(holder);
			}else{
				holder = (MyHolder) convertView.getTag();
			}
			holder.wordbook_item_word.setText((CharSequence) list.get(position).get("word"));
			holder.wordbook_item_soundmark.setText((CharSequence) list.get(position).get("soundmark"));
			holder.wordbook_item_explain.setText((CharSequence) list.get(position).get("explain"));
			// Rows with an empty soundmark collapse that line; the VISIBLE branch is needed
			// because a recycled view may still be hidden from an earlier row.
			if(list.get(position).get("soundmark").equals("")){
				holder.wordbook_item_soundmark.setVisibility(View.GONE);
			}
			else holder.wordbook_item_soundmark.setVisibility(View.VISIBLE);
			return convertView;
		}
		
		private class MyHolder{
			TextView wordbook_item_word;
			TextView wordbook_item_soundmark;
			TextView wordbook_item_explain;
		}
	}	
	/**
	 * 上下文菜单的选中处理
	 */
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case 0:		//删除记录
			// Item id 0 is the only entry added in onCreateContextMenu; removing the row at the
			// saved m_Position keeps the view in step with the database without reloading the set.
			difficultWordDAO.delete(userid,m_Word);
			list.remove(m_Position);
			listadapter.notifyDataSetChanged();
			break;
		}
		return super.onContextItemSelected(item);
	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the three DAOs opened in onCreateView.
		masterWordDAO.closeDB();
		newWordDAO.closeDB();
		difficultWordDAO.closeDB();
	}
}
