/*
 * Fills a list of management menu cells by matching the uuid of each MenuAuthorities entry against
 * fixed strings, each of which picks one icon and one label. setData swaps in the list, and
 * getView reuses inflated rows through a ViewHolder kept in the view tag. An entry with an
 * unmatched uuid still counts as an item but is drawn invisible, so it takes up a slot without
 * showing anything.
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
import com.elreza.zmkmwy.model.MenuAuthorities;

import java.util.LinkedList;

public class ManageAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 before setData is called.
     */
    private LinkedList<MenuAuthorities> resultList = new LinkedList<MenuAuthorities>();

    private Context mContext;

    public ManageAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list by reference and does not notify. The caller must call
     * notifyDataSetChanged for the view to refresh.
     */
    public void setData(LinkedList<MenuAuthorities> list) {
        resultList = list;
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
        // The id is just the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout params of the row root are not applied;
            // the InflateParams lint warning is suppressed above.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_manage_item, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are made visible again on every bind because a recycled row may have been
        // hidden by the unmatched-uuid branch. Without this, a blank cell would stay blank when
        // reused for a known uuid.
        holder.photo.setVisibility(View.VISIBLE);
        holder.name.setVisibility(View.VISIBLE);
        try {
            MenuAuthorities menuAuthorities = resultList.get(position);
            String resultStr = menuAuthorities.getUuid();
            // The constant is on the left of equals, so a null uuid matches no branch and falls
            // through to the hidden cell instead of throwing.
            if ("3c66cea2-ea34-4531-b807-ece87446e655".equals(resultStr)) {
                holder.photo.setBackgroundResource(R.drawable.managefragment_sbgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_sbgl));
            } else if ("72919b10-d5c6-4c28-817e-e053c9fe3335".equals(resultStr)) {
                holder.photo.setBackgroundResource(R.drawable.managefragment_yhgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_yhgl));
            } else if ("0877b406-34cf-4c76-9323-4f7f690d5c70".equals(resultStr)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_qxgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_qxgl));
            } else if ("751b714f-410d-4ae4-8021-7bf967b66dd7".equals(resultStr)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_gggl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_gggl));
            } else if ("e7e02d88-8acf-4246-ae62-51e9da0439ec".equals(resultStr)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_shsmgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_shsmgl));
            } else if ("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0".equals(resultStr)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_fwdjgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_fwdjgl));
            } else if ("529a2a72-fbf5-4e4a-9ad7-ef22612267bd".equals(resultStr)) {
                // 投诉建议
                holder.photo.setBackgroundResource(R.drawable.homepage_tsjy);
                holder.name.setText(mContext.getString(R.string.manage_fragment_tsjy));
            } else if ("8f4a79c5-dc60-4800-9559-92ffca1304de".equals(resultStr)) {
                // 物业服务管理
                holder.photo.setBackgroundResource(R.drawable.homepage_wyfwgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_wyfw));
            } else if ("460615a2-e5fe-45d0-be6c-d497311f350a".equals(resultStr)) {
                // 开门记录管理
                holder.photo.setBackgroundResource(R.drawable.homepage_kmjlgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_kmjl));
            } else if ("0".equals(resultStr)) {
                holder.photo.setBackgroundResource(R.drawable.managefragment_zmkm);
                holder.name.setText(mContext.getString(R.string.main_bottom_center_txt));
            } else {
                // An unmatched uuid still sets the first icon and label, then hides both. The cell
                // keeps its size but shows nothing.
                holder.photo.setBackgroundResource(R.drawable.managefragment_sbgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_sbgl));
                holder.photo.setVisibility(View.INVISIBLE);
                holder.name.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any exception while binding, such as a null list element, shows the first icon and
            // label visibly, because both views were already set visible above.
            holder.photo.setBackgroundResource(R.drawable.managefragment_sbgl);
            holder.name.setText(mContext.getString(R.string.manage_fragment_sbgl));
        }
        return convertView;
    }

    /**
     * Caches the two views looked up once for each inflated row.
     */
    private class ViewHolder {

        private TextView name;

        private ImageView photo;
    }
}
