/*
 * Binds a list of community join applications to list rows and lets a pending application be
 * approved from its row. getView shows the applicant, the time and a formatted community name. It
 * shows an unread mark while readStatus is 0, shows an approve button for status 0, and shows a
 * fixed label for status 1 or 2. Tapping the button records the row in mOperationPos and sends an
 * HTTP GET with status 1. The reply reaches accessHandler, which on success marks that entity read
 * and approved and broadcasts mRefreshAction with the row index and entity, and on failure shows a
 * toast.
 */
package com.elreza.zmkmwy.applycommunity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.ApplyCommunityEntity;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

public class ApplyCommunityAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 until setdata is called; setdata keeps the caller's list
	 * itself rather than a copy made here.
	 */
	private LinkedList<ApplyCommunityEntity> dataList = new LinkedList<ApplyCommunityEntity>();
	private Context ctx;

	public ApplyCommunityAdapter(Context context) {
		ctx = context;
	}

	public void setdata(LinkedList<ApplyCommunityEntity> datalist) {
		this.dataList = datalist;
	}

	public class ViewHolder {
		TextView nameTxt;
		TextView timeTxt;
		TextView communitynameTxt;
		ImageView markImg;
		RelativeLayout statusLayout;
		Button statusBtn;
		TextView statusTxt;
	}

	/***
	 * 保存点击处理后的操作位置
	 */
	private int mOperationPos = -1;
	/***
	 * 刷新的action
	 */
	private String mRefreshAction = "com.elreza.zmkmwy.applycommunity.activity.refreshapplylist";
	/***
	 * 处理申请状态更新的结果
	 */
	private Handler accessHandler = new Handler() {
		// Reply codes: 0 is success, while 1 and 2 show the same failure toast, and any other code
		// is ignored. On success mOperationPos must be a valid index into dataList.
		public void handleMessage(Message msg) {
			if (msg.what == 0) { // 同意成功
				Intent intent = new Intent(mRefreshAction);
				intent.putExtra("pos", mOperationPos);
				// Each request sets mOperationPos back to its own row before this runs, so this row
				// is the one that request was sent for. Both flags are set to 1 before the entity is put in the Intent,
				// so the broadcast carries the updated read status and the approved status.
				dataList.get(mOperationPos).setReadStatus(1);
				dataList.get(mOperationPos).setStatus(1);
				intent.putExtra("applyer", (Serializable) dataList.get(mOperationPos));
				// Nothing in this handler redraws the list, so the row keeps its button until
				// getView runs again for it.
				ctx.sendBroadcast(intent);
			} else if(1 == msg.what){
				ToastWidget.newToast("操作失败", ctx);
			} else if(2 == msg.what){
				ToastWidget.newToast("操作失败", ctx);
			}
		}
	};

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its child views in a ViewHolder stored as the
		// tag; a recycled row takes the holder back from the tag, and every field is set again
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.applycommunity_item, null);
			holder = new ViewHolder();
			holder.nameTxt = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.tv_time);
			holder.statusLayout = (RelativeLayout) convertView
					.findViewById(R.id.applymsg_readstatus_layout);
			holder.communitynameTxt = (TextView) convertView
					.findViewById(R.id.tv_communityname);
			holder.markImg = (ImageView) convertView
					.findViewById(R.id.iv_marked);
			// 同意按钮
			holder.statusBtn = (Button) holder.statusLayout
					.findViewById(R.id.btn_status);
			holder.statusTxt = (TextView) holder.statusLayout
					.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTxt.setText(dataList.get(position).getSourceName());
		holder.timeTxt.setText(dataList.get(position).getTime());
		String communitiesName = dataList.get(position).getCommunitiesName();
		String str = ctx.getString(R.string.communityname);
		holder.communitynameTxt.setText(String.format(str, communitiesName));

		// Visibility is set in both branches because a recycled row may still carry the previous
		// row's state.
		if (dataList.get(position).getReadStatus() == 0) {
			holder.markImg.setVisibility(View.VISIBLE);
		} else {
			holder.markImg.setVisibility(View.GONE);
		}

		if (dataList.get(position).getStatus() == 0) {
			holder.statusBtn.setVisibility(View.VISIBLE);
			// A fresh listener is bound on each bind, so the captured position always matches the
			// row this view now shows.
			holder.statusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This records the tapped row. Each request keeps its own row, so a second tap
					// before the reply arrives does not change which row the result is applied to.
					mOperationPos = position;
					getApplyAccessStatusRequest(dataList.get(position));
				}
			});
			holder.statusTxt.setVisibility(View.GONE);
		} else if (dataList.get(position).getStatus() == 1) {
			holder.statusBtn.setVisibility(View.GONE);
			holder.statusTxt.setVisibility(View.VISIBLE);
			holder.statusTxt.setText("已同意");
		} else if (dataList.get(position).getStatus() == 2) {
			holder.statusBtn.setVisibility(View.GONE);
			holder.statusTxt.setVisibility(View.VISIBLE);
			holder.statusTxt.setText("已拒绝");
		}

		return convertView;
	}

	/***
	 * 处理点击的接口
	 * 
	 * @param data
	 */
	private void getApplyAccessStatusRequest(ApplyCommunityEntity data) {
		// Every call asks the server to approve (status 1). The auth token from shared preferences
		// and both uuids of the entity go in the request parameters.
		String authToken = SharedPreferencesUtils.getSharedPreferences(
				"authtoken", ctx);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", authToken);
		params.put("status", String.valueOf(1)); // 1已同意 2已拒绝
		params.put("sourceUuid", data.getSourceUuid());
		params.put("uuid", data.getUuid());
		// Copies the row set in onClick into a local that the per-request handler below captures,
		// so it survives later writes to mOperationPos.
		final int pos = mOperationPos;
		HttpUtils.HttpGetRequest_Asyn(ctx, "apply/message/update/status?",
				params, new Handler() {
					public void handleMessage(Message msg) {
						// Restores the field before delegating, because accessHandler reads the
						// row from mOperationPos rather than from the message.
						mOperationPos = pos;
						accessHandler.handleMessage(msg);
					}
				}, null);
	}

}
