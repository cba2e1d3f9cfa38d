/*
 * Creates the local SQLite schema that the DAO classes use: three word tables with identical
 * columns (masterword, newword and difficultword), plus a userinfo table of per-user, per-piece
 * settings. Each DAO builds its own helper. The framework calls onCreate when the database file
 * does not yet exist.
 */
package com.bravolix.recitewords.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库的基本操作，创建数据库中的表
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "yeluword.db";

	private static final int DATABASE_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);     
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 主要词汇的表
		String mastersql = "CREATE TABLE IF NOT EXISTS masterword "
				+ "(id integer primary key autoincrement, userid int, piece int, word text, soundmark text, explain text, example text, translate text)";
		// IF NOT EXISTS keeps a repeated onCreate from failing on tables that are already present.
		db.execSQL(mastersql);
		
		String newsql = "CREATE TABLE IF NOT EXISTS newword "
				+ "(id integer primary key autoincrement, userid int, piece int, word text, soundmark text, explain text, example text, translate text)";
		db.execSQL(newsql);
		
		String difficultsql = "CREATE TABLE IF NOT EXISTS difficultword "
				+ "(id integer primary key autoincrement, userid int, piece int, word text, soundmark text, explain text, example text, translate text)";
		db.execSQL(difficultsql);
		
		// The column order here must match the eleven placeholders in UserInfoDAO.insert, which
		// binds its values by position.
		String userinfosql = "CREATE TABLE IF NOT EXISTS userinfo"
				+ "(id integer primary key autoincrement, userid int, piece int, plan int, yet_num_day int, yet_num_all int, select_sort int, username text, userphoto text, oldwordsort text, sort_word text, time text)"; 
		db.execSQL(userinfosql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
