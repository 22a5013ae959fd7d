/*
 * Checks navigation inside MainActivity after login. The first test opens the manage tab and
 * clicks each grid entry other than those with uuid -1. Each click must hide the bottom bar, and
 * the MAINACTIVITY_BOTTOMBAR_SHOW broadcast must bring it back along with ManageFragment. At the
 * end, the named manage fragments must be among those opened. The second test switches to the
 * second community from the home page title and checks that a restart keeps that community's
 * property id in shared preferences.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.activity.SelectCommunityActivity;
import com.elreza.zmkmwy.authoritymanange.fragment.AuthorityManageListFragment;
import com.elreza.zmkmwy.complainmanage.fragment.ComplainListManageFragment;
import com.elreza.zmkmwy.fragment.ManageFragment;
import com.elreza.zmkmwy.homedelivery.fragment.HomeDeliveryManageListFragment;
import com.elreza.zmkmwy.homepage.fragment.HomePageFragment;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.noticemanage.fragment.NoticeListManageFragment;
import com.elreza.zmkmwy.opendoorrecord.fragment.OpenDoorRecordFragment;
import com.elreza.zmkmwy.propservice.fragment.PropServiceManageListFragment;
import com.elreza.zmkmwy.service.fragment.FwdjServiceManageListFragment;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 5：主页面的标签、管理菜单打开的管理页面、切换小区。
 */
public class MainScreenTest extends AppTestBase {

    @Test
    public void eachManageMenuTheManagerHoldsOpensItsPage() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.main_bottom_monitor_rb).performClick();
        // Runs pending main-looper work so the tab's fragment transaction commits before the grid
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.manage_gridview);
        Set<Class<?>> opened = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MenuAuthorities menu = (MenuAuthorities) grid.getAdapter().getItem(i);
            // Cells with uuid -1 are never clicked.
            if ("-1".equals(menu.getUuid())) {
                continue;
            }
            grid.performItemClick(null, i, i);
            settle();
            // The menu name is the failure message, so a failing check names the grid entry.
            assertEquals(menu.getName(), android.view.View.GONE, main.findViewById(R.id.main_bottom_bar_rl).getVisibility());
            opened.add(top(main).getClass());
            // This broadcast returns each iteration to ManageFragment, so the next click lands on
            // the same grid again.
            main.sendBroadcast(new android.content.Intent(Constants.MAINACTIVITY_BOTTOMBAR_SHOW));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.main_bottom_bar_rl).getVisibility());
            assertTrue(top(main) instanceof ManageFragment);
        }
        // Only a subset check: other fragment classes may also be opened, and the set collapses
        // repeats.
        assertTrue(opened.toString(), opened.containsAll(Arrays.asList(AuthorityManageListFragment.class,
                NoticeListManageFragment.class, HomeDeliveryManageListFragment.class,
                FwdjServiceManageListFragment.class, ComplainListManageFragment.class,
                PropServiceManageListFragment.class, OpenDoorRecordFragment.class)));
    }

    @Test
    public void choosingTheSecondCommunityShowsItOnTheHomePage() {
        MainActivity main = loginToMain();
        HomePageFragment home = (HomePageFragment) top(main);
        TextView name = home.getView().findViewById(R.id.main_tv);
        assertTrue(name.getText().toString().contains("阳光花园"));
        name.performClick();
        Activity select = next(main, SelectCommunityActivity.class);
        LinearLayout rows = select.findViewById(R.id.community_list_view);
        // Exactly two communities are expected, and child 1 is the second one.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        waitFor("community switched", select::isFinishing);
        assertTrue(name.getText().toString(), name.getText().toString().contains("翠湖苑"));
        // 重新启动用保存的令牌登录后，当前物业仍是选的小区的
        next(startApp(), MainActivity.class);
        // Reads the preference through the first activity's context; pm-0002 is expected once the
        // second community is chosen.
        assertEquals("pm-0002", SharedPreferencesUtils.getSharedPreferences("pmUuid", main));
    }

    /** 主页面最后加进内容区的页面 */
    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_flayout);
    }
}
