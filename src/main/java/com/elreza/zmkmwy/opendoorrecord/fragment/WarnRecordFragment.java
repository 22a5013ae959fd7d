/*
 * Shows a paged list of lock exception records for the community of the currently selected
 * address, and lets the user act on a record. requestData sends a page request whose reply lands
 * in mHandler, which appends rows to mDataList and switches between the list and the empty layout.
 * Pull-to-refresh and a changed "sel" value at resume restart from page 1, and reaching the last
 * row fetches the next page. mPendingRequests and mStaleReplies together let replies to requests
 * sent before a reset be dropped. A row button routes, by status and deal phone, to a status
 * update whose reply refetches that record's detail, or to one of two activities.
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
import com.elreza.zmkmwy.opendoorrecord.activity.OpendoorWarnDescriptionActivity;
import com.elreza.zmkmwy.opendoorrecord.activity.OpendoorWarnProcessActivity;
import com.elreza.zmkmwy.opendoorrecord.activity.OpendoorrecordSettingActivity;
import com.elreza.zmkmwy.opendoorrecord.adapter.WarnRecordAdapter;
import com.elreza.zmkmwy.opendoorrecord.entity.WarnRecordEntity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class WarnRecordFragment extends Fragment implements View.OnClickListener{
    /**
     * The adapter is given this same list in onActivityCreated, so clearing or adding here
     * followed by notifyDataSetChanged is how rows change on screen.
     */
    private ArrayList<WarnRecordEntity> mDataList = new ArrayList<WarnRecordEntity>();
    private RelativeLayout emptyRl;
    private View mMainView;
    private WarnRecordAdapter mAdapter;
    /**
     * One-based page number sent as pageNum; it is reset to 1 on refresh and selection change, and
     * rolled back after a failed page.
     */
    private int mPage = 1;
    /**
     * Count of list requests sent whose reply has not yet reached mHandler.
     */
    private int mPendingRequests = 0;
    /**
     * Number of upcoming mHandler replies to discard, because they answer requests made before the
     * last reset.
     */
    private int mStaleReplies = 0;
    /**
     * Uuid of the record whose status was last updated; updateHandler uses it to refetch that
     * record's detail.
     */
    private String mTaskUuid;
    private Context mContext;
    private TextView mEmptyMainTv;
    private TextView mEmptySubTv;
    private ImageView mEmptyIv;
    private PullToRefreshListView mListview;
    /**
     * The "sel" value recorded at the last list reply. It starts as "-1", so the first onResume
     * differs from it and loads data unless the stored value is itself "-1".
     */
    private String mCurrentPos = "-1";
    private int mPosition = -1;
    private ZMKMWYApplication mApplication;
    /**
     * Result code that onActivityResult treats as a completed record.
     */
    private int SUCCESSCODE = 1001;
    /**
     * Compared with a record's deal phone to decide whether the current user is that record's
     * handler.
     */
    private String mLoginPhone;
    private ZmkmProgressBar progressDialog;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoginPhone = SharedPreferencesUtils.getSharedPreferences("phone",mContext);
        mApplication = (ZMKMWYApplication) getActivity().getApplication();
        mAdapter = new WarnRecordAdapter(getActivity(),this);
        mAdapter.setData(mDataList);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                // Every request still in flight becomes stale. For example, with two pending
                // requests, the next two replies are counted down and dropped, so rows from the
                // old page sequence are not appended to the new list.
                mStaleReplies = mPendingRequests;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                requestData();
            }
        });
        mListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more waits while any request is outstanding, so pages are neither skipped
                // nor fetched twice.
                if (mPendingRequests > 0) return;
                mPage++;
                requestData();
            }
        });
        mListview.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        // A changed selected address means the current rows belong to another community, so the
        // list restarts from page 1 and in-flight replies are marked stale.
        if (!SharedPreferencesUtils.getSharedPreferences("sel", mApplication).equals(mCurrentPos)) {
            mPage = 1;
            mStaleReplies = mPendingRequests;
            mDataList.clear();
            requestData();
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (hasJkAuthory()) {
                // When the fragment is shown again, it fetches only if it has no rows and nothing
                // is in flight; existing rows are kept.
                if((mDataList == null || mDataList.isEmpty()) && mPendingRequests == 0){
                    requestData();
                }
            } else {
                isShowEmptyLayout();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, but the child references below are
        // looked up again each time.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_warnrecord, container, false);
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
        // Drops queued replies and zeroes both counters, so a later view starts with no pending or
        // stale requests.
        mHandler.removeCallbacksAndMessages(null);
        mPendingRequests = 0;
        mStaleReplies = 0;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_iv:
                Intent intent = new Intent(getActivity(), OpendoorrecordSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.operator_btn:
                // The button tag holds the row index into mDataList. updateHandler resets mPosition
                // to -1 when the status update answers.
                mPosition = (int) v.getTag();
                responseClickEvent(mDataList.get(mPosition));
                break;
            case R.id.mine_setting_layout:
                break;
        }
    }
    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }
    /**
     * Builds the list query from the selected address's community uuid and the current page, and
     * sends it with mHandler as the reply target.
     */
    public void requestData() {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        String pos = SharedPreferencesUtils.getSharedPreferences("sel", mApplication);
        int rel = 0;
        try{
            // An empty or non-numeric "sel" value falls back to index 0, the first address.
            if(!TextUtils.isEmpty(pos)){
                rel = Integer.parseInt(pos);
            }
        }catch(Exception e){}
        User user = SharedPreferencesUtils.getUserSharedPreferences(getActivity());
        if(user == null) return;
        LinkedList<Address> addresses = user.getAddresses();
        // With no user addresses, nothing is sent and mPendingRequests is left unchanged, so no
        // reply is expected.
        if(addresses != null && !addresses.isEmpty()){
            Address address = addresses.get(rel);
            if(address == null) return;
            String communityUuid = address.getCommunityUuid();
            if(TextUtils.isEmpty(communityUuid)) return;
            requestMap.put("communityUuid",communityUuid);
            // For example, mPage 3 sends pageNum "3" with pageSize "10", asking for rows 21 to 30.
            requestMap.put("pageNum", String.valueOf(mPage));
            requestMap.put("pageSize", "10");
            // Incremented before sending so it pairs with the decrement at the top of mHandler.
            mPendingRequests++;
            DataUtils.HttpGetRequest("qrlock/lockQrHistories/exception?", requestMap, getActivity(), mHandler, new TypeToken<ArrayList<WarnRecordEntity>>() {
            }.getType());
            return;
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Each reply, stale or not, settles one pending request.
            if (mPendingRequests > 0) mPendingRequests--;
            if (mStaleReplies > 0) {
                mStaleReplies--;
                return;
            }
            // A reply arriving while the fragment is detached is dropped before any view is
            // touched.
            if (!isAdded()) {
                return;
            }
            // Runs for every current reply, failures included, so the pull indicator always stops.
            mListview.onRefreshComplete();
            // A failed page is undone so the next load-more retries it. For example, if page 3
            // fails, mPage returns to 2, and the next last-item event requests 3 again; page 1 is
            // never decremented.
            if (msg.what != 0 && mPage > 1) {
                mPage -= 1;
            }
            // Recorded for failures too, so onResume does not refetch for the same selection after
            // a failed load.
            mCurrentPos = SharedPreferencesUtils.getSharedPreferences("sel", mApplication);
            if(0 == msg.what){
                // A success with no payload returns before the empty-layout check, leaving the
                // visible state as it was.
                if (null == msg.obj) return;
                ArrayList<WarnRecordEntity> warnRecordEntities = (ArrayList<WarnRecordEntity>) msg.obj;
                mDataList.addAll(warnRecordEntities);
            }else if(1 == msg.what){
            }
            isShowEmptyLayout();
        }
    };
    /**
     * Without the monitoring permission the rows are discarded and the empty layout is shown; with
     * it, the empty layout appears only when there are no rows.
     */
    private void isShowEmptyLayout(){
        if(hasJkAuthory()){
            if (null == mDataList || mDataList.isEmpty()) {
                mListview.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                emptyRl.setVisibility(View.VISIBLE);
                mEmptyMainTv.setText(getResources().getString(R.string.empty_aqjk_main));
                mEmptySubTv.setText(getResources().getString(R.string.empty_aqjk_sub));
                mEmptyIv.setImageResource(R.drawable.aqjk_empty);
            } else {
                emptyRl.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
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
     * Admins get the full service menu list. Other users get the entries of their own menu list
     * whose uuid also appears in the service list, or an empty list if either source is missing or
     * empty.
     */
    private LinkedList<MenuAuthorities> getResultData(){
        LinkedList<MenuAuthorities> sNames = SharedPreferencesUtils.getServiceMenuSharedPrefernces(mApplication);
        LinkedList<MenuAuthorities> cNames = SharedPreferencesUtils.getMenuSharedPrefernces(mApplication);
        if(hasAddSeviceAuthory()){
            return sNames;
        }else{
            LinkedList<MenuAuthorities> resultDatas = new LinkedList<>();
            if(cNames == null || cNames.isEmpty()) return resultDatas;
            if(sNames == null || sNames.isEmpty()) return resultDatas;
            // Nested matching adds an entry once for each service entry that shares its uuid, so
            // duplicates in the service list yield duplicates here.
            for(MenuAuthorities cu : cNames){
                for(MenuAuthorities su : sNames){
                    if(su.getUuid().equals(cu.getUuid())){
                        resultDatas.add(cu);
                    }
                }
            }
            return resultDatas;
        }
    }

    /**
     * True only when the selected address reports isAdmin 1; a missing user, a missing address or
     * a bad index is caught and counts as not admin.
     */
    private boolean hasAddSeviceAuthory(){
        int isAdmin = 0;
        try{
            String pos = SharedPreferencesUtils.getSharedPreferences("sel", mApplication);
            int mRel = 0;
            if(!TextUtils.isEmpty(pos)){
                try{
                    mRel = Integer.parseInt(pos);
                }catch(Exception e){}
            }
            // Uses the same "sel" index as requestData, so admin status follows the selected
            // address.
            isAdmin = SharedPreferencesUtils.getUserSharedPreferences(mApplication).getAddresses().get(mRel).getIsAdmin();
        }catch(Exception e){}
        return isAdmin == 1 ? true : false;
    }
    /**
     * Grants access when the permitted menu list contains the fixed uuid below.
     */
    private boolean hasJkAuthory(){
        LinkedList<MenuAuthorities> resultDatas = getResultData();
        if(resultDatas == null || resultDatas.isEmpty()) return false;
        for(MenuAuthorities mu : resultDatas){
            if(mu.getUuid().equals("460615a2-e5fe-45d0-be6c-d497311f350a")){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting it to null ends its use for the rest of this fragment instance.
        if(null != mHandler){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Receives the reply to the status update sent by getTaskRequest.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Success and an error with a message both refetch the record's detail so the row
            // shows the server's current state; the message is also toasted.
            if (0 == msg.what) {
                getWarnDetailRequest(mTaskUuid);
            } else if (1 == msg.what) {
                if(!TextUtils.isEmpty((String)msg.obj)){
                    getWarnDetailRequest(mTaskUuid);
                    ToastWidget.newToast((String) msg.obj, mContext);
                }
            } else if (2 == msg.what) {
            }
            // Clears the row index that onClick stored for this action.
            mPosition = -1;
        }
    };

    private void responseClickEvent(WarnRecordEntity recordEntity){
        /**
         * 1:分配任务
         * 2:完成任务
         */
        if(recordEntity == null){
            return;
        }
        // Status 1 always sends the take request. Status 2 opens the completion screen only for
        // the record's own handler and the detail screen for anyone else. Status 3 opens the
        // detail screen in both cases.
        if (mLoginPhone.equals(recordEntity.getDealPhone())){
            if (recordEntity.getStatus() == 1){
                //分配任务
                getTaskRequest(recordEntity);
            }else if (recordEntity.getStatus() == 2){
                //完成任务
                toAccomplish(recordEntity);
            }else if (recordEntity.getStatus() == 3){
                //查看详情
                toDetail(recordEntity);
            }
        }else{
            if (recordEntity.getStatus() == 1){
                //分配任务
                getTaskRequest(recordEntity);
            }else if (recordEntity.getStatus() == 2){
                //查看详情
                toDetail(recordEntity);
            }else if (recordEntity.getStatus() == 3){
                //查看详情
                toDetail(recordEntity);
            }
        }
    }

    private void toAccomplish(WarnRecordEntity entity){
        Intent intent = new Intent(mContext, OpendoorWarnDescriptionActivity.class);
        intent.putExtra("data",entity);
        // onActivityResult checks only the result code, not this request code.
        startActivityForResult(intent,1002);
    }

    private void toDetail(WarnRecordEntity entity){
        Intent intent = new Intent(mContext, OpendoorWarnProcessActivity.class);
        intent.putExtra("data",entity);
        startActivity(intent);
    }

    private void getTaskRequest(WarnRecordEntity entity) {
        // A record without a uuid cannot be updated, so no request is sent and no progress dialog
        // appears.
        if(TextUtils.isEmpty(entity.getUuid())) return;
        mTaskUuid = entity.getUuid();
        progressDialog = new ZmkmProgressBar(mContext);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();

        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication));
        requestMap.put("uuid", entity.getUuid());
        // Sends status 2 for this record. On reply, what 0, or what 1 with a non-empty message,
        // refetches this record's detail.
        requestMap.put("status", "2");
        DataUtils.HttpPostRequest("qrlock/exception/updateLockExceptionSatus", requestMap, null, updateHandler, mContext, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On completion, every row whose uuid matches the returned record is marked done locally
        // instead of being refetched.
        if(resultCode == SUCCESSCODE){
            WarnRecordEntity recordEntity = (WarnRecordEntity)data.getSerializableExtra("data");
            if(recordEntity != null){
                for(WarnRecordEntity record : mDataList){
                    if(record.getUuid()!=null&&record.getUuid().equals(recordEntity.getUuid())){
                        record.setDealPicUrl(recordEntity.getDealPicUrl());
                        record.setDealResult(recordEntity.getDealResult());
                        // The local clock stands in as the deal time because the returned record's
                        // own time is not copied.
                        record.setDealTime(System.currentTimeMillis());
                        record.setEvaluateInfo("");
                        record.setIsEvaluate(0);
                        record.setStatus(3);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Merges a fetched record's handling fields into every row with the same uuid, then redraws
     * the list.
     */
    private Handler mWarnDetailHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (0 == msg.what) {
                WarnRecordEntity entity = (WarnRecordEntity) msg.obj;
                if (null == entity) return;
                for(WarnRecordEntity record:mDataList){
                    // Called on the fetched entity, so a detail reply without a uuid would throw
                    // here rather than match nothing.
                    if(entity.getUuid().equals(record.getUuid())){
                        record.setDealName(entity.getDealName());
                        record.setDealPhone(entity.getDealPhone());
                        record.setDealPicUrl(entity.getDealPicUrl());
                        record.setDealResult(entity.getDealResult());
                        record.setDealTime(entity.getDealTime());
                        record.setEvaluateInfo(entity.getEvaluateInfo());
                        record.setIsEvaluate(entity.getIsEvaluate());
                        record.setLoctionInfo(entity.getLoctionInfo());
                        record.setRespondTime(entity.getRespondTime());
                        record.setStatus(entity.getStatus());
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if (1 == msg.what) {

            }
        }
    };
    /**
     * The reply goes to mWarnDetailHandler, which updates rows in place and never changes mPage or
     * the pending counters.
     */
    private void getWarnDetailRequest(String uuid) {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication));
        requestMap.put("uuid", uuid);
        DataUtils.HttpGetRequest("qrlock/exception/detail?", requestMap, getActivity(), mWarnDetailHandler, new TypeToken<WarnRecordEntity>() {
        }.getType());
    }
}
