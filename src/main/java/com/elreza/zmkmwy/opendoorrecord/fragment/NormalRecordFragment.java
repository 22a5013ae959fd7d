/*
 * Shows the paged list of door-open records for the community of the address selected in the "sel"
 * preference, inside a pull-to-refresh list. Pull-down resets to page 1 and refetches, reaching
 * the last item fetches the next page, and each request goes through DataUtils with mHandler,
 * whose handleMessage appends results, rolls the page back on failure and redraws.
 * mPendingRequests counts requests in flight so scrolling cannot stack pages, and mCurrentPos
 * remembers which address the data belongs to so onResume reloads after the selection changes.
 * Whether rows may show at all depends on the menu check in hasJkAuthory.
 */
package com.elreza.zmkmwy.opendoorrecord.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.opendoorrecord.activity.OpendoorrecordSettingActivity;
import com.elreza.zmkmwy.opendoorrecord.adapter.OpendoorrecordAdapter;
import com.elreza.zmkmwy.opendoorrecord.entity.OpendoorrecordEntity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 一般开门记录
 */

public class NormalRecordFragment extends Fragment implements View.OnClickListener {

    private View mMainView;
    private TextView mEmptyMainTv;
    private TextView mEmptySubTv;
    private RelativeLayout emptyRl;
    private Context mContext;
    private ImageView mEmptyIv;
    /**
     * Handed to the adapter by reference through setData, so clearing or appending here and then
     * calling notifyDataSetChanged is how the list changes.
     */
    private ArrayList<OpendoorrecordEntity> mDataList = new ArrayList<>();
    private PullToRefreshListView mListview;
    private OpendoorrecordAdapter mAdapter;
    /**
     * Page number sent as pageNum, starting at 1; moved forward before a load-more request and
     * back again when that request fails.
     */
    private int mPage = 1;
    private int mPendingRequests = 0;
    private ZmkmProgressBar progressDialog;
    /**
     * The "sel" value the loaded rows belong to; starting at "-1" means the first onResume reloads
     * unless the stored value is also "-1".
     */
    private String mCurrentPos = "-1";
    private ZMKMWYApplication mApplication;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mApplication = (ZMKMWYApplication) getActivity().getApplication();
        mAdapter = new OpendoorrecordAdapter(getActivity());
        mAdapter.setData(mDataList);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied and redrawn before the request so old rows are not mixed
                // with the new page 1.
                mPage = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                requestData();
            }
        });
        mListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips while any request is out; otherwise two quick scroll events would raise
                // mPage twice and skip a page.
                if (mPendingRequests > 0) return;
                mPage++;
                requestData();
            }
        });
        mListview.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        // Reloads from page 1 only when the selected address index differs from the one the
        // current rows came from.
        if(!SharedPreferencesUtils.getSharedPreferences("sel",mApplication).equals(mCurrentPos)){
            mPage = 1;
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            requestData();
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, loads only if the list is empty and no request is still out.
        // Without the permission, the empty page is shown instead.
        if(!hidden)
            if(hasJkAuthory()){
                if(mPendingRequests == 0 && (mDataList == null || mDataList.isEmpty())){
                    requestData();
                }
            }else{
                isShowEmptyLayout();
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept across view recreation; the lookups below run every
        // time so the fields point at this view.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_normalrecord, container, false);
        }
        emptyRl = (RelativeLayout) mMainView.findViewById(R.id.empty_layout);
        mEmptyMainTv = (TextView) mMainView.findViewById(R.id.empty_main_tv);
        mEmptySubTv = (TextView) mMainView.findViewById(R.id.empty_sub_tv);
        mEmptyIv = (ImageView) mMainView.findViewById(R.id.empty_main_iv);
        mListview = (PullToRefreshListView) mMainView.findViewById(R.id.page_list);

        return mMainView;
    }
    @Override
    public void onDestroyView() {
        // Drops queued replies so none is handled after this view is torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    //点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_iv:
                startActivity(new Intent(getActivity(), OpendoorrecordSettingActivity.class));
                break;
            case R.id.mine_setting_layout:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    /**
     * 请求开门纪录数据
     */
    public void requestData() {
        HashMap<String, String> map = new HashMap<>();

        // An empty or non-numeric "sel" falls back to index 0, the first stored address.
        String sel = SharedPreferencesUtils.getSharedPreferences("sel",mApplication);
        int currentPostion = 0;
        try {
            if(!TextUtils.isEmpty(sel)) {
                currentPostion = Integer.parseInt(sel);
            }
        } catch (Exception e) {

        }

        User user = SharedPreferencesUtils.getUserSharedPreferences(getActivity());
        // Each missing piece (user, address list, address, community id) returns before the
        // counter is raised, so no reply is awaited.
        if (user == null) return;
        LinkedList<Address> addressList = user.getAddresses();
        if(addressList == null || addressList.isEmpty()) return;
        Address currentAddress = addressList.get(currentPostion);
        if(currentAddress == null) return;
        String communityUid = currentAddress.getCommunityUuid();
        if(TextUtils.isEmpty(communityUid)) return;
        map.put("communityUuid", communityUid);
        map.put("segmentUuid", "");
        map.put("buildingUuid", "");
        map.put("unitUuid", "");
        map.put("condition", "");
        map.put("startDate", "");
        map.put("endDate", "");
        // Only the community is filtered; the other filters go out blank, pageNum is mPage and
        // pageSize is fixed at 10.
        map.put("pageNum", String.valueOf(mPage));
        map.put("pageSize", "10");

        // Raised before the call; handleMessage lowers it on each message it gets, never below 0.
        mPendingRequests++;
        DataUtils.HttpGetRequest("qrlock/lockQrHistories?", map, getActivity(), mHandler,
                new TypeToken<ArrayList<OpendoorrecordEntity>>() {
                }.getType());
    }

    /**
     * 显示空页面
     */
    private void isShowEmptyLayout() {
        // With the permission the empty page shows only when no rows are loaded; without it the
        // loaded rows are cleared and the empty page always shows, with the same texts and image
        // in both cases.
        if (hasJkAuthory()) {
            if (mDataList == null || mDataList.isEmpty()) {
                mListview.setVisibility(View.GONE);
                emptyRl.setVisibility(View.VISIBLE);
                mEmptyMainTv.setText(getResources().getString(R.string.empty_aqjk_main));
                mEmptySubTv.setText(getResources().getString(R.string.empty_aqjk_sub));
                mEmptyIv.setImageResource(R.drawable.aqjk_empty);
            } else {
                mListview.setVisibility(View.VISIBLE);
                emptyRl.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }else{
            mDataList.clear();
            mListview.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            emptyRl.setVisibility(View.VISIBLE);
            mEmptyMainTv.setText(getResources().getString(R.string.empty_aqjk_main));
            mEmptySubTv.setText(getResources().getString(R.string.empty_aqjk_sub));
            mEmptyIv.setImageResource(R.drawable.aqjk_empty);
        }
    }

    /**
     * 获取处理后的过滤的列表
     *
     * @return
     */
    private LinkedList<MenuAuthorities> getResultData() {

        LinkedList<MenuAuthorities> serMenuList = SharedPreferencesUtils.getServiceMenuSharedPrefernces(mApplication);
        LinkedList<MenuAuthorities> menuList = SharedPreferencesUtils.getMenuSharedPrefernces(mApplication);

        // Admins of the current address get the service menu list as it is; others get only the
        // entries of the user menu list whose uuid also appears in the service list, in user-menu
        // order, and an empty list when either list is missing or empty. An entry matching two
        // service items is added twice.
        boolean isHasAddService = hasAddSeviceAuthory();
        if (isHasAddService)
            return serMenuList;

        LinkedList<MenuAuthorities> mList = new LinkedList<>();
        if (menuList == null || menuList.isEmpty())
            return mList;
        if (serMenuList == null || serMenuList.isEmpty())
            return mList;

        for (MenuAuthorities data : menuList) {
            for (MenuAuthorities data2 : serMenuList) {
                if (data2.getUuid().equals(data.getUuid())) {
                    mList.add(data);
                }
            }
        }
        return mList;
    }

    /**
     * 检查业主是否有添加业务权限
     *
     * @return
     */
    private boolean hasAddSeviceAuthory() {
        // Any failure, such as no stored user or an index past the end of the address list, leaves
        // isAdmin at 0 and the answer false; only the value 1 grants the right.
        boolean rightNess = false;
        int isAdmin = 0;

        try {
            String sel = SharedPreferencesUtils.getSharedPreferences("sel",mApplication);
            int currentPostion = 0;
            if(!TextUtils.isEmpty(sel)) {
                try {
                    currentPostion = Integer.parseInt(sel);
                }catch (Exception e){

                }
            }
            User user = SharedPreferencesUtils.getUserSharedPreferences(mApplication);
            LinkedList<Address> addressList = user.getAddresses();
            Address currentAddress = addressList.get(currentPostion);
            isAdmin = currentAddress.getIsAdmin();
        } catch (Exception e) {

        }
        if (isAdmin == 1) {
            rightNess = true;
        }

        return rightNess;
    }

    /**
     * 判断是否有安全监控
     *
     * @return
     */
    private boolean hasJkAuthory() {
        // True when the filtered menu contains the entry with this fixed uuid; an empty or missing
        // menu gives false.
        LinkedList<MenuAuthorities> menus = getResultData();
        if (menus != null && !menus.isEmpty()) {
            for (MenuAuthorities data : menus) {
                if (data.getUuid().equals("460615a2-e5fe-45d0-be6c-d497311f350a"))
                    return true;
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // At final destruction the pending replies are removed and the handler reference is
        // dropped.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 更新结果Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Lowered before the isAdded check so the counter stays balanced even when the
            // fragment is no longer attached.
            if (mPendingRequests > 0) mPendingRequests--;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isAdded()) {
                return;
            }
            mListview.onRefreshComplete();
            // On failure the page step made by load-more is undone: mPage 3 becomes 2, so the next
            // last-item event asks for page 3 again. Page 1 is never lowered.
            if (msg.what != 0 && mPage > 1) {
                mPage -= 1;
            }
            // Records which address this data belongs to, so onResume does not reload for the same
            // selection.
            mCurrentPos = SharedPreferencesUtils.getSharedPreferences("sel",mApplication);
            if (msg.what == 0) {
                // A success with no payload returns before the empty-page check, leaving the view
                // as it was.
                if (msg.obj == null)
                    return;
                ArrayList<OpendoorrecordEntity> mList = (ArrayList<OpendoorrecordEntity>) msg.obj;
                mDataList.addAll(mList);
            }
            isShowEmptyLayout();
        }
    };
}
