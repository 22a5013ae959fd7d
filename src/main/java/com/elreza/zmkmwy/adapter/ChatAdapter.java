/*
 * Renders a list of chat messages as rows with a left side and a right side. Each row reuses one
 * ViewHolder. A message whose source UUID equals the "pmUuid" stored in shared preferences is
 * drawn on the right, and any other message on the left. Each side shows either an image or text,
 * plus an avatar loaded through Glide from the stored "imageServer" prefix. A time label is
 * computed from the message's created time compared with now and with the previous message. A
 * separate handler turns delete results into toasts and forwards success to the handler supplied
 * through setHandler.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.Message;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.OtherHelper;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public class ChatAdapter extends BaseAdapter{
	private Context mContext; 
	private LinkedList<Message> chatMessageList = new LinkedList<Message>();
	private int width;
	private String id;
	private Handler mHandler;
	private String msg;
	private String uuid;

	public ChatAdapter(Context ctx){
		this.mContext = ctx;
	}
	
	public void setHandler(Handler mHandler){
		this.mHandler = mHandler;
	}
	public void setWidth(int width){
		this.width = width;
	}
	
	/**
	 * Only swaps the list reference. The caller has to trigger the view refresh itself.
	 */
	public void setData(LinkedList<Message> chatMessageList){
		this.chatMessageList = chatMessageList;
	}
	public LinkedList<Message> getData(){
		return this.chatMessageList;
	}
	

	@Override
	public int getCount() {
		return chatMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Message; callers read messages through getData().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_item, null);
			holder.itemLeft = (RelativeLayout) convertView.findViewById(R.id.rl_chat_item_left);
			holder.iconLeft = (ImageView) convertView.findViewById(R.id.iv_chat_item_left);
			holder.messageLeft = (TextView) convertView.findViewById(R.id.tv_chat_item_left_msg);
			holder.picLeft = (ImageView) convertView.findViewById(R.id.iv_chat_item_left_msg);
			holder.itemRight = (RelativeLayout) convertView.findViewById(R.id.rl_chat_item_right);
			holder.iconRight = (ImageView) convertView.findViewById(R.id.iv_chat_item_right);
			holder.messageRight = (TextView) convertView.findViewById(R.id.tv_chat_item_right_msg);
			holder.picRight = (ImageView) convertView.findViewById(R.id.iv_chat_item_right_msg);
			holder.time = (TextView) convertView.findViewById(R.id.tv_chat_item_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips all binding, so a recycled row keeps whatever it last showed.
		if (null != chatMessageList.get(position)) {
			// The comparison is made against the stored "pmUuid", so that preference decides which
			// side is the local user's.
			if (SharedPreferencesUtils.getSharedPreferences("pmUuid", mContext).equals(chatMessageList.get(position).getSourceUuid())) {
				holder.itemLeft.setVisibility(View.GONE);
				holder.itemRight.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(chatMessageList.get(position).getPicUrl())) {
					holder.picRight.setVisibility(View.VISIBLE);
					holder.messageRight.setVisibility(View.GONE);
					// Picture URLs are relative paths joined onto the stored "imageServer" base.
					// The bubble background drawable serves as both the placeholder and the error
					// image.
					Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext)+chatMessageList.get(position).getPicUrl())
					.placeholder(R.drawable.message_right_bg).error(R.drawable.message_right_bg)
					.centerCrop().transform(new GlideCircleTransform(mContext)).into(holder.picRight);
					holder.picRight.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}else {
					holder.picRight.setVisibility(View.GONE);
					holder.messageRight.setVisibility(View.VISIBLE);
					// Content is rendered as HTML only when it contains both an opening "<font"
					// and a closing "</font>"; all other content is shown as plain text.
					if (chatMessageList.get(position).getContent().contains("<font")&&chatMessageList.get(position).getContent().contains("</font>")) {
						holder.messageRight.setText(Html.fromHtml(chatMessageList.get(position).getContent()));
					}else {
						holder.messageRight.setText(chatMessageList.get(position).getContent());
					}
				}
				Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext)+chatMessageList.get(position).getHeadShot()).placeholder(R.drawable.default_head)
				.error(R.drawable.default_head).centerCrop().transform(new GlideCircleTransform(mContext)).into(holder.iconRight);
			}else {
				holder.itemRight.setVisibility(View.GONE);
				holder.itemLeft.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(chatMessageList.get(position).getPicUrl())) {
					holder.picLeft.setVisibility(View.VISIBLE);
					holder.messageLeft.setVisibility(View.GONE);
					Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext)+chatMessageList.get(position).getPicUrl())
					.placeholder(R.drawable.message_left_bg).error(R.drawable.message_left_bg)
					.centerCrop().transform(new GlideCircleTransform(mContext)).into(holder.picLeft);
					holder.picLeft.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}else {
					holder.picLeft.setVisibility(View.GONE);
					holder.messageLeft.setVisibility(View.VISIBLE);
					if (chatMessageList.get(position).getContent().contains("<font")&&chatMessageList.get(position).getContent().contains("</font>")) {
						holder.messageLeft.setText(Html.fromHtml(chatMessageList.get(position).getContent()));
					}else {
						holder.messageLeft.setText(chatMessageList.get(position).getContent());
					}
				}
				// The left avatar falls back to default_head when there is no headshot path.
				// Glide.clear cancels any load still pending from the row's earlier use, so it
				// cannot overwrite the default image later.
				if (!TextUtils.isEmpty(chatMessageList.get(position).getHeadShot())) {
					Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext)+chatMessageList.get(position).getHeadShot()).placeholder(R.drawable.default_head)
					.error(R.drawable.default_head).centerCrop().transform(new GlideCircleTransform(mContext)).into(holder.iconLeft);
				}else {
					Glide.clear(holder.iconLeft);
					holder.iconLeft.setImageResource(R.drawable.default_head);
				}
			}
			// The formatted time is split on "日" so that the part before it (the date) can be
			// compared with today's date from getNowTime.
			String time = OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position).getCreatedTime()));
			String day = time.split("日")[0];
			if (day.equals(OtherHelper.getNowTime("").split("日")[0])) {
				String hourDay = OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position).getCreatedTime()));
				String hour_hour = hourDay.split("日")[1];
				String nowTime = OtherHelper.getNowTime("");
				String now_hour = nowTime.split("日")[1];
				// Both times are cut at "时" to get the hour. With now at 15 and the message at 12,
				// diff is 3 and the label reads "3小时前". Any diff of 0 or less shows "刚刚".
				String hour = hour_hour.split("时")[0];
				String now = now_hour.split("时")[0];
				int diff = Integer.parseInt(now)-Integer.parseInt(hour);
				if (diff>0) {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(Integer.parseInt(now) - Integer.parseInt(hour)+"小时前");
				}else {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText("刚刚");
				}
			}else {
				// For earlier days, the date label appears on the first row, and then only where
				// the date changes from the previous message. This makes it act as a day
				// separator.
				if (position==0) {
					holder.time.setVisibility(View.VISIBLE);
					String day_time = OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position).getCreatedTime()));
					String day_time_day = day_time.split("日")[0];
					holder.time.setText(day_time_day+"日");
				}else {
					String time_now = OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position-1).getCreatedTime()));
					String time_now_day = time_now.split("日")[0];
					String time_pre = OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position).getCreatedTime()));
					String time_pre_day = time_pre.split("日")[0];
					if (!time_now_day.equals(time_pre_day)) {
						holder.time.setVisibility(View.VISIBLE);
						String day_time = OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position).getCreatedTime()));
						String day_time_day = day_time.split("日")[0];
						holder.time.setText(day_time_day+"日");
					}else {
						holder.time.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		private RelativeLayout itemLeft,itemRight; 
		private ImageView iconLeft,iconRight,picLeft,picRight;
		private TextView messageLeft,messageRight,time;
	}

	/**
	 * what 0 means the delete succeeded: it relays what 0 to the handler given via setHandler and
	 * shows a short toast (duration 0). what 1 shows a failure toast only. setHandler must be
	 * called before a success message arrives.
	 */
	private Handler mHandlerForDelMSG = new Handler(){

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				android.os.Message message = mHandler.obtainMessage();
				message.what = 0;
				mHandler.sendMessage(message);
				Toast.makeText(mContext, "删除消息成功", 0).show();
			}else if (1 == msg.what) {
				Toast.makeText(mContext, "删除消息失败", 0).show();
			}
			
		}
		
	};

}
