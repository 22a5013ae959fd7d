/*
 * Covers the managed service flow opened from the manage grid: adding a "家电维修" service, checking
 * its letter header, switching it to open and back to a named provider, editing phone and price,
 * and cancelling it. A second test adds a menu to the community and finds it on the More page.
 * After each save, stored() reads the backend's service list through jsp() and requires at most
 * one matching record. rows, weekdays, time and jsp are static package-visible helpers that
 * PropServiceTest also uses, so changing their behavior changes both tests.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.homedelivery.activity.HomeDeliveryWeekSelectActivity;
import com.elreza.zmkmwy.homepage.activity.AddSeriviceActivity;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.service.activity.ServiceManageDetailActivity;
import com.elreza.zmkmwy.service.activity.ServiceTypeListActivity;
import com.elreza.zmkmwy.utils.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 14：服务登记（管理九宫格的“服务到家”：登记、按字母列出、开放与指定、编辑、取消指定）。
 */
public class ServiceTest extends AppTestBase {

    @Test
    public void serviceIsAddedListedOpenedClosedEditedAndDeleted() {
        MainActivity main = loginToMain();
        // openManage returns the parent of the service list, and its tv_right button starts the
        // add flow.
        View page = openManage(main, Constants.QX_FW, R.id.lv_friend_list);
        page.findViewById(R.id.tv_right).performClick();
        Activity add = next(main, ServiceManageDetailActivity.class);
        click(add, R.id.et_type);
        Activity types = next(add, ServiceTypeListActivity.class);
        ListView typeList = ((PullToRefreshListView) types.findViewById(R.id.devicemanage_deviceselect_listview)).getRefreshableView();
        waitFor("types", () -> rows(typeList).contains("家电维修"));
        // The +1 skips the pull-to-refresh header, which rows() leaves out.
        typeList.performItemClick(null, rows(typeList).indexOf("家电维修") + 1, 0);
        returnResult(types, add);
        type(add, R.id.et_name, "安心维修");
        type(add, R.id.et_fuwuneirong, "空调 冰箱");
        click(add, R.id.tv_right);
        // Submitting without a phone must stop at this check.
        assertEquals("服务电话不能为空", lastToast());
        type(add, R.id.et_fuwuphone, "4000000002");
        // Monday to Wednesday (indexes 0, 1, 2) are stored as "1,2,3,", with a trailing comma.
        weekdays(add, 0, 1, 2);
        time(add, R.id.et_time, 8);
        // An end hour of 0 is stored as "24:00", so hours 8 and 0 give "08:00-24:00".
        time(add, R.id.et_time2, 0);
        click(add, R.id.tv_right);
        waitFor("added", add::isFinishing);
        JsonObject s = stored();
        assertEquals("4000000002", s.get("phone").getAsString());
        assertEquals("08:00-24:00", s.get("times").getAsString());
        assertEquals("1,2,3,", s.get("cycle").getAsString());
        // The content "空调 冰箱" is stored without its space, as "空调冰箱".
        assertEquals("空调冰箱", s.get("content").getAsString());

        // 列在字母 J 下；打开，管理，编辑：开放
        Activity edit = edit(main, "家电维修", "J");
        // Toggling img_service switches the service to open, which the backend records as openFalg
        // "1".
        click(edit, R.id.img_service);
        click(edit, R.id.tv_right);
        waitFor("opened", edit::isFinishing);
        assertEquals("变更服务成功~", lastToast());
        assertEquals("1", stored().get("openFalg").getAsString());
        // 关闭开放：重新指定商户（名称、内容、电话）
        edit = edit(main, "家电维修", "J");
        // Toggling again closes the service, after which the provider's name, content and phone
        // are entered again.
        click(edit, R.id.img_service);
        type(edit, R.id.et_name, "放心维修");
        type(edit, R.id.et_fuwuneirong, "空调");
        type(edit, R.id.et_fuwuphone, "4000000003");
        // Adding index 5 (Saturday) to the saved Monday to Wednesday gives "1,2,3,6,", so the edit
        // page starts from the saved days.
        weekdays(edit, 5);
        click(edit, R.id.iv_price_add);
        click(edit, R.id.tv_right);
        waitFor("closed", edit::isFinishing);
        s = stored();
        assertEquals("0", s.get("openFalg").getAsString());
        assertEquals("放心维修", s.get("userName").getAsString());
        assertEquals("4000000003", s.get("phone").getAsString());
        assertEquals("1,2,3,6,", s.get("cycle").getAsString());
        // 只改电话（商户不变）：编辑原来那条；存下的价格 1.1 能减
        edit = edit(main, "家电维修", "J");
        click(edit, R.id.iv_price_minus);
        // One minus click takes the saved price 1.1 down to "1.0元".
        assertEquals("1.0元", ((TextView) edit.findViewById(R.id.tv_price_plus)).getText().toString());
        type(edit, R.id.et_fuwuphone, "4000000004");
        click(edit, R.id.tv_right);
        waitFor("edited", edit::isFinishing);
        assertEquals("4000000004", stored().get("phone").getAsString());

        // 取消指定（删除）
        View list = openManage(main, Constants.QX_FW, R.id.lv_friend_list);
        Activity detail = open(main, list, "家电维修");
        click(detail, R.id.tv_right);
        click(detail, R.id.service_manage_logout_txt);
        // The delete is only sent after the dialog's OK button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_ok_txt).performClick();
        waitFor("deleted", detail::isFinishing);
        assertEquals("取消服务成功", lastToast());
        assertEquals(null, stored());
    }

    @Test
    public void serviceMenuAddedToCommunityShowsUnderMore() {
        MainActivity main = loginToMain();
        click(main, R.id.homepage_addsevice_layout);
        Activity add = next(main, AddSeriviceActivity.class);
        ListView menus = add.findViewById(R.id.addsevice_listview);
        // 小区已开通的服务先被勾上，再加勾“数据统计”
        waitFor("community's menus", () -> java.util.stream.IntStream.range(0, menus.getAdapter().getCount() - 1)
                .anyMatch(i -> ((MenuAuthorities) menus.getAdapter().getItem(i)).isSelected()));
        for (int i = 0; i < menus.getAdapter().getCount() - 1; i++) {
            if ("数据统计".equals(((MenuAuthorities) menus.getAdapter().getItem(i)).getName())) {
                // Clicking the item toggles its selection. The saved menu set must then include
                // "数据统计" on the More page.
                menus.performItemClick(null, i, i);
            }
        }
        click(add, R.id.tv_right);
        waitFor("saved", add::isFinishing);
        Activity more = more(main);
        GridView moreGrid = more.findViewById(R.id.blank_service_gridview);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < moreGrid.getAdapter().getCount(); i++) {
            names.add(((MenuAuthorities) moreGrid.getAdapter().getItem(i)).getName());
        }
        assertTrue(names.toString(), names.contains("数据统计"));
    }

    /** 列表里找到名字所在行，检查它前面有字母表头，打开详情，点“管理”“编辑” */
    private static Activity edit(MainActivity main, String name, String letter) {
        View page = openManage(main, Constants.QX_FW, R.id.lv_friend_list);
        ListView l = ((PullToRefreshListView) page.findViewById(R.id.lv_friend_list)).getRefreshableView();
        waitFor(name, () -> rows(l).contains(name));
        // The row just before the service name must be its letter header; on failure, the whole
        // row list is shown in the message.
        assertTrue(rows(l).toString(), rows(l).get(rows(l).indexOf(name) - 1).equals(letter));
        Activity detail = open(main, page, name);
        click(detail, R.id.tv_right);
        click(detail, R.id.service_manage_edit_txt);
        return next(detail, ServiceManageDetailActivity.class);
    }

    private static Activity open(MainActivity main, View page, String name) {
        ListView l = ((PullToRefreshListView) page.findViewById(R.id.lv_friend_list)).getRefreshableView();
        waitFor(name, () -> rows(l).contains(name));
        // rows() has no header row but the ListView does, so the click position is the rows index
        // plus one.
        l.performItemClick(null, rows(l).indexOf(name) + 1, 0);
        Activity detail = next(main, ServiceManageDetailActivity.class);
        // A non-empty type field shows the record has loaded, so the manage actions act on real
        // data.
        waitFor("detail", () -> ((TextView) detail.findViewById(R.id.et_type)).length() > 0);
        return detail;
    }

    /** 管理九宫格点一项，在主页面里打开它的管理页面，返回页面的根视图 */
    static View openManage(MainActivity main, String uuid, int listId) {
        // If this list is already shown, going back first lets the grid click below open the page
        // fresh.
        if (main.findViewById(listId) != null) {
            main.onBackPressed();
        }
        main.findViewById(R.id.main_bottom_monitor_rb).performClick();
        // Idling the main looper lets the tab switch finish so the manage grid and its adapter can
        // be found.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.manage_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every grid cell whose uuid matches is clicked, with the position also passed as the
            // item id.
            if (uuid.equals(((MenuAuthorities) grid.getAdapter().getItem(i)).getUuid())) {
                grid.performItemClick(null, i, i);
            }
        }
        waitFor("manage page", () -> main.findViewById(listId) != null);
        // The page root is taken as the list view's direct parent.
        return (View) main.findViewById(listId).getParent();
    }

    /** 列表每行显示的第一段可见文字（表头行是字母，服务行是名称） */
    static java.util.List<String> rows(ListView l) {
        // Unlike ResidentTest.rows, each entry is only the first visible non-empty text of a row,
        // or null if there is none; with no adapter, the list is empty.
        Adapter a = l.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(firstText(a.getView(i, null, l)));
        }
        return out;
    }

    private static String firstText(View v) {
        // An invisible view yields null, and its children are not searched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A TextView with empty text falls through to the child loop, which does not run for it,
        // so it yields null.
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** 点服务周天，选几天（0 为周一），确认后把结果交回 */
    static void weekdays(Activity from, int... days) {
        click(from, R.id.rl_quanxian);
        Activity week = next(from, HomeDeliveryWeekSelectActivity.class);
        GridView g = week.findViewById(R.id.homedeliverymanage_weekselect_gridview);
        for (int d : days) {
            // A fresh view is taken from the adapter for each index, and its day label is clicked.
            g.getAdapter().getView(d, null, g).findViewById(R.id.authoritymanage_week_select_txt).performClick();
        }
        click(week, R.id.tv_right);
        // Confirming the week page and returning its result hands the chosen days back to the page
        // that opened it.
        returnResult(week, from);
    }

    /** 点时间，在时间选择框里选整点 */
    static void time(Activity a, int id, int hour) {
        click(a, id);
        // The latest dialog is assumed to be the time picker that clicking the field opened.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minutes are always 0, so only whole hours can be chosen.
        d.updateTime(hour, 0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the time-set callback so the field shows the new time before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 后台替身里小区 c-0001 的“家电维修”服务（只应有一条），没有时为 null */
    private static JsonObject stored() {
        JsonObject found = null;
        for (JsonElement e : jsp("app/android/server/communityService.jsp?communityUuid=c-0001")) {
            if ("st-0002".equals(e.getAsJsonObject().get("serviceUuid").getAsString())) {
                // This fails if a second record with this serviceUuid turns up, so an edit that
                // adds a record instead of updating one is caught.
                assertEquals(null, found);
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    /** 直接问后台替身的 jsp 服务接口，返回 data 数组 */
    static JsonArray jsp(String path) {
        // The backend base url and the path are joined, the whole body is read as UTF-8 and
        // parsed, and its "data" array is returned.
        try (java.io.InputStream in = new URL(backend.url() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("data");
        } catch (Exception e) {
            // Any I/O or parse failure is rethrown unchecked, so the calling test fails at once.
            throw new RuntimeException(e);
        }
    }
}
