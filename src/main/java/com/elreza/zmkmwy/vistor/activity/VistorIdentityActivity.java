/*
 * Shows the visitor identities fetched from the server and lets the user create several at once
 * from comma-separated input, or delete one after confirming. onCreate sets up the text-only empty
 * view, the title bar and a list whose adapter reads mResultList, then starts the GET request.
 * handler4Identity replaces the contents of mResultList. After a successful add or delete, the
 * list is cleared, the adapter is notified and the GET is sent again. A single mCustomDialog field
 * holds whichever add or delete dialog is current, and the handlers dismiss it through that field.
 */
package com.elreza.zmkmwy.vistor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Identity;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.vistor.adapter.VistorIdentityAdapter;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

public class VistorIdentityActivity extends BaseActivity implements View.OnClickListener {
    private VistorIdentityAdapter mAdapter;
    private ZMKMWYApplication mApplication;
    /**
     * Reassigned each time a dialog opens. handler4addidentity dismisses it, so it must still
     * point at the add dialog when the add response arrives.
     */
    private CustomDialog3 mCustomDialog = null;
    private ImageView mEmptyImg;
    private TextView mEmptyTxt;
    private RelativeLayout mEmptyView;
    private RelativeLayout mHeadRl;
    private ImageView mLeftIv;
    private PullToRefreshListView mListView;
    /**
     * The handlers change this list in place and then call notifyDataSetChanged; they never
     * replace it.
     */
    private ArrayList<Identity> mResultList = new ArrayList();
    private TextView mRightTv;
    private TextView mTitleTv;
    private ZmkmProgressBar progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vistoridentity);
        this.mEmptyView = (RelativeLayout) findViewById(R.id.empty);
        this.mEmptyImg = (ImageView) this.mEmptyView.findViewById(R.id.blank_text_icon_img);
        this.mEmptyTxt = (TextView) this.mEmptyView.findViewById(R.id.blank_tip_text);
        // The empty state shows only the "no content" text; the icon is hidden.
        this.mEmptyImg.setVisibility(View.GONE);
        this.mEmptyTxt.setVisibility(View.VISIBLE);
        this.mEmptyTxt.setText("暂无内容");
        this.mApplication = (ZMKMWYApplication) getApplication();
        initTitle();
        initMainView();
        // Called after initMainView so that the adapter exists when the response is handled.
        initData();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                return;
            case R.id.tv_right:
                addDialogShow();
                return;
            case R.id.del_ll:
                // The clicked view's tag is read as an Integer index into mResultList, so the
                // Identity is captured when the row is clicked.
                delComfirmDialog(this.mResultList.get((Integer) v.getTag()));
                return;
            default:
                return;
        }
    }

    private void delComfirmDialog(Identity identity) {
        this.mCustomDialog = new CustomDialog3(this, 2);
        this.mCustomDialog.setTipMsg("身份删除后不可恢复，确定要删除吗？");
        this.mCustomDialog.setOKText(getResources().getString(R.string.confirm));
        this.mCustomDialog.setCancleText(getResources().getString(R.string.cancel));
        this.mCustomDialog.setCanceledOnTouchOutside(false);
        // The Identity is bound into the listener, so confirming deletes the row that was clicked.
        this.mCustomDialog.setOkBtnListener(new DelClickerListener(identity));
        this.mCustomDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                VistorIdentityActivity.this.mCustomDialog.dismiss();
            }
        });
        this.mCustomDialog.show();
    }

    private void initTitle() {
        this.mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
        this.mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        this.mLeftIv = (ImageView) findViewById(R.id.iv_left);
        this.mLeftIv.setBackgroundResource(R.drawable.fh);
        this.mLeftIv.setVisibility(View.VISIBLE);
        this.mLeftIv.setOnClickListener(this);
        this.mTitleTv = (TextView) findViewById(R.id.tv_middle);
        this.mTitleTv.setVisibility(View.VISIBLE);
        this.mTitleTv.setTextColor(Color.parseColor("#454545"));
        this.mTitleTv.setText("访客身份");
        this.mRightTv = (TextView) findViewById(R.id.tv_right);
        this.mRightTv.setVisibility(View.VISIBLE);
        this.mRightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        this.mRightTv.setText("创建");
        this.mRightTv.setOnClickListener(this);
    }

    private void initMainView() {
        this.mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // The adapter is built over mResultList itself, which is why the handlers only mutate the
        // list and notify it.
        this.mAdapter = new VistorIdentityAdapter(this, this, this.mResultList);
        this.mListView.setAdapter(this.mAdapter);
    }

    private void initData() {
        getIdentityListRequest();
    }

    private void getIdentityListRequest() {
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this.mApplication);
        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization", authToken);
        params.put("status", "2");
        // The TypeToken makes the response parse as ArrayList<Identity>; handler4Identity reads
        // that list from msg.obj on code 0.
        HttpUtils.HttpGetRequest_Asyn(this.mApplication, "fm/identity?", params, this.handler4Identity, new TypeToken<ArrayList<Identity>>() {
        }.getType());
    }

    private void addVistorIdentityRequest(String names) {
        // Removes all whitespace, turns full-width commas into ASCII commas, then splits. For
        // example "A， B ,C" becomes "A，B,C", then "A,B,C", then [A, B, C]. Trailing commas are
        // dropped by split, while "A,,B" gives an empty middle name.
        String[] valueTrim = names.replaceAll("\\s*", "").replaceAll("，", ",").split(",");
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this.mApplication);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Authorization", authToken);
        // The whole array is sent under one "name" entry, so one request creates every identity.
        params.put("name", valueTrim);
        params.put("type", "2");
        HttpUtils.HttpPostRequest_Asyn(getApplicationContext(), "fm/identity", params, this.handler4addidentity, null, false);
    }

    private void addDialogShow() {
        this.mCustomDialog = new CustomDialog3(this, 3);
        // The dialog's upload button runs UploadClickerListener, which reads the text typed into
        // the dialog.
        this.mCustomDialog.setUploadIdentity(new UploadClickerListener());
        this.mCustomDialog.setEditTipTxt("同时创建多个访客身份，请用逗号隔开");
        this.mCustomDialog.show();
    }

    private void delIdentity(Identity identity) {
        this.progressDialog = ZmkmProgressBar.getInstance(this);
        this.progressDialog.setMessage("加载中");
        this.progressDialog.setSpinnerType(0);
        this.progressDialog.show();
        // The identity's uuid is passed with the "fm/identity/" path and the token; handler4del
        // receives the result.
        HttpUtils.HttpDelRequest_Asyn(this, "fm/identity/", SharedPreferencesUtils.getSharedPreferences("authtoken", this.mApplication), identity.getUuid(), this.handler4del, null);
    }

    private Handler handler4Identity = new Handler() {
        public void handleMessage(Message msg) {
            // Runs for every result code, so the pull indicator always stops and the empty view is
            // attached.
            VistorIdentityActivity.this.mListView.onRefreshComplete();
            VistorIdentityActivity.this.mListView.setEmptyView(VistorIdentityActivity.this.mEmptyView);
            if (msg.what == 0) {
                // Only code 0 replaces the rows. An empty result shows the empty view; for
                // example, 3 returned identities hide it.
                VistorIdentityActivity.this.mResultList.clear();
                VistorIdentityActivity.this.mResultList.addAll((ArrayList) msg.obj);
                if (VistorIdentityActivity.this.mResultList.size() == 0) {
                    VistorIdentityActivity.this.mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    VistorIdentityActivity.this.mEmptyView.setVisibility(View.GONE);
                }
            } else if (1 == msg.what) {
            } else {
                if (2 == msg.what) {
                }
            }
            VistorIdentityActivity.this.mAdapter.notifyDataSetChanged();
        }
    };

    public class UploadClickerListener implements View.OnClickListener {
        public void onClick(View v) {
            String editable = VistorIdentityActivity.this.mCustomDialog.getEditStr();
            // Only fully empty input is rejected. Input made only of spaces passes here and
            // becomes an empty name after the whitespace is stripped.
            if (TextUtils.isEmpty(editable)) {
                ToastWidget.newToast("请输入访客身份名称", VistorIdentityActivity.this);
                return;
            }
            VistorIdentityActivity.this.progressDialog = ZmkmProgressBar.getInstance(VistorIdentityActivity.this);
            VistorIdentityActivity.this.progressDialog.setMessage("加载中");
            VistorIdentityActivity.this.progressDialog.setSpinnerType(0);
            VistorIdentityActivity.this.progressDialog.show();
            // addVistorIdentityRequest does the same replacement, so the split always sees ASCII
            // commas.
            if (editable.contains("，")) {
                editable = editable.replace("，", ",");
            }
            VistorIdentityActivity.this.addVistorIdentityRequest(editable);
        }
    }

    public class DelClickerListener implements View.OnClickListener {
        private Identity identity;

        DelClickerListener(Identity identity) {
            this.identity = identity;
        }

        public void onClick(View v) {
            // The delete request and its spinner start first, then the confirm dialog closes.
            VistorIdentityActivity.this.delIdentity(this.identity);
            VistorIdentityActivity.this.mCustomDialog.dismiss();
        }
    }

    private Handler handler4addidentity = new Handler() {
        public void handleMessage(Message msg) {
            // Dismisses the spinner only while it is showing, so a second dismiss is skipped.
            if (VistorIdentityActivity.this.progressDialog != null && VistorIdentityActivity.this.progressDialog.isShowing()) {
                VistorIdentityActivity.this.progressDialog.dismiss();
            }
            if (msg.what == 0) {
                // On success the add dialog closes and the list is cleared at once, so stale rows
                // vanish until the new GET response refills them.
                VistorIdentityActivity.this.mCustomDialog.dismiss();
                VistorIdentityActivity.this.mResultList.clear();
                VistorIdentityActivity.this.mAdapter.notifyDataSetChanged();
                VistorIdentityActivity.this.getIdentityListRequest();
                VistorIdentityActivity.this.mCustomDialog.dismiss();
                ToastWidget.newToast("创建成功", VistorIdentityActivity.this);
            } else if (1 == msg.what) {
                // Code 1 shows the text carried in msg.obj. The input dialog stays open so the
                // names can be corrected and sent again.
                ToastWidget.newToast((String) msg.obj, VistorIdentityActivity.this);
            } else if (2 == msg.what) {
                // Code 2 closes the input dialog without showing a toast.
                VistorIdentityActivity.this.mCustomDialog.dismiss();
            }
        }
    };
    Handler handler4del = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (VistorIdentityActivity.this.progressDialog != null) {
                    VistorIdentityActivity.this.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (msg.what == 0) {
                ToastWidget.newToast("删除成功", VistorIdentityActivity.this);
                // Deleting shifts row positions, so the list is cleared and fetched again instead
                // of one entry being removed locally.
                VistorIdentityActivity.this.mResultList.clear();
                VistorIdentityActivity.this.mAdapter.notifyDataSetChanged();
                VistorIdentityActivity.this.getIdentityListRequest();
            } else if (1 == msg.what) {
                // Codes 1 and 2 both show the same failure toast and leave the list unchanged.
                ToastWidget.newToast("删除失败", VistorIdentityActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast("删除失败", VistorIdentityActivity.this);
            }
        }
    };
}
