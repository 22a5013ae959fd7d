package com.elreza.zmkmwy.service.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.FWDJListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.fragment.BaseFragment;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.ServiceType;
import com.elreza.zmkmwy.service.activity.ServiceManageDetailActivity;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.utils.StringHelper;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

public class FwdjServiceManageListFragment extends BaseFragment implements View.OnClickListener, TextWatcher, View.OnTouchListener, TextView.OnEditorActionListener {
    // 展示的列表（字母索引与服务名称）
    private String[] citys;
    private ZMKMWYApplication mApplication;

    private int height;
    private TextView zimuShowTv;
    private EditText searchEt;
    private View mMainView;
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private TextView rightTv;

    private RelativeLayout mEmptyView;
    private ImageView mEmptyImg;
    private TextView mEmptyTxt;


    private FWDJListViewPageAdapter listViewPageAdapter;

    private ZmkmProgressBar progressDialog;


    private LinkedList<ServiceType> resultList = new LinkedList<ServiceType>();
    private ServiceType[] citys2;
    private PullToRefreshListView listview;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listViewPageAdapter = new FWDJListViewPageAdapter(getActivity());
        listview.setAdapter(listViewPageAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int location, long id) {
                // The list position counts the pull-to-refresh header row, so one is subtracted to
                // index citys2. Letter header rows hold null there and open nothing.
                if (citys2[location - 1] != null) {

                    Intent intent = new Intent(getActivity(), ServiceManageDetailActivity.class);
                    intent.putExtra("pagetype", 2);
                    intent.putExtra("serviceid", citys2[location - 1].getId());
                    intent.putExtra("isfinish", citys2[location - 1].getIsFinished());

                    startActivity(intent);
                }
            }
        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> arg0) {
                resultList.clear();
                // The list is emptied before the request because the response handler appends to
                // it.
                DataUtils.getNewServerTypeList(getActivity(), getCurrentCommunityUuid(), handlerForCs);

            }
        });
    }

    private HashMap<String, Integer> selector;
    private String[] indexStr = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};
    private ImageView seekBarIv;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once and reused when the view is recreated; the lookups and
        // listeners below run on every call.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.activity_fwdj, container, false);
        }
        mApplication = (ZMKMWYApplication) getActivity().getApplication();
        headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) mMainView.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        setBackImageView(leftIv);
        middleTv = (TextView) mMainView.findViewById(R.id.tv_middle);
        middleTv.setText(getResources().getString(R.string.manage_fragment_fwdjgl));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        rightTv = (TextView) mMainView.findViewById(R.id.tv_right);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(this);
        rightTv.setText("登记");
        rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));


        seekBarIv = (ImageView) mMainView.findViewById(R.id.iv_friend_seek_bar);
        seekBarIv.setOnTouchListener(this);
        // The index bar has no height until it is laid out. The listener removes itself so the
        // slot height is computed once: the bar height divided by 26 letters.
        seekBarIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                seekBarIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = seekBarIv.getMeasuredHeight() / indexStr.length;
            }
        });
        ((RelativeLayout) mMainView.findViewById(R.id.rl_friend_seek_bar)).setVisibility(View.VISIBLE);
        zimuShowTv = (TextView) mMainView.findViewById(R.id.tv_zimu_show);


        searchEt = (EditText) mMainView.findViewById(R.id.et_search);
        searchEt.addTextChangedListener(this);
        searchEt.setOnEditorActionListener(this);

        listview = (PullToRefreshListView) mMainView.findViewById(R.id.lv_friend_list);
        initListViewAccordBottomHeight();
        mEmptyView = (RelativeLayout) mMainView.findViewById(R.id.empty);
        mEmptyImg = (ImageView) mEmptyView.findViewById(R.id.blank_text_icon_img);
        mEmptyTxt = (TextView) mEmptyView.findViewById(R.id.blank_tip_text);
        mEmptyTxt.setText(getResources().getString(R.string.fwdj_list_blank_tips));
        mEmptyImg.setVisibility(View.GONE);
        mEmptyTxt.setVisibility(View.VISIBLE);
        return mMainView;
    }

    @Override
    public void onDestroyView() {
        // Drops pending responses so they cannot update views after this fragment's view is gone.
        handlerForCs.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Holds the "sel" value seen at the last response. "-1" makes the first onResume reload for
     * any other stored value.
     */
    private String mCurrentPos = "-1";

    @Override
    public void onResume() {
        // Reload when the selected community changed since the last response. Otherwise reload
        // only if there is no active search text, so a filtered view is kept.
        if (!SharedPreferencesUtils.getSharedPreferences("sel", getActivity()).equals(mCurrentPos)) {
            // setText fires afterTextChanged, which redraws from the old resultList before it is
            // cleared.
            searchEt.setText("");
            progressDialog = ZmkmProgressBar.getInstance(getActivity());
            progressDialog.setMessage("加载中");
            progressDialog.setSpinnerType(0);
            progressDialog.show();
            resultList.clear();
            DataUtils.getNewServerTypeList(getActivity(), getCurrentCommunityUuid(), handlerForCs);

        } else {
            if (TextUtils.isEmpty(searchEt.getEditableText().toString())) {
                progressDialog = ZmkmProgressBar.getInstance(getActivity());
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                resultList.clear();
                DataUtils.getNewServerTypeList(getActivity(), getCurrentCommunityUuid(), handlerForCs);
            }
        }

        super.onResume();
    }

    private String getCurrentCommunityUuid() {
        String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
        String currentCommunityUuid = "";
        try {
            // An empty selection means the first address. A bad number or missing address leaves
            // the uuid empty.
            int pos = TextUtils.isEmpty(sel) ? 0 : Integer.parseInt(sel);
            currentCommunityUuid = ((Address) SharedPreferencesUtils.getUserSharedPreferences(getActivity())
                    .getAddresses().get(pos)).getCommunityUuid();
        } catch (Exception e) {

        }
        return currentCommunityUuid;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only clearing the box acts here. An empty string matches every name, so the full list
        // comes back. Non-empty searches wait for the IME search action.
        if (TextUtils.isEmpty(s.toString())) {
            updateBySearchResult(searchEt.getText().toString(), resultList);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                getActivity().sendBroadcast(new Intent("com.elreza.zmkmwy.mainactivity.bottombarshow"));
                break;
            case R.id.tv_right:
                Intent popupwindow = new Intent();
                popupwindow.putExtra("pagetype", 0);
                popupwindow.setClass(getActivity(), ServiceManageDetailActivity.class);
                startActivity(popupwindow);
                break;
        }
    }

    @Override
    public void initListViewAccordBottomHeight() {
        if (!Constants.IsFullScreen) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, searchEt.getId());
            // Leaves dp_50 free below the list unless Constants.IsFullScreen is set.
            params.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
            listview.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, searchEt.getId());
            listview.setLayoutParams(params);

        }

    }


    @SuppressLint("HandlerLeak")
    private Handler handlerForCs = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Every outcome dismisses the spinner and ends the pull refresh, so neither stays up
            // after an error.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            listview.onRefreshComplete();
            mCurrentPos = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());

            switch (msg.what) {
                case 0:

                    LinkedList<ServiceType> temp = (LinkedList<ServiceType>) msg.obj;
                    // Appends because the list was cleared when the request was made.
                    resultList.addAll(temp);
                    String[] m = new String[temp.size()];
                    for (int i = 0; i < temp.size(); i++) {
                        m[i] = temp.get(i).getServiceName();
                    }
                    citys = sortIndex(m, temp);
                    // Must follow sortIndex, which allocates a new citys2 that this call fills in.
                    sortCitiesList(citys, citys2);

                    // Letter headers are still single letters at this point, so each letter maps
                    // to its header's row. Letters are unique, so each key is set once.
                    selector = new HashMap<String, Integer>();
                    for (int i = 0; i < indexStr.length; i++) {
                        for (int j = 0; j < citys.length; j++) {
                            if (indexStr[i].equals(citys[j])) {
                                selector.put(indexStr[i], j);
                            }
                        }
                    }
                    listViewPageAdapter.setData(citys, citys2);
                    listViewPageAdapter.notifyDataSetChanged();
                    if (temp == null || temp.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    ToastWidget.newToast(msg.obj.toString(), getActivity());
                    break;
                case 2:
                    ToastWidget.newToast(getResources().getString(R.string.net_error), getActivity());
                    break;
            }

        }

    };


    // 设置右侧触摸监听
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.iv_friend_seek_bar:
                float y = event.getY();
                // Example: a 520 px bar gives 20 px slots, and a touch at y=45 gives index 2, "C".
                // Casting truncates toward zero, so a touch just above the bar still gives A.
                int idx = (int) (y / height);
                if (idx > -1 && idx < indexStr.length) {//防止越界
                    String key = indexStr[idx];
                    if (selector.containsKey(key)) {
                        int pos = selector.get(key);
                        // Positions in selector exclude list headers, so they are shifted past the
                        // header rows.
                        if (listview.getRefreshableView().getHeaderViewsCount() > 0) {//防止ListView有标题栏
                            listview.getRefreshableView().setSelectionFromTop(pos + listview.getRefreshableView().getHeaderViewsCount(), 0);
                        } else {
                            listview.getRefreshableView().setSelectionFromTop(pos, 0);
                        }
                    }
                    zimuShowTv.setVisibility(View.VISIBLE);
                    zimuShowTv.setText(indexStr[idx]);
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
                        break;
                    case MotionEvent.ACTION_UP:
                        seekBarIv.setBackgroundResource(R.drawable.bg_zimu_nor);
                        zimuShowTv.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
                        break;
                }
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this listener, so the bar can reset on
        // release.
        return true;
    }

    private HashMap<String, String> zimuHash = new HashMap<String, String>();
    private HashMap<String, ServiceType> zimuHash2 = new HashMap<String, ServiceType>();

    // 按拼音排序名称，并插入首字母索引项
    private String[] sortIndex(String[] citys, LinkedList<ServiceType> temp) {
        // TreeSet keeps one header per initial, in sorted order.
        Set<String> strings = new TreeSet<String>();
        for (int i = 0; i < citys.length; i++) {
            if ("重庆".equals(citys[i])) {
                strings.add("C");
            } else if ("厦门".equals(citys[i])) {
                strings.add("X");
            } else if ("长春".equals(citys[i])) {
                strings.add("C");
            // Special names add only their fixed initial; all other names add their computed
            // initial, which the set ignores if it is already present.
            } else if ("长治".equals(citys[i])) {
                strings.add("C");
            } else {

                String substring = StringHelper.getPinYinHeadChar(
                        citys[i]).substring(0, 1);
                strings.add(substring);
            }
        }
        // The result holds one slot per name plus one per distinct initial.
        String[] address = new String[citys.length + strings.size()];
        // citys2 gets the same length, so rows line up with the returned array.
        citys2 = new ServiceType[citys.length + strings.size()];

        Iterator<String> iterator1 = strings.iterator();
        int j = 0;
        while (iterator1.hasNext()) {
            String next = iterator1.next();
            address[j] = next;
            j++;
        }
        String[] address1 = new String[citys.length];
        for (int i = 0; i < citys.length; i++) {
            // Fixed keys for names whose computed pinyin is overridden. They keep these names
            // under the intended initial.
            if ("重庆".equals(citys[i].toString())) {
                address1[i] = "chongqing";
            } else if ("山西".equals(citys[i].toString())) {
                address1[i] = "shanxi1";
            } else if ("陕西".equals(citys[i].toString())) {
                address1[i] = "shanxi2";
            } else if ("厦门".equals(citys[i].toString())) {
                address1[i] = "xiamen";
            } else if ("长春".equals(citys[i].toString())) {
                address1[i] = "changchun";
            } else if ("长治".equals(citys[i].toString())) {
                address1[i] = "changzhi";
            } else {
                address1[i] = StringHelper.getPingYin(citys[i]
                        .toString());
            }
            // The position is appended after a separator so names sharing pinyin keep their own
            // entries. Both maps are keyed this way and are not cleared between calls.
            address1[i] = address1[i] + "\u0001" + i;
            zimuHash.put(address1[i], citys[i].toString());
            zimuHash2.put(address1[i], temp.get(i));
        }
        System.arraycopy(address1, 0, address, strings.size(), address1.length);
        // Case-insensitive order puts each upper-case initial before the lower-case keys it
        // prefixes. For names with pinyin "baojie" and "weixiu" the order is B, baojie, W, weixiu.
        Arrays.sort(address, String.CASE_INSENSITIVE_ORDER);


        return address;
    }

    private void sortCitiesList(String[] citys1, ServiceType[] citys22) {
        for (int i = 0; i < citys1.length; i++) {
            // Single-character entries are treated as letter headers. They keep the letter, and
            // their citys22 slot stays null.
            if (citys1[i].length() != 1) {
                // 把拼音元素换成对应的名称和服务类型
                citys22[i] = zimuHash2.get(citys1[i]);
                citys1[i] = zimuHash.get(citys1[i]);
            }
        }

    }

    private void updateBySearchResult(String str,
                                      LinkedList<ServiceType> resultList) {
        LinkedList<ServiceType> temp = new LinkedList<ServiceType>();
        for (int i = 0; i < resultList.size(); i++) {
            // Plain substring match on the service name. It is case-sensitive, and an empty query
            // keeps every entry.
            if (resultList.get(i).getServiceName()
                    .contains(str)) {
                temp.add(resultList.get(i));
            }
        }
        String[] m = new String[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            m[i] = temp.get(i).getServiceName();
        }

        // Rebuilds headers, rows and citys2 from only the matching entries. resultList itself is
        // left untouched.
        citys = sortIndex(m, temp);
        sortCitiesList(citys, citys2);

        selector = new HashMap<String, Integer>();
        for (int i = 0; i < indexStr.length; i++) {
            for (int j = 0; j < citys.length; j++) {
                if (indexStr[i].equals(citys[j])) {
                    selector.put(indexStr[i], j);
                }
            }
        }
        listViewPageAdapter.setData(citys, citys2);
        listViewPageAdapter.notifyDataSetChanged();
        if (temp.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (EditorInfo.IME_ACTION_SEARCH == i) {
            updateBySearchResult(textView.getText().toString(), resultList);
        }
        // Returning false lets the default editor action handling continue.
        return false;
    }
}
