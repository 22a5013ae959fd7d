/*
 * Shows a plain list of Project names, one text row per project, reusing rows through a ViewHolder
 * kept in the view tag. The row layout also has a nickname text and a selection image; this
 * adapter hides both once at inflation and never shows them again. getItem returns null, so the
 * data lives only in the list passed to setData.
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
import com.elreza.zmkmwy.model.Project;

import java.util.LinkedList;

public class SelectListViewPageAdapter extends BaseAdapter {
    private LinkedList<Project> projectList = new LinkedList<Project>();
    private Context context;

    public SelectListViewPageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list by reference and does not notify. The caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setData(LinkedList<Project> projectList) {
        this.projectList = projectList;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public String getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.wyxm_list_item, null);
            holder.nameTv = (TextView) view.findViewById(R.id.tv_name);
            holder.nickTv = (TextView) view.findViewById(R.id.tv_nick);
            // Hiding these at inflation is enough: no code in getView makes them visible again, so
            // recycled rows need no reset.
            holder.nickTv.setVisibility(View.GONE);
            holder.selIv = (ImageView) view.findViewById(R.id.iv_sel);
            holder.selIv.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the name is rebound per position.
        holder.nameTv.setText(projectList.get(position).getName());
        return view;
    }

    class ViewHolder {
        private TextView nameTv;
        private ImageView selIv;
        private TextView nickTv;
    }
}
