/*
 * Renders MenuAuthorities entries as an icon and a name by matching each entry's uuid against
 * fixed values, each paired with a drawable and a string resource. A non-uuid key selects a "more"
 * entry, and anything unmatched is shown with no icon and empty text. Rows are reused through a
 * ViewHolder kept in the view tag, and the constant is the receiver of every equals call, so a
 * null uuid falls through to the empty case instead of throwing.
 */
package com.elreza.zmkmwy.homepage.adapter;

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

public class HomepageServiceAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The empty initializer is overwritten by the constructor, so this adapter shows exactly the
     * list the caller passed.
     */
    private LinkedList<MenuAuthorities> mDataList = new LinkedList<>();

    public HomepageServiceAdapter(Context context, LinkedList<MenuAuthorities> dataList) {
        this.mContext = context;
        // Stored by reference; adding, removing or reordering entries in the caller's list changes
        // what this adapter reports.
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list makes this throw; it is outside getView's try block.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids shift when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Rows are recycled through the ViewHolder tag. A uuid that matches no branch below clears
        // the icon and name the reused view showed before.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the item layout's own layout_* attributes are not applied to the
            // row.
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_manage_item, null);
            holder.photo = (ImageView) view.findViewById(R.id.iv_photo);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // An exception from the list lookup or from a resource lookup is caught below, and the
        // view is returned showing whatever it last held.
        try {
            // The uuid alone decides both icon and name; no other field of the entry is read here.
            String shortcup = mDataList.get(position).getUuid();
            // Tested top to bottom and the first match wins, so if the same uuid appears in two
            // branches only the earlier one takes effect.
            if ("0877b406-34cf-4c76-9323-4f7f690d5c70".equals(shortcup)) {
                // The icon is set as the ImageView's background, not its image source.
                holder.photo.setBackgroundResource(R.drawable.homepage_qxgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_qxgl));
            } else if ("751b714f-410d-4ae4-8021-7bf967b66dd7".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_gggl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_gggl));
            } else if ("e7e02d88-8acf-4246-ae62-51e9da0439ec".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_shsmgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_shsmgl));
            } else if ("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_fwdjgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_fwdjgl));
            } else if ("529a2a72-fbf5-4e4a-9ad7-ef22612267bd".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_tsjy);
                holder.name.setText(mContext.getString(R.string.manage_fragment_tsjy));
            } else if ("8f4a79c5-dc60-4800-9559-92ffca1304de".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_wyfwgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_wyfw));
            } else if ("460615a2-e5fe-45d0-be6c-d497311f350a".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_kmjlgl);
                holder.name.setText(mContext.getString(R.string.manage_fragment_kmjl));
            }else if ("e60r15a2-e5fe-45d0-be6c-d497311f21q2".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_ssp);
                holder.name.setText(mContext.getString(R.string.wy_ssp));
            }else if ("6ea0875f-f2ba-4cc5-945d-66c6f66ce6db".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_spjk);
                holder.name.setText(mContext.getString(R.string.wy_spjk));
            }else if ("3c66cea2-ea34-4531-b807-ece87446e689".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_mjdj);
                holder.name.setText(mContext.getString(R.string.wy_mjdj));
            }else if ("57f6fcc0-591e-481e-8e13-494859060329".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_jtyj);
                holder.name.setText(mContext.getString(R.string.wy_jtyj));
            }else if ("c6061ca2-e5fe-45d0-be6c-d497311f31r3".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_hxsq);
                holder.name.setText(mContext.getString(R.string.wy_hxsq));
            }else if ("d60615a2-e5fe-45d0-be6c-d497311f3a1q".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_llhz);
                holder.name.setText(mContext.getString(R.string.wy_llhz));
            }else if ("e7e02d88-8acf-4246-ae62-51e9da0439ec".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_shsmgl);
                holder.name.setText(mContext.getString(R.string.wy_shsm));
            }else if ("a5f1e07a-ed5c-42f7-abb6-73e66f8d8a31".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_kmyl);
                holder.name.setText(mContext.getString(R.string.wy_kmyl));
            }else if ("3038f986-e57d-4262-93d0-69e81bf4e395".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_shgl);
                holder.name.setText(mContext.getString(R.string.wy_shgl));
            }else if ("3038f246-e57d-4262-93d0-69e82bf4e595".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_kfzgl);
                holder.name.setText(mContext.getString(R.string.wy_kfzgl));
            }else if ("2038f986-e57d-4262-93d0-69e81bf4e393".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_sjtj);
                holder.name.setText(mContext.getString(R.string.wy_sjtj));
            }else if ("1038f986-e57d-4262-93d0-69e81bf4e42y".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_pzgl);
                holder.name.setText(mContext.getString(R.string.wy_pzgl));
            }else if ("4f075f4d-937d-474f-868f-6f795f8fcaed".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_kqgl);
                holder.name.setText(mContext.getString(R.string.wy_kqgl));
            }else if ("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_fkgl);
                holder.name.setText(mContext.getString(R.string.wy_fkgl));
            }else if ("100".equals(shortcup)) {
                holder.photo.setBackgroundResource(R.drawable.homepage_more);
                holder.name.setText(mContext.getString(R.string.wy_more));
            } else {
                // Resource id 0 removes the background, so a reused row drops the previous icon.
                holder.photo.setBackgroundResource(0);
                holder.name.setText("");
            }


        } catch (Exception e) {

        }

        // Returned even after a caught exception, so the adapter always hands back a row.
        return view;
    }

    /**
     * Holds the two child views so they are looked up only when a row is first inflated.
     */
    private class ViewHolder {
        private ImageView photo;
        private TextView name;
    }
}
