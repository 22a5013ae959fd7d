/*
 * Builds a segment → building → unit → room chain through WYXMEditActivity levels, checks the
 * stored room over HTTP, then renames the segment from WYXMActivity. Each level lists its entries
 * and ends with an add row. addRow clicks that row, and add submits a name and waits for the add
 * page to close. Each level page is paused and resumed after an add before its list is read again.
 * cell and count use the adapter wrapped inside the HeaderViewListAdapter, so positions exclude
 * headers and footers.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elreza.zmkmwy.activity.MJGLActivity;
import com.elreza.zmkmwy.activity.WYXMActivity;
import com.elreza.zmkmwy.activity.WYXMAddActivity;
import com.elreza.zmkmwy.activity.WYXMEditActivity;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 8：物业项目（分区、楼栋、单元、门牌的添加与改名）。
 * 打开这些页面的门禁管理页（MJGLActivity）在代码里没有入口，登录后直接打开它。
 */
public class ProjectTest extends AppTestBase {

    @Test
    public void segmentWithBuildingUnitAndRoomIsAddedAndRenamed() {
        // The auth token saved at login is reused for the direct HTTP checks.
        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", loginToMain());
        Activity mjgl = Robolectric.buildActivity(MJGLActivity.class).setup().get();
        click(mjgl, R.id.tv_right);
        Activity segments = next(mjgl, WYXMEditActivity.class);
        ActivityController<?> shown = lastController;
        // 分区名为空时的提示，再添加“二期”
        Activity add = addRow(segments);
        click(add, R.id.rl_submit);
        assertEquals("分区名不能为空", lastToast());
        add(add, "二期");
        shown.pause().resume();
        // Looks up the new segment by name; uuid() pulls its uuid out of the JSON.
        String segment = uuid(StartLoginTest.http("GET", "segment?name=%E4%BA%8C%E6%9C%9F", token, null));
        // 逐级往下：楼栋、单元、门牌
        Activity level = segments;
        String last = "二期";
        for (String name : new String[]{"2号楼", "2单元", "201"}) {
            Activity shownLevel = level;
            String above = last;
            // Waits until the cell just before the add row shows the name added at the level
            // above. Example: with a count of 3, cell 1 is checked. Copies are made because the
            // lambda needs effectively final values.
            waitFor(above, () -> count(shownLevel) > 1 && above.equals(((EditText) cell(shownLevel, count(shownLevel) - 2)
                    .findViewById(R.id.et_district)).getText().toString()));
            cell(level, count(level) - 2).findViewById(R.id.tv_next).performClick();
            level = next(level, WYXMEditActivity.class);
            shown = lastController;
            add(addRow(level), name);
            shown.pause().resume();
            last = name;
        }
        String stored = StartLoginTest.http("GET", "room?name=201", token, null);
        // The room record must point back to the new segment.
        assertTrue(stored, stored.contains("\"segmentUuid\":\"" + segment + "\""));

        // 改名：门禁管理页的“管理”，选中“二期”，改名后提交
        click(mjgl, R.id.tv_right_left);
        Activity list = next(mjgl, WYXMActivity.class);
        waitFor("segments", () -> count(list) > 1);
        // Selects the last cell's iv_sel, where the new segment is expected.
        cell(list, count(list) - 1).findViewById(R.id.iv_sel).performClick();
        click(list, R.id.btn_manager);
        Activity edit = next(list, WYXMEditActivity.class);
        ((EditText) cell(edit, 0).findViewById(R.id.et_district)).setText("三期");
        click(edit, R.id.rl_submit);
        // Polls the backend until the segment's record contains the new name.
        waitFor("renamed", () -> StartLoginTest.http("GET", "segment/" + segment, token, null).contains("三期"));
    }

    /** 列表末尾的添加行打开添加页 */
    private static Activity addRow(Activity level) {
        cell(level, count(level) - 1).performClick();
        return next(level, WYXMAddActivity.class);
    }

    private static void add(Activity add, String name) {
        type(add, R.id.et_district, name);
        click(add, R.id.rl_submit);
        waitFor("added " + name, add::isFinishing);
        assertEquals("添加成功", lastToast());
    }

    private static ListAdapter adapter(Activity a) {
        ListView l = ((PullToRefreshListView) a.findViewById(R.id.page_list)).getRefreshableView();
        // The cast requires that the ListView wrapped its adapter in a HeaderViewListAdapter;
        // otherwise it throws ClassCastException.
        return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
    }

    private static int count(Activity a) {
        return adapter(a).getCount();
    }

    private static View cell(Activity a, int i) {
        // Idles first so pending updates reach the adapter before the view is built.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter(a).getView(i, null, null);
    }

    private static String uuid(String json) {
        // The first (?s).* is greedy, so the last "uuid" in the JSON is captured. With no match,
        // the whole input is returned unchanged.
        return json.replaceAll("(?s).*\"uuid\":\"([^\"]+)\".*", "$1");
    }
}
