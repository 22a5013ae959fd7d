/*
 * Adapter for the weekday grid. Each cell's text view mirrors the selected flag of its entry, and
 * a tap flips that flag. setData keeps the caller's list reference, so the owning activity sees
 * the changes directly when it reads the list.
 */
package com.elreza.zmkmwy.homedelivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryManageWeekEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeDeliveryManageWeekSelectAdapter extends BaseAdapter{
	private Context mContext;
	
	List<HomeDeliveryManageWeekEntity> mDataList = new ArrayList<HomeDeliveryManageWeekEntity>();

	public HomeDeliveryManageWeekSelectAdapter(Context context) {
		this.mContext = context;
	}
	/**
	 * Replaces the reference without copying or refreshing, so the list passed in must not be
	 * null.
	 */
	public void setData(List<HomeDeliveryManageWeekEntity> dataList) {
		this.mDataList = dataList; 
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.homedeliverymanage_weekselect_item, null);
			holder.weekselectTxt = (TextView)convertView.findViewById(R.id.authoritymanage_week_select_txt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.weekselectTxt.setSelected(mDataList.get(position).isSelected());
		holder.weekselectTxt.setText(mDataList.get(position).getWeekName());
		// A new listener on each bind captures this position, so a recycled cell toggles the entry
		// it now displays.
		holder.weekselectTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the model flag and the view state together. notifyDataSetChanged then
				// rebinds, so every cell shows its entry's flag again.
				if(mDataList.get(position).isSelected()){
					mDataList.get(position).setSelected(false);
					v.setSelected(false);
				}else{
					mDataList.get(position).setSelected(true);
					v.setSelected(true);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		TextView weekselectTxt;
	}
}
