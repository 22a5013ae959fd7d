/*
 * Builds a fixed 68-character WiFi configuration frame from a form and passes it on to the
 * code-display screen. onCreate wires the header and form and pre-fills the SSID field from the
 * phone's current WiFi connection via getWifiSsid. When the create button is pressed, onClick
 * checks that all five fields are non-empty, then createHexString packs them into the frame
 * together with a constant server address, a fixed port and an XOR checksum. The finished string
 * goes to GetCodeActivity as the "result" extra, and this screen closes.
 */
package com.elreza.zmkmwy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.widget.ToastWidget;

public class WifiSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout headRl; // 头布局
    private ImageView leftIv; // 左侧按钮
    private TextView middleTv; // 中间TextView
    private EditText mSsdiEdt, mPwdEdt, mEncodeModeEdt, mDataTransferEdt, mModeFactoryEdt;
    private Button mCreateBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifisetting);
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(getString(R.string.wifisetting_title));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        // 初始化表单内容
        String ssid = getWifiSsid();
        mSsdiEdt = (EditText) findViewById(R.id.wifisetting_ssid_edt);
        mSsdiEdt.setText(ssid);
        mPwdEdt = (EditText) findViewById(R.id.wifisetting_pwd_edt);
        mEncodeModeEdt = (EditText) findViewById(R.id.wifisetting_encodemodel_edt);
        mDataTransferEdt = (EditText) findViewById(R.id.wifisetting_datatransfer_edt);
        mModeFactoryEdt = (EditText) findViewById(R.id.wifisetting_modelfactory_edt);
        mCreateBtn = (Button) findViewById(R.id.wifisetting_create_btn);
        mCreateBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // All five fields must be non-empty: createHexString reads charAt(0) of the encode,
            // data and module-type fields, which would throw on an empty string.
            case R.id.wifisetting_create_btn:
                String encodeStr = mEncodeModeEdt.getEditableText().toString();
                String dataStr = mDataTransferEdt.getEditableText().toString();
                String modeFactoryStr = mModeFactoryEdt.getEditableText().toString();
                String ssidStr = mSsdiEdt.getEditableText().toString();
                String pwsStr = mPwdEdt.getEditableText().toString();
                if (TextUtils.isEmpty(encodeStr) || TextUtils.isEmpty(dataStr) || TextUtils.isEmpty(modeFactoryStr) || TextUtils.isEmpty(ssidStr) || TextUtils.isEmpty(pwsStr)) {
                    ToastWidget.newToast(getResources().getString(R.string.wifisetting_not_empty), this);
                    return;
                }
                String result = createHexString();
                Intent intent = new Intent(this, GetCodeActivity.class);
                // Type "5" is the value this screen sends to GetCodeActivity together with the
                // frame and the page title.
                intent.putExtra("type", "5");
                intent.putExtra("result", result);
                intent.putExtra("pagetitle", "WiFi配置码");
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 创建配置内容
     */
    private String createHexString() {
        // Frame layout: 0-1 header, 2-22 SSID, 23 encode mode, 24-44 password, 45 data transfer
        // mode, 46 onward server address, 62-65 port, 66 module type, 67 checksum. Slots that
        // input does not fill stay 0 as padding.
        char[] result = new char[68];
        for (int i = 0; i < result.length; i++) {
            result[i] = 0;
        }
        // 设置帧头
        result[0] = 'W';
        result[1] = 'f';

        String ssidStr = mSsdiEdt.getEditableText().toString();
        String pwdStr = mPwdEdt.getEditableText().toString();
        String encodeStr = mEncodeModeEdt.getEditableText().toString();
        String dataStr = mDataTransferEdt.getEditableText().toString();
        String modeFactoryStr = mModeFactoryEdt.getEditableText().toString();

        // 设置ssid
        for (int i = 2; i < ssidStr.length() + 2 && i < 23; i++) {
            result[i] = ssidStr.charAt(i - 2);
        }
        // 设置加密方式
        result[23] = encodeStr.charAt(0);
        // 设置密码
        for (int i = 24; i < pwdStr.length() + 24 && i < 45; i++) {
            result[i] = pwdStr.charAt(i - 24);
        }
        // 设置数据传输方式
        result[45] = dataStr.charAt(0);
        // 设置服务器地址
        String addressStr = Constants.HTTP_WIFI_UPLOAD_ENV;
        // The copy length comes from the constant's own length, so its end position depends on
        // Constants.HTTP_WIFI_UPLOAD_ENV.
        for (int i = 46; i < addressStr.length() + 46; i++) {
            result[i] = addressStr.charAt(i - 46);
        }
        // 设置服务器端口号
        String portStr = "5555";
        for (int i = 62; i < portStr.length() + 62; i++) {
            result[i] = portStr.charAt(i - 62);
        }
        // 设置模块类型
        result[66] = modeFactoryStr.charAt(0);
        // 设置校验和
        char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int checkSum = 0;
        // XORs the low byte of chars 0-66, so the checksum never covers itself. For each char c,
        // the two nibbles are turned back into a hex pair and parsed, which gives c & 0xFF. For
        // example, 'W' (0x57) gives "57" = 87 and 'f' (0x66) gives 102, and 87 ^ 102 = 49 after
        // the header.
        for (int i = 0; i < result.length - 1; i++) {
            int hig = (result[i] >> 4) & 15;
            int low = result[i] & 15;
            checkSum = checkSum ^ Integer.parseInt("" + chars[hig] + chars[low], 16);
        }
        // The checksum fits in 0-255, so it is stored as one raw char rather than as hex digits.
        result[67] = (char) checkSum;
        return new String(result);
    }

    /**
     * 获取手机连接的wifi名称
     */
    private String getWifiSsid() {
        // A connected network's SSID comes back wrapped in double quotes. The quotes are stripped
        // below so the user sees the bare name.
        WifiManager wifiService = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiinfo = wifiService.getConnectionInfo();
        String name = "";
        if (wifiinfo != null) {
            name = wifiinfo.getSSID();
        }
        // Removes the leading quote, then drops the last character, the closing quote. For
        // example, "\"Home\"" becomes "Home".
        if (name.startsWith("\"")) {
            name = name.replaceFirst("\"", "");
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }
}
