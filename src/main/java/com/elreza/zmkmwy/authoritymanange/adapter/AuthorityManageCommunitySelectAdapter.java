/*
 * Lists Project entries by name for picking a segment, building unit or room, reusing row views
 * through a holder kept in each row's tag.
 */
package com.elreza.zmkmwy.authoritymanange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分区、楼栋单元或房号的列表，每行显示名称
 */
public class AuthorityManageCommunitySelectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so the list shows no rows before setData is called.
     */
    private List<Project> mDataList = new ArrayList<Project>();

    public AuthorityManageCommunitySelectAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Only swaps the list reference and does not refresh; the caller must call
     * notifyDataSetChanged after it. A null list would fail in getCount.
     */
    public void setData(List<Project> datalist) {
        mDataList = datalist;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when none is recycled; a recycled row's holder comes back
        // from its tag instead of another findViewById.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.authoritymanage_communityselect_item, null);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.authoritymanage_communityselect_item_name_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTxt.setText(mDataList.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        TextView nameTxt;
    }
}
