/*
 * Subclasses the Umeng WeChat callback activity without adding any behavior.
 */
package com.bravolix.recitewords.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
