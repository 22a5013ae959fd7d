package com.elreza.zmkmwy.service.activity;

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
import android.view.MotionEvent;
import android.view.View;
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
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.adapter.FWDJListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.ServiceType;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.utils.StringHelper;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Lists the service types in alphabetical order. Each letter gets a single-letter header row, and
 * the screen also offers an A–Z quick index and a name search. "登记" opens a blank detail page.
 */
public class FwdjServiceManageListActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        View.OnTouchListener, TextView.OnEditorActionListener {
    /** 头部视图 */
    private RelativeLayout headRl;
    /** 返回 */
    private ImageView leftIv;
    /** 标题 */
    private TextView middleTv;
    /** 登记 */
    private TextView rightTv;
    /** 服务列表View */
    private PullToRefreshListView listview;
    /** 空数据 */
    private RelativeLayout emptyRl;
    /** 进度条 */
    private ZmkmProgressBar progressDialog;
    /** Application */
    private ZMKMWYApplication mApplication;

    /** 结果名称集合 */
    private LinkedList<ServiceType> resultList = new LinkedList<ServiceType>();
    /** 搜索框 */
    private EditText searchEt;
    /** 字母表 */
    private String[] indexStr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /** 字母提示 */
    private TextView zimuShowTv;

    /** 列表Adapter */
    private FWDJListViewPageAdapter listViewPageAdapter;

    /** 字母索引及服务名称 */
    private String[] citys;
    /** 与索引对应的服务类型 */
    private ServiceType[] citys2;
    private TextView mEmptyMainTv;
    private TextView mEmptySubTv;
    private ImageView mEmptyIv;
    /** 快速字母选择器 */
    private ImageView seekBarIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwdj);
        mApplication = (ZMKMWYApplication) getApplication();
        headRl = (RelativeLayout) this.findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

        leftIv = (ImageView) this.findViewById(R.id.iv_left);// 返回
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) this.findViewById(R.id.tv_middle);
        middleTv.setText(getResources().getString(R.string.manage_fragment_fwdjgl));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        // 登记
        rightTv = (TextView) this.findViewById(R.id.tv_right);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(this);
        rightTv.setText("登记");
        rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));

        seekBarIv = (ImageView) this.findViewById(R.id.iv_friend_seek_bar);
        seekBarIv.setOnTouchListener(this);
        // The measured height is only known after layout. The listener removes itself so the
        // per-letter height is computed once, e.g. 520 px / 26 letters = 20 px.
        seekBarIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                seekBarIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = seekBarIv.getMeasuredHeight() / indexStr.length;
            }
        });
        RelativeLayout qiuckLayout = (RelativeLayout) this.findViewById(R.id.rl_friend_seek_bar);
        qiuckLayout.setVisibility(View.VISIBLE);
        zimuShowTv = (TextView) this.findViewById(R.id.tv_zimu_show);
        searchEt = (EditText) this.findViewById(R.id.et_search);
        searchEt.addTextChangedListener(this);
        searchEt.setOnEditorActionListener(this);
        listview = (PullToRefreshListView) this.findViewById(R.id.lv_friend_list);
        emptyRl = (RelativeLayout) this.findViewById(R.id.empty_layout);
        mEmptyMainTv = (TextView) findViewById(R.id.empty_main_tv);
        mEmptySubTv = (TextView) findViewById(R.id.empty_sub_tv);
        mEmptyIv = (ImageView) findViewById(R.id.empty_main_iv);

        listViewPageAdapter = new FWDJListViewPageAdapter(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the pull-to-refresh header, hence the -1. Letter header rows have
                // a null entry in citys2, so tapping them does nothing.
                if (citys2[position - 1] != null) {
                    Intent intent = new Intent(FwdjServiceManageListActivity.this, ServiceManageDetailActivity.class);
                    intent.putExtra("pagetype", 2);
                    intent.putExtra("serviceid", citys2[position - 1].getId());
                    intent.putExtra("isfinish", citys2[position - 1].getIsFinished());
                    startActivity(intent);
                }
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The handler replaces the old items with the loaded ones, so they are cleared
                // here as well.
                resultList.clear();
                DataUtils.getNewServerTypeList(FwdjServiceManageListActivity.this, getCurrentCommunityUuid(),
                        handlerForCs);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops pending results so the handler does not touch views after the activity is
        // destroyed.
        handlerForCs.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Only clearing the box restores the full list here. A non-empty keyword is applied when
        // the keyboard's search action fires.
        if (TextUtils.isEmpty(s.toString())) {
            updateBySearchResult(searchEt.getText().toString(), resultList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 回退
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:// 登记
                Intent intent = new Intent();
                intent.putExtra("pagetype", 0); // 0新增
                intent.setClass(FwdjServiceManageListActivity.this, ServiceManageDetailActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /** Handler */
    @SuppressLint({"HandlerLeak"})
    private Handler handlerForCs = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            listview.onRefreshComplete();
            // Records which community selection the loaded data belongs to. onResume compares
            // against this to decide whether to reload.
            mCurrentPos = SharedPreferencesUtils.getSharedPreferences("sel", FwdjServiceManageListActivity.this);

            if (msg.what == 0) {
                @SuppressWarnings("unchecked")
                LinkedList<ServiceType> cts = (LinkedList<ServiceType>) msg.obj;
                // resultList keeps the unfiltered data so that searches always filter the full
                // set.
                resultList.clear();
                resultList.addAll(cts);
                String[] strs = new String[cts.size()];
                for (int i = 0; i < cts.size(); i++) {
                    strs[i] = cts.get(i).getServiceName();
                }
                // sortIndex also allocates citys2 at the matching length, so it must run before
                // sortList.
                citys = sortIndex(strs, cts);
                sortList(citys, citys2);
                // Maps each letter to the index of its header row in citys. Letters with no
                // services get no entry.
                selector = new HashMap<String, Integer>();
                for (int i = 0; i < indexStr.length; i++) {
                    for (int j = 0; j < citys.length; j++) {
                        if (indexStr[i].equals(citys[j])) {
                            selector.put(indexStr[i], j);
                        }
                    }
                }
                listViewPageAdapter.setData(citys, citys2);
                listview.setAdapter(listViewPageAdapter);
                isShowEmptyLayout();
            } else if (1 == msg.what) {
                ToastWidget.newToast(msg.obj.toString(), FwdjServiceManageListActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), FwdjServiceManageListActivity.this);
            }
        }
    };

    /**
     * IndexHeight
     */
    private int height;

    /**
     * 字母到列表位置
     */
    private HashMap<String, Integer> selector;

    /**
     * 拼音到服务名称
     */
    private HashMap<String, String> zimuHash = new HashMap<String, String>();

    /**
     * 拼音到服务类型
     */
    private HashMap<String, ServiceType> zimuHash2 = new HashMap<String, ServiceType>();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.iv_friend_seek_bar:
                // Turns the touch Y into a letter slot, e.g. y = 45 px with a 20 px height gives
                // 2, which is "C". If height is still 0, the float division gives infinity and the
                // int cast gives Integer.MAX_VALUE, which the range check rejects.
                int index = (int) (event.getY() / height);
                if (index > -1 && index < indexStr.length) {// 防止越界
                    String key = indexStr[index];
                    if (selector != null && selector.containsKey(key)) {
                        int pos = selector.get(key);
                        // Adds the list's header count so the jump lands on the letter row rather
                        // than on the pull-to-refresh header.
                        if (listview.getRefreshableView().getHeaderViewsCount() > 0) {// 防止ListView有标题栏
                            listview.getRefreshableView().setSelectionFromTop(
                                    pos + listview.getRefreshableView().getHeaderViewsCount(), 0);
                        } else {
                            listview.getRefreshableView().setSelectionFromTop(pos, 0);
                        }
                    }
                    zimuShowTv.setVisibility(View.VISIBLE);
                    zimuShowTv.setText(indexStr[index]);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);// 选中
                        break;
                    case MotionEvent.ACTION_MOVE:
                        seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
                        break;
                    case MotionEvent.ACTION_UP:
                        seekBarIv.setBackgroundResource(R.drawable.bg_zimu_nor);
                        zimuShowTv.setVisibility(View.GONE);
                        break;
                }
                break;

            default:
                break;
        }
        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view.
        return true;
    }
    
    /**
     * 生成首字母索引与拼音并一起排序
     */
    @SuppressWarnings("unchecked")
    private String[] sortIndex(String[] str, LinkedList<ServiceType> cts) {
        // The TreeSet removes duplicate initials and keeps them sorted, so each letter yields
        // exactly one header.
        TreeSet<String> sumSet = new TreeSet<String>();
        for (int i = 0; i < str.length; i++) {
            if ("重庆".equals(str[i]))
                sumSet.add("C");
            else if ("厦门".equals(str[i]))
                sumSet.add("X");
            else if ("长春".equals(str[i]))
                sumSet.add("C");
            else if ("长治".equals(str[i]))
                sumSet.add("C");
            else
                sumSet.add(StringHelper.getPinYinHeadChar(str[i]).substring(0, 1));
        }
        // The array holds one header per initial plus one entry per name. For example, three names
        // under two initials give 5 slots.
        String[] hcity = new String[str.length + sumSet.size()];
        citys2 = new ServiceType[str.length + sumSet.size()];
        int ii = 0;
        for (Iterator<String> it = sumSet.iterator(); it.hasNext();) {
            hcity[ii] = it.next();
            ii++;
        }
        String[] tcity = new String[str.length];
        for (int i = 0; i < str.length; i++) {
            if ("重庆".equals(str[i].toString()))
                tcity[i] = "chongqing";
            else if ("山西".equals(str[i].toString()))
                tcity[i] = "shanxi1";
            else if ("陕西".equals(str[i].toString()))
                tcity[i] = "shanxi2";
            else if ("厦门".equals(str[i].toString()))
                tcity[i] = "xiamen";
            else if ("长春".equals(str[i].toString()))
                tcity[i] = "changchun";
            else if ("长治".equals(str[i].toString()))
                tcity[i] = "changzhi";
            else
                tcity[i] = StringHelper.getPingYin(str[i].toString());
            // Names are keyed by their pinyin, with the position appended so names sharing pinyin
            // keep their own entries.
            tcity[i] = tcity[i] + "\u0000" + i;
            zimuHash.put(tcity[i], str[i].toString());
            zimuHash2.put(tcity[i], cts.get(i));
        }
        System.arraycopy(tcity, 0, hcity, sumSet.size(), tcity.length);
        // Ignoring case puts each uppercase header before the lowercase pinyin starting with it.
        // For example, [C, X, chongqing, xiamen] becomes [C, chongqing, X, xiamen].
        Arrays.sort(hcity, String.CASE_INSENSITIVE_ORDER);// 按忽略大小写的字母顺序排序数组
        return hcity;
    }

    /**
     * 将拼音替换为服务名称并填入对应的服务类型
     */
    private void sortList(String[] str, ServiceType[] str2) {
        for (int i = 0; i < str.length; i++) {
            // Length-1 entries are letter headers. They stay as the letter, and their citys2 slot
            // stays null.
            if (str[i].length() != 1) {
                str2[i] = zimuHash2.get(str[i]);
                str[i] = zimuHash.get(str[i]);
            }
        }
    }

    /**
     * 按关键字筛选并刷新列表
     * 
     * @param result_name
     *            搜索关键字
     */
    @SuppressWarnings("unchecked")
    private void updateBySearchResult(String result_name, LinkedList<ServiceType> cts) {
        LinkedList<ServiceType> tempCts = new LinkedList<ServiceType>();
        for (int i = 0; i < cts.size(); i++) {
            // Matching is a plain substring test on the original name. An empty keyword matches
            // every item.
            if (cts.get(i).getServiceName().contains(result_name)) {
                tempCts.add(cts.get(i));
            }
        }
        String[] strs = new String[tempCts.size()];
        for (int i = 0; i < tempCts.size(); i++) {
            strs[i] = tempCts.get(i).getServiceName();
        }

        citys = sortIndex(strs, tempCts);
        sortList(citys, citys2);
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
        isShowEmptyLayout();
    }

    /**
     * Starts as "-1" so that the first onResume reloads unless the stored selection also reads
     * "-1".
     */
    private String mCurrentPos = "-1";

    @Override
    public void onResume() {
        // 查询是否切换小区 切换后重新加载数据
        if (!SharedPreferencesUtils.getSharedPreferences("sel", FwdjServiceManageListActivity.this).equals(
                mCurrentPos)) {
            // Clearing the box fires afterTextChanged, which redraws from the current resultList
            // before the reload replaces it.
            searchEt.setText("");
            progressDialog = ZmkmProgressBar.getInstance(FwdjServiceManageListActivity.this);
            progressDialog.setMessage("加载中");
            progressDialog.setSpinnerType(0);
            progressDialog.show();
            resultList.clear();

            DataUtils.getNewServerTypeList(FwdjServiceManageListActivity.this, getCurrentCommunityUuid(), handlerForCs);
        } else if (TextUtils.isEmpty(searchEt.getEditableText().toString())) {
            progressDialog = ZmkmProgressBar.getInstance(FwdjServiceManageListActivity.this);
            progressDialog.setMessage("加载中");
            progressDialog.setSpinnerType(0);
            progressDialog.show();
            resultList.clear();

            DataUtils.getNewServerTypeList(FwdjServiceManageListActivity.this, getCurrentCommunityUuid(), handlerForCs);
        }
        super.onResume();
    }

    private String getCurrentCommunityUuid() {
        // 获取正在被切换的小区uuid
        String pos = SharedPreferencesUtils.getSharedPreferences("sel", FwdjServiceManageListActivity.this);

        String communityid = "";
        try {
            int addressIndex = 0;
            // An empty selection falls back to the first address. Any failure while reading or
            // indexing the addresses yields an empty uuid.
            if (!TextUtils.isEmpty(pos)) {
                addressIndex = Integer.parseInt(pos);
            }
            communityid = ((Address) SharedPreferencesUtils.getUserSharedPreferences(FwdjServiceManageListActivity.this)
                    .getAddresses().get(addressIndex)).getCommunityUuid();
        } catch (Exception e) {}
        return communityid;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            updateBySearchResult(v.getText().toString(), resultList);
        }
        // Returning false leaves the default IME handling in place.
        return false;
    }

    private void isShowEmptyLayout() {
        // When the list is empty and no keyword is entered, the search box is hidden together
        // with the list.
        if (listViewPageAdapter.getCount() <= 0) {
            emptyRl.setVisibility(View.VISIBLE);
            searchEt.setVisibility(TextUtils.isEmpty(searchEt.getText().toString()) ? View.GONE : View.VISIBLE);
            listview.setVisibility(View.GONE);
            mEmptyMainTv.setText(getResources().getString(R.string.empty_fwdj_main));
            mEmptySubTv.setText(getResources().getString(R.string.empty_fwdj_sub));
            mEmptyIv.setImageResource(R.drawable.fwdj_empty);
        } else {
            emptyRl.setVisibility(View.GONE);
            searchEt.setVisibility(View.VISIBLE);
            listview.setVisibility(View.VISIBLE);
        }
    }

}
