/*
 * Binds each project's name, bracketed alias and selection circle into a recycled row, reading
 * projects from the list the caller passes to setData. getView resolves the application object on
 * every bind so that the circle's click listener can update the shared collection. The circle is
 * drawn from the project's sel flag, so a recycled row reflects the project it now shows.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Project;

import java.util.LinkedList;

/**
 * Lists projects with a select toggle. Toggled projects are added to or removed from the
 * application's selectedSegments.
 */
public class WYXMListViewPageAdapter extends BaseAdapter {

	private Context context;

	private LinkedList<Project> projectList = new LinkedList<Project>();
	/**
	 * Set during getView; the click listeners read this field when tapped instead of capturing
	 * their own copy.
	 */
	private ZMKMWYApplication zMKMApplication;

	public WYXMListViewPageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference and notifies no observers, so the owner must refresh
	 * the list afterwards.
	 */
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
		// Only a fresh view is inflated; a recycled view reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wyxm_list_item, null);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.nickTv = (TextView) convertView
					.findViewById(R.id.tv_nick);
			holder.selIv = (ImageView) convertView.findViewById(R.id.iv_sel);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		zMKMApplication = (ZMKMWYApplication) context
				.getApplicationContext();
		holder.nameTv.setText(projectList.get(position).getName());
		// An alias such as East shows as （East） in full-width brackets. A null or empty alias
		// clears text left over from a recycled row.
		if (!TextUtils.isEmpty(projectList.get(position).getAlias())) {
			holder.nickTv
					.setText("（" + projectList.get(position).getAlias() + "）");
		}else{
			holder.nickTv.setText("");
		}
		// Redrawing the circle on every bind stops a recycled row from showing the selection state
		// of the project it displayed before.
		if (projectList.get(position).isSel()) {
			holder.selIv.setBackgroundResource(R.drawable.select_circle_sel);
		} else {
			holder.selIv.setBackgroundResource(R.drawable.select_circle_de);
		}
		// The sel flag and selectedSegments membership change together, using the same Project object
		// in both places.
		holder.selIv.setOnClickListener(new View.OnClickListener() {
			// The tapped view's background changes directly, so the row updates without a list
			// refresh. The final position makes the listener act on the project bound in this
			// call.
			@Override
			public void onClick(View v) {
				if (projectList.get(position).isSel()) {
					v.setBackgroundResource(R.drawable.select_circle_de);
					projectList.get(position).setSel(false);
					zMKMApplication.selectedSegments.remove(projectList.get(position));
				} else {
					v.setBackgroundResource(R.drawable.select_circle_sel);
					projectList.get(position).setSel(true);
					zMKMApplication.selectedSegments.add(projectList.get(position));
				}

			}
		});

		return convertView;
	}

	/**
	 * Caches the name, alias and select-circle views for one row.
	 */
	class ViewHolder {
		private TextView nameTv;
		private TextView nickTv;
		private ImageView selIv;
	}
}
