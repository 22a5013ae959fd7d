/*
 * Walks through registration and password reset on the real screens, all with the one phone number
 * NEW_PHONE. code() opens the register page from a login link, requests a verify code, first
 * submits a wrong code, then submits the backend's code and returns the set-password page.
 * setPassword() checks the mismatch toast and then submits matching passwords, and logIn() proves
 * that the password works. Registration must run first, because both resets change the password of
 * the account it creates.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.LoginActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.activity.ProtocolActivity;
import com.elreza.zmkmwy.activity.RegisterActivity;
import com.elreza.zmkmwy.activity.RegisterSetPWDActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * 注册与忘记密码（job 3）：从登录页注册新手机号（验证码取自后台替身），设密码后到主页面，
 * 再用这个密码登录；忘记密码时经验证码设新密码，新密码能登录。注册页的《隐私政策》打开协议页；
 * 验证码错误、两次密码不一致时给出提示。
 */
public class RegisterTest extends AppTestBase {

    static final String NEW_PHONE = "13900000301";

    @Test
    public void registerThenForgetPassword() {
        Activity login = next(startApp(), LoginActivity.class);
        // Registration ends on MainActivity once the password is set.
        next(setPassword(code(login, R.id.tv_register), "654321"), MainActivity.class);
        assertEquals(login.getString(R.string.register_success), lastToast());
        logIn(login, "654321");

        // A reset ends on a new LoginActivity, so later logins use newLogin instead of the first
        // login page.
        Activity newLogin = next(setPassword(code(login, R.id.tv_forget_pwd), "abcdef"), LoginActivity.class);
        assertEquals(login.getString(R.string.forget_pwd_success), lastToast());
        logIn(newLogin, "abcdef");

        // 提交后马上返回（页面销毁）：应答到达时不闪退，新密码存到后台
        click(setPassword(code(newLogin, R.id.tv_forget_pwd), "qwerty"), R.id.iv_left);
        // lastController belongs to the page opened most recently through next(), here the
        // set-password page. It is destroyed before the reset reply arrives.
        lastController.pause().stop().destroy();
        // The reset counts as stored once any member record in the backend contains the new
        // password "qwerty".
        waitFor("stored", () -> backend.records("member").stream().anyMatch(m -> m.toString().contains("\"password\":\"qwerty\"")));
        settle();
    }

    /** 点开注册/忘记密码，取验证码；先输错码看提示，再输后台发的码，得到设置密码页 */
    private Activity code(Activity login, int link) {
        click(login, link);
        Activity register = next(login, RegisterActivity.class);
        // Only the register page is checked for the privacy link; the forget-password path skips
        // it.
        if (link == R.id.tv_register) {
            // 《隐私政策》打开协议页
            Spanned text = (Spanned) ((TextView) register.findViewById(R.id.protocol_tv)).getText();
            // The second clickable span in the protocol text is taken as the privacy-policy link;
            // its onClick is called directly with a null view.
            text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(null);
            Activity protocol = next(register, ProtocolActivity.class);
            assertEquals("隐私政策", ((TextView) protocol.findViewById(R.id.tv_middle)).getText().toString());
        }
        type(register, R.id.et_phone, NEW_PHONE);
        click(register, R.id.rl_btn_vercode);
        waitFor("verify code", () -> login.getString(R.string.get_verify_code_success).equals(lastToast()));
        // Appending "9" makes the code wrong, for example "1234" becomes "12349".
        type(register, R.id.et_vercode, backend.verifyCode(NEW_PHONE) + "9");
        click(register, R.id.rl_next_btn);
        waitFor("wrong code message", () -> "验证码错误".equals(lastToast()));
        type(register, R.id.et_vercode, backend.verifyCode(NEW_PHONE));
        click(register, R.id.rl_next_btn);
        return next(register, RegisterSetPWDActivity.class);
    }

    /** 两次密码不一致时提示，一致时提交 */
    private Activity setPassword(Activity page, String password) {
        type(page, R.id.et_pwd, password);
        // The confirmation gets a trailing "0", for example "654321" against "6543210", so the
        // mismatch toast must appear and nothing is submitted yet.
        type(page, R.id.et_pwd_again, password + "0");
        click(page, R.id.rl_submit);
        assertEquals(page.getString(R.string.pwd_again_error), lastToast());
        type(page, R.id.et_pwd_again, password);
        click(page, R.id.rl_submit);
        return page;
    }

    /**
     * A successful login is proven by reaching MainActivity from the given login page.
     */
    private void logIn(Activity login, String password) {
        type(login, R.id.et_phone, NEW_PHONE);
        type(login, R.id.et_password, password);
        click(login, R.id.rl_login_btn);
        next(login, MainActivity.class);
    }
}
