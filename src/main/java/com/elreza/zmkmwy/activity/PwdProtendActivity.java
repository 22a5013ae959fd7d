/*
 * Shows whether password protection has been set up, based on the stored "issetpwdprotend"
 * preference. The value "1" shows a disabled gray "already set" button. Any other value, including
 * a missing one, shows an active button that opens ValidatePwdProtendActivity. onResume reads the
 * preference again, so returning from that flow after setup turns the button into the disabled
 * state. The back arrow closes the screen.
 */
package com.elreza.zmkmwy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

public class PwdProtendActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv, tipTxt;
    private Button setpwdprotendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwdprotendsetting);
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(getResources().getString(R.string.pwdprotendtitle));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        setpwdprotendBtn = (Button) findViewById(R.id.pwdprotend_btn);

        tipTxt = (TextView) findViewById(R.id.pwdprotendtips_txt);
        // The tips string contains HTML markup, which Html.fromHtml turns into styled text for the
        // view.
        String s = getResources().getString(R.string.pwdprotendtips);
        tipTxt.setText(Html.fromHtml(s));

        String isSet = SharedPreferencesUtils.getSharedPreferences("issetpwdprotend", this);
        // The "0" branch and the final else are identical, so only "1" changes the button.
        if("0".equals(isSet)){
            setpwdprotendBtn.setBackgroundResource(R.drawable.bg_background);
            setpwdprotendBtn.setText(getString(R.string.pwdprotendbtn));
            setpwdprotendBtn.setTextColor(getResources().getColor(R.color.white));
            setpwdprotendBtn.setOnClickListener(this);
        }else if("1".equals(isSet)){
            setpwdprotendBtn.setBackgroundResource(R.drawable.bggray5corner);
            setpwdprotendBtn.setText(getString(R.string.pwdprotend_hasset));
            setpwdprotendBtn.setTextColor(getResources().getColor(R.color.gray1));
            // This branch attaches no click listener and also disables the button, so setup cannot
            // be started again.
            setpwdprotendBtn.setEnabled(false);
        }else{
            setpwdprotendBtn.setBackgroundResource(R.drawable.bg_background);
            setpwdprotendBtn.setText(getString(R.string.pwdprotendbtn));
            setpwdprotendBtn.setTextColor(getResources().getColor(R.color.white));
            setpwdprotendBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String isSet = SharedPreferencesUtils.getSharedPreferences("issetpwdprotend", this);
        // Only the "1" case is handled here, so on return the button can change from active to
        // disabled but never back.
        if("1".equals(isSet)){
            setpwdprotendBtn.setBackgroundResource(R.drawable.bggray5corner);
            setpwdprotendBtn.setText(getString(R.string.pwdprotend_hasset));
            setpwdprotendBtn.setTextColor(getResources().getColor(R.color.gray1));
            setpwdprotendBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwdprotend_btn:
                Intent i = new Intent(PwdProtendActivity.this, ValidatePwdProtendActivity.class);
                // Setup always starts the validation screen with type "0".
                i.putExtra("type", "0");
                startActivity(i);
                break;
            case R.id.iv_left:
                this.finish();
                break;
            default:
                break;
        }
    }

}
