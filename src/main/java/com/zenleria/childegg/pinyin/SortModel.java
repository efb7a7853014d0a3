package com.zenleria.childegg.pinyin;

/**
 * An entry that PinyinComparator sorts by its initial.
 */
public interface SortModel {

	/**
	 * The initial in upper case, or "#" when it is not a letter.
	 */
	String getSortLetters();
}
