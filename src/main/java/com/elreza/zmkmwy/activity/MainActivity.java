/*
 * Hosts the four bottom tabs, with each tab fragment created on first use and then hidden or
 * shown. A management page can be laid over the current tab, from a grid-click broadcast or a push
 * extra. While such a page is open, the bottom bar is gone and the static Constants.IsFullScreen
 * is true. closeManagePage undoes both. It runs before every tab switch and before every new
 * management page, so at most one management page is open at a time. A separate full-screen
 * door-opening view is added over the whole content on first use and is later only shown or
 * hidden.
 */
package com.elreza.zmkmwy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.MainOpenDoorFragmentAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.authoritymanange.fragment.AuthorityManageListFragment;
import com.elreza.zmkmwy.complainmanage.fragment.ComplainListManageFragment;
import com.elreza.zmkmwy.devicemanage.fragment.DeviceManageListFragment;
import com.elreza.zmkmwy.fragment.ManageFragment;
import com.elreza.zmkmwy.homedelivery.fragment.HomeDeliveryManageListFragment;
import com.elreza.zmkmwy.homepage.fragment.HomePageFragment;
import com.elreza.zmkmwy.livingcondition.activity.LivingConditionMainActivity;
import com.elreza.zmkmwy.message.fragment.MessageFragment;
import com.elreza.zmkmwy.mine.fragment.MineFragment;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.noticemanage.fragment.NoticeListManageFragment;
import com.elreza.zmkmwy.opendoorrecord.activity.OpenDoorRecordActivity;
import com.elreza.zmkmwy.opendoorrecord.fragment.OpenDoorRecordFragment;
import com.elreza.zmkmwy.propservice.fragment.PropServiceManageListFragment;
import com.elreza.zmkmwy.service.fragment.FwdjServiceManageListFragment;
import com.elreza.zmkmwy.usermanage.fragment.UserManageListFragment;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

/**
 * 主页面：底部导航切换首页、消息、管理、我的四个标签；
 * 管理九宫格点击后全屏打开对应的管理页面，返回时恢复底部导航。
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Holds the bottom navigation; it is hidden while a management page is open.
     */
    private RelativeLayout mBottomBarRl;
    private RadioGroup mBottomBarRg;
    //修改首页背景的提示层
    private RelativeLayout mModifyBgLayout;

    private HomePageFragment mHomePageFragment;
    private MessageFragment mMessageFragment;
    private ManageFragment mManageFragment;
    private MineFragment mMineFragment;
    //当前显示的标签页
    private Fragment mCurrentFragment;
    //从管理九宫格打开的管理页面，没有时为null
    private Fragment mManagePageFragment;
    //中间按钮打开的开门页面（每个授权区域一页），没有打开过时为null
    private View mOpenDoorView;
    private ViewPager mOpenDoorPager;

    /**
     * Broadcast by the home page to ask for the background overlay; mModifyAction is sent back
     * when the user confirms.
     */
    private String mModifyShowAction = "com.elreza.zmkmwy.homepage.show"; //首页点击背景
    private String mModifyAction = "com.elreza.zmkmwy.homepage.modify"; //修改首页背景

    /**
     * Registered in onCreate and unregistered in onDestroy, so these broadcasts only act while the
     * page exists, including when it is in the background.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.LIFEFRAGMENT_GRIDVIEW_ITEM_CLICK_EVENT.equals(action)) {
                // A click without a "menu" extra is ignored; a uuid with no matching page is
                // ignored in openManagePage.
                MenuAuthorities menu = (MenuAuthorities) intent.getSerializableExtra("menu");
                if (menu != null) {
                    openManagePage(menu.getUuid());
                }
            } else if (Constants.MAINACTIVITY_BOTTOMBAR_HIDDEN.equals(action)) {
                // This hides the bar without opening a management page, so mManagePageFragment
                // stays unchanged; the SHOW action or a tab change restores the bar.
                Constants.IsFullScreen = true;
                mBottomBarRl.setVisibility(View.GONE);
            } else if (Constants.MAINACTIVITY_BOTTOMBAR_SHOW.equals(action)) {
                closeManagePage();
            } else if (mModifyShowAction.equals(action)) {
                mModifyBgLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reset at startup because the flag is static and may still be true from an earlier
        // instance.
        Constants.IsFullScreen = false;

        mBottomBarRl = (RelativeLayout) findViewById(R.id.main_bottom_bar_rl);
        mBottomBarRg = (RadioGroup) findViewById(R.id.main_bottom_bar_rg);
        mBottomBarRg.setOnCheckedChangeListener(this);

        mModifyBgLayout = (RelativeLayout) findViewById(R.id.modify_background_layout);
        mModifyBgLayout.setVisibility(View.GONE);
        TextView modifyTv = (TextView) findViewById(R.id.modify_background_tv);
        modifyTv.setOnClickListener(this);
        TextView cancelTv = (TextView) findViewById(R.id.modify_background__cancel_tv);
        cancelTv.setOnClickListener(this);
        findViewById(R.id.main_bottom_center_rb).setOnClickListener(this);

        IntentFilter filter = new IntentFilter(Constants.LIFEFRAGMENT_GRIDVIEW_ITEM_CLICK_EVENT);
        filter.addAction(Constants.MAINACTIVITY_BOTTOMBAR_HIDDEN);
        filter.addAction(Constants.MAINACTIVITY_BOTTOMBAR_SHOW);
        filter.addAction(mModifyShowAction);
        registerReceiver(mReceiver, filter);

        // Checking the first tab fires onCheckedChanged, which adds and shows the home fragment.
        // That is why the click listener is set before this call.
        mBottomBarRg.check(R.id.main_bottom_homepage_rb);
        // Runs after the home tab is in place so that a push can switch tabs or lay a page over
        // it.
        handlePush(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest push rather than the launch intent.
        setIntent(intent);
        handlePush(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //退出登录后（登录信息已清空）回到登录页面
        if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authtoken", this))) {
            ((ZMKMWYApplication) getApplication()).flow = "login";
            Intent intent = new Intent(this, LoginActivity.class);
            // Type 3 is the value the login page receives when the stored token is empty on
            // resume.
            intent.putExtra("type", 3);
            startActivity(intent);
            // Finishing here means a page without a token is never left behind the login page.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the overlay first, then an open management page, and only then leaves the
        // page the normal way.
        if (mModifyBgLayout.getVisibility() == View.VISIBLE) {
            mModifyBgLayout.setVisibility(View.GONE);
        } else if (mManagePageFragment != null) {
            closeManagePage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_background_tv:
                mModifyBgLayout.setVisibility(View.GONE);
                // Hides the overlay before sending the broadcast, so the overlay is gone even if
                // nothing acts on it.
                sendBroadcast(new Intent(mModifyAction));
                break;
            case R.id.modify_background__cancel_tv:
                mModifyBgLayout.setVisibility(View.GONE);
                break;
            case R.id.main_bottom_center_rb:
                showOpenDoor();
                break;
            case R.id.opendoorfragment_close_img:
                // The close and exchange icons only get this listener inside showOpenDoor, so the
                // door view and pager exist whenever these two cases run.
                mOpenDoorView.setVisibility(View.GONE);
                break;
            case R.id.opendoor_fragment_exchange_img:
                // 切换授权区域，选中的位置由 onActivityResult 带回
                Intent intent = new Intent(this, MainOpenDoorCommunitySelectActivity.class);
                // The current pager page is passed along so the select page can mark which area is
                // shown now.
                intent.putExtra("position", mOpenDoorPager.getCurrentItem());
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any tab change, including the one from a push, first drops an open management page and
        // restores the bar.
        closeManagePage();
        switch (checkedId) {
            case R.id.main_bottom_homepage_rb:
                // Each tab fragment is created once and kept in a field, so switching back shows
                // the same instance with its state.
                if (mHomePageFragment == null) {
                    mHomePageFragment = new HomePageFragment();
                }
                showTab(mHomePageFragment);
                break;
            case R.id.main_bottom_message_rb:
                if (mMessageFragment == null) {
                    mMessageFragment = new MessageFragment();
                }
                showTab(mMessageFragment);
                break;
            case R.id.main_bottom_monitor_rb:
                if (mManageFragment == null) {
                    mManageFragment = new ManageFragment();
                }
                showTab(mManageFragment);
                break;
            case R.id.main_bottom_mine_rb:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                }
                showTab(mMineFragment);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10001 moves the pager; a missing "position" goes to page 0. The check
        // for a null pager covers a result that arrives before the door view was ever built.
        if (resultCode == 10001 && mOpenDoorPager != null) {
            mOpenDoorPager.setCurrentItem(data.getIntExtra("position", 0));
        }
    }

    /**
     * 全屏显示开门页面：所选社区的每个授权区域一页，左右滑动切换
     */
    private void showOpenDoor() {
        if (mOpenDoorView == null) {
            // Built only once and placed over the whole content with addContentView, so it covers
            // the tabs and the bottom bar.
            mOpenDoorView = getLayoutInflater().inflate(R.layout.fragment_mainopendoor, null);
            addContentView(mOpenDoorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mOpenDoorView.findViewById(R.id.opendoorfragment_close_img).setOnClickListener(this);
            mOpenDoorView.findViewById(R.id.opendoor_fragment_exchange_img).setOnClickListener(this);
            mOpenDoorPager = (ViewPager) mOpenDoorView.findViewById(R.id.viewpager);
            mOpenDoorPager.setAdapter(new MainOpenDoorFragmentAdapter(getSupportFragmentManager(), this));
        } else {
            // 切换社区后授权区域可能不同
            mOpenDoorPager.getAdapter().notifyDataSetChanged();
        }
        mOpenDoorView.setVisibility(View.VISIBLE);
    }

    /**
     * 推送打开：a 开门记录，d 消息，e 家庭宜居，f 告警记录
     */
    private void handlePush(Intent intent) {
        String push = intent.getStringExtra("jpush");
        // A missing "jpush" extra gives null, which matches no branch, so a normal launch does
        // nothing here.
        if ("a".equals(push)) {
            startActivity(new Intent(this, OpenDoorRecordActivity.class));
        } else if ("d".equals(push)) {
            mBottomBarRg.check(R.id.main_bottom_message_rb);
        } else if ("e".equals(push)) {
            startActivity(new Intent(this, LivingConditionMainActivity.class));
        } else if ("f".equals(push)) {
            // The tab change comes first because it calls closeManagePage; the page opened next
            // then lies over the management tab.
            mBottomBarRg.check(R.id.main_bottom_monitor_rb);
            openManagePage(Constants.QX_AQJK);
        }
    }

    private void showTab(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The previous tab is hidden rather than removed, so its views and state survive the
        // switch.
        if (mCurrentFragment != null && mCurrentFragment != fragment) {
            ft.hide(mCurrentFragment);
        }
        // A fragment is added once to main_content_flayout; later visits only show it.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.main_content_flayout, fragment);
        }
        ft.commit();
        // Recorded after commit so closeManagePage knows which tab to show again.
        mCurrentFragment = fragment;
    }

    /**
     * 按菜单uuid生成管理页面，没有对应页面时返回null
     */
    private Fragment createManagePage(String uuid) {
        if (Constants.QX_MJ.equals(uuid)) { // 房间管理
            DeviceManageListFragment fragment = new DeviceManageListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("communitytype", 0);
            fragment.setArguments(bundle);
            return fragment;
        } else if (Constants.QX_JM.equals(uuid)) { // 用户管理
            return new UserManageListFragment();
        } else if (Constants.QX_QX.equals(uuid)) { // 权限管理
            return new AuthorityManageListFragment();
        } else if (Constants.QX_GG.equals(uuid)) { // 社区公告
            return new NoticeListManageFragment();
        } else if (Constants.QX_SHSM.equals(uuid)) { // 送货上门
            return new HomeDeliveryManageListFragment();
        } else if (Constants.QX_FW.equals(uuid)) { // 服务到家
            return new FwdjServiceManageListFragment();
        } else if (Constants.QX_TS.equals(uuid)) { // 投诉建议
            return new ComplainListManageFragment();
        } else if (Constants.QX_WYFW.equals(uuid)) { // 物业管家
            return new PropServiceManageListFragment();
        } else if (Constants.QX_AQJK.equals(uuid)) { // 开门记录
            return new OpenDoorRecordFragment();
        }
        // For an unknown or null uuid this returns null, and openManagePage then leaves the screen
        // as it is.
        return null;
    }

    /**
     * 隐藏底部导航，全屏打开管理页面
     */
    private void openManagePage(String uuid) {
        Fragment fragment = createManagePage(uuid);
        if (fragment == null) {
            // Returning before closeManagePage means an unknown menu does not close a page that is
            // already open.
            return;
        }
        // Any earlier management page is removed first, so only one stays over the tab.
        closeManagePage();
        // 管理页面创建视图时按这个标记决定列表底部是否留出底部导航的位置
        Constants.IsFullScreen = true;
        mBottomBarRl.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            // The tab is hidden rather than removed, and closeManagePage shows it again later.
            ft.hide(mCurrentFragment);
        }
        ft.add(R.id.main_content_flayout, fragment);
        ft.commit();
        // Kept so the back key and closeManagePage can find the page and remove it.
        mManagePageFragment = fragment;
    }

    /**
     * 关闭管理页面，恢复底部导航和当前标签页
     */
    private void closeManagePage() {
        // The bar and the flag are restored even when no page is open, which is what the SHOW
        // broadcast relies on after a HIDDEN broadcast.
        Constants.IsFullScreen = false;
        mBottomBarRl.setVisibility(View.VISIBLE);
        if (mManagePageFragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(mManagePageFragment);
        // 开门记录页面把两个子页面加在了页面管理器上，一并移除
        Fragment warn = fm.findFragmentByTag("warn");
        if (warn != null) {
            ft.remove(warn);
        }
        Fragment normal = fm.findFragmentByTag("normal");
        if (normal != null) {
            ft.remove(normal);
        }
        if (mCurrentFragment != null) {
            ft.show(mCurrentFragment);
        }
        ft.commit();
        // Cleared so the next back press leaves the page instead of trying to close a page twice.
        mManagePageFragment = null;
    }
}
