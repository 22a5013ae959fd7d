/*
 * Creates, edits or displays one location record (a segment, a building unit or a room door plate)
 * together with its door control devices and, for rooms, optional entry and exit face camera
 * serials. The "pagetype" extra picks the mode (0 new, 1 edit, 2 display) and "communitytype"
 * picks the level (0, 1, 2), and together they set labels, editable fields, visible buttons and
 * the endpoint used. Devices returned by the selection screen are appended in onActivityResult to
 * mDataList, which the adapter shows. addRequest or updateRequest turns that list into a
 * "doorControls" JSON array and sends it through DataUtils. Each reply reaches a Handler that
 * shows a toast, broadcasts mDataHasChangeAction on success and finishes; the display page opens
 * an edit copy of itself and closes when that copy reports mUpdateResultCode.
 */
package com.elreza.zmkmwy.devicemanage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.authoritymanange.entity.DoorControlEntity;
import com.elreza.zmkmwy.devicemanage.adapter.DeviceManageDeviceAddContentAdapter;
import com.elreza.zmkmwy.model.DoorControlLocationResponse;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe:  物业管家设备管理新建内容
 *
 */
public class DeviceManageAddContentActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mDeviceDeatilListView;
    private LinearLayout mFaceLayout, mEditLayout;
    private ImageView mIsFaceOpenBtn, leftIv;
    private EditText mNameEdt, mAliasEdt, mInCameraEdt, mOutCameraEdt;
    private TextView mNameTxt, mEditTxt, mCancelTxt, middleTv, rightTv;
    private RelativeLayout headRl;
    private Button mAddBtn, mConfBtn;
    private DeviceManageDeviceAddContentAdapter mAdapter;
    private View mHeaderLayout;
    /**
     * These defaults hold only until onCreate, which overwrites them with getStringExtra; that
     * returns null when the extra is absent, so later checks go through TextUtils.isEmpty.
     */
    private String mSegmentUuid = "", mBuildingUuid = "", mRoomUuid = "", mFromReAdd;
    /**
     * Toggled by the face button, this flag decides whether the requests send isFace "1" with both
     * serials or isFace "0" with empty serials.
     */
    private boolean mIsFaceOpen = false;
    /**
     * Rows the adapter shows and the requests serialize. Edit and display pages start it from the
     * Project's door controls; selected devices are appended to it, never replacing what is there.
     */
    private List<DoorControlEntity> mDataList = new ArrayList<>();
    //收到设备
    private int mResultCode = 10001, mUpdateResultCode = 10002;
    //请求设备
    private int mRequestCode = 10009, mUpdateRequestCode = 10010;
    /**
     * mDataHasChangeAction is broadcast after a successful add or update so that list screens can
     * reload.
     */
    private String mDataHasChangeAction = "com.elreza.zmkmwy.datahaschanged", mBackHomePageAction = "com.elreza.zmkmwy.devicemanage.backhomepage";
    private Project mProjectModel = null;
    /**
     * Both stay -1 when the extra is missing, which matches no case in the switches below, so such
     * a page keeps its layout defaults.
     */
    private int mPageType, mCommunityType;
    private String mPageTitle = "";
    /**
     * -1 means no value was passed. Levels 1 and 2 forward "bfr" only when it is not -1, while
     * level 0 reloads it from the Project before forwarding.
     */
    private int mBfr = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicemanageadd);
        // Read every extra before initTitle and initView, because both use them to choose labels
        // and modes.
        mPageType = getIntent().getIntExtra("pagetype", -1);
        mCommunityType = getIntent().getIntExtra("communitytype", -1);
        mProjectModel = (Project) getIntent().getSerializableExtra("data");
        mPageTitle = getIntent().getStringExtra("pagetitle");
        mSegmentUuid = getIntent().getStringExtra("segmentuuid");
        mBuildingUuid = getIntent().getStringExtra("buildinguuid");
        mRoomUuid = getIntent().getStringExtra("roomuuid");
        mFromReAdd = getIntent().getStringExtra("fromreadd");
        mBfr = getIntent().getIntExtra("bfr", -1);

        // The update and display pages read their fields from the Project, so they close when none
        // was passed. finish() does not return, so onCreate returns right after it.
        if (mPageType == 2 || mPageType == 1) {
            if (mProjectModel == null) {
                finish();
                return;
            }
        }

        initTitle();
        initView();
    }


    @Override
    public void onClick(View v) {
        // A fresh Intent is built on each click, so extras from one button never leak into another
        // launch.
        Intent intent = new Intent();
        switch (v.getId()) {
            // The listener is attached only in page types 0 and 1, so the display page shows the
            // stored face state but cannot change it.
            case R.id.facedetect_btn:
                if (mIsFaceOpen) {
                    mIsFaceOpen = false;
                    mIsFaceOpenBtn.setImageResource(R.drawable.off);
                    mInCameraEdt.setVisibility(View.GONE);
                    mOutCameraEdt.setVisibility(View.GONE);
                } else {
                    mIsFaceOpen = true;
                    mIsFaceOpenBtn.setImageResource(R.drawable.on);
                    mInCameraEdt.setVisibility(View.VISIBLE);
                    mOutCameraEdt.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.devicemanage_add_add_btn:
                //添加设备
                intent.setClass(this, DeviceManageDeviceSelectActivity.class);
                // The selection screen answers with mResultCode, handled in onActivityResult.
                startActivityForResult(intent, mRequestCode);
                break;
            // This button is visible only on the display page, where onCreate has already made
            // sure mProjectModel is present. There are three routes: a list with at least one
            // device opens the selection screen; an empty list or a null list opens the
            // configuration screen directly, with placeholder identifiers.
            case R.id.devicemanage_add_conf_btn:
                if (mProjectModel.getDoorControls() != null) {
                    //有设备时进入选择页面
                    if (mProjectModel.getDoorControls().size() >= 1) {
                        intent.setClass(this, DeviceManageConfSelectActivity.class);
                        intent.putExtra("data", (Serializable) mProjectModel.getDoorControls());
                        // Each level sends its own "type" string: "2" for segment, "3" for
                        // building unit and "4" for room.
                        switch (mCommunityType) {
                            case 0:
                                intent.putExtra("pagetitle", mPageTitle);
                                intent.putExtra("uuid", mProjectModel.getUuid());
                                mBfr = mProjectModel.getBfr();
                                intent.putExtra("bfr", mBfr);
                                intent.putExtra("type", "2");
                                break;
                            case 1:
                                //楼栋层级
                                intent.putExtra("pagetitle", mPageTitle);
                                intent.putExtra("uuid", mProjectModel.getUuid());
                                if (mBfr != -1) {
                                    intent.putExtra("bfr", mBfr);
                                }
                                intent.putExtra("type", "3");
                                break;
                            case 2:
                                //房间层级携带楼次,单元、楼次楼层信息
                                intent.putExtra("pagetitle", mPageTitle);
                                if (mBfr != -1) {
                                    intent.putExtra("bfr", mBfr);
                                }
                                intent.putExtra("uuid", mProjectModel.getUuid());
                                intent.putExtra("type", "4");
                                break;
                        }
                        startActivity(intent);
                    } else {
                        //设备列表为空
                        intent.setClass(this, DeviceManageDeviceConfActivity.class);
                        // This branch runs with an empty list, so get(0) has no element to return
                        // and the catch supplies the placeholder values "0", "" and "0".
                        try {
                            intent.putExtra("devicetypeuuid", mProjectModel.getDoorControls().get(0).getDoorControlUuid());
                            intent.putExtra("uniquecode", mProjectModel.getDoorControls().get(0).getDoorControlUnique());
                            intent.putExtra("locationuuid", mProjectModel.getDoorControls().get(0).getUuid());
                        } catch (Exception e) {
                            //异常的处理
                            intent.putExtra("uniquecode", "0");
                            intent.putExtra("locationuuid", "");
                            intent.putExtra("devicetypeuuid", "0");
                        }
                        switch (mCommunityType) {
                            case 0:
                                //分区信息、楼层信息和分区ID
                                mBfr = mProjectModel.getBfr();
                                intent.putExtra("pagetitle", mPageTitle);
                                intent.putExtra("bfr", mBfr);
                                intent.putExtra("type", "2");
                                intent.putExtra("uuid", mProjectModel.getUuid());
                                break;
                            case 1:
                                //楼栋层级
                                intent.putExtra("pagetitle", mPageTitle);
                                if (mBfr != -1) {
                                    intent.putExtra("bfr", mBfr);
                                }
                                intent.putExtra("uuid", mProjectModel.getUuid());
                                intent.putExtra("type", "3");
                                break;
                            case 2:
                                //房间层级携带楼次,单元、楼次楼层信息
                                intent.putExtra("pagetitle", mPageTitle);
                                if (mBfr != -1) {
                                    intent.putExtra("bfr", mBfr);
                                }
                                intent.putExtra("uuid", mProjectModel.getUuid());
                                intent.putExtra("type", "4");
                                break;
                        }
                        if (mProjectModel.getIsShow() == 0) {
                            if (mProjectModel.getDoorControls().size() == 1) {
                                if (mBfr != -1) {
                                    intent.putExtra("bfr", mBfr);
                                }
                            }
                        }
                        startActivity(intent);
                    }
                } else {
                    //传入空数据
                    intent.setClass(this, DeviceManageDeviceConfActivity.class);
                    intent.putExtra("locationuuid", "");
                    intent.putExtra("uniquecode", "0");
                    // A null device list sends devicetypeuuid "1", while the empty-list fallback
                    // above sends "0"; any screen reading this extra therefore sees the two cases
                    // as different values.
                    intent.putExtra("devicetypeuuid", "1");
                    switch (mCommunityType) {
                        case 0:
                            intent.putExtra("pagetitle", mPageTitle);
                            intent.putExtra("type", "2");
                            //唯一编号
                            intent.putExtra("uuid", mProjectModel.getUuid());
                            break;
                        case 1:
                            intent.putExtra("pagetitle", mPageTitle);
                            intent.putExtra("uuid", mProjectModel.getUuid());
                            intent.putExtra("type", "3");
                            break;
                        case 2:
                            intent.putExtra("pagetitle", mPageTitle);
                            intent.putExtra("uuid", mProjectModel.getUuid());
                            intent.putExtra("type", "4");
                            break;
                    }
                    startActivity(intent);
                }
                break;
            case R.id.tv_right:
                //按钮有三种状态
                switch (mPageType) {
                    case 0:
                        //新建页面
                        if (isNameEdtBlank()) {
                            addRequest();
                        }
                        break;
                    case 1:
                        //更新页面
                        if (isNameEdtBlank()) {
                            updateRequest();
                        }
                        break;
                    case 2:
                        //非编辑状态编辑
                        if (mEditLayout.getVisibility() == View.GONE) {
                            managerLayoutShow();
                        } else {
                            managerLayoutDismiss();
                        }
                        break;
                }
                break;
            case R.id.devicemanage_detail_edt_txt:
                //编辑
                intent.setClass(this, DeviceManageAddContentActivity.class);
                // The copy opens in edit mode with only the Project, title and level. Segment,
                // building and bfr extras are not passed on. When that copy saves, it returns
                // mUpdateResultCode and this page finishes in onActivityResult.
                intent.putExtra("data", mProjectModel);
                //模式变更
                intent.putExtra("pagetype", 1);
                intent.putExtra("pagetitle", mPageTitle);
                intent.putExtra("communitytype", mCommunityType);
                startActivityForResult(intent, mUpdateRequestCode);

                managerLayoutDismiss();
                break;
            case R.id.devicemanage_detail_cancel_txt:
                //取消
                managerLayoutDismiss();
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }


    /**
     * Sets up the shared title bar: back arrow, centred title and a right-hand text button.
     * initView later resets the right text to suit the page type.
     */
    private void initTitle() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
        //左边按钮
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        //中间textview
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        //右边按钮
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText(R.string.devicemanage_addrecord_save);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        rightTv.setOnClickListener(this);
    }

    /**
     * The form is inflated as a separate layout and added as a list header, so the fields scroll
     * together with the device rows below them.
     */
    private void initView() {
        //头部
        mHeaderLayout = getLayoutInflater().inflate(R.layout.devicemanageadd_header, null);
        mNameTxt = (TextView) mHeaderLayout.findViewById(R.id.devicemanage_add_name_txt);
        mNameEdt = (EditText) mHeaderLayout.findViewById(R.id.devicemanage_add_name_edt);
        mAliasEdt = (EditText) mHeaderLayout.findViewById(R.id.devicemanage_add_alias_edt);
        mAddBtn = (Button) mHeaderLayout.findViewById(R.id.devicemanage_add_add_btn);
        mAddBtn.setOnClickListener(this);
        mConfBtn = (Button) mHeaderLayout.findViewById(R.id.devicemanage_add_conf_btn);
        mConfBtn.setOnClickListener(this);

        mFaceLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.facedetect_layout);
        mIsFaceOpenBtn = (ImageView) mHeaderLayout.findViewById(R.id.facedetect_btn);
        mInCameraEdt = (EditText) mHeaderLayout.findViewById(R.id.facedetect_in_edt);
        mOutCameraEdt = (EditText) mHeaderLayout.findViewById(R.id.facedetect_out_edt);
        mDeviceDeatilListView = (PullToRefreshListView) findViewById(R.id.devicemanage_add_device_detail_listview);

        mEditLayout = (LinearLayout) findViewById(R.id.devicemanage_detail_edt_layout);
        mEditTxt = (TextView) findViewById(R.id.devicemanage_detail_edt_txt);
        mCancelTxt = (TextView) findViewById(R.id.devicemanage_detail_cancel_txt);
        mEditTxt.setOnClickListener(this);
        mCancelTxt.setOnClickListener(this);

        //初始化
        mAdapter = new DeviceManageDeviceAddContentAdapter(this);
        //分区
        switch (mCommunityType) {
            case 0:
                mNameTxt.setText("分区");
                break;
            case 1:
                mNameTxt.setText("楼栋单元");
                break;
            case 2:
                mFaceLayout.setVisibility(View.VISIBLE);
                mNameTxt.setText("门牌");
                break;
        }
        // In edit mode the fields are pre-filled and stay editable. In display mode everything is
        // read-only, the add button is replaced by the configuration button and the title button
        // becomes "manage".
        switch (mPageType) {
            case 0:
                //新建页面
                middleTv.setText(mPageTitle);
                rightTv.setText(R.string.devicemanage_addrecord_save);
                mNameEdt.setEnabled(true);
                mAliasEdt.setEnabled(true);
                switch (mCommunityType) {
                    //0,1,2分别对应 所属分区  所属楼栋 门牌名称
                    case 0:
                        mNameEdt.setHint("示例：第一街区");
                        break;
                    case 1:
                        mNameEdt.setHint("示例：1栋1单元");
                        break;
                    case 2:
                        mNameEdt.setHint("示例：101室");
                        break;
                }
                mAliasEdt.setHint("选填");
                mAddBtn.setVisibility(View.VISIBLE);
                mConfBtn.setVisibility(View.GONE);

                // A new record always starts with face recognition off and both serial fields
                // hidden.
                mIsFaceOpen = false;
                mIsFaceOpenBtn.setImageResource(R.drawable.off);
                mInCameraEdt.setVisibility(View.GONE);
                mOutCameraEdt.setVisibility(View.GONE);
                mIsFaceOpenBtn.setOnClickListener(this);
                mInCameraEdt.setEnabled(true);
                mOutCameraEdt.setEnabled(true);

                mDeviceDeatilListView.setVisibility(View.VISIBLE);
                mAdapter.setType(0);

                break;
            case 1:
                //编辑状态
                middleTv.setText(mPageTitle);
                rightTv.setText(R.string.devicemanage_addrecord_save);
                mNameEdt.setEnabled(true);
                mAliasEdt.setEnabled(true);
                mAliasEdt.setHint("选填");
                mAddBtn.setVisibility(View.VISIBLE);
                mConfBtn.setVisibility(View.GONE);

                // The adapter type mirrors the page type, so each row can use the layout and
                // controls that suit the current mode.
                mAdapter.setType(1);
                mNameEdt.setText(mProjectModel.getName());
                mAliasEdt.setText(mProjectModel.getAlias());
                mIsFaceOpenBtn.setOnClickListener(this);
                mInCameraEdt.setEnabled(true);
                mOutCameraEdt.setEnabled(true);

                // Only an isFace value of exactly 1 counts as enabled; in that case the stored
                // entry and exit serials are loaded into the fields.
                if (mProjectModel.getIsFace() == 1) {
                    mIsFaceOpen = true;
                    mIsFaceOpenBtn.setImageResource(R.drawable.on);
                    mInCameraEdt.setVisibility(View.VISIBLE);
                    mOutCameraEdt.setVisibility(View.VISIBLE);

                    mInCameraEdt.setText(mProjectModel.getInFaceSn());
                    mOutCameraEdt.setText(mProjectModel.getOutFaceSn());
                } else {
                    mIsFaceOpen = false;
                    mIsFaceOpenBtn.setImageResource(R.drawable.off);
                    mInCameraEdt.setVisibility(View.GONE);
                    mOutCameraEdt.setVisibility(View.GONE);
                }

                mDataList.clear();
                // Existing devices go through transData, which puts the server record uuid into
                // deviceUuid; updateRequest later sends that back as each row's "uuid".
                mDataList.addAll(transData(mProjectModel.getDoorControls()));
                break;
            case 2:
                //信息展示页面
                middleTv.setText(mPageTitle);
                rightTv.setText(R.string.devicemanage_list_manage);
                mNameEdt.setEnabled(false);
                mAliasEdt.setEnabled(false);
                mAddBtn.setVisibility(View.GONE);
                mConfBtn.setVisibility(View.VISIBLE);
                mNameEdt.setText(mProjectModel.getName());
                mAliasEdt.setText(mProjectModel.getAlias());
                mInCameraEdt.setEnabled(false);
                mOutCameraEdt.setEnabled(false);
                if (mProjectModel.getIsFace() == 1) {
                    mIsFaceOpen = true;
                    mIsFaceOpenBtn.setImageResource(R.drawable.on);
                    mInCameraEdt.setVisibility(View.VISIBLE);
                    mOutCameraEdt.setVisibility(View.VISIBLE);

                    mInCameraEdt.setText(mProjectModel.getInFaceSn());
                    mOutCameraEdt.setText(mProjectModel.getOutFaceSn());
                } else {
                    mIsFaceOpen = false;
                    mIsFaceOpenBtn.setImageResource(R.drawable.off);
                    mInCameraEdt.setVisibility(View.GONE);
                    mOutCameraEdt.setVisibility(View.GONE);
                }

                mAdapter.setType(2);
                mDataList.clear();
                mDataList.addAll(transData(mProjectModel.getDoorControls()));
                break;
        }
        // All three modes share this adapter. The header is added after the adapter is set.
        mAdapter.setData(mDataList);
        mDeviceDeatilListView.setAdapter(mAdapter);
        mDeviceDeatilListView.getRefreshableView().addHeaderView(mHeaderLayout);
    }

    /**
     * Only resultCode is checked, not requestCode. mResultCode carries new devices from the
     * selection screen, and mUpdateResultCode means the edit copy saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == mResultCode) {
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            // Each selected entity is expanded by its device count. For example, an entity with
            // deviceSum 3 adds three rows, each carrying only its type, name, deviceUuid and uuid;
            // a count of 1 adds the entity itself; a count of 0 or less adds nothing.
            List<DoorControlEntity> list = (List<DoorControlEntity>) extras.get("data");
            if (list != null) {
                for (DoorControlEntity doorControlEntity : list) {
                    if (doorControlEntity.getDeviceSum() == 1) {
                        mDataList.add(doorControlEntity);
                    } else if (doorControlEntity.getDeviceSum() > 1) {
                        for (int i = 0; i < doorControlEntity.getDeviceSum(); i++) {
                            DoorControlEntity doorControl = new DoorControlEntity();
                            doorControl.setType(doorControlEntity.getType());
                            doorControl.setName(doorControlEntity.getName());
                            doorControl.setDeviceUuid(doorControlEntity.getDeviceUuid());
                            doorControl.setUuid(doorControlEntity.getUuid());
                            mDataList.add(doorControl);
                        }
                    }
                }
                // The adapter is set again and notified so the new rows appear; if there are still
                // no rows, the list is hidden.
                if (mDataList.size() > 0) {
                    mDeviceDeatilListView.setVisibility(View.VISIBLE);
                    mDeviceDeatilListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mDeviceDeatilListView.setVisibility(View.GONE);
                }
            }
        } else if (resultCode == mUpdateResultCode) {
            // The edit copy saved new data, so this display page closes instead of showing stale
            // fields.
            finish();
        }
    }

    /**
     * Returns false, after a level-specific toast, when the name field is empty; for a level
     * outside 0 to 2 it returns false with no toast. Otherwise it returns true.
     */
    private boolean isNameEdtBlank() {
        if (TextUtils.isEmpty(mNameEdt.getEditableText())) {
            switch (mCommunityType) {
                case 0:
                    ToastWidget.newToast("请填写分区名称", this);
                    break;
                case 1:
                    ToastWidget.newToast("请填写楼栋单元名称", this);
                    break;
                case 2:
                    ToastWidget.newToast("请填写房间名称", this);
                    break;
            }
            return false;
        }
        return true;
    }


    /**
     * Runs on the main thread, since the activity is created there. The message codes are 0 for
     * success, 1 for a server message in obj and 2 for failure. On success and on failure the page
     * finishes; a server message leaves it open so the user can correct the input and retry.
     */
    private Handler mHandlerForAddResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //成功
                ToastWidget.newToast("登记成功", DeviceManageAddContentActivity.this);
                //页面自己消失 并且通知主界面刷新数据
                Intent intent = new Intent(mDataHasChangeAction);
                // "fromreadd" is passed on in the broadcast only when it was received, so
                // receivers can tell a re-add apart from a normal add.
                if (!TextUtils.isEmpty(mFromReAdd)) {
                    intent.putExtra("fromreadd", mFromReAdd);
                }
                sendBroadcast(intent);
                finish();
            } else if (1 == msg.what) {
                ToastWidget.newToast((String) msg.obj, DeviceManageAddContentActivity.this);
            } else if (2 == msg.what) {
                //失败
                ToastWidget.newToast("登记失败", DeviceManageAddContentActivity.this);
                finish();
            }
        }
    };

    /*
    *   网络请求
    * */
    private void addRequest() {
        // Every field, including the auth token and the form values, goes into the map DataUtils
        // takes as its header argument. isShow is always sent as "1".
        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", DeviceManageAddContentActivity.this);
        String name = mNameEdt.getEditableText().toString();
        String alias = mAliasEdt.getEditableText().toString();

        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", token);
        header.put("name", name);
        header.put("alias", alias);
        header.put("isShow", "1");

        // Face fields are sent only for rooms; other levels omit the four keys altogether.
        if (mCommunityType == 2) {
            //选填
            if (mIsFaceOpen) {
                //人脸是否为空
                String inSn = mInCameraEdt.getEditableText().toString();
                String outSn = mOutCameraEdt.getEditableText().toString();

                if (TextUtils.isEmpty(inSn)) {
                    ToastWidget.newToast("进门人脸识别摄像机串号不能为空", DeviceManageAddContentActivity.this);
                    return;
                } else if (TextUtils.isEmpty(outSn)) {
                    ToastWidget.newToast("出门人脸识别摄像机串号不能为空", DeviceManageAddContentActivity.this);
                    return;
                } else if (isRepeate(inSn + "," + outSn)) {
                    ToastWidget.newToast("人脸识别摄像机串号有重复，请重新输入~", DeviceManageAddContentActivity.this);
                    return;
                }
                //是否启用人脸识别
                header.put("isFace", "1");
                //进门串号
                header.put("inFaceSn", mInCameraEdt.getEditableText().toString());
                //出门串号
                header.put("outFaceSn", mOutCameraEdt.getEditableText().toString());
                header.put("faceApi", "");

            } else {
                //直接传空
                header.put("isFace", "0");
                //进门串号
                header.put("inFaceSn", "");
                //出门串号
                header.put("outFaceSn", "");
                header.put("faceApi", "");
            }
        }

        // New records send an empty "uuid" for every row. doorControlUuid comes from the entity
        // uuid and alias from its memo.
        JSONArray jsArr = new JSONArray();
        try {
            for (int i = 0; i < mDataList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("uuid", "");
                object.put("doorControlUuid", mDataList.get(i).getUuid());
                object.put("doorControlType", mDataList.get(i).getType());
                object.put("alias", mDataList.get(i).getDoorcontrolMemo());
                jsArr.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The limit is checked after the array is built and after face validation. With 11 rows
        // the toast shows and nothing is sent.
        if (jsArr.length() > 10) {
            ToastWidget.newToast("最多添加10台设备", DeviceManageAddContentActivity.this);
            return;
        }
        HashMap<String, JSONArray> data = new HashMap<>();
        data.put("doorControls", jsArr);
        // Each level posts to its own path. Building units go under mSegmentUuid. Rooms go under
        // mBuildingUuid when it was passed, and otherwise under the Project's uuid.
        switch (mCommunityType) {
            case 0:
                //分区
                DataUtils.HttpPostRequest("segment", header, data, mHandlerForAddResult,
                        this, new TypeToken<String>() {
                        }.getType(), false);
                break;
            case 1:
                //楼栋单元
                DataUtils.HttpPostRequest("building/" + mSegmentUuid, header, data, mHandlerForAddResult,
                        this, new TypeToken<String>() {
                        }.getType(), false);
                break;
            case 2:
                //分区 楼次 单元 门牌
                if (TextUtils.isEmpty(mBuildingUuid)) {
                    DataUtils.HttpPostRequest("unit_new/" + mProjectModel.getUuid(), header, data, mHandlerForAddResult,
                            this, new TypeToken<String>() {
                            }.getType(), false);
                } else {
                    DataUtils.HttpPostRequest("unit_new/" + mBuildingUuid, header, data, mHandlerForAddResult,
                            this, new TypeToken<String>() {
                            }.getType(), false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unlike the add handler, this one finishes after every reply, including a server message.
     * Only success sets a result: mUpdateResultCode, with a Project rebuilt from the form.
     */
    private Handler mHandlerForUpdateResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //更新成功
                ToastWidget.newToast("更新成功", DeviceManageAddContentActivity.this);
                //通知列表刷新
                sendBroadcast(new Intent(mDataHasChangeAction));

                Project project = transProjectModel();
                Intent intent = new Intent();
                intent.putExtra("data", project);
                setResult(mUpdateResultCode, intent);
            } else if (1 == msg.what) {
                ToastWidget.newToast((String) msg.obj, DeviceManageAddContentActivity.this);
            } else if (2 == msg.what) {
                //失败
                ToastWidget.newToast("更新失败", DeviceManageAddContentActivity.this);
            }
            finish();
        }
    };

    /**
     * Builds the same payload as addRequest, but each row carries its existing record uuid (the
     * entity's deviceUuid), and the request is a PUT addressed by the Project's uuid.
     */
    private void updateRequest() {
        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", DeviceManageAddContentActivity.this);
        String name = mNameEdt.getEditableText().toString();
        String alias = mAliasEdt.getEditableText().toString();


        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", token);
        header.put("name", name);
        header.put("alias", alias);
        header.put("isShow", "1");

        if (mCommunityType == 2) {
            //选填
            String inSn = mInCameraEdt.getEditableText().toString();
            String outSn = mOutCameraEdt.getEditableText().toString();
            if (mIsFaceOpen) {
                //人脸是否为空
                if (TextUtils.isEmpty(inSn)) {
                    ToastWidget.newToast("进门人脸识别摄像机串号不能为空", DeviceManageAddContentActivity.this);
                    return;
                } else if (TextUtils.isEmpty(outSn)) {
                    ToastWidget.newToast("出门人脸识别摄像机串号不能为空", DeviceManageAddContentActivity.this);
                    return;
                } else if (isRepeate(inSn + "," + outSn)) {
                    ToastWidget.newToast("人脸识别摄像机串号有重复，请重新输入~", DeviceManageAddContentActivity.this);
                    return;
                }

                //是否启用人脸识别
                header.put("isFace", "1");
                //进门串号
                header.put("inFaceSn", mInCameraEdt.getEditableText().toString());
                //出门串号
                header.put("outFaceSn", mOutCameraEdt.getEditableText().toString());
                header.put("faceApi", "");

            } else {
                //直接传空
                header.put("isFace", "0");
                //进门串号
                header.put("inFaceSn", "");
                //出门串号
                header.put("outFaceSn", "");
                header.put("faceApi", "");
            }
        }

        JSONArray jsArr = new JSONArray();
        try {
            for (int i = 0; i < mDataList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("uuid", mDataList.get(i).getDeviceUuid());
                object.put("doorControlUuid", mDataList.get(i).getUuid());
                object.put("doorControlType", mDataList.get(i).getType());
                object.put("alias", mDataList.get(i).getDoorcontrolMemo());
                jsArr.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same 10-device limit as for adding, checked only after the whole array is built.
        if (jsArr.length() > 10) {
            ToastWidget.newToast("最多添加10台设备", DeviceManageAddContentActivity.this);
            return;
        }

        HashMap<String, JSONArray> data = new HashMap<>();
        data.put("doorControls", jsArr);

        // Rooms are updated under "unit/", while addRequest creates them under "unit_new/".
        switch (mCommunityType) {
            case 0:
                //分区
                DataUtils.HttpPutRequest("segment/" + mProjectModel.getUuid(), header, data,
                        mHandlerForUpdateResult, DeviceManageAddContentActivity.this);
                break;
            case 1:
                //楼栋单元
                DataUtils.HttpPutRequest("building/" + mProjectModel.getUuid(), header, data,
                        mHandlerForUpdateResult, DeviceManageAddContentActivity.this);
                break;
            case 2:
                //分区 楼次 单元 门牌
                DataUtils.HttpPutRequest("unit/" + mProjectModel.getUuid(), header, data,
                        mHandlerForUpdateResult, DeviceManageAddContentActivity.this);
                break;
        }
    }

    /**
     * Makes the panel visible, then slides it up from one panel height below its place into
     * position over 300 ms.
     */
    private void managerLayoutShow() {
        mEditLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        mEditLayout.startAnimation(translateAnimation);
    }

    /**
     * Starts a 300 ms slide from the panel's place down by one panel height, and sets the panel to
     * GONE right after starting it.
     */
    private void managerLayoutDismiss() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(300);
        mEditLayout.startAnimation(translateAnimation);
        mEditLayout.setVisibility(View.GONE);
    }

    /**
     * Maps server locations onto list rows with the identifiers crossed over: the response uuid
     * becomes the entity device uuid, and the response door control uuid becomes the entity uuid.
     * Every row is marked as appended. A null list gives an empty result.
     */
    private List<DoorControlEntity> transData(List<DoorControlLocationResponse> respone) {
        List<DoorControlEntity> entities = new ArrayList<>();
        if (respone == null) {
            return entities;
        }
        for (DoorControlLocationResponse resp : respone) {
            DoorControlEntity entity = new DoorControlEntity();
            entity.setDoorcontrolMemo(resp.getAlias());
            entity.setName(resp.getName());
            entity.setPicUrl(resp.getPicUrl());
            entity.setType(resp.getDoorControlType());
            entity.setUuid(resp.getDoorControlUuid());
            entity.setDeviceUuid(resp.getUuid());
            entity.setDeviceUniqueCode(resp.getDoorControlUnique());
            entity.setAppend(true);
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Builds the Project returned to the display page after an update, from the form's name and
     * alias and the original uuid. Each row's uuid fills both the bean's uuid and location uuid,
     * and its deviceUuid fills doorControlUuid. Face flags, serials and bfr are not copied.
     */
    private Project transProjectModel() {
        Project project = new Project();
        project.setName(mNameEdt.getEditableText().toString());
        project.setAlias(mAliasEdt.getEditableText().toString());
        project.setUuid(mProjectModel.getUuid());

        List<DoorControlLocationResponse> list = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            DoorControlLocationResponse bean = new DoorControlLocationResponse();
            bean.setUuid(mDataList.get(i).getUuid());
            bean.setName(mDataList.get(i).getName());
            bean.setAlias(mDataList.get(i).getDoorcontrolMemo());
            bean.setLocationUuid(mDataList.get(i).getUuid());
            bean.setDoorControlUuid(mDataList.get(i).getDeviceUuid());
            bean.setDoorControlType(mDataList.get(i).getType());
            list.add(bean);
        }
        project.setDoorControls(list);
        return project;
    }

    /**
     * Compares every pair of comma-separated parts and returns true at the first equal pair. For
     * example, "X,Y" gives false and "X,X" gives true; a string with no comma is a single part and
     * gives false.
     */
    private boolean isRepeate(String params) {
        String[] parts = params.split(",");
        for (int i = 0; i < parts.length; i++) {
            for (int j = i + 1; j < parts.length; j++) {
                if (parts[i].equals(parts[j])) {
                    return true;
                }
            }
        }
        return false;
    }
}
