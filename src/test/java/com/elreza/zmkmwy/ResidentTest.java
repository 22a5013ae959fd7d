/*
 * Covers resident management. A resident is registered on JMDJActivity with values picked on
 * SelectActivity and IdentitySelectActivity, found by search and by room filter, edited and then
 * deregistered from the manage page, and a join request is approved from the message tab. The
 * static helpers read lists as a user sees them: rows() joins each row's visible texts, indexOf()
 * and pick() turn a text into a click position that includes header views, and select(),
 * clickInDialog() and manage() wrap repeated interactions. In residents(), the later steps rely on
 * the resident that the earlier steps register.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.IdentitySelectActivity;
import com.elreza.zmkmwy.activity.JMDJActivity;
import com.elreza.zmkmwy.activity.JMGLActivity;
import com.elreza.zmkmwy.activity.JMGLEditActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.activity.SelectActivity;
import com.elreza.zmkmwy.applycommunity.activity.ApplyCommunityActivity;
import com.elreza.zmkmwy.applycommunity.activity.MeminfodetailActivity;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 住户（工作 9）：用户管理页里登记住户、搜索、按房间筛选；首页“管理授权”里编辑、注销；消息页的入住申请。
 */
public class ResidentTest extends AppTestBase {

    /** 列表各行显示的文字（一行的各个文字用空格连起来） */
    static List<String> rows(View list) {
        // Accepts a PullToRefreshListView or a plain ListView; for a pull-to-refresh list, the
        // inner ListView is used.
        ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        // Header views are unwrapped away, so index 0 of the result is the first data row.
        ListAdapter a = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, lv);
            // Rows that are not ViewGroups are skipped and add no entry.
            if (row instanceof ViewGroup) {
                StringBuilder sb = new StringBuilder();
                texts((ViewGroup) row, sb);
                // The trailing space is trimmed, so a row with texts "孙伟" and "一期1号楼1单元102" reads
                // "孙伟 一期1号楼1单元102".
                out.add(sb.toString().trim());
            }
        }
        return out;
    }

    /**
     * Walks the children depth first, appending the text of each visible TextView plus a space.
     * Hidden TextViews are skipped, but visibility is not checked on the nested groups.
     */
    private static void texts(ViewGroup g, StringBuilder sb) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ViewGroup) {
                texts((ViewGroup) v, sb);
            } else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                sb.append(((TextView) v).getText()).append(' ');
            }
        }
    }

    /** 点列表的第 position 行（下拉刷新列表的头部是第 0 行） */
    /** 列表里文字含 text 的那一行的位置（算上表头） */
    static int indexOf(View list, String text) {
        ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        // The first row containing text is found, and then its index; get() throws if no row
        // matches. For example, a match at rows index 2 with one header view gives position 3.
        int i = rows(list).indexOf(rows(list).stream().filter(r -> r.contains(text)).findFirst().get());
        return lv.getHeaderViewsCount() + i;
    }

    static void pick(View list, String text) {
        pick(list, indexOf(list, text));
    }

    static void pick(View list, int position) {
        ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        // The position is passed as the item id too.
        lv.performItemClick(null, position, position);
        waitFor("pick", () -> true);
    }

    /** 在选择页选第 position 行，回到表单页（表单页回到前台时读选择结果） */
    static void select(Activity form, ActivityController<?> formController, int row, String expect) {
        click(form, row);
        SelectActivity select = next(form, SelectActivity.class);
        // The page's choices load asynchronously, so the pick waits until the expected text is
        // listed.
        waitFor("select list", () -> rows(select.findViewById(R.id.page_list)).toString().contains(expect));
        pick(select.findViewById(R.id.page_list), expect);
        // Picking a row must finish SelectActivity at once.
        assertTrue(select.isFinishing());
        formController.pause().resume();
    }

    /** 等到显示着的对话框里有这个按钮，点它 */
    static void clickInDialog(int id) {
        // The latest dialog must be showing and contain the button, so a dialog that is still
        // closing or is a different one is not clicked.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        // performClick returns true only when the view had a click listener, so this also proves
        // the button was wired.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        waitFor("click", () -> true);
    }

    /** 打开人员管理，勾选名字开头的那一行 */
    static JMGLEditActivity manage(Activity from, String who) {
        click(from, R.id.tv_right_left);
        JMGLEditActivity edit = next(from, JMGLEditActivity.class);
        ListView lv = ((PullToRefreshListView) edit.findViewById(R.id.page_list)).getRefreshableView();
        waitFor("manage list", () -> rows(lv).toString().contains(who));
        // shown comes from the same wrapped adapter without headers, so index i addresses a row of
        // a.
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> shown = rows(lv);
        int i = 0;
        // Stops at the first row that starts with who. If no row does, get() runs past the end and
        // throws.
        while (!shown.get(i).startsWith(who)) {
            i++;
        }
        // Clicks the row's iv_sel selection view instead of the row, so the entry is marked for
        // the edit and clear buttons.
        assertTrue(a.getView(i, null, lv).findViewById(R.id.iv_sel).performClick());
        return edit;
    }

    @Test
    public void residents() {
        MainActivity main = loginToMain();
        // 用户管理页由管理九宫格点“用户管理”时发的广播打开（ManageFragment 的九宫格不排这一格，这里直接发广播）
        MenuAuthorities menu = new MenuAuthorities();
        menu.setUuid(Constants.QX_JM);
        main.sendBroadcast(new Intent(Constants.LIFEFRAGMENT_GRIDVIEW_ITEM_CLICK_EVENT).putExtra("menu", menu));
        // The manage fragment is read from MainActivity's private field mManagePageFragment by
        // reflection, and the test waits until it has been created.
        waitFor("user manage page", () -> ReflectionHelpers.getField(main, "mManagePageFragment") instanceof Fragment);
        View page = ((Fragment) ReflectionHelpers.getField(main, "mManagePageFragment")).getView();
        waitFor("resident list", () -> rows(page.findViewById(R.id.page_list)).toString().contains("李明"));

        // 登记：一期 / 1号楼 / 1单元102，身份“家属”
        assertTrue(page.findViewById(R.id.tv_right).performClick());
        JMDJActivity form = next(main, JMDJActivity.class);
        ActivityController<?> formController = lastController;
        // Segment, building and room are chosen in this order, since the room pick is checked
        // right after the building pick.
        select(form, formController, R.id.rl_2_3, "一期");
        select(form, formController, R.id.rl_2_4, "1号楼");
        select(form, formController, R.id.rl_2_5, "1单元102");
        assertEquals("1单元102", ((TextView) form.findViewById(R.id.tv_danyuan2)).getText().toString());
        click(form, R.id.rl_4_4);
        IdentitySelectActivity ids = next(form, IdentitySelectActivity.class);
        waitFor("identities", () -> rows(ids.findViewById(R.id.page_list)).toString().contains("家属"));
        // Position 2 counts the list's header views, so it is not a rows() index.
        pick(ids.findViewById(R.id.page_list), 2);
        returnResult(ids, form);
        type(form, R.id.et_name2, "孙伟");
        type(form, R.id.et_shenfen2, "110101198505050031");
        type(form, R.id.et_phone2, "13900000009");
        click(form, R.id.tv_right);
        // The registration is confirmed in a dialog, and the form must have finished by the time
        // the confirm click returns.
        clickInDialog(R.id.customdialog_confirm_btn);
        assertTrue(form.isFinishing());

        // 搜索
        TextView search = page.findViewById(R.id.et_search);
        search.setText("孙伟");
        // Search runs on the IME search action, not on text change, so it is triggered here by
        // hand.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The exact list equality proves the search returns only the new resident.
        waitFor("found by search", () -> rows(page.findViewById(R.id.page_list)).toString().equals("[孙伟 一期1号楼1单元102]"));

        // 按房间筛选：分区、楼栋单元、门牌
        View options = page.findViewById(R.id.page_list3);
        // Each filter button fills the shared option list page_list3, so the next level is only
        // opened after the previous pick.
        assertTrue(page.findViewById(R.id.rl_shai1).performClick());
        waitFor("segments", () -> rows(options).toString().contains("一期"));
        pick(options, "一期");
        assertTrue(page.findViewById(R.id.rl_shai2).performClick());
        waitFor("buildings", () -> rows(options).toString().contains("1号楼"));
        pick(options, "1号楼");
        assertTrue(page.findViewById(R.id.rl_shai3).performClick());
        waitFor("rooms", () -> rows(options).toString().contains("1单元102"));
        settle();
        pick(options, "1单元102");
        // Every remaining row must end with the chosen room, and the list must also include
        // another resident of that room.
        waitFor("found by room", () -> rows(page.findViewById(R.id.page_list)).toString().contains("赵丽")
                && rows(page.findViewById(R.id.page_list)).stream().allMatch(r -> r.endsWith("1单元102")));
        assertTrue(rows(page.findViewById(R.id.page_list)).contains("孙伟 一期1号楼1单元102"));
        // 再搜索：房间筛选不再选着，门牌一栏回到“门牌”
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("found again", () -> rows(page.findViewById(R.id.page_list)).toString().equals("[孙伟 一期1号楼1单元102]"));
        // A new search must reset the third filter label to its default text "门牌".
        assertEquals("门牌", ((TextView) page.findViewById(R.id.tv_seg3)).getText().toString());

        // 首页“管理授权”：人员管理里编辑、注销
        main.findViewById(R.id.main_bottom_homepage_rb).performClick();
        click(main, R.id.homepage_authory_layout);
        JMGLActivity jmgl = next(main, JMGLActivity.class);
        waitFor("home list", () -> rows(jmgl.findViewById(R.id.page_list)).contains("孙伟 一期1号楼1单元102"));
        JMGLEditActivity edit = manage(jmgl, "孙伟");
        click(edit, R.id.btn_bj);
        JMDJActivity form2 = next(edit, JMDJActivity.class);
        waitFor("record", () -> "孙伟".equals(((TextView) form2.findViewById(R.id.et_name2)).getText().toString()));
        type(form2, R.id.et_name2, "孙伟强");
        click(form2, R.id.tv_right);
        waitFor("edited", () -> form2.isFinishing());
        assertEquals("编辑成功", lastToast());
        // The full row text is used because the name changed, which keeps the match on the edited
        // record.
        JMGLEditActivity edit2 = manage(jmgl, "孙伟强 一期1号楼1单元102");
        click(edit2, R.id.btn_clear2);
        // In this dialog the deregistration is confirmed with the btn_negative button.
        clickInDialog(R.id.btn_negative);
        // The test waits both for the toast and for the reloaded list to show another resident,
        // then checks that the deregistered name is gone.
        waitFor("deleted", () -> "注销成功~".equals(lastToast()) && rows(edit2.findViewById(R.id.page_list)).toString().contains("李明"));
        assertFalse(rows(edit2.findViewById(R.id.page_list)).toString().contains("孙伟"));
    }

    @Test
    public void joinRequest() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.main_bottom_message_rb).performClick();
        waitFor("tab", () -> true);
        // The message tab's fragment is read from the private field mMessageFragment by
        // reflection.
        View tab = ((Fragment) ReflectionHelpers.getField(main, "mMessageFragment")).getView();
        waitFor("apply row", () -> rows(tab.findViewById(R.id.page_list)).toString().contains("赵丽请求加入阳光花园"));
        pick(tab.findViewById(R.id.page_list), 2);
        ApplyCommunityActivity apply = next(main, ApplyCommunityActivity.class);
        waitFor("requests", () -> rows(apply.findViewById(R.id.applymsg_list)).toString().startsWith("[赵丽"));
        pick(apply.findViewById(R.id.applymsg_list), 1);
        MeminfodetailActivity detail = next(apply, MeminfodetailActivity.class);
        waitFor("applicant", () -> "赵丽".equals(((TextView) detail.findViewById(R.id.et_name2)).getText().toString()));
        click(detail, R.id.apply_agree_txt);
        waitFor("approved", () -> detail.isFinishing());
        assertEquals("您已同意了赵丽的加入请求~", lastToast());
        // The result is passed back so the request list refreshes; its first row must then show
        // the approved state.
        returnResult(detail, apply);
        assertTrue(rows(apply.findViewById(R.id.applymsg_list)).get(0).contains("已同意"));
    }
}
