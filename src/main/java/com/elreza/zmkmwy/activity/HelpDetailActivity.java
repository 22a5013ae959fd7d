/*
 * Shows one post's details from the launching intent's extras, with its author, time, text and an
 * optional photo, and lists its replies under the post. The reply list is fetched by
 * DataUtils.getTSReplyList and delivered to handlerForProjectList, which rebuilds one row per
 * reply. Tapping the reply bar opens the input panel (detail4Rl), and sending goes through
 * DataUtils.addSuggestReply to handlerForSetPWD, which re-fetches the list on success. Each
 * request reassigns the shared progressDialog field, and the handler that receives the result
 * dismisses it. The back key closes an open reply panel before it leaves the screen.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.Reply;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

/**
 * 我家求助详情
 */
public class HelpDetailActivity extends BaseActivity implements View.OnClickListener {
	private ZmkmProgressBar progressDialog;
	private RelativeLayout headRl;
	private ImageView leftIv, rightIv;
	private TextView middleTv, rightTv;

	private RelativeLayout detail4Rl, sendRl;

	private EditText sendEt;
	private Button sendBtn;

	private LinearLayout detail3Rl;
	private TextView pnameTv, ptimeTv, contentTv, leftRightTv, sendTv, titleTv, totalTv;
	private ImageView headIv, photoIv;
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gg_detail);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("投诉建议详情");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		photoIv = (ImageView) findViewById(R.id.iv_photo2);
		headIv = (ImageView) findViewById(R.id.iv_head);
		titleTv = (TextView) findViewById(R.id.tv_name);
		pnameTv = (TextView) findViewById(R.id.tv_pname);
		ptimeTv = (TextView) findViewById(R.id.tv_ptime);
		contentTv = (TextView) findViewById(R.id.tv_nick);
		contentTv.setVisibility(View.GONE);
		pnameTv.setText(getIntent().getStringExtra("pname"));
		ptimeTv.setText(getIntent().getStringExtra("ptime"));
		titleTv.setText(getIntent().getStringExtra("content"));
		// The avatar URL is the "imageServer" preference joined directly to the relative path in
		// the "head" extra, cropped to a circle; if loading fails, default_head is shown instead.
		Glide.with(this).load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + getIntent().getStringExtra("head")).centerCrop()
				.transform(new GlideCircleTransform(this)).error(R.drawable.default_head).into(headIv);
		// The photo view is only made visible when the "picUrl" extra is non-empty, so posts
		// without a picture keep the layout's default visibility for it.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl"))) {

			photoIv.setVisibility(View.VISIBLE);
			Glide.with(this).load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + getIntent().getStringExtra("picUrl")).fitCenter()
					.into(photoIv);
		}
		// The spinner is shown before the request and dismissed by handlerForProjectList whatever
		// the outcome.
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		// handlerForProjectList writes to totalTv and detail3Rl, which are looked up below, so the
		// result must not reach the handler before onCreate has finished.
		DataUtils.getTSReplyList(getIntent().getStringExtra("uuid"), SharedPreferencesUtils.getSharedPreferences("authtoken", this), 1,
				handlerForProjectList);
		sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);
		sendEt = (EditText) findViewById(R.id.et_send);
		detail3Rl = (LinearLayout) findViewById(R.id.rl_detail3);
		detail4Rl = (RelativeLayout) findViewById(R.id.rl_detail4);
		// The reply input panel starts hidden and only appears when rl_send is tapped.
		detail4Rl.setVisibility(View.GONE);
		sendRl = (RelativeLayout) findViewById(R.id.rl_send);
		sendRl.setOnClickListener(this);
		totalTv = (TextView) findViewById(R.id.tv_total2);
		((TextView) findViewById(R.id.tv_total)).setText("全部回复");
		sendTv = (TextView) findViewById(R.id.tv_send);
		sendTv.setText("我来回复");
		// Tapping the post author's avatar opens PersonInfoActivity with flag "fm" and the
		// "fmUuid" extra as the person to show.
		headIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpDetailActivity.this, PersonInfoActivity.class);
				intent.putExtra("flag", "fm");
				intent.putExtra("uuid", getIntent().getStringExtra("fmUuid"));

				startActivity(intent);
			}
		});

	}

	/**
	 * Receives the reply list: a what of 0 carries a LinkedList of Reply, 1 carries a message to
	 * show, and 2 means a network failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {// 获取回复列表异步信息处理

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				final LinkedList<Reply> projectTempList = (LinkedList<Reply>) msg.obj;
				totalTv.setText(String.valueOf(projectTempList.size()));

				// Old rows are removed first, so reloading after a new reply replaces the list
				// instead of appending a second copy.
				detail3Rl.removeAllViews();
				for (int i = 0; i < projectTempList.size(); i++) {
					View view = LayoutInflater.from(HelpDetailActivity.this).inflate(R.layout.activity_gg_detail_item, null);

					((TextView) view.findViewById(R.id.tv_name)).setText(projectTempList.get(i).getSourceName());
					((TextView) view.findViewById(R.id.tv_content)).setText(projectTempList.get(i).getContent());
					((TextView) view.findViewById(R.id.tv_time)).setText(projectTempList.get(i).getTime());
					ImageView headView = (ImageView) view.findViewById(R.id.iv_head);
					Glide.with(HelpDetailActivity.this)
							.load(SharedPreferencesUtils.getSharedPreferences("imageServer", HelpDetailActivity.this) + projectTempList.get(i).getHeadShot())
							.centerCrop().transform(new GlideCircleTransform(HelpDetailActivity.this)).error(R.drawable.default_head).into(headView);

					detail3Rl.addView(view);
					// The tag stores the row index as a string, and the click listener parses it
					// back to look up the Reply; for example, the third row has tag "2" and opens
					// projectTempList.get(2).getSourceUuid().
					headView.setTag(i + "");
					headView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HelpDetailActivity.this, PersonInfoActivity.class);
							intent.putExtra("flag", "fm");
							intent.putExtra("uuid", projectTempList.get(Integer.parseInt((String) v.getTag())).getSourceUuid());
							startActivity(intent);
						}
					});
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), HelpDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), HelpDetailActivity.this);
			}
		}

	};

	/**
	 * Handles the back arrow, opening the reply panel, and sending the typed reply.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.rl_send:
			// The input is cleared each time the panel opens, so text from an earlier reply does
			// not carry over.
			sendEt.setText("");
			detail4Rl.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_send:
			String content = sendEt.getText().toString();
			// TextUtils.isEmpty only rejects a zero-length string, so a reply of only spaces is
			// still sent.
			if (TextUtils.isEmpty(content)) {
				ToastWidget.newToast("回复内容不能为空", this);
			} else {
				progressDialog = ZmkmProgressBar.getInstance(this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				DataUtils.addSuggestReply(getIntent().getStringExtra("uuid"), content, SharedPreferencesUtils.getSharedPreferences("authtoken", this),
						handlerForSetPWD, this);
				// The panel is hidden as soon as the request starts, without waiting for the
				// server's answer.
				detail4Rl.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the result of posting a reply; on success it shows the spinner again and re-fetches
	 * the list into handlerForProjectList, which then dismisses it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForSetPWD = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("回复成功", HelpDetailActivity.this);
				progressDialog = ZmkmProgressBar.getInstance(HelpDetailActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				DataUtils.getTSReplyList(getIntent().getStringExtra("uuid"), SharedPreferencesUtils.getSharedPreferences("authtoken", HelpDetailActivity.this),
						1, handlerForProjectList);
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), HelpDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), HelpDetailActivity.this);
			}
		}

	};

	/**
	 * On a success code it toasts and closes this screen; codes 1 and 2 show the server message or
	 * the network error text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForSetDel = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("删除成功", HelpDetailActivity.this);
				finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), HelpDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), HelpDetailActivity.this);
			}
		}

	};

	/**
	 * Every message sent to this handler is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForGG = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}

	};

	/**
	 * Only a back key press (ACTION_DOWN) is consumed here, and other keys pass to the default
	 * handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {// 返回键时先关闭回复框
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// isShown is true only when the panel and all its ancestors are visible; in that
				// case the first back press closes the panel and a later press finishes the
				// activity.
				if (detail4Rl.isShown()) {
					detail4Rl.setVisibility(View.GONE);
					return true;
				} else {
					finish();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
