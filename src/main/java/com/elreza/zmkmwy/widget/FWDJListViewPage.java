package com.elreza.zmkmwy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.FWDJEditActivity;
import com.elreza.zmkmwy.adapter.FWDJ2ListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.CS;
import com.elreza.zmkmwy.model.ServiceType;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.utils.StringHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * One page of the service list for type 0 or 1. It has a search box, a pull-to-refresh list with
 * letter headers, and an A–Z side bar that jumps to a letter's header. The buttons act on the
 * application-wide selectedServices (type 0) or selectedUnusedServices (type 1).
 */
@SuppressLint("HandlerLeak")
public class FWDJListViewPage implements View.OnTouchListener {

    private Context                 context;
    private View                    view;
    private ZMKMWYApplication zMKMApplication;

    private EditText                searchEt;
    private PullToRefreshListView   listview;
    private ImageView               seekBarIv;
    private FWDJ2ListViewPageAdapter listViewPageAdapter;

    private HashMap<String, Integer> selector;
    private TextView                 zimuShowTv;

    private String[]                  citys;// 显示在listview上的数据
    /**
     * Lines up with citys index for index. Slots that hold a letter header stay null.
     */
    private ServiceType[] citys2;
    private String[]                  indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private Button                   clearBtn, editBtn;

    /**
     * height is the pixel height of one letter band on the side bar. It stays 0 until the first
     * layout pass sets it.
     */
    private int                     page             = 1, type = -1, width, height;
    private LinkedList<CS>          csList           = new LinkedList<CS>();
    private ZmkmProgressBar progressDialog;
    private HashMap<String, String>      zimuHash  = new HashMap<String, String>();      // keyword 和 服务名称对应，用于中文和拼音的转换
    /**
     * Maps each pinyin key to its service and is filled alongside zimuHash. Keys are pinyin with
     * the position appended, so names sharing pinyin keep their own entries. Neither map is
     * cleared, but lookups only use keys from the current array.
     */
    private HashMap<String, ServiceType> zimuHash2 = new HashMap<String, ServiceType>();

    /**
     * Holds the full unfiltered result of the last load. Searches always filter these lists, never
     * the shown arrays.
     */
    private LinkedList<ServiceType> type0List = new LinkedList<ServiceType>();    //type 0 的list
    private LinkedList<ServiceType> type1List = new LinkedList<ServiceType>();    //type 1 的list
    private String communityUuid = "";

    @SuppressLint("InflateParams")
    public FWDJListViewPage(Context context, int type, int width) {
        this.context = context;
        this.type = type;
        this.width = width;

        // The community id is stored under a key suffixed with the "sel" preference value, so it
        // follows the current selection.
        communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + SharedPreferencesUtils.getSharedPreferences("sel", context), context);

        view = LayoutInflater.from(context).inflate(R.layout.pages_listview2, null);
        zMKMApplication = (ZMKMWYApplication) context.getApplicationContext();
        // The selection lists live on the application, so clearing them here makes each new page
        // start with nothing selected.
        zMKMApplication.selectedServices.clear();
        zMKMApplication.selectedUnusedServices.clear();
        searchEt = (EditText) view.findViewById(R.id.et_search);
        searchEt.setHint("输入服务关键字搜索");
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box filters with "", which every name contains, so clearing the text
                // restores the full list.
                int keysize = searchEt.getText().length();

                if (keysize > 0) {
                    if (0 == type) {
                        updateBySearchResult(searchEt.getEditableText().toString(), type0List);
                    } else {
                        updateBySearchResult(searchEt.getEditableText().toString(), type1List);
                    }
                } else if (keysize == 0) {
                    if (0 == type) {
                        updateBySearchResult("", type0List);
                    } else if (1 == type) {
                        updateBySearchResult("", type1List);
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


        listview = (PullToRefreshListView) view.findViewById(R.id.page_list);
        listViewPageAdapter = new FWDJ2ListViewPageAdapter(context);
        listViewPageAdapter.setType(type);
        listview.setAdapter(listViewPageAdapter);

        seekBarIv = (ImageView) view.findViewById(R.id.iv_friend_seek_bar);
        seekBarIv.setOnTouchListener(this);
        seekBarIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the band height is computed once, from the
                // first layout.
                seekBarIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // For example, a 520 px bar gives 520 / 26 = 20 px per letter.
                height = seekBarIv.getMeasuredHeight() / indexStr.length;
            }
        });
        RelativeLayout rl_friend_seek_bar = (RelativeLayout) view.findViewById(R.id.rl_friend_seek_bar);
        rl_friend_seek_bar.setVisibility(View.VISIBLE);
        zimuShowTv = (TextView) view.findViewById(R.id.tv_zimu_show);

        clearBtn = (Button) view.findViewById(R.id.btn_clear);
        editBtn = (Button) view.findViewById(R.id.btn_edit);

        if (type == 0) {
            editBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For type 0, this button cancels the designation of the single selected
                    // service. Any other selection count only shows a toast.
                    if (zMKMApplication.selectedServices.size() == 1) {
                        final String operUserName = SharedPreferencesUtils.getSharedPreferences("phone", context);
                        showDelServiceDialog(zMKMApplication.selectedServices.get(0).getId(), operUserName);
                    } else {
                        ToastWidget.newToast("请选择一项服务进行取消指定", context);
                    }

                }
            });

            clearBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // For type 0, this button opens the editor for exactly one selected service.
                    if (zMKMApplication.selectedServices.size() == 1) {
                        Intent intent = new Intent(context, FWDJEditActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("name", zMKMApplication.selectedServices.get(0)
                                .getServiceName());
                        intent.putExtra("id", zMKMApplication.selectedServices.get(0)
                                .getId());
                        intent.putExtra("service_uuid", zMKMApplication.selectedServices.get(0).getService_uuid());
                        intent.putExtra("isfinish", zMKMApplication.selectedServices.get(0)
                                .getIsFinished());
                        context.startActivity(intent);
                    } else {
                        ToastWidget.newToast("请选择一项服务进行变更", context);
                    }
                }
            });

        } else if (1 == type) {
            // Type 1 has a single action, so the edit button is hidden and this button is
            // relabelled.
            editBtn.setVisibility(View.GONE);
            clearBtn.setText("指定");
            clearBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (zMKMApplication.selectedUnusedServices.size() == 1) {
                        Intent intent = new Intent(context, FWDJEditActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("name", zMKMApplication.selectedUnusedServices.get(0).getServiceName());
                        intent.putExtra("uuid", zMKMApplication.selectedUnusedServices.get(0).getService_uuid());
                        intent.putExtra("id", zMKMApplication.selectedUnusedServices.get(0).getId());
                        intent.putExtra("service_uuid", zMKMApplication.selectedUnusedServices.get(0).getService_uuid());

                        context.startActivity(intent);
                    } else {
                        ToastWidget.newToast("请选择一项服务进行编辑", context);
                    }
                }
            });
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (R.id.iv_friend_seek_bar == id) {
            String key = null;
            // With 20 px bands, y = 45 gives (int) 2.25 = 2, which is "C". Touches slightly above
            // the bar truncate toward zero and land on "A". Touches below the bar give 26 or more
            // and are rejected.
            int dex = (int) (event.getY() / height);// 根据Y坐标算出落在哪个字母中
            if ((dex > -1) && (dex < indexStr.length)) {// 保持区间
                key = indexStr[dex];// 根据数组下标拿到字符
                // A letter with no services has no header, so the popup still shows but the list
                // does not move.
                if (selector != null && selector.containsKey(key)) {// 判断该下标下是否为对应的字符拼音
                    int pos = selector.get(key);// 该字符首次出现的下标
                    // selector holds data positions. The ListView counts its header views in its
                    // own positions, so they are added here.
                    if (listview.getRefreshableView()
                            .getHeaderViewsCount() > 0) {// 如果listView含有头布局
                        listview.getRefreshableView()
                                .setSelectionFromTop(
                                        pos + listview.getRefreshableView()
                                                .getHeaderViewsCount(), 0);
                    } else {// 否则没有头布局
                        listview.getRefreshableView().setSelectionFromTop(pos, 0);
                    }
                }
                zimuShowTv.setVisibility(View.VISIBLE);
                zimuShowTv.setText(indexStr[dex]);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
                    break;
                case MotionEvent.ACTION_MOVE:
                    seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
                    break;
                case MotionEvent.ACTION_UP:
                    seekBarIv.setBackgroundResource(R.drawable.bg_zimu_nor);
                    zimuShowTv.setVisibility(View.GONE);
                    break;
            }
        }
        // Consuming every event keeps MOVE and UP arriving at this view while the finger drags
        // along the bar.
        return true;
    }

    /**
     * 将拼音的首字母插入列表，并排序
     */
    private String[] sortIndex(String[] rawCitys, LinkedList<ServiceType> rawCitys2) {
        // Returns one entry per distinct initial letter plus one pinyin key per name. They are
        // sorted so each letter sits just before the names it heads: keys "baojie" and "weixiu"
        // give ["B", "baojie", "W", "weixiu"]. rawCitys and rawCitys2 must match in length and
        // order. An empty input yields empty arrays.
        TreeSet<String> ts = new TreeSet<String>();
        for (int i = 0; i < rawCitys.length; i++) {

            // These names begin with characters that have more than one reading, so their letter
            // is fixed here.
            if ("重庆".equals(rawCitys[i])) {
                ts.add("C");
            } else if ("厦门".equals(rawCitys[i])) {
                ts.add("X");
            } else if ("长春".equals(rawCitys[i])) {
                ts.add("C");
            } else if ("长治".equals(rawCitys[i])) {
                ts.add("C");
            } else {
                ts.add(StringHelper.getPinYinHeadChar(rawCitys[i]).substring(0, 1));
            }
        }

        String[] newArray = new String[rawCitys.length + ts.size()];
        // citys2 is reallocated on every call and left empty. sortList fills it, so sortList must
        // run after this method.
        citys2 = new ServiceType[rawCitys.length + ts.size()];
        int k = 0;
        for (String e : ts) {
            newArray[k] = e;
            k++;
        }

        String newRawCities[] = new String[rawCitys.length];
        for (int i = 0; i < rawCitys.length; i++) {
            // Keys set by hand. "shanxi1" and "shanxi2" keep 山西 and 陕西 from sharing one map entry.
            if ("重庆".equals(rawCitys[i].toString())) {
                newRawCities[i] = "chongqing";
            } else if ("山西".equals(rawCitys[i].toString())) {
                newRawCities[i] = "shanxi1";
            } else if ("陕西".equals(rawCitys[i].toString())) {
                newRawCities[i] = "shanxi2";
            } else if ("厦门".equals(rawCitys[i].toString())) {
                newRawCities[i] = "xiamen";
            } else if ("长春".equals(rawCitys[i].toString())) {
                newRawCities[i] = "changchun";
            } else if ("长治".equals(rawCitys[i].toString())) {
                newRawCities[i] = "changzhi";
            } else {

                newRawCities[i] = StringHelper.getPingYin(rawCitys[i].toString());
            }

            newRawCities[i] = newRawCities[i] + "\u0000" + i;
            zimuHash.put(newRawCities[i], rawCitys[i].toString());
            zimuHash2.put(newRawCities[i], rawCitys2.get(i));
        }

        System.arraycopy(newRawCities, 0, newArray, ts.size(), newRawCities.length);
        // Case-insensitive order puts "C" ahead of "chongqing". A plain sort would put every
        // uppercase letter before all lowercase keys.
        Arrays.sort(newArray, String.CASE_INSENSITIVE_ORDER);
        return newArray;
    }


    /**
     * 将拼音还原为服务名称，并填充对应的服务类型
     */
    private void sortList(String[] sortedArray, ServiceType[] serviceTypes) {
        // Entries of length 1 are letter headers and are left as they are. Every other entry is
        // turned back into its service name, and its service is placed at the same index.
        for (int i = 0; i < sortedArray.length; i++) {
            if (sortedArray[i].length() != 1) {
                serviceTypes[i] = zimuHash2.get(sortedArray[i]);
                sortedArray[i] = zimuHash.get(sortedArray[i]);
            }
        }
    }

    public void refresh() {
        // handlerForCs dismisses this for every result code.
        progressDialog = ZmkmProgressBar.getInstance(context);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        if (type == 0) {
            DataUtils.getNewServerTypeList(context, communityUuid, handlerForCs);
        } else if (1 == type) {
            DataUtils.getUnuseService(context, communityUuid, handlerForCs);
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handlerForCs = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                LinkedList<ServiceType> result = (LinkedList<ServiceType>) msg.obj;

                // The full list is kept so later searches can filter from it.
                if (type == 0) {
                    type0List.clear();
                    type0List.addAll(result);
                } else if (type == 1) {
                    type1List.clear();
                    type1List.addAll(result);
                }


                String[] name = new String[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    name[i] = result.get(i).getServiceName();
                }
                // sortList must follow, because it reads the maps and citys2 that sortIndex has
                // just filled.
                citys = sortIndex(name, result); // 添加了26字母进入后希望能够排序最后还是按照正常的排序规则
                sortList(citys, citys2);//还原为原来的原始数据


                // Maps each letter to the index of its header in citys. Letters with no services
                // get no entry.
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
            } else if (1 == msg.what) {
                ToastWidget.newToast(msg.obj.toString(), context);
            } else if (2 == msg.what) {
                ToastWidget.newToast(context.getResources().getString(R.string.net_error), context);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handlerForDel = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                zMKMApplication.selectedServices.clear();
                DataUtils.getNewServerTypeList(context, communityUuid, handlerForCs);
                ToastWidget.newToast("取消指定成功~", context);
            } else if (1 == msg.what) {
                ToastWidget.newToast("取消指定失败", context);
            } else if (2 == msg.what) {
                ToastWidget.newToast(context.getResources().getString(R.string.net_error), context);
            }
        }
    };
    private CustomDialog3 comfirmDialog;

    public View getView() {
        return view;
    }

    public int getType() {
        return type;
    }

    /**
     * Keeps services whose name contains key (case-sensitive). It then rebuilds headers, arrays
     * and selector as a full load does, so the side bar jumps within the filtered list.
     */
    private void updateBySearchResult(String key, LinkedList<ServiceType> list) {
        LinkedList<ServiceType> linkedList = new LinkedList<ServiceType>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getServiceName().contains(key)) {
                linkedList.add(list.get(i));
            }
        }

        String[] name = new String[linkedList.size()];
        for (int i = 0; i < linkedList.size(); i++) {
            name[i] = linkedList.get(i).getServiceName();
        }
        citys = sortIndex(name, linkedList); // 添加了26字母进入后希望能够排序最后还是按照正常的排序规则
        sortList(citys, citys2);//还原为原来的原始数据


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
    }

    @SuppressLint("RtlHardcoded")
    private void showDelServiceDialog(final String id, final String operUserName) {
        comfirmDialog = new CustomDialog3(context, 2);
        comfirmDialog.setTitle("提示");
        comfirmDialog.setTipMsg("确定要取消指定该类别的服务供应商吗？");
        comfirmDialog.setOKText(context.getResources().getString(R.string.confirm));
        comfirmDialog.setCancleText(context.getResources().getString(R.string.cancel));
        comfirmDialog.setCanceledOnTouchOutside(false);
        comfirmDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The request is sent and the dialog closes at once; handlerForDel reports the
                // outcome.
                DataUtils.DelCommunityService(context, id, operUserName, handlerForDel);
                comfirmDialog.dismiss();
            }
        });
        comfirmDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comfirmDialog.dismiss();
            }
        });
        comfirmDialog.show();
    }
}
