/*
 * Runs a form for a person's name, ID-card number and phone, plus a segment, building and unit,
 * then submits it through DataUtils and closes on success. The intent extra "type" picks the mode:
 * "0" shows passed-in values with the inputs locked, "1" loads an existing record through memberFm
 * before allowing an update, and any other value starts a blank form that is added as new.
 * Segment, building and unit live in shared fields of the application object. onResume copies
 * their names into the form each time the screen returns to the front, and submit reads their ids
 * from the same object.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.DateTimePickerDialog;
import com.elreza.zmkmwy.widget.TimePickerDialog;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

public class FKDJActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headRl, submitRl, rl, rl2, rl3;
	private ImageView leftIv;
	private ZmkmProgressBar progressDialog;
	private CustomDialog3 registerTipDialog;
	private TextView middleTv, districtTv, segmentTv, fenqu2Tv, loudong2Tv, danyuan2Tv, mjsx1_edt1, mjsx1_edt2, mjsx2_edt1, mjsx2_edt2;
	private EditText name2Et, shenfen2Et, phone2Et;
	private int width;
	private DateTimePickerDialog dialog1, dialog2;
	private TimePickerDialog tdialog1,tdialog2;
	/**
	 * Record id from the "uuid" extra, sent to updateFM in edit mode.
	 */
	private String uuid;
	private ZMKMWYApplication zMKMApplication;
	/**
	 * Passed to addFM and updateFM as the last int before the handler; it stays 0 for a new record
	 * and takes the loaded record's getIsOwner value in edit mode.
	 */
	private int status = 0;
	/**
	 * The identity uuid starts empty and is filled only from a loaded record, so a new record
	 * submits an empty string.
	 */
	private String family_members_identity_uuid = "", family_members_identity_name = "";
	/**
	 * Receives the result of addFM or updateFM. Only a what of 0 shows the success toast and
	 * closes the screen. Any other code hides the spinner and shows the error, so the form stays
	 * filled in and can be submitted again.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForPMADD = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("编辑成功", FKDJActivity.this);
				finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast((String) msg.obj, FKDJActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), FKDJActivity.this);
			}
		};
	};

	/**
	 * Receives memberFm's result in edit mode. On what 0 the returned User fills both the
	 * application's shared fields and the form, so updateFM later sends the loaded ids unless
	 * other places are picked. A what of 1 shows the server's message and 2 the network-error
	 * text, leaving the form blank.
	 */
	private Handler editHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				User u = (User) msg.obj;

				zMKMApplication.fenquId = u.getSegmentUuid();
				zMKMApplication.loudongId = u.getBuildingUuid();
				zMKMApplication.danyuanId = u.getUnitUuid();
				zMKMApplication.fenquStr = u.getSegmentName();
				zMKMApplication.loudongStr = u.getBuildingName();
				zMKMApplication.danyuanStr = u.getUnitName();

				// Saved so that updateFM sends back the loaded identity and owner flag unchanged.
				family_members_identity_uuid = u.getFamily_members_identity_uuid();
				status = u.getIsOwner();

				fenqu2Tv.setText(zMKMApplication.fenquStr);
				loudong2Tv.setText(zMKMApplication.loudongStr);
				danyuan2Tv.setText(zMKMApplication.danyuanStr);
				name2Et.setText(u.getName());
				shenfen2Et.setText(u.getIdCard());
				phone2Et.setText(u.getPhone());
			} else if (1 == msg.what) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastWidget.newToast((String) msg.obj, FKDJActivity.this);
			} else if (2 == msg.what) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastWidget.newToast(getResources().getString(R.string.net_error), FKDJActivity.this);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fkdj);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		
		uuid = getIntent().getStringExtra("uuid");
		zMKMApplication = (ZMKMWYApplication) getApplication();
		
		// Clears the names left by an earlier use of the shared fields, so onResume shows empty
		// rows and submit validation fails until a place is chosen or loaded.
		zMKMApplication.fenquStr="";
		zMKMApplication.loudongStr="";
		zMKMApplication.danyuanStr="";
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(R.string.fkgl_fkdj);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		// The "sel" preference picks which "address" key is shown: for example, "2" reads
		// "address2", and an empty value falls back to "address0".
		String id2 = SharedPreferencesUtils.getSharedPreferences("sel", FKDJActivity.this);
		if (TextUtils.isEmpty(id2)){
			id2 = "0";
		}
		districtTv = (TextView) findViewById(R.id.tv_district2);
		districtTv.setText(SharedPreferencesUtils.getSharedPreferences("address" + id2, this));
		segmentTv = (TextView) findViewById(R.id.tv_segment2);
		segmentTv.setText(SharedPreferencesUtils.getSharedPreferences("community", this));

		rl = (RelativeLayout) findViewById(R.id.rl_2_3);
		rl.setOnClickListener(this);
		fenqu2Tv = (TextView) findViewById(R.id.tv_fenqu2);

		rl2 = (RelativeLayout) findViewById(R.id.rl_2_4);
		rl2.setOnClickListener(this);
		loudong2Tv = (TextView) findViewById(R.id.tv_loudong2);

		rl3 = (RelativeLayout) findViewById(R.id.rl_2_5);
		rl3.setOnClickListener(this);
		danyuan2Tv = (TextView) findViewById(R.id.tv_danyuan2);

		name2Et = (EditText) findViewById(R.id.et_name2);
		shenfen2Et = (EditText) findViewById(R.id.et_shenfen2);
		phone2Et = (EditText) findViewById(R.id.et_phone2);

		mjsx1_edt1 = (TextView) findViewById(R.id.mjsx1_date);
		mjsx1_edt2 = (TextView) findViewById(R.id.mjsx1_date1);
		mjsx2_edt1 = (TextView) findViewById(R.id.mjsx2_date);
		mjsx2_edt2 = (TextView) findViewById(R.id.mjsx2_date1);

		// Both date fields start at today's date and both time fields at 00:00 until a picker
		// changes them.
		mjsx1_edt1.setText(CommonUtils.getDateStr(System.currentTimeMillis()));
		mjsx1_edt2.setText("00:00");
		mjsx2_edt1.setText(CommonUtils.getDateStr(System.currentTimeMillis()));
		mjsx2_edt2.setText("00:00");

		mjsx1_edt1.setOnClickListener(this);
		mjsx1_edt2.setOnClickListener(this);
		mjsx2_edt1.setOnClickListener(this);
		mjsx2_edt2.setOnClickListener(this);

		submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
		submitRl.setOnClickListener(this);

		ImageView iv1 = (ImageView) findViewById(R.id.iv_next1);
		ImageView iv2 = (ImageView) findViewById(R.id.iv_next2);
		ImageView iv3 = (ImageView) findViewById(R.id.iv_next3);
		ImageView iv4 = (ImageView) findViewById(R.id.iv_next4);
		ImageView iv5 = (ImageView) findViewById(R.id.iv_next5);
		// Read-only mode hides the five iv_next images and the submit row. onResume removes the
		// location rows' click listeners.
		if ("0".equals(getIntent().getStringExtra("type"))) {
			// Read-only: show the passed-in data and lock the inputs
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);
			iv4.setVisibility(View.GONE);
			iv5.setVisibility(View.GONE);
			submitRl.setVisibility(View.GONE);

			name2Et.setText(getIntent().getStringExtra("name"));
			name2Et.setEnabled(false);
			shenfen2Et.setText(getIntent().getStringExtra("idCard"));
			shenfen2Et.setEnabled(false);
			phone2Et.setText(getIntent().getStringExtra("phone"));
			phone2Et.setEnabled(false);
		} else if ("1".equals(getIntent().getStringExtra("type"))) {
			// Edit: load the existing member before editing
			family_members_identity_name = getIntent().getStringExtra("family_members_identity_Name");
			// In edit mode the phone cannot be changed. The spinner covers the screen until
			// memberFm answers through editHandler.
			phone2Et.setEnabled(false);
			phone2Et.setOnClickListener(null);
			submitRl.setVisibility(View.VISIBLE);

			progressDialog = ZmkmProgressBar.getInstance(this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			DataUtils.memberFm(getIntent().getStringExtra("uuid"), editHandler);
		}
	}

	@Override
	protected void onResume() {
		// Runs on first show and after returning from SelectActivity, so the rows always reflect
		// the current shared names.
		fenqu2Tv.setText(zMKMApplication.fenquStr);
		loudong2Tv.setText(zMKMApplication.loudongStr);
		danyuan2Tv.setText(zMKMApplication.danyuanStr);
		// Read-only mode overwrites the shared names with the intent's values, which is why this
		// comes after the copy above, and unhooks the three rows so no selection screen can open.
		if ("0".equals(getIntent().getStringExtra("type"))) {
			rl.setOnClickListener(null);
			rl2.setOnClickListener(null);
			rl3.setOnClickListener(null);

			fenqu2Tv.setText(getIntent().getStringExtra("fengqu"));
			loudong2Tv.setText(getIntent().getStringExtra("loudong"));
			danyuan2Tv.setText(getIntent().getStringExtra("danyuan"));

			getIntent().getIntExtra("quanxian", -1);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		// SelectActivity gets "0", "1" or "2" for segment, building or unit.
		case R.id.rl_2_3:
			intent = new Intent(this, SelectActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.rl_2_4:
			// A building can be chosen only after a segment, and a unit only after a building. The
			// check reads the shown text, so an empty name blocks the next level.
			if (TextUtils.isEmpty(fenqu2Tv.getText().toString())) {
				ToastWidget.newToast("请选择分区", this);
			} else {
				intent = new Intent(this, SelectActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			break;
		case R.id.rl_2_5:
			if (TextUtils.isEmpty(loudong2Tv.getText().toString())) {
				ToastWidget.newToast("请选择楼栋单元", this);
			} else {
				intent = new Intent(this, SelectActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
			break;
		case R.id.rl_4_4:
			intent = new Intent(this, IdentitySelectActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.rl_submit:
			// Checks run in order: all six fields non-empty, then the ID number through
			// CommonUtils.idIsCorrect, then the phone length. Only the first failure is reported.
			if (TextUtils.isEmpty(name2Et.getText().toString())
					|| TextUtils.isEmpty(fenqu2Tv.getText().toString()) || TextUtils.isEmpty(loudong2Tv.getText().toString())
					|| TextUtils.isEmpty(danyuan2Tv.getText().toString())
					|| TextUtils.isEmpty(shenfen2Et.getText().toString())
					|| TextUtils.isEmpty(phone2Et.getText().toString())
					) {
				ToastWidget.newToast("居民信息必须填写完整", this);
			} else {
				if (!CommonUtils.idIsCorrect(shenfen2Et.getText().toString())) {
					ToastWidget.newToast("请输入正确的身份证号码", this);
				} else if (phone2Et.length() != 11) {
					ToastWidget.newToast("电话必须为11位", this);
				} else {
					progressDialog = ZmkmProgressBar.getInstance(this);
					progressDialog.setMessage("加载中");
					progressDialog.setSpinnerType(0);
					progressDialog.show();
					// Edit mode updates the record named by uuid. Every other mode adds a new one.
					// Both send the application's fenquId, loudongId and danyuanId and report back
					// through handlerForPMADD.
					if ("1".equals(getIntent().getStringExtra("type"))) {
						DataUtils.updateFM(
								SharedPreferencesUtils.getSharedPreferences("authtoken", this), uuid,
								name2Et.getText().toString(),
								zMKMApplication.fenquId, zMKMApplication.loudongId, zMKMApplication.danyuanId,
								shenfen2Et.getText().toString(),
								phone2Et.getText().toString(),
								0, family_members_identity_uuid, status, handlerForPMADD, this);
					} else {

						DataUtils.addFM(
								SharedPreferencesUtils.getSharedPreferences("authtoken", this),
								name2Et.getText().toString(),
								zMKMApplication.fenquId, zMKMApplication.loudongId, zMKMApplication.danyuanId,
								shenfen2Et.getText().toString(),
								phone2Et.getText().toString(),
								0, family_members_identity_uuid, status, handlerForPMADD, this);
					}

				}
			}
			break;
		// Each tap builds a fresh picker seeded with the current time. Its listener writes the
		// chosen string straight into the tapped text view.
		case R.id.mjsx1_date:
			dialog1 = new DateTimePickerDialog(this, System.currentTimeMillis());
			dialog1.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog, String date) {
					mjsx1_edt1.setText(date);
				}
			});
			dialog1.show();
			break;
		case R.id.mjsx1_date1:
			tdialog1 = new TimePickerDialog(this, System.currentTimeMillis());
			tdialog1.setOnDateTimeSetListener(new TimePickerDialog.OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog, String date) {
					mjsx1_edt2.setText(date);
				}
			});
			tdialog1.show();
			break;
		case R.id.mjsx2_date:
			dialog2 = new DateTimePickerDialog(this, System.currentTimeMillis());
			dialog2.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog, String date) {
					mjsx2_edt1.setText(date);
				}
			});
			dialog2.show();
			break;
		case R.id.mjsx2_date1:
			tdialog2 = new TimePickerDialog(this, System.currentTimeMillis());
			tdialog2.setOnDateTimeSetListener(new TimePickerDialog.OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog, String date) {
					mjsx2_edt2.setText(date);
				}
			});
			tdialog2.show();
			break;
		}
	}

	@SuppressLint("RtlHardcoded")
	private void showRegisterTips(String tips) {
		registerTipDialog = new CustomDialog3(this, 1);
		registerTipDialog.setTipMsg("登记成功，系统已向" + tips + "发送授权短信");
		registerTipDialog.setConfirmText("确定");
		registerTipDialog.setComfirmBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				registerTipDialog.dismiss();
				finish();
			}
		});
		// Touching outside does not close the dialog, so the confirm button is the way out that
		// also finishes the screen.
		registerTipDialog.setCanceledOnTouchOutside(false);
		registerTipDialog.show();
	}
}
