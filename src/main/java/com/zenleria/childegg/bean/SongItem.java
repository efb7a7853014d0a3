/*
 * Plain data holder for one song entry; it implements SortModel by returning sortLetters, so song
 * lists can be ordered with PinyinComparator.
 */
package com.zenleria.childegg.bean;

import com.zenleria.childegg.pinyin.SortModel;

public class SongItem implements SortModel {
	public String name;
	public String sort;
	public String sortLetters;	//显示数据拼音的首字母
	public int cmd1;
	public int cmd2;
	public int section;//获取拼音首字母的ASCII值
	
	@Override
	public String getSortLetters() {
		return sortLetters;
	}

	@Override
	public String toString() {
		return "SongItem:[sort=" + sort + " ,name=" + name + " ,cmd1=" + cmd1 + " ,cmd2=" + cmd2 +"]";
	}
	
}
