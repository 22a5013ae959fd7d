/*
 * Backs a list of image cells from a list of image strings, loading each with Glide into a
 * centre-cropped ImageView and showing a close button on every entry except the "-1" marker.
 * Tapping close removes that string from the shared list, appends a "-1" marker when fewer than
 * nine entries remain and none is present, and redraws.
 */
package com.elreza.zmkmwy.opendoorrecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;

import java.util.List;

/**
 * 告警操作图片列表
 */
public class WarnoperatorimgAdapter extends BaseAdapter {

    /**
     * The caller's own list is stored, not a copy, so removals made by the close buttons are
     * visible to whoever passed it in.
     */
    private List<String> mDataList;
    private Context mContext;

    public WarnoperatorimgAdapter(Context context, List<String> mDataList) {
        mContext = context;
        this.mDataList = mDataList;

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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Each recycled cell is inflated once and keeps both image views in its tag, so reused
        // cells skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sendgg_item, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.item_img);
            holder.closeimg = (ImageView) convertView.findViewById(R.id.item_close);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The "-1" entry gets no close button; Glide still loads it, and a failed load shows the
        // add_sqgg_img drawable.
        if ("-1".equals(mDataList.get(position))) {
            holder.closeimg.setVisibility(View.GONE);
        } else {
            holder.closeimg.setVisibility(View.VISIBLE);
            holder.closeimg.setOnClickListener(new CloseClickListener(mDataList.get(position)));
        }

        Glide.with(mContext)
                .load(mDataList.get(position))
                .centerCrop()
                .error(R.drawable.add_sqgg_img)
                .into(holder.photo);

        return convertView;
    }

    public class CloseClickListener implements View.OnClickListener {

        String closePos = "";
        public CloseClickListener(String closepos) {
            this.closePos = closepos;
        }

        @Override
        public void onClick(View v) {
            // Removes the first entry equal to the captured string, not by index. Example: nine
            // images and no marker; closing one leaves eight, so "-1" is appended and the list is
            // back to nine cells.
            mDataList.remove(closePos);
            if(mDataList.size() < 9 && !mDataList.contains("-1")) mDataList.add("-1");
            notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        ImageView photo;
        ImageView closeimg;
    }
}
