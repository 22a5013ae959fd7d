package com.elreza.zmkmwy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.FullImageActivity;
import com.elreza.zmkmwy.activity.GGDetailActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.activity.SendGGActivity;
import com.elreza.zmkmwy.imageprocess.activity.ImageSelectorActivity;
import com.elreza.zmkmwy.noticemanage.activity.NoticeListManageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 11：社区公告。从管理九宫格打开公告列表，带两张图片发布，列出、打开看图、评论、编辑、删除。
 */
public class NoticeTest extends AppTestBase {

    /**
     * Menu uuid handed to managePage to pick the notice entry in the management grid.
     */
    static final String GG_MENU = "751b714f-410d-4ae4-8021-7bf967b66dd7";

    @Test
    public void publishListOpenCommentEditDelete() {
        MainActivity main = loginToMain();
        // 首页“更多”里的“社区公告”：列出公告，点开第一条
        NoticeListManageActivity notices = more(main, "社区公告", NoticeListManageActivity.class);
        View all = notices.getWindow().getDecorView();
        waitFor("notices", () -> !titles(all).isEmpty());
        String first = titles(all).get(0);
        // The position equals the header count, so this opens the first data row, the one whose
        // title was captured just above.
        list(all).performItemClick(null, list(all).getHeaderViewsCount(), 0);
        assertEquals(first, ((TextView) next(notices, GGDetailActivity.class).findViewById(R.id.tv_name)).getText().toString());

        // This is the second route to the list: the management grid page, whose tv_right opens the
        // publish page.
        View page = openNotices(main);
        click(page, R.id.tv_right);
        Activity send = next(main, SendGGActivity.class);

        // 两张手机里的图片，经图片选择器选中
        pictures("a.jpg", "b.jpg");
        ((AdapterView<?>) send.findViewById(R.id.sqgg_publish_gridview)).performItemClick(null, 0, 0);
        Activity picker = next(send, ImageSelectorActivity.class);
        AdapterView<?> grid = picker.findViewById(R.id.grid_image);
        // Picker positions 1 and 2 select the two pictures. The record test's check that item 1 is
        // the added file suggests that position 0 is not a picture.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        click(picker, R.id.title_right);
        returnResult(picker, send);
        // The expected count is 3: the two chosen pictures plus one other cell.
        assertEquals(3, ((AdapterView<?>) send.findViewById(R.id.sqgg_publish_gridview)).getAdapter().getCount());

        // The nanoTime suffix keeps the title unique, so contains() and indexOf() find this notice
        // and not one left by an earlier run.
        String title = "电梯检修" + System.nanoTime();
        type(send, R.id.title_et, title);
        type(send, R.id.content_et, "周一电梯停运");
        click(send, R.id.submit_rl);
        // Publishing succeeds only when SendGGActivity finishes, so the test polls isFinishing.
        waitFor("published", send::isFinishing);

        assertTrue(titles(openNotices(main)).contains(title));
        Activity detail = open(main, title);
        // On the detail page, tv_nick carries the notice content.
        assertEquals("周一电梯停运", ((TextView) detail.findViewById(R.id.tv_nick)).getText().toString());
        // 两张图片从替身取回并显示
        android.widget.ImageView p1 = detail.findViewById(R.id.iv_photo2), p2 = detail.findViewById(R.id.iv_photo3);
        // Both pictures load asynchronously, so the test polls until each ImageView has a
        // drawable.
        waitFor("pictures", () -> p1.getDrawable() != null && p2.getDrawable() != null);
        click(detail, R.id.iv_photo3);
        // getNextStartedActivity pops the intent that the photo click started; FullImageActivity
        // receives the full photo list.
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        java.util.List<String> photos = full.getStringArrayListExtra("photoList");
        assertEquals(2, photos.size());
        // Both stored paths are relative and begin with "img/".
        assertTrue(photos.get(0).startsWith("img/") && photos.get(1).startsWith("img/"));

        // 评论
        click(detail, R.id.rl_send);
        type(detail, R.id.et_send, "收到");
        click(detail, R.id.btn_send);
        LinearLayout comments = detail.findViewById(R.id.rl_detail3);
        // Each comment is added as a child view of rl_detail3, so exactly one child is expected
        // after one comment.
        waitFor("comment", () -> comments.getChildCount() == 1);
        assertEquals("收到", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        // 编辑：改标题，图片保留
        click(detail, R.id.tv_right_left);
        // Editing reuses SendGGActivity, prefilled with the current title.
        Activity edit = next(detail, SendGGActivity.class);
        assertEquals(title, ((TextView) edit.findViewById(R.id.title_et)).getText().toString());
        type(edit, R.id.title_et, title + "改");
        click(edit, R.id.submit_rl);
        waitFor("edited", edit::isFinishing);
        detail = open(main, title + "改");
        // iv_photo3 staying visible shows that a title-only edit kept the pictures.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_photo3).getVisibility());
        // 再编辑：选一张新图片，上传后换下第一张
        String firstPicture = stored(title + "改").get("picUrl").getAsString();
        click(detail, R.id.tv_right_left);
        edit = next(detail, SendGGActivity.class);
        pictures("c.jpg");
        ((AdapterView<?>) edit.findViewById(R.id.sqgg_publish_gridview)).performItemClick(null, 0, 0);
        picker = next(edit, ImageSelectorActivity.class);
        ((AdapterView<?>) picker.findViewById(R.id.grid_image)).performItemClick(null, 1, 1);
        click(picker, R.id.title_right);
        returnResult(picker, edit);
        click(edit, R.id.submit_rl);
        waitFor("picture edited", edit::isFinishing);
        String newPicture = stored(title + "改").get("picUrl").getAsString();
        // The value is passed as the failure message; the new path must start with "img/" and
        // differ from the first one.
        assertTrue(newPicture, newPicture.startsWith("img/") && !newPicture.equals(firstPicture));
        // The detail page is reopened because the earlier instance was loaded before the edit.
        detail = open(main, title + "改");

        // 删除
        click(detail, R.id.tv_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Here btn_negative on the confirm dialog is the button that performs the deletion.
        assertTrue(dialog.findViewById(R.id.btn_negative).performClick());
        waitFor("deleted", detail::isFinishing);
        assertEquals("删除成功", lastToast());
        assertTrue(!titles(openNotices(main)).contains(title + "改"));
    }

    /**
     * Only the content is filled in, so the empty title must produce the toast and the page must
     * stay open.
     */
    @Test
    public void emptyTitleIsRefused() {
        MainActivity main = loginToMain();
        click(openNotices(main), R.id.tv_right);
        Activity send = next(main, SendGGActivity.class);
        type(send, R.id.content_et, "内容");
        click(send, R.id.submit_rl);
        assertEquals("标题和内容不得为空", lastToast());
        assertTrue(!send.isFinishing());
    }

    /** 替身存下的标题为 title 的公告 */
    static com.google.gson.JsonObject stored(String title) {
        // Returns the first record whose title matches. get() throws NoSuchElementException when
        // none matches, and a record without a "title" field throws NullPointerException.
        return backend.records("ann").stream().filter(a -> title.equals(a.get("title").getAsString())).findFirst().get();
    }

    /** 管理九宫格点“社区公告”，等列表加载完，返回公告页面的根视图 */
    static View openNotices(MainActivity main) {
        View page = managePage(main, GG_MENU);
        // The adapter count includes header and footer views, so the test waits for more than two
        // entries in total before returning the page.
        waitFor("notices", () -> list(page).getAdapter().getCount() > 2);
        return page;
    }

    static ListView list(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.page_list)).getRefreshableView();
    }

    /** 列表各行的标题 */
    static java.util.List<String> titles(View page) {
        ListView l = list(page);
        java.util.List<String> out = new java.util.ArrayList<>();
        // Example: with 1 header, 5 notices and 1 footer, the count is 7 and i runs from 1 to 5.
        // getView with a null convertView builds a fresh row each time.
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    /** 在公告列表里点开标题为 title 的公告 */
    static Activity open(MainActivity main, String title) {
        View page = openNotices(main);
        // The index into titles() excludes headers, so the header count is added back to get the
        // ListView position.
        int i = titles(page).indexOf(title) + list(page).getHeaderViewsCount();
        list(page).performItemClick(null, i, i);
        return next(main, GGDetailActivity.class);
    }

    static void click(View page, int id) {
        // performClick returns true only when a listener handled the click, which makes a missing
        // handler fail here. Idling then runs the work the click posted.
        assertTrue(page.findViewById(id).performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
