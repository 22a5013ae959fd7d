/*
 * Drives the home-delivery management flow through the UI and checks the backend double after each
 * phase. The test adds a delivery for a commodity picked on the select page, relists it, edits its
 * price and weekdays, and then cancels it. After each phase, stored() reads the double's delivery
 * list for the community, so the test can assert the saved cycle or that the record is gone. The
 * phases must run in this order, because each one works on the record the previous one saved.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.homedelivery.activity.HomeDeliveryManageDetailActivity;
import com.elreza.zmkmwy.homedelivery.activity.HomeDeliveryManageSelectActivity;
import com.elreza.zmkmwy.utils.Constants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.elreza.zmkmwy.ServiceTest.jsp;
import static com.elreza.zmkmwy.ServiceTest.openManage;
import static com.elreza.zmkmwy.ServiceTest.rows;
import static com.elreza.zmkmwy.ServiceTest.time;
import static com.elreza.zmkmwy.ServiceTest.weekdays;
import static org.junit.Assert.assertEquals;

/**
 * 任务 16：送货上门（管理九宫格的“送货上门”：登记、按拼音列出、编辑送货周天、取消）。
 */
public class HomeDeliveryTest extends AppTestBase {

    @Test
    public void deliveryIsAddedListedEditedAndDeleted() {
        MainActivity main = loginToMain();
        View page = openManage(main, Constants.QX_SHSM, R.id.page_list);
        page.findViewById(R.id.tv_right).performClick();
        Activity add = next(main, HomeDeliveryManageDetailActivity.class);
        click(add, R.id.et_type);
        Activity types = next(add, HomeDeliveryManageSelectActivity.class);
        ListView typeList = ((PullToRefreshListView) types.findViewById(R.id.devicemanage_deviceselect_listview)).getRefreshableView();
        waitFor("commodities", () -> rows(typeList).contains("液化气"));
        // The +1 turns the rows() index into a ListView position one further on, past the leading
        // header row, which is the position performItemClick counts in.
        typeList.performItemClick(null, rows(typeList).indexOf("液化气") + 1, 0);
        returnResult(types, add);
        type(add, R.id.et_name, "平安燃气");
        type(add, R.id.et_fuwuneirong, "液化气 换罐");
        click(add, R.id.tv_right);
        // Submitting without a phone must be refused with this toast before anything is saved.
        assertEquals("送货电话不能为空", lastToast());
        type(add, R.id.et_fuwuphone, "4000000007");
        weekdays(add, 5, 6);
        time(add, R.id.et_time, 7);
        time(add, R.id.et_time2, 19);
        click(add, R.id.iv_price_add);
        click(add, R.id.tv_right);
        waitFor("added", add::isFinishing);
        // Weekday picks 5 and 6 are expected to be saved as the string "6,7,", each one higher
        // than its pick and each followed by a comma.
        assertEquals("6,7,", stored().get("cycle").getAsString());

        // 重新打开列表：按拼音排在字母 Y 下；打开，管理，编辑送货周天，存下的价格 1.1 能减
        page = openManage(main, Constants.QX_SHSM, R.id.page_list);
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.page_list)).getRefreshableView();
        waitFor("listed", () -> rows(rows).contains("液化气"));
        List<String> shown = rows(rows);
        // The row just above the entry is the letter header it was grouped under.
        assertEquals("Y", shown.get(shown.indexOf("液化气") - 1));
        // Clicks a row view built afresh from the adapter, so only that view's own click listener
        // runs; the +1 again moves past the header position.
        rows.getAdapter().getView(shown.indexOf("液化气") + 1, null, rows).performClick();
        Activity detail = next(main, HomeDeliveryManageDetailActivity.class);
        // A non-empty phone field shows the detail has loaded, so the menu is opened only after
        // that.
        waitFor("detail", () -> ((TextView) detail.findViewById(R.id.et_fuwuphone)).length() > 0);
        click(detail, R.id.tv_right);
        // The edit entry of the menu that tv_right opens starts another
        // HomeDeliveryManageDetailActivity for editing.
        click(detail, R.id.homedelivery_manage_edit_txt);
        Activity edit = next(detail, HomeDeliveryManageDetailActivity.class);
        click(edit, R.id.iv_price_minus);
        assertEquals("1.0元", ((TextView) edit.findViewById(R.id.tv_price_plus)).getText().toString());
        // The stored cycle must go from "6,7," to "1,7,", so picks 5 and 0 on this page drop one
        // day and add another.
        weekdays(edit, 5, 0);
        click(edit, R.id.tv_right);
        waitFor("edited", edit::isFinishing);
        assertEquals("1,7,", stored().get("cycle").getAsString());

        // 取消
        click(detail, R.id.tv_right);
        click(detail, R.id.homedelivery_manage_logout_txt);
        // Confirms the cancel in the most recent dialog; without this nothing is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_ok_txt).performClick();
        waitFor("deleted", detail::isFinishing);
        assertEquals("取消服务成功", lastToast());
        // After cancelling, stored() must find no record for the commodity at all.
        assertEquals(null, stored());
    }

    /** 后台替身里小区 c-0001 的“液化气”送货，没有时为 null */
    private static JsonObject stored() {
        // Returns the first object in the community's JSON array whose commodityUuid matches; it
        // falls through to null when none does.
        for (JsonElement e : jsp("app/android/delivery/communityDelivery.jsp?communityUuid=c-0001")) {
            if ("cm-0002".equals(e.getAsJsonObject().get("commodityUuid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
