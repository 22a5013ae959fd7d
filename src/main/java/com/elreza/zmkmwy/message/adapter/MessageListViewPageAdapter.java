/*
 * Renders a list of PersonalMessage entries as ListView rows, each showing an avatar, sender name,
 * message content, an unread mark and a time. setData swaps in a new list, and getView reads that
 * list on every call, so callers must call notifyDataSetChanged after changing it. Row views are
 * recycled, with their child views cached in a ViewHolder stored as the row's tag.
 */
package com.elreza.zmkmwy.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.PersonalMessage;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.LinkedList;

/**
 * 消息
 */
public class MessageListViewPageAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 until setData is called.
	 */
	private LinkedList<PersonalMessage> messageList = new LinkedList<>();
	private Context context;

	public MessageListViewPageAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes the caller makes
	 * appear on the next redraw.
	 */
	public void setData(LinkedList<PersonalMessage> messageList){
		this.messageList = messageList;
	}
	@Override
	public int getCount() {
		return messageList.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Inflates and looks up child views only when no recycled row is offered; recycled rows
		// reuse the holder from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
			viewHolder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.jobTv = (TextView) convertView.findViewById(R.id.tv_job);
			viewHolder.markIv = (ImageView) convertView.findViewById(R.id.iv_mark);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A sourceUuid of "-1" marks the summary row that MessageFragment builds for join
		// applications; that row gets a fixed local image instead of a downloaded avatar.
		if("-1".equals(messageList.get(position).getSourceUuid())){
			viewHolder.headIv.setImageResource(R.drawable.default_head_img_msg);
		}else {
			// The avatar URL is the stored "imageServer" preference value followed by the
			// head-shot path, and it is shown as a circle.
			Glide.with(context)
					.load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + messageList.get(position).getHeadShot())
					.placeholder(R.drawable.default_head)
					.error(R.drawable.default_head)
					.transform(new GlideCircleTransform(context))
					.into(viewHolder.headIv);
		}
		viewHolder.nameTv.setText(messageList.get(position).getSourceName());
		viewHolder.jobTv.setText(messageList.get(position).getContent());
		// A readStatus of "0" means unread. Visibility is set in both branches because a recycled
		// row may still carry the previous item's state.
		if("0".equals(messageList.get(position).getReadStatus())){
			viewHolder.markIv.setVisibility(View.VISIBLE);
		}else {
			viewHolder.markIv.setVisibility(View.GONE);
		}
		viewHolder.timeTv.setText(messageList.get(position).getTime());
		return convertView;
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id.
		return position;
	}

	class ViewHolder {
		private ImageView headIv;
		private TextView nameTv;
		private TextView jobTv;
		private ImageView markIv;
		private TextView timeTv;
	}

}
