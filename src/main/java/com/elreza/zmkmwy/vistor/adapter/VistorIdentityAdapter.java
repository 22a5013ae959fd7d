/*
 * Feeds a list of Identity records to a list view, one row per record showing its name beside a
 * delete area. Rows are recycled through a ViewHolder kept as the row's tag. Every delete area
 * shares the single click listener passed in by the caller, which can find the row from the
 * position stored as that area's tag.
 */
package com.elreza.zmkmwy.vistor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.Identity;

import java.util.ArrayList;
import java.util.List;

public class VistorIdentityAdapter extends BaseAdapter {
    private Context context;
    private View.OnClickListener onClickListener;
    /**
     * The constructor replaces this with the caller's list, so getCount and getView read the
     * caller's list itself.
     */
    private List<Identity> mDataList = new ArrayList<Identity>();

    public VistorIdentityAdapter(Context ctx,
                                 View.OnClickListener li,
                                 List<Identity> list) {
        context = ctx;
        onClickListener = li;
        this.mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vistor_identity_item, null);

            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.delLl = (LinearLayout) convertView.findViewById(R.id.del_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is re-tagged on every bind because a recycled row may have shown another
        // position before; the shared listener reads this tag to know which entry was tapped.
        holder.delLl.setTag(position);
        holder.delLl.setOnClickListener(onClickListener);
        holder.nameTv.setText(mDataList.get(position).getName());

        return convertView;
    }
    class ViewHolder {
        private LinearLayout delLl;
        private TextView nameTv;
    }
}
