package com.elreza.zmkmwy;

import android.app.Activity;

import com.elreza.zmkmwy.activity.LoginActivity;
import com.elreza.zmkmwy.activity.MainActivity;

import org.junit.Test;

/**
 * 不是测试：README 里启动 app 的例子。由 LoadingActivity 启动 app（后台替身在本进程里），
 * 有 -Dphone 和 -Dpassword 时在登录页登录，打印到达的页面。
 * mvn -B test -Dtest=LaunchApp -Dphone=13800000001 -Dpassword=123456
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() {
        Activity loading = startApp();
        Activity screen = next(loading, LoginActivity.class);
        String phone = System.getProperty("phone");
        if (phone != null) {
            type(screen, R.id.et_phone, phone);
            type(screen, R.id.et_password, System.getProperty("password", ""));
            click(screen, R.id.rl_login_btn);
            screen = next(screen, MainActivity.class);
        }
        System.out.println("Screen reached: " + screen.getClass().getName());
    }
}
