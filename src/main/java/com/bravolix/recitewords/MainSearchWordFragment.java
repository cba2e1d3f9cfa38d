/*
 * Provides a live word search: every edit of the input reruns WordListDAO.dimFindWord with the
 * trimmed text and swaps in a new adapter built from the results. Tapping a result opens
 * WordInfoActivity with that word's fields taken from its row map. The DAO is created in
 * onCreateView and closed in onDestroy, and once the view is built the input takes focus and the
 * soft keyboard is requested 300 ms later.
 */
package com.bravolix.recitewords;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bravolix.recitewords.util.WordListDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainSearchWordFragment extends Fragment {

	private WordListDAO dao;
	private SimpleAdapter adapter;
	/**
	 * Each search swaps in the list returned by the DAO, so this field always points to the
	 * results the adapter is currently showing.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private String ed;
	private EditText searchInput;
	private ImageView clear_bt;
	private ListView listview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.main_searchword, container,false);
		
		dao = new WordListDAO(getActivity());
		listview = (ListView) view.findViewById(R.id.listview);
		searchInput = (EditText) view.findViewById(R.id.searchInput);
		clear_bt = (ImageView) view.findViewById(R.id.clear_bt);
		
		clear_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which reruns the search with an empty
				// string.
				searchInput.setText("");
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
            @Override  
            public void beforeTextChanged(CharSequence s, int start,  int count, int after) {  
                  
            }  
            @Override  
            public void afterTextChanged(Editable s) { 
            	// Trimming means surrounding spaces do not change the query; an empty query is
            	// still passed to the DAO.
            	ed = searchInput.getText().toString().trim();
            	list.clear();
            	list = dao.dimFindWord(ed);
        		// A new adapter is built on every edit; it maps each row's "word" and "explain"
        		// values to the item's two TextViews.
        		adapter = new SimpleAdapter(getActivity(), list, R.layout.main_searchword_item, new String[]{"word","explain"}, new int[]{R.id.word_text,R.id.explain_text});
        		listview.setAdapter(adapter);
            }  
        });
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				@SuppressWarnings("unchecked")
				HashMap<String,Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);//获取选中的Item
				Intent intent = new Intent(getActivity(),WordInfoActivity.class);//生成启动意图
				intent.putExtra("piece",(Integer)map.get("piece"));
				intent.putExtra("word", map.get("word").toString());
				intent.putExtra("soundmark", map.get("soundmark").toString());
				intent.putExtra("explain", map.get("explain").toString());
				intent.putExtra("example", map.get("example").toString());
				intent.putExtra("translate", map.get("translate").toString());
				startActivity(intent);//打开新的Activity
			}
		});
		
        searchInput.requestFocus();
		// showSoftInput runs 300 ms later on the Timer's own background thread, not on the UI
		// thread.
		Timer timer = new Timer();
	    timer.schedule(new TimerTask() {
	        @Override
	        public void run() {
	        	InputMethodManager inputManager = (InputMethodManager)searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
	        	inputManager.showSoftInput(searchInput, 0);
	        }
	    }, 300);
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database that the DAO opened in onCreateView.
		dao.closeDB();
	}

}
