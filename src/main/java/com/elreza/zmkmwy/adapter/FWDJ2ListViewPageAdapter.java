/*
 * Binds a sectioned list from two parallel arrays, a label array and a ServiceType array read at
 * the same index. Any label of exactly one character is drawn as a section header, and any longer
 * label as a selectable service row. setType picks one of two row layouts (0 or 1) when a row view
 * is first inflated, and it also picks which shared collection on the application object receives
 * the selections. Tapping a row's circle flips the ServiceType's selection flag and adds the same
 * object to, or removes it from, that collection in one step.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.ServiceType;

public class FWDJ2ListViewPageAdapter extends BaseAdapter {
	private Context context;
	private String[] userList;
	private ServiceType[] csList;
	private ZMKMWYApplication zMKMApplication;
	/**
	 * Type 0 uses fwdj2_list_item, with job text, a finished mark and selectedServices; 1 uses
	 * fwdj3_list_item and selectedUnusedServices. It is read at inflation, at bind time and inside
	 * each click.
	 */
	private int type=0;

	public FWDJ2ListViewPageAdapter(Context context) {
		super();
		this.context = context;
	}
	public void setType(int t) {
		this.type=t;
	}
	/**
	 * Both arrays are kept by reference. Index i of each describes the same row, so csList needs
	 * an entry at every index whose label is longer than one character.
	 */
	public void setData(String[] userList,ServiceType[] csList) {

		this.userList = userList;
		this.csList=csList;
	}

	@Override
	public int getCount() {
		// With no label array set, the list is empty; csList's length never affects the count.
		if (userList != null) {
			return userList.length;
		} else {
			return 0;
		}
	}

	@Override
	public String getItem(int position) {
		// No row object is exposed here, so callers must read the arrays at the position
		// themselves.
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
		// The layout is picked only when a new view is built, so a reused view keeps whichever
		// layout the type chose when it was inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			if(type==0){
				convertView = LayoutInflater.from(context).inflate(R.layout.fwdj2_list_item, null);
				holder.zimuTv = (TextView) convertView.findViewById(R.id.tv_city_item_zimu);
				holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
				holder.jobTv = (TextView) convertView.findViewById(R.id.tv_job);
				holder.itemRl = (RelativeLayout) convertView.findViewById(R.id.rl_city_item);
				holder.selIv = (ImageView) convertView.findViewById(R.id.iv_sel);
				holder.markIv = (ImageView) convertView.findViewById(R.id.iv_isfinish);
			}else if(1 == type){
				convertView = LayoutInflater.from(context).inflate(R.layout.fwdj3_list_item, null);
				holder.zimuTv = (TextView) convertView.findViewById(R.id.tv_city_item_zimu);
				holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
				holder.itemRl = (RelativeLayout) convertView.findViewById(R.id.rl_city_item);
				holder.selIv = (ImageView) convertView.findViewById(R.id.iv_sel);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A label such as "B" shows the letter bar and hides the item row, while "Beta" takes the
		// else branch. Header positions never read csList.
		if (1== userList[position].length()) {
			holder.zimuTv.setVisibility(View.VISIBLE);
			holder.zimuTv.setText(userList[position]);
			holder.itemRl.setVisibility(View.GONE);
		} else {
			holder.zimuTv.setVisibility(View.GONE);
			if(type==0){
				if("1".equals(csList[position].getIsFinished())){
					holder.markIv.setVisibility(View.VISIBLE);//显示visible
				}else{
					holder.markIv.setVisibility(View.GONE);
				}
				// A non-empty user name is appended in full-width parentheses, e.g.
				// "Cleaning（Li）"; otherwise only the label is shown.
				if(TextUtils.isEmpty(csList[position].getUserName())) {
					holder.nameTv.setText(userList[position]);
				} else {
					holder.nameTv.setText(userList[position]+"（"+csList[position].getUserName()+"）");
				}
				// State "0" shows the contact name and phone; any other state shows a fixed notice
				// text.
				if(csList[position].getState().equals("0")) {
					holder.jobTv.setText("联系人："+csList[position].getContactorName()+"，联系电话："+csList[position].getContactorPhone());
				}else{
					holder.jobTv.setText("该服务类别已开放");
				}
			}else if(1== type){
				holder.nameTv.setText(userList[position]);
			}

			// This is needed because a recycled header view arrives with the item row hidden.
			holder.itemRl.setVisibility(View.VISIBLE);

			zMKMApplication = (ZMKMWYApplication) context.getApplicationContext();
			// The icon is set on every bind because a recycled view still shows the previous row's
			// selection.
			if(csList[position].isSel()){
				holder.selIv.setBackgroundResource(R.drawable.select_circle_sel);
			}else{
				holder.selIv.setBackgroundResource(R.drawable.select_circle_de);
			}

			// A new listener replaces the old one on each bind, so the captured position is always
			// the row this view currently shows.
			holder.selIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag, the icon and the shared collection change together. The collection
					// holds the very same ServiceType objects as csList.
					if(csList[position].isSel()){
						v.setBackgroundResource(R.drawable.select_circle_de);
						csList[position].setSel(false);
						if(type==0) {
							zMKMApplication.selectedServices.remove(csList[position]);
						}else if(1== type){
							zMKMApplication.selectedUnusedServices.remove(csList[position]);
						}
					}else{
						v.setBackgroundResource(R.drawable.select_circle_sel);
						csList[position].setSel(true);
						if(type==0) {
							zMKMApplication.selectedServices.add(csList[position]);
						}else if(1== type){
							zMKMApplication.selectedUnusedServices.add(csList[position]);
						}
					}
				}
			});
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
		private ImageView markIv;
	}

}
