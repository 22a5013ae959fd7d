/*
 * Collects a phone number and checks it against the account's safety info before moving on to the
 * next verification step. Tapping "next" with a non-empty number calls DataUtils.getUserSafeInfo,
 * and the answer comes back to handlerForUserSafeInfo. On success that handler saves four fields
 * to shared preferences, then opens SafeVercationActivity and closes this screen. onCreate calls
 * initView before initEvent because the listeners attach to views that initView looks up.
 */
package com.elreza.zmkmwy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.UserSafeInfo;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;

public class AccountVericationActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Header widgets, found inside the included header layout rather than at the top level of the
	 * activity.
	 */
	private ImageView backImg;
	private TextView middleTxt;
	private TextView rightTxt;

	/**
	 * The number is read twice: once when "next" is tapped and again when the response arrives.
	 */
	private EditText phoneEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}

	private void initView() {
		// The layout must be set before any findViewById call, or every lookup returns null.
		setContentView(R.layout.activity_accountvercation);

		View headerView = findViewById(R.id.header_layout);
		this.backImg = ((ImageView) headerView.findViewById(R.id.iv_left));
		this.middleTxt = ((TextView) headerView.findViewById(R.id.tv_middle));
		this.rightTxt = ((TextView) headerView.findViewById(R.id.tv_right));

		this.backImg.setVisibility(View.VISIBLE);
		this.middleTxt.setVisibility(View.VISIBLE);
		this.rightTxt.setVisibility(View.VISIBLE);

		this.backImg.setImageResource(R.drawable.fh);
		this.middleTxt.setText(getResources().getString(
				R.string.account_verication_title));
		this.middleTxt.setTextColor(getResources().getColor(R.color.gray1));
		this.rightTxt.setText(getResources().getString(R.string.next));
		this.rightTxt.setTextColor(getResources().getColor(
				R.color.backgroud_color));

		this.phoneEdt = (EditText) findViewById(R.id.accountvercation_edt);
	}

	private void initEvent() {
		this.backImg.setOnClickListener(this);
		this.rightTxt.setOnClickListener(this);
	}

	/**
	 * Only the superclass is called, so nothing beyond the framework's default view state is
	 * saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_left:
			this.finish();
			break;
		case R.id.tv_right:
			// An empty field only shows a toast, and no request is sent.
			if (TextUtils.isEmpty(phoneEdt.getText().toString())) {
				ToastWidget.newToast(
						getResources().getString(R.string.phone_empty), this);
			} else {
				// The result arrives later on handlerForUserSafeInfo, not as a return value.
				DataUtils.getUserSafeInfo(this, phoneEdt.getText().toString(),
						handlerForUserSafeInfo);
			}
			break;
		}
	}

	/**
	 * A Handler created without a Looper is bound to the thread that builds this activity, so
	 * handleMessage runs there and may touch views. what 0 means success and 1 means failure; any
	 * other code is ignored.
	 */
	private Handler handlerForUserSafeInfo = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				final UserSafeInfo result = (UserSafeInfo) msg.obj;
				// A success message whose object is null does nothing, and the user stays on this
				// screen.
				if (result != null) {
					// The lock flag is stored as a string through concatenation, for example true
					// becomes "true".
					SharedPreferencesUtils.setSharedPreferences(
							"usersafeinfo_islocked",
							result.getIsLocked() + "",
							AccountVericationActivity.this);
					SharedPreferencesUtils.setSharedPreferences(
							"usersafeinfo_lastdevice", result.getLastDevice(),
							AccountVericationActivity.this);
					SharedPreferencesUtils.setSharedPreferences(
							"usersafeinfo_uuid", result.getUuid(),
							AccountVericationActivity.this);
					// The last time is formatted by CommonUtils before it is stored, so readers
					// get a string rather than a raw number.
					SharedPreferencesUtils.setSharedPreferences(
							"usersafeinfo_lasttime", CommonUtils
									.getDateTimeSecondStr(result.getLastTime()),
							AccountVericationActivity.this);
					Intent intent = new Intent(AccountVericationActivity.this,
							SafeVercationActivity.class);
					// The number is read again here, so an edit made while the request was running
					// is the value passed on.
					intent.putExtra("phone", phoneEdt.getText().toString());
					startActivity(intent);
					// Finishing keeps this screen out of the back stack once the next step opens.
					finish();
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(
						getResources().getString(
								R.string.account_verication_error_tips),
						AccountVericationActivity.this);
			}
		};
	};
}
