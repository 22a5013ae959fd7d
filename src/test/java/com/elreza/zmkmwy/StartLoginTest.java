/*
 * Covers app start, login and logout with Robolectric. The first start records the agreement and
 * moves to login; a login stores the token, property names and menus and sets the push alias, and
 * a later start with that token goes straight to the main page. Other tests check the login form's
 * own messages, the server's wrong-password message, the update dialog for a newer server version,
 * and logout from settings. The static http helper sends requests straight to the backend at
 * backend.apiUrl(); StaffTest also uses it to read what the app stored.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.os.Looper;

import com.elreza.zmkmwy.activity.LoginActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 1、2：启动（协议、更新、用保存的令牌重新登录）与登录、退出。
 */
public class StartLoginTest extends AppTestBase {

    @Test
    public void firstStartAsksForAgreementThenOpensLogin() {
        Activity loading = startApp();
        // Accepting the agreement leaves the flag saved as "1".
        assertEquals("1", SharedPreferencesUtils.getSharedPreferences("zmkm_protocol_agree", loading));
        assertNotNull(next(loading, LoginActivity.class));
    }

    @Test
    public void loginSavesTheManagerAndARestartSkipsTheLoginScreen() {
        MainActivity main = loginToMain();
        assertEquals("登录成功", lastToast());
        assertFalse(SharedPreferencesUtils.getSharedPreferences("authtoken", main).isEmpty());
        // Each of the manager's properties is stored under its own indexed key.
        assertEquals("阳光花园", SharedPreferencesUtils.getSharedPreferences("pmName0", main));
        assertEquals("翠湖苑", SharedPreferencesUtils.getSharedPreferences("pmName1", main));
        assertFalse(SharedPreferencesUtils.getMenuSharedPrefernces(main).isEmpty());
        // The push alias is set to the login phone.
        assertEquals(PHONE, JPushInterface.getAlias());
        // 登录记录已经记在后台
        waitFor("login record", () -> http("GET", "fm/login/data/list?pageNum=1&pageSize=10",
                SharedPreferencesUtils.getSharedPreferences("authtoken", main), null).contains("createdTime"));

        // A second start finds the saved token and opens the main page without the login screen.
        assertNotNull(next(startApp(), MainActivity.class));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        Activity login = next(startApp(), LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.rl_login_btn);
        waitFor("message", () -> "密码错误".equals(lastToast()));
        // No next activity and an empty token show that the failed login left nothing behind.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(SharedPreferencesUtils.getSharedPreferences("authtoken", login).isEmpty());
    }

    @Test
    public void loginChecksThePhoneBeforeAsking() {
        Activity login = next(startApp(), LoginActivity.class);
        // Each step fills one more field, so three messages appear in turn: empty phone, malformed
        // short phone, empty password.
        click(login, R.id.rl_login_btn);
        assertEquals(login.getString(R.string.phone_empty), lastToast());
        type(login, R.id.et_phone, "138");
        click(login, R.id.rl_login_btn);
        assertEquals(login.getString(R.string.phone_error), lastToast());
        type(login, R.id.et_phone, PHONE);
        click(login, R.id.rl_login_btn);
        assertEquals(login.getString(R.string.password_empty), lastToast());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // The version routes are called with an empty token.
        String token = "";
        // Seeds a version record that the start-up check should treat as newer; the response's
        // data field carries its uuid.
        String uuid = http("POST", "version", token, "{\"version\":\"9.9\",\"downloadUrl\":\"http://127.0.0.1/app.apk\"}");
        try {
            startApp();
            waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Runs in finally, so the seeded version is removed even when the dialog never shows
            // and later starts are not affected; the regex takes the uuid out of the data field.
            http("DELETE", "version/" + uuid.replaceAll(".*\"data\":\"([^\"]+)\".*", "$1"), token, null);
        }
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        MainActivity main = loginToMain();
        // lastController changes when the settings page opens, so main's controller is kept here
        // for the pause and restart below.
        org.robolectric.android.controller.ActivityController<?> mainController = lastController;
        main.<android.widget.RadioButton>findViewById(R.id.main_bottom_mine_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.mine_setting_layout);
        Activity setting = next(main, com.elreza.zmkmwy.activity.SettingActivity.class);
        // Main is paused and stopped as it would be under the settings page; restarting and
        // resuming it after logout lets it open the login page.
        mainController.pause().stop();
        click(setting, R.id.rl_submit);
        assertTrue(setting.isFinishing());
        mainController.restart().resume();
        assertNotNull(next(main, LoginActivity.class));
    }

    /** 直接问后台替身（准备或查看它存的数据） */
    static String http(String method, String path, String token, String body) {
        try {
            // The token is sent in the Authorization header and a body is sent as UTF-8 JSON. A
            // non-success status makes getInputStream throw, and every exception is rethrown
            // unchecked, so tests and lambdas can call this without declaring it.
            HttpURLConnection c = (HttpURLConnection) new URL(backend.apiUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
