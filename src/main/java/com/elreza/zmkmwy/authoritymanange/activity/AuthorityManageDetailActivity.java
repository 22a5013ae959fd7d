/*
 * Shows a user's details in a form whose title, right-hand button text and editable fields depend
 * on the "pagetype" extra. Type 0 is add/register, type 1 locks ID and phone, and type 2 is a
 * read-only detail view. onCreate reads the page type and the serialized User before initTitle and
 * initView, which both branch on that type. Tapping the right-hand title button opens a new
 * instance of this activity in type 2 for the same user. managerLayoutShow and
 * managerLayoutDismiss slide mEditLayout in from below or out downward.
 */
package com.elreza.zmkmwy.authoritymanange.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.model.User;

/**
 * 权限管理详情 / 注册页面
 */

public class AuthorityManageDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * With the default of -1, no title text is set and every field stays editable.
     */
    private int mPageType = -1;

    private LinearLayout mEditLayout;
    private TextView mEditTxt;
    private TextView mLogoutTxt;
    private TextView mCancelTxt;

    private RelativeLayout mHeadRl;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mManageTv;

    private EditText mNameEdt;
    private EditText mJobEdt;
    private EditText mDutyEdt;
    private EditText mIdNumberEdt;
    private EditText mPhoneNumberEdt;
    private TextView mAuthorityTxt;
    private Button mAddAuthorityBtn;

    /**
     * getSerializableExtra returns null when "data" is absent; the form then stays empty.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authoritymanage_detail);
        mPageType = getIntent().getIntExtra("pagetype", -1);
        mUser = (User) getIntent().getSerializableExtra("data");

        // initTitle must come after mPageType is read, since it chooses the title from it.
        initTitle();
        mEditLayout = (LinearLayout) findViewById(R.id.authority_manage_edit_layout);
        mEditTxt = (TextView) findViewById(R.id.authority_manage_edit_txt);
        mLogoutTxt = (TextView) findViewById(R.id.authority_manage_logout_txt);
        mCancelTxt = (TextView) findViewById(R.id.authority_manage_cancel_txt);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                intent.setClass(AuthorityManageDetailActivity.this, AuthorityManageDetailActivity.class);
                // Storing 2 in this instance's mPageType does not change the current screen,
                // because initTitle and initView have already run; only the new instance opens as
                // read-only detail.
                mPageType = 2;
                intent.putExtra("pagetype", mPageType);
                intent.putExtra("data", mUser);
                startActivity(intent);
                break;
        }
    }

    private void initTitle() {
        mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

        mBackIv = (ImageView) findViewById(R.id.iv_left);
        mBackIv.setBackgroundResource(R.drawable.fh);
        mBackIv.setVisibility(View.VISIBLE);
        mBackIv.setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(Color.parseColor("#454545"));

        mManageTv = (TextView) findViewById(R.id.tv_right);
        mManageTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        mManageTv.setVisibility(View.VISIBLE);
        mManageTv.setOnClickListener(this);

        // Type 1 keeps the layout's default title and right-hand text.
        if (mPageType == 0) {
            mTitleTv.setText(getString(R.string.authoritymanage_add_title));
            mManageTv.setText(R.string.authoritymanage_register);
        } else if (mPageType == 1) {

        } else if (mPageType == 2) {
            mTitleTv.setText(getString(R.string.authoritymanage_detail_title));
            mManageTv.setText(R.string.authoritymanage_manage);
        }
    }

    private void initView() {
        mNameEdt = (EditText) findViewById(R.id.et_name);
        mJobEdt = (EditText) findViewById(R.id.et_job);
        mDutyEdt = (EditText) findViewById(R.id.et_zheze);
        mIdNumberEdt = (EditText) findViewById(R.id.et_idnumber);
        mPhoneNumberEdt = (EditText) findViewById(R.id.et_phone);
        mAuthorityTxt = (TextView) findViewById(R.id.tv_quanxian2);

        if (mUser != null) {
            // A null field shows as an empty string.
            mNameEdt.setText(mUser.getName() == null ? "" : mUser.getName());
            mJobEdt.setText(mUser.getJob() == null ? "" : mUser.getJob());
            mDutyEdt.setText(mUser.getDuty() == null ? "" : mUser.getDuty());
            mIdNumberEdt.setText(mUser.getIdCard() == null ? "" : mUser.getIdCard());
            mPhoneNumberEdt.setText(mUser.getPhone() == null ? "" : mUser.getPhone());
            // The authority label displays the user's authtoken value.
            mAuthorityTxt.setText(mUser.getAuthtoken() == null ? "" : mUser.getAuthtoken());
        }

        // Each type locks more fields: 0 locks none, 1 locks ID and phone, 2 locks every field
        // plus the authority text.
        switch (mPageType) {
            case 0:

                break;
            case 1:
                mIdNumberEdt.setEnabled(false);//身份证不可编辑
                mPhoneNumberEdt.setEnabled(false);//手机号不可编辑
                break;
            case 2:
                mNameEdt.setEnabled(false);//姓名不可编辑
                mJobEdt.setEnabled(false);//工号不可编辑
                mDutyEdt.setEnabled(false);//职责不可编辑
                mIdNumberEdt.setEnabled(false);//身份证不可编辑
                mPhoneNumberEdt.setEnabled(false);//手机号不可编辑
                mAuthorityTxt.setEnabled(false);//权限按钮不可用
                break;
            default:
                break;
        }
    }

    private void managerLayoutShow() {
        mEditLayout.setVisibility(View.VISIBLE);
        // Y moves from 1.0 to 0.0 of the layout's own height, so it slides up from one height
        // below into place over 300 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        mEditLayout.startAnimation(animation);
    }

    private void managerLayoutDismiss() {
        // Y moves from 0.0 to 1.0 of its own height, sliding the layout down by its full height
        // over 300 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        mEditLayout.startAnimation(animation);
        mEditLayout.setVisibility(View.GONE);
    }
}
