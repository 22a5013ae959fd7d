/*
 * Shows the user's profile for editing, filled from the launching Intent's extras and from stored
 * preferences, and saves it to the server in two steps. Tapping the avatar row opens an image
 * picker and tapping the gender row opens a gender picker; onActivityResult puts each result on
 * screen and keeps it in a field. Submit decodes the picked image and uploads it, and
 * handlerForUpload then always calls the profile update with the current photo path.
 * handlerForUpdate reports that outcome and closes the screen on success.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.imageprocess.activity.ChangeHomebgActivity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;

/**
 * 个人信息编辑界面
 */
public class MineEditActivity extends BaseActivity implements View.OnClickListener {

	// 标题栏有关
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;

	// 头像
	private ImageView headIv;
	private RelativeLayout headIvRl;
	private CustomDialog3 mUpdateHeadIconDialog;
	// 姓名
	private EditText nameEt;
	private TextView sexTv;
	private RelativeLayout sexRl;
	/**
	 * Gender code kept for the update request: 1 shows as 男, 2 as 女, and -1 (nothing passed in) or
	 * any other value shows an empty label.
	 */
	private int sexValue = -1;
	// 签名
	private EditText signEt;
	// 住址
	private EditText addressEt;
	// 职位职责
	private TextView jobTv;
	private TextView dutyTv;
	private EditText communityEt;


	private RelativeLayout submitRl;

	private ZMKMWYApplication zMKMApplication;

	// 获得的图片文件路径
	private String imageFilePath;
	/**
	 * Server-relative photo path; it is shown by appending it to the stored imageServer prefix,
	 * and a successful upload replaces it.
	 */
	private String photoUrl;

	// 进度条
	private ZmkmProgressBar progressDialog;
	// 待上传的图像
	private Bitmap toShowBitmap;

	// 选图结果的键和请求码
	private String EXTRA_RESULT = "select_result";
	private String authtoken;// 授权码
	/**
	 * Request code for the image picker; onActivityResult never checks request codes, only result
	 * codes.
	 */
	private int IMG_REQUEST_CODE = 99;
	/**
	 * Compared against the result code, not a request code, so the gender branch runs only when
	 * the picker returns with result 101 rather than RESULT_OK.
	 */
	private int SEX_RESULT_CODE = 101;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_edit);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("资料编辑");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
		submitRl.setOnClickListener(this);

		headIv = (ImageView) findViewById(R.id.iv_head);
		nameEt = (EditText) findViewById(R.id.tv_name2);
		nameEt.setText(getIntent().getStringExtra("name"));
		// The name is read-only here, but its text is still sent with every profile update.
		nameEt.setEnabled(false);
		sexRl = (RelativeLayout) findViewById(R.id.rl_2_3);
		sexRl.setOnClickListener(this);
		zMKMApplication = (ZMKMWYApplication) this.getApplication();
		sexTv = (TextView) findViewById(R.id.tv_sex2);
		// Same mapping as onActivityResult: 1 becomes 男, 2 becomes 女, and anything else clears the
		// label.
		sexValue = getIntent().getIntExtra("sex", -1);
		if (1 == sexValue) {
			sexTv.setText("男");
		} else if (2 == sexValue) {
			sexTv.setText("女");
		} else {
			sexTv.setText("");
		}
		zMKMApplication = (ZMKMWYApplication) this.getApplication();
		signEt = (EditText) findViewById(R.id.et_mark2);
		signEt.setText(getIntent().getStringExtra("signature"));
		addressEt = (EditText) findViewById(R.id.et_name52);
		addressEt.setText(getIntent().getStringExtra("address"));
		addressEt.setEnabled(false);
		communityEt = (EditText) findViewById(R.id.et_shenfen2);
		communityEt.setText(getIntent().getStringExtra("communityName"));
		communityEt.setEnabled(false);
		jobTv = (TextView) findViewById(R.id.et_phone2);
		jobTv.setText(getIntent().getStringExtra("job"));
		dutyTv = (TextView) findViewById(R.id.et_zhize);
		dutyTv.setText(getIntent().getStringExtra("duty"));
		photoUrl = SharedPreferencesUtils.getSharedPreferences("photo", this);
		authtoken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
		// The avatar URL is the stored image-server prefix plus photoUrl. The default head
		// drawable is shown if loading fails.
		Glide.with(this)
				.load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + photoUrl)
				.centerCrop()
				.transform(new BitmapTransformation[]{new GlideCircleTransform(this)})
				.error(R.drawable.default_head)
				.into(headIv);
		headIvRl = (RelativeLayout) findViewById(R.id.rl_2_1);
		headIvRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
	
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.rl_2_1:
			intent.setClass(this, ChangeHomebgActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, IMG_REQUEST_CODE);
			break;
		case R.id.rl_2_3:
			intent.setClass(this, SexActivity.class);
			startActivityForResult(intent, SEX_RESULT_CODE);
			break;
		case R.id.rl_submit:
			// Submission starts with the image upload; the profile update is sent later, from
			// handlerForUpload, after the upload reports back.
			toShowBitmap = BitmapFactory.decodeFile(imageFilePath);
			DataUtils.imageUpload(authtoken, toShowBitmap, handlerForUpload, this);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK reply with data is treated as a picker result; a RESULT_OK reply without a
		// select_result list changes nothing.
		if (resultCode == RESULT_OK && data != null) {
			ArrayList<String> path = data.getStringArrayListExtra(EXTRA_RESULT);
			if (path != null && !path.isEmpty()) {
				// Only the first selected path is used, and the new avatar is previewed locally
				// before any upload.
				imageFilePath = path.get(0);
				Glide.with(getApplicationContext())
						.load(imageFilePath)
						.centerCrop()
						.transform(new BitmapTransformation[]{new GlideCircleTransform(getApplicationContext())})
						.placeholder(R.drawable.default_head)
						.error(R.drawable.default_head)
						.into(headIv);
			}
		} else if (resultCode == SEX_RESULT_CODE && data != null) {
			sexValue = data.getIntExtra("sex", -1);
			if (1 == sexValue) {
				sexTv.setText("男");
			} else if (2 == sexValue) {
				sexTv.setText("女");
			} else {
				sexTv.setText("");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理上传图片的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload = new Handler() {
		@Override
		public void handleMessage(Message what) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Message codes: 0 means the upload succeeded and obj holds the new server photo path,
			// 1 means it failed, and 2 means a network error.
			if (what.what == 0) {
				photoUrl = (String) what.obj;
				// The new path is stored under "photo", the same key onCreate reads when the
				// screen is opened.
				SharedPreferencesUtils.setSharedPreferences("photo", photoUrl,
						getApplicationContext());
				Glide.with(getApplicationContext())
						.load(imageFilePath)
						.centerCrop()
						.transform(new BitmapTransformation[]{new GlideCircleTransform(getApplicationContext())})
						.error(R.drawable.default_head)
						.into(headIv);

			} else if (1 == what.what) {
				toShowBitmap = null;
			} else if (2 == what.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error),
						MineEditActivity.this);
				toShowBitmap = null;
			}
			// Runs after every upload outcome. After a failure photoUrl still holds the previously
			// stored path, so the text fields are saved with the old photo.
			DataUtils.updateMember(nameEt.getText().toString(), sexValue, signEt.getText().toString(), photoUrl, authtoken, handlerForUpdate, getApplicationContext());
		};
	};

	/**
	 * 处理修改个人信息的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpdate = new Handler() {
		@Override
		public void handleMessage(Message what) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 0 means the update succeeded and the screen closes; 1 shows the server's message
			// taken from obj; 2 shows the generic network error.
			if (what.what == 0) {
				ToastWidget.newToast("更新成功", getApplicationContext());
				finish();

			} else if (1 == what.what) {
				ToastWidget.newToast(what.obj.toString(), getApplicationContext());
			} else if (2 == what.what) {
				ToastWidget.newToast(getApplicationContext().getResources()
						.getString(R.string.net_error), getApplicationContext());
			}

		}
	};

}
