/*
 * Shows a paged, pull-to-refresh list of records for one status, fetched asynchronously over HTTP,
 * with each page's result coming back through a Handler that appends it to the adapter's list. The
 * first page is requested in onActivityCreated. Reaching the last row advances mPageNum and
 * requests the next page. Pulling down sends a refresh broadcast, and the fragment's own receiver
 * handles it by clearing the list and reloading page 1. The receiver is registered on mContext in
 * onActivityCreated and unregistered from the same mContext in onDestroy, so mContext must not
 * change in between.
 */
package com.elreza.zmkmwy.livingcondition.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.livingcondition.adapter.LivingConditionListAdapter;
import com.elreza.zmkmwy.livingcondition.entity.LivingConditionProp;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LivingConditionListFragment extends Fragment {

    private List<LivingConditionProp> mDataList = new ArrayList<LivingConditionProp>();

    private LivingConditionListAdapter mAdapter;

    //家庭宜居状态，作为请求参数 state 发送
    private int mStatus;

    /**
     * mPageNum is the 1-based page last requested. It is advanced before a load-more request and
     * stepped back when that page comes back empty or fails, so the next scroll retries the same
     * page.
     */
    private int mPageSize = 10, mPageNum = 1;

    private PullToRefreshListView mListView;
    private RelativeLayout mEmptyView;
    private ImageView mEmptyMainImg,  mEmptyImg;
    private TextView mEmptyTxt;

    private Context mContext;
    private String mAuthtoken = "";

    private ZmkmProgressBar mProgressbar;

    private String mRefreshAction = "com.elreza.zmkmwy.livingcondition.refresh";
    private String mCancelAction = "com.elreza.zmkmwy.livingcondition.cancel";

    /**
     * Message codes: what 0 carries the page list, and what 1 carries an error text to toast. Any
     * other code only rolls the page number back. The progress bar and the pull indicator are
     * cleared first, whatever the outcome.
     */
    private Handler mHandlerForDataList = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if(mProgressbar != null){
                mProgressbar.dismiss();
            }
            mListView.onRefreshComplete();
            try {
                if (msg.what == 0) {
                    List<LivingConditionProp> page = (List<LivingConditionProp>) msg.obj;
                    // For example, an empty reply for page 3 sets mPageNum back to 2, so the next
                    // last-item event asks for page 3 again. Page 1 is never decremented.
                    if ((page == null || page.isEmpty()) && mPageNum > 1) {
                        mPageNum -= 1;
                    }
                    mDataList.addAll(page);
                    mAdapter.notifyDataSetChanged();

                    // The empty view depends on the total across all loaded pages, not on the
                    // latest page alone.
                    if(mDataList == null || mDataList.size() == 0){
                        mEmptyTxt.setText(getResources().getString(R.string.opendoorrecord_blank_tips));
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }

                } else if (1 == msg.what) {
                    if (mPageNum > 1) {
                        mPageNum -= 1;
                    }
                    ToastWidget.newToast((String) msg.obj, getActivity());
                } else if (mPageNum > 1) {
                    mPageNum -= 1;
                }
            } catch (Exception ex) {


            }

        }
    };

    public LivingConditionListFragment(){
        super();
    }

    /**
     * The context and status are set here; status is also kept in the arguments so a recreated
     * instance can restore it. Requests, receiver registration and onDestroy all depend on
     * mContext being set.
     */
    public static LivingConditionListFragment newInstance(Context context, int status){
        LivingConditionListFragment fragment = new LivingConditionListFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        fragment.setStatus(status);
        fragment.setContext(context);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livingcondition_list, container, false);
        mListView = (PullToRefreshListView)view.findViewById(R.id.listview);
        mEmptyView = (RelativeLayout)view.findViewById(R.id.empty_layout);
        mEmptyMainImg = (ImageView)mEmptyView.findViewById(R.id.blank_icon_tips);
        mEmptyImg = (ImageView)mEmptyView.findViewById(R.id.blank_text_icon_img);
        mEmptyTxt = (TextView)mEmptyView.findViewById(R.id.blank_tip_text);
        mEmptyMainImg.setVisibility(View.INVISIBLE);  //INVISIBLE 为了 占位
        mEmptyImg.setVisibility(View.GONE);
        mEmptyTxt.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment recreated through the no-arg constructor has no mContext and no mStatus set.
        // They are recovered here from the activity and from the "status" argument, falling back
        // to the current mStatus.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (getArguments() != null) {
            mStatus = getArguments().getInt("status", mStatus);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mRefreshAction);
        intentFilter.addAction(mCancelAction);
        // This must stay paired with the unregisterReceiver call in onDestroy, and both must use
        // the same context.
        mContext.registerReceiver(mReceiver, intentFilter);

        // The token is read once here and sent as the Authorization parameter on every page
        // request.
        mAuthtoken = SharedPreferencesUtils.getSharedPreferences("authtoken", mContext);
        mAdapter = new LivingConditionListAdapter(getActivity(),  mDataList);
        mAdapter.setType(mStatus);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Pull-to-refresh goes through the broadcast instead of reloading directly, so a local
        // pull and any refresh broadcast received here share the clear-and-reload path in
        // mReceiver.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Intent intent = new Intent(mRefreshAction);
                mContext.sendBroadcast(intent);
            }
        });

        // The page is incremented before the request. mHandlerForDataList undoes the increment if
        // the reply is empty or an error.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                mPageNum += 1;
                getDataListRequest();
            }
        });

        getDataListRequest();
    }

    private void setContext(Context context){
        mContext = context;
    }

    private void setStatus(int i){
        mStatus = i;
    }

    private void getDataListRequest(){
        try {
            // The result is delivered to mHandlerForDataList. The anonymous TypeToken subclass
            // keeps the generic List<LivingConditionProp> type, which a class literal cannot
            // express.
            HttpUtils.HttpGetRequest_Asyn(mContext, "familyLiving/property?", getListParams(), mHandlerForDataList,
                    new TypeToken<List<LivingConditionProp>>() {
                    }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parameters are built fresh on each call, so they reflect mPageNum and mStatus at the moment
     * of the request.
     */
    private HashMap<String, String> getListParams(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", mAuthtoken);
        params.put("pageNum", String.valueOf(mPageNum));
        params.put("pageSize", String.valueOf(mPageSize));
        params.put("state", String.valueOf(mStatus));
        return params;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mReceiver != null){
            // The field is nulled so a repeated onDestroy does not unregister the receiver twice.
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

    }

    //接收通知的广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(mRefreshAction)) {
                // The list is cleared before the page 1 request, so the reply replaces the old
                // rows instead of being appended to them.
                mDataList.clear();
                mPageNum = 1;
                getDataListRequest();
            }else if(intent.getAction().equals(mCancelAction)){
                int pos = intent.getIntExtra("pos", -1);
                // A cancel applies only when this fragment shows status -2 and pos indexes an
                // existing row. The -1 default rejects intents without a "pos" extra. The row is
                // updated in place to state 3.
                if(pos >= 0 && pos < mDataList.size() &&LivingConditionListFragment.this.mStatus == -2){
                    LivingConditionListFragment.this.mDataList.get(pos).setState(3);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

}
