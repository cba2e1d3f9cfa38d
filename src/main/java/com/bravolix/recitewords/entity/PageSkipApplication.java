package com.bravolix.recitewords.entity;

import android.app.Application;

/**
 * 应用程序类，记录主界面要显示的tab页
 */
public class PageSkipApplication extends Application {

	/**
	 * Tab index for MainActivity: 0 recite, 1 search, 2 word book, 3 me; -1 leaves the tab as it is.
	 */
	private int flag = 0;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
