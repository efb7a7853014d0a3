/*
 * Feeds a PinnedHeaderListView of SongItems in which row 0 is a play-all switch row and later rows
 * are grouped into sections by a MySectionIndexer. getView draws a group title above the first row
 * of each section and marks the row at checkedPosition as playing; the marker is animated only
 * while isAnim is set. Callers change the marker through setCheckedPosition and setIsAnim, and it
 * is redrawn the next time the rows are drawn. Through onScroll the adapter passes the first
 * visible row to the list. The PinnedHeaderAdapter methods report whether the floating header is
 * hidden, shown or pushed up for a row, and fill the header with that row's section label.
 */
package com.zenleria.childegg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenleria.childegg.R;
import com.zenleria.childegg.bean.SongItem;
import com.zenleria.childegg.view.MySectionIndexer;
import com.zenleria.childegg.view.PinnedHeaderListView;

import java.util.List;

public class PinnerListAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private List<SongItem> mList;
	private MySectionIndexer mIndexer;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Position for which getPinnedHeaderState reports the header as gone; -1 means none, and the
	 * method resets it to -1 after answering for any other position.
	 */
	private int mLocationPosition = -1;
	/**
	 * Row drawn as the current one; the starting value -1 matches no row, so nothing is marked
	 * until it is set.
	 */
	private int checkedPosition = -1;
	private boolean isAnim = false;

	public PinnerListAdapter(List<SongItem> mList, MySectionIndexer mIndexer,
			Context mContext) {
		super();
		this.mList = mList;
		this.mIndexer = mIndexer;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}

	public void setIsAnim(boolean isAnim) {
		this.isAnim = isAnim;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder holder;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.item_songlist, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 0 shows only the switch layout and never reads the list or the indexer; all other
		// rows hide the switch layout and show their item text.
		if(position==0){
			holder.itemtext_layout.setVisibility(View.GONE);
			holder.switch_layout.setVisibility(View.VISIBLE);
		}else {
			holder.itemtext_layout.setVisibility(View.VISIBLE);
			holder.switch_layout.setVisibility(View.GONE);
			SongItem temp = mList.get(position);
			int sectionNumber = mIndexer.getSectionForPosition(position);
			// A row is a section's first row when the indexer maps its section back to it. Only
			// then is the group title shown, labelled by the item's section value 1 or 2.
			if (mIndexer.getPositionForSection(sectionNumber) == position) {
				holder.group_layout.setVisibility(View.VISIBLE);
				holder.group_title.setVisibility(View.VISIBLE);
				if (temp.section == 1) {
					holder.group_title.setText("唐诗");
				} else if (temp.section == 2) {
					holder.group_title.setText("笑话");
				}
			} else {
				if (holder.group_layout != null) {
					holder.group_layout.setVisibility(View.GONE);
				}
			}
			if (holder.name != null) {
				holder.name.setText(temp.name);
			}
		}
		// Both the marked and the plain branches restyle text and indicator, because views are
		// recycled. Row 0 uses allplay_tv and point_iv; other rows use name and play_iv.
		if ((position == checkedPosition)) {
			if (this.isAnim) {
				if (position == 0) {
					holder.allplay_tv.setTextColor(Color.GRAY);
					// The drawable is cast to AnimationDrawable, so the layout must give point_iv
					// and play_iv animation-list drawables or this cast throws.
					AnimationDrawable anim = (AnimationDrawable) holder.point_iv
							.getDrawable();
					holder.point_iv.setVisibility(View.VISIBLE);
					anim.start();
				} else {
					if (position != 0) {
						holder.name.setTextColor(Color.GRAY);
						AnimationDrawable anim = (AnimationDrawable) holder.play_iv
								.getDrawable();
						holder.play_iv.setVisibility(View.VISIBLE);
						anim.start();
					}
				}
			} else {
				// A checked row that is not animating is drawn the same way as an unchecked row.
				if (position == 0) {
					holder.allplay_tv
							.setTextColor(mContext.getResources().getColor(
									R.color.redtext_color));
					holder.point_iv.clearAnimation();
					holder.point_iv.setVisibility(View.INVISIBLE);
				} else {
					if (position != 0) {
						holder.name.setTextColor(mContext.getResources()
								.getColor(R.color.context_color));
						holder.play_iv.clearAnimation();
						holder.play_iv.setVisibility(View.INVISIBLE);
					}

				}
			}
		} else {
			if (position == 0) {
				holder.allplay_tv.setTextColor(mContext.getResources()
						.getColor(R.color.redtext_color));
				holder.point_iv.clearAnimation();
				holder.point_iv.setVisibility(View.INVISIBLE);
			} else {
				if (position != 0) {
					holder.name.setTextColor(mContext.getResources().getColor(
							R.color.context_color));
					holder.play_iv.clearAnimation();
					holder.play_iv.setVisibility(View.INVISIBLE);
				}
			}
		}
		return v;
	}

	// 0: header gone, 1: header visible, 2: header pushed up by the next section
	public int getPinnedHeaderState(int position) {
		// Negative positions, and the position remembered in mLocationPosition, hide the header.
		if (position < 0
				|| (mLocationPosition != -1 && mLocationPosition == position)) {
			return 0;
		}
		mLocationPosition = -1;

		int section = mIndexer.getSectionForPosition(position);

		// Example: if the next section starts at row 6, row 5 returns 2 so that the incoming title
		// pushes the header up, while rows 1 to 4 return 1. When the indexer returns -1 (no
		// further section), the header stays fully shown.
		int nextSectionPosition = mIndexer
				.getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = mIndexer.getSectionForPosition(position);
		String title = (String) mIndexer.getSections()[section];
		TextView tv = (TextView) header.findViewById(R.id.group_tv);
		RelativeLayout layout=(RelativeLayout) header.findViewById(R.id.group_layout);
		// Items of section 0 get no header label: the layout is made invisible but keeps its
		// space. Sections 1 and 2 get their label and a visible layout.
		if (mList.get(position).section == 0) {
			layout.setVisibility(View.INVISIBLE);
		}else {
			if (mList.get(position).section == 1) {
				tv.setText("唐诗");
			} else if (mList.get(position).section == 2) {
				tv.setText("笑话");
			}
			layout.setVisibility(View.VISIBLE);
		}
	}

	public static class ViewHolder {
		public TextView name;
		public TextView group_title;
		public RelativeLayout group_layout;
		public ImageView egg2;
		public ImageView egg3;
		public RelativeLayout itemtext_layout;
		public ImageView play_iv;
		public TextView allplay_tv;
		public ImageView point_iv;
		public LinearLayout switch_layout;

		public ViewHolder(View view) {
			group_title = (TextView) view.findViewById(R.id.group_tv);
			name = (TextView) view.findViewById(R.id.name_tv);
			switch_layout=(LinearLayout) view.findViewById(R.id.switch_layout);
			group_layout=(RelativeLayout) view.findViewById(R.id.group_layout);
			itemtext_layout=(RelativeLayout) view.findViewById(R.id.itemtext_layout);
			play_iv=(ImageView) view.findViewById(R.id.play_iv);
			allplay_tv=(TextView) view.findViewById(R.id.allplay_tv);
			point_iv=(ImageView) view.findViewById(R.id.point_iv);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a header to update, so other lists that use this
		// listener are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
