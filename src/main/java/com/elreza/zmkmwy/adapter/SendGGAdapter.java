/*
 * Backs a grid of picked image paths in which the string "-1" marks the add-image slot. Every
 * other cell shows a close button that removes its path. Images load with Glide, falling back to
 * the add_sqgg_img drawable on error. The list passed to the constructor is changed in place by
 * removals, so the caller's list reflects them.
 */
package com.elreza.zmkmwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;

import java.util.List;

public class SendGGAdapter extends BaseAdapter {
    private List<String> mDataList;
    private Context mContext;

    public SendGGAdapter(Context context, List<String> dataList) {
        mContext = context;
        mDataList = dataList;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sendgg_item, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.item_img);
            holder.closeimg = (ImageView) convertView.findViewById(R.id.item_close);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // "-1" marks the placeholder slot for adding a new image
        if ("-1".equals(mDataList.get(position))) {
            holder.closeimg.setVisibility(View.GONE);
        } else {
            holder.closeimg.setVisibility(View.VISIBLE);
            // A fresh listener on every bind carries the path currently shown, so a recycled cell
            // removes the right entry.
            holder.closeimg.setOnClickListener(new CloseClickListener(mDataList.get(position)));
        }
        Glide.with(mContext).load(mDataList.get(position)).centerCrop().error(R.drawable.add_sqgg_img).into(holder.photo);
        return convertView;
    }

    public class ViewHolder {
        ImageView photo;
        ImageView closeimg;
    }

    public class CloseClickListener implements View.OnClickListener {
        /**
         * Holds the path string, not an index. remove(Object) deletes the first equal string, so
         * with ["a", "a", "-1"] one tap removes only the first "a".
         */
        String closePos = "";

        public CloseClickListener(String closePos) {
            this.closePos = closePos;
        }

        @Override
        public void onClick(View view) {
            mDataList.remove(closePos);
            // After a removal, the add slot is appended if there are fewer than 9 entries and none
            // is "-1" yet. Example: 9 real paths minus one leaves 8, then "-1" is added, giving 9
            // cells again.
            if (mDataList.size() < 9 && !mDataList.contains("-1")) {
                mDataList.add("-1");
            }
            // Redraws the grid with the shortened list and any newly added slot.
            notifyDataSetChanged();
        }
    }
}
