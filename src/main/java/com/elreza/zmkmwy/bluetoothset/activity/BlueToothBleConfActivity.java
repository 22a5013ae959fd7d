/*
 * Configures a Bluetooth lock for the location passed in the intent, opening Bluetooth on create
 * and leaving device selection to BluetoothBleScanActivity. The configure button sends the
 * connected lock's id to the server, and mHandlerForUpdateBlue then sends the lock an init command
 * built from getNValue and the bfr extra. The proof button starts a separate command chain. Each
 * lock reply reaches onReceiver, where its first field picks the next command or ends the flow.
 * onReceiver and a 15-second timer share mProgressTimer and the progress dialog, and both report
 * to the user through SHOW_TOAST messages on mHandler.
 */
package com.elreza.zmkmwy.bluetoothset.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.bluetoothset.utils.BlueToolUtils;
import com.elreza.zmkmwy.bluetoothset.utils.BlueToothCallBack;
import com.elreza.zmkmwy.bluetoothset.utils.CustomBluetoothManager;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 配置蓝牙锁activity
 */
public class BlueToothBleConfActivity extends BaseActivity implements View.OnClickListener, BlueToothCallBack {
    private TextView mTitleTv;
    private RelativeLayout mHeadRl;
    private ImageView mLeftIv;
    private String TAG = "bluetest";
    private Button mScanBtn, mConfiguretionBtn, mProofBtn, mDisConnBtn;
    private TextView mBlueDeviceUniqueTv;
    private ZMKMWYApplication mApp;
    /**
     * Timeout for the progress dialog. progressTimeTask replaces it, and it is cancelled and set
     * to null when a final reply arrives or the activity is destroyed, so later null checks skip
     * it.
     */
    Timer mProgressTimer = new Timer();
    private final int CONNECT_DEVICE = 0X01;
    private final int START_SCAN = 0X02;
    private final int STOP_SCAN = 0X03;
    private final int GET_SERVICE = 0X04;
    private final int DISCOVERY_SERVICE = 0X05;
    private final int DISCONNECT_DEVICE = 0X08;
    private final int UPDATE_DEVICE = 0X09;
    private final int SHOW_TOAST = 10;
    /**
     * onActivityResult reads the returned unique code only when the result code equals this value.
     */
    private final int ACTIVITY_RESULT_CODE = 11;
    /**
     * From the "locationuuid" extra; passed on to the scan screen and used as the server path
     * segment in requestUpdateBlueUnique.
     */
    private String locationUuid = "";
    private String bfrString;
    /**
     * -1 when the "bfr" extra is absent; mHandlerForUpdateBlue then stops after the server reply
     * without sending the init command.
     */
    private int mBfr = -1;
    /**
     * Lock id read from CustomBluetoothManager each time the configure button is pressed.
     */
    private String bluetooth = "";

    /**
     * Created on the main thread, so toasts sent from the timer thread or from lock callbacks show
     * on the UI thread; it also runs the delayed command posts in onReceiver.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TOAST:
                    ToastWidget.newToast((String) msg.obj, BlueToothBleConfActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blueconf);

        locationUuid = getIntent().getStringExtra("locationuuid");
        mBfr = getIntent().getIntExtra("bfr", -1);
        bfrString = getIntent().getStringExtra("bfrstring");

        mApp = (ZMKMWYApplication) getApplication();
        // Bluetooth is opened before the views are set up, with this activity passed as the
        // callback that receives lock replies.
        BlueToolUtils.getInstance(BlueToothBleConfActivity.this, this).openBlueTooth();

        initTitle();  //初始化头部
        initView(); //初始化View
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();

                break;

            //搜索蓝牙
            case R.id.devicemanage_blueconf_search_btn:
                // The scan screen needs the location uuid and bfr string to build its own payload
                // and server request.
                Intent intent = new Intent(this, BluetoothBleScanActivity.class);
                intent.putExtra("locationuuid", locationUuid);
                intent.putExtra("bfrstring", bfrString);

                // onActivityResult checks only the result code, not this request code.
                startActivityForResult(intent, 10086);
                break;

            //配置蓝牙
            case R.id.devicemanage_blueconf_conf_btn:
                // Configuring needs a live GATT connection; otherwise the user only gets a toast.
                boolean isConn = BlueToolUtils.getInstance(this, this).isBlueGattConnect();
                if (isConn) {
                    bluetooth = CustomBluetoothManager.getInstance(BlueToothBleConfActivity.this).getLockId();
                    // An empty location uuid or lock id ends the click silently, with no progress
                    // dialog and no toast.
                    if (TextUtils.isEmpty(locationUuid) || TextUtils.isEmpty(bluetooth)) {
                        return;
                    } else {
                        // This dialog stays up until mHandlerForUpdateBlue handles the server
                        // reply, or until the lock flow or its timeout dismisses it.
                        showProgress("");
                        requestUpdateBlueUnique(locationUuid, bluetooth);
                    }
                } else {
                    ToastWidget.newToast("请先连接蓝牙设备", BlueToothBleConfActivity.this);
                }

                break;

            //结束蓝牙连接
            case R.id.devicemanage_blueconf_disconnect_btn:
                // Closes Bluetooth before leaving; onDestroy closes it once more as part of
                // teardown.
                BlueToolUtils.getInstance(this, this).closeBlueTooth();
                finish();
                break;

            //鉴权
            case R.id.devicemanage_blueconf_proof_btn:
                boolean isConn1 = BlueToolUtils.getInstance(this, this).isBlueGattConnect();
                if (isConn1) {
                    // Progress and the 15 s timeout start before the first command, so a lock that
                    // never answers still clears the dialog.
                    showProgress("");
                    progressTimeTask();
                    getNValue();
                    //校时
                    BlueToolUtils.getInstance(this, this).sendAuthAppCommand(CustomBluetoothManager
                            .BTCommandType.BTCommandType_None);
                } else {
                    ToastWidget.newToast("请先连接蓝牙设备", BlueToothBleConfActivity.this);
                }
                break;

            default:
                break;
        }
    }


    /**
     * 初始化标题栏
     */
    private void initTitle() {
        mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));

        mLeftIv = (ImageView) findViewById(R.id.iv_left);
        mLeftIv.setBackgroundResource(R.drawable.fh);
        mLeftIv.setVisibility(View.VISIBLE);
        mLeftIv.setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(Color.parseColor("#454545"));
        mTitleTv.setText(getString(R.string.devicemanage_blueconf_title));
    }

    /**
     * 初始化view
     */
    private void initView() {
        mBlueDeviceUniqueTv = (TextView) findViewById(R.id.devicemanage_blueconf_unique_code_tv);

        mScanBtn = (Button) findViewById(R.id.devicemanage_blueconf_search_btn);
        mScanBtn.setOnClickListener(this);

        mConfiguretionBtn = (Button) findViewById(R.id.devicemanage_blueconf_conf_btn);
        mConfiguretionBtn.setOnClickListener(this);

        mProofBtn = (Button) findViewById(R.id.devicemanage_blueconf_proof_btn);
        mProofBtn.setOnClickListener(this);

        mDisConnBtn = (Button) findViewById(R.id.devicemanage_blueconf_disconnect_btn);
        mDisConnBtn.setOnClickListener(this);
    }

    @Override
    public void onReceiver(String result) {
        // Replies are comma-separated and only the first field is examined, e.g. "21,xx" gives
        // content[0] = "21".
        Log.e(TAG, result);
        if (!TextUtils.isEmpty(result)) {
            String[] content = result.split(",");
            // A reply such as ",x" has an empty first field and is ignored.
            if (TextUtils.isEmpty(content[0]))
                return;

            // Obtained up front but sent only in the branches that show a toast.
            Message msg = mHandler.obtainMessage();

            // "3" ends the flow: the timeout is cancelled, the dialog dismissed, and the user told
            // to reset the initial key.
            if ("3".equals(content[0])) {
                if (mProgressTimer != null) {
                    mProgressTimer.cancel();
                    mProgressTimer = null;
                }
                dismissProgress();
                msg.obj = "锁之前被初始化过，请重置初始密钥";
                msg.what = SHOW_TOAST;
                mHandler.sendMessage(msg);
                return;
            }

            //配置成功
            if ("2".equals(content[0])) {
                msg.obj = "配置成功";
                msg.what = SHOW_TOAST;
                mHandler.sendMessage(msg);
                // After success the binder command is sent, and the timeout is then cancelled so
                // it cannot show a failure toast.
                BlueToolUtils.getInstance(this, this).sendBinderCommand();
                if (mProgressTimer != null) {
                    mProgressTimer.cancel();
                    mProgressTimer = null;
                }
                dismissProgress();

                //发送协议
            } else if ("21".equals(content[0])) {
                // "21" is answered at once with the AuthLock2App command.
                BlueToolUtils.getInstance(this, this).sendAuthAppCommand(CustomBluetoothManager.BTCommandType
                        .BTCommandType_AuthLock2App);
                //协议成功
            } else if ("22".equals(content[0])) {
                // "22" is answered at once with the AuthMidPwd command.
                BlueToolUtils.getInstance(this, this).sendAuthAppCommand(CustomBluetoothManager.BTCommandType
                        .BTCommandType_AuthMidPwd);

                //初始化密钥
            } else if ("23".equals(content[0])) {
                // "23" waits 1000 ms on mHandler before sending AuthAgreementPwd.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BlueToolUtils.getInstance(BlueToothBleConfActivity.this, BlueToothBleConfActivity.this)
                                .sendAuthAppCommand(CustomBluetoothManager.BTCommandType.BTCommandType_AuthAgreementPwd);
                    }
                }, 1000);
                //发送校时
            } else if ("5".equals(content[0])) {
                // "5" waits 1000 ms before sending the lock time command.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BlueToolUtils.getInstance(BlueToothBleConfActivity.this, BlueToothBleConfActivity.this)
                                .sendLockTimeCommand();
                    }
                }, 1000);

                //校时完成
            } else if ("6".equals(content[0])) {
                // "6" ends the flow the same way as "3", but with a success toast.
                if (mProgressTimer != null) {
                    mProgressTimer.cancel();
                    mProgressTimer = null;
                }
                dismissProgress();
                msg.obj = "校时成功";
                msg.what = SHOW_TOAST;
                mHandler.sendMessage(msg);

                //绑定
            } else if ("4".equals(content[0])) {
                // "4" is only logged. Codes not listed here are ignored without cancelling the
                // timer, so the 15 s timeout still applies to them.
                Log.e(TAG, "绑定成功");
            }

        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling here keeps the timer thread from touching the dialog or handler after the
        // screen has gone.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
        BlueToolUtils.getInstance(this, this).closeBlueTooth();
        super.onDestroy();
    }

    /**
     * Receives the reply to requestUpdateBlueUnique from DataUtils.HttpGetRequest. what == 0 goes
     * on to the lock init command, and any other value only dismisses the progress.
     */
    private Handler mHandlerForUpdateBlue = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Without a bfr value there is nothing to initialise the lock with, so the
                    // flow stops here.
                    if (-1 == mBfr) {
                        dismissProgress();
                        return;
                    }
                    // The 15 s timeout is started before the init command so the lock's reply
                    // chain is covered.
                    progressTimeTask();
                    // The init command carries the N value and mBfr as a decimal string, e.g. mBfr
                    // 5 is sent as "5".
                    BlueToolUtils.getInstance(BlueToothBleConfActivity.this, BlueToothBleConfActivity.this)
                            .sendInitCommand(getNValue(), String.valueOf(mBfr));
                    break;

                default:
                    dismissProgress();
                    break;
            }
        }
    };

    /**
     * 获取8位N值
     */

    private String getNValue() {
        // Reads the N value of the address at the saved "sel" index, with an empty index counting
        // as 0.
        String rString = "";
        try {
            User user = SharedPreferencesUtils.getUserSharedPreferences(this);
            String index = SharedPreferencesUtils.getSharedPreferences("sel", this);
            int sel = 0;
            if (!TextUtils.isEmpty(index))
                sel = Integer.parseInt(index);
            else
                sel = 0;
            // An index that does not parse, a missing user or an out-of-range index throws here
            // and falls into the catch below.
            Address address = user.getAddresses().get(sel);
            rString = address.getN();
        } catch (Exception e) {
            // Any failure gives the fixed eight-digit fallback instead of an exception.
            rString = "00000000";
        }
        return rString;
    }

    /**
     * 定时器
     */

    private void progressTimeTask() {
        // Cancels any pending timeout so only one is ever scheduled. A cancelled java.util.Timer
        // cannot take new tasks, so a new Timer is created each time.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
        mProgressTimer = new Timer();
        mProgressTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread 15 s later and acts only if the dialog is still
                // showing, so no failure toast appears once a reply has dismissed it.
                if (getProgessBar() != null && getProgessBar().isShowing()) {
                    dismissProgress();
                    Message msg = mHandler.obtainMessage();
                    msg.obj = "连接失败或者钥匙无效～";
                    msg.what = SHOW_TOAST;
                    mHandler.sendMessage(msg);
                }
            }
        }, 15 * 1000);
    }


    /**
     * 后台更新蓝牙设备的识别码
     */

    private void requestUpdateBlueUnique(String uuid, String blue) {
        // The stored auth token is sent as the "Authorization" parameter along with the lock id.
        // For uuid "abc" the path is "doorControl/bluetooth/abc?".
        HashMap<String, String> params = new HashMap<String, String>();
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", BlueToothBleConfActivity
                .this);
        params.put("Authorization", authToken);
        params.put("bluetooth", blue);

        DataUtils.HttpGetRequest("doorControl/bluetooth/" + uuid + "?", params, BlueToothBleConfActivity.this, mHandlerForUpdateBlue, null);
    }

    /**
     * Connection and scan callbacks from BlueToothCallBack are not acted on by this screen.
     */
    @Override
    public void onConnectStatusChanged(int status) {
    }

    @Override
    public void onScanResult(ArrayList<BluetoothDevice> devices) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The unique-code label stays hidden until a non-empty code comes back, and is then shown
        // with a fixed prefix.
        if (resultCode == ACTIVITY_RESULT_CODE) {
            String blueunique = data.getStringExtra("uniquecode");
            if (!TextUtils.isEmpty(blueunique)) {
                mBlueDeviceUniqueTv.setVisibility(View.VISIBLE);
                mBlueDeviceUniqueTv.setText("锁具识别码:" + blueunique);
            }
        }
    }
}
