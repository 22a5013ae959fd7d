/*
 * Adapter for a sectioned delivery list built from two parallel arrays. userList decides the row
 * count and the row type: an entry one character long is a section header, and any longer entry is
 * a delivery row whose data comes from csList at the same index. So csList must be at least as
 * long as userList, and aligned with it. Delivery rows show a finished marker, the commodity name
 * and the delivery content. The phone icon starts a call to the row's contact, and tapping any row
 * opens the detail screen for that id.
 */
package com.elreza.zmkmwy.homedelivery.adapter;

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
import com.elreza.zmkmwy.homedelivery.activity.HomeDeliveryManageDetailActivity;
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryEntity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeDeliveryManageListAdapter extends BaseAdapter {
	private Context context;
	private String[] userList;
	private HomeDeliveryEntity[] csList;
	
	private Handler handlerForDial = new Handler();

	public HomeDeliveryManageListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores both array references as given. Callers must pass aligned arrays and then refresh the
	 * view.
	 */
	public void setData(String[] userList, HomeDeliveryEntity[] csList) {
		this.userList = userList;
		this.csList = csList;
		}

	@Override
	public int getCount() {
		if (userList != null) {
			return userList.length;
		}
		return 0;
	}

	@Override
	public String getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A recycled row reuses the holder stored in its tag, which avoids repeated findViewById
		// calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.homedeliverymanage_list_item, null);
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
		
		// A one-character entry marks a header row; for example, "A" shows the header text and
		// hides the delivery block.
		if (1 == userList[position].length()) {
				holder.zimuTv.setVisibility(View.VISIBLE);
				holder.zimuTv.setText(userList[position]);
				holder.itemRl.setVisibility(View.GONE);
			} else {
				// The marker shows only when getIsFinished is exactly "1". Any other value,
				// including null, hides it.
				if("1".equals(csList[position].getIsFinished())){
					holder.isFinishIv.setVisibility(View.VISIBLE);
				}else{
					holder.isFinishIv.setVisibility(View.GONE);
				}

				holder.zimuTv.setVisibility(View.GONE);
				holder.nameTv.setText(csList[position].getCommodityName());
				holder.name2Tv.setText(csList[position].getDeliveryContent());
				holder.itemRl.setVisibility(View.VISIBLE);
				
				// The listener is replaced on every bind, so a recycled view dials the contact of
				// the row it now shows. ACTION_CALL needs the CALL_PHONE permission.
				holder.head4Iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
				
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+csList[position].getContactorPhone()));
						context.startActivity(intent);
					}
				});

			}
		
		// This is set on header rows too, and it reads csList at the same index. pagetype 2 is
		// passed through to the detail activity.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,HomeDeliveryManageDetailActivity.class);
				intent.putExtra("pagetype", 2);
				intent.putExtra("id", csList[position].getId());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView zimuTv; // 首字母
		private ImageView headIv; // 标志头像
		private TextView nameTv;
		private ImageView head4Iv;
		private TextView name2Tv;
		private TextView jobTv;
		private RelativeLayout itemRl;
		private ImageView markIv, selIv, isFinishIv;
	}
	
	/**
	 * Builds a GET request for the given delivery id through DataUtils, and the reply goes to
	 * handlerForDial.
	 */
	private void dialRequest(String deliveryId) {
		String phone = SharedPreferencesUtils.getSharedPreferences("phone",
				context);
		String selectedCompound = SharedPreferencesUtils
				.getSharedPreferences("sel", context);
		// The community uuid is stored per compound: its key is "communityUuid" followed by the
		// saved "sel" value.
		String communityUuid = SharedPreferencesUtils
				.getSharedPreferences("communityUuid" + selectedCompound,
						context);

		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("communityUuid", communityUuid);
		map.put("deliveryId", deliveryId);
		map.put("family_members_uuid", "");

		DataUtils.HttpGetRequestShsm("app/android/count/appDeliveryPlay.jsp?", map, context,
				handlerForDial, new TypeToken<String>() {
				}.getType(), false);
	}
}
