/*
 * Shows a door-lock QR code. In onCreate, the "type" and "uuid" extras choose either a server
 * request or text passed in directly. handlerForQRLock passes each returned text to
 * CommonUtils.Create2DCode and shows the resulting bitmap. For type "0" with a uuid, a second
 * request fills `data`, which the WeChat and SMS buttons send. The window runs at full brightness,
 * and a wake lock is held from onResume to onPause.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener for the back, refresh, WeChat and SMS views, and
 * dispatches on view id in onClick.
 */
public class GetCodeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Overwritten in onCreate by the "type" extra, which may be null. Every comparison puts the
	 * literal first, so a null type matches no branch and takes the final else.
	 */
	private String mCodeType = "-1";
	private String mUuid = "";
	private ImageView backIv;
	private TextView mTitleTv;
	private RelativeLayout headRl;
	private ImageView codeIv;
	private RelativeLayout codeRl;
	private TextView codeHint2Tv;
	private LinearLayout mTipLayout;
	private TextView codeHint3Tv;
	private TextView codeHint4Tv;
	private TextView mMainHintTv;
	private PowerManager.WakeLock wakeLock = null;
	private LinearLayout mRefreshLayout;
	private TextView mSupportTv;
	private LinearLayout mShareLayout;
	private TextView sendchatTv;
	private TextView sendmsmTv;
	private String mPageTitle = "二维码";
	/**
	 * Gates both share buttons. When false, they show a network toast instead of sharing.
	 */
	private boolean isValid = true;
	/**
	 * Share text set by handlerForGetVerifyCode on a successful reply. It stays empty until then,
	 * so an early SMS has an empty body and the WeChat link is the empty string.
	 */
	private String data = "";
	private IWXAPI api;
	private Bitmap mBitmap = null;
	private CustomDialog3 mCustomDialog;
	private ZmkmProgressBar progressDialog;

	@SuppressLint("HandlerLeak")
	private Handler handlerForQRLock = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the spinner opened by the refresh click, whatever the outcome of the reply.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				codeText = msg.obj.toString();
				try {
					// The last encoded text is kept in codeText, and the bitmap is kept in mBitmap for
					// the WeChat thumbnail.
					mBitmap = CommonUtils.Create2DCode(codeText, GetCodeActivity.this);
					codeIv.setImageBitmap(mBitmap);
				} catch (WriterException e) {
					e.printStackTrace();
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), GetCodeActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(GetCodeActivity.this.getResources().getString(R.string.net_error), GetCodeActivity.this);
			}
			// Runs after every reply. While no "leadTip1" preference is stored and the type is
			// "0", it opens LeadTip1Activity and stores "1" under Constants.CONFIG_LEAD_TIP1.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("leadTip1", GetCodeActivity.this))) {
				if ("0".equals(getIntent().getStringExtra("type"))) {
					startActivity(new Intent(GetCodeActivity.this, LeadTip1Activity.class));
					SharedPreferencesUtils.setSharedPreferences(Constants.CONFIG_LEAD_TIP1, "1", GetCodeActivity.this);
				} else if ("1".equals(getIntent().getStringExtra("type"))) {
				} else if ("2".equals(getIntent().getStringExtra("type"))) {
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_code);
		// Registration must come before onClick calls api.isWXAppInstalled or wechatShare uses
		// api.sendReq.
		api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
		api.registerApp(Constants.WX_APP_ID);
		mCodeType = getIntent().getStringExtra("type");
		mUuid = getIntent().getStringExtra("uuid");
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		backIv = (ImageView) findViewById(R.id.iv_left);
		backIv.setVisibility(View.VISIBLE);
		backIv.setBackgroundResource(R.drawable.fh);
		backIv.setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.tv_middle);
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setTextColor(Color.parseColor("#454545"));
		mPageTitle =getIntent().getStringExtra("pagetitle");
		mPageTitle = TextUtils.isEmpty(mPageTitle) ? "二维码" : mPageTitle;
		mTitleTv.setText(mPageTitle);
		codeRl = (RelativeLayout) findViewById(R.id.rl_code);
		codeIv = (ImageView) findViewById(R.id.iv_code);
		mTipLayout = (LinearLayout) findViewById(R.id.tiplayout);
		setCodeSize();
		ImageView white_line = (ImageView) findViewById(R.id.white_line);
		white_line.setVisibility(View.GONE);

		codeHint2Tv = (TextView) findViewById(R.id.tv_code_hint2);
		codeHint2Tv.setOnClickListener(this);

		mMainHintTv = (TextView) findViewById(R.id.iv_code_hint);
		mRefreshLayout = (LinearLayout) findViewById(R.id.ll_code_hint);

		mSupportTv = (TextView) findViewById(R.id.tv_code_hint4);
		mShareLayout = (LinearLayout) findViewById(R.id.activity_getcode_share_layout);

		// Door-open mode needs a uuid. Type "0" with an empty uuid matches none of the other
		// branches and falls through to DataUtils.getQRLock in the final else.
		if("0".equals(mCodeType) && !TextUtils.isEmpty(mUuid)) {
			mMainHintTv.setText("请将二维码贴近并对准门禁扫码器");
			mRefreshLayout.setVisibility(View.VISIBLE);
			mSupportTv.setVisibility(View.GONE);

			// Both requests run at once. Each reply goes to its own handler, so the code image and
			// the share text do not depend on which reply arrives first.
			qrlockOpenDoorReqeust();
			qrLockShareRequest();
			mShareLayout.setVisibility(View.VISIBLE);
			sendchatTv = (TextView) findViewById(R.id.tv_send_wechat);
			sendmsmTv = (TextView) findViewById(R.id.tv_send_msm);
			sendchatTv.setOnClickListener(this);
			sendmsmTv.setOnClickListener(this);

		}else if("1".equals(mCodeType)) {
			mMainHintTv.setText(getResources().getString(R.string.mjsq_tips));
			mRefreshLayout.setVisibility(View.GONE);
			qrlockAuthorityReqeust();
		}else if("2".equals(mCodeType) || "3".equals(mCodeType) || "4".equals(mCodeType)) {
			if(!TextUtils.isEmpty(mUuid)) {
				mMainHintTv.setText(getResources().getString(R.string.mjpz_tips));
				mRefreshLayout.setVisibility(View.GONE);
				qrlockSettingReqeust();
			} else {
				DataUtils.getQRLock(SharedPreferencesUtils.getSharedPreferences("authtoken", GetCodeActivity.this), handlerForQRLock);
			}
		}else if("6".equals(mCodeType)) {//时间范围设置
			mMainHintTv.setText(getResources().getString(R.string.mjpz_tips));
			mRefreshLayout.setVisibility(View.GONE);
			String startTime = getIntent().getStringExtra("starttime");
			String endTime = getIntent().getStringExtra("endtime");
			qrlockTimeSettingRequest(startTime, endTime);
		}else if("5".equals(mCodeType)) {
			mMainHintTv.setText(getResources().getString(R.string.mjpz_tips));
			mRefreshLayout.setVisibility(View.GONE);
			// Type "5" sends no request: the "result" extra is drawn at once. The bitmap goes only
			// to the view, so mBitmap stays null.
			codeText = getIntent().getStringExtra("result");
			try {
				Bitmap bt = CommonUtils.Create2DCode(codeText, GetCodeActivity.this);
				codeIv.setImageBitmap(bt);
			} catch (WriterException e) {
				e.printStackTrace();
			}

		} else {
			DataUtils.getQRLock(SharedPreferencesUtils.getSharedPreferences("authtoken", GetCodeActivity.this), handlerForQRLock);
		}

		// A brightness of 1.0f is the maximum, and it applies to this window only.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = 1.0f;
		getWindow().setAttributes(layoutParams);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			break;
		// Shows a spinner and repeats the door-open request. handlerForQRLock dismisses the
		// spinner when any reply arrives.
		case R.id.tv_code_hint2:
			progressDialog = ZmkmProgressBar.getInstance(GetCodeActivity.this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			qrlockOpenDoorReqeust();
			break;
		case R.id.tv_send_wechat:
			if (isValid) {
				if (api.isWXAppInstalled()) {
					wechatShare(0);
				} else {
					wxnotinstallDialog();
				}
			} else {
				ToastWidget.newToast("网络不给力，请检查一下网络连接", this);
			}
			break;
		case R.id.tv_send_msm:
			if (isValid) {
				Uri uri = Uri.parse("smsto://");
			    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);  
			    intent.putExtra("sms_body", data);
			    startActivity(intent);  
			} else {
				ToastWidget.newToast("网络不给力，请检查一下网络连接", this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means holding back finishes only once. Back is consumed
		// even on repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
		}
		// Back is always consumed here; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 电源锁，保持屏幕长亮
	 */
	public void acquireWakeLock(Context cx) {
		// Keeps at most one lock. releaseWakeLock nulls the field, so the next onResume creates
		// and acquires a fresh lock.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) cx.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		acquireWakeLock(GetCodeActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseWakeLock();
	}

	/**
	 * Resizes only when the screen is at least 720 px wide; narrower screens keep the sizes from
	 * the layout XML. For a width of 1080, the code frame side is 1080*2/5 + dp60 = 432 px + dp60.
	 */
	private void setCodeSize() {
		int screenWidth = CommonUtils.getScreenWidth(this);
		int dp20 = (int) (getResources().getDimension(R.dimen.dp_20));
		int dp40 = (int) (getResources().getDimension(R.dimen.dp_40));
		int dp60 = (int) (getResources().getDimension(R.dimen.dp_60));
		// 720P分辨率
		if (screenWidth >= 720) {
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			RelativeLayout.LayoutParams codeRlParams = new RelativeLayout.LayoutParams(screenWidth * 2 / 5 + dp60,
					screenWidth * 2 / 5 + dp60);
			codeRlParams.topMargin = dp20;
			codeRlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			codeRlParams.addRule(RelativeLayout.BELOW, headRl.getId());
			// Overrides the dp20 top margin set just above, so the frame sits dp40 below the
			// header.
			codeRlParams.topMargin = dp40;
			codeRl.setLayoutParams(codeRlParams);

			// xdpi and ydpi are the screen's pixels per inch, so the image is about one inch
			// square plus dp20. With xdpi 400, the width is 400 px + dp20.
			RelativeLayout.LayoutParams codeIvParams = new RelativeLayout.LayoutParams((int) dm.xdpi + dp20, (int) dm.ydpi + dp20);
			codeIvParams.bottomMargin = dp20;
			codeIvParams.topMargin = dp20;
			codeIvParams.leftMargin = dp20;
			codeIvParams.rightMargin = dp20;
			codeIvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			codeIv.setLayoutParams(codeIvParams);

			RelativeLayout.LayoutParams tiplayoutParams = new RelativeLayout.LayoutParams(screenWidth * 2 / 5 + dp60,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tiplayoutParams.addRule(RelativeLayout.BELOW, codeRl.getId());
			tiplayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			mTipLayout.setLayoutParams(tiplayoutParams);
		}
	}

	private String codeText;

	/**
	 * GET to qrlock/authority/<uuid> with the stored auth token as the Authorization header. The
	 * reply is requested as a String and delivered to handlerForQRLock.
	 */
	private void qrlockOpenDoorReqeust() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", this));
		DataUtils.HttpGetRequest("qrlock/authority/" + mUuid, headers, this, handlerForQRLock, new TypeToken<String>() {
		}.getType());
	}

	private void qrlockAuthorityReqeust() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", this));
		// Unlike the door-open request, this request sends the uuid in a header, not in the path.
		headers.put("doorControlUnique", mUuid);

		DataUtils.HttpGetRequest("qrlock/auth_new?", headers, this, handlerForQRLock, new TypeToken<String>() {
		}.getType());
	}

	private void qrlockSettingReqeust() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", this));
		// The path segment depends on the type. Any other type sends nothing; onCreate calls this
		// method only for types 2 to 4.
		if("2".equals(mCodeType)) {
			DataUtils.HttpGetRequest("qrlock/set/segment_new/" + mUuid, headers, this, handlerForQRLock, new TypeToken<String>() {
			}.getType());
		}else if("3".equals(mCodeType)) {
			DataUtils.HttpGetRequest("qrlock/set/building_new/" + mUuid, headers, this, handlerForQRLock, new TypeToken<String>() {
			}.getType());
		}else if("4".equals(mCodeType)) {
			DataUtils.HttpGetRequest("qrlock/set/unit_new/" + mUuid, headers, this, handlerForQRLock, new TypeToken<String>() {
			}.getType());
		} 

	}
	

	/**
	 * The start and end times come straight from the intent extras and go as headers "i" and "o";
	 * either may be null.
	 */
	private void qrlockTimeSettingRequest(String startTime, String endTime) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", this));
		headers.put("i", startTime);
		headers.put("o", endTime);

		DataUtils.HttpGetRequest("qrlock/new/time?", headers, this, handlerForQRLock, new TypeToken<String>() {
		}.getType());
	}

	// 分享微信
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getHttpUrl(data);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "芝麻开门管理";
		msg.description = "这是二维码钥匙，将它贴近并对准门禁扫码器，就能开门啦";
		// Replaces mBitmap with a copy blended onto white. If no code has been drawn, mBitmap is
		// null and the thumbnail is null too.
		mBitmap = changeColor(mBitmap);
		msg.setThumbImage(mBitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Flag 0 selects a chat session and any other value selects the timeline; the only caller
		// passes 0.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private String getHttpUrl(String docName) {
		Pattern pattern = Pattern.compile("http://[\\w\\.\\-/:?=]+");

		Matcher matcher = pattern.matcher(docName);

		StringBuffer sb = new StringBuffer();

		while (matcher.find()) {
			sb.append(matcher.group());

			sb.append("\r\n");
		}

		return sb.toString().trim();
	}
	// -----------------------------这是分享二维码的接口，传入UUID 获取data，用短信发送给别人-----------------------------------
	@SuppressLint("HandlerLeak")
	private Handler handlerForGetVerifyCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a success reply changes data. A what 1 reply is ignored, so data keeps its
			// previous value.
			if(msg.what==0) {
				data=(String)msg.obj;
			}else if(1==msg.what) {

			}else if (2==msg.what) {
				ToastWidget.newToast("网络不给力，请检查一下网络连接", GetCodeActivity.this);
			}
		}

	};
	// 微信未安装提示弹窗
	public void wxnotinstallDialog() {
		// The OK button opens the WeChat download page in a browser and closes the dialog; cancel
		// only closes it.
		mCustomDialog = new CustomDialog3(this, 2);
		mCustomDialog.setTipMsg("您还未安装微信客户端，无法分享");
		mCustomDialog.setOKText("去下载");
		mCustomDialog.setCancleText("取消");

		mCustomDialog.setOkBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent action = new Intent(Intent.ACTION_VIEW);
				action.setData(Uri.parse("http://weixin.qq.com/d"));
				startActivity(action);
				mCustomDialog.dismiss();
			}
		});

		mCustomDialog.setCancelBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.show();
	}

	private void qrLockShareRequest() {
		String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", authToken);
		headers.put("id", mUuid);
		// Sends the uuid in an "id" header with a null body. The reply goes to
		// handlerForGetVerifyCode, not to the code handler.
		DataUtils.HttpPostRequest("share/qrlock", headers, null, handlerForGetVerifyCode, this, new TypeToken<String>(){}.getType(),false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the last bitmap assigned to mBitmap, which is either the most recent code drawn by
		// the handler or its whitened copy made for WeChat.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
	}
	
	
	/**
     * 
     * 功能：获取白色的图像  
     * 
     * @param bitmap 需要获取白色图像的源Bitmap
     */
    public static Bitmap changeColor(Bitmap bitmap) {
        // Null passes through unchanged. Pixels are read row by row, so index equals i*width + j,
        // and the copy is written out as ARGB_8888.
        if(bitmap == null) {
            return null;
        }
        
        int mBitmapWidth = bitmap.getWidth();
        int mBitmapHeight = bitmap.getHeight();
        int[] mFrom = new int[mBitmapWidth * mBitmapHeight];
        
        int index = 0;
        for (int i = 0; i < mBitmapHeight; i++) {
            for (int j = 0; j < mBitmapWidth; j++) {
                int mPixel = bitmap.getPixel(j, i);
                mFrom[index] = getMixtureWhite(mPixel);
                index++;
            }
        }
        
        return Bitmap.createBitmap(mFrom, mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
    }
    
    /**
     * 
     * 功能：获取 mixture value white 颜色值  
     */
    private static int getMixtureWhite(int pixel) {
        // Color.rgb sets alpha to 255, so every output pixel is opaque and transparency shows as
        // white.
        int mAlpha = Color.alpha(pixel);
        int mRed = Color.red(pixel);
        int mGreen = Color.green(pixel);
        int mBlue = Color.blue(pixel);
        
        mRed = getSingleMixtureWhite(mRed, mAlpha);
        mGreen = getSingleMixtureWhite(mGreen, mAlpha);
        mBlue = getSingleMixtureWhite(mBlue, mAlpha);
        
        return Color.rgb(mRed, mGreen, mBlue);
    }
    
    /**
     * 
     * 功能：获取 single mixture value white 颜色值  
     */
    private static int getSingleMixtureWhite(int colorValue, int mAlpha) {
         // Blends one channel over white: c*a/255 + (255 - a). With a = 0 the result is 255; with
         // a = 255 and c = 0 it is 0; with a = 128 and c = 200 it is 100 + 127 = 227.
         int newColorValue = 255 + ((colorValue * mAlpha) / 255) - mAlpha;
         newColorValue = (newColorValue > 255) ? 255 : newColorValue;
         return newColorValue;
    }
}
