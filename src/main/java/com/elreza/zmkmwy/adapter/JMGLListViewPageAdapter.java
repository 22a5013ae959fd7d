/*
 * Shows users in the same row layout as the editable list, but read-only. The selection circle is
 * hidden, the avatar is loaded round with Glide, and a mark appears for users whose isActive is 0.
 * Tapping the avatar opens PersonInfoActivity with the user's uuid.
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
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class JMGLListViewPageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so that getCount works before setData is called.
	 */
	private LinkedList<User> userList = new LinkedList<User>();

	public JMGLListViewPageAdapter(Context context) {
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
		// Rows expose no item object; callers read users by position from their own list.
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
			// The circle is hidden only once, at inflation. No bind step shows it again, so reused
			// rows keep it hidden.
			holder.selIv.setVisibility(View.GONE);
			holder.markIv = (ImageView) convertView.findViewById(R.id.iv_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(userList.get(position).getName());
		// Segment, building, unit and room names are joined with no separator into one address
		// line.
		holder.jobTv.setText(userList.get(position).getSegmentName() + userList.get(position).getBuildingName()
				+ userList.get(position).getUnitName() + userList.get(position).getRoomName());
		// The image URL is the stored "imageServer" preference followed by the user's picurl,
		// cropped and made round.
		Glide.with(context).load(SharedPreferencesUtils.getSharedPreferences("imageServer", context)
				+ userList.get(position).getPicurl()).centerCrop()
				.transform(new GlideCircleTransform(context)).into(holder.headIv);

		// The mark's visibility is set both ways on every bind, so a reused row never keeps the
		// previous user's mark.
		if(userList.get(position).getIsActive()==0) { // 激活标识0未激活
			holder.markIv.setVisibility(View.VISIBLE);
		}else{
			holder.markIv.setVisibility(View.GONE);
		}

		// The listener is replaced on each bind, so the uuid it sends belongs to the row currently
		// shown.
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
