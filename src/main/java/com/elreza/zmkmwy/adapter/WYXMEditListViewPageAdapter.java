/*
 * Renders one editable row per project record for an Android list, driven by a numeric type code
 * string from "0" to "7" that picks labels, which fields are editable and which buttons show. Rows
 * come from projectList when it has entries, otherwise from project2List, and codes 4 to 7 add one
 * trailing row that opens WYXMAddActivity. getView rebinds every recycled row in full: it writes
 * text, a two-state door-control toggle, text watchers that write edits back into the same Project
 * objects the caller passed in, and click listeners that start other activities. Setters must run
 * before the list is drawn (type, data, and title and uuid for codes 5 to 7), and activity must be
 * set before a delete result reaches handlerForDelete.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.GetCodeActivity;
import com.elreza.zmkmwy.activity.WYXMAddActivity;
import com.elreza.zmkmwy.activity.WYXMEditActivity;
import com.elreza.zmkmwy.activity.WYXMTempActivity;
import com.elreza.zmkmwy.activity.WifiSettingActivity;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Adapter whose rows are addressed only by position: getItem returns null, so callers must read
 * the backing lists rather than asking the adapter for items.
 */
public class WYXMEditListViewPageAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Screen width in pixels used only to size the delete dialog; with 720 the dialog becomes 710
	 * wide, starting 5 pixels from the left.
	 */
	private int width;
	/**
	 * Refreshed by handlerForDelete after a delete finishes; the call has no null check, so this
	 * must be set before a delete can complete.
	 */
	private WYXMEditActivity activity;
	/**
	 * Primary row source; when it holds any entry it replaces project2List entirely, including the
	 * trailing add row.
	 */
	private ArrayList<Project> projectList=new ArrayList<Project>();
	/**
	 * Fallback row source used when projectList is empty; for codes 4 to 7 the row at index size()
	 * is the add row, not a record.
	 */
	private LinkedList<Project> project2List=new LinkedList<Project>();
	/**
	 * Compared as a string almost everywhere, but the next-level click parses it with
	 * Integer.parseInt, so it must be numeric there or the click throws NumberFormatException.
	 */
	private String type;
	/**
	 * Shared between the click that creates the dialog and UploadTimerClickListener, which reads
	 * the chosen times back from it; each click replaces the previous instance.
	 */
	private CustomDialog3 sxDialog;
	/**
	 * Set when a delete starts; the handler only refreshes the activity while this dialog is still
	 * showing.
	 */
	private ZmkmProgressBar progressDialog;
	/**
	 * Parent name passed to WYXMAddActivity by the add row for codes 5 to 7.
	 */
	private String title;
	/**
	 * Parent uuid passed to WYXMAddActivity alongside title for codes 5 to 7.
	 */
	private String uuid;
	public WYXMEditListViewPageAdapter(Context context){
		this.context=context;
	}
	public void setWidth(int width){
		this.width=width;
	}
	public void setActivity(WYXMEditActivity activity){
		this.activity=activity;
	}
	/**
	 * Stores the caller's list reference itself, so watcher edits land in the caller's Project
	 * objects; nothing here calls notifyDataSetChanged, so the caller must.
	 */
	public void setData(ArrayList<Project> projectList){
		this.projectList=projectList;
	}
	/**
	 * Same reference-keeping rule as setData; this list is only read while projectList is empty.
	 */
	public void setData2(LinkedList<Project> project2List){
		this.project2List=project2List;
	}
	public void setType(String type){
		this.type=type;
	}
	/**
	 * Example: projectList empty, project2List of 3 and type "5" gives 4 rows, the last being the
	 * add row; type "2" gives 3; a projectList of 2 gives 2 whatever the type.
	 */
	@Override
	public int getCount() {
		if(projectList.size()==0){
			if("4".equals(type)||"5".equals(type)||"6".equals(type)||"7".equals(type)){
				return project2List.size()+1;
			}else{
				return project2List.size();
			}
		}else{
			return projectList.size();
		}
	}
	@Override
	public String getItem(int position) {
		return null;
	}
	/**
	 * Returns the position itself, matching the position-based addressing of rows.
	 */
	@Override
	public long getItemId(int id) {
		return id;
	}
	public void setTitle(String title){
		this.title=title;
	}
	public void setUUID(String uuid){
		this.uuid=uuid;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		View view=convertView;
		// A new row is inflated without a parent and its views are cached in a ViewHolder stored
		// as the tag, so recycled rows skip the lookups.
		if(view==null){
			viewHolder=new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.wyxm_edit_list_item1, null);
			viewHolder.districtEt=(EditText)view.findViewById(R.id.et_district);
			viewHolder.nickEt=(EditText)view.findViewById(R.id.et_nick);
			viewHolder.rl1=(RelativeLayout)view.findViewById(R.id.rl_1);
			viewHolder.rl2=(RelativeLayout)view.findViewById(R.id.rl_2);
			viewHolder.quanxianBtn=(Button)view.findViewById(R.id.btn_quanxian);
			viewHolder.menjingBtn=(Button)view.findViewById(R.id.btn_menjin);
			viewHolder.shixiaoBtn=(Button)view.findViewById(R.id.btn_shixiao);
			viewHolder.wifiSettingBtn=(Button)view.findViewById(R.id.btn_wifisetting);
			viewHolder.iv1=(ImageView)view.findViewById(R.id.iv_1);
			viewHolder.tv1=(TextView)view.findViewById(R.id.tv_1);
			viewHolder.iv2=(ImageView)view.findViewById(R.id.iv_2);
			viewHolder.tv2=(TextView)view.findViewById(R.id.tv_2);
			viewHolder.nextTv=(TextView)view.findViewById(R.id.tv_next);
			viewHolder.nextIv=(ImageView)view.findViewById(R.id.iv_next);
			viewHolder.districtTv=(TextView)view.findViewById(R.id.tv_district);
			viewHolder.addIv=(ImageView)view.findViewById(R.id.iv_add);
			viewHolder.nickTv=(TextView)view.findViewById(R.id.tv_nick);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)view.getTag();
		}
		// Watchers must come off before setText: otherwise setting this row's text on a recycled
		// view would fire the previous position's watcher and overwrite that other Project's name
		// or alias.
		viewHolder.districtEt.removeTextChangedListener(viewHolder.districtWatcher);
		viewHolder.nickEt.removeTextChangedListener(viewHolder.nickWatcher);
		// Chooses the data source the same way getCount does, so positions here match the counted
		// rows.
		if(projectList.size()==0){
			// Skips data binding for the trailing add row; with 3 records, position 3 fails this
			// test and is set up later by the code-specific blocks.
			if(position<=project2List.size()-1){
				viewHolder.districtEt.setText(project2List.get(position).getName());
				viewHolder.nickEt.setText(project2List.get(position).getAlias());
				// Door control 0 highlights the first option and hides the four action buttons;
				// any other value highlights the second option and shows them.
				if(project2List.get(position).getDoorControl()==0){
					viewHolder.iv2.setBackgroundResource(R.drawable.rec_button_del);
					viewHolder.tv2.setTextColor(context.getResources().getColor(R.color.gray1));
					viewHolder.iv1.setBackgroundResource(R.drawable.rec_button_sel);
					viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.backgroud_color));
					viewHolder.quanxianBtn.setVisibility(View.GONE);
					viewHolder.menjingBtn.setVisibility(View.GONE);
					viewHolder.shixiaoBtn.setVisibility(View.GONE);
					viewHolder.wifiSettingBtn.setVisibility(View.GONE);
				}else{
					viewHolder.iv2.setBackgroundResource(R.drawable.rec_button_sel);
					viewHolder.tv2.setTextColor(context.getResources().getColor(R.color.backgroud_color));
					viewHolder.iv1.setBackgroundResource(R.drawable.rec_button_del);
					viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.gray1));
					viewHolder.quanxianBtn.setVisibility(View.VISIBLE);
					viewHolder.menjingBtn.setVisibility(View.VISIBLE);
					viewHolder.shixiaoBtn.setVisibility(View.VISIBLE);
					viewHolder.wifiSettingBtn.setVisibility(View.VISIBLE);
				}
				// Each toggle click writes the new state into the record and notifies, which
				// reruns getView so the highlight and button visibility follow.
				viewHolder.rl1.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						project2List.get(position).setDoorControl(0);
						WYXMEditListViewPageAdapter.this.notifyDataSetChanged();
					}
				});
				viewHolder.rl2.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						project2List.get(position).setDoorControl(1);
						WYXMEditListViewPageAdapter.this.notifyDataSetChanged();
					}
				});
				// The watcher is kept in the holder so the next bind can remove it; the listener
				// captures this call's position, which is refreshed on every rebind.
				viewHolder.districtEt.addTextChangedListener(viewHolder.districtWatcher=new TextWatcher(){
					@Override
					public void afterTextChanged(Editable s) {
					}
					@Override
					public void beforeTextChanged(
							CharSequence s, int start, int count,int after) {
					}
					@Override
					public void onTextChanged(CharSequence s,int start, int before, int count) {
						// Edits are stored only for codes 0 to 3; since those codes disable the
						// district field further down, in practice the nickname watcher carries
						// the user's typing.
						if("0".equals(type)||"1".equals(type)||"2".equals(type)||"3".equals(type)){
							project2List.get(position).setName(s.toString());
						}
					}
				});
				viewHolder.nickEt.addTextChangedListener(viewHolder.nickWatcher=new TextWatcher(){
					@Override
					public void afterTextChanged(Editable s) {
					}
					@Override
					public void beforeTextChanged(
							CharSequence s, int start, int count,int after) {
					}
					@Override
					public void onTextChanged(CharSequence s,int start, int before, int count) {
						if("0".equals(type)||"1".equals(type)||"2".equals(type)||"3".equals(type)){
							project2List.get(position).setAlias(s.toString());
						}
					}
				});
				// Opens GetCodeActivity with just the type code; the button beside it adds this
				// record's uuid.
				viewHolder.quanxianBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,GetCodeActivity.class);
						intent.putExtra("type", type);
						context.startActivity(intent);
					}
				});
				viewHolder.menjingBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,GetCodeActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("uuid", project2List.get(position).getUuid());
						context.startActivity(intent);
					}
				});
				// Each tap builds a fresh dialog and stores it in sxDialog before attaching the
				// listener, because the listener reads the times from whatever sxDialog holds when
				// confirmed.
				viewHolder.shixiaoBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						sxDialog=new CustomDialog3(context,4);
						sxDialog.setComfirmUpLoadClickListener(new UploadTimerClickListener());
						sxDialog.show();
					}
				});
				viewHolder.wifiSettingBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,WifiSettingActivity.class);
						context.startActivity(intent);
					}
				});
				// Opens the next level with the code raised by one, for example "1" becomes "2",
				// passing this record's uuid and name.
				viewHolder.nextTv.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,WYXMTempActivity.class);
						intent.putExtra("type", String.valueOf(Integer.parseInt(type)+1));
						intent.putExtra("uuid", project2List.get(position).getUuid());
						intent.putExtra("name", project2List.get(position).getName());
						context.startActivity(intent);
					}
				});
				// Only codes 0 to 2 get a next-level label; code 3 hides the label and its arrow
				// further down.
				if("0".equals(type)){
					viewHolder.nextTv.setText("楼栋");
				}else if("1".equals(type)){
					viewHolder.nextTv.setText("单元");
				}else if("2".equals(type)){
					viewHolder.nextTv.setText("门牌");
				}
			}
		}else{
			// Mirrors the project2List branch; no add-row guard is needed because getCount equals
			// projectList's size here.
			viewHolder.districtEt.setText(projectList.get(position).getName());
			viewHolder.nickEt.setText(projectList.get(position).getAlias());
			if(projectList.get(position).getDoorControl()==0){
				viewHolder.iv2.setBackgroundResource(R.drawable.rec_button_del);
				viewHolder.tv2.setTextColor(context.getResources().getColor(R.color.gray1));
				viewHolder.iv1.setBackgroundResource(R.drawable.rec_button_sel);
				viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.backgroud_color));
				viewHolder.quanxianBtn.setVisibility(View.GONE);
				viewHolder.menjingBtn.setVisibility(View.GONE);
				viewHolder.shixiaoBtn.setVisibility(View.GONE);
				viewHolder.wifiSettingBtn.setVisibility(View.GONE);
			}else{
				viewHolder.iv2.setBackgroundResource(R.drawable.rec_button_sel);
				viewHolder.tv2.setTextColor(context.getResources().getColor(R.color.backgroud_color));
				viewHolder.iv1.setBackgroundResource(R.drawable.rec_button_del);
				viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.gray1));
				viewHolder.quanxianBtn.setVisibility(View.VISIBLE);
				viewHolder.menjingBtn.setVisibility(View.VISIBLE);
				viewHolder.shixiaoBtn.setVisibility(View.VISIBLE);
				viewHolder.wifiSettingBtn.setVisibility(View.VISIBLE);
			}
			viewHolder.rl1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					projectList.get(position).setDoorControl(0);
					WYXMEditListViewPageAdapter.this.notifyDataSetChanged();
				}
			});
			viewHolder.rl2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					projectList.get(position).setDoorControl(1);
					WYXMEditListViewPageAdapter.this.notifyDataSetChanged();
				}
			});
			viewHolder.districtEt.addTextChangedListener(viewHolder.districtWatcher=new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
				}
				@Override
				public void beforeTextChanged(
						CharSequence s, int start, int count,int after) {
				}
				@Override
				public void onTextChanged(CharSequence s,int start, int before, int count) {
					if("0".equals(type)||"1".equals(type)||"2".equals(type)||"3".equals(type)){
						projectList.get(position).setName(s.toString());
					}
				}
			});
			viewHolder.nickEt.addTextChangedListener(viewHolder.nickWatcher=new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
				}
				@Override
				public void beforeTextChanged(
						CharSequence s, int start, int count,int after) {
				}
				@Override
				public void onTextChanged(CharSequence s,int start, int before, int count) {
					if("0".equals(type)||"1".equals(type)||"2".equals(type)||"3".equals(type)){
						projectList.get(position).setAlias(s.toString());
					}
				}
			});
			viewHolder.quanxianBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,GetCodeActivity.class);
					intent.putExtra("type", type);
					context.startActivity(intent);
				}
			});
			viewHolder.menjingBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,GetCodeActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("uuid", projectList.get(position).getUuid());
					context.startActivity(intent);
				}
			});
			viewHolder.shixiaoBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					sxDialog=new CustomDialog3(context,4);
					sxDialog.setComfirmUpLoadClickListener(new UploadTimerClickListener());
					sxDialog.show();
				}
			});
			viewHolder.wifiSettingBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,WifiSettingActivity.class);
					context.startActivity(intent);
				}
			});
			viewHolder.nextTv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,WYXMTempActivity.class);
					intent.putExtra("type", String.valueOf(Integer.parseInt(type)+1));
					intent.putExtra("uuid", projectList.get(position).getUuid());
					intent.putExtra("name", projectList.get(position).getName());
					context.startActivity(intent);
				}
			});
			if("0".equals(type)){
				viewHolder.nextTv.setText("楼栋");
			}else if("1".equals(type)){
				viewHolder.nextTv.setText("单元");
			}else if("2".equals(type)){
				viewHolder.nextTv.setText("门牌");
			}
		}
		// Sets the field label for codes 0 to 3; codes 5 to 7 set their own label later, after the
		// add-row handling.
		if("0".equals(type)){
			viewHolder.districtTv.setText("分区");
		}else if("1".equals(type)){
			viewHolder.districtTv.setText("楼栋");
		}else if("2".equals(type)){
			viewHolder.districtTv.setText("单元");
		}else if("3".equals(type)){
			viewHolder.districtTv.setText("门牌");
		}
		// For codes 0 to 3 the name is read-only and only the nickname can be edited.
		if("0".equals(type)||"1".equals(type)||"2".equals(type)||"3".equals(type)){
			viewHolder.districtEt.setEnabled(false);
			viewHolder.nickEt.setEnabled(true);
		}
		// Code 3 hides the toggles and all action buttons regardless of door control; INVISIBLE on
		// the toggles keeps their space in the layout.
		if("3".equals(type)){
			viewHolder.rl1.setVisibility(View.INVISIBLE);
			viewHolder.rl2.setVisibility(View.INVISIBLE);
			viewHolder.quanxianBtn.setVisibility(View.GONE);
			viewHolder.menjingBtn.setVisibility(View.GONE);
			viewHolder.shixiaoBtn.setVisibility(View.GONE);
			viewHolder.wifiSettingBtn.setVisibility(View.GONE);
			viewHolder.nextTv.setVisibility(View.GONE);
			viewHolder.nextIv.setVisibility(View.GONE);
		}
		// Codes 4 to 7 are a browse-and-add mode: both fields are disabled and the row at position
		// == size becomes the add row.
		if("4".equals(type)){
			viewHolder.nickEt.setEnabled(false);
			viewHolder.districtEt.setEnabled(false);
			// The add row hides every control except the add icon, and the whole row is also
			// clickable so a tap anywhere opens the add screen.
			if(project2List.size()==position){
				viewHolder.addIv.setBackgroundResource(R.drawable.add);
				viewHolder.addIv.setVisibility(View.VISIBLE);
				viewHolder.addIv.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,WYXMAddActivity.class);
						// The parent name for code 4 comes from shared preferences under the
						// community key instead of the title field.
						intent.putExtra("name", SharedPreferencesUtils.getSharedPreferences("community", context));
						intent.putExtra("type", type);
						context.startActivity(intent);
					}
				});
				viewHolder.rl1.setVisibility(View.GONE);
				viewHolder.rl2.setVisibility(View.GONE);
				viewHolder.quanxianBtn.setVisibility(View.GONE);
				viewHolder.menjingBtn.setVisibility(View.GONE);
				viewHolder.shixiaoBtn.setVisibility(View.GONE);
				viewHolder.wifiSettingBtn.setVisibility(View.GONE);
				viewHolder.nextTv.setVisibility(View.GONE);
				viewHolder.nextIv.setVisibility(View.GONE);
				viewHolder.nickTv.setVisibility(View.GONE);
				viewHolder.nickEt.setVisibility(View.GONE);
				viewHolder.districtEt.setVisibility(View.GONE);
				view.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,WYXMAddActivity.class);
						intent.putExtra("name", SharedPreferencesUtils.getSharedPreferences("community", context));
						intent.putExtra("type", type);
						context.startActivity(intent);
					}
				});
			}else{
				viewHolder.addIv.setVisibility(View.GONE);
				viewHolder.rl1.setVisibility(View.VISIBLE);
				viewHolder.rl2.setVisibility(View.VISIBLE);
				viewHolder.quanxianBtn.setVisibility(View.VISIBLE);
				viewHolder.menjingBtn.setVisibility(View.VISIBLE);
				viewHolder.shixiaoBtn.setVisibility(View.VISIBLE);
				viewHolder.wifiSettingBtn.setVisibility(View.VISIBLE);
				viewHolder.nextTv.setVisibility(View.VISIBLE);
				viewHolder.nextIv.setVisibility(View.VISIBLE);
				viewHolder.nickTv.setVisibility(View.VISIBLE);
				viewHolder.nickEt.setVisibility(View.VISIBLE);
				viewHolder.districtEt.setVisibility(View.VISIBLE);
				view.setOnClickListener(null);
			}
			// Runs after either branch, so in code 4 the four action buttons end up hidden on
			// every row, record rows included.
			viewHolder.quanxianBtn.setVisibility(View.GONE);
			viewHolder.menjingBtn.setVisibility(View.GONE);
			viewHolder.shixiaoBtn.setVisibility(View.GONE);
			viewHolder.wifiSettingBtn.setVisibility(View.GONE);
			viewHolder.nextTv.setText("添加楼栋");
			// Opens this same edit screen one level down with code "5"; the add row hides this
			// label, so a user cannot tap it where get(position) would be out of range.
			viewHolder.nextTv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,WYXMEditActivity.class);
					intent.putExtra("type", "5");
					intent.putExtra("name", project2List.get(position).getName());
					intent.putExtra("uuid", project2List.get(position).getUuid());
					context.startActivity(intent);
				}
			});
			// Clearing the toggle listeners stops door-control changes in these list-management
			// codes.
			viewHolder.rl1.setOnClickListener(null);
			viewHolder.rl2.setOnClickListener(null);
		}else if("5".equals(type)){
			viewHolder.nickEt.setEnabled(false);
			viewHolder.districtEt.setEnabled(false);
			if(project2List.size()==position){
				viewHolder.addIv.setBackgroundResource(R.drawable.add);
				viewHolder.addIv.setVisibility(View.VISIBLE);
				viewHolder.addIv.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,WYXMAddActivity.class);
						intent.putExtra("name", title);
						intent.putExtra("type", type);
						intent.putExtra("uuid", uuid);
						context.startActivity(intent);
					}
				});
				viewHolder.rl1.setVisibility(View.GONE);
				viewHolder.rl2.setVisibility(View.GONE);
				viewHolder.quanxianBtn.setVisibility(View.GONE);
				viewHolder.menjingBtn.setVisibility(View.GONE);
				viewHolder.shixiaoBtn.setVisibility(View.GONE);
				viewHolder.wifiSettingBtn.setVisibility(View.GONE);
				viewHolder.nextTv.setVisibility(View.GONE);
				viewHolder.nextIv.setVisibility(View.GONE);
				viewHolder.nickTv.setVisibility(View.GONE);
				viewHolder.nickEt.setVisibility(View.GONE);
				viewHolder.districtEt.setVisibility(View.GONE);
				view.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,WYXMAddActivity.class);
						intent.putExtra("name", title);
						intent.putExtra("type", type);
						intent.putExtra("uuid", uuid);
						context.startActivity(intent);
					}
				});
			}else{
				viewHolder.addIv.setVisibility(View.GONE);
				viewHolder.rl1.setVisibility(View.VISIBLE);
				viewHolder.rl2.setVisibility(View.VISIBLE);
				viewHolder.quanxianBtn.setVisibility(View.VISIBLE);
				viewHolder.menjingBtn.setVisibility(View.VISIBLE);
				viewHolder.shixiaoBtn.setVisibility(View.VISIBLE);
				viewHolder.wifiSettingBtn.setVisibility(View.VISIBLE);
				viewHolder.nextTv.setVisibility(View.VISIBLE);
				viewHolder.nextIv.setVisibility(View.VISIBLE);
				viewHolder.nickTv.setVisibility(View.VISIBLE);
				viewHolder.nickEt.setVisibility(View.VISIBLE);
				viewHolder.districtEt.setVisibility(View.VISIBLE);
				view.setOnClickListener(null);
			}
			viewHolder.districtTv.setText("楼栋");
			viewHolder.quanxianBtn.setVisibility(View.GONE);
			viewHolder.menjingBtn.setVisibility(View.GONE);
			viewHolder.shixiaoBtn.setVisibility(View.GONE);
			viewHolder.wifiSettingBtn.setVisibility(View.GONE);
			// Record rows here open the next level with code "6" for the tapped record.
			viewHolder.nextTv.setText("添加单元");
			viewHolder.nextTv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,WYXMEditActivity.class);
					intent.putExtra("type", "6");
					intent.putExtra("name", project2List.get(position).getName());
					intent.putExtra("uuid", project2List.get(position).getUuid());
					context.startActivity(intent);
				}
			});
			viewHolder.rl1.setOnClickListener(null);
			viewHolder.rl2.setOnClickListener(null);
		}else if("6".equals(type)){
			viewHolder.nickEt.setEnabled(false);
			viewHolder.districtEt.setEnabled(false);
			if(project2List.size()==position){
				viewHolder.addIv.setBackgroundResource(R.drawable.add);
				viewHolder.addIv.setVisibility(View.VISIBLE);
				viewHolder.addIv.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,WYXMAddActivity.class);
						intent.putExtra("name", title);
						intent.putExtra("type", type);
						intent.putExtra("uuid", uuid);
						context.startActivity(intent);
					}
				});
				viewHolder.rl1.setVisibility(View.GONE);
				viewHolder.rl2.setVisibility(View.GONE);
				viewHolder.quanxianBtn.setVisibility(View.GONE);
				viewHolder.menjingBtn.setVisibility(View.GONE);
				viewHolder.shixiaoBtn.setVisibility(View.GONE);
				viewHolder.wifiSettingBtn.setVisibility(View.GONE);
				viewHolder.nextTv.setVisibility(View.GONE);
				viewHolder.nextIv.setVisibility(View.GONE);
				viewHolder.nickTv.setVisibility(View.GONE);
				viewHolder.nickEt.setVisibility(View.GONE);
				viewHolder.districtEt.setVisibility(View.GONE);
				view.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,WYXMAddActivity.class);
						intent.putExtra("name", title);
						intent.putExtra("type", type);
						intent.putExtra("uuid", uuid);
						context.startActivity(intent);
					}
				});
			}else{
				viewHolder.addIv.setVisibility(View.GONE);
				viewHolder.rl1.setVisibility(View.VISIBLE);
				viewHolder.rl2.setVisibility(View.VISIBLE);
				viewHolder.quanxianBtn.setVisibility(View.VISIBLE);
				viewHolder.menjingBtn.setVisibility(View.VISIBLE);
				viewHolder.shixiaoBtn.setVisibility(View.VISIBLE);
				viewHolder.wifiSettingBtn.setVisibility(View.VISIBLE);
				viewHolder.nextTv.setVisibility(View.VISIBLE);
				viewHolder.nextIv.setVisibility(View.VISIBLE);
				viewHolder.nickTv.setVisibility(View.VISIBLE);
				viewHolder.nickEt.setVisibility(View.VISIBLE);
				viewHolder.districtEt.setVisibility(View.VISIBLE);
				view.setOnClickListener(null);
			}
			viewHolder.districtTv.setText("单元");
			viewHolder.quanxianBtn.setVisibility(View.GONE);
			viewHolder.menjingBtn.setVisibility(View.GONE);
			viewHolder.shixiaoBtn.setVisibility(View.GONE);
			viewHolder.wifiSettingBtn.setVisibility(View.GONE);
			viewHolder.nextTv.setText("添加门牌");
			viewHolder.nextTv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,WYXMEditActivity.class);
					intent.putExtra("type", "7");
					intent.putExtra("name", project2List.get(position).getName());
					intent.putExtra("uuid", project2List.get(position).getUuid());
					context.startActivity(intent);
				}
			});
			viewHolder.rl1.setOnClickListener(null);
			viewHolder.rl2.setOnClickListener(null);
		}else if("7".equals(type)){
			viewHolder.nickEt.setEnabled(false);
			viewHolder.districtEt.setEnabled(false);
			if(project2List.size()==position){
				viewHolder.addIv.setBackgroundResource(R.drawable.add);
				viewHolder.addIv.setVisibility(View.VISIBLE);
				viewHolder.addIv.setVisibility(View.VISIBLE);
				viewHolder.addIv.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,WYXMAddActivity.class);
						intent.putExtra("name", title);
						intent.putExtra("type", type);
						intent.putExtra("uuid", uuid);
						context.startActivity(intent);
					}
				});
				viewHolder.rl1.setVisibility(View.GONE);
				viewHolder.rl2.setVisibility(View.GONE);
				viewHolder.quanxianBtn.setVisibility(View.GONE);
				viewHolder.menjingBtn.setVisibility(View.GONE);
				viewHolder.shixiaoBtn.setVisibility(View.GONE);
				viewHolder.wifiSettingBtn.setVisibility(View.GONE);
				viewHolder.nextTv.setVisibility(View.GONE);
				viewHolder.nextIv.setVisibility(View.GONE);
				viewHolder.nickTv.setVisibility(View.GONE);
				viewHolder.nickEt.setVisibility(View.GONE);
				viewHolder.districtEt.setVisibility(View.GONE);
				view.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,WYXMAddActivity.class);
						intent.putExtra("name", title);
						intent.putExtra("type", type);
						intent.putExtra("uuid", uuid);
						context.startActivity(intent);
					}
				});
			}else{
				viewHolder.addIv.setVisibility(View.GONE);
				viewHolder.rl1.setVisibility(View.INVISIBLE);
				viewHolder.rl2.setVisibility(View.INVISIBLE);
				viewHolder.quanxianBtn.setVisibility(View.VISIBLE);
				viewHolder.menjingBtn.setVisibility(View.VISIBLE);
				viewHolder.shixiaoBtn.setVisibility(View.VISIBLE);
				viewHolder.wifiSettingBtn.setVisibility(View.VISIBLE);
				viewHolder.nextTv.setVisibility(View.VISIBLE);
				viewHolder.nextIv.setVisibility(View.VISIBLE);
				viewHolder.nickTv.setVisibility(View.VISIBLE);
				viewHolder.nickEt.setVisibility(View.VISIBLE);
				viewHolder.districtEt.setVisibility(View.VISIBLE);
				view.setOnClickListener(null);
			}
			viewHolder.districtTv.setText("门牌");
			viewHolder.quanxianBtn.setVisibility(View.GONE);
			viewHolder.menjingBtn.setVisibility(View.GONE);
			viewHolder.shixiaoBtn.setVisibility(View.GONE);
			viewHolder.wifiSettingBtn.setVisibility(View.GONE);
			viewHolder.nextTv.setVisibility(View.INVISIBLE);
			viewHolder.nextIv.setVisibility(View.INVISIBLE);
			viewHolder.rl1.setOnClickListener(null);
			viewHolder.rl2.setOnClickListener(null);
		}
		return view;
	}
	/**
	 * Caches one row's views so recycled rows skip findViewById, plus the two watchers last
	 * attached, which getView removes before rebinding.
	 */
	class ViewHolder{
		private EditText districtEt;
		private TextView districtTv;
		private EditText nickEt;
		private TextView nickTv;
		private RelativeLayout rl1;
		private RelativeLayout rl2;
		private Button quanxianBtn;
		private Button menjingBtn;
		private Button shixiaoBtn;
		private Button wifiSettingBtn;
		private TextView nextTv;
		private ImageView nextIv;
		private ImageView iv1;
		private TextView tv1;
		private ImageView iv2;
		private TextView tv2;
		private ImageView addIv;
		/**
		 * Watcher currently attached to districtEt; null until the first data bind, which
		 * removeTextChangedListener accepts.
		 */
		private TextWatcher districtWatcher;
		private TextWatcher nickWatcher;
	}
	/**
	 * Built by a field initializer with the no-argument Handler constructor, so it uses the Looper
	 * of the thread that constructs the adapter and delivers delete results there.
	 */
	private Handler handlerForDelete=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Refresh happens only while the progress dialog is showing, so a later message for an
			// already dismissed dialog shows its toast but does not refresh again.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
				activity.refresh();
			}
			// What 0 shows a success toast, 1 shows the text carried in msg.obj (which must then
			// be non-null), and 2 shows the network error string; other values show nothing.
			if(msg.what==0){
				ToastWidget.newToast("删除成功", context);
			}else if(1==msg.what){
				ToastWidget.newToast(msg.obj.toString(), context);
			}else if(2==msg.what){
				ToastWidget.newToast(context.getResources().getString(R.string.net_error), context);
			}
		}
	};
	@SuppressLint("RtlHardcoded")
	private void showDeleteTips(final String type,final String uuid){
		String tips="";
		// Codes 4 to 7 each get their own confirmation text; any other code leaves the message
		// empty.
		if("4".equals(type)){
			tips="确定要删除所选分区吗？";
		}else if("5".equals(type)){
			tips="确定要删除所选楼栋吗？";
		}else if("6".equals(type)){
			tips="确定要删除所选单元吗？";
		}else if("7".equals(type)){
			tips="确定要删除所选门牌吗？";
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// The negative slot carries the confirm action and the positive slot carries cancel, so
		// the two button roles are the reverse of their slot names.
		builder.setMessage(tips).setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// The progress dialog is shown before the request starts, so
						// handlerForDelete finds it showing and can refresh the activity when the
						// result arrives.
						progressDialog=ZmkmProgressBar.getInstance(context);
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						// Each code calls its matching DataUtils delete with the stored auth
						// token, and the outcome comes back through handlerForDelete.
						if("4".equals(type)){
							DataUtils.delSegment(uuid, SharedPreferencesUtils.getSharedPreferences("authtoken", context),handlerForDelete, context);
						}else if("5".equals(type)){
							DataUtils.delBuilding(uuid, SharedPreferencesUtils.getSharedPreferences("authtoken", context),handlerForDelete, context);
						}else if("6".equals(type)){
							DataUtils.delUnit(uuid, SharedPreferencesUtils.getSharedPreferences("authtoken", context),handlerForDelete, context);
						}else if("7".equals(type)){
							DataUtils.delRoom(uuid, SharedPreferencesUtils.getSharedPreferences("authtoken", context),handlerForDelete, context);
						}
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
		// The window is adjusted after show; gravity LEFT with x = 5 and width - 10 centres it
		// with 5-pixel margins, for example 1080 gives a 1070-wide dialog.
		Dialog dialog=builder.create();
		dialog.show();
		Window window=dialog.getWindow();
		WindowManager.LayoutParams lp=window.getAttributes();
		window.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		lp.x=5;
		lp.width=width-10;
		window.setAttributes(lp);
	}
	/**
	 * Confirm handler for the dialog built by the action button: it reads the start and end times
	 * from the sxDialog that the same click created and opens GetCodeActivity with code "9" and
	 * both times.
	 */
	public class UploadTimerClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The dialog is closed first and its times read afterwards from the same object, so a
			// later button tap that replaces sxDialog must not happen in between.
			sxDialog.dismiss();
			String starttime=sxDialog.getStartTime();
			String endtime=sxDialog.getEndTime();
			Intent intent=new Intent(context,GetCodeActivity.class);
			intent.putExtra("type", "9");
			intent.putExtra("starttime", starttime);
			intent.putExtra("endtime", endtime);
			context.startActivity(intent);
		}
	}
}
