/*
 * Replies to a complaint on the complaints page opened from the main screen's management grid,
 * then checks the reply and a second one in the complaint's detail page. It also checks that a
 * reply sent just before the page closes still reaches the backend, and that the home grid opens
 * the complaints screen. replyOnList opens the page and sends the reply, rowOf finds the known
 * complaint's row, and texts reads the reply rows of the detail page.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.HelpDetailActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.complainmanage.activity.ComplainListManageActivity;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 12：投诉建议。替身里的投诉在管理九宫格的投诉建议页面列出，在列表上和详情里回复，回复显示在详情里；
 * 首页的投诉建议打开投诉建议页面。
 */
public class ComplainTest extends AppTestBase {

    /**
     * Menu uuid matched both in the management grid and in the home service grid.
     */
    static final String TS_MENU = "529a2a72-fbf5-4e4a-9ad7-ef22612267bd";
    /**
     * Text of the complaint the backend starts with; rows are found by this text.
     */
    static final String COMPLAINT = "地下车库照明不足，晚上不安全。";

    @Test
    public void replyToAComplaintShowsInItsDetail() {
        MainActivity main = loginToMain();
        View page = replyOnList(main, "已安排电工");
        waitFor("reply", () -> "回复成功".equals(lastToast()));

        // 详情里看到回复，再回复一条
        int row = rowOf(page.findViewById(R.id.page_list));
        ((PullToRefreshListView) page.findViewById(R.id.page_list)).getRefreshableView().performItemClick(null, row, row);
        // The detail page is started by the main activity, because the management page is a view
        // inside it.
        Activity detail = next(main, HelpDetailActivity.class);
        assertEquals(COMPLAINT, ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        LinearLayout replies = detail.findViewById(R.id.rl_detail3);
        // Replies are loaded after the detail page opens, so the test waits for them.
        waitFor("replies", () -> replies.getChildCount() > 0);
        assertTrue(texts(replies).contains("已安排电工"));
        int before = replies.getChildCount();
        // The send area is tapped before typing, then the send button sends the text.
        click(detail, R.id.rl_send);
        type(detail, R.id.et_send, "明天修好");
        click(detail, R.id.btn_send);
        waitFor("second reply", () -> replies.getChildCount() == before + 1);
        assertTrue(texts(replies).contains("明天修好"));
        // The reply total on the page rises by one with the new reply.
        assertEquals(String.valueOf(before + 1), ((TextView) detail.findViewById(R.id.tv_total2)).getText().toString());
    }

    @Test
    public void aReplySentJustBeforeClosingThePageIsStored() {
        MainActivity main = loginToMain();
        replyOnList(main, "已安排电工");

        // 应答到达前按返回关闭页面，之后应答到达也不出错
        main.onBackPressed();
        // Runs the pending fragment transaction now, so the page is gone before the reply arrives.
        main.getSupportFragmentManager().executePendingTransactions();
        // There is nothing on screen to wait for, so settle idles for about a second to let the
        // reply come back after the page is gone.
        settle();
        assertTrue(backend.records("reply").stream().anyMatch(r -> "已安排电工".equals(r.get("content").getAsString())));
    }

    /** 打开管理里的投诉建议页面，在列表第一条投诉上回复 */
    private View replyOnList(MainActivity main, String reply) {
        View page = managePage(main, TS_MENU);
        waitFor("complaints", () -> rowOf(page.findViewById(R.id.page_list)) >= 0);
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.page_list)).getRefreshableView();
        int row = rowOf(page.findViewById(R.id.page_list));
        // The reply button is taken from the row's own view; it opens the reply panel whose
        // visibility is checked next.
        assertTrue(list.getAdapter().getView(row, null, list).findViewById(R.id.rl_reply).performClick());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_detail4).getVisibility());
        ((TextView) page.findViewById(R.id.et_send)).setText(reply);
        assertTrue(page.findViewById(R.id.btn_send).performClick());
        return page;
    }

    @Test
    public void homePageOpensTheComplaintsScreen() {
        MainActivity main = loginToMain();
        AdapterView<?> grid = main.findViewById(R.id.homepage_service_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (TS_MENU.equals(((MenuAuthorities) grid.getAdapter().getItem(i)).getUuid())) {
                grid.performItemClick(null, i, i);
            }
        }
        Activity screen = next(main, ComplainListManageActivity.class);
        waitFor("complaints", () -> rowOf(screen.findViewById(R.id.page_list)) >= 0);
        // The left title button closes the screen.
        click(screen, R.id.iv_left);
        assertTrue(screen.isFinishing());
    }

    /** 列表里替身那条投诉所在的位置（含表头），没有时为 -1 */
    static int rowOf(View pull) {
        ListView l = ((PullToRefreshListView) pull).getRefreshableView();
        // Only rows between headers and footers are searched; the returned index counts the
        // headers, so it can go straight into performItemClick.
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            // contentEquals compares the CharSequence from getText without converting it first.
            if (COMPLAINT.contentEquals(((TextView) v.findViewById(R.id.tv_content)).getText())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One string per child, read from each child's tv_content view, in display order.
     */
    static java.util.List<String> texts(LinearLayout rows) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return out;
    }
}
