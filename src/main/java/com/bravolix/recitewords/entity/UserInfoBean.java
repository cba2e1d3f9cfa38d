/*
 * Holds one row of a user's study settings for one piece: plan size, progress counters, ordering
 * choice and the stored word orders. UserInfoDAO.insert reads its getters in the same order as the
 * userinfo table's columns, and the row is found again by the pair of userid and piece.
 */
package com.bravolix.recitewords.entity;

/**
 * 用户信息
 *
 */
public class UserInfoBean {
	
	private int userid;// id
	/**
	 * Uses the same numbers 1 to 4 that PieceName.getPieceName turns into a title, and together
	 * with userid it selects the row that each UserInfoDAO update touches.
	 */
	private int piece;// 要背单词，即单词精讲，有四篇，1、基础词汇；2、熟词生义；3、词以类记；4、词组记忆
	private int plan;// 每天计划背的数量
	private int yet_num_day;// 记到第几组
	private int yet_num_all;// 记到第几个
	private int select_sort;// 使用哪种算法
	private String username;
	private String userphoto;
	/**
	 * Stored as text in the oldwordsort column and replaced whole by UserInfoDAO.updateOldSort;
	 * nothing here fixes its format.
	 */
	private String oldwordsort;// 单词随机排序
	private String sort_word;// 单词顺序排序
	private String time;// 时间
	
	public UserInfoBean() {
	}
	
	public UserInfoBean(int userid, int piece, int plan, int yet_num_day,
			int yet_num_all, int select_sort, String username, String userphoto,
			String oldwordsort, String sort_word, String time) {
		this.userid = userid;
		this.piece = piece;
		this.plan = plan;
		this.yet_num_day = yet_num_day;
		this.yet_num_all = yet_num_all;
		this.select_sort = select_sort;
		this.username = username;
		this.userphoto = userphoto;
		this.oldwordsort = oldwordsort;
		this.sort_word = sort_word;
		this.time = time;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getPiece() {
		return piece;
	}

	public void setPiece(int piece) {
		this.piece = piece;
	}

	public int getPlan() {
		return plan;
	}

	public void setPlan(int plan) {
		this.plan = plan;
	}

	public int getYet_num_day() {
		return yet_num_day;
	}

	public void setYet_num_day(int yet_num_day) {
		this.yet_num_day = yet_num_day;
	}

	public int getYet_num_all() {
		return yet_num_all;
	}

	public void setYet_num_all(int yet_num_all) {
		this.yet_num_all = yet_num_all;
	}

	public int getSelect_sort() {
		return select_sort;
	}

	public void setSelect_sort(int select_sort) {
		this.select_sort = select_sort;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public String getOldwordsort() {
		return oldwordsort;
	}

	public void setOldwordsort(String oldwordsort) {
		this.oldwordsort = oldwordsort;
	}

	public String getSort_word() {
		return sort_word;
	}

	public void setSort_word(String sort_word) {
		this.sort_word = sort_word;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
}
