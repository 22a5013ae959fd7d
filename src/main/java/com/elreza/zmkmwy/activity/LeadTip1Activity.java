/*
 * Shows a one-screen tip over a partly transparent background that closes when its "know" image is
 * tapped.
 */
package com.elreza.zmkmwy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elreza.zmkmwy.R;

public class LeadTip1Activity extends BaseActivity implements View.OnClickListener {
    private ImageView knowIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_tip1);

        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        // Alpha 204 of 255 gives the backdrop about 80% opacity, so the screen beneath shows
        // faintly.
        rlBack.getBackground().setAlpha(204);

        knowIv = (ImageView) findViewById(R.id.iv_btn_know);
        knowIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the image is the only way out other than the system back action.
            case R.id.iv_btn_know:
                finish();
                break;
            default:
                break;
        }
    }

}
