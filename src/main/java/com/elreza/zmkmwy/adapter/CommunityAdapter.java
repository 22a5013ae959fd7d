/*
 * Adapts a list of integer codes into icon-and-label tiles for a management menu. getView inflates
 * or reuses a two-view holder, then maps each code from 0 to 6 to a fixed drawable and string
 * resource. If reading or unboxing the code throws, the tile falls back to the code-0 icon and
 * label.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;

import java.util.LinkedList;

public class CommunityAdapter extends BaseAdapter {
    private Context mContext;
    private LinkedList<Integer> resultList = new LinkedList<>();
    public CommunityAdapter(Context c) {
        mContext = c;
    }

    /**
     * Replaces the list reference only. The caller is responsible for notifying the view of the
     * change.
     */
    public void setData(LinkedList<Integer> resultList) {
        this.resultList = resultList;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_community, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The Integer is unboxed here, so a null entry throws NullPointerException and lands
            // in the catch below. A code outside 0-6 matches no case and leaves the recycled
            // view's previous icon and text in place.
            switch (resultList.get(position)) {
                case 0:
                    holder.photo.setBackgroundResource(R.drawable.managefragment_sbgl);
                    holder.name.setText(mContext.getString(R.string.manage_fragment_sbgl));
                    break;

                case 1:
                    holder.photo.setBackgroundResource(R.drawable.managefragment_yhgl);
                    holder.name.setText(mContext.getString(R.string.manage_fragment_yhgl));
                    break;

                case 2:
                    holder.photo.setBackgroundResource(R.drawable.homepage_qxgl);
                    holder.name.setText(mContext.getString(R.string.manage_fragment_qxgl));
                    break;

                case 3:
                    holder.photo.setBackgroundResource(R.drawable.homepage_gggl);
                    holder.name.setText(mContext.getString(R.string.manage_fragment_gggl));
                    break;

                case 4:
                    holder.photo.setBackgroundResource(R.drawable.homepage_shsmgl);
                    holder.name.setText(mContext.getString(R.string.manage_fragment_shsmgl));
                    break;
                case 5:
                    holder.photo.setBackgroundResource(R.drawable.homepage_fwdjgl);
                    holder.name.setText(mContext.getString(R.string.manage_fragment_fwdjgl));
                    break;

                case 6:
                    holder.photo.setBackgroundResource(R.drawable.homepage_tsjy);
                    holder.name.setText(mContext.getString(R.string.manage_fragment_tsjy));
                    break;

            }
        }catch (Exception e){
            // The fallback shows the same resources as code 0.
            holder.photo.setBackgroundResource(R.drawable.managefragment_sbgl);
            holder.name.setText(mContext.getString(R.string.manage_fragment_sbgl));
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView photo;
        private TextView name;
    }

}
