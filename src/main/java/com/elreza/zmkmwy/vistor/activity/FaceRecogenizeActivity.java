/*
 * Lets the user view and change the face recognition system's IP and port for the currently
 * selected address, and posts them to the server. onCreate uses the "sel" preference as an index
 * into the stored user's addresses, and initView prefills the two fields from that address.
 * onClick checks that both fields are filled, then configueRequest shows a spinner and posts the
 * values asynchronously. handler4configue hides the spinner and, on code 0, calls successDialog.
 * successDialog writes the same values back into the stored user and shows a dialog whose confirm
 * button closes the screen.
 */
package com.elreza.zmkmwy.vistor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.HashMap;

public class FaceRecogenizeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Address picked in onCreate; it stays null if the user or index lookup fails, and then both
     * fields start empty.
     */
    private Address address;
    private Button comfirmBtn;
    private EditText ipEdt;
    private ZMKMWYApplication mApplication;
    CustomDialog3 mCustomDialog;
    private RelativeLayout mHeadRl;
    private ImageView mLeftIv;
    private TextView mTitleTv;
    private EditText portEdt;
    private ZmkmProgressBar progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facerecognize);
        this.mApplication = (ZMKMWYApplication) getApplication();
        try {
            // "sel" holds the selected address index as a string, for example "2" selects the
            // third address; parse failure keeps index 0.
            String selStr = SharedPreferencesUtils.getSharedPreferences("sel", this);
            int selId = 0;
            try {
                selId = Integer.parseInt(selStr);
            } catch (Exception e) {
            }
            // Any failure here, such as no stored user or an index past the end of the list, is
            // caught and only logged.
            this.address = (Address) SharedPreferencesUtils.getUserSharedPreferences(this).getAddresses().get(selId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the lookup so that initView can prefill from address.
        initView();
    }

    private void initView() {
        this.mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
        this.mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        this.mLeftIv = (ImageView) findViewById(R.id.iv_left);
        this.mLeftIv.setBackgroundResource(R.drawable.fh);
        this.mLeftIv.setVisibility(View.VISIBLE);
        this.mLeftIv.setOnClickListener(this);
        this.mTitleTv = (TextView) findViewById(R.id.tv_middle);
        this.mTitleTv.setVisibility(View.VISIBLE);
        this.mTitleTv.setTextColor(Color.parseColor("#454545"));
        this.mTitleTv.setText("人脸识别系统配置");
        this.ipEdt = (EditText) findViewById(R.id.ip_edt);
        this.portEdt = (EditText) findViewById(R.id.port_edt);
        this.comfirmBtn = (Button) findViewById(R.id.comfirm_btn);
        this.comfirmBtn.setOnClickListener(this);
        try {
            if (this.address != null) {
                if (!TextUtils.isEmpty(this.address.getFaceIp())) {
                    this.ipEdt.setText(this.address.getFaceIp());
                    // Puts the cursor after the prefilled text, for example at position 4 for
                    // "8080".
                    this.ipEdt.setSelection(this.address.getFaceIp().length());
                }
                if (!TextUtils.isEmpty(this.address.getFacePort())) {
                    this.portEdt.setText(this.address.getFacePort());
                    this.portEdt.setSelection(this.address.getFacePort().length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configueRequest() {
        // Kept in a field so that handler4configue can dismiss it when the response arrives.
        this.progressDialog = ZmkmProgressBar.getInstance(this);
        this.progressDialog.setMessage("加载中");
        this.progressDialog.setSpinnerType(0);
        this.progressDialog.show();
        // The token from preferences travels in the same params map as the form values, under the
        // "Authorization" key.
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this.mApplication);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Authorization", authToken);
        // Sent exactly as typed; onClick checks only that the fields are not empty.
        params.put("faceIp", this.ipEdt.getEditableText().toString());
        params.put("facePort", this.portEdt.getEditableText().toString());
        HttpUtils.HttpPostRequest_Asyn(getApplicationContext(), "communities/face", params, this.handler4configue, null, false);
    }

    /**
     * A Handler built with the no-argument constructor uses the looper of the thread that creates
     * the activity, which is the main thread, so handleMessage can touch views.
     */
    Handler handler4configue = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Dismissed before the branch, so the spinner closes for every result code,
                // including ones outside 0 to 2.
                if (FaceRecogenizeActivity.this.progressDialog != null) {
                    FaceRecogenizeActivity.this.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (msg.what == 0) {
                FaceRecogenizeActivity.this.successDialog();
            } else if (1 == msg.what) {
                ToastWidget.newToast("配置失败", FaceRecogenizeActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast("配置失败", FaceRecogenizeActivity.this);
            }
        }
    };

    private void successDialog() {
        // Reloads the user from preferences so that the edited copy can be saved back whole.
        User userInfo = SharedPreferencesUtils.getUserSharedPreferences(this);
        try {
            String selStr = SharedPreferencesUtils.getSharedPreferences("sel", this);
            // As in onCreate, a missing or non-numeric "sel" falls back to index 0. A bad index
            // skips the save silently, but the success dialog below still appears.
            int sel = 0;
            try {
                sel = Integer.parseInt(selStr);
            } catch (Exception e) {
            }
            try {
                ((Address) userInfo.getAddresses().get(sel)).setFaceIp(this.ipEdt.getEditableText().toString());
                ((Address) userInfo.getAddresses().get(sel)).setFacePort(this.portEdt.getEditableText().toString());
                // Saving lets the next onCreate prefill the fields with the values just sent.
                SharedPreferencesUtils.setUserSharedPreferences(userInfo, this);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mCustomDialog = new CustomDialog3(this, 1);
        this.mCustomDialog.setTipMsg("配置成功");
        this.mCustomDialog.setConfirmText("确定");
        // Touches outside the dialog do not dismiss it, so the confirm button is the way out of
        // the dialog.
        this.mCustomDialog.setCanceledOnTouchOutside(false);
        this.mCustomDialog.setComfirmBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses the dialog before finishing, so it is not left attached to a finished
                // activity.
                FaceRecogenizeActivity.this.mCustomDialog.dismiss();
                FaceRecogenizeActivity.this.finish();
            }
        });
        this.mCustomDialog.show();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                return;
            case R.id.comfirm_btn:
                // Both fields are required. TextUtils.isEmpty checks only for zero length, so
                // input that is only spaces still passes.
                if (TextUtils.isEmpty(this.ipEdt.getEditableText().toString()) || TextUtils.isEmpty(this.portEdt.getEditableText().toString())) {
                    ToastWidget.newToast("请输入IP和端口号", this);
                    return;
                } else {
                    configueRequest();
                    return;
                }
            default:
                return;
        }
    }
}
