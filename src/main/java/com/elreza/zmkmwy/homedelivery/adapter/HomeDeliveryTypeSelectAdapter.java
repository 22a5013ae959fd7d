/*
 * Simple adapter that lists delivery types, showing the commodity name of each
 * HomeDeliveryTypeEntity in a single text view and reusing row views through a ViewHolder.
 */
package com.elreza.zmkmwy.homedelivery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeDeliveryTypeSelectAdapter extends BaseAdapter {
	private Context context;
	private List<HomeDeliveryTypeEntity> mDataList = new ArrayList<HomeDeliveryTypeEntity>();

	public HomeDeliveryTypeSelectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the given list reference without refreshing. Callers must pass a non-null list and
	 * call notifyDataSetChanged if the adapter is already attached.
	 */
	public void setData(List<HomeDeliveryTypeEntity> dataList) {
		this.mDataList = dataList;
		}

	@Override
	public int getCount() {
		return mDataList.size();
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
		// Inflation happens only when no recycled view is available. Otherwise the holder comes
		// back from the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.homedelivery_type_list_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.homedelivery_type_item_name_txt);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameTv.setText(mDataList.get(position).getCommodityName());
		
		return convertView;
	}

	class ViewHolder {
		private TextView nameTv;
	}
	
}
