package com.zenleria.childegg.utils;

import com.zenleria.childegg.bean.SongItem;
import com.zenleria.childegg.pinyin.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Utils {

	/**
	 * Turns entries of the form "名称,首字母,cmd1,cmd2" into songs sorted by initial; an initial
	 * that is not a letter A–Z becomes "#" and sorts last.
	 */
	public static List<SongItem> parseListDate(String[] strs) {
		List<SongItem> list = new ArrayList<SongItem>();
		for (String str : strs) {
			String[] fields = str.split(",");
			SongItem item = new SongItem();
			item.name = fields[0];
			String letter = fields[1].trim().toUpperCase();
			item.sortLetters = letter.matches("[A-Z]") ? letter : "#";
			item.section = item.sortLetters.charAt(0);
			item.cmd1 = Integer.parseInt(fields[2].trim());
			item.cmd2 = Integer.parseInt(fields[3].trim());
			list.add(item);
		}
		Collections.sort(list, new PinyinComparator());
		return list;
	}
}
