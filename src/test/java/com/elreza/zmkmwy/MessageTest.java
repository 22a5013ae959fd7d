/*
 * Exercises the message tab and ChatActivity in one long test. It opens a one-to-one conversation
 * and sends text and an album picture there. It then toggles the emoji panel and views the
 * resident's profile. Next it picks two residents in resident management for a group send, and
 * finally searches the conversation list. Results are checked both in the rendered lists and in
 * the backend double's message records. The static helpers turn a pull-to-refresh list into
 * strings by building each data row's view from the adapter, skipping header and footer positions.
 * Later checks look for messages sent earlier, so the steps depend on their order.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.ChatActivity;
import com.elreza.zmkmwy.activity.JMGLActivity;
import com.elreza.zmkmwy.activity.JMGLEditActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.activity.PersonInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 13：消息。消息页列出入住申请和私信会话；和一位住户对话，再从住户管理给两位住户群发，会话里都看得到。
 */
public class MessageTest extends AppTestBase {

    @Test
    public void chatWithOneResidentThenSendToTwo() {
        MainActivity main = loginToMain();
        RadioGroup bar = main.findViewById(R.id.main_bottom_bar_rg);
        // Checking the radio button switches to the message tab, and idle() lets the fragment
        // appear.
        bar.check(R.id.main_bottom_message_rb);
        shadowOf(Looper.getMainLooper()).idle();
        ListView talks = list(main.findViewById(R.id.page_list));
        waitFor("talks", () -> names(talks).contains("李明"));
        // 有住户管理菜单时，入住申请汇成第一行
        assertEquals("用户申请", names(talks).get(0));

        // 和李明一对一
        int i = names(talks).indexOf("李明") + talks.getHeaderViewsCount();
        talks.performItemClick(null, i, i);
        Activity chat = next(main, ChatActivity.class);
        ListView lines = list(chat.findViewById(R.id.lv_chat_list));
        waitFor("history", () -> lines(lines).contains("您好，楼道灯坏了，麻烦派人修一下。"));
        type(chat, R.id.et_chat_send, "马上派人");
        click(chat, R.id.btn_chat_send);
        waitFor("sent", () -> lines(lines).contains("马上派人"));
        // 从相册发一张图片：上传后作为图片消息出现在对话里
        String picture = pictures("c.jpg")[0];
        // performClick returns true only when a click listener ran, so these asserts also prove
        // the buttons are wired.
        assertTrue(chat.findViewById(R.id.btn_chat_picture).performClick());
        assertTrue(chat.findViewById(R.id.rl_chat_photo).performClick());
        // The album request must have been started for a result as an ACTION_GET_CONTENT intent.
        android.content.Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, album.getAction());
        // Answers that request with the file Uri of the prepared picture, as if it had been chosen
        // in the album.
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File(picture))));
        // lines() records a picture message as an empty string, so this waits for the uploaded
        // picture to appear in the conversation.
        waitFor("picture sent", () -> lines(lines).contains(""));
        // 表情面板：两个标签来回切换，再点输入框收起
        for (int id : new int[]{R.id.btn_chat_biaoqing, R.id.symbol_btn, R.id.qq_btn, R.id.et_chat_send}) {
            // Opens the panel, switches between its two tabs, then taps the input to close it;
            // each view must have a listener.
            assertTrue(chat.findViewById(id).performClick());
        }
        // 标题右边的按钮看李明的资料（先按物业人员查不到，再按住户查）；暂停再回来，资料还在，还能发私信
        click(chat, R.id.iv_right2);
        Activity person = next(chat, PersonInfoActivity.class);
        waitFor("profile", () -> "李明".equals(((TextView) person.findViewById(R.id.tv_name)).getText().toString()));
        // Pauses and resumes the activity held by lastController; after settle(), the sc_6 section
        // must still be visible.
        lastController.pause().resume();
        settle();
        assertEquals(View.VISIBLE, person.findViewById(R.id.sc_6).getVisibility());
        click(person, R.id.rl_message);

        // 首页的住户管理里选两位住户群发
        bar.check(R.id.main_bottom_homepage_rb);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.homepage_authory_layout);
        Activity residents = next(main, JMGLActivity.class);
        click(residents, R.id.tv_right_left);
        Activity pick = next(residents, JMGLEditActivity.class);
        ListView people = list(pick.findViewById(R.id.page_list));
        waitFor("residents", () -> names(people).contains("赵丽"));
        for (String name : new String[]{"李明", "赵丽"}) {
            // names() index plus header count gives the row position; clicking iv_sel on a freshly
            // built row view selects that resident.
            int p = names(people).indexOf(name) + people.getHeaderViewsCount();
            assertTrue(people.getAdapter().getView(p, null, people).findViewById(R.id.iv_sel).performClick());
        }
        click(pick, R.id.btn_edit2);
        Activity more = next(pick, ChatActivity.class);
        // The group chat is told apart by the type extra "more".
        assertEquals("more", more.getIntent().getStringExtra("type"));
        // 群发一张图片：选中的两位住户都收到
        assertTrue(more.findViewById(R.id.btn_chat_picture).performClick());
        assertTrue(more.findViewById(R.id.rl_chat_photo).performClick());
        album = shadowOf(more).getNextStartedActivityForResult().intent;
        shadowOf(more).receiveResult(album, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File(picture))));
        // Counts picture messages in the double by target. The one-to-one picture plus one copy
        // per selected resident makes three, so f-0001 appears twice after sorting.
        waitFor("picture sent to two", () -> backend.records("message").stream()
                .filter(m -> !m.get("picUrl").getAsString().isEmpty()).map(m -> m.get("targetUuid").getAsString())
                .sorted().collect(java.util.stream.Collectors.toList()).equals(Arrays.asList("f-0001", "f-0001", "f-0002")));
        type(more, R.id.et_chat_send, "明天停电");
        click(more, R.id.btn_chat_send);
        // In the group chat, the typed text is expected as the first line.
        assertEquals("明天停电", lines(list(more.findViewById(R.id.lv_chat_list))).get(0));

        // 消息页按内容搜索：两位住户的会话最后一条都是群发的消息
        bar.check(R.id.main_bottom_message_rb);
        shadowOf(Looper.getMainLooper()).idle();
        EditText search = main.findViewById(R.id.et_search);
        search.setText("明天停电");
        // IME_ACTION_SEARCH runs the search just as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // rows() joins name and last message, so both residents' conversations must end with the
        // group text.
        waitFor("sent to two", () -> rows(talks).containsAll(Arrays.asList("李明:明天停电", "赵丽:明天停电")));
        // Besides the two residents' rows, exactly one more row remains.
        assertEquals(3, rows(talks).size());
        i = names(talks).indexOf("赵丽") + talks.getHeaderViewsCount();
        talks.performItemClick(null, i, i);
        Activity zhao = next(main, ChatActivity.class);
        ListView zl = list(zhao.findViewById(R.id.lv_chat_list));
        waitFor("talk with 赵丽", () -> lines(zl).contains("明天停电"));
    }

    static ListView list(View pull) {
        return ((PullToRefreshListView) pull).getRefreshableView();
    }

    /** 会话列表各行的名字 */
    static List<String> names(ListView l) {
        List<String> out = new ArrayList<>();
        // The adapter count includes header and footer views, so the bounds cover only data rows;
        // each view is built with no view to recycle.
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    /** 对话里各条消息的文字 */
    static List<String> lines(ListView l) {
        List<String> out = new ArrayList<>();
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            // 图片消息记为空串
            TextView t = v.findViewById(v.findViewById(R.id.rl_chat_item_left).getVisibility() == View.VISIBLE
                    ? R.id.tv_chat_item_left_msg : R.id.tv_chat_item_right_msg);
            // A hidden text view means a picture message, which is recorded as an empty string.
            out.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "");
        }
        return out;
    }

    /** 会话列表各行的“名字:最后一条消息” */
    static List<String> rows(ListView l) {
        List<String> out = new ArrayList<>();
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            // Joins the tv_name and tv_job texts with a colon, for example "李明:明天停电".
            out.add(((TextView) v.findViewById(R.id.tv_name)).getText() + ":" + ((TextView) v.findViewById(R.id.tv_job)).getText());
        }
        return out;
    }
}
