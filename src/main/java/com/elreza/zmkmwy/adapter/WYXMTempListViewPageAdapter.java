/*
 * Shows a read-only list of projects, where each row gives the name and, when set, the alias in
 * full-width brackets. setData only swaps the list reference and notifies no observers. getView
 * inflates wyxm_temp_list_item only for fresh views and reuses the ViewHolder stored in a recycled
 * view's tag.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.Project;

import java.util.LinkedList;

public class WYXMTempListViewPageAdapter extends BaseAdapter {

	private Context context;

	private LinkedList<Project> projectList = new LinkedList<Project>();

	public WYXMTempListViewPageAdapter(Context context) {
		this.context = context;
	}

	public void setData(LinkedList<Project> projectList) {
		this.projectList = projectList;
	}

	@Override
	public int getCount() {
		return projectList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wyxm_temp_list_item, null);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.nickTv = (TextView) convertView
					.findViewById(R.id.tv_nick);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(projectList.get(position).getName());
		// An alias B shows as （B）. A null or empty alias clears the text, so a recycled row does
		// not keep the previous project's alias.
		if (!TextUtils.isEmpty(projectList.get(position).getAlias())) {
			holder.nickTv
					.setText("（" + projectList.get(position).getAlias() + "）");
		}else{
			holder.nickTv.setText("");
		}

		return convertView;
	}

	/**
	 * Caches the name and alias views for one row.
	 */
	class ViewHolder {
		private TextView nameTv;
		private TextView nickTv;
	}
}
