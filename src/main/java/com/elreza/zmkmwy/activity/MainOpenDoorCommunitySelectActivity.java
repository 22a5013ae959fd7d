/*
 * Shows the access areas that the currently selected address is authorized for, and lets the user
 * pick one of them. It records the pick in shared preferences under "authority_sel" and returns it
 * to the caller as a result. The list comes from the user object in shared preferences, not from
 * the network: the "sel" preference picks the address, and that address's qrlock authority entries
 * become the rows. Two handlers take the results of asynchronous requests sent through DataUtils;
 * each one dismisses the shared progress dialog and then closes the screen.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.elreza.zmkmwy.model.PropertyResponse;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A header row and one row per authority entry are built into mLayout at creation time.
 * mCurPosition, taken from the launching intent, decides which row is drawn as selected.
 */
public class MainOpenDoorCommunitySelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Container that initView fills: first the fixed header row, then one inflated row per
     * authority entry, in list order.
     */
    private LinearLayout mLayout;

    /**
     * Broadcast action sent after handlerForSel has rewritten the menu preferences, so that
     * listening screens can reload.
     */
    private String mIntentAction = "refresh_community";
    private ZmkmProgressBar progressDialog;
    private ZMKMWYApplication mApplication;

    private ImageView mBackImg;
    private TextView mTitleTxt;
    private RelativeLayout mTitleRl;
    /**
     * Takes the result of a menu-authority request. what 0 carries a LinkedList of MenuAuthorities
     * in msg.obj, while what 1 and 2 only close the screen. The progress dialog is dismissed
     * first, but only while the activity is not finishing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForSel = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
               if( !isFinishing()) {
                   progressDialog.dismiss();
               }
            }
            if (msg.what == 0) {
                //刷新页面并通知刷新切换界面
                LinkedList<MenuAuthorities> data = (LinkedList<MenuAuthorities>) msg.obj;
                // All eleven fixed keys are reset to "" before the loop, so a key whose entry is
                // missing from the new data does not keep a code from an earlier response.
                SharedPreferencesUtils.setSharedPreferences("0877b406-34cf-4c76-9323-4f7f690d5c70", "", MainOpenDoorCommunitySelectActivity.this);
                SharedPreferencesUtils.setSharedPreferences("3c66cea2-ea34-4531-b807-ece87446e655", "", MainOpenDoorCommunitySelectActivity.this);
                SharedPreferencesUtils.setSharedPreferences("72919b10-d5c6-4c28-817e-e053c9fe3335", "", MainOpenDoorCommunitySelectActivity.this);
                SharedPreferencesUtils.setSharedPreferences("751b714f-410d-4ae4-8021-7bf967b66dd7", "", MainOpenDoorCommunitySelectActivity.this);
                SharedPreferencesUtils.setSharedPreferences("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0", "", MainOpenDoorCommunitySelectActivity.this);
                SharedPreferencesUtils.setSharedPreferences("529a2a72-fbf5-4e4a-9ad7-ef22612267bd", "", MainOpenDoorCommunitySelectActivity.this);
                SharedPreferencesUtils.setSharedPreferences("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad", "", MainOpenDoorCommunitySelectActivity.this);
                SharedPreferencesUtils.setSharedPreferences("2038f986-e57d-4262-93d0-69e81bf4e393", "", MainOpenDoorCommunitySelectActivity.this);
                SharedPreferencesUtils.setSharedPreferences("4f075f4d-937d-474f-868f-6f795f8fcaed", "", MainOpenDoorCommunitySelectActivity.this);
                SharedPreferencesUtils.setSharedPreferences("1038f986-e57d-4262-93d0-69e81bf4e42y", "", MainOpenDoorCommunitySelectActivity.this);
                SharedPreferencesUtils.setSharedPreferences("e7e02d88-8acf-4246-ae62-51e9da0439ec", "", MainOpenDoorCommunitySelectActivity.this);
                if (data != null) {

                    // Only the size of qxList is used, as the "menuNumber" stored after the loop.
                    // The loop itself walks the unfiltered data list.
                    LinkedList<MenuAuthorities> qxList = CommonUtils.getQXList(data);
                    // Each entry whose uuid matches one of seven known keys writes two
                    // preferences: its index maps to a code, and the key maps to the same code.
                    // For example, if entry 2 has uuid "0877b406-…", then preference "2" and
                    // preference "0877b406-…" both become "2". Entries that match none of the
                    // seven are skipped.
                    for (int i = 0; i < data.size(); i++) {
                        MenuAuthorities menuAuthority = data.get(i);
                        if ("3c66cea2-ea34-4531-b807-ece87446e655".equals(menuAuthority.getUuid())) {
                            SharedPreferencesUtils.setSharedPreferences(String.valueOf(i), "0", MainOpenDoorCommunitySelectActivity.this);
                            SharedPreferencesUtils.setSharedPreferences(
                                    "3c66cea2-ea34-4531-b807-ece87446e655", "0", MainOpenDoorCommunitySelectActivity.this);
                        } else if ("72919b10-d5c6-4c28-817e-e053c9fe3335".equals(menuAuthority.getUuid())) {
                            SharedPreferencesUtils.setSharedPreferences(String.valueOf(i), "1", MainOpenDoorCommunitySelectActivity.this);
                            SharedPreferencesUtils.setSharedPreferences(
                                    "72919b10-d5c6-4c28-817e-e053c9fe3335", "1", MainOpenDoorCommunitySelectActivity.this);
                        } else if ("0877b406-34cf-4c76-9323-4f7f690d5c70".equals(menuAuthority.getUuid())) {
                            SharedPreferencesUtils.setSharedPreferences(String.valueOf(i), "2", MainOpenDoorCommunitySelectActivity.this);
                            SharedPreferencesUtils.setSharedPreferences(
                                    "0877b406-34cf-4c76-9323-4f7f690d5c70", "2", MainOpenDoorCommunitySelectActivity.this);
                        } else if ("751b714f-410d-4ae4-8021-7bf967b66dd7".equals(menuAuthority.getUuid())) {
                            SharedPreferencesUtils.setSharedPreferences(String.valueOf(i), "3", MainOpenDoorCommunitySelectActivity.this);
                            SharedPreferencesUtils.setSharedPreferences(
                                    "751b714f-410d-4ae4-8021-7bf967b66dd7", "3", MainOpenDoorCommunitySelectActivity.this);
                        } else if ("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0".equals(menuAuthority.getUuid())) {
                            SharedPreferencesUtils.setSharedPreferences(String.valueOf(i), "4", MainOpenDoorCommunitySelectActivity.this);
                            SharedPreferencesUtils.setSharedPreferences(
                                    "e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0", "4", MainOpenDoorCommunitySelectActivity.this);
                        } else if ("529a2a72-fbf5-4e4a-9ad7-ef22612267bd".equals(menuAuthority.getUuid())) {
                            SharedPreferencesUtils.setSharedPreferences(String.valueOf(i), "5", MainOpenDoorCommunitySelectActivity.this);
                            SharedPreferencesUtils.setSharedPreferences(
                                    "529a2a72-fbf5-4e4a-9ad7-ef22612267bd", "5", MainOpenDoorCommunitySelectActivity.this);
                        }
                        else if ("e7e02d88-8acf-4246-ae62-51e9da0439ec".equals(menuAuthority.getUuid())) {
                            // This key gets code "10", not the next number in the sequence after
                            // 5.
                            SharedPreferencesUtils.setSharedPreferences(String.valueOf(i), "10", MainOpenDoorCommunitySelectActivity.this);
                            SharedPreferencesUtils.setSharedPreferences(
                                    "e7e02d88-8acf-4246-ae62-51e9da0439ec", "10", MainOpenDoorCommunitySelectActivity.this);
                        }
                    }
                    SharedPreferencesUtils.setSharedPreferences("menuNumber", String.valueOf(qxList.size()), MainOpenDoorCommunitySelectActivity.this);
                }
                // The broadcast is sent even when data is null, so listeners refresh against the
                // keys that were just cleared.
                sendBroadcast(new Intent(mIntentAction));
                finish();
            }else if(1==msg.what){
                finish();
            }else if(2==msg.what){
                finish();
            }
        }
    };

    /**
     * Takes the reply of the request made in getQrlockPosition. A non-zero what, or a null
     * payload, leaves an empty list.
     */
    private Handler mGetPosHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
               if( !isFinishing()) {
                   progressDialog.dismiss();
               }
            }
            List<MenuAuthoritiesQrlockEntity> list = null;
            if (msg.what == 0) {
                list = (List<MenuAuthoritiesQrlockEntity>) msg.obj;
            }
            if (list == null) {
                list = new ArrayList<MenuAuthoritiesQrlockEntity>();
            }
            // The screen closes whatever the outcome of the request.
            finish();
        }
    };

    /**
     * Index of the authority row to mark as selected, read from the "position" extra. It defaults
     * to 0, so the first row is marked when no extra is passed.
     */
    private int mCurPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcommunity);
        mLayout = (LinearLayout) findViewById(R.id.community_list_view);
        mApplication = (ZMKMWYApplication)getApplication();
        // The dialog is created here but not shown in this class. The handlers and onDestroy only
        // dismiss it if it is showing.
        progressDialog = ZmkmProgressBar.getInstance(this);
        mCurPosition = getIntent().getIntExtra("position", 0);
        // initTitle runs before initView, so the header views and the back listener exist before
        // the list is built.
        initTitle();
        initView();


    }

    @Override
    public void onClick(View v) {
        // Only the back image closes the screen here. Row clicks have their own listeners, set in
        // deliverClickEvent.
        if (v == mBackImg) {
            finish();
        }
    }

    /**
     * Adds the header row, then resolves the selected address from the "sel" preference and adds
     * one clickable row per qrlock authority entry. It returns after the header alone when there
     * is no user, no address list, an empty list, a null address or null entries.
     */
    private void initView() {
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.community_list_item, null);
        layout.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_50)));
        TextView textView = (TextView) layout.findViewById(R.id.tv_community);
        TextView tv_room = (TextView) layout.findViewById(R.id.tv_room);
        textView.setText("当前授权区域");
        textView.setTextSize(14);
        textView.setVisibility(View.VISIBLE);
        tv_room.setVisibility(View.GONE);
        mLayout.addView(layout);
        // "sel" holds the address index as a string. An empty or unparsable value falls back to
        // index 0.
        String addressStr = SharedPreferencesUtils.getSharedPreferences("sel", MainOpenDoorCommunitySelectActivity.this);
        int position = 0;
        try {
            if (!TextUtils.isEmpty(addressStr)) {
                position = Integer.parseInt(addressStr);
            }
        } catch (Exception e) {
        }
        User user = SharedPreferencesUtils.getUserSharedPreferences(this);
        LinkedList<Address> addresses = null;
        if (user != null) {
            addresses = user.getAddresses();
        }
        if (addresses == null) {
            return;
        }
        if (addresses.isEmpty()) {
            return;
        }
        int size = addresses.size();

        String authoritiesStr = SharedPreferencesUtils.getSharedPreferences("authority_sel", MainOpenDoorCommunitySelectActivity.this);
        int authoritiesPosition = 0;
        try {
            if (!TextUtils.isEmpty(authoritiesStr)) {
                authoritiesPosition = Integer.parseInt(authoritiesStr);
            }
        } catch (Exception e) {
        }
        // Uses the index parsed from "sel" directly. For example, "sel" = "1" selects the second
        // address.
        Address address = addresses.get(position);
        if (address == null) {
            return;
        }
        List<MenuAuthoritiesQrlockEntity> menuAuthorities = address.getMenuQrlockAuthes();
        if (menuAuthorities == null) {
            return;
        }

        // Row labels come from getName(i). getName re-reads the same user and "sel" preference, so
        // row i is labeled from entry i of the list being iterated.
        for (int i = 0; i < menuAuthorities.size(); i++) {
            RelativeLayout row = (RelativeLayout) getLayoutInflater().inflate(R.layout.community_list_item, null);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_50)));
            TextView communityTv = (TextView) row.findViewById(R.id.tv_community);
            TextView roomTv = (TextView) row.findViewById(R.id.tv_room);
            communityTv.setText(getName(i));
            communityTv.setVisibility(View.VISIBLE);
            roomTv.setVisibility(View.GONE);
            // The selected row shows the check image and the highlight color. Every other row
            // hides the check and uses gray text.
            if(i == mCurPosition){
                row.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                communityTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            }else{
                row.findViewById(R.id.iv_select).setVisibility(View.GONE);
                communityTv.setTextColor(getResources().getColor(R.color.gray1));
            }
            // The index is bound per row, so a click reports that row's position in the authority
            // list.
            deliverClickEvent(row,i);
            mLayout.addView(row);
        }
        mLayout.invalidate();
    }

    /**
     * Sets up the shared header: a background color, a visible back image wired to onClick, and
     * the title "切换授权区域".
     */
    private void initTitle() {
        mTitleRl = (RelativeLayout) findViewById(R.id.rl_header);
        mTitleRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
        mBackImg = (ImageView) findViewById(R.id.iv_left);
        mBackImg.setBackgroundResource(R.drawable.fh);
        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setOnClickListener(this);
        mTitleTxt = (TextView) findViewById(R.id.tv_middle);
        mTitleTxt.setVisibility(View.VISIBLE);
        mTitleTxt.setTextColor(Color.parseColor("#454545"));
        mTitleTxt.setText("切换授权区域");
    }

    /**
     * pos is final so the anonymous listener can capture it. Each row keeps its own index.
     */
    private void deliverClickEvent(RelativeLayout rl, final int pos) {
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPosition(pos);
            }
        });

    }

    /**
     * Stores the chosen index in "authority_sel" and returns it to the caller with result code
     * 10001 and the extra "position". The caller reads both in its activity-result handling.
     */
    private void refreshPosition(int pos) {
        Intent i = new Intent();
        i.putExtra("position",pos);
        SharedPreferencesUtils.setSharedPreferences("authority_sel", String.valueOf(pos), this);
        setResult(10001,i);
        finish();
    }

    private void getQrlockPosition() {
        HashMap<String, String> params = new HashMap<>();
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
        // The property key is "pmUuid" followed by the raw "sel" value. For example, "sel" = "2"
        // reads the preference "pmUuid2".
        String pmUuid = SharedPreferencesUtils.getSharedPreferences("pmUuid" + SharedPreferencesUtils.getSharedPreferences("sel", this), this);
        params.put("Authorization", authToken);
        params.put("pmUuid", pmUuid);

        // The token and pmUuid go to DataUtils as request parameters. The reply is parsed as a
        // List of MenuAuthoritiesQrlockEntity through the TypeToken and delivered to
        // mGetPosHandler.
        DataUtils.HttpGetRequest("pmmenu/qrlock?", params, this, mGetPosHandler,
                new TypeToken<List<MenuAuthoritiesQrlockEntity>>() {
                }.getType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // After this the field is null, so the handlers' null check skips the dismiss if a
            // reply arrives after the activity is destroyed.
            progressDialog = null;
        }
    }
    /**
     * Builds a row label by joining the segment, building, unit and room names of entry position.
     * It returns "" when getData yields null.
     */
    private String getName(int position) {
        List<MenuAuthoritiesQrlockEntity> list = getData();
        if (list == null)
            return "";
        PropertyResponse segmentSegments = list.get(position).getSegmentSegments();
        PropertyResponse buildingBuildings = list.get(position).getBuildingBuildings();
        PropertyResponse unitUnits = list.get(position).getUnitUnits();
        PropertyResponse roomRooms = list.get(position).getRoomRooms();
        String segmentUuid = list.get(position).getSegmentUuid();
        String buildingUuid = list.get(position).getBuildingUuid();
        String unitUuid = list.get(position).getUnitUuid();
        String roomUuid = list.get(position).getRoomUuid();

        StringBuffer sf = new StringBuffer("");
        String name1 = "";
        String name2 = "";
        String name3 = "";
        String name4 = "";
        // Each level follows the same rules. A uuid of "0" gives that level's "all" label (the
        // room level gives ""). A uuid of "-1" gives "". A non-empty uuid whose entity has isShow
        // 0 gives "". Anything else, an empty uuid included, takes the entity's name.
        if ("0".equals(segmentUuid)) {
            name1 = "全部分区";
        } else if ("-1".equals(segmentUuid)) {
            name1 = "";
        } else if (segmentUuid.length() > 0 && segmentSegments.getIsShow() == 0) {
            name1 = "";
        } else {
            name1 = segmentSegments.getName();
        }
        if ("0".equals(buildingUuid)) {
            name2 = "全部楼栋";
        } else if ("-1".equals(buildingUuid)) {
            name2 = "";
        } else if (buildingUuid.length() > 0 && buildingBuildings.getIsShow() == 0) {
            name2 = "";
        } else {
            name2 = buildingBuildings.getName();
        }
        if ("0".equals(unitUuid)) {
            name3 = "全部单元";
        } else if ("-1".equals(unitUuid)) {
            name3 = "";
        } else if (unitUuid.length() > 0 && unitUnits.getIsShow() == 0) {
            name3 = "";
        } else {
            name3 = unitUnits.getName();
        }
        // The room level has no "all" label: "0" produces "", like "-1".
        if ("0".equals(roomUuid)) {
            name4 = "";
        } else if ("-1".equals(roomUuid)) {
            name4 = "";
        } else if (roomUuid.length() > 0 && roomRooms.getIsShow() == 0) {
            name4 = "";
        } else {
            name4 = roomRooms.getName();
        }

        // When both unit and room are "0", the unit label is replaced by "全部权限". For example,
        // segment "0", a visible building named B, unit "0" and room "0" give "全部分区" + "B" +
        // "全部权限".
        if ("0".equals(unitUuid) && "0".equals(roomUuid)) {
            sf.append(name1 + name2 + "全部权限");
        } else {
            sf.append(name1 + name2 + name3 + name4);
        }
        return sf.toString();
    }
    /**
     * Loads the user from preferences and returns the qrlock authority list of the address chosen
     * by "sel". It returns null when there is no user, the address list is null or empty, or the
     * list itself is null.
     */
    private List<MenuAuthoritiesQrlockEntity> getData() {
        User user = SharedPreferencesUtils.getUserSharedPreferences(this);

        if (user == null)
            return null;
        if (user.getAddresses() == null) {
            return null;
        }
        if (user.getAddresses().size() == 0) {
            return null;
        }
        String addressStr = SharedPreferencesUtils.getSharedPreferences("sel", this);

        int position = 0;
        try {
            if (!TextUtils.isEmpty(addressStr)) {
                position = Integer.parseInt(addressStr);
            }
        } catch (Exception e) {
        }

        // Same fallback as in initView: an empty or unparsable "sel" reads address 0.
        Address address = user.getAddresses().get(position);

        List<MenuAuthoritiesQrlockEntity> list = ((Address) address).getMenuQrlockAuthes();


        if (list == null) {
            return null;
        }
        return list;
    }
}
