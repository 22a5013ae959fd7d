/*
 * Exercises the visitor screens: registering a visitor with a picked location, date and time and
 * then opening it from the visitor list; tapping a row while a search reloads the list; and
 * managing visitor identities and the face-recognition server settings from the settings page. Row
 * text is read and rows are clicked through ResidentTest's helpers, and the date and time dialogs
 * are driven by spin and set. Where an activity is left and entered again, its controller is first
 * saved from lastController, because opening another activity replaces it and the later pause and
 * resume calls need the right one.
 */
package com.elreza.zmkmwy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.FKDJActivity;
import com.elreza.zmkmwy.activity.FkglActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.activity.SelectActivity;
import com.elreza.zmkmwy.activity.SettingActivity;
import com.elreza.zmkmwy.vistor.activity.FaceRecogenizeActivity;
import com.elreza.zmkmwy.vistor.activity.VistorIdentityActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.elreza.zmkmwy.ResidentTest.clickInDialog;
import static com.elreza.zmkmwy.ResidentTest.rows;
import static com.elreza.zmkmwy.ResidentTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 访客（工作 10）：访客登记（带日期和时间）后出现在访客列表；设置页的访客身份的创建、删除和空名称提示。
 */
public class VisitorTest extends AppTestBase {

    /** 像手指拨动一样改选择器的值（会通知监听器），再按对话框的“设置” */
    static void spin(AlertDialog dialog, int id, int value) {
        // NumberPicker.setValue does not call the value-change listener, so the private
        // setValueInternal is called with notify set to true, as a swipe would; the dialog's
        // button is left for set to press.
        NumberPicker np = dialog.findViewById(id);
        ReflectionHelpers.callInstanceMethod(np, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    static void set(AlertDialog dialog) {
        // Pressing the positive button must run its listener; the wait ends once the dialog is
        // dismissed.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        waitFor("set", () -> !dialog.isShowing());
    }

    @Test
    public void registerVisitor() {
        // 访客列表页：首页“更多”里的“访客管理”
        FkglActivity list = more(loginToMain(), "访客管理", FkglActivity.class);
        ActivityController<?> listController = lastController;
        waitFor("visitor list", () -> rows(list.findViewById(R.id.page_list)).toString().contains("李明"));
        click(list, R.id.tv_right);
        FKDJActivity form = next(list, FKDJActivity.class);
        ActivityController<?> formController = lastController;
        // Segment, building and room are chosen in that order; the building is chosen by hand
        // below to exercise scrolling.
        select(form, formController, R.id.rl_2_3, "一期");
        // 楼栋单元选择页滚到底：没有下一页，不留着“加载中”
        click(form, R.id.rl_2_4);
        SelectActivity buildings = next(form, SelectActivity.class);
        PullToRefreshListView bl = buildings.findViewById(R.id.page_list);
        waitFor("buildings", () -> rows(bl).toString().contains("1号楼"));
        bl.getRefreshableView().setSelection(rows(bl).size());
        waitFor("scrolled", () -> true);
        // setSelection sends no scroll-state callback, so the idle state is reported by hand; with
        // no further page, the loading dialog must not remain shown.
        bl.onScrollStateChanged(bl.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ResidentTest.pick(bl, "1号楼");
        // The form is paused and resumed, as when the building page closes, before the room is
        // chosen.
        formController.pause().resume();
        select(form, formController, R.id.rl_2_5, "1单元101");
        type(form, R.id.et_name2, "周来访");
        type(form, R.id.et_shenfen2, "110101199107070053");
        type(form, R.id.et_phone2, "13900000011");
        // 日期只改年份，时间改成 9:30
        click(form, R.id.mjsx1_date);
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        // Next year is used so that the chosen year differs from the current one and the date
        // prefix proves the change.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        spin(date, R.id.np_year, year);
        set(date);
        String day = ((TextView) form.findViewById(R.id.mjsx1_date)).getText().toString();
        assertTrue(day, day.startsWith(year + "-"));
        click(form, R.id.mjsx1_date1);
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        spin(time, R.id.np_hour, 9);
        spin(time, R.id.np_minute, 30);
        set(time);
        // The hour is shown without a leading zero.
        assertEquals("9:30", ((TextView) form.findViewById(R.id.mjsx1_date1)).getText().toString());
        click(form, R.id.rl_submit);
        waitFor("registered", form::isFinishing);
        assertEquals("编辑成功", lastToast());
        // Pausing and resuming the list brings it back to the front; the new visitor is then
        // awaited in its rows.
        listController.pause().resume();
        waitFor("visitor shown", () -> rows(list.findViewById(R.id.page_list)).contains("周来访 一期1号楼1单元101"));
        // 点这一行看访客详情
        List<String> shown = rows(list.findViewById(R.id.page_list));
        // rows() leaves out the list header, while list positions include it, hence the added 1.
        ResidentTest.pick(list.findViewById(R.id.page_list), shown.indexOf("周来访 一期1号楼1单元101") + 1);
        FKDJActivity detail = next(list, FKDJActivity.class);
        assertEquals("周来访", ((TextView) detail.findViewById(R.id.et_name2)).getText().toString());
    }

    @Test
    public void tapWhileSearching() {
        FkglActivity list = more(loginToMain(), "访客管理", FkglActivity.class);
        View visitors = list.findViewById(R.id.page_list);
        waitFor("visitor list", () -> rows(visitors).toString().contains("李明"));
        // 输入后列表清空重新加载；应答到达前点还显示着的第一行：不出错，也不打开什么
        type(list, R.id.et_search, "赵丽");
        ResidentTest.pick(visitors, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        // Exactly one row must remain once the search answer arrives, and only then does a tap
        // open its detail.
        waitFor("found", () -> rows(visitors).toString().equals("[赵丽 一期1号楼1单元102]"));
        ResidentTest.pick(visitors, 1);
        FKDJActivity detail = next(list, FKDJActivity.class);
        assertEquals("赵丽", ((TextView) detail.findViewById(R.id.et_name2)).getText().toString());
    }

    @Test
    public void identitiesAndFace() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.main_bottom_mine_rb).performClick();
        waitFor("tab", () -> true);
        // The mine fragment is read from main's private field so that the settings entry is
        // clicked in that fragment's own view.
        assertTrue(((Fragment) ReflectionHelpers.getField(main, "mMineFragment")).getView()
                .findViewById(R.id.mine_setting_layout).performClick());
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.identity_tv);
        VistorIdentityActivity page = next(setting, VistorIdentityActivity.class);
        View list = page.findViewById(R.id.listview);
        waitFor("identities", () -> rows(list).contains("快递员 删除"));
        // 空名称
        click(page, R.id.tv_right);
        clickInDialog(R.id.customdialog_edit_comfirm);
        assertEquals("请输入访客身份名称", lastToast());
        // 用逗号隔开一次创建两个
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_edit_editxt)).setText("保洁员，维修工");
        clickInDialog(R.id.customdialog_edit_comfirm);
        waitFor("added", () -> rows(list).containsAll(Arrays.asList("快递员 删除", "保洁员 删除", "维修工 删除")));
        assertEquals("创建成功", lastToast());
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        // The delete button is taken from a view built by the wrapped adapter, whose positions
        // match rows() without the header.
        assertTrue(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(rows(list).indexOf("保洁员 删除"), null, lv)
                .findViewById(R.id.del_ll).performClick());
        clickInDialog(R.id.customdialog_ok_txt);
        // The deleted identity is gone while the other new one stays.
        waitFor("deleted", () -> !rows(list).contains("保洁员 删除") && rows(list).contains("维修工 删除"));
        assertEquals("删除成功", lastToast());
        // 人脸识别服务器的地址和端口
        click(setting, R.id.facerecognize_tv);
        FaceRecogenizeActivity face = next(setting, FaceRecogenizeActivity.class);
        type(face, R.id.ip_edt, "192.168.1.20");
        type(face, R.id.port_edt, "8000");
        click(face, R.id.comfirm_btn);
        // Saving the address and port goes through a confirm dialog, after which the page closes.
        clickInDialog(R.id.customdialog_confirm_btn);
        assertTrue(face.isFinishing());
        click(setting, R.id.facerecognize_tv);
        FaceRecogenizeActivity again = next(setting, FaceRecogenizeActivity.class);
        // Opening the page again shows the saved address, so the value outlives the page that
        // stored it.
        assertEquals("192.168.1.20", ((TextView) again.findViewById(R.id.ip_edt)).getText().toString());
    }
}
