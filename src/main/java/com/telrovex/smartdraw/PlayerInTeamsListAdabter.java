/*
 * Backs a ListView of team and player rows held in two parallel lists of names and header flags,
 * which addItem and addSectionHeaderItem append to together. Rows added through
 * addSectionHeaderItem also have their position recorded in sectionHeader, and that selects the
 * teams layout instead of the player layout. Separately, a header flag of 1 shows the row's
 * llListHeader. getView reuses recycled rows through a ViewHolder stored as the view tag.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

public class PlayerInTeamsListAdabter extends BaseAdapter implements ListAdapter {

    Map<String, Object> item;

    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * mPlayerName and mIsHeader share indexes; every add appends to both, so their sizes stay
     * equal.
     */
    private ArrayList<String> mPlayerName = new ArrayList<String>();
    private ArrayList<Integer> mIsHeader = new ArrayList<Integer>();
    private Context context;

    /**
     * Positions of section-header rows; entries are only ever added, never removed.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

    private LayoutInflater mInflater;

    public PlayerInTeamsListAdabter(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }
    public void addItem(final String item, int isHeader) {
        mPlayerName.add(item);
        mIsHeader.add(isHeader);
        // Each add triggers a redraw of the attached list.
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item, int isHeader) {
        mPlayerName.add(item);
        mIsHeader.add(isHeader);
        // The new item sits at the last index, so its position is size minus 1.
        sectionHeader.add(mPlayerName.size()-1);
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // Example: after addSectionHeaderItem("Team A", 1) and then addItem("Sam", 0), position 0
        // is TYPE_SEPARATOR and position 1 is TYPE_ITEM.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getCount() {
        return mPlayerName.size();
    }

    @Override
    public String getItem(int position) {
        return mPlayerName.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        int type = getItemViewType(position);
        // A new row inflates the layout for its type and caches its two views in a holder kept as
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.teams_result_list, null);
                    holder.textView = (TextView)convertView.findViewById(R.id.tvPlayerName);
                    holder.llListHeader = (LinearLayout)convertView.findViewById(R.id.llListHeader);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.teams_result_teams_list, null);
                    holder.textView = (TextView)convertView.findViewById(R.id.tvPlayerName);
                    holder.llListHeader = (LinearLayout)convertView.findViewById(R.id.llListHeader);
                    break;
            }
            convertView.setTag(holder);
        } else {
            // With getViewTypeCount returning 2, ListView passes back only a row of the same type,
            // so the tag holds the holder for the matching layout.
            holder = (ViewHolder)convertView.getTag();
        }
        holder.textView.setText(mPlayerName.get(position));

        // Visibility is set on every bind, in both branches, so a recycled row never keeps the
        // previous row's header state.
        if (mIsHeader.get(position)==1) {
            holder.llListHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llListHeader.setVisibility(View.GONE);
        }

        return convertView;
    }
    public static class ViewHolder {
        public TextView textView;
        public LinearLayout llListHeader;
    }
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_SEPARATOR = 1;

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
