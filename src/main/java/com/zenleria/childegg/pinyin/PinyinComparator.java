/*
 * Orders SortModel items by their sortLetters string, placing every item whose letters equal "#"
 * after all others.
 */
package com.zenleria.childegg.pinyin;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		// A null sortLetters throws NullPointerException.
		if (o2.getSortLetters().equals("#"))  
        {  
                // "#" 排在最后
                return o1.getSortLetters().equals("#") ? 0 : -1;  
        } else if (o1.getSortLetters().equals("#"))  
        {  
                return 1;  
        } else  
        {  
                return o1.getSortLetters().compareTo(o2.getSortLetters());  
        }
	}

}
