/*
 * Sets a new password to unlock an account. The user enters the password twice, checkPwd checks
 * the input, and the check's result code picks either a toast or the unlock request. The request
 * sends the user id stored as "usersafeinfo_uuid" and the "verify" extra from the previous screen.
 * On success a dialog sends the user to LoginActivity.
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
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;

/**
 * 重置密码
 *
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText resetpwdEdt;
	private EditText comfirmpwdEdt;
	private ImageView backImg;
	private TextView middleTxt;
	private TextView rightTxt;
	/**
	 * Verification data passed in from the previous screen under the "verify" extra and sent
	 * unchanged with the unlock request.
	 */
	private String verifyStr;// 验证信息
	private String uuid;// 用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		verifyStr = getIntent().getStringExtra("verify");
		// The user id is read from preferences rather than from the intent.
		uuid = SharedPreferencesUtils.getSharedPreferences("usersafeinfo_uuid",this);

		initView();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_unlock_resetpwd);

		View header = findViewById(R.id.header_layout);
		backImg = (ImageView) header.findViewById(R.id.iv_left);
		middleTxt = (TextView) header.findViewById(R.id.tv_middle);
		rightTxt = (TextView) header.findViewById(R.id.tv_right);

		backImg.setVisibility(View.VISIBLE);
		middleTxt.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.VISIBLE);

		backImg.setImageResource(R.drawable.fh);
		middleTxt.setText(getResources().getString(R.string.sendmms_validatecode_title));
		middleTxt.setTextColor(getResources().getColor(R.color.gray1));
		rightTxt.setText(getResources().getString(R.string.submit));
		rightTxt.setTextColor(getResources().getColor(R.color.backgroud_color));

		resetpwdEdt = (EditText) findViewById(R.id.resetpwd_setnewpwd_edt);
		comfirmpwdEdt = (EditText) findViewById(R.id.resetpwd_comfirmnewpwd_edt);

	}

	private void initEvent() {
		backImg.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// Each nonzero code from checkPwd maps to its own error string; any code outside 0 to
			// 4 gets the generic reset error.
			switch (checkPwd()) {
			case 0:
				// The confirmation field's text is sent. Code 0 guarantees that it equals the
				// new-password field.
				DataUtils.unlockAccount(this, uuid, verifyStr, comfirmpwdEdt.getEditableText().toString(), unlockAccountHandler);
				break;
			case 1:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_1), this);
				break;
			case 2:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_2), this);
				break;
			case 3:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_3), this);
				break;
			case 4:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_4), this);
				break;
			default:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips), this);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提示重置密码成功对话框
	 */
	private void unlockAccountSuccessDialog() {
		// Confirming closes the dialog, opens LoginActivity and finishes this screen, so the user
		// signs in with the new password.
		final CustomDialog3 dialog = new CustomDialog3(this,1);
		dialog.setTipMsg(getResources().getString(R.string.unlockaccount_success_tip));
		dialog.setConfirmText(getResources().getString(R.string.comfirm));
		dialog.setComfirmBtnListener(new View.OnClickListener() {//确定按钮
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(ResetPwdActivity.this, LoginActivity.class));
				finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * 密码格式验证
	 * 
	 * @return 0 --成功 1--新密码为空 2--新密码长度少于6位
	 *         3--确认密码为空 4--新密码和确认密码不同 
	 */
	private int checkPwd() {
		String pwd = resetpwdEdt.getEditableText().toString();// 密码
		String confirmpwd = comfirmpwdEdt.getEditableText().toString();// 确认密码
		if (TextUtils.isEmpty(pwd)) {
			return 1;
		}
		// "12345" returns 2 and "123456" passes. The checks stop at the first failure, so an empty
		// password returns 1 before the length check runs.
		if (pwd.length() < 6) {
			return 2;
		}
		if (TextUtils.isEmpty(confirmpwd)) {
			return 3;
		}
		if (!pwd.equals(confirmpwd)) {
			return 4;
		}
		return 0;
	}
	
	/**
	 * 解锁账户接口回调
	 */
	private Handler unlockAccountHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// what 0 opens the success dialog. what 1 shows nothing, and what 2 shows the generic
			// reset error.
			if (msg.what == 0) {
				unlockAccountSuccessDialog();
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips), ResetPwdActivity.this);
			}
		}
	};
}
