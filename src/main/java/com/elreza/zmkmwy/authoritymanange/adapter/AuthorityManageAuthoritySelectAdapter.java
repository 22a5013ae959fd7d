/*
 * Lists menu authorities as toggleable names, with the selection kept in each MenuAuthorities'
 * selected flag. Tapping a name flips that flag and the view's selected state, then refreshes the
 * list. The list passed to setData is the object being changed, so its flags hold the current
 * choice.
 */
package com.elreza.zmkmwy.authoritymanange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.MenuAuthorities;

import java.util.ArrayList;
import java.util.List;

public class AuthorityManageAuthoritySelectAdapter extends BaseAdapter {
    private Context mContext;
    List<MenuAuthorities> mDataList = new ArrayList<MenuAuthorities>();

    public AuthorityManageAuthoritySelectAdapter(Context ctx) {
        mContext = ctx;
    }

    public void setData(List<MenuAuthorities> datalist) {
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.homedeliverymanage_weekselect_item, null);
            holder.authoritynameTxt = (TextView) convertView.findViewById(R.id.authoritymanage_week_select_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Selection is reapplied from the model on every bind, because a recycled view keeps the
        // selected state of the row it showed before.
        if (mDataList.get(position).isSelected()) {
            holder.authoritynameTxt.setSelected(true);
        } else {
            holder.authoritynameTxt.setSelected(false);
        }

        holder.authoritynameTxt.setText(mDataList.get(position).getName());

        holder.authoritynameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and updates the tapped view at once; notifyDataSetChanged then
                // rebinds every visible row from the model.
                if (mDataList.get(position).isSelected()) {
                    mDataList.get(position).setSelected(false);
                    v.setSelected(false);
                } else {
                    mDataList.get(position).setSelected(true);
                    v.setSelected(true);
                }

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView authoritynameTxt;
    }
}
