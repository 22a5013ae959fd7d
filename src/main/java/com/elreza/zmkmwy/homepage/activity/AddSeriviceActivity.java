/*
 * Shows every menu service as a selectable list and saves the user's choice as their community's
 * service set. On creation it requests the full menu; mHandler fills dataList and only then asks
 * for the community's current services, which mFilterHandler uses to pre-select matching rows by
 * uuid. Tapping a row toggles its selected flag. The save button sends the selected uuids;
 * whatever the reply, the community list is fetched again, stored in shared preferences on
 * success, announced with a "refresh_community" broadcast, and the activity closes.
 */
package com.elreza.zmkmwy.homepage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.homepage.adapter.AddSeviceAdapter;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 全部服务Activity：添加自己社区的服务
 */
public class AddSeriviceActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private TextView rightTv;
    private ListView mListView;

    private AddSeviceAdapter mAdapter;

    /**
     * dataList is the same instance handed to the adapter, so it is always cleared and refilled in
     * place, never reassigned; gotList keeps the community's services from the latest filter
     * reply.
     */
    LinkedList<MenuAuthorities> dataList = new LinkedList<>();
    LinkedList<MenuAuthorities> gotList = new LinkedList<>();
    /**
     * Action of the broadcast sent after a successful save so other screens can reload the
     * community's services.
     */
    private String mIntentAction = "refresh_community";
    private ZMKMWYApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addservice);
        mApplication = (ZMKMWYApplication) getApplication();
        initView();
        // Must follow initView because it attaches the adapter to mListView.
        initData();
        initEvent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.tv_right:
                updateRequest();
                break;
        }
    }

    private void initView() {
        initHeaderView();
        mListView = (ListView) findViewById(R.id.addsevice_listview);
    }

    private void initHeaderView() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("全部服务");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(this);
        rightTv.setText("保存");
        rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
    }

    private void initData() {
        dataList.clear();
        // The request is asynchronous, so the adapter below is attached while dataList is still
        // empty and is filled later by mHandler.
        getMenuListRequest();
        mAdapter = new AddSeviceAdapter(this, dataList);
        mListView.setAdapter(mAdapter);

        //footer
        TextView footerTv = new TextView(this);
        footerTv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimensionPixelSize(R.dimen.dp_40)));
        footerTv.setBackgroundColor(getResources().getColor(R.color.yellow));
        footerTv.setGravity(Gravity.CENTER);
        footerTv.setText("部分服务请登录网页版操作  www.portal.example/manage");
        footerTv.setTextColor(getResources().getColor(R.color.white));
        footerTv.setTextSize(16);
        // The footer is appended after the data rows, so its click arrives with position equal to
        // dataList.size(), which the item listener ignores.
        mListView.addFooterView(footerTv);
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the footer view also reports clicks
                if (i >= dataList.size()) {
                    return;
                }
                // The flag is stored on the model object itself, which is what updateRequest later
                // reads when saving.
                if (dataList.get(i).isSelected()) {
                    dataList.get(i).setSelected(false);
                } else {
                    dataList.get(i).setSelected(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getMenuListRequest() {
        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", AddSeriviceActivity.this);
        DataUtils.getMenuList(token, mHandler);
    }

    private void getHasGotMenuListRequest() {
        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", AddSeriviceActivity.this);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", token);
        HttpUtils.HttpGetRequest_Asyn(AddSeriviceActivity.this, "pmmenu/community", headerMap, mFilterHandler, new TypeToken<LinkedList<MenuAuthorities>>() {
        }.getType());
    }

    /**
     * Marks each dataList entry whose uuid equals any uuid in hasGotList; it never clears a flag,
     * so rows the user already ticked stay ticked. Example: dataList A, B, C and hasGotList B
     * gives only B newly selected. Each dataList entry needs a non-null uuid, as equals is called
     * on it.
     */
    private void filterList(LinkedList<MenuAuthorities> hasGotList) {
        for (MenuAuthorities itemAll : dataList) {
            for (MenuAuthorities itemGot : hasGotList) {
                if (itemAll.getUuid().equals(itemGot.getUuid())) {
                    itemAll.setSelected(true);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LinkedList<MenuAuthorities> dataResult = (LinkedList<MenuAuthorities>) msg.obj;
                    if (dataResult != null) {
                        dataList.clear();
                        dataList.addAll(dataResult);
                        mAdapter.notifyDataSetChanged();
                        // Chained here so the community list arrives only after dataList exists
                        // and has rows to mark.
                        getHasGotMenuListRequest();
                    }

                    break;
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    };

    //已经添加的服务
    @SuppressLint("HandlerLeak")
    private Handler mFilterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On what 0 the reply replaces gotList, the matching rows are marked, and the list is
            // redrawn; other codes leave the selection unchanged.
            switch (msg.what) {
                case 0:
                    LinkedList<MenuAuthorities> dataResult = (LinkedList<MenuAuthorities>) msg.obj;
                    if (dataResult != null) {
                        gotList.clear();
                        gotList.addAll(dataResult);
                        filterList(gotList);

                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    };

    /**
     * Collects the uuids of selected rows in list order; if nothing is selected, an empty list is
     * still sent.
     */
    private void updateRequest() {
        ArrayList list = new ArrayList<String>();
        for (MenuAuthorities item : dataList) {
            if (item.isSelected()) {
                list.add(item.getUuid());
            }
        }
        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", AddSeriviceActivity.this);
        DataUtils.updateCommunityService(token, list, mHandlerUpdate, this);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandlerUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    getFinallyGotMenuListRequest();  //获取最终自己社区的服务列表权限
                    break;
            }
        }
    };

    private void getFinallyGotMenuListRequest() {
        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", AddSeriviceActivity.this);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", token);
        HttpUtils.HttpGetRequest_Asyn(AddSeriviceActivity.this, "pmmenu/community", headerMap, mHandlerGotNewMenu, new TypeToken<LinkedList<MenuAuthorities>>() {
        }.getType());
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandlerGotNewMenu = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LinkedList<MenuAuthorities> dataResult = (LinkedList<MenuAuthorities>) msg.obj;
                    // The reply list is stored as received, with no null check.
                    SharedPreferencesUtils.setServiceMenuSharedPrefernces(dataResult, AddSeriviceActivity.this);
                    sendBroadcast(new Intent(mIntentAction));
                    break;
                case 1:
                    break;
                default:
                    break;
            }
            AddSeriviceActivity.this.finish();
        }
    };
}
