/*
 * Scans for BLE devices for 10 seconds and lists those whose name begins with "GL" or "BK". The
 * user can send a find (0) or configure (1) command to any listed device through
 * OpendoorbyBleRequest. Each row's clicked view carries its position in mDataList as its tag, and
 * sendCommand builds the command payload from the bfr extra and the M value of the saved address.
 * configueByBleCallback ends the progress and shows a toast. For results 1 and -1 it also reports
 * the device's name and address to the server under the location uuid. A 30-second timer shows a
 * failure toast if no callback has dismissed the progress first.
 */
package com.elreza.zmkmwy.bluetoothset.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.bluetoothset.adapter.BluetoothbleDeviceAdapter;
import com.elreza.zmkmwy.bluetoothset.utils.NewBluetoothUtils;
import com.elreza.zmkmwy.bluetoothset.utils.OpendoorCallback;
import com.elreza.zmkmwy.bluetoothset.utils.OpendoorbyBleRequest;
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
 * 扫描并选择蓝牙设备
 **/
public class BluetoothBleScanActivity extends BaseActivity implements View.OnClickListener, BluetoothAdapter
        .LeScanCallback, OpendoorCallback {
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private PullToRefreshListView mListView;
    private BluetoothbleDeviceAdapter mAdapter;

    /**
     * Backing list shared with the adapter; both onLeScan and the REFRESH_LISTVIEW message change
     * it.
     */
    private ArrayList<BluetoothDevice> mDataList = new ArrayList<BluetoothDevice>();
    private final int REFRESH_LISTVIEW = 10;
    private final int SHOW_TOAST = 0X09;
    Timer mProgressTimer = new Timer();
    /**
     * Used to drop repeat devices by name during a scan; it is cleared when the 10 s scan stops.
     */
    private HashMap<String, BluetoothDevice> mMap = new HashMap<String, BluetoothDevice>();

    private String locationUuid;
    private String bfrString;

    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_LISTVIEW:

                    ArrayList<BluetoothDevice> tempList = (ArrayList<BluetoothDevice>) msg.obj;
                    // A null or empty list leaves the current entries in place instead of blanking
                    // the list.
                    if (tempList != null && !tempList.isEmpty()) {
                        mDataList.clear();
                        mDataList.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                case SHOW_TOAST:
                    ToastWidget.newToast((String) msg.obj, BluetoothBleScanActivity.this);

                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetoothscan);

        bfrString = getIntent().getStringExtra("bfrstring");
        locationUuid = getIntent().getStringExtra("locationuuid");

        initView();

        // Either starts the scan at once or asks the system to enable Bluetooth.
        blueEnablePermission();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending timeout so it cannot show a toast after the screen closes.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.bluetoothble_find_tv:
                // The clicked view's tag is read as the row position in mDataList; find sends
                // command 0 and configure sends command 1.
                sendCommand(0, (Integer) v.getTag());
                break;

            case R.id.bluetoothble_conf_tv:
                sendCommand(1, (Integer) v.getTag());
                break;

            default:
                break;
        }
    }

    private void sendCommand(int commandid, int index) {
        // Progress and the 30 s timeout start before the request, so a device that never answers
        // still clears the dialog.
        showProgress("");
        progressTimeTask();
        final BluetoothDevice device = mDataList.get(index);
        User user = SharedPreferencesUtils.getUserSharedPreferences(this);
        String tempString = SharedPreferencesUtils.getSharedPreferences("sel", this);

        // An unset "sel" preference selects the first address.
        if (TextUtils.isEmpty(tempString))
            tempString = "0";

        int chooseIndex = 0;
        // A value that does not parse also falls back to index 0.
        try {
            chooseIndex = Integer.parseInt(tempString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            chooseIndex = 0;
        }
        Address address = user.getAddresses().get(chooseIndex);
        String mString = address.getM();
        // The payload is the bfr string plus the selected address's M, e.g. "B" with M "7" becomes
        // "B,7".
        String payload = bfrString.concat("," + mString);

        final OpendoorbyBleRequest request = new OpendoorbyBleRequest(this, commandid, payload, device, this);
        // The request is posted to mHandler and runs later on the main thread; its outcome arrives
        // through configueByBleCallback.
        mHandler.post(request);
    }

    /**
     * 初始化View
     */

    private void initView() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("选择蓝牙设备");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        mListView = (PullToRefreshListView) findViewById(R.id.device_list);
        mAdapter = new BluetoothbleDeviceAdapter(this, mDataList, this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 定时器
     */

    private void progressTimeTask() {
        // Same single-timeout pattern as the configure screen, because a cancelled Timer cannot be
        // reused. Here it waits 30 s and shows a connection-failure toast if the dialog is still
        // up.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
        mProgressTimer = new Timer();
        mProgressTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (getProgessBar() != null && getProgessBar().isShowing()) {
                    dismissProgress();
                    Message msg = mHandler.obtainMessage();
                    msg.obj = "连接设备失败";
                    msg.what = SHOW_TOAST;
                    mHandler.sendMessage(msg);
                }
            }
        }, 30 * 1000);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Unnamed devices and names without a "GL" or "BK" prefix are skipped.
        String deviceString = device.getName();
        if (!TextUtils.isEmpty(deviceString)) {
            if (deviceString.startsWith("GL") || deviceString.startsWith("BK")) {
                // Only the first device seen for each name is kept, so two devices sharing a name
                // appear once.
                if (!mMap.containsKey(deviceString)) {
                    mMap.put(deviceString, device);
                    mDataList.add(device);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void configueByBleCallback(int result, BluetoothDevice device) {

        // Errors while dismissing or cancelling are only printed, so the result handling below
        // still runs.
        try {
            dismissProgress();
            mProgressTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 1 shows a success toast and -1 a send-failure toast, and both report the device to the
        // server. Any other result only ends the progress.
        if (result == 1) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Toasts are posted through mHandler so they show on the main thread.
                    ToastWidget.newToast("配置成功", BluetoothBleScanActivity.this);
                }
            });

            requestUpdateBlueUnique(locationUuid, device);

        } else if (result == -1) {

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    ToastWidget.newToast("指令发送失败", BluetoothBleScanActivity.this);
                }
            });

            requestUpdateBlueUnique(locationUuid, device);
        }
    }

    /**
     * 后台更新蓝牙设备的识别码
     */

    private void requestUpdateBlueUnique(String uuid, BluetoothDevice device) {
        HashMap<String, String> params = new HashMap<String, String>();
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken",
                BluetoothBleScanActivity.this);
        params.put("Authorization", authToken);
        // The device address is sent as both "bluetooth" and "bluetoothMac", with its name as
        // "bluetoothName".
        params.put("bluetooth", device.getAddress());
        params.put("bluetoothName", device.getName());
        params.put("bluetoothMac", device.getAddress());

        DataUtils.HttpGetRequest("doorControl/bluetooth/" + uuid + "?", params, BluetoothBleScanActivity
                .this, mHandlerForUpdateBlue, null);
    }

    /**
     * Every server reply is ignored; both branches do nothing.
     */
    private Handler mHandlerForUpdateBlue = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 蓝牙开关的判断，以及搜索
     */

    private void blueEnablePermission() {
        // When Bluetooth is on, scanning starts with this activity as the callback, and a one-shot
        // Timer ends it after 10 s.
        if (isBlueOpen()) {
            NewBluetoothUtils.getInstance(this).startScan(this);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Stops the scan, refreshes the list on the main thread, clears the name map
                    // for the next scan and ends the timer's thread.
                    NewBluetoothUtils.getInstance(BluetoothBleScanActivity.this).stopScan(BluetoothBleScanActivity.this);

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();

                        }
                    });

                    mMap.clear();
                    timer.cancel();
                }
            }, 10 * 1000);
        } else {
            // When Bluetooth is off, the system enable dialog is shown and no scan is started from
            // here.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        }
    }

    /**
     * 返回蓝牙是否开启的状态
     */

    private boolean isBlueOpen() {
        BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter btAdapter = btManager.getAdapter();

        return btAdapter.isEnabled();
    }
}
