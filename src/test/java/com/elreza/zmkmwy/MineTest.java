/*
 * Covers the "Mine" tab and the settings screens in three tests. The first edits the profile
 * (avatar from the album, sex, submit), checks the member record in the backend double, then
 * restarts the app and checks the icons drawn from the saved profile. The second replaces the
 * community cover, opens About and the update check, and sends feedback with a cropped photo. It
 * also changes the password through the verification-code flow and restores the double's password
 * in a finally block. The third gives a notice two pictures and checks the full-screen viewer.
 * pick() selects an album image through ChangeHomebgActivity and passes the results back up.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.AboutActivity;
import com.elreza.zmkmwy.activity.FullImageActivity;
import com.elreza.zmkmwy.activity.LoginActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.activity.MineEditActivity;
import com.elreza.zmkmwy.activity.RegisterActivity;
import com.elreza.zmkmwy.activity.RegisterSetPWDActivity;
import com.elreza.zmkmwy.activity.SendYiJianActivity;
import com.elreza.zmkmwy.activity.SettingActivity;
import com.elreza.zmkmwy.activity.SexActivity;
import com.elreza.zmkmwy.imageprocess.activity.ChangeHomebgActivity;
import com.elreza.zmkmwy.imageprocess.activity.ImageSelectorActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 21：“我的”（名字、头像、性别，资料编辑）、首页背景更换、设置（关于、检查更新、意见反馈、修改密码）。
 */
public class MineTest extends AppTestBase {

    @Test
    public void profileIsEditedAndShownAfterARestart() {
        MainActivity main = loginToMain();
        View mine = mineTab(main);
        TextView name = mine.findViewById(R.id.main_tv);
        // Waits until the profile name has loaded into the tab.
        waitFor("name", () -> "王建国".equals(name.getText().toString()));

        // 资料编辑：从相册换头像，性别选“女”，提交
        pictures("head.jpg");
        click(main, R.id.mine_edit_layout);
        Activity edit = next(main, MineEditActivity.class);
        // The edit page must come pre-filled with the member's saved signature.
        assertEquals("为业主服务", ((TextView) edit.findViewById(R.id.et_mark2)).getText().toString());
        // rl_2_1 must open ChangeHomebgActivity, because pick() expects that activity next.
        click(edit, R.id.rl_2_1);
        pick(edit);
        click(edit, R.id.rl_2_3);
        Activity sex = next(edit, SexActivity.class);
        click(sex, R.id.rl_2_3);
        returnResult(sex, edit);
        assertEquals("女", ((TextView) edit.findViewById(R.id.tv_sex2)).getText().toString());
        click(edit, R.id.rl_submit);
        waitFor("updated", edit::isFinishing);
        assertEquals("更新成功", lastToast());
        // Finds the logged-in member by phone; get() throws if the double has no such record.
        JsonObject member = backend.records("member").stream()
                .filter(m -> PHONE.equals(m.get("phone").getAsString())).findFirst().get();
        // Choosing 女 is expected to be stored as sex 2.
        assertEquals(2, member.get("sex").getAsInt());
        assertEquals("为业主服务", member.get("signature").getAsString());
        // After the avatar upload, picurl holds an img/ path from the double.
        assertTrue(member.get("picurl").getAsString().startsWith("img/"));

        // 重新启动 app：已保存的登录直接到主页面，“我的”显示女性图标
        MainActivity again = next(startApp(), MainActivity.class);
        View shown = mineTab(again);
        ImageView sexIcon = shown.findViewById(R.id.sex_iv), head = shown.findViewById(R.id.mine_header_iv);
        // getCreatedFromResId from Robolectric's drawable shadow tells which resource the icon was
        // loaded from.
        waitFor("sex icon", () -> sexIcon.getVisibility() == View.VISIBLE && sexIcon.getDrawable() != null
                && shadowOf(sexIcon.getDrawable()).getCreatedFromResId() == R.drawable.header_female);
        // 头像是从替身取回的图片，不是默认头像
        waitFor("avatar", () -> head.getDrawable() != null
                && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_head);
    }

    @Test
    public void homeBackgroundAndSettings() throws Exception {
        MainActivity main = loginToMain();
        // 首页横幅：更换社区封面，从相册选图，上传后存进替身
        pictures("cover.jpg");
        click(main, R.id.homepage_place_iv);
        click(main, R.id.modify_background_tv);
        pick(main);
        // The upload runs asynchronously, so this polls the c-0001 community record until its
        // background becomes an img/ path.
        waitFor("cover stored", () -> backend.records("community").stream().anyMatch(c ->
                "c-0001".equals(c.get("uuid").getAsString()) && c.get("background").getAsString().startsWith("img/")));

        mineTab(main);
        click(main, R.id.mine_setting_layout);
        Activity setting = next(main, SettingActivity.class);
        click(setting, R.id.rl_4_3);
        Activity about = next(setting, AboutActivity.class);
        assertEquals("关于", ((TextView) about.findViewById(R.id.tv_middle)).getText().toString());

        click(setting, R.id.rl_6_1);
        // The update check started from rl_6_1 must end in a CustomDialog3.
        waitFor("update checked", () -> ShadowDialog.getLatestDialog() instanceof com.elreza.zmkmwy.widget.CustomDialog3);

        click(setting, R.id.rl_4_2);
        Activity feedback = next(setting, SendYiJianActivity.class);
        click(feedback, R.id.rl_next_btn);
        // Empty feedback is refused with this toast.
        assertEquals("内容不能为空", lastToast());
        // 附一张相册里的图片：裁剪、上传后随反馈提交
        java.io.File photo = new java.io.File(pictures("feedback.jpg")[0]);
        click(feedback, R.id.iv_photo2);
        // The dialog's negative button must start the album picker, which is taken as the next
        // started activity.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick());
        android.content.Intent album = shadowOf(feedback).getNextStartedActivity();
        shadowOf(feedback).receiveResult(album, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        android.content.Intent crop = shadowOf(feedback).getNextStartedActivity();
        // No crop activity runs in the test, so the photo is copied to the crop intent's
        // EXTRA_OUTPUT path and the crop is reported as OK with no data.
        java.io.File cropped = new java.io.File(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        java.nio.file.Files.copy(photo.toPath(), cropped.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(feedback).receiveResult(crop, Activity.RESULT_OK, null);
        // A drawable on iv_photo2 marks the photo upload as done.
        waitFor("photo uploaded", () -> ((ImageView) feedback.findViewById(R.id.iv_photo2)).getDrawable() != null);
        type(feedback, R.id.et_phone, "电梯太慢");
        click(feedback, R.id.rl_next_btn);
        waitFor("feedback sent", feedback::isFinishing);
        assertTrue(backend.records("feedback").stream().anyMatch(f -> "电梯太慢".equals(f.get("feedback").getAsString())
                && f.has("picUrl") && f.get("picUrl").getAsString().startsWith("img/")));

        // 修改密码：验证码，新密码，新密码能登录（之后恢复替身里的密码）
        try {
            click(setting, R.id.rl_4_1);
            Activity register = next(setting, RegisterActivity.class);
            type(register, R.id.et_phone, PHONE);
            click(register, R.id.rl_btn_vercode);
            // Waits for the double to generate a code for the phone, then types that code into the
            // form.
            waitFor("code", () -> backend.verifyCode(PHONE) != null);
            type(register, R.id.et_vercode, backend.verifyCode(PHONE));
            click(register, R.id.rl_next_btn);
            Activity pwd = next(register, RegisterSetPWDActivity.class);
            type(pwd, R.id.et_pwd, "654321");
            type(pwd, R.id.et_pwd_again, "654321");
            click(pwd, R.id.rl_submit);
            // Setting the password leads to the login page, and the new password must then reach
            // MainActivity.
            Activity login = next(pwd, LoginActivity.class);
            type(login, R.id.et_phone, PHONE);
            type(login, R.id.et_password, "654321");
            click(login, R.id.rl_login_btn);
            next(login, MainActivity.class);
        } finally {
            // Runs even if a step above fails, so the member's password is PASSWORD again for any
            // later login.
            backend.records("member").stream().filter(m -> PHONE.equals(m.get("phone").getAsString()))
                    .forEach(m -> m.addProperty("password", PASSWORD));
        }
    }

    @Test
    public void aNoticePictureOpensFullScreen() {
        MainActivity main = loginToMain();
        JsonObject ann = backend.records("ann").stream()
                .filter(a -> "a-0001".equals(a.get("uuid").getAsString())).findFirst().get();
        // Gives notice a-0001 two pictures so the full-screen viewer has two pages.
        ann.addProperty("picUrl", "img/p1.jpg");
        ann.addProperty("picUrl2", "img/p2.jpg");
        try {
            Activity detail = NoticeTest.open(main, "停水通知");
            // iv_photo3 is expected to open the viewer at the second picture, index 1.
            click(detail, R.id.iv_photo3);
            FullImageActivity full = next(detail, FullImageActivity.class);
            android.support.v4.view.ViewPager pager = full.findViewById(R.id.pager);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            // 点图片关闭查看页面（support-v4 把页面视图包在一层 FrameLayout 里）
            assertTrue(((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick());
            assertTrue(full.isFinishing());
        } finally {
            // Resets the picture fields changed above, even when an assertion failed.
            ann.addProperty("picUrl", "");
            ann.remove("picUrl2");
        }
    }

    /** 切到“我的”标签，返回它的根视图 */
    private static View mineTab(MainActivity main) {
        main.findViewById(R.id.main_bottom_mine_rb).performClick();
        // Lets the tab switch's fragment transaction commit before the content fragment is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_flayout).getView();
    }

    /** 在打开的 ChangeHomebgActivity 里从相册选第一张图，把结果交回 to */
    private static void pick(Activity to) {
        Activity change = next(to, ChangeHomebgActivity.class);
        click(change, R.id.changehomebg_selectablum);
        Activity picker = next(change, ImageSelectorActivity.class);
        AdapterView<?> grid = picker.findViewById(R.id.grid_image);
        // Clicks the last cell of the image grid.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        // Results travel back in order: from the picker to ChangeHomebgActivity, then from it to
        // the caller.
        returnResult(picker, change);
        returnResult(change, to);
    }
}
