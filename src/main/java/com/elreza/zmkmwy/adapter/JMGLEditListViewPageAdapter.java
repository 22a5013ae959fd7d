/*
 * Shows users with a selectable circle, a round avatar and an address line, and mirrors each
 * selection into the application's shared selectList. Each bind fills the name, joins the segment,
 * building, unit and room names into the address, loads the avatar with Glide, and shows a mark
 * when registerFlg is 0. Tapping the circle flips the User's selection flag and adds the same User
 * to, or removes it from, selectList. Tapping the avatar opens PersonInfoActivity with the user's
 * uuid.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.PersonInfoActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class JMGLEditListViewPageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so that getCount works before setData is called.
	 */
	private LinkedList<User> userList = new LinkedList<User>();
	private ZMKMWYApplication zMKMApplication;

	public JMGLEditListViewPageAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(LinkedList<User> list) {
		this.userList = list;
	}

	@Override
	public int getCount() {
		return userList.size();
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
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.wyry_list_item, null);
			holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.jobTv = (TextView) convertView.findViewById(R.id.tv_job);
			holder.selIv = (ImageView) convertView.findViewById(R.id.iv_sel);
			holder.markIv = (ImageView) convertView.findViewById(R.id.iv_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(userList.get(position).getName());
		// The four parts are joined with no separator, e.g. "A", "3", "2", "101" becomes "A32101".
		holder.jobTv.setText(userList.get(position).getSegmentName() + userList.get(position).getBuildingName()
				+ userList.get(position).getUnitName() + userList.get(position).getRoomName());
		// The image URL is the stored "imageServer" preference followed by picurl. A failed load
		// shows default_head.
		Glide.with(context)
				.load(SharedPreferencesUtils.getSharedPreferences("imageServer", context)
				+ userList.get(position).getPicurl()).centerCrop()
				.transform(new GlideCircleTransform(context)).error(R.drawable.default_head)
				.into(holder.headIv);

		// Fetched on each bind so the click listener below can reach selectList.
		zMKMApplication = (ZMKMWYApplication) context.getApplicationContext();
		// The icon is set on every bind because a reused view still shows the previous user's
		// state.
		if (userList.get(position).isSel()) {
			holder.selIv.setBackgroundResource(R.drawable.select_circle_sel);
		} else {
			holder.selIv.setBackgroundResource(R.drawable.select_circle_de);
		}

		// This listener replaces the previous one on each bind, so the captured position is always
		// the row now shown.
		holder.selIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag, the icon and selectList change together, so selectList holds exactly
				// the Users toggled on through this listener.
				if (userList.get(position).isSel()) {
					v.setBackgroundResource(R.drawable.select_circle_de);
					userList.get(position).setSel(false);
					zMKMApplication.selectList.remove(userList.get(position));
				} else {
					v.setBackgroundResource(R.drawable.select_circle_sel);
					userList.get(position).setSel(true);
					zMKMApplication.selectList.add(userList.get(position));
				}
			}
		});

		// registerFlg 0 shows the mark; any other value hides it, which also clears the mark left
		// from a reused row.
		if(userList.get(position).getRegisterFlg()==0) {
			holder.markIv.setVisibility(View.VISIBLE);
		}else{
			holder.markIv.setVisibility(View.GONE);
		}

		// Opens the profile screen with the extra "flag" set to "fm" and the user's uuid.
		holder.headIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonInfoActivity.class);
				intent.putExtra("flag", "fm");
				intent.putExtra("uuid", userList.get(position).getUuid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView headIv;
		private TextView nameTv;
		private TextView jobTv;
		private ImageView selIv;
		private ImageView markIv;
	}
}
