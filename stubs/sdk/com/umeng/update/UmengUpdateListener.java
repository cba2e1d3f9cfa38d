/* Stand-in for the update SDK's listener (see UmengUpdateAgent): told the update check's status. */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int statusCode, UpdateResponse updateInfo);
}
