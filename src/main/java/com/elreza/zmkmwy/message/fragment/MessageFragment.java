/*
 * Lists the user's messages in a pull-to-refresh list whose header holds a title and a search box.
 * Every load path (resume, pull refresh, reaching the last item, search submit, clearing the
 * search box) resets or advances the shared page counter. If the user holds a particular menu
 * permission, join applications are fetched first; their handler folds them into one summary row
 * at the top of mMessageList and then fetches personal messages. Otherwise, only personal messages
 * are fetched. Responses arrive on two Handlers, which append to mMessageList, the same list the
 * adapter draws after the first successful load, and toggle the empty layout.
 */
package com.elreza.zmkmwy.message.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.ChatActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.applycommunity.activity.ApplyCommunityActivity;
import com.elreza.zmkmwy.message.adapter.MessageListViewPageAdapter;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.ApplyCommunityEntity;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.model.PersonalMessage;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

public class MessageFragment extends Fragment implements TextView.OnEditorActionListener {

    private PullToRefreshListView listview;
    private MessageListViewPageAdapter listViewPageAdapter;
    private Context mContext;
    private ZMKMWYApplication mApp;
    private String mAuthtoken;
    /**
     * A 1-based page number sent as pageNum. It is advanced before a request and stepped back by
     * handlerForFMList when the request fails.
     */
    private int page = 1;
    private RelativeLayout empty;
    private View mMainView; // 当前View对象
    private LinearLayout mMainHeaderLayout; // 父布局
    private View mHeaderTitleRl; // 标题布局
    private TextView mNameTv; // 标题布局内的TextView
    private View mHeaderSearchLl; // 搜索布局
    private EditText searchEt; // 搜索框
    private ZmkmProgressBar progressDialog;

    /**
     * The current search condition, where empty means no filter. It changes only on a search
     * action or when the box is cleared, so paging keeps the last submitted condition.
     */
    private String text = "";
    private LinkedList<PersonalMessage> mMessageList = new LinkedList<>(); // 私信或小区的List集合

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because initView needs both mMainView, set in onCreateView, and mContext, set
        // in onAttach.
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mApp = (ZMKMWYApplication) getActivity().getApplication();
        mMainView = inflater.inflate(R.layout.fragment_message, container,
                false);
        mAuthtoken = SharedPreferencesUtils.getSharedPreferences("authtoken",
                mApp);
        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, and the list is cleared first so the reloaded rows
        // don't duplicate the old ones.
        page = 1;
        mMessageList.clear();
        if (hasUserAuthory()) { // 判断是否有申请显示
            getApplyCommunityMessage();
        } else {
            getPersonalMessage(text);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    private void initView() {
        empty = (RelativeLayout) mMainView.findViewById(R.id.empty);
        listview = (PullToRefreshListView) mMainView
                .findViewById(R.id.page_list);
        listViewPageAdapter = new MessageListViewPageAdapter(mContext);
        listview.setAdapter(listViewPageAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter is notified at once so the old rows disappear before the reload
                // arrives.
                page = 1;
                mMessageList.clear();
                listViewPageAdapter.notifyDataSetChanged();
                if (hasUserAuthory()) { // 判断是否有申请显示
                    getApplyCommunityMessage();
                } else {
                    getPersonalMessage(text);
                }
            }
        });
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Requests the next page. If that request fails, handlerForFMList steps page back,
                // so the next scroll asks for the same page again.
                page++;
                if (hasUserAuthory()) { // 判断是否有申请显示
                    getApplyCommunityMessage();
                } else {
                    getPersonalMessage(text);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions count the header rows, so position 2 maps to index 0 of mMessageList;
                // clicks on a header or past the end are ignored.
                int index = position - 2; // 减去列表的头部
                if (index < 0 || index >= mMessageList.size()) {
                    return;
                }
                PersonalMessage _personalMessage = mMessageList.get(index);
                Intent _iIntent = new Intent();
                // The "-1" summary row opens the application screen. Any other row opens a chat,
                // passing the sender's uuid and name as extras.
                if("-1".equals(_personalMessage.getSourceUuid())) {
                    _iIntent.setClass(mContext, ApplyCommunityActivity.class);
                } else {
                    _iIntent.setClass(mContext, ChatActivity.class);
                    _iIntent.putExtra("tuuid", _personalMessage.getSourceUuid());
                    _iIntent.putExtra("nickname", _personalMessage.getSourceName());
                }

                startActivity(_iIntent);
            }
        });
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        // 这里为HeaderView
        initHeaderView(listview);
    }

    /**
     * 包括设置标题Title，增加搜索布局
     */
    private void initHeaderView(PullToRefreshListView pullToRefreshListView) {
        // Headers are added to the inner ListView that the pull-to-refresh wrapper holds.
        ListView _listView = pullToRefreshListView.getRefreshableView(); // ListView
        // HeaderView的父布局
        mMainHeaderLayout = new LinearLayout(mContext);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        mMainHeaderLayout.setLayoutParams(layoutParams);
        mMainHeaderLayout.setOrientation(LinearLayout.VERTICAL);

        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        // HeaderView的标题布局
        mHeaderTitleRl = LayoutInflater.from(getActivity()).inflate(
                R.layout.header_newversion, mMainHeaderLayout, false);
        mHeaderTitleRl.setLayoutParams(headerLayoutParams);
        mNameTv = (TextView) mHeaderTitleRl.findViewById(R.id.main_tv); // 设置标题
        mNameTv.setText("消息");

        // HeaderView的搜索布局
        mHeaderSearchLl = LayoutInflater.from(getActivity()).inflate(
                R.layout.messagefragment_search_layout, mMainHeaderLayout, false);
        mHeaderSearchLl.setLayoutParams(headerLayoutParams);
        searchEt = (EditText) mHeaderSearchLl.findViewById(R.id.et_search);
        searchEt.setOnEditorActionListener(this);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a fully cleared box triggers a reload, with no filter. Typing does nothing
                // until the keyboard's search action fires onEditorAction.
                if (searchEt.getText().length() == 0) {
                    text = "";
                    page = 1;
                    mMessageList.clear();
                    if (hasUserAuthory()) { // 判断是否有申请显示
                        getApplyCommunityMessage();
                    } else {
                        getPersonalMessage(text);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mMainHeaderLayout.addView(mHeaderTitleRl);
        mMainHeaderLayout.addView(mHeaderSearchLl); // 将搜索布局和标题布局增加到父布局里
        _listView.addHeaderView(mMainHeaderLayout);

    }

    private void isShowEmptyLayout() {
        // Shows the empty layout whenever nothing has been loaded, including after a failed first
        // page.
        if (mMessageList == null || mMessageList.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued responses so none are handled after the fragment is destroyed.
        if (handlerForFMList != null) {
            handlerForFMList.removeCallbacksAndMessages(null);
            handlerForFMList = null;
        }
        if (handlerForApplyCommunity != null) {
            handlerForApplyCommunity.removeCallbacksAndMessages(null);
            handlerForApplyCommunity = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerForFMList = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Ends the refresh indicator for every outcome, success or not.
            listview.onRefreshComplete();
            // Undoes the page advance for any non-success result while keeping page at least 1;
            // for example, a failed request for page 3 leaves page at 2.
            if (msg.what != 0 && page > 1) {
                page -= 1;
            }
            switch (msg.what) {
                case 0:
                    LinkedList<PersonalMessage> newMessageList = (LinkedList<PersonalMessage>)msg.obj;
                    // Appends to the existing list; every path that reloads from page 1 clears the
                    // list beforehand, so page 1 starts fresh.
                    mMessageList.addAll(newMessageList);
                    // Hands the fragment's own list to the adapter, so from here on both work on
                    // the same list.
                    listViewPageAdapter.setData(mMessageList);
                    listViewPageAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    break;
                default:
                    break;
            }
            isShowEmptyLayout();
        }
    };

    private void getPersonalMessage(String text) {
        // Hides the empty layout while loading; the handler decides whether to show it again.
        empty.setVisibility(View.GONE);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Authorization", mAuthtoken);
        map.put("condition", text);
        map.put("pageSize", "10");
        map.put("pageNum", String.valueOf(page));
        // The TypeToken gives the element type used to parse the response, and the result is
        // delivered to handlerForFMList.
        HttpUtils.HttpGetRequest_Asyn(mApp, "message?", map,
                handlerForFMList, new TypeToken<LinkedList<PersonalMessage>>() {}.getType());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. It returns false, so the editor's default
        // handling still runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                page = 1;
                mMessageList.clear();
                text = searchEt.getText().toString();
                if (hasUserAuthory()) { // 判断是否有申请显示
                    getApplyCommunityMessage();
                } else {
                    getPersonalMessage(text);
                }
                break;
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerForApplyCommunity = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Whatever the outcome, personal messages are fetched next, so the application summary
            // row already sits at the front of the list when they are appended after it.
            switch (msg.what) {
                case 0:
                    LinkedList<ApplyCommunityEntity> applyCommunityEntityLinkedList
                            = (LinkedList<ApplyCommunityEntity>) msg.obj;
                    processApplyMessage(applyCommunityEntityLinkedList);
                    break;
                case 1:
                    break;
                default:
                    break;
            }
            getPersonalMessage(text);
        }
    };

    private void getApplyCommunityMessage() {
        empty.setVisibility(View.GONE);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Authorization", mAuthtoken);
        map.put("pageNum", String.valueOf(page));
        // A page size of 10000 asks for all applications in a single page.
        map.put("pageSize", String.valueOf(10000));
        HttpUtils.HttpGetRequest_Asyn(mApp, "apply/message?", map,
                handlerForApplyCommunity, new TypeToken<LinkedList<ApplyCommunityEntity>>() {}.getType());
    }

    private void processApplyMessage(LinkedList<ApplyCommunityEntity> applyCommunityEntityLinkedList) {
        if (applyCommunityEntityLinkedList == null || applyCommunityEntityLinkedList.isEmpty()) {
            return;
        }
        // The first application supplies the name, the community and the time shown in the summary
        // row.
        ApplyCommunityEntity applyCommunityEntity = applyCommunityEntityLinkedList.get(0);
        String name = applyCommunityEntity.getSourceName();
        String communityName = applyCommunityEntity.getCommunitiesName();
        boolean isRead = true;
        // A single unread application (readStatus 0) is enough to mark the whole summary row
        // unread.
        for (ApplyCommunityEntity _applyCommunityEntity : applyCommunityEntityLinkedList) {
            if (_applyCommunityEntity.getReadStatus() == 0) { // 只要有一个未读，那么这条信息显示为未读
                isRead = false;
                break;
            }
        }
        PersonalMessage message = new PersonalMessage();
        message.setContent(name + "请求加入" + communityName);
        // The "-1" source uuid is what both the adapter and the click handler check to treat this
        // row as the application summary.
        message.setSourceUuid("-1");
        message.setSourceName("用户申请");
        message.setTime(applyCommunityEntity.getTime());
        message.setReadStatus(isRead ? "1" : "0");
        mMessageList.add(0, message); // 增加到首位
    }

    /**
     * 检查是否有审核用户申请权限
     */
    private boolean hasUserAuthory() {
        // Returns true only when the effective menu list contains an entry with this fixed uuid; a
        // null or empty list gives false.
        LinkedList<MenuAuthorities> menuAuthorities = getResultData();
        if (menuAuthorities == null || menuAuthorities.isEmpty()) {
            return false;
        }
        for (MenuAuthorities _menuAuthorities : menuAuthorities) {
            if (_menuAuthorities.getUuid().equals("72919b10-d5c6-4c28-817e-e053c9fe3335")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取最终的菜单权限
     */
    private LinkedList<MenuAuthorities> getResultData() {
        // For an admin of the selected address, the stored service-menu list is returned as is.
        // Otherwise, the result keeps the entries of the stored menu list whose uuid also appears
        // in the service-menu list, in menu-list order, and is empty if either list is null or
        // empty.
        LinkedList<MenuAuthorities> addServiceMenuList = SharedPreferencesUtils.getServiceMenuSharedPrefernces(mContext);
        LinkedList<MenuAuthorities> menuAuthorities = SharedPreferencesUtils.getMenuSharedPrefernces(mContext);
        if (hasAddSeviceAuthory()) {
            return addServiceMenuList;
        } else {
            LinkedList<MenuAuthorities> resultMenuList = new LinkedList<>();
            if (menuAuthorities == null || menuAuthorities.isEmpty()) {
                return resultMenuList;
            }
            if (addServiceMenuList == null || addServiceMenuList.isEmpty()) {
                return resultMenuList;
            }
            for (MenuAuthorities _menuAuthorities : menuAuthorities) {
                for (MenuAuthorities _addServiceMenuAuthorities : addServiceMenuList) {
                    // A uuid that appears twice in the service-menu list adds the matching menu
                    // entry twice.
                    if (_addServiceMenuAuthorities.getUuid().equals(_menuAuthorities.getUuid())) {
                        resultMenuList.add(_menuAuthorities);
                    }
                }
            }
            return resultMenuList;
        }
    }

    /**
     * Reads the selected address index from the "sel" preference and uses 0 when it is missing or
     * doesn't parse. It is true only when that address has isAdmin equal to 1, and any exception
     * along the way, such as an index out of range, gives false.
     */
    private boolean hasAddSeviceAuthory() {
        String index = null;
        int sel = 0;
        try {
            index = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
            if (!TextUtils.isEmpty(index)) {
                try {
                    sel = Integer.parseInt(index);
                } catch (Exception e) {
                    sel = 0;
                }
            } else {
                sel = 0;
            }

            Address address = (Address) SharedPreferencesUtils.getUserSharedPreferences(mContext)
                    .getAddresses().get(sel);
            int _isAdmin = address.getIsAdmin();
            return _isAdmin == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
