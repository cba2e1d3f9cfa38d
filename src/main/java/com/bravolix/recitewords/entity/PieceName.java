/*
 * Maps a piece number from 1 to 4 to its Chinese section title; any other number yields an empty
 * string.
 */
package com.bravolix.recitewords.entity;

/**
 * 单词篇名的实体类
 */
public class PieceName {
	/** 根据单词篇号/词书篇号 返回篇名*/
	public String getPieceName(int piece) {
		String pieceName = "";
		switch (piece) {
		case 1:
			pieceName = "基础词汇";
			break;
		case 2:
			pieceName = "熟词生义";
			break;
		case 3:
			pieceName = "词以类记";
			break;
		case 4:
			pieceName = "词组记忆";
			break;
		default:
			break;
		}
		return pieceName ;
	}
}
