/*
 * Shows a read-only sectioned list of service types from a label array and a ServiceType array
 * read at the same index. Labels of exactly one character become letter headers with a divider
 * line. Every other position shows the service's own name, a finished mark, and a line of text
 * chosen by the service's state. Rows offer no selection.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.ServiceType;

public class FWDJListViewPageAdapter extends BaseAdapter {
	private Context context;
	private String[] userList;
	private ServiceType[] csList;

	public FWDJListViewPageAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The arrays are stored as given; csList needs an entry at every index whose label is longer
	 * than one character.
	 */
	public void setData(String[] userList,ServiceType[] csList) {
		this.userList = userList;
		this.csList=csList;
	}

	@Override
	public int getCount() {
		// A null label array yields an empty list.
		if (userList != null) {
			return userList.length;
		} else {
			return 0;
		}
	}

	@Override
	public String getItem(int position) {
		// Rows expose no item object; callers read the arrays by position.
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
		// Views are inflated once and their child views are cached in the tag, so later binds skip
		// the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fwdj_list_item, null);
			holder.zimuTv = (TextView) convertView.findViewById(R.id.tv_city_item_zimu);
			holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.jobTv = (TextView) convertView.findViewById(R.id.tv_job);
			holder.itemRl = (RelativeLayout) convertView.findViewById(R.id.rl_city_item);
			holder.head4Iv = (ImageView) convertView.findViewById(R.id.iv_head4);
			holder.name2Tv = (TextView) convertView.findViewById(R.id.tv_name2);
			holder.markIv = (ImageView) convertView.findViewById(R.id.iv_isfinish);
			holder.line1Iv = (ImageView) convertView.findViewById(R.id.iv_1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// One-character labels show the letter bar and its divider line and hide the item row;
		// headers never touch csList.
		if (1== userList[position].length()) {
			holder.zimuTv.setVisibility(View.VISIBLE);
			holder.line1Iv.setVisibility(View.VISIBLE);
			holder.zimuTv.setText(userList[position]);
			holder.itemRl.setVisibility(View.GONE);
		} else {
			holder.zimuTv.setVisibility(View.GONE);
			holder.line1Iv.setVisibility(View.GONE);
			// The visible name comes from the ServiceType, not from the label array.
			holder.nameTv.setText(csList[position].getServiceName());

			if("1".equals(csList[position].getIsFinished())){
				holder.markIv.setVisibility(View.VISIBLE);//显示visible
			}else{
				holder.markIv.setVisibility(View.GONE);
			}

			// State "1" shows a fixed notice text; any other state, including null, shows the
			// service content.
			if("1".equals(csList[position].getState())){
				holder.jobTv.setText("该服务类别已开放");
			}else {
				holder.jobTv.setText(csList[position].getServerContent());
			}

			// The item row is shown again because a recycled header view had it hidden.
			holder.itemRl.setVisibility(View.VISIBLE);
		}


		return convertView;
	}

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
		private ImageView line1Iv;

	}

}
