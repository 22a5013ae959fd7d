/*
 * Shows the community's services as a grid in a fixed order, reading only from shared preferences
 * with no network call. getResultData chooses the source. If the selected address marks the user
 * as admin, the stored community service list is used as is. Otherwise it uses the entries of the
 * stored full menu that also appear in that community list. sortList gives each known uuid a rank,
 * sorts the ranks and rebuilds mDataList with new entries whose names and codes are written in the
 * code, so unknown uuids are dropped. Tapping a cell opens a screen only for the uuids
 * Constants.QX_FK and Constants.QX_GG.
 */
package com.elreza.zmkmwy.homepage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.activity.FkglActivity;
import com.elreza.zmkmwy.homepage.adapter.HomepageServiceAdapter;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.noticemanage.activity.NoticeListManageActivity;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomGridView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 更多服务Activity
 */
public class BlankContentActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private ScrollView mScrollview;
    private CustomGridView mGridView;
    private HomepageServiceAdapter mAdapter;

    /**
     * Instance shared with the adapter; sortList clears and refills it in place so the adapter
     * sees each rebuild.
     */
    LinkedList<MenuAuthorities> mDataList = new LinkedList<MenuAuthorities>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blankcontent);

        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
        }
    }

    private void initView() {
        initHeaderView();

        mScrollview = (ScrollView) findViewById(R.id.blank_main_scrollview);
        mGridView = (CustomGridView) findViewById(R.id.blank_service_gridview);

        mDataList.clear();
        mAdapter = new HomepageServiceAdapter(BlankContentActivity.this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added to the grid, so position indexes mDataList directly.
                deliveryItemClickEvent(mDataList.get(position));
            }
        });

        // Runs after setAdapter because it ends by calling notifyDataSetChanged on mAdapter.
        updateGridView();

        // Posting defers the scroll-to-top until after the pending layout pass, when the grid's
        // content has been measured.
        mScrollview.post(new Runnable() {
            @Override
            public void run() {
                mScrollview.fullScroll(View.FOCUS_UP);
            }
        });
    }

    private void initHeaderView() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        middleTv.setText(getResources().getString(R.string.wy_more));
    }

    /**
     * 服务列表点击事件，没有页面的服务不响应
     */
    private void deliveryItemClickEvent(MenuAuthorities menuAuthorities) {
        // The Intent is built for every tap, but startActivity is called only when the uuid
        // matches one of the two constants; any other service does nothing.
        Intent intent = new Intent();
        String uuid = menuAuthorities.getUuid();
        if (Constants.QX_FK.equals(uuid)) {//访客管理
            intent.setClass(this, FkglActivity.class);
            startActivity(intent);
        } else if (Constants.QX_GG.equals(uuid)) {//社区公告
            intent.setClass(this, NoticeListManageActivity.class);
            startActivity(intent);
        }
    }

    private void updateGridView() {
        // For admins this may be whatever the stored list is, including null; sortList accepts
        // null and then leaves the grid empty.
        LinkedList<MenuAuthorities> dataList = getResultData();
        sortList(dataList);
        mAdapter.notifyDataSetChanged();
    }

    //按固定顺序排列服务
    private void sortList(LinkedList<MenuAuthorities> dataList) {
        // Holds one rank per recognised uuid, so a uuid stored twice yields two ranks and two
        // cells. Example: stored uuids "751b714f-..." then "b7c9ad56-..." give ranks 7, 1.
        List<Integer> sortList = new LinkedList();
        if (dataList != null) {
            for (MenuAuthorities item : dataList) {
                if ("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad".equals(item.getUuid())) {
                    sortList.add(1);
                } else if ("4f075f4d-937d-474f-868f-6f795f8fcaed".equals(item.getUuid())) {
                    sortList.add(2);
                } else if ("1038f986-e57d-4262-93d0-69e81bf4e42y".equals(item.getUuid())) {
                    sortList.add(3);
                } else if ("2038f986-e57d-4262-93d0-69e81bf4e393".equals(item.getUuid())) {
                    sortList.add(4);
                } else if ("3038f246-e57d-4262-93d0-69e82bf4e595".equals(item.getUuid())) {
                    sortList.add(5);
                } else if ("3038f986-e57d-4262-93d0-69e81bf4e395".equals(item.getUuid())) {
                    sortList.add(6);
                } else if ("751b714f-410d-4ae4-8021-7bf967b66dd7".equals(item.getUuid())) {
                    sortList.add(7);
                } else if ("a5f1e07a-ed5c-42f7-abb6-73e66f8d8a31".equals(item.getUuid())) {
                    sortList.add(9);
                } else if ("d60615a2-e5fe-45d0-be6c-d497311f3a1q".equals(item.getUuid())) {
                    sortList.add(12);
                } else if ("c6061ca2-e5fe-45d0-be6c-d497311f31r3".equals(item.getUuid())) {
                    sortList.add(13);
                } else if ("3c66cea2-ea34-4531-b807-ece87446e689".equals(item.getUuid())) {
                    sortList.add(15);
                } else if ("6ea0875f-f2ba-4cc5-945d-66c6f66ce6db".equals(item.getUuid())) {
                    sortList.add(16);
                } else if ("e60r15a2-e5fe-45d0-be6c-d497311f21q2".equals(item.getUuid())) {
                    sortList.add(17);
                }
            }
        }
        // Sorts the ranks ascending so the switch below adds cells in rank order; the example's 7,
        // 1 becomes 1, 7, giving visitor management before the community notice.
        Collections.sort(sortList, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                if (o1 > o2) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        // Cleared only after the ranks are built. Each rank creates a new MenuAuthorities, so the
        // grid shows the names and codes set here, not those from preferences.
        mDataList.clear();
        for (int i = 0; i < sortList.size(); i++) {
            switch (sortList.get(i)) {
                case 1:
                    MenuAuthorities vistorEntity = new MenuAuthorities();
                    vistorEntity.setUuid("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad");
                    vistorEntity.setName("访客管理");
                    vistorEntity.setCode("vistor");
                    mDataList.add(vistorEntity);
                    break;
                case 2:
                    MenuAuthorities checkEntity = new MenuAuthorities();
                    checkEntity.setUuid("4f075f4d-937d-474f-868f-6f795f8fcaed");
                    checkEntity.setName("考勤管理");
                    checkEntity.setCode("check");
                    mDataList.add(checkEntity);
                    break;
                case 3:
                    MenuAuthorities configEntity = new MenuAuthorities();
                    configEntity.setUuid("1038f986-e57d-4262-93d0-69e81bf4e42y");
                    configEntity.setName("配置管理");
                    configEntity.setCode("config");
                    mDataList.add(configEntity);
                    break;
                case 4:
                    MenuAuthorities dataEntity = new MenuAuthorities();
                    dataEntity.setUuid("2038f986-e57d-4262-93d0-69e81bf4e393");
                    dataEntity.setName("数据统计");
                    dataEntity.setCode("data");
                    mDataList.add(dataEntity);
                    break;
                case 5:
                    MenuAuthorities developerEntity = new MenuAuthorities();
                    developerEntity.setUuid("3038f246-e57d-4262-93d0-69e82bf4e595");
                    developerEntity.setName("开发者管理");
                    developerEntity.setCode("developer");
                    mDataList.add(developerEntity);
                    break;
                case 6:
                    MenuAuthorities shopEntity = new MenuAuthorities();
                    shopEntity.setUuid("3038f986-e57d-4262-93d0-69e81bf4e395");
                    shopEntity.setName("商户管理");
                    shopEntity.setCode("shoper");
                    mDataList.add(shopEntity);
                    break;
                case 7:
                    MenuAuthorities bulletionEntity = new MenuAuthorities();
                    bulletionEntity.setUuid("751b714f-410d-4ae4-8021-7bf967b66dd7");
                    bulletionEntity.setName("社区公告");
                    bulletionEntity.setCode("anno");
                    mDataList.add(bulletionEntity);
                    break;
                case 9:
                    MenuAuthorities doorEntity = new MenuAuthorities();
                    doorEntity.setUuid("a5f1e07a-ed5c-42f7-abb6-73e66f8d8a31");
                    doorEntity.setName("开门有礼");
                    doorEntity.setCode("door_gift");
                    mDataList.add(doorEntity);
                    break;
                case 12:
                    MenuAuthorities helpEntity = new MenuAuthorities();
                    helpEntity.setUuid("d60615a2-e5fe-45d0-be6c-d497311f3a1q");
                    helpEntity.setName("邻里互助");
                    helpEntity.setCode("neighbor_watch");
                    mDataList.add(helpEntity);
                    break;
                case 13:
                    MenuAuthorities harmonyEntity = new MenuAuthorities();
                    harmonyEntity.setUuid("c6061ca2-e5fe-45d0-be6c-d497311f31r3");
                    harmonyEntity.setName("和谐社区");
                    harmonyEntity.setCode("harmonious_community");
                    mDataList.add(harmonyEntity);
                    break;
                case 14:
                    MenuAuthorities familyEntity = new MenuAuthorities();
                    familyEntity.setUuid("57f6fcc0-591e-481e-8e13-494859060329");
                    familyEntity.setName("家庭宜居");
                    familyEntity.setCode("family_living");
                    mDataList.add(familyEntity);
                    break;
                case 15:
                    MenuAuthorities intercome = new MenuAuthorities();
                    intercome.setUuid("3c66cea2-ea34-4531-b807-ece87446e689");
                    intercome.setName("门禁对讲");
                    intercome.setCode("intercom");
                    mDataList.add(intercome);
                    break;
                case 16:
                    MenuAuthorities videoMonitor = new MenuAuthorities();
                    videoMonitor.setUuid("6ea0875f-f2ba-4cc5-945d-66c6f66ce6db");
                    videoMonitor.setName("视频监控");
                    videoMonitor.setCode("video_monitor");
                    mDataList.add(videoMonitor);
                    break;
                case 17:

                    MenuAuthorities hotPickOut = new MenuAuthorities();
                    hotPickOut.setUuid("e60r15a2-e5fe-45d0-be6c-d497311f21q2");
                    hotPickOut.setName("随手拍");
                    hotPickOut.setCode("readily_shoot");
                    mDataList.add(hotPickOut);
                    break;
            }
        }
    }

    /**
     * For a non-admin, the loops keep allList order and add an entry once per matching result
     * entry. Example: allList A, B, C and result C, A give A, C. If either list is null or empty,
     * an empty list is returned.
     */
    private LinkedList<MenuAuthorities> getResultData() {
        LinkedList<MenuAuthorities> result = SharedPreferencesUtils.getServiceMenuSharedPrefernces(this);
        LinkedList<MenuAuthorities> allList = SharedPreferencesUtils.getMenuSharedPrefernces(this);

        // Admins skip the intersection and get the stored community service list unchanged, which
        // may be null.
        if (hasAddSeviceAuthory()) {
            return result;
        } else {
            LinkedList<MenuAuthorities> previewList = new LinkedList<>();
            if (allList != null && !allList.isEmpty()) {
                if (result != null && !result.isEmpty()) {
                    for (MenuAuthorities itemAll : allList) {
                        for (MenuAuthorities itemGot : result) {
                            // Every entry of result needs a non-null uuid, because equals is
                            // called on it.
                            if (itemGot.getUuid().equals(itemAll.getUuid())) {
                                previewList.add(itemAll);
                            }
                        }
                    }

                    return previewList;
                } else {
                    return previewList;
                }
            } else {
                return previewList;
            }

        }
    }

    //判断是否有添加服务权限
    private boolean hasAddSeviceAuthory() {
        boolean result = false;
        int type = 0;
        try {
            // The "sel" preference is the index of the selected address. A missing or non-numeric
            // value falls back to 0, so "abc" selects the first address.
            String index = SharedPreferencesUtils.getSharedPreferences("sel", this);
            if (!TextUtils.isEmpty(index)) {
                try {
                    type = Integer.parseInt(index);
                } catch (Exception e) {
                    type = 0;
                }
            }
            // type is reused: it first holds the address index, then that address's admin flag.
            // Any exception here, such as an index beyond the address list or a missing user,
            // resets it to 0, so the user counts as not admin.
            Address addressItem = SharedPreferencesUtils.getUserSharedPreferences(this).getAddresses().get(type);
            type = addressItem.getIsAdmin();
        }catch (Exception e){
            type = 0;
        }
        if (type == 1) {
            result = true;
        }
        return result;
    }
}
