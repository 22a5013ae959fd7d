/*
 * Shows the current community's home-delivery list, grouped under alphabetical letter headers
 * built from each commodity name's pinyin, with a search box above it. onResume decides whether to
 * reload by comparing the stored "sel" address index with the last loaded one and checking a
 * data-changed flag. A broadcast receiver sets that flag. requestData sends the community UUID
 * over HTTP, and the reply reaches handlerForDataList. The handler runs sortIndex then sortList to
 * build two parallel arrays (display strings and entities) and hands them to the adapter.
 * searchByEdit repeats the same pipeline on a name-filtered copy of the loaded list.
 */
package com.elreza.zmkmwy.homedelivery.fragment;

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
import android.view.ViewGroup.LayoutParams;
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
import com.elreza.zmkmwy.homedelivery.activity.HomeDeliveryManageDetailActivity;
import com.elreza.zmkmwy.homedelivery.adapter.HomeDeliveryManageListAdapter;
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryEntity;
import com.elreza.zmkmwy.model.Address;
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

public class HomeDeliveryManageListFragment extends BaseFragment implements View.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener
{

    /**
     * Kept across onCreateView calls, so the layout is inflated only once and later calls reuse it
     * while initView runs again on it.
     */
    private View mMainView;

    private ZMKMWYApplication mApplication;
    private RelativeLayout mHeadRl;
    private ImageView mBackImg;
    private TextView mTitleTxt;
    private TextView mRegisterTxt;
    private EditText mSearchEdt;
    private PullToRefreshListView mListview;
    private List<HomeDeliveryEntity> mDataList = new ArrayList<HomeDeliveryEntity>();

    /**
     * Parallel with citys2: each index holds either a one-letter header, paired with null in
     * citys2, or a commodity name paired with its entity.
     */
    private String[] citys;
    private HomeDeliveryEntity[] citys2;
    private HomeDeliveryManageListAdapter mAdapter;
    private HashMap<String, Integer> selector; // 存放含有索引字母的位置
    private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    /**
     * Keyed by full pinyin and never cleared between sorts. A repeated pinyin within one sort gets
     * trailing spaces so that each row keeps its own item.
     */
    private HashMap<String, String> zimuHash = new HashMap<String, String>();
    /**
     * Maps the same padded pinyin keys as zimuHash to the entity of that row; it is also never
     * cleared, so keys from older sorts stay but are overwritten when reused.
     */
    private HashMap<String, HomeDeliveryEntity> zimuHash2 = new HashMap<String, HomeDeliveryEntity>();

    private RelativeLayout mEmptyView;
    private ImageView mEmptyImg;
    private TextView mEmptyTxt;

    private String mDataHasChangeAction = "com.elreza.zmkmwy.homedelivery.datahaschanged";

    /**
     * Runs after onCreateView, so mListview already exists when the adapter is attached; the
     * receiver registered here is the one onDestroyView unregisters.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(mDataHasChangeAction);
        getActivity().registerReceiver(mReceiver, filter);
        mAdapter = new HomeDeliveryManageListAdapter(getActivity());
        mListview.setAdapter(mAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView()
    {
        if (mReceiver != null)
        {
            // Nulling the receiver after unregistering stops a second onDestroyView from
            // unregistering it twice.
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Drops any pending network reply, so the handler does not touch views after they are
        // destroyed.
        handlerForDataList.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mMainView == null)
        {
            mMainView = inflater.inflate(R.layout.activity_homedeliverymanage_list, container, false);
        }
        mApplication = (ZMKMWYApplication) getActivity().getApplication();
        initView(mMainView);
        return mMainView;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        switch (v.getId())
        {
        case R.id.iv_left:
            // Back does not close this fragment; it only broadcasts an action named for the main
            // activity's bottom bar.
            getActivity().sendBroadcast(new Intent("com.elreza.zmkmwy.mainactivity.bottombarshow"));
            break;
        case R.id.tv_right:
            intent.setClass(this.getActivity(), HomeDeliveryManageDetailActivity.class);
            intent.putExtra("pagetype", 0);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only marks the data as stale; the reload happens on the next onResume.
            mDataChanged = true;
        }
    };

    /**
     * Starts true, so the first onResume loads data even when the address index matches.
     */
    private boolean mDataChanged = true;

    /**
     * Starts as "-1", so the first onResume reloads unless the stored index is also "-1"; it is
     * updated only when the handler receives a reply.
     */
    private String mCurrentPos = "-1";

    @Override
    public void onResume()
    {
        String pos = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
        if (!pos.equals(mCurrentPos))
        {// 当前住处发生改变
            mSearchEdt.setText("");
            mDataList.clear();
            requestData();
        }
        else
        {
            // With the same address and no change broadcast, a non-empty search box keeps the
            // filtered result; otherwise the full list is fetched again.
            if (mDataChanged || TextUtils.isEmpty(mSearchEdt.getEditableText().toString()))
            {
                mDataList.clear();
                requestData();
            }
        }
        // Cleared after the decision, so one broadcast triggers at most one reload.
        mDataChanged = false;
        super.onResume();
    }

    @Override
    public void initListViewAccordBottomHeight()
    {
        // Both branches place the list below the search box; only the non-full-screen case
        // reserves a 50dp bottom margin.
        if (!Constants.IsFullScreen)
        {
            RelativeLayout.LayoutParams lyp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            lyp.addRule(RelativeLayout.BELOW, mSearchEdt.getId());
            lyp.bottomMargin = this.getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
            mListview.setLayoutParams(lyp);
        }
        else
        {
            RelativeLayout.LayoutParams lyp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            lyp.addRule(RelativeLayout.BELOW, mSearchEdt.getId());
            mListview.setLayoutParams(lyp);
        }
    }

    private Handler handlerForDataList = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Recorded for every message, so a reply with what 1, which is otherwise ignored,
            // still counts as loaded for the current address.
            mCurrentPos = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
            if (msg.what == 0)
            {
                // what 0 carries the parsed list in msg.obj, and it replaces mDataList, which
                // later searches filter.
                mDataList = (List<HomeDeliveryEntity>) msg.obj;
                String[] citySortItems = new String[mDataList.size()];
                for (int i = 0; i < mDataList.size(); i++)
                {
                    citySortItems[i] = mDataList.get(i).getCommodityName();
                }
                // sortIndex must run first: it allocates citys2 and fills the key maps that
                // sortList reads.
                citys = sortIndex(citySortItems, mDataList);
                sortList(citys, citys2);
                selector = new HashMap<String, Integer>();
                // Records the index of each A–Z header row; e.g. ["A", "Apple", "B", "Banana"]
                // gives A→0, B→2, and a header that is not an uppercase letter gets no entry.
                for (int i = 0; i < indexStr.length; i++)
                {
                    for (int j = 0; j < citys.length; j++)
                    {
                        if (indexStr[i].equals(citys[j]))
                        {
                            selector.put(indexStr[i], j);
                        }
                    }
                }
                mAdapter.setData(citys, citys2);
                mAdapter.notifyDataSetChanged();
                // The empty view is shown with its tip text only when the reply holds no rows.
                if (mDataList != null && mDataList.size() != 0)
                {
                    mEmptyView.setVisibility(View.GONE);
                }
                else
                {
                    mEmptyTxt.setText(getResources().getString(R.string.homedeliverymanage_blank_tips));
                    mEmptyView.setVisibility(View.VISIBLE);
                }

            }
            else if (1 == msg.what)
            {

            }

        }
    };

    /**
     * Builds the sorted row list. It collects each name's first pinyin head character into a
     * TreeSet, so each header appears once, then appends one pinyin key per name and sorts
     * everything case-insensitively, so a header such as "A" lands just before "apple…". For
     * example, pinyin keys apple, banana, apple become apple, banana and "apple " with headers A
     * and B, giving [A, apple, "apple ", B, banana]. Each name must yield at least one head
     * character, since substring(0, 1) needs it.
     */
    private String[] sortIndex(String[] data, List<HomeDeliveryEntity> list)
    {
        TreeSet<String> indexSet = new TreeSet<String>();
        for (int i = 0; i < data.length; i++)
        {
            indexSet.add(StringHelper.getPinYinHeadChar(data[i]).substring(0, 1));
        }
        String[] sortStr = new String[data.length + indexSet.size()];
        citys2 = new HomeDeliveryEntity[data.length + indexSet.size()];
        int i = 0;
        for (Iterator iterator = indexSet.iterator(); iterator.hasNext();)
        {
            sortStr[i] = (String) iterator.next();
            i++;
        }
        String[] sortStrNoIndex = new String[data.length];
        for (int j = 0; j < data.length; j++)
        {
            String key = StringHelper.getPingYin(data[j].toString());
            // Pads a duplicate key with spaces until it differs from every earlier key, so two
            // entities with the same name map to separate rows.
            while (Arrays.asList(sortStrNoIndex).subList(0, j).contains(key))
            {
                key = key + " ";
            }
            sortStrNoIndex[j] = key;
            zimuHash.put(sortStrNoIndex[j], data[j].toString());
            zimuHash2.put(sortStrNoIndex[j], list.get(j));
        }
        // Keys go after the header slots before sorting; the returned array length is names plus
        // distinct headers.
        System.arraycopy(sortStrNoIndex, 0, sortStr, indexSet.size(), sortStrNoIndex.length);
        Arrays.sort(sortStr, String.CASE_INSENSITIVE_ORDER);
        return sortStr;
    }

    /**
     * Turns each key back into its display name in place and stores the matching entity at the
     * same index. Entries of length one are taken as headers and left with a null entity, so a
     * name whose pinyin key is a single character stays as its key.
     */
    private void sortList(String[] data, HomeDeliveryEntity[] data2)
    {
        for (int j = 0; j < data.length; j++)
        {
            if (data[j].length() != 1)
            {
                data2[j] = zimuHash2.get(data[j]);
                data[j] = zimuHash.get(data[j]);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Only clearing the box re-runs the search, which restores the full list; typed text
        // filters only when the search action fires.
        if (TextUtils.isEmpty(s.toString()))
        {
            searchByEdit(s.toString());
        }
    }

    /**
     * A non-empty query keeps rows whose commodity name contains it (case-sensitive substring
     * match, names must be non-null), then runs the same sort and header steps as the handler; an
     * empty query rebuilds from all loaded rows.
     */
    private void searchByEdit(String searchStr)
    {

        if (!TextUtils.isEmpty(searchStr))
        {
            List<HomeDeliveryEntity> dataList = new ArrayList<HomeDeliveryEntity>();
            for (HomeDeliveryEntity data : mDataList)
            {
                if (data.getCommodityName().contains(searchStr))
                {
                    dataList.add(data);
                }
            }
            String[] citySortItems = new String[dataList.size()];
            // No matches shows the empty view with a fixed tip, and the empty array still passes
            // through sorting, leaving the adapter with no rows.
            if (dataList.size() == 0)
            {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyTxt.setText("暂时没有内容~");
            }
            else
            {
                mEmptyView.setVisibility(View.GONE);
            }
            for (int i = 0; i < dataList.size(); i++)
            {
                citySortItems[i] = dataList.get(i).getCommodityName();
            }
            citys = sortIndex(citySortItems, dataList);
            sortList(citys, citys2);
            selector = new HashMap<String, Integer>();
            for (int i = 0; i < indexStr.length; i++)
            {
                for (int j = 0; j < citys.length; j++)
                {
                    if (indexStr[i].equals(citys[j]))
                    {
                        selector.put(indexStr[i], j);
                    }
                }
            }
            mAdapter.setData(citys, citys2);
        }
        else
        {
            mEmptyView.setVisibility(View.GONE);
            String[] citySortItems = new String[mDataList.size()];
            for (int i = 0; i < mDataList.size(); i++)
            {
                citySortItems[i] = mDataList.get(i).getCommodityName();
            }
            citys = sortIndex(citySortItems, mDataList);
            sortList(citys, citys2);
            selector = new HashMap<String, Integer>();
            for (int i = 0; i < indexStr.length; i++)
            {
                for (int j = 0; j < citys.length; j++)
                {
                    if (indexStr[i].equals(citys[j]))
                    {
                        selector.put(indexStr[i], j);
                    }
                }
            }
            mAdapter.setData(citys, citys2);
        }
        // One notify after either branch, so the adapter redraws with the arrays just set.
        mAdapter.notifyDataSetChanged();
    }

    private void initView(View v)
    {
        mHeadRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
        mBackImg = (ImageView) mMainView.findViewById(R.id.iv_left);
        mBackImg.setBackgroundResource(R.drawable.fh);
        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setOnClickListener(this);
        setBackImageView(mBackImg);
        mTitleTxt = (TextView) mMainView.findViewById(R.id.tv_middle);
        mTitleTxt.setText(getResources().getString(R.string.homedeliverymanage_list_title));
        mTitleTxt.setVisibility(View.VISIBLE);
        mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));
        mRegisterTxt = (TextView) mMainView.findViewById(R.id.tv_right);
        mRegisterTxt.setVisibility(View.VISIBLE);
        mRegisterTxt.setOnClickListener(this);
        mRegisterTxt.setText(getResources().getString(R.string.homedeliverymanage_list_register));
        mRegisterTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
        mSearchEdt = (EditText) mMainView.findViewById(R.id.et_search);
        mSearchEdt.addTextChangedListener(this);
        mSearchEdt.setOnEditorActionListener(this);
        mListview = (PullToRefreshListView) mMainView.findViewById(R.id.page_list);
        // Called only after the search box and list are found, since the layout rule refers to the
        // search box's id.
        initListViewAccordBottomHeight();
        mEmptyView = (RelativeLayout) v.findViewById(R.id.empty);
        mEmptyImg = (ImageView) mEmptyView.findViewById(R.id.blank_text_icon_img);
        mEmptyTxt = (TextView) mEmptyView.findViewById(R.id.blank_tip_text);
        mEmptyImg.setVisibility(View.GONE);
        mEmptyTxt.setVisibility(View.VISIBLE);
    }

    // 发起数据请求
    private void requestData()
    {
        // The community UUID comes from the address selected in preferences; the reply is parsed
        // as a list of entities and delivered to handlerForDataList.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("communityUuid", getCurrentCommunityUuid());
        DataUtils.HttpGetRequestShsm("app/android/delivery/communityDelivery.jsp?", paramsMap, getActivity(),
                handlerForDataList,
                new TypeToken<List<HomeDeliveryEntity>>()
                {
                }.getType(), true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (EditorInfo.IME_ACTION_SEARCH == actionId)
        {
            searchByEdit(v.getText().toString());
        }
        // Returning false lets the editor's default handling of the action continue after the
        // search.
        return false;
    }

    /**
     * Reads "sel" as an index into the user's saved addresses, where empty means 0, e.g. "2"
     * selects the third address. Any exception, such as non-numeric text or an index past the
     * list's end, is swallowed and an empty UUID is returned.
     */
    private String getCurrentCommunityUuid()
    {
        String pos = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
        int index = 0;
        String communityUuid = "";
        try
        {
            index = TextUtils.isEmpty(pos) ? 0 : Integer.parseInt(pos);
            communityUuid = ((Address) SharedPreferencesUtils.getUserSharedPreferences(getActivity()).getAddresses()
                    .get(index)).getCommunityUuid();
            return communityUuid;
        }
        catch (Exception e)
        {

        }
        return communityUuid;
    }

}
