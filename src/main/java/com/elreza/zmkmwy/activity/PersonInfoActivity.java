/*
 * Shows one member's profile, looked up by the "uuid" intent extra as the member type named by the
 * "flag" extra ("pm" or "fm"). If that lookup fails, it is tried once more as the other type.
 * onCreate binds the views. Each onResume shows the progress bar, resets the retry counter `time`
 * and sends the lookup to handlerForSetDel. The handler fills the views from the returned User or
 * starts the single fallback lookup. Tapping the message row opens ChatActivity, but only after a
 * user has loaded.
 */
package com.elreza.zmkmwy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private TextView nameTv;

    private ImageView headIv, sexIv;
    private TextView desTv;

    private EditText addressEt;
    private EditText communityEt;

    /**
     * These rows are hidden, together with their divider lines line7 and line8, when the loaded
     * user has no job or duty.
     */
    private RelativeLayout r1Rl, r2Rl;// 职务，职责
    private TextView jobTv, dutyTv;

    private RelativeLayout messageRl;
    private ZmkmProgressBar progressDialog;
    /**
     * Stays null until a lookup succeeds, and onClick relies on that to ignore message taps before
     * then.
     */
    private User user;

    private String buildingUuid;
    private String segmentUuid;
    private String unitUuid;
    private String roomUuid;

    public String getBuildingUuid() {
        return buildingUuid;
    }

    public void setBuildingUuid(String buildingUuid) {
        this.buildingUuid = buildingUuid;
    }

    public String getSegmentUuid() {
        return segmentUuid;
    }

    public void setSegmentUuid(String segmentUuid) {
        this.segmentUuid = segmentUuid;
    }

    public String getUnitUuid() {
        return unitUuid;
    }

    public void setUnitUuid(String unitUuid) {
        this.unitUuid = unitUuid;
    }

    public String getRoomUuid() {
        return roomUuid;
    }

    public void setRoomUuid(String roomUuid) {
        this.roomUuid = roomUuid;
    }

    private ImageView line7, line8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        headRl.setBackgroundResource(Color.parseColor("#00000000"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        ImageView whiteLine = (ImageView) findViewById(R.id.white_line);
        whiteLine.setVisibility(View.GONE);

        nameTv = (TextView) findViewById(R.id.tv_name);

        headIv = (ImageView) findViewById(R.id.iv_head);
        sexIv = (ImageView) findViewById(R.id.iv_sex);
        desTv = (TextView) findViewById(R.id.tv_des);

        // The address and community fields only display data and are kept disabled, here and again
        // when they are filled in.
        addressEt = (EditText) findViewById(R.id.et_name52);
        addressEt.setEnabled(false);
        communityEt = (EditText) findViewById(R.id.et_shenfen2);
        communityEt.setEnabled(false);

        jobTv = (TextView) findViewById(R.id.et_phone2);
        dutyTv = (TextView) findViewById(R.id.et_zhize);

        messageRl = (RelativeLayout) findViewById(R.id.rl_message);
        messageRl.setOnClickListener(this);
        r1Rl = (RelativeLayout) findViewById(R.id.rl_4_3);
        r2Rl = (RelativeLayout) findViewById(R.id.rl_4_4);
        line7 = (ImageView) findViewById(R.id.iv_line7);
        line8 = (ImageView) findViewById(R.id.iv_line8);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new progress bar is shown on every resume, because the profile is fetched again each
        // time the screen comes back.
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        // Resetting the counter makes every resume start with the flag's own member type and allow
        // one fallback. With a flag other than "pm" or "fm", no request is sent.
        time = 0;
        if ("pm".equals(getIntent().getStringExtra("flag"))) {
            DataUtils.memberPm(getIntent().getStringExtra("uuid"), handlerForSetDel);
        } else if ("fm".equals(getIntent().getStringExtra("flag"))) {
            DataUtils.memberFm(getIntent().getStringExtra("uuid"), handlerForSetDel);
        }
    }

    /**
     * Counts fallback attempts: 0 means only the flag's own lookup has run, 1 means the other
     * member type has also been tried.
     */
    private int time = 0;

    private Handler handlerForSetDel = new Handler() {

        public void handleMessage(Message msg) {
            // The bar is dismissed on every reply, success or failure.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // what 0 carries the loaded User in obj, and what 1 signals a failed lookup.
            if (msg.what == 0) {
                user = (User) msg.obj;
                nameTv.setText(user.getNickname());
                // The image URL is the stored "imageServer" prefix joined directly to the user's
                // picture path. The image is cropped to a circle, and default_head is shown if
                // loading fails.
                Glide.with(PersonInfoActivity.this).load(SharedPreferencesUtils.getSharedPreferences("imageServer", PersonInfoActivity.this) + user.getPicurl())
                        .centerCrop()
                        .transform(new GlideCircleTransform(PersonInfoActivity.this))
                        .error(R.drawable.default_head)
                        .into(headIv);
                // Only sex value 1 shows the male icon; every other value, including 0, shows the
                // female icon.
                if (1 == user.getSex()) {
                    sexIv.setBackgroundResource(R.drawable.male);
                } else {
                    sexIv.setBackgroundResource(R.drawable.female);
                }
                // A null or empty signature shows the fixed placeholder sentence instead.
                if (TextUtils.isEmpty(user.getSignature())) {

                    desTv.setText("这位大大很任性，什么都没留下~");
                } else {
                    desTv.setText(user.getSignature() + "");
                }
                addressEt.setEnabled(false);
                // Province, city and area are joined with single spaces, and any null part appears
                // as the text "null" through string concatenation.
                addressEt.setText(user.getProvince() + " " + user.getCity() + " " + user.getArea());
                communityEt.setEnabled(false);
                communityEt.setText(user.getCommunityName());

                // An empty or null job hides the job row and its divider; otherwise the job text
                // is shown.
                if (TextUtils.isEmpty(user.getJob())) {
                    r1Rl = (RelativeLayout) findViewById(R.id.rl_4_3);
                    r1Rl.setVisibility(View.GONE);
                    line7 = (ImageView) findViewById(R.id.iv_line7);
                    line7.setVisibility(View.GONE);
                } else {
                    jobTv.setText(user.getJob() + "");
                }


                // Duty follows the same rule as job, using the second row and the line8 divider.
                if (TextUtils.isEmpty(user.getDuty())) {
                    r2Rl = (RelativeLayout) findViewById(R.id.rl_4_4);
                    r2Rl.setVisibility(View.GONE);
                    line8 = (ImageView) findViewById(R.id.iv_line8);
                    line8.setVisibility(View.GONE);
                } else {
                    dutyTv.setText(user.getDuty() + "");
                }

            } else if (1 == msg.what) {
                // time is 1 only after the fallback has already been sent. For example, with flag
                // "pm": memberPm fails, time becomes 1 and memberFm is sent; if that also fails,
                // this branch shows the toast, disables the message row and hides the sc_6
                // section.
                if (1 == time) {
                    ToastWidget.newToast("该用户不在该社区", PersonInfoActivity.this);
                    messageRl.setOnClickListener(null);
                    findViewById(R.id.sc_6).setVisibility(View.GONE);
                } else {
                    // first failure: retry with the other member type
                    time = 1;
                    // Any flag other than "pm", including "fm", falls back to memberPm.
                    if ("pm".equals(getIntent().getStringExtra("flag"))) {
                        DataUtils.memberFm(getIntent().getStringExtra("uuid"), handlerForSetDel);
                    } else {
                        DataUtils.memberPm(getIntent().getStringExtra("uuid"), handlerForSetDel);
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_message:
                // Taps are ignored until a profile has loaded, and always after both lookups have
                // failed.
                if (user == null) {
                    break;
                }
                time = 0;
                Intent intent = new Intent(this, ChatActivity.class);
                // The chat target is the same uuid this screen was opened with, and the chat
                // screen receives the user's name field as its "nickname" extra.
                intent.putExtra("tuuid", getIntent().getStringExtra("uuid"));
                intent.putExtra("nickname", user.getName());
                startActivity(intent);
                break;
            case R.id.iv_left:
                this.finish();
                break;

        }
    }

}
