/*
 * Fills a ListView row for each Project with its name and two clickable labels, and turns each
 * click into an Intent that opens another screen. Before the list is drawn, the caller gives it
 * the list with setData and the level state with setType, setBfr and setBfrString. getView reads
 * these fields only when a label is clicked, so later changes also affect rows already shown. The
 * configure label opens a selection screen when the project has at least one door control, and a
 * device configuration screen otherwise. The sub-message label reopens this list screen one level
 * deeper.
 */
package com.elreza.zmkmwy.devicemanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageConfSelectActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageDeviceConfActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageListActivity;
import com.elreza.zmkmwy.model.Project;

import java.io.Serializable;
import java.util.LinkedList;

public class DeviceManageListAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<Project> projectList = new LinkedList<>();
	/**
	 * List level 0, 1 or 2. It picks the "type" extra, picks which bfr value is forwarded, and at
	 * 2 hides the drill-down label.
	 */
	private int mCommunityType=0;
	/**
	 * Forwarded as "bfr" at levels 1 and 2 instead of the project's own value; it stays -1 until
	 * setBfr is called.
	 */
	private int mBfr=-1;
	/**
	 * Comma-joined bfr path of the parent levels. It is empty at the top, so a child gets only its
	 * own bfr: "" with bfr 5 gives "5", and "5" with bfr 7 gives "5,7".
	 */
	private String bfrString="";

	public DeviceManageListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference with no copy, so later changes to that list show up in
	 * getCount and getView.
	 */
	public void setData(LinkedList<Project> datas) {
		projectList = datas;
	}

	public void setType(int type){
		mCommunityType = type;
	}
	
	public void setBfr(int bfr){
		mBfr=bfr;
	}
    public void setBfrString(String bfrString){
		this.bfrString=bfrString;
	}

	@Override
	public int getCount() {
		return projectList.size();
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
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			// Inflated with a null parent, which is why the InflateParams lint warning is
			// suppressed above.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_devicemanagelist_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.devicemange_list_segment_name_txt);
			holder.deviceconfTxt = (TextView) convertView.findViewById(R.id.devicemange_list_device_conf_txt);
			holder.submsgTxt = (TextView) convertView.findViewById(R.id.devicemange_list_sub_msg_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(projectList.get(position).getName());
		holder.deviceconfTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				// Levels 0, 1 and 2 map to type "2", "3" and "4"; any other level leaves "type"
				// unset.
				switch (mCommunityType) {
				case 0:
					intent.putExtra("type", "2");
					break;
				case 1:
					intent.putExtra("type", "3");
					break;
				case 2:
					intent.putExtra("type", "4");
					break;
					
				default:
					break;
				}
				// When the door control list is null, the device configuration screen opens with
				// uniquecode "0" and an empty location, and no bfr or bfrstring extras are sent.
				if (projectList.get(position).getDoorControls() !=null) {
					if (projectList.get(position).getDoorControls().size() >= 1) {
						intent.setClass(context, DeviceManageConfSelectActivity.class);
						intent.putExtra("data", (Serializable)projectList.get(position).getDoorControls());
						intent.putExtra("uuid", projectList.get(position).getUuid());
						// Level 0 sends the project's own bfr, levels 1 and 2 send mBfr, and any
						// other level sends no bfr.
						if (mCommunityType ==0) {
							intent.putExtra("bfr", projectList.get(position).getBfr());
						}else if(1 == mCommunityType){
							intent.putExtra("bfr", mBfr);
							
						}else if(2 == mCommunityType){
							intent.putExtra("bfr", mBfr);
							
						}
						intent.putExtra("pagetitle", projectList.get(position).getName());
						if(TextUtils.isEmpty(bfrString)){
							intent.putExtra("bfrstring", String.valueOf(projectList.get(position).getBfr()));	
						}else{
							intent.putExtra("bfrstring", bfrString+","+projectList.get(position).getBfr());
						}
						context.startActivity(intent);
					}else{
						intent.setClass(context, DeviceManageDeviceConfActivity.class);
						// If reading the first door control throws, uniquecode falls back to "0"
						// and locationuuid to "", and devicetypeuuid is left unset.
						try {
							intent.putExtra("uniquecode", projectList.get(position).getDoorControls().get(0).getDoorControlUnique());
							intent.putExtra("locationuuid", projectList.get(position).getDoorControls().get(0).getUuid());
							intent.putExtra("devicetypeuuid", projectList.get(position).getDoorControls().get(0).getDoorControlUuid());
						} catch (Exception e) {
							intent.putExtra("uniquecode", "0");
							intent.putExtra("locationuuid", "");
						}
						
						if (mCommunityType ==0) {
							intent.putExtra("bfr", projectList.get(position).getBfr());
						}else if(1 == mCommunityType){
							intent.putExtra("bfr", mBfr);
							
						}else if(2 == mCommunityType){
							intent.putExtra("bfr", mBfr);
						}
						intent.putExtra("uuid", projectList.get(position).getUuid());
						if(TextUtils.isEmpty(bfrString)){
							intent.putExtra("bfrstring", String.valueOf(projectList.get(position).getBfr()));	
						}else{
							intent.putExtra("bfrstring", bfrString+","+projectList.get(position).getBfr());
						}
						context.startActivity(intent);
					}
					
				}else {
					intent.setClass(context, DeviceManageDeviceConfActivity.class);
					intent.putExtra("uniquecode", "0");
					intent.putExtra("locationuuid", "");
					intent.putExtra("uuid", projectList.get(position).getUuid());
					context.startActivity(intent);
				}
			}
		});
		
		holder.submsgTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DeviceManageListActivity.class);
				intent.putExtra("pagetitle", projectList.get(position).getName());
				// Opens the same list screen one level deeper; for example, level 0 opens level 1.
				intent.putExtra("communitytype",mCommunityType+1);
				if (mCommunityType == 0) {
					intent.putExtra("bfr", projectList.get(position).getBfr());
				}else if(mCommunityType == 1){
					intent.putExtra("bfr", mBfr);
				}
				if(TextUtils.isEmpty(bfrString)){
					intent.putExtra("bfrstring", String.valueOf(projectList.get(position).getBfr()));	
				}else{
					intent.putExtra("bfrstring", bfrString+","+projectList.get(position).getBfr());
				}
				intent.putExtra("uuid", projectList.get(position).getUuid());
				context.startActivity(intent);
			}
		});
		
		// Level 2 is the deepest level, so its drill-down label is hidden.
		if (mCommunityType == 2) {
			holder.submsgTxt.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the three TextViews found once when a row is inflated, so reused rows skip
	 * findViewById.
	 */
	class ViewHolder {
		private TextView nameTv;
		private TextView deviceconfTxt;
		private TextView submsgTxt;
	}
}
