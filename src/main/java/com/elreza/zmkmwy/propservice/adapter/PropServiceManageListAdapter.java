/*
 * Renders a flat list in which one-character labels appear as letter-group headers and longer
 * labels as service rows, with userList and csList read at the same index. setData stores both
 * arrays, getCount takes the row count from userList, and getView rebinds recycled rows through a
 * ViewHolder kept in the view tag. Tapping a row's second image dials that entry's phone, and
 * tapping the row opens the detail screen for that entry's id.
 */
package com.elreza.zmkmwy.propservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.propservice.activity.PropServiceManageDetailActivity;
import com.elreza.zmkmwy.propservice.entity.PropServiceEntity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PropServiceManageListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Row labels; their count is the row count, and a label of exactly one character marks a
	 * header row.
	 */
	private String[] userList;
	/**
	 * Entries matched to userList by index; the row click reads csList[position] at every
	 * position, header rows included.
	 */
	private PropServiceEntity[] csList;
	private Handler handlerForDial = new Handler();
	public PropServiceManageListAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Stores both arrays by reference without redrawing, so callers follow this with
	 * notifyDataSetChanged.
	 */
	public void setData(String[] userList, PropServiceEntity[] csList) {
		this.userList = userList;
		this.csList = csList;
	}

	@Override
	public int getCount() {
		// A null userList gives zero rows, so the list stays empty until setData is called.
		return null != userList ? userList.length : 0;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.propservicemanage_list_item, null);
			holder.zimuTv = (TextView) convertView.findViewById(R.id.tv_city_item_zimu);
			holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.jobTv = (TextView) convertView.findViewById(R.id.tv_job);
			holder.itemRl = (RelativeLayout) convertView.findViewById(R.id.rl_city_item);
			holder.head4Iv = (ImageView) convertView.findViewById(R.id.iv_head4);
			holder.name2Tv = (TextView) convertView.findViewById(R.id.tv_name2);
			holder.isFinishIv = (ImageView) convertView.findViewById(R.id.isfinished);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 单个字符的条目是字母分组标题
		if (1 == userList[position].length()) {
			holder.zimuTv.setVisibility(View.VISIBLE);
			holder.zimuTv.setText(userList[position]);
			holder.itemRl.setVisibility(View.GONE);
		} else {
			// Comparing against the literal means a null isFinished, or any value but "1", hides
			// the badge.
			if ("1".equals(csList[position].getIsFinished()))
				holder.isFinishIv.setVisibility(View.VISIBLE);
			else holder.isFinishIv.setVisibility(View.GONE);
			// Both the header and the row parts get their visibility set on every bind because a
			// recycled view may last have shown the other kind; for example, a view that showed
			// header "A" must hide zimuTv before showing a service.
			holder.zimuTv.setVisibility(View.GONE);
			holder.nameTv.setText(csList[position].getServiceCategoryName());
			holder.name2Tv.setText(csList[position].getPublicServiceContent());
			holder.itemRl.setVisibility(View.VISIBLE);
			// 点击直接拨打电话
			holder.head4Iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call at once, which Android allows only with the
					// CALL_PHONE permission; the listener is set anew on each bind so it dials the
					// current position.
					Intent lj_intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:" + csList[position].getPhone()));
					context.startActivity(lj_intent);
				}
			});
		}
		// Set on every bind so a recycled view never keeps a listener for an older position;
		// pagetype 2 and the entry id go to the detail activity as extras.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(context,PropServiceManageDetailActivity.class);
				i.putExtra("pagetype", 2);
				i.putExtra("id", csList[position].getId());
				context.startActivity(i);
				
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's child views so a recycled row is rebound without looking them up again.
	 */
	class ViewHolder {
		private TextView zimuTv;
		private ImageView headIv;
		private TextView nameTv;
		private TextView jobTv;
		private RelativeLayout itemRl;
		private ImageView selIv;
		private ImageView head4Iv;
		private TextView name2Tv;
		private ImageView markIv;
		private ImageView isFinishIv;

	}

	/**
	 * 描述：电召云呼叫播报
	 */
	private void dialRequest(String deliveryId) {
		// The community key is built from the stored "sel" value, so a "sel" of "3" reads the key
		// "communityUuid3".
		String phone = SharedPreferencesUtils.getSharedPreferences("phone",
				context);
		String communityUuid = SharedPreferencesUtils
				.getSharedPreferences("communityUuid"
						+ SharedPreferencesUtils.getSharedPreferences("sel",
								context), context);
		String uuid = "";// 家庭成员uuid传空

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("communityUuid", communityUuid);
		params.put("deliveryId", deliveryId);
		params.put("family_members_uuid", uuid);

		// The TypeToken gives the response type String, and the request goes through DataUtils
		// with handlerForDial as its handler.
		Type type = new TypeToken<String>() {
		}.getType();
		DataUtils.HttpGetRequestShsm("app/android/count/appDeliveryPlay.jsp?",
				params, context, handlerForDial, type, false);
	}
}
