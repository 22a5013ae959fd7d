/*
 * Lists login records, showing each record's device name, its creation time formatted by
 * CommonUtils, and a phone or PC icon chosen by device type.
 */
package com.elreza.zmkmwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.LoginData;
import com.elreza.zmkmwy.utils.CommonUtils;

import java.util.ArrayList;

public class LoginRecordAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * Starts empty so that getCount works before setdata is called.
	 */
	private ArrayList<LoginData> dataList=new ArrayList<LoginData>();
	
	public LoginRecordAdapter(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * The list is stored by reference and is not copied.
	 */
	public void setdata(ArrayList<LoginData> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		// The row view is inflated once, and its three child views are cached in the tag.
		if(null == view) {
			view = LayoutInflater.from(ctx).inflate(R.layout.loginrecord_item, null);
			holder = new ViewHolder();
			holder.phoneNameTxt = (TextView) view.findViewById(R.id.loginrecord_phonename_tv);
			holder.loginRecordTimeTxt = (TextView) view.findViewById(R.id.loginrecord_time_tv);
			holder.deviceImg=(ImageView) view.findViewById(R.id.loginrecord_device_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.phoneNameTxt.setText(dataList.get(position).getDeviceName());
		// If formatting throws, the time stays an empty string, so the row shows a blank time
		// instead of failing.
		String s = "";
		try {
			s = CommonUtils.getDateTimeSecondStr(dataList.get(position).getCreatedTime());
		} catch (Exception e) {}
		holder.loginRecordTimeTxt.setText(s);
		// Device type 2 shows the PC icon; every other value shows the phone icon.
		if (dataList.get(position).getDeviceType() != 2) {
			holder.deviceImg.setImageResource(R.drawable.loginrecord_phone);
		} else {
			holder.deviceImg.setImageResource(R.drawable.loginrecord_pc);
		}
		return view;
	}
	
	public class ViewHolder{
		TextView phoneNameTxt;
		TextView loginRecordTimeTxt;
		ImageView deviceImg;
	}
}
