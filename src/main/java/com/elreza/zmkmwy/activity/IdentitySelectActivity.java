/*
 * Lets the user pick a family identity and returns its name and uuid to the calling screen.
 * DataUtils.getIdentity loads the full identity list into mHandler, which replaces idList and
 * hands it to IdentitySelectAdapter. The same full reload runs on first open, on pull-to-refresh,
 * when the last row becomes visible, and after a new identity is created. "创建身份" in the header and
 * the link in the empty view both open a CustomDialog3, whose UploadClickerListener splits the
 * typed names on commas and sends them through DataUtils.addIdentity to uploadIdHandler.
 */
package com.elreza.zmkmwy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.IdentitySelectAdapter;
import com.elreza.zmkmwy.model.Identity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class IdentitySelectActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv, rightTv;

	private String authToken;
	/**
	 * Kept in a field so UploadClickerListener can read the typed text and dismissDialog can close
	 * it after the upload finishes.
	 */
	private CustomDialog3 dialog = null;

	// 列表组件
	private PullToRefreshListView listview;
	private IdentitySelectAdapter listViewPageAdapter;
	private LinearLayout emptyView;
	private TextView linkext;

	/**
	 * One list instance is shared with the adapter through setData, and every successful load
	 * clears and refills it in place.
	 */
	private LinkedList<Identity> idList = new LinkedList<Identity>();
	private ZmkmProgressBar progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_idselect);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("选择身份");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setText("创建身份");
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		rightTv.setOnClickListener(this);

		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new IdentitySelectAdapter(this);
		listview.setAdapter(listViewPageAdapter);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		linkext = (TextView) emptyView.findViewById(R.id.idselect_empty_linktxt);
		linkext.setOnClickListener(this);

		authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);

		// 下拉刷新
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is emptied and the adapter notified before the request, so old rows are
				// not shown while the reload runs.
				idList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getIdentity(authToken, mHandler);
			}
		});

		// 滚动加载
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the last row triggers a reload of the whole list rather than a next
				// page, with a spinner shown until mHandler answers.
				progressDialog = ZmkmProgressBar.getInstance(IdentitySelectActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				DataUtils.getIdentity(authToken, mHandler);
			}
		});

		// 列表的点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				// The offset of one skips the header row that the pull-to-refresh list places
				// before the data, so position 1 maps to idList.get(0).
				i.putExtra("type", idList.get(position - 1).getName());
				i.putExtra("family_members_identity_uuid", idList.get(position - 1).getUuid());
				// The caller receives result code 100 with the "type" and
				// "family_members_identity_uuid" extras.
				setResult(100, i);
				finish();
			}
		});

		// 获取家庭身份
		DataUtils.getIdentity(authToken, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The refresh indicator is stopped for every reply code, including failures.
			listview.onRefreshComplete();
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				LinkedList<Identity> list = (LinkedList<Identity>) msg.obj;
				idList.clear();
				// The empty view is attached only after a successful load, so it stays hidden
				// until the list is known to be empty.
				listview.setEmptyView(emptyView);
				idList.addAll(list);
				listViewPageAdapter.setData(idList);
				listViewPageAdapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
				// A what of 1 carries a String message, and a what of 2 only stops the spinner and
				// the refresh.
				ToastWidget.newToast((String) msg.obj, IdentitySelectActivity.this);
			} else if (2 == msg.what) {
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			addIdentityDialog();
			break;
		case R.id.idselect_empty_linktxt:
			addIdentityDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加身份弹出框
	 */
	public void addIdentityDialog() {
		// The upload listener is set before show, so the dialog's confirm action is wired before
		// the user can press it.
		dialog = new CustomDialog3(this, 3);
		dialog.setUploadIdentity(new UploadClickerListener());
		dialog.show();
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 上传身份的点击事件
	 */
	public class UploadClickerListener implements View.OnClickListener {

		@SuppressWarnings("unused")
		private String[] result;

		@Override
		public void onClick(View v) {
			String idStr = dialog.getEditStr();
			if (TextUtils.isEmpty(idStr)) {
				ToastWidget.newToast(getResources()
						.getString(R.string.jmdj_createid_tips), IdentitySelectActivity.this);
			} else {
				progressDialog = ZmkmProgressBar.getInstance(IdentitySelectActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				// Full-width commas are turned into ASCII commas so both separators split the
				// text; for example, "爷爷，奶奶,外公" becomes three names, and "爷爷," gives one because
				// split drops trailing empty entries.
				if (idStr.contains("，")) {
					idStr = idStr.replace("，", ",");
				}
				result = idStr.split(",");
				// 调用网络请求，上传数据
				DataUtils.addIdentity(authToken, result, uploadIdHandler, IdentitySelectActivity.this);
			}
		}
	}

	private Handler uploadIdHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The dialog closes on every outcome, so after a failure the names must be typed
			// again.
			dismissDialog();
			if (msg.what == 0) {
				// After a successful upload the whole list is reloaded through mHandler so the new
				// identity appears.
				DataUtils.getIdentity(authToken, mHandler);
				ToastWidget.newToast("创建身份成功", IdentitySelectActivity.this);
			} else if (1 == msg.what) {
				ToastWidget.newToast((String) msg.obj, IdentitySelectActivity.this);
			} else if (2 == msg.what) {
			}
		}

	};

}
