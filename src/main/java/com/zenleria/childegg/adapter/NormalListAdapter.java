package com.zenleria.childegg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenleria.childegg.R;
import com.zenleria.childegg.bean.SongItem;

import java.util.List;

/**
 * Song names of one category, in the order of the list (Utils.parseListDate sorts it by initial).
 */
public class NormalListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SongItem> list;

    public NormalListAdapter(Context context, List<SongItem> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_normal, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).name);
        return convertView;
    }

    /**
     * The first row whose initial is the given char, or -1 when no row has it.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).section == section) {
                return i;
            }
        }
        return -1;
    }
}
