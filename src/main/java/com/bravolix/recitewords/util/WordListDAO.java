/*
 * Reads a word table through DBOpenHelper and returns rows as maps keyed by column name: wordid,
 * piece, word, soundmark, explain, example and translate. The constructor opens a writable
 * database. Each query method then asks the helper for a readable one, stores it in the shared db
 * field, runs one raw query, copies the cursor into maps and closes the cursor. The counting
 * methods read a single aggregate value instead of rows. closeDB closes whatever database the last
 * call left in db.
 */
package com.bravolix.recitewords.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WordListDAO {
	private DBOpenHelper openHelper;
	/**
	 * Shared by all methods and reassigned on every query; closeDB closes whichever instance was
	 * stored here last.
	 */
	private SQLiteDatabase db;

	//构造方法
	public WordListDAO(Context context) {
		openHelper = new DBOpenHelper(context);
		db = openHelper.getWritableDatabase();
	}
	
	/*
	 * 根据首字母关键字查询
	 */
	public List<HashMap<String,Object>> dimFindWord(String findword){
		List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		db = openHelper.getReadableDatabase();
		// The bound pattern is the prefix plus "%", so "ab" matches "abandon" and "about"; at most
		// 10 rows come back.
		Cursor cursor = db.rawQuery("select * from wordlist where word like ? limit 10", new String[]{findword + "%"});
		while (cursor.moveToNext()) {
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("wordid", cursor.getInt(cursor.getColumnIndex("wordid")));
			map.put("piece", cursor.getInt(cursor.getColumnIndex("piece")));
			map.put("word", cursor.getString(cursor.getColumnIndex("word")));
			map.put("soundmark", cursor.getString(cursor.getColumnIndex("soundmark")));
			map.put("explain", cursor.getString(cursor.getColumnIndex("explain")));
			map.put("example", cursor.getString(cursor.getColumnIndex("example")));
			map.put("translate", cursor.getString(cursor.getColumnIndex("translate")));
			list.add(map);
		}
		cursor.close();
		return list;
	}
	
	//根据查询关键字查询
	public HashMap<String,Object> findWord(String findword){
		db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from wordlist where word = ?", new String[]{findword});
		// If no row matches, the returned map is empty rather than null; if several rows share the
		// word, each overwrites the same keys, so the last row read wins.
		HashMap<String,Object> map = new HashMap<String, Object>();
		while (cursor.moveToNext()) {
			map.put("wordid", cursor.getInt(cursor.getColumnIndex("wordid")));
			map.put("piece", cursor.getInt(cursor.getColumnIndex("piece")));
			map.put("word", cursor.getString(cursor.getColumnIndex("word")));
			map.put("soundmark", cursor.getString(cursor.getColumnIndex("soundmark")));
			map.put("explain", cursor.getString(cursor.getColumnIndex("explain")));
			map.put("example", cursor.getString(cursor.getColumnIndex("example")));
			map.put("translate", cursor.getString(cursor.getColumnIndex("translate")));
		}
		cursor.close();
		return map;
	}
	
	//初始化加载数据库
	public List<HashMap<String,Object>> findAll(int pieces,int wid) {
		List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		db = openHelper.getReadableDatabase();
		// Both numbers are bound as strings; limit offset,count skips wid rows and takes up to 50,
		// so pieces=3 and wid=100 yield the 101st to 150th rows of piece 3.
		Cursor cursor = db.rawQuery("select * from wordlist  where piece = ? limit ?,50", new String[]{pieces + "",wid + ""});
		// 得到游标后，将数据存入List，并返回List
		while (cursor.moveToNext()) {
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("wordid", cursor.getInt(cursor.getColumnIndex("wordid")));
			map.put("piece", cursor.getInt(cursor.getColumnIndex("piece")));
			map.put("word", cursor.getString(cursor.getColumnIndex("word")));
			map.put("soundmark", cursor.getString(cursor.getColumnIndex("soundmark")));
			map.put("explain", cursor.getString(cursor.getColumnIndex("explain")));
			map.put("example", cursor.getString(cursor.getColumnIndex("example")));
			map.put("translate", cursor.getString(cursor.getColumnIndex("translate")));
			list.add(map);
		}
		cursor.close();
		return list;
	}
	/*
	 * 查询所有分类
	 */
	public List<HashMap<String,Object>> findsort() {
		List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		db = openHelper.getReadableDatabase();
		// Yields one map per distinct piece value, holding only the "piece" key.
		Cursor cursor = db.rawQuery("select distinct piece from wordlist", null);
		// 得到游标后，将数据存入List，并返回List
		while (cursor.moveToNext()) {
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("piece", cursor.getInt(cursor.getColumnIndex("piece")));
			list.add(map);
		}
		cursor.close();
		return list;
	}

	//查询某一类的所有总数
	public int getCount(int pieces){
		db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count (*) from wordlist where piece = ?", new String[]{pieces + ""});
		//返回的是查询数据的条数
		cursor.moveToFirst();
		int count = cursor.getInt(0); //获取数据的条数是第一列，因此使用getInt(0)获取数据
		cursor.close();
		return count;
	}
	//得到所有总数
	public int getAllCount(){
		db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count (*) from wordlist", null);
		//返回的是查询数据的条数
		cursor.moveToFirst();
		int count = cursor.getInt(0); //获取数据的条数是第一列，因此使用getInt(0)获取数据
		cursor.close();
		return count;
	}

	//查询分类件数
	public int getSortCount(){
		db = openHelper.getReadableDatabase();
		// Counts distinct piece values, the same number of entries that findsort returns.
		Cursor cursor = db.rawQuery("select count (distinct piece) from wordlist", null);
		//返回的是查询数据的条数
		cursor.moveToFirst();
		int count = cursor.getInt(0); //获取数据的条数是第一列，因此使用getInt(0)获取数据
		cursor.close();
		return count;
	}
	

	//关闭数据库
	public void closeDB() {
		db.close();
	}

}
