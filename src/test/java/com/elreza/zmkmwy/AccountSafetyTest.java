/*
 * Walks one phone number through four flows: setting a security answer, viewing login records,
 * locking by ID number and unlocking by answer, then locking by answer and unlocking by ID number.
 * The helpers chain pages together. verify goes from the login page through account and security
 * verification, reset continues from a verified page through the SMS code and new password to a
 * fresh login page, and confirm taps through tip dialogs. Most steps enter a wrong value first and
 * check the app's tip before entering the right one.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.AccountVericationActivity;
import com.elreza.zmkmwy.activity.LoginActivity;
import com.elreza.zmkmwy.activity.LoginRecordActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.activity.PwdProtendActivity;
import com.elreza.zmkmwy.activity.ResetPwdActivity;
import com.elreza.zmkmwy.activity.SafeVercationActivity;
import com.elreza.zmkmwy.activity.SendMmsActivity;
import com.elreza.zmkmwy.activity.SettingActivity;
import com.elreza.zmkmwy.activity.ValidatePwdProtendActivity;
import com.elreza.zmkmwy.activity.VercationIdActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 账号安全（job 4）：设置密保、看登录记录；在登录页用身份证号锁定账号，用密保答案解锁并经短信验证码
 * 重置密码，再用密保锁定、用身份证号解锁。答案、身份证号、验证码、两次密码错误时给出 app 的提示。
 */
public class AccountSafetyTest extends AppTestBase {

    /**
     * A phone number the test backend knows; every login, lock and code lookup here uses it.
     */
    static final String SAFE_PHONE = "13800000005";
    static final String ID_CARD = "11010119850505002X";
    /**
     * The toast for a mismatched security answer, checked both when setting the answer and when
     * verifying with it.
     */
    static final String WRONG_ANSWER = "你的答案和密保答案不一致，请重新设置。";

    @Test
    public void protectHistoryLockAndUnlock() {
        Activity login = next(startApp(), LoginActivity.class);
        Activity main = logIn(login, PASSWORD);
        main.findViewById(R.id.main_bottom_mine_rb).performClick();
        waitFor("mine tab", () -> main.findViewById(R.id.mine_setting_layout) != null);
        click(main, R.id.mine_setting_layout);
        Activity setting = next(main, SettingActivity.class);

        // 密保：两次答案不一致时提示，一致时存到后台
        click(setting, R.id.rl_pwdprotection);
        Activity protend = next(setting, PwdProtendActivity.class);
        // Kept so the page can be paused and resumed later, which makes it read its state again
        // after the answer is saved.
        ActivityController<?> protendPage = lastController;
        click(protend, R.id.pwdprotend_btn);
        Activity first = next(protend, ValidatePwdProtendActivity.class);
        type(first, R.id.qas_verication_answer_edt, "蓝色");
        click(first, R.id.tv_right);
        // The first answer opens a second copy of the same page, where the answer must be entered
        // again.
        Activity again = next(first, ValidatePwdProtendActivity.class);
        type(again, R.id.qas_verication_answer_edt, "红色");
        click(again, R.id.tv_right);
        assertEquals(WRONG_ANSWER, lastToast());
        type(again, R.id.qas_verication_answer_edt, "蓝色");
        click(again, R.id.tv_right);
        confirm(again.getString(R.string.validatequestion_set_success));
        // Once the answer is stored, the button that starts setting it is disabled.
        protendPage.pause().resume();
        assertFalse(protend.findViewById(R.id.pwdprotend_btn).isEnabled());

        // 登录记录：列出后台记下的这次登录
        click(setting, R.id.rl_watchloginrecord);
        // The pull-to-refresh view wraps a ListView whose adapter is a HeaderViewListAdapter, so
        // rows are counted on the wrapped adapter.
        ListView list = ((PullToRefreshListView) next(setting, LoginRecordActivity.class)
                .findViewById(R.id.loginrecord_list)).getRefreshableView();
        waitFor("login record", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        TextView name = (TextView) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
                .getView(0, null, list).findViewById(R.id.loginrecord_phonename_tv);
        // The record's name line is the device brand and model joined by one space, as Build
        // reports them in the test environment.
        assertEquals(Build.BRAND + " " + Build.MODEL, name.getText().toString());

        // 身份证号锁定后不能登录；密保答案解锁并重置密码后用新密码登录
        verify(login, true, "110101198505050000", ID_CARD);
        confirm(login.getString(R.string.lockaccount_success_tip));
        type(login, R.id.et_phone, SAFE_PHONE);
        click(login, R.id.rl_login_btn);
        // The lock is checked by a login attempt whose toast reports the locked account.
        waitFor("locked", () -> "账号已锁定".equals(lastToast()));
        // On the locked account the same verification, now by security answer, goes on to the SMS
        // page that reset handles.
        login = reset(verify(login, false, "绿色", "蓝色"), "abcdef");
        logIn(login, "abcdef");

        // 密保答案锁定，身份证号解锁
        verify(login, false, null, "蓝色");
        confirm(login.getString(R.string.lockaccount_success_tip));
        // 身份证号连点两次“提交”，只打开一个短信验证页
        Activity page = verify(login, true, null, ID_CARD);
        click(page, R.id.tv_right);
        logIn(reset(page, PASSWORD), PASSWORD);
        // getNextStartedActivity removes a page as it is taken, so a second SMS page from the
        // double tap would still be waiting here.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private Activity logIn(Activity login, String password) {
        type(login, R.id.et_phone, SAFE_PHONE);
        type(login, R.id.et_password, password);
        click(login, R.id.rl_login_btn);
        return next(login, MainActivity.class);
    }

    /** 登录页“冻结/解冻”：验证账号，再用身份证号或密保答案验证（先输错的看提示） */
    private Activity verify(Activity login, boolean byId, String wrong, String right) {
        click(login, R.id.tv_frozen);
        Activity account = next(login, AccountVericationActivity.class);
        type(account, R.id.accountvercation_edt, SAFE_PHONE);
        click(account, R.id.tv_right);
        Activity safe = next(account, SafeVercationActivity.class);
        // byId picks this button and, below, the page class, the input field and the expected tip,
        // so both paths share the remaining steps.
        click(safe, byId ? R.id.safe_verication_id_btn : R.id.safe_verication_qas_btn);
        Activity page = byId ? next(safe, VercationIdActivity.class) : next(safe, ValidatePwdProtendActivity.class);
        int edit = byId ? R.id.idvercation_edt : R.id.qas_verication_answer_edt;
        if (wrong != null) {
            type(page, edit, wrong);
            click(page, R.id.tv_right);
            // The ID path shows a string resource, while the answer path shows the fixed
            // WRONG_ANSWER text.
            String tip = byId ? page.getString(R.string.pwdprotend_vericationid_error_tips) : WRONG_ANSWER;
            waitFor("wrong answer", () -> tip.equals(lastToast()));
        }
        type(page, edit, right);
        click(page, R.id.tv_right);
        // Returned so the caller can take the page this submit opens, for example the SMS page
        // that reset expects.
        return page;
    }

    /** 已锁定的账号验证后：短信验证码（先输错），设新密码（先输不一致的），回到登录页 */
    private Activity reset(Activity verified, String password) {
        Activity sms = next(verified, SendMmsActivity.class);
        // The backend creates the code only after the SMS page asks for it, so the test waits
        // until one exists.
        waitFor("code", () -> backend.verifyCode(SAFE_PHONE) != null);
        // Appending a digit gives a code that cannot match the real one; for example, 123456
        // becomes 1234569.
        type(sms, R.id.sendmms_validatecode_edt, backend.verifyCode(SAFE_PHONE) + "9");
        click(sms, R.id.tv_right);
        waitFor("wrong code", () -> "验证码错误".equals(lastToast()));
        type(sms, R.id.sendmms_validatecode_edt, backend.verifyCode(SAFE_PHONE));
        click(sms, R.id.tv_right);
        Activity reset = next(sms, ResetPwdActivity.class);
        type(reset, R.id.resetpwd_setnewpwd_edt, password);
        // The confirmation differs by one trailing character, which the page refuses with its own
        // tip.
        type(reset, R.id.resetpwd_comfirmnewpwd_edt, password + "0");
        click(reset, R.id.tv_right);
        assertEquals(reset.getString(R.string.resetpwd_error_tips_4), lastToast());
        type(reset, R.id.resetpwd_comfirmnewpwd_edt, password);
        click(reset, R.id.tv_right);
        confirm(reset.getString(R.string.unlockaccount_success_tip));
        return next(reset, LoginActivity.class);
    }

    /** 等到提示框显示 tip，点确定 */
    private static void confirm(String tip) {
        waitFor(tip, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tip) != null
                    && tip.equals(((TextView) d.findViewById(R.id.tip)).getText().toString());
        });
        // Read again after the wait, which has already proved that this dialog is showing the tip.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // performClick is true only when the button has a click listener, so the assertion fails
        // on a button that does nothing.
        assertTrue(dialog.findViewById(R.id.customdialog_confirm_btn).performClick());
    }
}
