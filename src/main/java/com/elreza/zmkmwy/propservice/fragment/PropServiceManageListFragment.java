package com.elreza.zmkmwy.propservice.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.fragment.BaseFragment;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.propservice.activity.PropServiceManageDetailActivity;
import com.elreza.zmkmwy.propservice.adapter.PropServiceManageListAdapter;
import com.elreza.zmkmwy.propservice.entity.PropServiceEntity;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class PropServiceManageListFragment extends BaseFragment implements View.OnClickListener,TextView.OnEditorActionListener,TextWatcher {
    //头部相关
    private RelativeLayout mHeadRl;
    private ImageView mBackImg;
    private TextView mTitleTxt,mRegisterTxt;

    //主体view
    private View mMainView;

    //搜索输入框
    private EditText mSearchEdt;
    //分类信息listview
    private PullToRefreshListView mListview;
    //listview adapter
    private PropServiceManageListAdapter mAdapter;
    //备用数据
    private List<PropServiceEntity> mDataList = new ArrayList<>();
    private String[] citys,indexStr = { "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z" };
    private PropServiceEntity[] citys2;
    private HashMap<String, Integer> selector;
    private HashMap<String, String> zimuHash = new HashMap<>();
    private HashMap<String, PropServiceEntity> zimuHash2 = new HashMap<>();

    //为空，如果获取到的数据为null和未搜索到，则展示空
    private RelativeLayout mEmptyView;
    private TextView mEmptyTxt;
    private ImageView mEmptyImg;

    //app
    private ZMKMWYApplication mApplication;


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            mDataChanged = true;
        }
    };

    private String mDataHasChangeAction = "com.elreza.zmkmwy.propservice.datahaschanged";
    private boolean mDataChanged = true;
    private boolean mReceiverRegistered = false;
    private String mCurrentPos = "-1";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(mDataHasChangeAction);
        getActivity().registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;
        mAdapter = new PropServiceManageListAdapter(getActivity());
        mListview.setAdapter(mAdapter);
    }


    @Override
    public void onResume() {
        // "sel" is the index of the selected house. mCurrentPos only changes when a response
        // arrives, and starts at "-1", so the first resume always requests.
        String mPos = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
        // Clearing the search box fires afterTextChanged, which rebuilds the list from the old
        // data before it is cleared here.
        if (!mPos.equals(mCurrentPos)) {
            mSearchEdt.setText("");
            //因为是房屋切换，所以切换房屋后必须发请求
            mDataList.clear();
            requestData();
        } else {
            if (mDataChanged || TextUtils.isEmpty(mSearchEdt.getEditableText().toString())) {
                mSearchEdt.setText("");
                mDataList.clear();
                requestData();
            }
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, but initView runs every time, so
        // listeners and layout params are set again.
        if (null == mMainView) {
            mMainView = inflater.inflate(R.layout.activity_propservicemanage_list, container, false);
        }

        mApplication = (ZMKMWYApplication) getActivity().getApplication();
        initView(mMainView);
        return mMainView;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Back does not finish the activity; it asks the main activity to show its bottom bar
            // again.
            case R.id.iv_left:
                getActivity().sendBroadcast(new Intent("com.elreza.zmkmwy.mainactivity.bottombarshow"));
                break;
            case R.id.tv_right:
                intent.setClass(getActivity(), PropServiceManageDetailActivity.class);
                // pagetype 0 opens the detail page for registering a new entry.
                intent.putExtra("pagetype",0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initListViewAccordBottomHeight() {
        // Outside full screen, leaves 50dp at the bottom so the list ends above the bottom bar.
        if (!Constants.IsFullScreen) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW,mSearchEdt.getId());
            params.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
            mListview.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW,mSearchEdt.getId());
            mListview.setLayoutParams(params);
        }
    }


    private void initView(View view) {
        mHeadRl = (RelativeLayout) view.findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
        mBackImg = (ImageView) view.findViewById(R.id.iv_left);
        mBackImg.setBackgroundResource(R.drawable.fh);
        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setOnClickListener(this);
        setBackImageView(mBackImg);
        mTitleTxt = (TextView) view.findViewById(R.id.tv_middle);
        mTitleTxt.setText(this.getResources().getString(R.string.propservice_title));
        mTitleTxt.setVisibility(View.VISIBLE);
        mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));


        mRegisterTxt = (TextView) view.findViewById(R.id.tv_right);
        mRegisterTxt.setVisibility(View.VISIBLE);
        mRegisterTxt.setOnClickListener(this);
        mRegisterTxt.setText(getResources().getString(R.string.propservicemanage_list_register));
        mRegisterTxt.setTextColor(getResources().getColor(R.color.backgroud_color));

        mSearchEdt = (EditText) view.findViewById(R.id.et_search);
        mSearchEdt.addTextChangedListener(this);
        mSearchEdt.setOnEditorActionListener(this);


        mListview = (PullToRefreshListView) view.findViewById(R.id.page_list);

        initListViewAccordBottomHeight();

        mEmptyView = (RelativeLayout) view.findViewById(R.id.empty);
        mEmptyImg = (ImageView) mEmptyView.findViewById(R.id.blank_text_icon_img);
        mEmptyTxt = (TextView) mEmptyView.findViewById(R.id.blank_tip_text);

        mEmptyImg.setVisibility(View.GONE);
        mEmptyTxt.setVisibility(View.VISIBLE);

    }

    private void requestData() {
        mDataChanged = false;
        HashMap<String, String> content = new HashMap<String, String>();
        content.put("communityUuid", getCurrentCommunityUuid());
        content.put("publicServiceType", "0");

        DataUtils.HttpGetRequestShsm("app/android/publicService/communityPublicService.jsp?", content, getActivity(),
                handlerForDataList, new TypeToken<List<PropServiceEntity>>() {}.getType(), true);
    }

    /**
     * Builds one array of section headers followed by the pinyin of every name, then sorts them
     * together, so each header lands just before the names it covers. For names with pinyin
     * "baojie" and "diangong" and headers "B" and "D", the 4 slots sort to B, baojie, D, diangong,
     * because a prefix sorts first in case-insensitive order. Also resizes citys2 to the same
     * length, which sortList relies on.
     */
    private String[] sortIndex(String[] data,List<PropServiceEntity> oldMData) {
        TreeSet<String> s = new TreeSet<String>();
        for (int i = 0; i < data.length; i++) {
            //设置汉字首字规则
            s.add(StringHelper.getPinYinHeadChar(data[i]).substring(0, 1));
        }
        String[] city1 = new String[data.length + s.size()];
        citys2 = new PropServiceEntity[data.length + s.size()];
        Iterator iterator = s.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            city1[index++] = iterator.next().toString();
        }
        String[] city2 = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            city2[i] = StringHelper.getPingYin(data[i].toString()) + "\u0000" + i;
            // Both maps are keyed by pinyin plus the position, so two names with the same pinyin
            // keep their own name and entity.
            zimuHash.put(city2[i], data[i].toString());
            zimuHash2.put(city2[i], oldMData.get(i));
        }
        System.arraycopy(city2, 0, city1, s.size(), city2.length);
        Arrays.sort(city1, String.CASE_INSENSITIVE_ORDER);
        return city1;
    }

    // 对sortindex更新
    private void sortList(String[] citys, PropServiceEntity[] citys2) {
        for (int i = 0; i < citys.length; i++) {
            if (citys[i].length() != 1) {
                citys2[i] = zimuHash2.get(citys[i]);
                citys[i] = zimuHash.get(citys[i]);
            }
        }
    }
    private Handler handlerForDataList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Records which house the shown data belongs to, for the check in onResume.
            mCurrentPos = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
            // 0 carries the parsed list in msg.obj; other codes change nothing on screen.
            if (msg.what == 0) {
                //分类信息数据
                mDataList = (List<PropServiceEntity>) msg.obj;

                String[] cityString=new String[mDataList.size()];
                for(int i=0;i<mDataList.size();i++){
                    cityString[i]=mDataList.get(i).getServiceCategoryName();
                }
                if(citys!=null&&citys.length>0){
                    citys=null;
                    citys=sortIndex(cityString,mDataList);
                }else{
                    citys=sortIndex(cityString,mDataList);
                }

                sortList(citys, citys2);
                // Maps each A to Z letter to the row of its header. Only headers that exactly
                // equal an uppercase letter get an entry.
                selector = new HashMap<>();
                for (int i = 0; i < indexStr.length; i++) {
                    for (int j = 0; j < citys.length; j++) {
                        if (indexStr[i].equals(citys[j])) {
                            selector.put(indexStr[i], j);
                        }
                    }
                }
                mAdapter.setData(citys, citys2);
                mAdapter.notifyDataSetChanged();

                if (mDataList != null && mDataList.size() != 0){
                    mEmptyView.setVisibility(View.GONE);
                }
                else{
                    mEmptyTxt.setText(PropServiceManageListFragment.this.getResources().getString(R.string.propservicemanage_blank_tips));
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            } else if (1 == msg.what) {

            } else {

            }
        }
    };

    @Override
    public void onDestroyView() {
        // The registered flag is cleared after unregistering so a second onDestroyView skips
        // unregistering.
        if (mReceiverRegistered){
            getActivity().unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
        // Drops pending responses so the handler does not touch views after they are destroyed.
        handlerForDataList.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            String input = v.getText().toString();
            searchByEdit(input);
        }
        // Returning false leaves the IME's default handling of the action in place.
        return false;
    }

    /**
     * Filters by plain substring match on the category name, which is case-sensitive. Empty input
     * rebuilds the full list from mDataList.
     */
    private void searchByEdit(String input) {
        if (!TextUtils.isEmpty(input)) {
            List<PropServiceEntity> tmp = new ArrayList<>();
            for (PropServiceEntity po : mDataList) {
                if (po.getServiceCategoryName().contains(input)) {
                    tmp.add(po);
                }
            }

            String[] cityString=new String[tmp.size()];
            if(tmp.size()==0){
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyTxt.setText("暂时没有内容~");
            }else{
                mEmptyView.setVisibility(View.GONE);
            }
            for(int i=0;i<tmp.size();i++){
                cityString[i]=tmp.get(i).getServiceCategoryName();
            }
            citys=sortIndex(cityString,tmp);
            sortList(citys, citys2);
            selector = new HashMap<>();
            for (int i = 0; i < indexStr.length; i++) {
                for (int j = 0; j < citys.length; j++) {
                    if (indexStr[i].equals(citys[j])) {
                        selector.put(indexStr[i], j);
                    }
                }
            }
            mAdapter.setData(citys, citys2);


        } else {
            mEmptyView.setVisibility(mDataList.isEmpty() ? View.VISIBLE : View.GONE);
            String[] cityString = new String[mDataList.size()];
            for (int i = 0; i < mDataList.size(); i++) {
                cityString[i] = mDataList.get(i).getServiceCategoryName();
            }
            citys = sortIndex(cityString, mDataList);
            sortList(citys, citys2);
            selector = new HashMap<>();
            for (int i = 0; i < indexStr.length; i++) {
                for (int j = 0; j < citys.length; j++) {
                    if (indexStr[i].equals(citys[j])) {
                        selector.put(indexStr[i], j);
                    }
                }
            }
            mAdapter.setData(citys, citys2);
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //当搜索输入框里的字符为空的时候，把全部信息返回给用户
        if (TextUtils.isEmpty(s.toString())) {
            mEmptyTxt.setText(getResources().getString(R.string.propservicemanage_blank_tips));
            searchByEdit(s.toString());
        }
    }

    /**
     * Picks the address at index "sel" from the user's saved addresses; an empty value means index
     * 0. Any parse or lookup failure yields an empty uuid, which is still sent.
     */
    private String getCurrentCommunityUuid() {
        String mPos = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
        int mCurrentPos = 0;
        String communityUuid = "";
        try {
            mCurrentPos = TextUtils.isEmpty(mPos) ? 0 : Integer.parseInt(mPos);
            communityUuid = ((Address) SharedPreferencesUtils.getUserSharedPreferences(getActivity()).getAddresses()
                    .get(mCurrentPos)).getCommunityUuid();
        } catch (Exception e) {
        }
        return communityUuid;
    }
}
