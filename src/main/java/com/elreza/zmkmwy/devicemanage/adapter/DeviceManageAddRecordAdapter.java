/*
 * Shows one row per Project with its name, and an add icon visible only on the final row. setData
 * keeps a reference to the caller's list without refreshing, so the caller has to call
 * notifyDataSetChanged after handing over a new list. getCount and getView both read that same
 * list. Rows are recycled through a ViewHolder stored in each row's tag.
 */
package com.elreza.zmkmwy.devicemanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.Project;

import java.util.ArrayList;

public class DeviceManageAddRecordAdapter extends BaseAdapter {
    private ArrayList<Project> mDataList = new ArrayList<>();
    private Context context;

    public DeviceManageAddRecordAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<Project> dataList) {
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns null for every position, so item data has to be read from the caller's own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View root = null;
        // A fresh row inflates its views once and caches them in the tag; a recycled row reuses
        // them.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            root = LayoutInflater.from(context).inflate(R.layout.activity_devicemanage_addrecord_item, null);

            viewHolder.nameTv = (TextView) root.findViewById(R.id.devicemanage_addrecord_item_name_txt);
            viewHolder.addIv = (ImageView) root.findViewById(R.id.devicemanage_addrecord_item_icon_img);
            root.setTag(viewHolder);
        } else {
            root = convertView;
            viewHolder = (ViewHolder) root.getTag();
        }

        // Only the last row shows the add icon
        if (position == mDataList.size() - 1) {
            viewHolder.addIv.setVisibility(View.VISIBLE);
        } else {
            // Reset explicitly because a recycled row may previously have been the last one.
            viewHolder.addIv.setVisibility(View.GONE);
        }

        viewHolder.nameTv.setText(mDataList.get(position).getName());

        return root;
    }

    class ViewHolder {
        private TextView nameTv;
        private ImageView addIv;
    }

}
