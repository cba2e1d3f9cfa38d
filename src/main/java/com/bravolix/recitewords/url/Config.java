/*
 * Shared backend endpoint constant; interface fields are implicitly public, static and final.
 */
package com.bravolix.recitewords.url;

/**
 * 与相关数据与网络交互配置
 *
 */
public interface Config {
	
	String url = "http://www.recite.example/api.php";// 后台接口
}
