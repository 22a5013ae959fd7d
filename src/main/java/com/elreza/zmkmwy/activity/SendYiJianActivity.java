/*
 * Collects feedback text and at most one image, then submits them through DataUtils.addFeed with
 * the stored auth token. Tapping either image view opens a dialog: a pick dialog (camera or
 * gallery) when no bitmap is held, a delete dialog otherwise. A camera or gallery result is sent
 * to a crop request, and the crop result loads a bitmap and uploads it through
 * DataUtils.imageUpload. handlerForUpload stores the returned URL in photoUrl for the later
 * submit, and handlerForAdd closes the screen on success. The callbacks coordinate through the
 * shared fields toShowBitmap, photoUrl, imageFilePath and progressDialog.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.OtherHelper;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.io.File;

/**
 * 发意见
 */
@SuppressLint("HandlerLeak")
public class SendYiJianActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private EditText phoneEt;
	private RelativeLayout nextBtnRl;
	/**
	 * photoIv is the add-image placeholder and photo2Iv shows the uploaded picture; the upload and
	 * delete paths swap which one is visible.
	 */
	private ImageView photoIv, photo2Iv;
	private ZmkmProgressBar progressDialog;
	/**
	 * A non-null value means an image has been chosen, and it selects the delete dialog instead of
	 * the pick dialog.
	 */
	private Bitmap toShowBitmap;
	/**
	 * Empty after a camera shot and holding the gallery path after a pick, so the crop step can
	 * tell which source produced the crop.
	 */
	private String imageFilePath;
	/**
	 * Screen width in pixels, used to size dialogs: at 1080 the dialog is 1070 wide at x=5,
	 * leaving 5 px on each side.
	 */
	private int width;
	/**
	 * URL returned by a successful upload and sent with the feedback; null when no image was
	 * uploaded or it was deleted.
	 */
	private String photoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_help);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("意见反馈");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		nextBtnRl = (RelativeLayout) findViewById(R.id.rl_next_btn);
		nextBtnRl.setOnClickListener(this);

		phoneEt = (EditText) findViewById(R.id.et_phone);
		phoneEt.setHint("请留下宝贵建议，帮助我们更好的提升服务～");

		photoIv = (ImageView) findViewById(R.id.iv_photo);
		photoIv.setOnClickListener(this);
		// Only photoIv is hidden here; photo2Iv keeps the visibility set in the layout.
		photoIv.setVisibility(View.GONE);
		photo2Iv = (ImageView) findViewById(R.id.iv_photo2);
		photo2Iv.setOnClickListener(this);

		TextView sendTv = (TextView) findViewById(R.id.tv_send);
		sendTv.setText("提交");

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_next_btn:
			String content = phoneEt.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastWidget.newToast("内容不能为空", this);
				return;
			}

			// Text longer than 2000 characters is rejected; for example, 2001 characters shows the
			// limit toast and nothing is sent.
			if (content.length() > 2000) {
				ToastWidget.newToast("字数超过限制啰(´･_･`)", this);
				return;
			}
			// The spinner stays up until handlerForAdd receives a result and dismisses it.
			progressDialog = ZmkmProgressBar.getInstance(SendYiJianActivity.this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			// photoUrl may be null here, in which case the feedback is submitted without an image.
			DataUtils.addFeed(content, photoUrl, SharedPreferencesUtils.getSharedPreferences("authtoken", this),
					handlerForAdd, this);
			break;

		case R.id.iv_left:
			finish();
			break;

		case R.id.iv_photo:
			if (null != toShowBitmap) {
				showSelectDialog(true);
			} else {
				showSelectDialog(false);
			}
			break;

		case R.id.iv_photo2:
			if (null != toShowBitmap) {
				showSelectDialog(true);
			} else {
				showSelectDialog(false);
			}
			break;
		}
	}

	// 结果处理
	// requestCode==100 拍照
	// requestCode==200 相册
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constants.CAMERA_CODE) {
			if (resultCode == RESULT_OK) {
				// Clearing the path marks the coming crop result as coming from the camera.
				imageFilePath = "";
				File imageFile = new File(Environment.getExternalStorageDirectory() + "/zmkmwy/image.jpg");
				// The camera shot is cropped in place, because the same file URI is given as both
				// input and output.
				OtherHelper.cropImageUri(SendYiJianActivity.this, Uri.fromFile(imageFile), Uri.fromFile(imageFile), 800,
						450, Constants.CROP_PICTURE);
			}
		} else if (requestCode == Constants.PHOTOS_CODE) {
			if (resultCode == RESULT_OK) {
				imageFilePath = OtherHelper.callSystemPhotos(data, this);
				// An empty path from the gallery helper shows a format error and skips cropping.
				if (TextUtils.isEmpty(imageFilePath)) {
					ToastWidget.newToast("图片格式有误", this);
				} else {
					// A gallery pick is cropped into image2.jpg, so the selected source file is
					// left unchanged.
					File imageFile = new File(Environment.getExternalStorageDirectory() + "/zmkmwy/image2.jpg");
					OtherHelper.cropImageUri(this, Uri.fromFile(new File(imageFilePath)), Uri.fromFile(imageFile), 800,
							450, Constants.CROP_PICTURE);
				}
			}
		} else if (requestCode == Constants.CROP_PICTURE) {
			if (resultCode == RESULT_OK) {
				progressDialog = ZmkmProgressBar.getInstance(SendYiJianActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				// An empty path means the crop came from the camera branch, so null is passed
				// instead of the image2.jpg path.
				if (TextUtils.isEmpty(imageFilePath)) {
					toShowBitmap = OtherHelper.showImageFromSystem(null, toShowBitmap);
				} else {
					toShowBitmap = OtherHelper.showImageFromSystem(
							Environment.getExternalStorageDirectory() + "/zmkmwy/image2.jpg",
							toShowBitmap);
					// Resetting the path stops the next camera crop from being treated as a
					// gallery crop.
					imageFilePath = "";
				}
				// handlerForUpload dismisses the spinner shown above and records the upload
				// result.
				DataUtils.imageUpload(SharedPreferencesUtils.getSharedPreferences("authtoken", this), toShowBitmap,handlerForUpload,this);
			}
		}
	}

	/**
	 * isSelectd is true when a bitmap is already held: the dialog then offers deletion, otherwise
	 * a choice of camera or gallery.
	 */
	private void showSelectDialog(boolean isSelectd) {
		if (isSelectd) {
			CustomDialog.Builder builder = new CustomDialog.Builder(SendYiJianActivity.this);
			builder.setMessage("删除图片").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Recycling frees the bitmap's pixel memory. Clearing both fields makes the
					// next tap show the pick dialog and the next submit omit the image.
					if(null != toShowBitmap){
						toShowBitmap.recycle();
					}
					toShowBitmap = null;
					photoUrl = null;
					photo2Iv.setImageBitmap(null);
					photo2Iv.setVisibility(View.GONE);
					photoIv.setVisibility(View.VISIBLE);
				}
			}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// The dialog is left-aligned with x=5 and width-10, which centres it horizontally with
			// small margins.
			window.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			lp.x = 5;
			lp.width = width - 10;
			window.setAttributes(lp);
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(SendYiJianActivity.this);
			builder.setMessage("选择图片源").setPositiveButton("拍照", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					OtherHelper.callSystemCamera(SendYiJianActivity.this);
				}
			}).setNegativeButton("手机相册", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Gallery picks return with PHOTOS_CODE, which onActivityResult sends on to
					// cropping.
					startActivityForResult(intent, Constants.PHOTOS_CODE);
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			lp.x = 5;
			lp.width = width - 10;
			window.setAttributes(lp);
		}

	}
	
	/**
	 * The progress dialog is dismissed for every message. Code 0 thanks the user and finishes, 1
	 * shows msg.obj as text, and 2 shows the network error string.
	 */
	private Handler handlerForAdd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("感谢您的意见反馈~", SendYiJianActivity.this);
				finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), SendYiJianActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendYiJianActivity.this);
			}
		};
	};
	
	/**
	 * Code 0 carries the uploaded image URL in msg.obj; codes 1 and 2 report failure.
	 */
	private Handler handlerForUpload = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				// The URL is kept for the later addFeed call, and photo2Iv now shows the cropped
				// bitmap in place of the placeholder.
				photoUrl = (String) msg.obj;
				photo2Iv.setVisibility(View.VISIBLE);
				photo2Iv.setImageBitmap(toShowBitmap);
				photoIv.setVisibility(View.GONE);
			} else if (1 == msg.what) {
				// When no message object comes back, the generic network error string is used
				// instead.
				ToastWidget.newToast(msg.obj == null ? getResources().getString(R.string.net_error) : msg.obj.toString(), SendYiJianActivity.this);
				// Dropping the bitmap makes the next tap open the pick dialog again, since no
				// image was attached.
				toShowBitmap = null;
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendYiJianActivity.this);
				toShowBitmap = null;
			}
		};
	};
}
