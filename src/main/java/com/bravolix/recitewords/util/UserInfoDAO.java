/*
 * Reads and writes per-user study settings in the userinfo table, where the update and find
 * methods identify rows by the pair of userid and piece. insert writes a whole UserInfoBean, and
 * each update method changes one column of the rows matching a userid and piece. The find methods
 * return a single value, a map of one row, or the distinct users. As with the word DAOs, the db
 * field starts writable and is replaced by the readable connection before each query; closeDB
 * closes it.
 */
package com.bravolix.recitewords.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravolix.recitewords.entity.UserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoDAO {
	
	private SQLiteDatabase db;
	
	private DBOpenHelper openHelper;

	/**
	 * 初始化要操作的数据库
	 * @param context
	 */
	public UserInfoDAO(Context context) {
		openHelper = new DBOpenHelper(context);
		db = openHelper.getWritableDatabase();		
	}
	
	/**
	 * 插入用户的信息
	 * @param userInfoBean 用户信息
	 */
	public void insert(UserInfoBean userInfoBean) {
        // Eleven placeholders bind the bean's getters in userinfo column order, and the null lets
        // SQLite assign the id. Nothing here checks whether a row for the same userid and piece
        // already exists; planExist answers that.
        db.execSQL("insert into userinfo values(null,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{userInfoBean.getUserid(), userInfoBean.getPiece(), userInfoBean.getPlan(), 
                		userInfoBean.getYet_num_day(), userInfoBean.getYet_num_all(), 
                		userInfoBean.getSelect_sort(), userInfoBean.getUsername(), userInfoBean.getUserphoto(), userInfoBean.getOldwordsort(),
                		userInfoBean.getSort_word(), userInfoBean.getTime()});
	}
 
	 /**删除该 userid 所有记录*/
	public void deleteAll(int userid) {
		db.execSQL("delete from userinfo where userid = ?",
				new String[] {userid+""});
	}
	
	/**修改某一用户的某一类词汇的计划单词数量，并不是该表中所有的记录*/
	public void updatePlan(int plannumber, int userid, int piece) {
		// The numbers are passed as strings, and SQLite's integer affinity on the int column
		// stores them back as integers.
		db.execSQL("update userinfo set plan= ? where userid=? and piece=?",
				new String[]{plannumber+"", userid+"", piece+""});
	}
	
	/**修改某一用户的某一类词汇的背到第几组，并不是该表中所有的记录*/
	public void updateYet_num_day(int pos, int userid, int piece) {
		// yet_num_day and yet_num_all are updated separately, so changing the group does not move
		// the word position.
		db.execSQL("update userinfo set yet_num_day= ? where userid=? and piece = ?",
				new String[]{pos+"", userid+"", piece+""});
	}
	
	/**修改某一用户的某一类词汇的顺序从第几个单词开始背，并不是该表中所有的记录*/
	public void updateYet_num_all(int pos, int userid, int piece) {
		db.execSQL("update userinfo set yet_num_all= ? where userid=? and piece = ?",
						new String[]{pos+"", userid+"", piece+""});
	}
	
	/**修改某一用户的某一类词汇的使用哪种算法，并不是该表中所有的记录*/
	public void updateSelect_sort(int pos, int userid, int piece) {
		db.execSQL("update userinfo set select_sort= ? where userid=? and piece = ?",
						new String[]{pos+"", userid+"", piece+""});
	}
	
	/**修改某一用户的某一类词汇的乱序排列记录，并不是该表中所有的记录*/
	public void updateOldSort(String sort, int userid, int piece) {
		db.execSQL("update userinfo set oldwordsort= ? where userid=? and piece = ?",
						new String[]{sort, userid+"", piece+""});
	}
	
	/**修改某一用户的某一类词汇的顺序排列记录，并不是该表中所有的记录*/
	public void updateSortWord(String sort, int userid, int piece) {
		db.execSQL("update userinfo set sort_word= ? where userid=? and piece = ?",
						new String[]{sort, userid+"", piece+""});
	}
	
	/**修改某一用户的某一类词汇的时间，并不是该表中所有的记录*/
	public void updateTime(String time, int userid, int piece) {
		db.execSQL("update userinfo set time= ? where userid=? and piece= ?",
				new String[]{time, userid+"", piece+""});
	}
	 
	/**判断该用户id是否已有记录*/
	public boolean userExist(int userid){
    	// True if any piece has a row for this user; planExist narrows the test to one piece.
    	this.db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count (*) from userinfo where userid = ?",  new String[]{userid+""});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count>0?true:false;
	}
	
	public boolean planExist(int userid, int piece){
    	this.db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count (*) from userinfo where userid = ? and piece = ?",  new String[]{userid+"", piece+""});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count>0?true:false;
	}
	
	/**找到该用户某一类词汇记录的时间*/
	public String findTime(int userid, int piece){
		this.db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select time from userinfo where userid = ? and piece = ?", new String[]{userid+"", piece+""});
		// The select returns no row when planExist would be false. In that case moveToFirst
		// returns false and getString throws, so the method expects the row to exist.
		cursor.moveToFirst();
		String time = cursor.getString(0);
		cursor.close();
		return time;
	}
	
	// 获取用户信息
	public HashMap<String, Object> findUserInfo(int userid, int piece){
		this.db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from userinfo where userid = ? and piece = ?", new String[]{userid+"", piece+""});
		HashMap<String, Object> map = new HashMap<String, Object>();
	      // Every matching row is copied into the same map, so if several rows share the userid
	      // and piece, the last one read wins. When there is no match, an empty map is returned.
	      while(cursor.moveToNext()){
	    	  map.put("id", cursor.getInt(cursor.getColumnIndex("id")));
	    	  map.put("userid", cursor.getInt(cursor.getColumnIndex("userid")));
	    	  map.put("piece", cursor.getInt(cursor.getColumnIndex("piece")));
	    	  map.put("plan", cursor.getInt(cursor.getColumnIndex("plan")));
	    	  map.put("yet_num_day", cursor.getInt(cursor.getColumnIndex("yet_num_day")));
	    	  map.put("yet_num_all", cursor.getInt(cursor.getColumnIndex("yet_num_all")));
	    	  map.put("select_sort", cursor.getInt(cursor.getColumnIndex("select_sort")));
	    	  map.put("username", cursor.getString(cursor.getColumnIndex("username")));
	    	  map.put("userphoto", cursor.getString(cursor.getColumnIndex("userphoto")));
	    	  map.put("oldwordsort", cursor.getString(cursor.getColumnIndex("oldwordsort")));
	    	  map.put("sort_word", cursor.getString(cursor.getColumnIndex("sort_word")));
	    	  map.put("time", cursor.getString(cursor.getColumnIndex("time")));
	      }
	      cursor.close();
		return map;
	}
	
	/** 返回userinfo表中所有用户基本信息*/
	public List<HashMap<String, Object>> findAllUser(){
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	      this.db = openHelper.getReadableDatabase();
	      // distinct collapses the per-piece rows into one entry per pair of userid and username,
	      // so a user with four pieces appears once unless the username differs across rows.
	      Cursor cursor = db.rawQuery("select distinct userid,username from userinfo", null);
	      while(cursor.moveToNext()){
	    	  HashMap<String, Object> map = new HashMap<String, Object>();
	    	  map.put("userid", cursor.getInt(cursor.getColumnIndex("userid")));
	    	  map.put("username", cursor.getString(cursor.getColumnIndex("username")));
	    	  list.add(map);
	      }
	      cursor.close();
	      return list;
	}
	
	/**关闭数据库*/
	public void closeDB(){
		this.db.close();
	}
					
}
