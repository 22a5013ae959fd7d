/*
 * Sets up or checks the user's security-question answer on one screen whose behaviour depends on
 * the "type" extra. Type "0" takes a new answer and relaunches this activity as type "1" with that
 * answer. Type "1" requires the same answer again and saves it with DataUtils.setPwdProtect. Type
 * "2" checks an answer against the account uuid stored in shared preferences with
 * DataUtils.ValidatePwdProtect. Both requests report to validatepwdprotectHandler, which on a type
 * "2" success either locks the account or moves on to SendMmsActivity, depending on the stored
 * lock flag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

public class ValidatePwdProtendActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView rightTv;
	private TextView tipTv;
	private EditText answerEdt;
	private TextView questionTv;
	private String type;
	private ZmkmProgressBar progressDialog;
	/**
	 * Set only by a type "0" instance, so the type "1" instance it launched can close it after a
	 * successful save.
	 */
	public static ValidatePwdProtendActivity addInstance;
	private String phone;
	/**
	 * The answer typed on the type "0" screen, received as an intent extra; only the type "1" path
	 * reads it.
	 */
	private String firstAnswer = "";
	private String uuid;
	/**
	 * Lock flag read from shared preferences: after a verified answer, "0" locks the account and
	 * "1" sends the user on to SendMmsActivity.
	 */
	private String islock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		phone = getIntent().getStringExtra("phone");
		firstAnswer = getIntent().getStringExtra("answer");
		setContentView(R.layout.activity_validatepwdprotend);
		headRl = (RelativeLayout) findViewById(R.id.header_layout);
		leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.gray1));

		rightTv = (TextView) headRl.findViewById(R.id.tv_right);
		rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(this);

		tipTv = (TextView) findViewById(R.id.validatepwdprotend_title);
		// The explanatory tip is hidden only when an existing answer is being checked.
		if ("2".equals(type)) {
			tipTv.setVisibility(View.GONE);
		}
		if ("0".equals(type)) {
			addInstance = this;
		}
		questionTv = (TextView) findViewById(R.id.qas_verication_qustion_txt);
		questionTv.setText(getResources().getString(
				R.string.validatepwdprotend_question));
		answerEdt = (EditText) findViewById(R.id.qas_verication_answer_edt);

		initView(type);
		// Both values are read after initView and are used only by the type "2" path and its
		// result handlers.
		uuid = SharedPreferencesUtils.getSharedPreferences(
				"usersafeinfo_uuid", this);
		islock = SharedPreferencesUtils.getSharedPreferences(
				"usersafeinfo_islocked", this);
	}

	/**
	 * Types "1" and "2" share the verification title and submit label, and type "0" gets the setup
	 * title and save label; any other type leaves the header texts as the layout defines them.
	 */
	private void initView(String type) {
		if ("0".equals(type)) {
			middleTv.setText(getResources().getString(
					R.string.settingpwdprotend_title));
			rightTv.setText(getResources().getString(
					R.string.settingpwdprotend_save));
			tipTv.setText(getResources()
					.getString(R.string.settingpwdprotend_tip));
		} else if ("1".equals(type) || "2".equals(type)) {
			middleTv.setText(getResources().getString(
					R.string.validatepwdprotend_title));
			rightTv.setText(getResources().getString(
					R.string.validatepwdprotend_submit));
			tipTv.setText(getResources().getString(
					R.string.validatepwdprotend_tip));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			final String answer = answerEdt.getEditableText().toString();
			// An answer made only of spaces counts as blank, but the untrimmed text is what gets
			// compared and sent.
			if (TextUtils.isEmpty(answer.trim())) {
				ToastWidget.newToast(
						getResources().getString(
								R.string.validatequestion_blank_tips), this);
				return;
			}
			if ("0".equals(type)) {
				Intent intent = new Intent(ValidatePwdProtendActivity.this,
						ValidatePwdProtendActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("answer", answer);
				startActivity(intent);
			} else if ("1".equals(type)) {

				// The second entry must match the first exactly; "abc" followed by "abc " is
				// rejected here with a toast and nothing is sent.
				if (this.firstAnswer.equals(answer)) {
					progressDialog = ZmkmProgressBar
							.getInstance(ValidatePwdProtendActivity.this);
					progressDialog.setMessage("加载中");
					progressDialog.setSpinnerType(0);
					progressDialog.show();
					DataUtils
							.setPwdProtect(
									SharedPreferencesUtils
											.getSharedPreferences(
													"authtoken",
													ValidatePwdProtendActivity.this),
									answer, validatepwdprotectHandler, this);
				} else {
					ToastWidget.newToast("你的答案和密保答案不一致，请重新设置。", this);
				}
			} else if ("2".equals(type)) {
				// Unlike the type "1" save, this check shows no progress spinner.
				DataUtils.ValidatePwdProtect(uuid, answer,
						validatepwdprotectHandler, this);
			}
			break;
		}
	}

	private Handler validatepwdprotectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// what 0 is success; after a type "1" save, the issetpwdprotend preference is set to
			// "1" before the success dialog appears.
			if (msg.what == 0) {
				if ("1".equals(type)) {
					SharedPreferencesUtils.setSharedPreferences(
							"issetpwdprotend", "1",
							ValidatePwdProtendActivity.this);
					validateSuccessDialog();
				} else if ("2".equals(type)){
					if ("0".equals(islock)) {
						DataUtils.lockAccount(ValidatePwdProtendActivity.this,
								uuid, lockAccountHandler);
					} else if ("1".equals(islock)) {
						Intent intent = new Intent(
								ValidatePwdProtendActivity.this,
								SendMmsActivity.class);
						intent.putExtra("phone", phone);
						startActivity(intent);
						ValidatePwdProtendActivity.this.finish();
						// The earlier SafeVercationActivity screen is closed too and its static
						// reference cleared, so the back stack does not return to it.
						if (SafeVercationActivity.instance != null) {
							SafeVercationActivity.instance.finish();
							SafeVercationActivity.instance = null;
						}
					}
				} 
			} else if (msg.what == 1) {
				// what 1 carries the server's message in obj. The two known messages get a toast;
				// any other message, like a network failure (what 2), opens the retry dialog.
				String errorMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(errorMsg)
						&& "没有设置密保问题".equals(errorMsg)) {
					ToastWidget.newToast(errorMsg,
							ValidatePwdProtendActivity.this);
				}else if(!TextUtils.isEmpty(errorMsg) && "密保问题不正确".equals(errorMsg)){
					ToastWidget.newToast("你的答案和密保答案不一致，请重新设置。",
                            ValidatePwdProtendActivity.this);
				} else {
					validateFailedDailog();
				}
			} else if (msg.what == 2) {
				validateFailedDailog();
			}
		};
	};

	/**
	 * Closing the dialog finishes this type "1" screen and, through addInstance, the type "0"
	 * screen that launched it.
	 */
	public void validateSuccessDialog() {
		final CustomDialog3 dialog = new CustomDialog3(this, 1);
		dialog.setTipMsg(getResources().getString(
				R.string.validatequestion_set_success));
		dialog.setConfirmText(getResources().getString(R.string.comfirm));
		dialog.setComfirmBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
				if (addInstance != null) {
					addInstance.finish();
                    addInstance = null;
				}

			}
		});
		dialog.show();
	}

	public void validateFailedDailog() {
		final CustomDialog3 cs = new CustomDialog3(this, 2);
		cs.setTipMsg(getResources().getString(
				R.string.validatequestion_set_failed_tip));
		// Choosing reset starts a fresh type "0" screen on top of this one; cancel just finishes
		// this screen.
		cs.setOKText(getResources().getString(R.string.validatequestion_reset));
		cs.setCancleText(getResources().getString(R.string.cancel));
		cs.setCanceledOnTouchOutside(false);
		cs.setOkBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ValidatePwdProtendActivity.this,
						ValidatePwdProtendActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
				cs.dismiss();
			}
		});
		cs.setCancelBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cs.dismiss();
				finish();
			}
		});
		cs.show();
	}

	private Handler lockAccountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 changes anything here: the lock confirmation dialog is shown and
			// SafeVercationActivity is closed.
			if (msg.what == 0) {
				// 锁定成功
				lockAccountSuccessDialog();
				if (SafeVercationActivity.instance != null) {
					SafeVercationActivity.instance.finish();
                    SafeVercationActivity.instance = null;
				}
			} else if (msg.what == 1) {
			} else if (msg.what == 2) {
			}
		};
	};

	/**
	 * Confirming dismisses the dialog and finishes this screen.
	 */
	private void lockAccountSuccessDialog() {
		final CustomDialog3 dialog = new CustomDialog3(this, 1);
		dialog.setTipMsg(getResources()
				.getString(R.string.lockaccount_success_tip));
		dialog.setConfirmText(getResources().getString(R.string.comfirm));
		dialog.setComfirmBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

}
