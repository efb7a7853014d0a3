/*
 * Adapts a flat SongItem list for a favourites list in which four fixed rows act as section
 * headings. Positions 0, 6, 11 and 17 show a heading title in the configured font, and every other
 * position shows its item's name with a divider line. getCount and getItem go straight through to
 * the list, so it is expected to hold entries at the heading positions too. Rows are recycled
 * through a ViewHolder stored as the view's tag.
 */
package com.zenleria.childegg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleria.childegg.R;
import com.zenleria.childegg.activity.MyApplication;
import com.zenleria.childegg.bean.SongItem;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

    private Context mContext;
    private List<SongItem> list;

    public FavoriteAdapter(Context context, List<SongItem> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter, so getView is never asked for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's layout parameters are not applied;
            // the holder is attached as the tag so later reuse skips the view lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_favorite, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets all three visibilities, because a recycled view may arrive from a row
        // of the other kind. The headings split the rows into groups: rows 1 to 5 under the first,
        // 7 to 10 under the second, 12 to 16 under the third, and 18 onward under the last.
        if(position == 0){
            holder.title_tv.setVisibility(View.VISIBLE);
            holder.text_tv.setVisibility(View.GONE);
            holder.line_iv.setVisibility(View.GONE);
            holder.title_tv.setText("小百科");
            holder.title_tv.setTypeface(MyApplication.fontTypeface);
        } else if(position == 6){
            holder.title_tv.setVisibility(View.VISIBLE);
            holder.text_tv.setVisibility(View.GONE);
            holder.line_iv.setVisibility(View.GONE);
            holder.title_tv.setText("经典故事");
            holder.title_tv.setTypeface(MyApplication.fontTypeface);
        } else if(position == 11){
            holder.title_tv.setVisibility(View.VISIBLE);
            holder.text_tv.setVisibility(View.GONE);
            holder.line_iv.setVisibility(View.GONE);
            holder.title_tv.setText("儿歌");
            holder.title_tv.setTypeface(MyApplication.fontTypeface);
        } else if(position == 17){
            holder.title_tv.setVisibility(View.VISIBLE);
            holder.text_tv.setVisibility(View.GONE);
            holder.line_iv.setVisibility(View.GONE);
            holder.title_tv.setText("笑话");
            holder.title_tv.setTypeface(MyApplication.fontTypeface);
        }else{
            holder.title_tv.setVisibility(View.GONE);
            holder.text_tv.setVisibility(View.VISIBLE);
            holder.line_iv.setVisibility(View.VISIBLE);
            // Only non-heading rows read from the list, so the list entries at heading positions
            // are never displayed.
            holder.text_tv.setText(list.get(position).name);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView text_tv;
        public TextView title_tv;
        public ImageView line_iv;

        ViewHolder(View convertView) {
            text_tv = (TextView) convertView.findViewById(R.id.tv_text);
            title_tv = (TextView) convertView.findViewById(R.id.tv_title);
            line_iv = (ImageView) convertView.findViewById(R.id.iv_line);
        }
    }
}
