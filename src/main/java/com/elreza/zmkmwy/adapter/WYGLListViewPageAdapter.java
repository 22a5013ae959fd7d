/*
 * Feeds a list with one of two row kinds, chosen by the type field. With type 0, each row shows a
 * user's name, job, round avatar and an unregistered marker. With type 1, each row shows a
 * project's name and optional alias. Callers set the type and hand over the matching list through
 * the setters; getCount and getView both branch on type, so both should be set before the list is
 * drawn. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.PersonInfoActivity;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class WYGLListViewPageAdapter extends BaseAdapter {

	private Context context;

	private LinkedList<User> userList = new LinkedList<User>();
	private LinkedList<Project> projectList = new LinkedList<Project>();

	/**
	 * Selects which list and row layout are used: 0 means users, 1 means projects, and any other
	 * value makes getCount report zero rows.
	 */
	private int type;

	public WYGLListViewPageAdapter(Context context) {
		this.context = context;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Both setters keep the caller's list by reference and notify no observers, so the owning list
	 * must be refreshed to show new data.
	 */
	public void setDataForUserList(LinkedList<User> userList) {
		this.userList = userList;
	}

	public void setDataForPMList(LinkedList<Project> projectList) {
		this.projectList = projectList;
	}

	@Override
	public int getCount() {
		if (type == 0) {
			return userList.size();
		} else if (1 == type) {
			return projectList.size();
		} else {
			return 0;
		}

	}

	@Override
	public String getItem(int position) {
		// Rows are bound straight from the lists in getView, so no item object is returned here.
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
		// Only a fresh view is inflated; a recycled view brings back the holder stored in its tag,
		// which avoids repeating the findViewById lookups on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.wygl_list_item, null);
				holder.headIv = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.jobTv = (TextView) convertView.findViewById(R.id.tv_job);
				holder.markIv = (ImageView) convertView
						.findViewById(R.id.iv_mark);

			} else if (1 == type) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.wygl2_list_item, null);
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.nickTv = (TextView) convertView
						.findViewById(R.id.tv_nick);
			}

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == 0) {
			holder.nameTv.setText(userList.get(position).getName());
			holder.jobTv.setText(userList.get(position).getJob());
			// The avatar URL is the stored imageServer preference with the user's picurl appended,
			// so base B and picurl p load B followed by p. The image is center-cropped, made
			// round, and replaced by default_head if loading fails.
			Glide.with(context)
					.load(SharedPreferencesUtils.getSharedPreferences(
									"imageServer", context)
									+ userList.get(position).getPicurl())
					.centerCrop()
					.transform(new GlideCircleTransform(context))
					.error(R.drawable.default_head)
					.into(holder.headIv);

			// A registerFlg of 0 shows the marker and 1 hides it; any other value leaves whatever
			// visibility the recycled row already had.
			if (userList.get(position).getRegisterFlg() == 0) {
				holder.markIv.setVisibility(View.VISIBLE);
			} else if (1 == userList.get(position).getRegisterFlg()) {
				holder.markIv.setVisibility(View.GONE);
			}
			// Tapping the avatar opens PersonInfoActivity with flag pm and this user's uuid. The
			// final position makes each listener read the row it was bound for.
			holder.headIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PersonInfoActivity.class);
					intent.putExtra("flag", "pm");
					intent.putExtra("uuid", userList.get(position).getUuid());
					context.startActivity(intent);
				}
			});
		} else if (1 == type) {
			holder.nameTv.setText(projectList.get(position).getName());
			// An alias such as A shows as （A） in full-width brackets. A null or empty alias clears
			// the text, so a recycled row does not keep the previous project's alias.
			if (!TextUtils.isEmpty(projectList.get(position).getAlias())) {
				holder.nickTv
						.setText("（" + projectList.get(position).getAlias() + "）");
			} else {
				holder.nickTv.setText("");
			}

		}

		return convertView;
	}

	/**
	 * Holds one row's view references: type 0 rows fill headIv, nameTv, jobTv and markIv, and type
	 * 1 rows fill nameTv and nickTv.
	 */
	class ViewHolder {
		private ImageView headIv;
		private TextView nameTv;
		private TextView jobTv;
		private ImageView markIv;
		private TextView nickTv;
	}
}
