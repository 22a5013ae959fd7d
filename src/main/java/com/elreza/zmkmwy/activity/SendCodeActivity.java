/*
 * Loads a QR key's share text when the screen opens, showing a progress dialog until
 * DataUtils.qrLockShare replies to handlerForGetVerifyCode, which stores the text in data. The
 * user then shares that text by WeChat, through ShareUtils with myHandler as the callback, or by
 * SMS with the text prefilled, or cancels. myHandler builds the WeChat share from a fixed title
 * and body, a local image and a URL taken from data. Until the fetch succeeds, data stays empty,
 * so both share paths then send empty or missing content.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.ShareUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.HashMap;

public class SendCodeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout sendCodeRl;
    private RelativeLayout weixinRl;
    private RelativeLayout duanxinRl;
    private ZmkmProgressBar progressDialog;
    /**
     * Share text filled in by handlerForGetVerifyCode. It is read by the SMS body and by the
     * WeChat case in myHandler.
     */
    private String data = "";
    /**
     * WeChat API instance registered in onCreate and passed on to ShareUtils.share.
     */
    private IWXAPI api;

    @SuppressLint("HandlerLeak")
    private Handler handlerForGetVerifyCode = new Handler() {
        public void handleMessage(Message msg) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            switch (msg.what) {
                case 0:
                    // 成功
                    data = (String) msg.obj;

                    break;
                case 1:
                case 2:
                    // 失败
                    ToastWidget.newToast("获取分享内容失败", SendCodeActivity.this);
                    break;
            }
        }

    };

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message 3 starts the WeChat share; message 0 reports a share error, other codes
            // are ignored.
            switch (msg.what) {
                case 0:
                    ToastWidget.newToast("分享失败", SendCodeActivity.this);
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    // Needs data to contain "http". Otherwise strs has one element and the share
                    // is not started.
                    String[] strs = data.split("http");
                    if (strs.length < 2) {
                        ToastWidget.newToast("获取分享内容失败", SendCodeActivity.this);
                        break;
                    }
                    String[] strings = strs[1].split("获取我家");       
                    
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.shareType = 4;
                    sp.text = "这是二维码钥匙，将它贴近并对准门禁扫码器，就能开门啦";
                    sp.title = "芝麻开门管理";
                    // The share expects an image file already present at zmkmwy/code.png under
                    // external storage.
                    sp.imagePath = Environment.getExternalStorageDirectory()+"/zmkmwy/code.png";  

                    // The link is derived from the fetched text by CommonUtils.getHttpUrl.
                    sp.url = CommonUtils.getHttpUrl(data);
                    
                    // The platform is looked up by name, and this listener reports the share's
                    // outcome.
                    Platform weChat = ShareSDK.getPlatform(SendCodeActivity.this,
                            "Wechat");                
                    
                    weChat.setPlatformActionListener(new PlatformActionListener() {

                        @Override
                        public void onCancel(Platform platform, int action) {
                        }

                        @Override
                        public void onComplete(Platform platform, int action,
                                HashMap<String, Object> result) {
                            ToastWidget.newToast("分享成功", SendCodeActivity.this);
                        }

                        @Override
                        public void onError(Platform platform, int action,
                                Throwable error) {
                            // A share error is posted back here as message 0, which this handler
                            // reports to the user.
                            Message msg = myHandler.obtainMessage();
                            msg.what = 0;
                            myHandler.sendMessage(msg);
                        }
                    });
                    // The result arrives asynchronously through the listener above, not as a
                    // return value.
                    weChat.share(sp);
                    break;
                case 4:
                    break;
                default:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_code);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);//初始化一个WXAPIImp实例
        api.registerApp(Constants.WX_APP_ID);//将该app注册到微信
        sendCodeRl = (RelativeLayout) findViewById(R.id.rl_send_cancel);
        sendCodeRl.setOnClickListener(this);
        weixinRl = (RelativeLayout) findViewById(R.id.rl_weixin);
        weixinRl.setOnClickListener(this);
        duanxinRl = (RelativeLayout) findViewById(R.id.rl_duanxin);
        duanxinRl.setOnClickListener(this);
        
        // Stays visible until handlerForGetVerifyCode receives the fetch result.
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        
        String authToekn = SharedPreferencesUtils.getSharedPreferences("authtoken",
                this);

        // The share text arrives on handlerForGetVerifyCode.
        DataUtils.qrLockShare(authToekn, handlerForGetVerifyCode, SendCodeActivity.this);
    }

    /**
     * The first Back press (repeat count 0) finishes the activity. Back is always consumed,
     * held-key repeats included, and only other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_send_cancel:
                finish();
                break;
            case R.id.rl_weixin:
                // Reply codes from this call come back to myHandler, where code 3 starts the
                // WeChat share.
                ShareUtils.share(SendCodeActivity.this,4,"Content1","Content",null,null,null,myHandler,api);
                
                break;
            case R.id.rl_duanxin:
                // Opens an SMS composer with no recipient and the fetched text as the body. If the
                // fetch has not succeeded, the body is empty.
                Uri uri = Uri.parse("smsto://");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", data);
                startActivity(intent);
                break;
        }
    }

}
