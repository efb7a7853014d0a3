package com.zenleria.childegg.view;

import android.widget.SectionIndexer;

/**
 * Sections laid out one after another: section i holds counts[i] rows and starts where the
 * section before it ends.
 */
public class MySectionIndexer implements SectionIndexer {

	private final String[] mSections;
	private final int[] mPositions;
	private final int mCount;

	public MySectionIndexer(String[] sections, int[] counts) {
		mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/**
	 * The first row of the section, or -1 outside the sections.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mPositions.length) {
			return -1;
		}
		return mPositions[section];
	}

	/**
	 * The section that holds the row, or -1 outside the rows.
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		int section = mPositions.length - 1;
		while (mPositions[section] > position) {
			section--;
		}
		return section;
	}
}
