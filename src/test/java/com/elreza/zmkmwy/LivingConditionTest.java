/*
 * Walks one resident's living-condition appointment through the three pages of
 * LivingConditionMainActivity. The appointment is accepted on the first page, then checked and
 * scored from the second, and the report is sent. The test then opens the report from the history
 * page and reads back both scores. list() reaches each page's list through the ViewPager adapter,
 * and row() builds the row for a resident's name so the buttons inside it can be clicked. Every
 * step waits on the UI because loading is asynchronous, and each step depends on the record the
 * previous one changed.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.livingcondition.activity.LivingConditionMainActivity;
import com.elreza.zmkmwy.livingcondition.activity.LivingConditionReportActivity;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.elreza.zmkmwy.ServiceTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 20：家庭宜居（首页九宫格的“家庭宜居”：按状态分页列出预约，接受、检测、发送报告，历史里查看报告）。
 */
public class LivingConditionTest extends AppTestBase {

    @Test
    public void aRequestIsAcceptedCheckedAndItsReportListed() {
        MainActivity main = loginToMain();
        GridView grid = main.findViewById(R.id.homepage_service_gridview);
        // Clicks every grid cell whose menu uuid matches the living-condition permission; the loop
        // does not stop at the first match.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Constants.QX_JTYJ.equals(((MenuAuthorities) grid.getAdapter().getItem(i)).getUuid())) {
                grid.performItemClick(null, i, i);
            }
        }
        LivingConditionMainActivity lc = next(main, LivingConditionMainActivity.class);
        ViewPager pager = lc.findViewById(R.id.viewpager);
        TextView badge = lc.findViewById(R.id.appointment_tip_tv);
        // The appointment badge must read 1 before the lists are inspected.
        waitFor("badge", () -> "1".equals(badge.getText().toString()));
        ListView all = list(pager, 0);
        waitFor("requests", () -> rows(all).contains("李明"));
        // The left button in 李明's row on the first page accepts the appointment.
        row(all, "李明").findViewById(R.id.livingcondition_left_btn).performClick();
        waitFor("accepted", () -> "已接受预约".equals(lastToast()));

        // “待检测”页：开始检测，选一项（10 分），提交，发送给用户
        click(lc, R.id.waitting_tv);
        // Page 1 is the list shown after the waitting_tv tab is tapped; the accepted appointment
        // must move there.
        ListView accepted = list(pager, 1);
        waitFor("accepted listed", () -> rows(accepted).contains("李明"));
        row(accepted, "李明").findViewById(R.id.livingcondition_left_btn).performClick();
        Activity check = next(lc, LivingConditionReportActivity.class);
        ExpandableListView items = check.findViewById(R.id.livingcondition_report_exlsview);
        ExpandableListAdapter conf = items.getExpandableListAdapter();
        // Both configured groups must load before a child can be scored.
        waitFor("items", () -> conf.getGroupCount() == 2);
        // Scores the first child of group 0; the report later shows 10分 for it and 0分 for the
        // second child, which is never touched.
        conf.getChildView(0, 0, false, null, items).findViewById(R.id.livingcondition_child_score_tv).performClick();
        click(check, R.id.livingcondition_report_submit_btn);
        // 检测项随 Intent 交给下一页：要能写进 Parcel（Serializable）
        android.os.Parcel.obtain().writeValue(shadowOf(check).peekNextStartedActivity());
        Activity send = next(check, LivingConditionReportActivity.class);
        click(send, R.id.livingcondition_report_send_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_ok_txt).performClick();
        waitFor("sent", send::isFinishing);

        // 发送后跳到“历史”页，报告列在那里，打开看到得分
        waitFor("history page", () -> pager.getCurrentItem() == 2);
        ListView history = list(pager, 2);
        waitFor("history", () -> rows(history).contains("李明"));
        // In history, the right button opens the sent report in another
        // LivingConditionReportActivity.
        row(history, "李明").findViewById(R.id.livingcondition_right_btn).performClick();
        Activity report = next(lc, LivingConditionReportActivity.class);
        ExpandableListView done = report.findViewById(R.id.livingcondition_report_exlsview);
        ExpandableListAdapter got = done.getExpandableListAdapter();
        waitFor("report", () -> got.getGroupCount() == 2);
        assertEquals("10分", score(got, done, 0));
        assertEquals("0分", score(got, done, 1));
    }

    /** 报告第一组第 child 项显示的得分 */
    private static String score(ExpandableListAdapter a, ExpandableListView l, int child) {
        // Builds group 0's child view afresh and reads the text of its got-score field.
        return ((TextView) a.getChildView(0, child, false, null, l)
                .findViewById(R.id.livingcondition_child_got_score_tv)).getText().toString();
    }

    /** 第 page 页的列表（页面已建好） */
    private static ListView list(ViewPager pager, int page) {
        // instantiateItem hands back the page's fragment; if that fragment has no view yet,
        // getView() returns null and the lookup fails.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
    }

    /** 列表里名字所在的一行 */
    private static android.view.View row(ListView l, String name) {
        int i = rows(l).indexOf(name);
        // The list's adapter is a header wrapper when the list has headers, so the index from
        // rows() is applied to the wrapped data adapter and header rows do not shift it.
        android.widget.Adapter a = l.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
        return a.getView(i, null, l);
    }
}
