/*
 * Shows the configuration menu for the device chosen on the previous screen and routes each button
 * to the next step. onCreate stores the identifiers passed in the intent. onClick uses them to
 * open GetCodeActivity for authorization or configuration codes, or the Bluetooth scan screen for
 * one device type. The Wi-Fi and time buttons open their screens with no extras.
 */
package com.elreza.zmkmwy.devicemanage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.activity.GetCodeActivity;
import com.elreza.zmkmwy.activity.WifiSettingActivity;
import com.elreza.zmkmwy.bluetoothset.activity.BluetoothBleScanActivity;
import com.elreza.zmkmwy.widget.ToastWidget;

public class DeviceManageDeviceConfActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mAuthorizationBtn;
    private RelativeLayout mConfiguretionBtn;

    private RelativeLayout mHeadRl;
    private ImageView mLeftIv;
    private TextView mTitleTv;
    private String mType, mUuid;

    private TextView mBlueConnBtn;
    private TextView mTimeConnBtn;
    private TextView mWifiConnBtn;

    /**
     * Filled from the intent in onCreate; getStringExtra returns null for a missing key, so these
     * empty defaults last only until then.
     */
    private String mDoorControlUnique = "";
    private String mStartTime, mEndTime;
    private String locationUuid = "";
    private String devicetypeuuid ="";

    /**
     * -1 means no bfr was passed; the Bluetooth branch requires any other value.
     */
    private int mBfr = -1;
    private String bfrString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicemanage_deviceconf);
        mType = getIntent().getStringExtra("type");
        mUuid = getIntent().getStringExtra("uuid");
        mDoorControlUnique = getIntent().getStringExtra("uniquecode");
        locationUuid = getIntent().getStringExtra("locationuuid");
        devicetypeuuid = getIntent().getStringExtra("devicetypeuuid");
        mBfr = getIntent().getIntExtra("bfr", -1);
        bfrString = getIntent().getStringExtra("bfrstring");
        initTitle();
        initView();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Built before the switch and started only by the authorization and configuration cases.
        Intent intent = new Intent(this, GetCodeActivity.class);
        switch (i) {
            case R.id.iv_left: {
                finish();
                break;
            }
            case R.id.devicemanage_deviceconf_auth_btn: {
                // Authorization asks for type 1 and sends the device's unique code as the uuid.
                // The configuration case instead forwards the type and uuid this screen received.
                intent.putExtra("type", "1");
                intent.putExtra("pagetitle","授权设备");
                intent.putExtra("uuid", mDoorControlUnique);
                startActivity(intent);
                break;
            }
            case R.id.devicemanage_deviceconf_conf_btn: {
                intent.putExtra("type", mType);
                intent.putExtra("pagetitle","配置设备");
                intent.putExtra("uuid", mUuid);
                startActivity(intent);
                break;
            }
            case R.id.devicemanage_deviceconf_bluetooth_btn:
            {
                // Bluetooth setup passes three checks in order: the device type must equal this
                // fixed id; a location uuid and a bfr value must be present; and the platform must
                // be API 18 or later, where Bluetooth Low Energy support begins. Each failed check
                // shows a different toast. TextUtils.equals and isEmpty both accept null, so
                // missing extras fall through to the toast branches.
                if(TextUtils.equals(devicetypeuuid,"14f7f61c-6720-4b80-9952-e47ce537f850")){
                    if(!TextUtils.isEmpty(locationUuid)&&mBfr!=-1){
                       if (Build.VERSION.SDK_INT >= 18) {
                                Intent bt = new Intent(DeviceManageDeviceConfActivity.this, BluetoothBleScanActivity.class);
                                bt.putExtra("locationuuid", locationUuid);
                                if (mBfr != -1) {
                                    bt.putExtra("bfr", mBfr);
                                }
                                bt.putExtra("bfrstring", bfrString);
                                startActivity(bt);
                            }else {
                                ToastWidget.newToast(getResources().getString(R.string.bluescan_version_tips), this);
                            }
                    }else {
                        ToastWidget.newToast(getResources().getString(R.string.bluescan_null_device), this);
                     }
                }else {
                    ToastWidget.newToast("请配置蓝牙门锁", this);
                    return;
                }
                break;
            }
            case R.id.devicemanage_deviceconf_wifi_btn:
            {
                // The Wi-Fi and time screens get no extras, so they do not depend on which device
                // was chosen.
                Intent data = new Intent(this, WifiSettingActivity.class);
                startActivity(data);
                break;
            }
            case R.id.devicemanage_deviceconf_time_btn: {
                Intent data = new Intent(this, DeviceManageDeviceConfTimeActivity.class);
                startActivity(data);
                break;
            }
            default:
                break;
        }
    }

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
        mTitleTv.setText(getString(R.string.devicemanage_deviceconf_title));
    }

    private void initView() {
        mAuthorizationBtn = (RelativeLayout) findViewById(R.id.devicemanage_deviceconf_auth_btn);
        mAuthorizationBtn.setOnClickListener(this);
        mConfiguretionBtn = (RelativeLayout) findViewById(R.id.devicemanage_deviceconf_conf_btn);
        mConfiguretionBtn.setOnClickListener(this);
        mWifiConnBtn = (TextView) findViewById(R.id.devicemanage_deviceconf_wifi_btn);
        mWifiConnBtn.setOnClickListener(this);
        mTimeConnBtn = (TextView) findViewById(R.id.devicemanage_deviceconf_time_btn);
        mTimeConnBtn.setOnClickListener(this);
        mBlueConnBtn = (TextView) findViewById(R.id.devicemanage_deviceconf_bluetooth_btn);
        mBlueConnBtn.setOnClickListener(this);
    }

    /**
     * Maps the strings 0 through 5 to the same ints; anything else, including null, gives 0. For
     * example, "3" yields 3 and "7" yields 0.
     */
    private int filterDevice(String devicetype) {
        if ("0".equals(devicetype)) {
            return 0;
        } else if ("1".equals(devicetype)) {
            return 1;
        } else if ("2".equals(devicetype)) {
            return 2;
        } else if ("3".equals(devicetype)) {
            return 3;
        } else if ("4".equals(devicetype)) {
            return 4;
        } else if ("5".equals(devicetype)) {
            return 5;
        }
        return 0;
    }
}
