/*
 * Records the words a user has mastered in the masterword table and answers membership and count
 * queries on it. It follows the same pattern as the other word DAOs. Writes use a writable
 * connection from its own DBOpenHelper, and before each query a readable connection is swapped
 * into the same field. Rows are returned as maps keyed by column name. closeDB closes whichever
 * connection the field holds last.
 */
package com.bravolix.recitewords.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterWordDAO {
	
	private SQLiteDatabase db;
	
	private DBOpenHelper openHelper;

	/**
	 * 初始化要操作的数据库
	 * @param context
	 */
	public MasterWordDAO(Context context) {
		openHelper = new DBOpenHelper(context);
		db = openHelper.getWritableDatabase();		
	}
	
	/**
	 * 插入单词的信息
	 * @param map 要插入的单词信息
	 */
	public void insert(Map<String, Object> map) {
        // Values bind by position after the null id, in the column order DBOpenHelper defines for
        // masterword.
        db.execSQL("insert into masterword values(null,?,?,?,?,?,?,?)",
                new Object[]{map.get("userid"), map.get("piece"), map.get("word"), 
                		map.get("soundmark"), map.get("explain"), 
                		map.get("example"), map.get("translate")});
	}
	
	/**
	 * 删除该单词
	 * @param userid 
	 * @param w 要删除的单词
	 */
	  public void delete (int userid, String w) {
		  db.execSQL("delete from masterword where userid=? and word=?",
			          new String[]{userid+"", w});
     	 }
	  
	  /**删除last行单词，慎用此函数*/
	  public void deleteSome(int last, int userid) {
		  // The subquery picks up to last ids of this user, and the outer delete removes those
		  // rows. For example, with last = 3 and ten rows, three are removed. With no ORDER BY,
		  // which rows fall inside the limit is left to SQLite's scan order. In SQLite a negative
		  // limit means no limit, so it would remove all of the user's rows. Both arguments bind
		  // as strings.
		  db.execSQL("delete from masterword where id in (select id from masterword where userid = ? limit ?)",
				  new String[]{userid+"", last+""});
	  }
	  
	 /**删除该 userid 所有的单词*/
	public void deleteAll(int userid) {
		db.execSQL("delete from masterword where userid = ?",
				new String[] {userid+""});
	}
	  
	/**
	 * @param userid 用户id
	 * @param word 要判断的单词
	 * @return 判断该单词是否已记住
	 */
	public boolean wordExist(int userid, String word){
    	this.db = openHelper.getReadableDatabase();
		// count(*) yields exactly one row, so column 0 can be read after moveToFirst even when
		// nothing matches.
		Cursor cursor = db.rawQuery("select count (*) from masterword where userid = ? and word = ?",  new String[]{userid+"", word});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count>0?true:false;
	}
	
	/**
	 * @param userid 根据用户id
	 * @return 返回所有的单词，排序从新到旧
	 */
	public List<HashMap<String, Object>> findAll(int userid){
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	      this.db = openHelper.getReadableDatabase();
	      // Newest first, by descending autoincrement id; a user with no rows gives an empty list.
	      Cursor cursor = db.rawQuery("select * from masterword where userId = ? order by id desc", new String[]{userid+""});
	      while(cursor.moveToNext()){
	    	  HashMap<String, Object> map = new HashMap<String, Object>();
	    	  map.put("id", cursor.getInt(cursor.getColumnIndex("id")));
	    	  map.put("userid", cursor.getInt(cursor.getColumnIndex("userid")));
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
	
	/** 返回主表中某用户单词的总数量*/
	public int getCount(int userid){
		this.db = openHelper.getReadableDatabase(); 
	     Cursor cursor = db.rawQuery("select count (*) from masterword where userid = ?", new String[]{userid+""});
	     cursor.moveToFirst();
	     int count = cursor.getInt(0);
	     cursor.close();
	     return count;
	}
	
	
	/**关闭数据库*/
	public void closeDB(){
		this.db.close();
	}
					
}
