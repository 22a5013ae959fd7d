/*
 * Shows the user's profile header (name, round avatar, sex icon) and two entries that open
 * settings and profile editing. Each onResume asks DataUtils.memberPm for member data, using the
 * PM uuid of the address selected in shared preferences. The reply comes back as a Message on
 * handlerForSetDel, which stores the User and fills the header. A receiver registered in
 * onActivityCreated updates name and sex straight from a "refresh_user" broadcast. onDestroy
 * unregisters that receiver and drops pending handler messages, so no late reply touches the
 * views.
 */
package com.elreza.zmkmwy.mine.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.MineEditActivity;
import com.elreza.zmkmwy.activity.SettingActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; the handler checks it for null so a reply that
     * arrives after detach does not update views.
     */
    private Context mContext;
    private View mMainView;
    private RelativeLayout mHeaderRl;
    private ImageView mHeaderIv;
    private TextView mNameTv;
    private ImageView mSexIv;
    private ZmkmProgressBar progressDialog;

    private String mMsgAction = "com.elreza.zmkmwy.minefragment.newmsg";
    /**
     * Last User delivered to the handler; it stays null until the first reply, and while it is
     * null the edit entry does nothing.
     */
    private User user;

    private ZMKMWYApplication mApplication;
    private String mIntentAction = "refresh_community";
    private String mRefreshUserAction ="refresh_user";
    private RelativeLayout mSettingLayout = null;//设置

    private RelativeLayout mEditLayout = null;//编辑个人信息

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_mine,container,false);
        mApplication = (ZMKMWYApplication) this.getActivity().getApplication();
        return mMainView;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the header is refetched each time the fragment comes back into
        // view; the result arrives later on handlerForSetDel.
        DataUtils.memberPm(getPmuuid(),handlerForSetDel);
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册广播
        IntentFilter intentFilter = new IntentFilter(mIntentAction);
        intentFilter.addAction(mRefreshUserAction);
        // Registered on the activity rather than the fragment, which is why onDestroy unregisters
        // through getActivity() as well.
        getActivity().registerReceiver(mReceiver, intentFilter);

        // initView must come first because initEvent attaches listeners to the views it looks up.
        initView();
        initEvent();
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.mine_setting_layout:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_edit_layout:
                // The edit screen is filled from the user's fields, so a tap before the first
                // reply is ignored.
                if (user == null)
                    break;
                intent.setClass(getActivity(), MineEditActivity.class);
                intent.putExtra("sex",user.getSex());
                intent.putExtra("name",user.getName());
                intent.putExtra("duty",user.getDuty());
                intent.putExtra("job",user.getJob());
                intent.putExtra("signature",user.getSignature());
                intent.putExtra("communityName",user.getCommunityName());
                // Province, city and area are joined with single spaces, e.g. "A", "B", "C" gives
                // "A B C"; a null part shows up as the text "null".
                intent.putExtra("address",user.getProvince() + " " + user.getCity() + " " + user.getArea());
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; either way the reference is
        // dropped so this is not tried twice.
        try {
            if (mReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        } catch (Exception e) {
            mReceiver = null;
        }
        // Clearing queued messages keeps a late member reply from writing into views of a
        // destroyed fragment.
        if (handlerForSetDel != null) {
            handlerForSetDel.removeCallbacksAndMessages(null);
            handlerForSetDel = null;
        }
    }

    private Handler handlerForSetDel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // what 0 carries a User in obj; any other value only closes the progress dialog.
            if (msg.what == 0) {
                // The user is stored before the context check, so the edit entry gets the data
                // even when the views are not refreshed.
                user = (User) msg.obj;
                if (mContext == null)
                    return;
                if(user== null)
                    return;
                if (TextUtils.isEmpty(user.getName())) {
                    mNameTv.setText("芝麻开门\n管理");
                } else {
                    mNameTv.setText(getCommunityName(user.getName()));
                }
                // The avatar URL is the "imageServer" preference followed directly by the "photo"
                // preference, with no separator added; it is cropped round, and default_head is
                // shown if loading fails.
                Glide.with(mContext)
                        .load(SharedPreferencesUtils.getSharedPreferences("imageServer",getActivity()) + SharedPreferencesUtils.getSharedPreferences("photo",getActivity()))
                        .centerCrop()
                        .transform(new GlideCircleTransform(mContext))
                        .error(R.drawable.default_head)
                        .into(mHeaderIv);
                // Sex code 1 shows the male icon, 2 the female icon, and any other value hides the
                // icon; the receiver below uses the same mapping.
                if (1 == user.getSex()) {
                    mSexIv.setVisibility(View.VISIBLE);
                    mSexIv.setImageResource(R.drawable.header_male);
                } else if (2 == user.getSex()) {
                    mSexIv.setVisibility(View.VISIBLE);
                    mSexIv.setImageResource(R.drawable.header_female);
                } else {
                    mSexIv.setVisibility(View.GONE);
                }
            }
        }
    };

    /////////////get PM_UUID of the selected address/////////////////
    private String getPmuuid(){
        // The "sel" preference holds the index of the chosen address, and empty means 0. A
        // non-numeric value, an index out of range or a missing user makes the catch return "".
        String userSelect = SharedPreferencesUtils.getSharedPreferences(
                "sel",getActivity());
        if(TextUtils.isEmpty(userSelect)){
            userSelect="0";
        }
        int currentUnlockItem = 0;
        String PmUuidTemp = "";
        try {
            currentUnlockItem = Integer.parseInt(userSelect);

            PmUuidTemp = ((Address) SharedPreferencesUtils.getUserSharedPreferences(mContext)
                    .getAddresses()
                    .get(currentUnlockItem))
                    .getPmUuid();
        } catch (Exception e) {
        }
        return PmUuidTemp;
    }



    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(mIntentAction)){

            }else if(intent.getAction().equals(mRefreshUserAction)){
                // A missing "sex" extra gives -1, which hides the sex icon; a missing name sets
                // the text to null.
                String name = intent.getStringExtra("username");
                int sex = intent.getIntExtra("sex",-1);
                mNameTv.setText(name);
                if (1 == sex) {
                    mSexIv.setVisibility(View.VISIBLE);
                    mSexIv.setImageResource(R.drawable.header_male);
                } else if (2 == sex) {
                    mSexIv.setVisibility(View.VISIBLE);
                    mSexIv.setImageResource(R.drawable.header_female);
                } else {
                    mSexIv.setVisibility(View.GONE);
                }
            }
        }
    };

    private void initView() {
        mHeaderRl = (RelativeLayout) mMainView.findViewById(R.id.mine_header_layout);
        mNameTv = (TextView) mHeaderRl.findViewById(R.id.main_tv);
        mSexIv = (ImageView) mHeaderRl.findViewById(R.id.sex_iv);
        mHeaderIv = (ImageView) mMainView.findViewById(R.id.mine_header_iv);
        mEditLayout = (RelativeLayout) mMainView.findViewById(R.id.mine_edit_layout);
        mSettingLayout = (RelativeLayout) mMainView.findViewById(R.id.mine_setting_layout);
    }

    private void initEvent() {
        mSettingLayout.setOnClickListener(this);

        mEditLayout.setOnClickListener(this);
    }

    /**
     * Names longer than six characters are split after the sixth, e.g. "ABCDEFGH" becomes
     * "ABCDEF\nGH". A null name throws on length() and falls to the placeholder.
     */
    private String getCommunityName(String name){
        try {
            if(name.length()>6){
                return name.substring(0,6)+"\n"+name.substring(6);
            }
            // Reached only for names of six characters or fewer; an empty one falls through to the
            // placeholder.
            if(!TextUtils.isEmpty(name)){
                return name;
            }
            return "芝麻开门\n管理";
        } catch (Exception e) {
        }
        return "芝麻开门\n管理";
    }
}
