/*
 * Drives the property-service flow through the app's screens: it opens the home grid cell whose
 * menu uuid is Constants.QX_WYFW, registers a "管道疏通" service, finds it under its letter header,
 * adds a weekday on the edit page and then cancels the service. After each save, stored() reads
 * the community's public-service list from the test backend's jsp endpoint to check what was
 * persisted. The rows, weekdays, time and jsp helpers come from ServiceTest, so rows() here yields
 * each row's first visible text and leaves out the list header.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.propservice.activity.PropServiceManageDetailActivity;
import com.elreza.zmkmwy.propservice.activity.PropServiceManageListActivity;
import com.elreza.zmkmwy.propservice.activity.PropServiceManageSelectActivity;
import com.elreza.zmkmwy.utils.Constants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.elreza.zmkmwy.ServiceTest.jsp;
import static com.elreza.zmkmwy.ServiceTest.rows;
import static com.elreza.zmkmwy.ServiceTest.time;
import static com.elreza.zmkmwy.ServiceTest.weekdays;
import static org.junit.Assert.assertEquals;

/**
 * 任务 15：物业服务（首页九宫格的“物业管家”：登记、按拼音列出、编辑周天、取消服务）。
 */
public class PropServiceTest extends AppTestBase {

    @Test
    public void propServiceIsAddedListedEditedAndDeleted() {
        // The steps below depend on each other's saved state (the edit expects the record the add
        // created, and the cancel expects the edited one), so they run as one test in this order.
        MainActivity main = loginToMain();
        GridView grid = main.findViewById(R.id.homepage_service_gridview);
        // Each grid cell is checked, and every cell whose uuid matches is clicked, with the
        // position also passed as the item id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Constants.QX_WYFW.equals(((MenuAuthorities) grid.getAdapter().getItem(i)).getUuid())) {
                grid.performItemClick(null, i, i);
            }
        }
        Activity list = next(main, PropServiceManageListActivity.class);
        // The list page's controller is kept before more pages open, so the list can be paused and
        // resumed after the add to reload its rows.
        ActivityController<?> listController = lastController;
        click(list, R.id.tv_right);
        Activity add = next(list, PropServiceManageDetailActivity.class);
        click(add, R.id.et_type);
        Activity types = next(add, PropServiceManageSelectActivity.class);
        ListView typeList = ((PullToRefreshListView) types.findViewById(R.id.devicemanage_deviceselect_listview)).getRefreshableView();
        waitFor("categories", () -> rows(typeList).contains("管道疏通"));
        // rows() indexes the wrapped adapter but performItemClick counts the pull-to-refresh
        // header, hence the +1: a match at rows index 0 is clicked at position 1.
        typeList.performItemClick(null, rows(typeList).indexOf("管道疏通") + 1, 0);
        returnResult(types, add);
        type(add, R.id.et_fuwuneirong, "下水道疏通");
        click(add, R.id.tv_right);
        // Submitting before a phone is entered must stop at the phone check and show this toast.
        assertEquals("请填写服务电话~", lastToast());
        type(add, R.id.et_fuwuphone, "4000000005");
        // Index 0 is Monday, so this picks Monday and Wednesday. Adding index 4 on the edit page
        // later gives the stored cycle "1,3,5", which means days are stored 1-based.
        weekdays(add, 0, 2);
        // The hours 9 and 18 are stored as the range "09:00-18:00".
        time(add, R.id.et_time, 9);
        time(add, R.id.et_time2, 18);
        click(add, R.id.tv_right);
        waitFor("added", add::isFinishing);
        assertEquals("创建服务成功", lastToast());
        assertEquals("09:00-18:00", stored().get("times").getAsString());

        // 回到列表：按拼音排在字母 G 下；打开，管理，编辑周天
        listController.pause().resume();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.page_list)).getRefreshableView();
        waitFor("listed", () -> rows(rows).contains("管道疏通"));
        List<String> shown = rows(rows);
        assertEquals("G", shown.get(shown.indexOf("管道疏通") - 1));
        // The list's own adapter still includes the header, so the row view comes from position
        // index+1, and its performClick runs the row's click handling.
        rows.getAdapter().getView(shown.indexOf("管道疏通") + 1, null, rows).performClick();
        Activity detail = next(list, PropServiceManageDetailActivity.class);
        // A non-empty phone field shows that the record has loaded before the manage menu is
        // opened.
        waitFor("detail", () -> ((TextView) detail.findViewById(R.id.et_fuwuphone)).length() > 0);
        click(detail, R.id.tv_right);
        click(detail, R.id.homedelivery_manage_edit_txt);
        Activity edit = next(detail, PropServiceManageDetailActivity.class);
        // Only Friday is clicked here, yet the stored cycle becomes "1,3,5", so the edit page
        // keeps the Monday and Wednesday chosen when the service was added.
        weekdays(edit, 4);
        click(edit, R.id.tv_right);
        waitFor("edited", edit::isFinishing);
        assertEquals("1,3,5", stored().get("cycle").getAsString());

        // 取消服务
        click(detail, R.id.tv_right);
        click(detail, R.id.homedelivery_manage_logout_txt);
        // The cancel request is only sent once the confirmation dialog's OK button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_ok_txt).performClick();
        waitFor("deleted", detail::isFinishing);
        assertEquals("取消服务成功", lastToast());
        // A null result means no record with this category uuid is left in the backend list.
        assertEquals(null, stored());
    }

    /** 后台替身里小区 c-0001 的“管道疏通”服务，没有时为 null */
    private static JsonObject stored() {
        // The first element whose serviceCategoryUuid matches is returned; if nothing in the data
        // array matches, the loop ends and the method returns null.
        for (JsonElement e : jsp("app/android/publicService/communityPublicService.jsp?communityUuid=c-0001")) {
            if ("sc-0001".equals(e.getAsJsonObject().get("serviceCategoryUuid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
