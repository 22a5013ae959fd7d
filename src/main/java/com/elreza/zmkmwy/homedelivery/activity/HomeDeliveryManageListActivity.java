package com.elreza.zmkmwy.homedelivery.activity;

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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.homedelivery.adapter.HomeDeliveryManageListAdapter;
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryEntity;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Lists the current community's delivery commodities sorted by pinyin, with a one-letter header
 * row before each group of names sharing a first letter. Data is fetched again on resume; typing
 * only filters what was already fetched.
 */
public class HomeDeliveryManageListActivity extends BaseActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener{

    /**
     * 对应页面view
     */
    private ImageView mBackImg,mEmptyIv;
    private TextView mTitleTxt, mRegisterTxt, mEmptyMainTv, mEmptySubTv;
    private RelativeLayout mHeadRl,emptyRl;
    private PullToRefreshListView mListview;
    private EditText mSearchEdt;
    private HomeDeliveryManageListAdapter mAdapter;
    private List<HomeDeliveryEntity> mDataList = new ArrayList<HomeDeliveryEntity>();
    /**
     * After sortList, holds header letters and commodity names in display order. sortedEntities
     * runs parallel to it, with null at every header slot.
     */
    private String[] sortedNames;
    private HomeDeliveryEntity[] sortedEntities;
    private HashMap<String, Integer> letterPositions;//存放26个字母的位置
    private String[] indexLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z" };//索引字母
    /**
     * Keyed by full pinyin plus the name's index and never cleared, so entries from earlier loads
     * remain. Names sharing a pinyin get separate keys, so each row keeps its own name and entity.
     */
    private HashMap<String,String> pinyinToName = new HashMap<String,String>();
    private HashMap<String,HomeDeliveryEntity> pinyinToEntity = new HashMap<String,HomeDeliveryEntity>();
    private ZMKMWYApplication mApplication;
    private String mDataHasChangeAction = "com.elreza.zmkmwy.homedelivery.datahaschanged";//页面状态变化需要重新拉列表的boardCast
    private boolean mDataChanged = true;
    /**
     * Starts as "-1" so the first onResume sees a different selection and loads.
     */
    private String mCurrentPos = "-1";

    /**
     * 刷新列表请求
     */
    private Handler handlerForDataList = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Stored at each response so onResume can tell whether the selected community changed
            // since this list was loaded.
            mCurrentPos = SharedPreferencesUtils.getSharedPreferences("sel", HomeDeliveryManageListActivity.this);
            // Only code 0 carries a list; any other code leaves the shown list as it was.
            switch(msg.what){
                case 0:
                    mDataList = (List<HomeDeliveryEntity>)msg.obj;
                    String[] names = new String[mDataList.size()];
                    for(int i = 0;i < mDataList.size();i++){
                        names[i] = mDataList.get(i).getCommodityName();
                    }
                    // sortIndex must run first, because it allocates sortedEntities at the length
                    // sortList fills.
                    sortedNames = sortIndex(names, mDataList);
                    sortList(sortedNames, sortedEntities);
                    // Maps each index letter to the last row whose text equals it, which is its
                    // header. Letters with no names get no entry.
                    letterPositions = new HashMap<String, Integer>();
                    for( int i=0; i<indexLetters.length;i++ ){
                        for( int j=0;j<sortedNames.length; j++ ){
                            if(indexLetters[i].equals(sortedNames[j])){
                                letterPositions.put(indexLetters[i], j);
                            }
                        }
                    }
                    mAdapter.setData(sortedNames, sortedEntities);
                    mListview.setAdapter(mAdapter);
                    isShowEmptyLayout(mDataList);
                    break;
                case 1:
                    break;
            }
        }
    };
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sets the flag; no request is made here.
            mDataChanged = true;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homedeliverymanage_list);

        mApplication = (ZMKMWYApplication) getApplication();
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mDataHasChangeAction);
        registerReceiver(mReceiver, intentFilter);
        mAdapter = new HomeDeliveryManageListAdapter(HomeDeliveryManageListActivity.this);
    }

    @Override
    public void onDestroy() {
        // Nulled after unregistering so a repeated call does not unregister twice, which would
        // throw.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Drops pending responses so none reach the views of a destroyed activity.
        handlerForDataList.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                intent.setClass(this, HomeDeliveryManageDetailActivity.class);
                intent.putExtra("pagetype", 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
        // A different community clears the search text and reloads.
        if(!sel.equals(mCurrentPos)){
            mSearchEdt.setText("");
            mDataList.clear();
            requestData();
        }else if(mDataChanged || TextUtils.isEmpty(mSearchEdt.getEditableText().toString())){
            mDataList.clear();
            requestData();
        }
        mDataChanged = false;
        super.onResume();
    }

    /**
     * 名称首字母排序
     */
    private String[] sortIndex(String[] values,List<HomeDeliveryEntity> entities) {
        // Each name must give a non-empty head string, or substring(0, 1) throws. This also
        // replaces sortedEntities with an array as long as the result. Example: pinyins "bao",
        // "an", "ai" with heads "A" and "B" give 3 + 2 = 5 slots. Sorted case-insensitively they
        // read A, ai, an, B, bao, because a bare letter sorts before longer strings that start
        // with it.
        TreeSet<String> sets = new TreeSet<String>();
        for (int i = 0; i < values.length; i++) {
            sets.add(StringHelper.getPinYinHeadChar(values[i]).substring(0, 1));
        }
        String[] letters = new String[values.length + sets.size()];
        sortedEntities = new HomeDeliveryEntity[values.length + sets.size()];
        Iterator<String> iterator = sets.iterator();
        int k = 0;
        while (iterator.hasNext()) {
            letters[k] = iterator.next();
            k++;
        }
        String[] pinyins = new String[values.length];
        for(int i=0; i<values.length;i++){
            pinyins[i] = StringHelper.getPingYin(values[i].toString()) + "\u0000" + i;
            pinyinToName.put(pinyins[i], values[i].toString());
            pinyinToEntity.put(pinyins[i], entities.get(i));
        }
        System.arraycopy(pinyins, 0, letters, sets.size(), pinyins.length);
        Arrays.sort(letters, String.CASE_INSENSITIVE_ORDER);
        return letters;
    }

    /**
     * Slots of length 1 are treated as headers and keep their letter and a null entity. Every
     * other slot swaps its pinyin for the original name and entity. Every name slot carries an
     * index tail, so it is never taken for a header.
     */
    private void sortList(String[] values, HomeDeliveryEntity[] entity){
        for (int i=0; i<values.length; i++) {
            if (values[i].length() != 1) {
                entity[i] = pinyinToEntity.get(values[i]);
                values[i] = pinyinToName.get(values[i]);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an emptied box triggers a search, which restores the full list. Filtering by text
        // happens on the keyboard search key.
        if(TextUtils.isEmpty(s.toString())){
            searchByEdit(s.toString());
        }
    }

    /**
     * Keeps names that contain the text, matched case-sensitively, then rebuilds headers and
     * letter positions the same way a fresh load does.
     */
    private void searchByEdit(String editStr){
        if(!TextUtils.isEmpty(editStr)){
            List<HomeDeliveryEntity> editList = new ArrayList<HomeDeliveryEntity>();
            for (HomeDeliveryEntity cty : mDataList) {
                if (cty.getCommodityName().contains(editStr)) {
                    editList.add(cty);
                }
            }
            String[] editsArray = new String[editList.size()];
            for(int i =0;i<editList.size();i++){
                editsArray[i] = editList.get(i).getCommodityName();
            }
            sortedNames = sortIndex(editsArray, editList);
            sortList(sortedNames, sortedEntities);
            letterPositions = new HashMap<String, Integer>();
            for( int i=0; i<indexLetters.length;i++ ){
                for( int j=0;j<sortedNames.length; j++ ){
                    if(indexLetters[i].equals(sortedNames[j])){
                        letterPositions.put(indexLetters[i], j);
                    }
                }
            }
            mAdapter.setData(sortedNames, sortedEntities);
        }else {
            String[] names = new String[mDataList.size()];
            for(int i = 0;i < mDataList.size();i++){
                names[i] = mDataList.get(i).getCommodityName();
            }
            sortedNames = sortIndex(names, mDataList);
            sortList(sortedNames, sortedEntities);
            letterPositions = new HashMap<String, Integer>();
            for( int i=0; i<indexLetters.length;i++ ){
                for( int j=0;j<sortedNames.length; j++ ){
                    if(indexLetters[i].equals(sortedNames[j])){
                        letterPositions.put(indexLetters[i], j);
                    }
                }
            }
            mAdapter.setData(sortedNames, sortedEntities);
        }
        mListview.setAdapter(mAdapter);
        // Emptiness is judged on the full list, so a search with no matches still shows the search
        // box and lets the text be cleared.
        isShowEmptyLayout(mDataList);
    }

    private void initView(){
        mHeadRl = (RelativeLayout)findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));

        mBackImg = (ImageView)findViewById(R.id.iv_left);
        mBackImg.setBackgroundResource(R.drawable.fh);
        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setOnClickListener(this);

        mTitleTxt = (TextView)findViewById(R.id.tv_middle);
        mTitleTxt.setText(getResources().getString(R.string.homedeliverymanage_list_title));
        mTitleTxt.setVisibility(View.VISIBLE);
        mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));

        mRegisterTxt = (TextView)findViewById(R.id.tv_right);
        mRegisterTxt.setVisibility(View.VISIBLE);
        mRegisterTxt.setOnClickListener(this);
        mRegisterTxt.setText(getResources().getString(R.string.homedeliverymanage_list_register));
        mRegisterTxt.setTextColor(getResources().getColor(R.color.backgroud_color));

        emptyRl = (RelativeLayout)findViewById(R.id.empty_layout);
        mEmptyMainTv = (TextView)findViewById(R.id.empty_main_tv);
        mEmptySubTv = (TextView)findViewById(R.id.empty_sub_tv);
        mEmptyIv = (ImageView)findViewById(R.id.empty_main_iv);

        mSearchEdt = (EditText)findViewById(R.id.et_search);
        mSearchEdt.addTextChangedListener(this);
        mSearchEdt.setOnEditorActionListener(this);

        mListview = (PullToRefreshListView)findViewById(R.id.page_list);
    }

    /**
     * 刷新列表
     */
    private void requestData(){
        // An empty communityUuid is sent when the selection cannot be resolved.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("communityUuid", getCurrentCommunityUuid());
        DataUtils.HttpGetRequestShsm("app/android/delivery/communityDelivery.jsp?", params, HomeDeliveryManageListActivity.this, handlerForDataList, new TypeToken<List<HomeDeliveryEntity>>(){}.getType(), true);
    }

    /**
     * 点击键盘上的搜索键的监听事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(EditorInfo.IME_ACTION_SEARCH == actionId){
            searchByEdit(v.getText().toString());
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    /**
     * 获取当前选中小区的uuid
     */
    private String getCurrentCommunityUuid(){
        String sel = SharedPreferencesUtils.getSharedPreferences("sel",HomeDeliveryManageListActivity.this);
        String communityUuid = "";
        try{
            // An empty selection means position 0. A non-numeric value, an out-of-range index or
            // any other failure is swallowed and yields "".
            int currentPos = TextUtils.isEmpty(sel)?0:Integer.parseInt(sel);
            Address address = (Address) SharedPreferencesUtils.getUserSharedPreferences(HomeDeliveryManageListActivity.this).getAddresses().get(currentPos);
            communityUuid = address.getCommunityUuid();
        }catch (Exception e){
        }
        return communityUuid;
    }

    /**
     * 判断列表是否为空，并设置相应样式
     */
    private void isShowEmptyLayout(List<HomeDeliveryEntity> list){
        if(list == null || list.isEmpty()){
            emptyRl.setVisibility(View.VISIBLE);
            mSearchEdt.setVisibility(View.GONE);
            mListview.setVisibility(View.GONE);
            mEmptyMainTv.setText(getResources().getString(R.string.empty_shsm_main));
            mEmptySubTv.setText(getResources().getString(R.string.empty_shsm_sub));
            mEmptyIv.setImageResource(R.drawable.fwdj_empty);
        }else{
            emptyRl.setVisibility(View.GONE);
            mSearchEdt.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.VISIBLE);
        }
    }
}
