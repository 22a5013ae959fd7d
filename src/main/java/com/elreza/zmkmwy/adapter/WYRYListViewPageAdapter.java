/*
 * Shows users as selectable rows with an avatar, name, job and unregistered marker, and keeps a
 * shared selection in step with them. Tapping a row's select circle flips the user's sel flag and
 * adds the user to, or removes the user from, the application object's selectList. The caller
 * provides the list through setData. getView binds each row, draws the circle from sel, and
 * attaches listeners for selecting and for opening the person detail screen. Rows are recycled
 * through a ViewHolder kept in each view's tag.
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

public class WYRYListViewPageAdapter extends BaseAdapter {

	private Context context;

	private LinkedList<User> userList = new LinkedList<User>();

	/**
	 * Fetched from the context in getView and read by the select listeners to reach the shared
	 * selectList.
	 */
	private ZMKMWYApplication zMKMApplication;

	public WYRYListViewPageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference; observers are not notified here.
	 */
	public void setData(LinkedList<User> userList) {
		this.userList = userList;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wyry_list_item, null);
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
		holder.jobTv.setText(userList.get(position).getJob());

		// The avatar URL is the imageServer preference followed by the user's picurl. The image is
		// center-cropped and made round, and default_head is shown if loading fails.
		Glide.with(context)
				.load(SharedPreferencesUtils.getSharedPreferences(
								"imageServer", context)
								+ userList.get(position).getPicurl())
				.centerCrop()
				.transform(new GlideCircleTransform(context))
				.error(R.drawable.default_head)
				.into(holder.headIv);


		// This is looked up again on every bind, and the listeners read this field only when
		// tapped.
		zMKMApplication = (ZMKMWYApplication) context.getApplicationContext();
		// The circle follows the model's sel flag, so a recycled row shows the state of its new
		// user rather than the one it last displayed.
		if (userList.get(position).isSel()) {
			holder.selIv.setBackgroundResource(R.drawable.select_circle_sel);
		} else {
			holder.selIv.setBackgroundResource(R.drawable.select_circle_de);
		}

		// One tap changes both the flag and selectList membership. Selecting sets sel and adds the
		// user; deselecting clears sel and removes the user. The tapped view's background is
		// updated directly, without redrawing the list.
		holder.selIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		// Opens PersonInfoActivity with flag pm and the uuid of the user bound at this position.
		holder.headIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonInfoActivity.class);
				intent.putExtra("flag", "pm");
				intent.putExtra("uuid", userList.get(position).getUuid());
				context.startActivity(intent);
			}
		});
		// Here any registerFlg other than 0 hides the marker, so recycled rows never keep a stale
		// marker.
		if(userList.get(position).getRegisterFlg() == 0){
			holder.markIv.setVisibility(View.VISIBLE);
		}else{
			holder.markIv.setVisibility(View.GONE);
		}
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
