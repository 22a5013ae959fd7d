/*
 * Drives the property-staff screens end to end through Robolectric: a manager is registered with
 * two menu rights and one door right, found again both through the home grid's authority list and
 * through the in-page search, edited, and finally logged out. After each stage the test checks the
 * app's toast and then queries the backend directly through StartLoginTest.http, filtering by
 * phone, so what the screens sent is compared with what was stored. Screens are chained by opening
 * an activity, acting in it and, for selection pages, handing their result back with result()
 * before the next field is set. Two shorter tests check the empty-name messages of the add page
 * and of the property page's register form.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.authoritymanange.activity.AuthorityManageActivity;
import com.elreza.zmkmwy.authoritymanange.activity.AuthorityManageAddAuthorityActivity;
import com.elreza.zmkmwy.authoritymanange.activity.AuthorityManageAuthoritySelectActivity;
import com.elreza.zmkmwy.authoritymanange.activity.AuthorityManageCommunitySelectActivity;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 7：物业人员与权限（管理九宫格的“权限管理”页、登记、编辑、查看、注销）。
 */
public class StaffTest extends AppTestBase {

    @Test
    public void managerIsRegisteredEditedFoundAndLoggedOut() {
        // The token is read once and reused for every direct backend query in this test, including
        // the final one after logout.
        MainActivity main = loginToMain();
        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", main);
        Activity add = openAdd(main);
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_job, "保安");
        type(add, R.id.et_zheze, "巡逻");
        type(add, R.id.et_idnumber, "110101199001010011");
        type(add, R.id.et_phone, "13900000009");
        // 两项管理权限
        click(add, R.id.rl_quanxian);
        Activity auth = next(add, AuthorityManageAuthoritySelectActivity.class);
        // The menus arrive after the selection page opens, so the test waits until the grid holds
        // more than one item before picking by name.
        waitFor("menus", () -> grid(auth).getAdapter() != null && grid(auth).getAdapter().getCount() > 1);
        pick(auth, "社区公告");
        pick(auth, "投诉建议");
        click(auth, R.id.tv_right);
        result(add, auth);
        String chosen = ((android.widget.TextView) add.findViewById(R.id.tv_quanxian2)).getText().toString();
        // The rights text joins the picked names with commas and ends with a comma; the order is
        // not fixed, so both orders are accepted.
        assertTrue(chosen, chosen.matches("(投诉建议,社区公告|社区公告,投诉建议),"));
        // 一项开门权限：一期、1号楼、1单元的 101
        ListView doors = add.findViewById(R.id.page_list);
        // Row 0 of the door list is the form header, so row 1 is the first door-right row; its add
        // button prepares the row that the three choose calls then fill in.
        row(doors, 1).findViewById(R.id.authoritymanage_addauthority_add_layout).performClick();
        // Segment, building and room are set in this order, each through its own selection page
        // whose result is handed back before the next level is clicked.
        choose(add, doors, R.id.authoritymanage_addauthority_item_segment_txt, "一期");
        choose(add, doors, R.id.authoritymanage_addauthority_item_build_txt, "1号楼");
        choose(add, doors, R.id.authoritymanage_addauthority_item_room_txt, "1单元101");
        click(add, R.id.tv_right);
        // Saving finishes the add page, so waiting for isFinishing means the save answer has been
        // handled before the toast and the stored record are checked.
        waitFor("registered", add::isFinishing);
        assertEquals("登记成功~", lastToast());
        // The stored record, found by phone, must carry both menu rights by name and the door
        // right's segment, unit and room uuids from the seeded data.
        String stored = StartLoginTest.http("GET", "pm?condition=13900000009", token, null);
        assertTrue(stored, stored.contains("李四") && stored.contains("\"name\":\"社区公告\"")
                && stored.contains("\"name\":\"投诉建议\"") && stored.contains("\"segmentUuid\":\"s-0001\"")
                && stored.contains("\"unitUuid\":\"u-0001\"") && stored.contains("\"roomUuid\":\"r-0101\""));

        // 首页“权限管理”：输入名字筛选后下拉刷新，点第一行打开的是这一行的人员
        GridView home = main.findViewById(R.id.homepage_service_gridview);
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            // The authority-list entry is matched by its MenuAuthorities uuid against
            // Constants.QX_QX rather than by position in the grid.
            if (Constants.QX_QX.equals(((MenuAuthorities) home.getAdapter().getItem(i)).getUuid())) {
                home.performItemClick(null, i, i);
            }
        }
        Activity list = next(main, AuthorityManageActivity.class);
        type(list, R.id.et_search, "李四");
        PullToRefreshListView pull = list.findViewById(R.id.page_list);
        // 让列表排好，再按下、往下拉、松开
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Each pair is a MotionEvent action and a y coordinate at x 100: down at 10, moves to 50,
        // 60 and 1000, then up at 1000, a long downward drag.
        for (int[] e : new int[][]{{0, 10}, {2, 50}, {2, 60}, {2, 1000}, {1, 1000}}) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        assertTrue(pull.isRefreshing());
        // The refresh must have started right after release and is then awaited until the reload
        // has finished.
        waitFor("reloaded", () -> !pull.isRefreshing());
        ListView shown = pull.getRefreshableView();
        // The first data row sits at position 1 behind the list header; its name is remembered so
        // the opened page can be compared with it.
        String name = ((android.widget.TextView) row(shown, 1).findViewById(R.id.tv_name)).getText().toString();
        shown.performItemClick(null, 1, 1);
        Activity opened = next(list, AuthorityManageAddAuthorityActivity.class);
        // In the opened page the form header is row 0 of its own list, so the name field is read
        // from that row.
        assertEquals(name, ((EditText) row(opened.findViewById(R.id.page_list), 0).findViewById(R.id.et_name)).getText().toString());

        // 按名字搜索，打开详情，编辑
        android.view.View page = main.getSupportFragmentManager().findFragmentById(R.id.main_content_flayout).getView();
        EditText search = page.findViewById(R.id.et_search);
        search.setText("李四");
        // The search is started by the IME search action, not by the text change alone.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.page_list)).getRefreshableView();
        // Counting through the wrapped adapter leaves out header rows, so a count of 1 means
        // exactly one person matched.
        waitFor("found", () -> ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        rows.performItemClick(row(rows, 1), 1, 1);
        Activity detail = next(main, AuthorityManageAddAuthorityActivity.class);
        // Two rows are the header plus the one door right registered above; reaching that count
        // means the detail data has loaded.
        waitFor("door rights", () -> ((ListView) detail.findViewById(R.id.page_list)).getAdapter().getCount() == 2);
        // own() is needed because rows inside the list carry views with the same ids; performClick
        // returns true only when a click listener ran.
        assertTrue(own(detail, R.id.authority_manage_edit_txt).performClick());
        // Editing opens a second instance of the same activity class on top of the detail page.
        Activity edit = next(detail, AuthorityManageAddAuthorityActivity.class);
        type(edit, R.id.et_job, "保安队长");
        settle();
        assertTrue(own(edit, R.id.tv_right).performClick());
        waitFor("edited", edit::isFinishing);
        assertEquals("编辑成功~", lastToast());
        String edited = StartLoginTest.http("GET", "pm?condition=13900000009", token, null);
        // The new job title is stored while the menu right and unit chosen at registration are
        // kept.
        assertTrue(edited, edited.contains("保安队长") && edited.contains("\"name\":\"投诉建议\"")
                && edited.contains("\"unitUuid\":\"u-0001\""));

        // 注销
        assertTrue(own(detail, R.id.authority_manage_logout_txt).performClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_ok_txt).performClick();
        waitFor("deleted", detail::isFinishing);
        assertEquals("注销成功~", lastToast());
        // After the delete, no record returned for that phone contains the manager's name.
        assertFalse(StartLoginTest.http("GET", "pm?condition=13900000009", token, null).contains("李四"));
    }

    @Test
    public void emptyNameShowsTheCodesMessage() {
        // With only the phone filled in, saving must show the name message and leave the add page
        // open.
        Activity add = openAdd(loginToMain());
        type(add, R.id.et_phone, "13900000009");
        click(add, R.id.tv_right);
        assertEquals("请填写管理员姓名", lastToast());
        assertFalse(add.isFinishing());
    }

    /** 物业管理页（代码里没有入口，登录后直接打开）：人员与项目两页列出替身里的数据，“登记”打开登记页 */
    @Test
    public void propertyPagesListStaffAndProjectsAndRegisterChecksTheName() {
        loginToMain();
        // WYGLActivity is built and set up directly after loginToMain, so it runs with the state
        // that login saved.
        Activity wygl = org.robolectric.Robolectric.buildActivity(com.elreza.zmkmwy.activity.WYGLActivity.class).setup().get();
        // The staff and project lists are reached as the ViewPager's first and second child views.
        ListView staff = ((PullToRefreshListView) ((android.support.v4.view.ViewPager) wygl.findViewById(R.id.viewpager))
                .getChildAt(0).findViewById(R.id.page_list)).getRefreshableView();
        ListView projects = ((PullToRefreshListView) ((android.support.v4.view.ViewPager) wygl.findViewById(R.id.viewpager))
                .getChildAt(1).findViewById(R.id.page_list)).getRefreshableView();
        waitFor("lists", () -> staff.getAdapter().getCount() > 2 && projects.getAdapter().getCount() > 2);
        // Row 1 is the first record after the header in each list; the expected names come from
        // the seeded backend data.
        assertEquals("王建国", ((android.widget.TextView) row(staff, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("一期", ((android.widget.TextView) row(projects, 1).findViewById(R.id.tv_name)).getText().toString());
        click(wygl, R.id.tv_right);
        Activity register = next(wygl, com.elreza.zmkmwy.activity.WYRYEditActivity.class);
        // Submitting the register form with nothing typed must be stopped by the name check.
        click(register, R.id.rl_submit);
        assertEquals("姓名不能为空", lastToast());
    }

    /** 管理九宫格点“权限管理”，在主页面里打开权限管理列表，再点“登记” */
    private static Activity openAdd(MainActivity main) {
        // The monitor tab button switches main to the management grid; idling the looper lets that
        // tab build its grid before it is read.
        main.findViewById(R.id.main_bottom_monitor_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.manage_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // As on the home page, the entry is found by its uuid, and every item with that uuid
            // is clicked.
            if (Constants.QX_QX.equals(((MenuAuthorities) grid.getAdapter().getItem(i)).getUuid())) {
                grid.performItemClick(null, i, i);
            }
        }
        // The authority list opens inside main, so the wait is for its page_list to exist;
        // tv_right is then clicked in main to open the add page.
        waitFor("authority list", () -> main.findViewById(R.id.page_list) != null);
        click(main, R.id.tv_right);
        return next(main, AuthorityManageAddAuthorityActivity.class);
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.authoritymanage_authorityselect_gridview);
    }

    private static void pick(Activity auth, String name) {
        GridView g = grid(auth);
        // Menus are matched by name, and the select label of a new item view built by the adapter
        // is clicked, so the item need not be laid out; nothing is picked when no menu has that
        // name.
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (name.equals(((MenuAuthorities) g.getAdapter().getItem(i)).getName())) {
                g.getAdapter().getView(i, null, g).findViewById(R.id.authoritymanage_week_select_txt).performClick();
            }
        }
    }

    /** 页面自己的视图（详情表头放在列表里，也有同样 id 的视图） */
    private static android.view.View own(Activity a, int id) {
        // Breadth-first walk from the window's decor view; ListView children are never entered, so
        // a view with the same id inside list rows is not returned. Returns null when the id
        // occurs only inside lists or not at all.
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
        todo.add(a.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            android.view.View v = todo.poll();
            if (v.getId() == id) {
                return v;
            }
            if (v instanceof android.view.ViewGroup && !(v instanceof ListView)) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    todo.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    /** 列表第 i 行（含表头）的视图 */
    private static android.view.View row(ListView l, int i) {
        // Idling first applies adapter changes posted to the main looper; getView with a null
        // convertView builds a new view that shows the row's data but is not the one on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return l.getAdapter().getView(i, null, l);
    }

    /** 点开门权限行上的一级，在选择页选中名字为 name 的一项，把结果交回 */
    private static void choose(Activity add, ListView doors, int level, String name) {
        // The level field is on the first door-right row, position 1 after the header.
        row(doors, 1).findViewById(level).performClick();
        Activity sel = next(add, AuthorityManageCommunitySelectActivity.class);
        ListView l = sel.findViewById(R.id.page_list);
        // Options load after the selection page opens, so the test waits until the name is listed
        // and then clicks it at its position.
        waitFor(name, () -> index(l, name) >= 0);
        l.performItemClick(null, index(l, name), 0);
        result(add, sel);
    }

    /**
     * Returns the position of the first Project with that name, or -1; the adapter must hold
     * Project items, or the cast fails.
     */
    private static int index(ListView l, String name) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (name.equals(((com.elreza.zmkmwy.model.Project) l.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** 把打开的页面 setResult 的结果交回给打开它的页面 */
    private static void result(Activity from, Activity opened) {
        // The opened page must already be finishing after setting its result; its result code and
        // intent are then delivered to from through the shadow, as onActivityResult would receive
        // them, and idling lets from's follow-up work run.
        assertTrue(opened.isFinishing());
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
