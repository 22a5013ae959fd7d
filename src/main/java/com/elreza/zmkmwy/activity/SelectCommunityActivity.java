/*
 * Lists the communities from the stored user's addresses, one row per address, and marks the row
 * whose index is saved under "sel". Tapping a row stores that community's uuid, name and index as
 * the current selection, then calls DataUtils.pmAuth with the stored auth token. Its reply reaches
 * handlerForSel, which saves the menu list on success and then requests "pmmenu/community" in
 * every case. That reply reaches mSeviceHandler, which saves the service menu, broadcasts
 * "refresh_community" and closes the screen. The steps run in a fixed order: authorise, fetch the
 * menu, broadcast, finish.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.model.MenuAuthoritiesQrlockEntity;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SelectCommunityActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Holds the community rows, which initView adds once when the screen is created.
     */
    private LinearLayout mLayout;
    private RelativeLayout mTitleRl;
    private ImageView mBackImg;
    private TextView mTitleTxt;
    /**
     * Action sent as a broadcast after every switch attempt, whether or not the menu requests
     * succeeded.
     */
    private String mIntentAction = "refresh_community";
    /**
     * Shown in refreshPosition and dismissed by the handlers. onDestroy sets it to null, and the
     * null checks in the handlers then skip the dismiss.
     */
    private ZmkmProgressBar progressDialog;
    private ZMKMWYApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcommunity);
        mLayout = (LinearLayout) findViewById(R.id.community_list_view);
        mApplication = (ZMKMWYApplication) getApplication();
        progressDialog = ZmkmProgressBar.getInstance(this);
        initTitle();
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v == mBackImg) {
            finish();
        }
    }

    /**
     * Leaves the list empty when there is no stored user, or when the user's address list is null
     * or empty.
     */
    private void initView() {
        User user = SharedPreferencesUtils.getUserSharedPreferences(this);
        if (user == null) {
            return;
        } else {
            if(user.getAddresses() == null){
                return;
            }else if(user.getAddresses().isEmpty()){
                return;
            }
        }
        int length = user.getAddresses().size();
        // The selected index defaults to 0, and any parse failure is swallowed, so a missing or
        // non-numeric "sel" highlights the first row. A stored "2" highlights the third row. A
        // value of 5 with three addresses highlights no row.
        int sel = 0;
        try {
            sel = Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("sel",this));
        }catch (Exception e){
        }
        for (int i = 0; i < length; i++) {
            // Inflated with no parent, so the row's own layout params are lost and are set
            // explicitly on the next line to full width and 50dp height.
            RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.community_list_item, null);
            rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.dp_50)));
            // Final copy of the loop index for the click listener. It is also the suffix used to
            // look up the per-community preference keys.
            final int pos = i;
            TextView community = (TextView) rl.findViewById(R.id.tv_community);
            TextView room = (TextView) rl.findViewById(R.id.tv_room);
            community.setText(((Address) user.getAddresses().get(i))
                    .getCommunityName());

            community.setVisibility(View.VISIBLE);
            // Only the community name is shown; the room line is hidden in every row.
            room.setVisibility(View.GONE);
            // The selected row shows the check icon and uses the highlight colour. All other rows
            // hide the icon and use gray.
            if (i == sel) {
                rl.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                community.setTextColor(getResources().getColor(R.color.backgroud_color));
            }else{
                rl.findViewById(R.id.iv_select).setVisibility(View.GONE);
                community.setTextColor(getResources().getColor(R.color.gray1));
            }

            deliverClickEvent(rl, pos);
            mLayout.addView(rl);
        }
        mLayout.invalidate();
    }

    // 初始化标题栏
    private void initTitle() {
        mTitleRl = (RelativeLayout) findViewById(R.id.rl_header);
        mTitleRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
        mBackImg = (ImageView) findViewById(R.id.iv_left);
        mBackImg.setBackgroundResource(R.drawable.title_close_img);
        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setOnClickListener(this);
        mTitleTxt = (TextView) findViewById(R.id.tv_middle);
        mTitleTxt.setVisibility(View.VISIBLE);
        mTitleTxt.setTextColor(Color.parseColor("#454545"));
        mTitleTxt.setText("切换社区");
    }

    /**
     * Gives each row a listener that switches to the community at pos.
     */
    private void deliverClickEvent(RelativeLayout rl, final int pos) {
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets "authority_sel" to "0" before switching, so the stored authority choice
                // starts again from index 0 for the new community.
                SharedPreferencesUtils.setSharedPreferences("authority_sel","0",SelectCommunityActivity.this);
                refreshPosition(pos);
            }
        });
    }

    /**
     * Reads the per-index keys and copies them into the current-selection keys. For pos 1 it reads
     * "pmUuid1" and "pmName1" and stores "sel" = "1". These writes happen before the network call,
     * so the new selection stays saved even when pmAuth fails.
     */
    private void refreshPosition(int pos) {
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        String uuid = SharedPreferencesUtils.getSharedPreferences("pmUuid" + pos, this);
        String name = SharedPreferencesUtils.getSharedPreferences("pmName" + pos, this);
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
        SharedPreferencesUtils.setSharedPreferences("pmUuid", uuid,this);
        SharedPreferencesUtils.setSharedPreferences("community",name,this);
        SharedPreferencesUtils.setSharedPreferences("sel",String.valueOf(pos), this);
        // The result comes back on handlerForSel. The progress dialog stays visible until then.
        DataUtils.pmAuth(uuid,authToken,handlerForSel);
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerForSel = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // The isFinishing check avoids dismissing a dialog while the activity is closing.
            if (null != progressDialog && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            // A what of 0 carries the menu list as a LinkedList. A what of 1 saves nothing but
            // still goes on to the next request.
            switch (msg.what) {
                case 0:
                    LinkedList<MenuAuthorities> list = (LinkedList<MenuAuthorities>) msg.obj;
                    SharedPreferencesUtils.setMenuSharedPrefernces(list,SelectCommunityActivity.this);
                    // On success, these eleven fixed keys are cleared to empty strings so that
                    // values saved for the previous community are not reused.
                    SharedPreferencesUtils.setSharedPreferences("0877b406-34cf-4c76-9323-4f7f690d5c70","",SelectCommunityActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("3c66cea2-ea34-4531-b807-ece87446e655","",SelectCommunityActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("72919b10-d5c6-4c28-817e-e053c9fe3335","",SelectCommunityActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("751b714f-410d-4ae4-8021-7bf967b66dd7","",SelectCommunityActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0","",SelectCommunityActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("529a2a72-fbf5-4e4a-9ad7-ef22612267bd","",SelectCommunityActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad","",SelectCommunityActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("2038f986-e57d-4262-93d0-69e81bf4e393","",SelectCommunityActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("4f075f4d-937d-474f-868f-6f795f8fcaed","",SelectCommunityActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("1038f986-e57d-4262-93d0-69e81bf4e42y","",SelectCommunityActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("e7e02d88-8acf-4246-ae62-51e9da0439ec","",SelectCommunityActivity.this);
                    break;
                case 1:
                    break;
            }
            // Runs on both outcomes, so the flow always reaches the community menu request and,
            // from there, the broadcast and finish.
            getHasGotMenuListRequest();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mSeviceHandler = new Handler() {

        // Saves the service menu only on what 0. The broadcast and finish run on every reply, so
        // the screen closes even when this request fails.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LinkedList<MenuAuthorities> list = (LinkedList<MenuAuthorities>) msg.obj;
                    SharedPreferencesUtils.setServiceMenuSharedPrefernces(list,
                            SelectCommunityActivity.this);
                    break;
                case 1:
                    break;
            }
            sendBroadcast(new Intent(mIntentAction));
            finish();
        }
    };

    /**
     * A null list from a successful reply is replaced with an empty one, and the activity is then
     * finished in every case.
     */
    private Handler mGetPosHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(null!=progressDialog&&progressDialog.isShowing() && !isFinishing()){
                progressDialog.dismiss();
            }

            List<MenuAuthoritiesQrlockEntity> list = new ArrayList<MenuAuthoritiesQrlockEntity>();
            switch (msg.what) {
                case 0:
                    list = (List<MenuAuthoritiesQrlockEntity>) msg.obj;
                    break;
                case 1:
                    break;
            }
            if(list == null){
                list = new ArrayList<MenuAuthoritiesQrlockEntity>();
            }

            finish();
        }
    };

    /**
     * Sends the auth token and the uuid of the selected community, found through "pmUuid" plus the
     * stored "sel". With sel "1" it reads "pmUuid1". The reply goes to mGetPosHandler.
     */
    private void getQrlockPosition() {
        HashMap<String, String> headers = new HashMap<String, String>();
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
        String pmUuid = SharedPreferencesUtils.getSharedPreferences("pmUuid"
                + SharedPreferencesUtils.getSharedPreferences("sel", this), this);
        headers.put("Authorization", authToken);
        headers.put("pmUuid", pmUuid);
        DataUtils.HttpGetRequest("pmmenu/qrlock?", headers, this, mGetPosHandler,
                new TypeToken<List<MenuAuthoritiesQrlockEntity>>() {}.getType());
    }
    
    // 获取有权限的功能列表
    private void getHasGotMenuListRequest() {
        // Only the Authorization header is sent. The LinkedList type token matches the cast done
        // in mSeviceHandler.
        String authToken = SharedPreferencesUtils.getSharedPreferences(
                "authtoken", this);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authToken);
        HttpUtils.HttpGetRequest_Asyn(this, "pmmenu/community", headers, mSeviceHandler,
                new TypeToken<LinkedList<MenuAuthorities>>() {}.getType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any visible dialog and drops the reference, so later handler messages find it
        // null.
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

}
