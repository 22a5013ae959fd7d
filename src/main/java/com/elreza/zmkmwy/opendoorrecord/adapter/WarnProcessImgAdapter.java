/*
 * Shows a list of image paths as thumbnails, each loaded through Glide from the "imageServer"
 * preference prefix joined with the path. The default_head drawable is shown when a load fails.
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
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.List;

public class WarnProcessImgAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference from the constructor. Any change to it needs notifyDataSetChanged before
     * the view reflects it.
     */
    private List<String> mDataList;

    public WarnProcessImgAdapter(Context context, List<String> mDataList) {
        this.mContext = context;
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
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.warnprocessimg_item, null);
            vHolder.photo = (ImageView) convertView.findViewById(R.id.item_img);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // The prefix is read again on every bind and concatenated with no separator added, so the
        // stored prefix and path must join into a full address.
        String server_ip = SharedPreferencesUtils.getSharedPreferences("imageServer", mContext);
        // The default_head error drawable replaces a failed or missing image, so a bad path still
        // fills the cell.
        Glide.with(mContext).load(server_ip + mDataList.get(position)).centerCrop().error(R.drawable.default_head).into(vHolder.photo);
        return convertView;
    }

    public class ViewHolder {
        ImageView photo;

    }
}
