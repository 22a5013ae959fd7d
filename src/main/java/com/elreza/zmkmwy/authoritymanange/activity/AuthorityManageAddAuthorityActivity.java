/*
 * Registers, edits or shows a property manager, picking one of three modes from the integer intent
 * extra "pagetype" (0, 1 or 2). The manager's fields sit in a header view above a ListView of
 * door-authority items, and mDataList is shared by reference with the adapter. Data enters from
 * the "data" intent extra and from server replies: getQrlockPosition feeds mGetPosHandler, which
 * rebuilds mDataList through transData, and getPmRequest feeds mHandlerForPmDetail. Picker screens
 * return through onActivityResult, which changes one item or the menu authorities. Submitting
 * builds JSON in addAuthorityRequest or updateAuthorityRequest; the reply reaches
 * mHandlerForUpdate, which broadcasts a data-change action so other open instances reload in
 * onResume.
 */
package com.elreza.zmkmwy.authoritymanange.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.authoritymanange.adapter.AuthorityManageAddAuthorityAdapter;
import com.elreza.zmkmwy.authoritymanange.entity.AuthorityItemEntity;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.model.MenuAuthoritiesQrlockEntity;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for registering, editing and viewing a property manager and the authorities granted to him.
 */
public class AuthorityManageAddAuthorityActivity extends BaseActivity implements OnClickListener {
    /**
     * Title bar views set up in initTitle. mRightTv is the action button, and what it does depends
     * on mPageType: register in mode 0, submit in mode 1, open the action sheet in mode 2.
     */
    private RelativeLayout mHeadRl;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mRightTv;
    // manager detail header of the list
    private RelativeLayout mHeaderLayout;
    /**
     * These action-sheet views are looked up only when mPageType is 2; in the other modes they
     * stay null. mAuthorityHasNotTxt belongs to the header and is blanked once door authorities
     * arrive.
     */
    private TextView mLogoutTxt, mEditTxt, mCancelTxt, mAuthorityHasNotTxt;
    /**
     * The EditTexts live inside the header layout inflated in initDetailView, not in the
     * activity's content view, so they are found through mHeaderLayout.
     */
    private EditText mNameEdt;
    private EditText mJobEdt;
    private EditText mDutyEdt;
    private EditText mIdNumberEdt;
    private EditText mPhoneNumberEdt;
    private RelativeLayout mAuthorityRl;
    /**
     * Holds the comma-terminated names of the chosen menu authorities. validateInput checks this
     * text, not mAuthUuidList, to decide whether any authority was picked.
     */
    private TextView mAuthorityTxt;
    /**
     * Created in initView with the same mDataList instance. In-place changes to the list therefore
     * only need notifyDataSetChanged.
     */
    private AuthorityManageAddAuthorityAdapter mAuthorityAdapter;
    private ListView mAuthorityListView;
    /**
     * One entry per door authority (segment, building, unit). In modes 0 and 1 the last entry is a
     * marker whose segment uuid is "add". The request methods skip that marker, and the add
     * broadcast inserts new items just before it.
     */
    private List<AuthorityItemEntity> mDataList = new ArrayList<>();

    // 0 registers a manager, 1 edits a manager, 2 shows the manager's details
    private int mPageType = -1;
    /**
     * Comes from the "data" extra and is replaced by mHandlerForPmDetail after a reload. Modes 1
     * and 2 call mUser.getUuid() without a null check, so those modes need the extra.
     */
    private User mUser;
    private LinearLayout mEditLayout;
    /**
     * Shared progress indicator from ZmkmProgressBar.getInstance. The request methods show it, and
     * mHandlerForUpdate and handlerForDel dismiss it when a reply arrives.
     */
    private ZmkmProgressBar progressDialog;
    private ZMKMWYApplication mApplication;
    /**
     * A compile-time constant, because the field is final and set from a literal, so it can serve
     * as a case label in onActivityResult. The request code 10006 is used only in
     * startActivityForResult; onActivityResult branches on resultCode alone.
     */
    final private int mAuthoirityResultCode = 10005;
    private int mAuthoirityRequestCode = mAuthoirityResultCode + 1;
    /**
     * The last values returned by the segment, building and room pickers. They are copied into the
     * item at mItemPosition and keep their values after that.
     */
    private String mSelectSegmentUuid = "", mSelectSegmentName = "";
    private String mSelectBuildUuid = "", mSelectBuildName = "";
    private String mSelectRoomUuid = "", mSelectRoomName = "";
    /**
     * Index into mDataList that a picker sends back as "itempos"; -1 until a picker result
     * arrives.
     */
    private int mItemPosition = -1;

    /**
     * Action sent to remove a door-authority item. The intent carries the item's index in
     * mDataList as "position".
     */
    private String mNotifyRemoveAction = "com.elreza.zmkmwy.notifyauthority.remove";
    /**
     * Action that asks mReceiver to insert a blank door-authority item before the trailing "add"
     * marker.
     */
    private String mNotifyAddAction = "com.elreza.zmkmwy.notifyauthority.add";
    /**
     * Sent by this activity after a successful save or delete. Every instance still registered,
     * such as the detail screen that opened the edit screen, sets mDataHasChange on receiving it.
     */
    private String mAuthorityDataHasChangeAction = "com.elreza.zmkmwy.authority.datachange";
    /**
     * Menu authority uuids sent as "menuAuthes". transAuthority appends to this list, and result
     * codes 10004 and 10005 rebuild it.
     */
    private ArrayList<String> mAuthUuidList = new ArrayList<>();

    // set when the manager data was changed elsewhere and has to be reloaded
    private boolean mDataHasChange = false;

    /**
     * Handles the reply to the register (POST) and edit (PUT) requests. what 0 means success, 1
     * carries an error text in obj, and 2 means failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForUpdate = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The success toast depends on the mode; mode 2 shows none here. The broadcast goes
            // out before finish so a detail screen further down the stack is flagged for reload.
            if (msg.what == 0) {
                if (mPageType == 0) {
                    ToastWidget.newToast("\u767b\u8bb0\u6210\u529f~", AuthorityManageAddAuthorityActivity.this);
                } else if (mPageType == 1) {
                    ToastWidget.newToast("\u7f16\u8f91\u6210\u529f~", AuthorityManageAddAuthorityActivity.this);
                }
                sendBroadcast(new Intent(mAuthorityDataHasChangeAction));
                finish();
            } else if (msg.what == 1) {
                // The screen stays open on what 1, so the user can correct the input and submit
                // again.
                ToastWidget.newToast((String) msg.obj, AuthorityManageAddAuthorityActivity.this);
            } else if (msg.what == 2) {
                // Unlike what 1, a what 2 failure also closes the screen.
                ToastWidget.newToast("\u7f16\u8f91\u5931\u8d25", AuthorityManageAddAuthorityActivity.this);
                finish();
            }
        }
    };

    /**
     * Handles the reply from getQrlockPosition. A what other than 0, or a null obj, is treated as
     * an empty list, so the door list is still rebuilt (for example, only the "add" marker in mode
     * 1).
     */
    @SuppressWarnings("unchecked")
    private Handler mGetPosHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            List<MenuAuthoritiesQrlockEntity> mList = null;
            if (msg.what == 0) {
                mList = (List<MenuAuthoritiesQrlockEntity>) msg.obj;
            }
            if (mList == null)
                mList = new ArrayList<>();
            // The old items are dropped before the rebuild, so repeated loads, for example after a
            // reload in onResume, do not pile up entries.
            mDataList.clear();
            switch (mPageType) {
                // initDetailView never calls getQrlockPosition in mode 0, so this branch would
                // leave the list empty and keep the marker out.
                case 0:
                    break;
                case 1:
                    if (!mList.isEmpty()) {
                        // The placeholder text is cleared only when items arrived; with none, the
                        // header keeps its default text.
                        mAuthorityHasNotTxt.setText("");
                        mDataList.addAll(transData(mList));
                    }
                    // trailing item that lets the user add another door authority
                    AuthorityItemEntity mEntity = new AuthorityItemEntity();
                    mEntity.setSegmentuuid("add");
                    mDataList.add(mEntity);
                    break;
                // Mode 2 is read-only, so no "add" marker is appended.
                case 2:
                    if (!mList.isEmpty()) {
                        mAuthorityHasNotTxt.setText("");
                        mDataList.addAll(transData(mList));
                    }
                    break;
            }
            mAuthorityAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Handles the reply from getPmRequest. It refills the header from the fresh User and then
     * calls getQrlockPosition, so the door list is refreshed along with the fields.
     */
    private Handler mHandlerForPmDetail = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mUser = (User) msg.obj;
                if (mUser != null) {
                    mNameEdt.setText(mUser.getName() == null ? "" : mUser.getName());
                    mJobEdt.setText(mUser.getJob() == null ? "" : mUser.getJob());
                    mDutyEdt.setText(mUser.getDuty() == null ? "" : mUser.getDuty());
                    mIdNumberEdt.setText(mUser.getIdCard() == null ? "" : mUser.getIdCard());
                    mPhoneNumberEdt.setText(mUser.getPhone() == null ? "" : mUser.getPhone());
                    // transAuthority also appends the uuids it recognises to mAuthUuidList while
                    // producing the display text.
                    mAuthorityTxt.setText(
                            mUser.getMenuAuthorities() == null ? "" : transAuthority(mUser.getMenuAuthorities()));
                    getQrlockPosition(mUser.getUuid());
                }
            }
        }
    };

    /**
     * Handles the reply from DataUtils.delPM. The screen finishes whatever the outcome, including
     * a what value not listed here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForDel = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                ToastWidget.newToast("\u6ce8\u9500\u6210\u529f~", AuthorityManageAddAuthorityActivity.this);
                // The data-change broadcast goes out only on success, so list screens reload only
                // when the manager was really removed.
                sendBroadcast(new Intent(mAuthorityDataHasChangeAction));
            } else if (msg.what == 1) {
                ToastWidget.newToast((String) msg.obj, AuthorityManageAddAuthorityActivity.this);
            } else if (msg.what == 2) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), AuthorityManageAddAuthorityActivity.this);
            }
            finish();
        };
    };

    /**
     * Rebuilt by each call to delUserDialog.
     */
    private CustomDialog3 mComfirmDialog;

    /**
     * The receiver is registered before the views are built so that it covers the whole lifetime
     * of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authoritymanage_addauthority);
        progressDialog = ZmkmProgressBar.getInstance(this);
        mApplication = (ZMKMWYApplication) getApplication();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(mNotifyRemoveAction);
        mFilter.addAction(mNotifyAddAction);
        mFilter.addAction(mAuthorityDataHasChangeAction);
        // Stays registered while another screen is on top, which is how mDataHasChange gets set
        // while this screen is paused. It is unregistered in onDestroy.
        this.registerReceiver(mReceiver, mFilter);

        // Read before any init method runs, because all three depend on it. initTitle must run
        // before initDetailView, which sets the title texts. initDetailView must run before
        // initView, which adds the header it inflates.
        mPageType = getIntent().getIntExtra("pagetype", -1);
        initTitle();
        initDetailView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDataHasChange) {
            getPmRequest(mUser.getUuid());
            mDataHasChange = false;
        }
    }

    /**
     * Dispatches clicks by view id. The title's right button is handled per mode, and the
     * action-sheet entries are only wired in mode 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                // All inputs are read up front; only modes 0 and 1 use them, passing them to
                // validateInput before any request is built.
                String name = mNameEdt.getEditableText().toString();
                String job = mJobEdt.getEditableText().toString();
                String duty = mDutyEdt.getEditableText().toString();
                String idNumber = mIdNumberEdt.getEditableText().toString();
                String phone = mPhoneNumberEdt.getEditableText().toString();
                String authority = mAuthorityTxt.getText().toString();
                // Modes 0 and 1 differ only in the request they send once validation passes: POST
                // in mode 0, PUT in mode 1.
                switch (mPageType) {
                    case 0:
                        if (validateInput(name, job, duty, idNumber, phone, authority)) {
                            addAuthorityRequest();
                        }
                        break;
                    case 1:
                        if (validateInput(name, job, duty, idNumber, phone, authority)) {
                            updateAuthorityRequest();
                        }
                        break;
                    case 2:
                        // In mode 2 the button toggles the action sheet on its current visibility.
                        if (mEditLayout.getVisibility() == View.VISIBLE) {
                            managerLayoutDismiss();
                        } else {
                            managerLayoutShow();
                        }
                        break;
                }
                break;
            // Opens a new instance of this activity in mode 1 with the same User. This detail
            // instance stays below it and reloads through the data-change broadcast once the edit
            // succeeds.
            case R.id.authority_manage_edit_txt:
                Intent intent = new Intent(AuthorityManageAddAuthorityActivity.this, AuthorityManageAddAuthorityActivity.class);
                intent.putExtra("pagetype", 1);
                intent.putExtra("data", mUser);
                startActivity(intent);
                managerLayoutDismiss();
                break;
            // Only shows the confirmation dialog. The delete request is sent from the dialog's OK
            // button.
            case R.id.authority_manage_logout_txt:
                delUserDialog();
                managerLayoutDismiss();
                break;
            case R.id.authority_manage_cancel_txt:
                managerLayoutDismiss();
                break;
            // Prepares the shared application map before the selection screen opens: mode 0
            // empties it, and mode 1 fills it from the manager's current authorities via
            // initAuthorityList.
            case R.id.rl_quanxian:
                if (mPageType == 0) {
                    mApplication.quanxianList.clear();
                } else if (mPageType == 1) {
                    initAuthorityList(mUser);
                }
                Intent it = new Intent(this, AuthorityManageAuthoritySelectActivity.class);
                it.putExtra("data", mUser);
                // The reply is handled in onActivityResult, keyed on the result code (10004 or
                // 10005), not on this request code.
                startActivityForResult(it, mAuthoirityRequestCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset to null keep unregisterReceiver from running twice for the
        // same receiver.
        if (mReceiver != null) {
            this.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Finds the title bar views, styles them and sets this activity as the click listener of the
     * back and right buttons; the title texts themselves are set later, in initDetailView.
     */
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

        mRightTv = (TextView) findViewById(R.id.tv_right);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        mRightTv.setOnClickListener(this);
    }

    /**
     * The adapter gets the shared mDataList and the mode, so it can render items differently in
     * each mode.
     */
    private void initView() {
        mAuthorityListView = (ListView) findViewById(R.id.page_list);
        mAuthorityAdapter = new AuthorityManageAddAuthorityAdapter(this);
        mAuthorityAdapter.setData(mDataList);
        mAuthorityAdapter.setPageType(mPageType);
        // the manager details are shown as list header
        mAuthorityListView.addHeaderView(mHeaderLayout);
        mAuthorityListView.setAdapter(mAuthorityAdapter);
    }

    /**
     * Inflates the manager header, fills it from the intent's User, then configures the title, the
     * editable state and the listeners for the current mode.
     */
    private void initDetailView() {
        // Inflated with a null parent; addHeaderView in initView attaches it to the list later.
        mHeaderLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_authoritymanage_detail, null);
        mNameEdt = (EditText) mHeaderLayout.findViewById(R.id.et_name);
        mJobEdt = (EditText) mHeaderLayout.findViewById(R.id.et_job);
        mDutyEdt = (EditText) mHeaderLayout.findViewById(R.id.et_zheze);
        mIdNumberEdt = (EditText) mHeaderLayout.findViewById(R.id.et_idnumber);
        mPhoneNumberEdt = (EditText) mHeaderLayout.findViewById(R.id.et_phone);
        mAuthorityRl = (RelativeLayout) mHeaderLayout.findViewById(R.id.rl_quanxian);
        mAuthorityTxt = (TextView) mHeaderLayout.findViewById(R.id.tv_quanxian2);
        mAuthorityHasNotTxt = (TextView) mHeaderLayout.findViewById(R.id.authority_manage_opendoor_content_txt);

        // In mode 0 there is normally no "data" extra, so mUser stays null and the fields stay
        // empty.
        mUser = (User) getIntent().getSerializableExtra("data");
        if (mUser != null) {
            mNameEdt.setText(mUser.getName() == null ? "" : mUser.getName());
            mJobEdt.setText(mUser.getJob() == null ? "" : mUser.getJob());
            mDutyEdt.setText(mUser.getDuty() == null ? "" : mUser.getDuty());
            mIdNumberEdt.setText(mUser.getIdCard() == null ? "" : mUser.getIdCard());
            mPhoneNumberEdt.setText(mUser.getPhone() == null ? "" : mUser.getPhone());
            // Because transAuthority also fills mAuthUuidList, an edit that does not touch
            // authorities sends back the recognised uuids unchanged.
            mAuthorityTxt.setText(mUser.getMenuAuthorities() == null ? "" : transAuthority(mUser.getMenuAuthorities()));
        }
        switch (mPageType) {
            case 0:
                mTitleTv.setText(getString(R.string.authoritymanage_add_title));
                mRightTv.setText(R.string.authoritymanage_register);
                // trailing item that lets the user add another door authority
                AuthorityItemEntity mEntity = new AuthorityItemEntity();
                mEntity.setSegmentuuid("add");
                mDataList.add(mEntity);

                mAuthorityRl.setOnClickListener(this);
                break;
            case 1:
                mTitleTv.setText(getString(R.string.authoritymanage_edit_title));
                mRightTv.setText(R.string.authoritymanage_submit);
                // The phone number cannot be changed in edit mode, but it is still sent in the
                // request headers.
                mPhoneNumberEdt.setEnabled(false);
                getQrlockPosition(mUser.getUuid());

                mAuthorityRl.setOnClickListener(this);
                break;
            case 2:
                mTitleTv.setText(getString(R.string.authoritymanage_detail_title));
                mRightTv.setText(R.string.authoritymanage_manage);

                getQrlockPosition(mUser.getUuid());

                // details are read only
                mNameEdt.setEnabled(false);
                mJobEdt.setEnabled(false);
                mDutyEdt.setEnabled(false);
                mIdNumberEdt.setEnabled(false);
                mPhoneNumberEdt.setEnabled(false);
                // Disabling the row and registering no listener keeps mode 2 from opening the
                // selection screen.
                mAuthorityRl.setEnabled(false);

                // The action-sheet views are found in the activity's content view, not in the
                // header, and only in this mode.
                mEditLayout = (LinearLayout) findViewById(R.id.authority_manage_edit_layout);
                mEditTxt = (TextView) findViewById(R.id.authority_manage_edit_txt);
                mLogoutTxt = (TextView) findViewById(R.id.authority_manage_logout_txt);
                mCancelTxt = (TextView) findViewById(R.id.authority_manage_cancel_txt);

                mEditTxt.setOnClickListener(this);
                mLogoutTxt.setOnClickListener(this);
                mCancelTxt.setOnClickListener(this);
                break;
        }
    }

    /**
     * Branches on resultCode only, so any child screen finishing with 10001 to 10005 drives these
     * updates. Codes 10001 to 10003 update the single item at "itempos". Choosing a higher level
     * resets the lower levels: a segment of "0" sets building and unit to "0", "-1" sets them to
     * "-1", and a specific segment clears them to "". A cleared item then fails the completeness
     * check in the request methods until building and unit are picked.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // segment selected
            case 10001:
                mSelectSegmentUuid = data.getStringExtra("segmentuuid");
                mSelectSegmentName = data.getStringExtra("segmentname");
                mItemPosition = data.getIntExtra("itempos", -1);
                mDataList.get(mItemPosition).setSegmentname(mSelectSegmentName);
                mDataList.get(mItemPosition).setSegmentuuid(mSelectSegmentUuid);
                // For example, segment "0" stores building "0" and unit "0" with the same fixed
                // label, so the item is complete without further picks.
                if ("0".equals(mSelectSegmentUuid)) {
                    mDataList.get(mItemPosition).setBuilduuid("0");
                    mDataList.get(mItemPosition).setBuildname("\u5168\u90e8");
                    mDataList.get(mItemPosition).setUnituuid("0");
                    mDataList.get(mItemPosition).setUnitname("\u5168\u90e8");
                } else if ("-1".equals(mSelectSegmentUuid)) {
                    mDataList.get(mItemPosition).setBuilduuid("-1");
                    mDataList.get(mItemPosition).setBuildname("\u65e0\u6743\u9650");
                    mDataList.get(mItemPosition).setUnituuid("-1");
                    mDataList.get(mItemPosition).setUnitname("\u65e0\u6743\u9650");
                } else {
                    mDataList.get(mItemPosition).setBuilduuid("");
                    mDataList.get(mItemPosition).setBuildname("");
                    mDataList.get(mItemPosition).setUnituuid("");
                    mDataList.get(mItemPosition).setUnitname("");
                }
                break;
            // building selected
            case 10002:
                mSelectBuildUuid = data.getStringExtra("builduuid");
                mSelectBuildName = data.getStringExtra("buildname");
                // The building result resets only the unit, using the same "0", "-1" and clear
                // rule as the segment result.
                mItemPosition = data.getIntExtra("itempos", -1);
                mDataList.get(mItemPosition).setBuildname(mSelectBuildName);
                mDataList.get(mItemPosition).setBuilduuid(mSelectBuildUuid);
                if ("0".equals(mSelectBuildUuid)) {
                    mDataList.get(mItemPosition).setUnituuid("0");
                    mDataList.get(mItemPosition).setUnitname("\u5168\u90e8");
                } else if ("-1".equals(mSelectBuildUuid)) {
                    mDataList.get(mItemPosition).setUnituuid("-1");
                    mDataList.get(mItemPosition).setUnitname("\u65e0\u6743\u9650");
                } else {
                    mDataList.get(mItemPosition).setUnituuid("");
                    mDataList.get(mItemPosition).setUnitname("");
                }
                break;
            // room selected
            case 10003:
                mSelectRoomUuid = data.getStringExtra("roomuuid");
                mSelectRoomName = data.getStringExtra("roomname");
                mItemPosition = data.getIntExtra("itempos", -1);
                // The request methods later split the unit uuid on ";"; two parts become unitUuid
                // and roomUuid.
                mDataList.get(mItemPosition).setUnituuid(mSelectRoomUuid);
                mDataList.get(mItemPosition).setUnitname(mSelectRoomName);
                break;

            // authorities picked into the application's map
            case 10004:
                mAuthUuidList.clear();
                StringBuffer sbSelected = new StringBuffer();
                if (mApplication.quanxianList.containsKey("3c66cea2-ea34-4531-b807-ece87446e655")) {
                    mAuthUuidList.add("3c66cea2-ea34-4531-b807-ece87446e655");
                    sbSelected.append(mApplication.quanxianList.get("3c66cea2-ea34-4531-b807-ece87446e655") + ",");
                }
                if (mApplication.quanxianList.containsKey("72919b10-d5c6-4c28-817e-e053c9fe3335")) {
                    mAuthUuidList.add("72919b10-d5c6-4c28-817e-e053c9fe3335");
                    sbSelected.append(mApplication.quanxianList.get("72919b10-d5c6-4c28-817e-e053c9fe3335") + ",");
                }
                if (mApplication.quanxianList.containsKey("751b714f-410d-4ae4-8021-7bf967b66dd7")) {
                    mAuthUuidList.add("751b714f-410d-4ae4-8021-7bf967b66dd7");
                    sbSelected.append(mApplication.quanxianList.get("751b714f-410d-4ae4-8021-7bf967b66dd7") + ",");
                }
                if (mApplication.quanxianList.containsKey("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0")) {
                    mAuthUuidList.add("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0");
                    sbSelected.append(mApplication.quanxianList.get("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0") + ",");
                }
                if (mApplication.quanxianList.containsKey("529a2a72-fbf5-4e4a-9ad7-ef22612267bd")) {
                    mAuthUuidList.add("529a2a72-fbf5-4e4a-9ad7-ef22612267bd");
                    sbSelected.append(mApplication.quanxianList.get("529a2a72-fbf5-4e4a-9ad7-ef22612267bd") + ",");
                }
                if (mApplication.quanxianList.containsKey("0877b406-34cf-4c76-9323-4f7f690d5c70")) {
                    mAuthUuidList.add("0877b406-34cf-4c76-9323-4f7f690d5c70");
                    sbSelected.append(mApplication.quanxianList.get("0877b406-34cf-4c76-9323-4f7f690d5c70") + ",");
                }
                if (mApplication.quanxianList.containsKey("e7e02d88-8acf-4246-ae62-51e9da0439ec")) {
                    mAuthUuidList.add("e7e02d88-8acf-4246-ae62-51e9da0439ec");
                    sbSelected.append(mApplication.quanxianList.get("e7e02d88-8acf-4246-ae62-51e9da0439ec") + ",");
                }
                if (mApplication.quanxianList.containsKey("8f4a79c5-dc60-4800-9559-92ffca1304de")) {
                    mAuthUuidList.add("8f4a79c5-dc60-4800-9559-92ffca1304de");
                    sbSelected.append(mApplication.quanxianList.get("8f4a79c5-dc60-4800-9559-92ffca1304de") + ",");
                }
                if (mApplication.quanxianList.containsKey("460615a2-e5fe-45d0-be6c-d497311f350a")) {
                    mAuthUuidList.add("460615a2-e5fe-45d0-be6c-d497311f350a");
                    sbSelected.append(mApplication.quanxianList.get("460615a2-e5fe-45d0-be6c-d497311f350a") + ",");
                }
                mAuthorityTxt.setText(sbSelected.toString());
                break;

            // authorities returned by the authority selection screen
            case mAuthoirityResultCode:
                List<MenuAuthorities> mDataAuth = (List<MenuAuthorities>) data.getSerializableExtra("data");
                if (mDataAuth == null) {
                    mAuthorityTxt.setText("");
                } else {
                    if (mDataAuth.isEmpty()) {
                        mAuthorityTxt.setText("");
                    } else {
                        StringBuffer sbAuthority = new StringBuffer();
                        mAuthUuidList.clear();
                        for (MenuAuthorities mMenu : mDataAuth) {
                            sbAuthority.append(mMenu.getName() + ",");
                            mAuthUuidList.add(mMenu.getUuid());
                        }
                        mAuthorityTxt.setText(sbAuthority.toString());
                    }
                }
                break;
        }
        // Runs after every result, including codes that match no branch, such as a cancelled
        // picker.
        mAuthorityAdapter.notifyDataSetChanged();
    }

    // converts the server's door authorities into list items
    private List<AuthorityItemEntity> transData(List<MenuAuthoritiesQrlockEntity> SourceList) {
        List<AuthorityItemEntity> targetList = new ArrayList<>();
        if (SourceList == null || SourceList.isEmpty())
            return targetList;
        for (MenuAuthoritiesQrlockEntity mSource : SourceList) {
            AuthorityItemEntity mTarget = new AuthorityItemEntity();
            if ("0".equals(mSource.getSegmentUuid())) {
                mTarget.setSegmentname("\u5168\u90e8");
                mTarget.setSegmentuuid("0");
            } else if ("-1".equals(mSource.getSegmentUuid())) {
                mTarget.setSegmentname("\u65e0");
                mTarget.setSegmentuuid("-1");
            } else {
                mTarget.setSegmentname(mSource.getSegmentSegments().getName());
                mTarget.setSegmentuuid(mSource.getSegmentUuid());
            }

            if ("0".equals(mSource.getBuildingUuid())) {
                mTarget.setBuildname("\u5168\u90e8");
                mTarget.setBuilduuid("0");
            } else if ("-1".equals(mSource.getBuildingUuid())) {
                mTarget.setBuildname("\u65e0");
                mTarget.setBuilduuid("-1");
            } else {
                mTarget.setBuildname(mSource.getBuildingBuildings().getName());
                mTarget.setBuilduuid(mSource.getBuildingUuid());
            }

            if ("0".equals(mSource.getUnitUuid())) {
                mTarget.setUnitname("\u5168\u90e8");
                mTarget.setUnituuid("0");
            } else if ("-1".equals(mSource.getUnitUuid())) {
                mTarget.setUnitname("\u65e0");
                mTarget.setUnituuid("-1");
            } else {
                mTarget.setUnitname(mSource.getUnitUnits().getName());
                mTarget.setUnituuid(mSource.getUnitUuid());
            }

            targetList.add(mTarget);
        }
        return targetList;
    }

    /**
     * The view is made visible first so it is drawn while it slides up from one own-height below
     * its place into position over 300 ms.
     */
    private void managerLayoutShow() {
        mEditLayout.setVisibility(View.VISIBLE);
        TranslateAnimation mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        mAnimation.setDuration(300);
        mEditLayout.startAnimation(mAnimation);
    }

    /**
     * Slides the action sheet down by its own height over 300 ms and sets it to GONE.
     */
    private void managerLayoutDismiss() {
        TranslateAnimation mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        mAnimation.setDuration(300);
        mEditLayout.startAnimation(mAnimation);
        mEditLayout.setVisibility(View.GONE);
    }

    // builds the displayed authority names and collects the authority uuids
    private String transAuthority(List<MenuAuthorities> data) {
        StringBuffer authStr = new StringBuffer();
        for (MenuAuthorities mMenuAuthorities : data) {
            if (mMenuAuthorities == null)
                continue;
            String currentUuid = mMenuAuthorities.getUuid();
            if ("3c66cea2-ea34-4531-b807-ece87446e655".equals(currentUuid)) {
                authStr.append(mMenuAuthorities.getName() + ",");
                mAuthUuidList.add("3c66cea2-ea34-4531-b807-ece87446e655");
            } else if ("751b714f-410d-4ae4-8021-7bf967b66dd7".equals(currentUuid)) {
                authStr.append(mMenuAuthorities.getName() + ",");
                mAuthUuidList.add("751b714f-410d-4ae4-8021-7bf967b66dd7");
            } else if ("e7e02d88-8acf-4246-ae62-51e9da0439ec".equals(currentUuid)) {
                authStr.append(mMenuAuthorities.getName() + ",");
                mAuthUuidList.add("e7e02d88-8acf-4246-ae62-51e9da0439ec");
            } else if ("0877b406-34cf-4c76-9323-4f7f690d5c70".equals(currentUuid)) {
                authStr.append(mMenuAuthorities.getName() + ",");
                mAuthUuidList.add("0877b406-34cf-4c76-9323-4f7f690d5c70");
            } else if ("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0".equals(currentUuid)) {
                authStr.append(mMenuAuthorities.getName() + ",");
                mAuthUuidList.add("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0");
            } else if ("529a2a72-fbf5-4e4a-9ad7-ef22612267bd".equals(currentUuid)) {
                authStr.append(mMenuAuthorities.getName() + ",");
                mAuthUuidList.add("529a2a72-fbf5-4e4a-9ad7-ef22612267bd");
            } else if ("4f075f4d-937d-474f-868f-6f795f8fcaed".equals(currentUuid)) {
                mAuthUuidList.add("4f075f4d-937d-474f-868f-6f795f8fcaed");
                authStr.append(mMenuAuthorities.getName() + ",");
            } else if ("2038f986-e57d-4262-93d0-69e81bf4e393".equals(currentUuid)) {
                mAuthUuidList.add("2038f986-e57d-4262-93d0-69e81bf4e393");
                authStr.append(mMenuAuthorities.getName() + ",");
            } else if ("1038f986-e57d-4262-93d0-69e81bf4e42y".equals(currentUuid)) {
                mAuthUuidList.add("1038f986-e57d-4262-93d0-69e81bf4e42y");
                authStr.append(mMenuAuthorities.getName() + ",");
            } else if ("3038f986-e57d-4262-93d0-69e81bf4e395".equals(currentUuid)) {
                // For this uuid and the next one, only the name is shown; the uuid is not added to
                // mAuthUuidList, so it is not sent in "menuAuthes".
                authStr.append(mMenuAuthorities.getName() + ",");
            } else if ("3038f246-e57d-4262-93d0-69e82bf4e595".equals(currentUuid)) {
                authStr.append(mMenuAuthorities.getName() + ",");
            } else if ("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad".equals(currentUuid)) {
                mAuthUuidList.add("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad");
                authStr.append(mMenuAuthorities.getName() + ",");
            } else if ("72919b10-d5c6-4c28-817e-e053c9fe3335".equals(currentUuid)) {
                authStr.append(mMenuAuthorities.getName() + ",");
                mAuthUuidList.add("72919b10-d5c6-4c28-817e-e053c9fe3335");
            } else if ("8f4a79c5-dc60-4800-9559-92ffca1304de".equals(currentUuid)) {
                authStr.append(mMenuAuthorities.getName() + ",");
                mAuthUuidList.add("8f4a79c5-dc60-4800-9559-92ffca1304de");
            } else if ("460615a2-e5fe-45d0-be6c-d497311f350a".equals(currentUuid)) {
                authStr.append(mMenuAuthorities.getName() + ",");
                mAuthUuidList.add("460615a2-e5fe-45d0-be6c-d497311f350a");
            }
        }
        return authStr.toString();
    }

    /**
     * Sends the manager's fields as header entries and the authorities as two JSON arrays in the
     * body. The "add" marker is skipped, and any incomplete item aborts the whole request with a
     * toast before the progress dialog appears. Unit values map as follows: "u1;r1" gives unitUuid
     * u1 and roomUuid r1, a plain "u1" gives roomUuid "0", and "-1" or "0" copy the sentinel into
     * both keys. Three or more parts add neither key.
     */
    private void addAuthorityRequest() {
        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", token);
        headerMap.put("name", mNameEdt.getEditableText().toString());
        headerMap.put("job", mJobEdt.getEditableText().toString());
        headerMap.put("duty", mDutyEdt.getEditableText().toString());
        headerMap.put("phone", mPhoneNumberEdt.getEditableText().toString());
        headerMap.put("idCard", mIdNumberEdt.getEditableText().toString());
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mDataList.size(); i++) {
                AuthorityItemEntity mDataItem = mDataList.get(i);
                if ("add".equals(mDataItem.getSegmentuuid()))
                    continue;
                // All three levels must be chosen; the cleared ("") values left by
                // onActivityResult end up here.
                if (TextUtils.isEmpty(mDataItem.getUnituuid()) || TextUtils.isEmpty(mDataItem.getSegmentuuid())
                        || TextUtils.isEmpty((mDataItem.getBuilduuid()))) {
                    ToastWidget.newToast("\u6709\u5f00\u95e8\u6743\u9650\u672a\u9009\u62e9\uff0c\u8bf7\u68c0\u67e5", AuthorityManageAddAuthorityActivity.this);
                    return;
                }
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("segmentUuid",
                        TextUtils.isEmpty(mDataItem.getSegmentuuid()) ? "-1" : mDataItem.getSegmentuuid());
                mJsonObject.put("buildingUuid",
                        TextUtils.isEmpty(mDataItem.getBuilduuid()) ? "-1" : mDataItem.getBuilduuid());
                // the unit uuid may carry a room uuid separated by ";"
                String[] unitArray = mDataItem.getUnituuid().split(";");
                if (unitArray.length == 1) {
                    if ("-1".equals(mDataItem.getUnituuid())) {
                        mJsonObject.put("unitUuid", "-1");
                        mJsonObject.put("roomUuid", "-1");
                    } else if ("0".equals(mDataItem.getUnituuid())) {
                        mJsonObject.put("unitUuid", "0");
                        mJsonObject.put("roomUuid", "0");
                    } else {
                        mJsonObject.put("unitUuid",
                                TextUtils.isEmpty(mDataItem.getUnituuid()) ? "-1" : mDataItem.getUnituuid());
                        mJsonObject.put("roomUuid", "0");
                    }
                } else if (unitArray.length == 2) {
                    if ("-1".equals(mDataItem.getUnituuid())) {
                        mJsonObject.put("unitUuid", "-1");
                        mJsonObject.put("roomUuid", "-1");
                    } else if ("0".equals(mDataItem.getUnituuid())) {
                        mJsonObject.put("unitUuid", "0");
                        mJsonObject.put("roomUuid", "0");
                    } else {
                        mJsonObject.put("unitUuid",
                                TextUtils.isEmpty(mDataItem.getUnituuid()) ? "-1" : unitArray[0]);
                        mJsonObject.put("roomUuid",
                                TextUtils.isEmpty(mDataItem.getUnituuid()) ? "-1" : unitArray[1]);
                    }
                }
                jsonArray.put(mJsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray mDataUuid = new JSONArray();
        for (int kk = 0; kk < mAuthUuidList.size(); kk++) {
            mDataUuid.put(mAuthUuidList.get(kk));
        }
        // The dialog is shown only after every item has passed the check, so the early return
        // above never leaves it showing.
        progressDialog.setMessage("\u52a0\u8f7d\u4e2d");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        HashMap<String, JSONArray> bodyArrayMap = new HashMap<>();
        bodyArrayMap.put("menuQrlockAuthes", jsonArray);
        bodyArrayMap.put("menuAuthes", mDataUuid);
        // POST to "pm"; the reply goes to mHandlerForUpdate, which toasts, broadcasts and
        // finishes.
        DataUtils.HttpPostRequest("pm", headerMap, bodyArrayMap, mHandlerForUpdate, this, null, false);
    }

    /**
     * Builds the same headers and body as addAuthorityRequest but sends a PUT to "pm/" plus the
     * manager uuid. A change to the body format has to be made in both methods.
     */
    private void updateAuthorityRequest() {
        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", token);
        headerMap.put("name", mNameEdt.getEditableText().toString());
        headerMap.put("job", mJobEdt.getEditableText().toString());
        headerMap.put("duty", mDutyEdt.getEditableText().toString());
        headerMap.put("phone", mPhoneNumberEdt.getEditableText().toString());
        headerMap.put("idCard", mIdNumberEdt.getEditableText().toString());
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mDataList.size(); i++) {
                AuthorityItemEntity mDataItem = mDataList.get(i);
                if ("add".equals(mDataItem.getSegmentuuid()))
                    continue;
                if (TextUtils.isEmpty(mDataItem.getUnituuid()) || TextUtils.isEmpty(mDataItem.getSegmentuuid())
                        || TextUtils.isEmpty((mDataItem.getBuilduuid()))) {
                    ToastWidget.newToast("\u6709\u5f00\u95e8\u6743\u9650\u672a\u9009\u62e9\uff0c\u8bf7\u68c0\u67e5~", AuthorityManageAddAuthorityActivity.this);
                    return;
                }
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("segmentUuid",
                        TextUtils.isEmpty(mDataItem.getSegmentuuid()) ? "-1" : mDataItem.getSegmentuuid());
                mJsonObject.put("buildingUuid",
                        TextUtils.isEmpty(mDataItem.getBuilduuid()) ? "-1" : mDataItem.getBuilduuid());
                String[] unitArray = mDataItem.getUnituuid().split(";");
                if (unitArray.length == 1) {
                    if ("-1".equals(mDataItem.getUnituuid())) {
                        mJsonObject.put("unitUuid", "-1");
                        mJsonObject.put("roomUuid", "-1");
                    } else if ("0".equals(mDataItem.getUnituuid())) {
                        mJsonObject.put("unitUuid", "0");
                        mJsonObject.put("roomUuid", "0");
                    } else {
                        mJsonObject.put("unitUuid",
                                TextUtils.isEmpty(mDataItem.getUnituuid()) ? "-1" : mDataItem.getUnituuid());
                        mJsonObject.put("roomUuid", "0");
                    }
                } else if (unitArray.length == 2) {
                    if ("-1".equals(mDataItem.getUnituuid())) {
                        mJsonObject.put("unitUuid", "-1");
                        mJsonObject.put("roomUuid", "-1");
                    } else if ("0".equals(mDataItem.getUnituuid())) {
                        mJsonObject.put("unitUuid", "0");
                        mJsonObject.put("roomUuid", "0");
                    } else {
                        mJsonObject.put("unitUuid",
                                TextUtils.isEmpty(mDataItem.getUnituuid()) ? "-1" : unitArray[0]);
                        mJsonObject.put("roomUuid",
                                TextUtils.isEmpty(mDataItem.getUnituuid()) ? "-1" : unitArray[1]);
                    }
                }
                jsonArray.put(mJsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray mDataUuid = new JSONArray();
        for (int kk = 0; kk < mAuthUuidList.size(); kk++) {
            mDataUuid.put(mAuthUuidList.get(kk));
        }
        progressDialog.setMessage("\u52a0\u8f7d\u4e2d");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        HashMap<String, JSONArray> bodyArrayMap = new HashMap<>();
        bodyArrayMap.put("menuQrlockAuthes", jsonArray);
        bodyArrayMap.put("menuAuthes", mDataUuid);
        // mUser must be set here, since its uuid forms the path.
        DataUtils.HttpPutRequest("pm/" + mUser.getUuid(), headerMap, bodyArrayMap, mHandlerForUpdate, this);
    }

    // loads the door authorities of the manager
    private void getQrlockPosition(String uuid) {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", this));
        mMap.put("pmUuid", uuid);
        Type type = new TypeToken<List<MenuAuthoritiesQrlockEntity>>() {
        }.getType();
        DataUtils.HttpGetRequest("pmmenu/qrlock?", mMap, this, mGetPosHandler, type);
    }

    /**
     * Deletes the manager by uuid with the stored token. handlerForDel shows the outcome and
     * finishes the activity.
     */
    private void logoutAuthorityRequest() {
        DataUtils.delPM(mUser.getUuid(), SharedPreferencesUtils.getSharedPreferences("authtoken", this),
                handlerForDel, this);
    }

    // reloads the manager's details
    private void getPmRequest(String uuid) {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", this));
        Type type = new TypeToken<User>() {
        }.getType();
        DataUtils.HttpGetRequest("pm/" + uuid + "?isPc=1", mMap, this, mHandlerForPmDetail, type);
    }

    /**
     * Checks the fields in order and stops at the first failure with its own toast, so only one
     * message shows at a time. The ID number is checked for emptiness and then for format; the
     * phone is only checked for emptiness.
     */
    private boolean validateInput(String mName, String mJob, String mDuty, String IdCard, String mPhone,
                                  String mAuthority) {
        if (TextUtils.isEmpty(mName)) {
            ToastWidget.newToast("\u8bf7\u586b\u5199\u7ba1\u7406\u5458\u59d3\u540d", AuthorityManageAddAuthorityActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(mJob)) {
            ToastWidget.newToast("\u8bf7\u586b\u5199\u804c\u4f4d", AuthorityManageAddAuthorityActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(mDuty)) {
            ToastWidget.newToast("\u8bf7\u586b\u5199\u804c\u8d23", AuthorityManageAddAuthorityActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(IdCard)) {
            ToastWidget.newToast("\u8bf7\u586b\u5199\u8eab\u4efd\u8bc1\u53f7", AuthorityManageAddAuthorityActivity.this);
            return false;
        }
        if (!idIsCorrect(IdCard)) {
            ToastWidget.newToast("\u8bf7\u586b\u5199\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7", AuthorityManageAddAuthorityActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(mPhone)) {
            ToastWidget.newToast("\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801", AuthorityManageAddAuthorityActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(mAuthority)) {
            ToastWidget.newToast("\u8bf7\u9009\u62e9\u7ba1\u7406\u6743\u9650", AuthorityManageAddAuthorityActivity.this);
            return false;
        }
        return true;
    }

    // fills the application's authority map from the manager's authorities
    private void initAuthorityList(User mPM) {
        mApplication.quanxianList.clear();
        LinkedList<MenuAuthorities> list = mPM.getMenuAuthorities();
        if (list == null)
            return;
        for (MenuAuthorities mAuthorites : list) {
            if ("3c66cea2-ea34-4531-b807-ece87446e655".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("3c66cea2-ea34-4531-b807-ece87446e655", "\u95e8\u7981\u7ba1\u7406");
            } else if ("72919b10-d5c6-4c28-817e-e053c9fe3335".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("72919b10-d5c6-4c28-817e-e053c9fe3335", "\u5c45\u6c11\u7ba1\u7406");
            } else if ("751b714f-410d-4ae4-8021-7bf967b66dd7".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("751b714f-410d-4ae4-8021-7bf967b66dd7", "\u793e\u533a\u516c\u544a");
            } else if ("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0", "\u670d\u52a1\u7ba1\u7406");
            } else if ("529a2a72-fbf5-4e4a-9ad7-ef22612267bd".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("529a2a72-fbf5-4e4a-9ad7-ef22612267bd", "\u6295\u8bc9\u5efa\u8bae");
            } else if ("0877b406-34cf-4c76-9323-4f7f690d5c70".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("0877b406-34cf-4c76-9323-4f7f690d5c70", "\u6743\u9650\u7ba1\u7406");
            } else if ("4f075f4d-937d-474f-868f-6f795f8fcaed".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("4f075f4d-937d-474f-868f-6f795f8fcaed", "\u8003\u52e4\u7ba1\u7406");
            } else if ("2038f986-e57d-4262-93d0-69e81bf4e393".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("2038f986-e57d-4262-93d0-69e81bf4e393", "\u6570\u636e\u7edf\u8ba1");
            } else if ("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad", "\u8bbf\u5ba2\u7ba1\u7406");
            } else if ("1038f986-e57d-4262-93d0-69e81bf4e42y".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("1038f986-e57d-4262-93d0-69e81bf4e42y", "\u914d\u7f6e\u7ba1\u7406");
            } else if ("e7e02d88-8acf-4246-ae62-51e9da0439ec".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("e7e02d88-8acf-4246-ae62-51e9da0439ec", "\u9001\u8d27\u4e0a\u95e8");
            }else if ("8f4a79c5-dc60-4800-9559-92ffca1304de".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("8f4a79c5-dc60-4800-9559-92ffca1304de", "\u7269\u4e1a\u7ba1\u5bb6");
            }else if ("460615a2-e5fe-45d0-be6c-d497311f350a".equals(mAuthorites.getUuid())) {
                mApplication.quanxianList.put("460615a2-e5fe-45d0-be6c-d497311f350a", "\u5f00\u95e8\u8bb0\u5f55");
            }
        }
    }

    // asks for confirmation before the manager is removed
    private void delUserDialog() {
        mComfirmDialog = new CustomDialog3(this, 2);
        mComfirmDialog.setTipMsg("\u6ce8\u9500\u540e\uff0c\u7ba1\u7406\u5458\u5c06\u65e0\u6743\u53c2\u4e0e\u793e\u533a\u7ba1\u7406\uff0c\u786e\u5b9a\u6ce8\u9500\u5417\uff1f");
        mComfirmDialog.setOKText(getResources().getString(R.string.confirm));
        mComfirmDialog.setCancleText(getResources().getString(R.string.cancel));
        mComfirmDialog.setCanceledOnTouchOutside(false);
        mComfirmDialog.setOkBtnListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutAuthorityRequest();
            }
        });
        mComfirmDialog.setCancelBtnListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mComfirmDialog.dismiss();
            }
        });
        mComfirmDialog.show();
    }

    // handles removal and addition of door authority items and data changes
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mNotifyRemoveAction.equals(intent.getAction())) {
                int pos = intent.getIntExtra("position", -1);
                // A missing "position" (-1) or an out-of-range index is ignored.
                if (pos >= 0 && pos < mDataList.size()) {

                    mDataList.remove(pos);
                    mAuthorityAdapter.setData(mDataList);
                    mAuthorityAdapter.notifyDataSetChanged();
                }
            } else if (mNotifyAddAction.equals(intent.getAction())) {
                // An empty list has no marker to insert before, and size() - 1 would be -1, so the
                // broadcast is ignored.
                if (mDataList.isEmpty())
                    return;
                AuthorityItemEntity mEntity = new AuthorityItemEntity();
                // Insertion at size() - 1 keeps the "add" marker last; for example, [A, add]
                // becomes [A, new, add].
                mDataList.add(mDataList.size() - 1, mEntity);
                mAuthorityAdapter.setData(mDataList);
                mAuthorityAdapter.notifyDataSetChanged();
            } else if (mAuthorityDataHasChangeAction.equals(intent.getAction())) {
                mDataHasChange = true;

            }
        }
    };

    /**
     * Checks that the ID card number has 15 or 18 characters, the last one a digit or X.
     */
    private boolean idIsCorrect(String IdCard) {
        // Pattern.matches needs the whole string to match one alternative: 14 or 17 digits
        // followed by a digit or X in either case. Seventeen digits followed by "x" pass, while
        // sixteen digits match neither. No date or check-digit validation is done.
        String acceptIdCard = "(\\d{14}[0-9Xx])|(\\d{17}[0-9Xx])";
        boolean isAccept = Pattern.matches(acceptIdCard, IdCard);
        return isAccept;
    }

}
