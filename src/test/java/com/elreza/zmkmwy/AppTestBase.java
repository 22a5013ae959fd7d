/*
 * Shared setup and helpers for Robolectric tests that run the whole app against a backend server
 * in the same process. Before each test, a new server is started and the app's request base URLs
 * are pointed at it. waitFor keeps the main looper running while replies arrive on other threads.
 * next turns an intent an activity started into a live activity, while click, type and lastToast
 * act on views and read them. Pages are chained by passing each activity that next returns into
 * the next call.
 */
package com.elreza.zmkmwy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.elreza.zmkmwy.activity.LoadingActivity;
import com.elreza.zmkmwy.utils.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试的公共部分：在本进程里起后台替身，把 app 指向它，由 LoadingActivity 启动 app。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    /**
     * Static so the static helpers and subclasses reach the server; it is replaced before every
     * test.
     */
    protected static BackendServer backend;

    /** next() 最后打开的页面的控制器（用来让它暂停、回到前台） */
    public static ActivityController<?> lastController;

    /** 每个测试一个新的后台替身（初始数据），测试之间互不影响 */
    @Before
    public void startBackend() {
        // The previous test's server is stopped before a new one starts, so no test sees another
        // test's data.
        if (backend != null) {
            backend.stop();
        }
        backend = BackendServer.start(0);
        // Both the system properties and the Constants fields are set, so code that reads either
        // one reaches the new server.
        System.setProperty("zmkmwy.api", backend.apiUrl());
        System.setProperty("zmkmwy.service", backend.url());
        Constants.HTTP_URL_HEADER = backend.apiUrl();
        Constants.HTTP_URL_SERVICE_HEADER = backend.url();
    }

    @Before
    public void grantPermissions() {
        // Granted up front so pages that check these permissions go on without asking.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** 让主线程处理消息，直到条件成立（后台的应答在别的线程到达）。 */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 30-second limit is measured in real time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling runs queued main-thread work, including callbacks posted from reply threads,
            // before the check, so a condition met by work already posted passes on the first
            // pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // A condition still false after the deadline fails the test, and the message names
            // what was awaited.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads time to deliver replies before the next
                // pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** 让页面发出的请求都得到应答（没有可等的条件时用） */
    public static void settle() {
        // settle has no condition of its own: it keeps the main looper idling for about one second
        // and then returns.
        long end = System.currentTimeMillis() + 1000;
        waitFor("settle", () -> System.currentTimeMillis() > end);
    }

    /** 启动下一个被打开的页面，并等它的请求完成。 */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // peek leaves the intent queued, and it looks only at the head of the queue; if the next
        // started page is another class, the wait times out instead of skipping it.
        waitFor(expected.getSimpleName(), () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && expected.getName().equals(i.getComponent().getClassName());
        });
        // Now the intent is removed, so a later next on the same activity sees the page started
        // after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup takes the activity through create, start and resume with the captured intent.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        lastController = controller;
        // Runs work posted during setup, such as first requests being sent, before the caller
        // reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** 从 app 的入口启动，同意协议后得到下一个页面。 */
    public static Activity startApp() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The protocol dialog is looked up by tag and clicked only when present; its absence is
        // not an error.
        android.app.DialogFragment protocol = (android.app.DialogFragment) loading.getFragmentManager().findFragmentByTag("protocol");
        if (protocol != null) {
            assertTrue(protocol.getView().findViewById(R.id.btn_comfirm).performClick());
        }
        // The loading page itself is returned so next can take the page it starts.
        return loading;
    }

    public static void click(Activity activity, int id) {
        // performClick is true only when a listener handled the click; idling afterwards runs what
        // the click posted.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text only and does not idle; the value is read when a later click acts on the page.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** 最近一条提示的文字（ToastWidget 用自定义的 TextView） */
    public static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Expects the toast's view to be a TextView; null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** 从 app 的入口，用替身里的物业经理的手机号和密码登录，到主页面 */
    public static com.elreza.zmkmwy.activity.MainActivity loginToMain() {
        Activity login = next(startApp(), com.elreza.zmkmwy.activity.LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.rl_login_btn);
        return next(login, com.elreza.zmkmwy.activity.MainActivity.class);
    }

    /** 在手机里存几张 jpg 图片（记在 MediaStore 里，文件在它给的路径），图片选择器会列出它们；返回路径 */
    public static String[] pictures(String... names) {
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            android.content.ContentValues v = new android.content.ContentValues();
            v.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, names[i]);
            v.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The provider gives each inserted row a file path, which is read back through the
            // DATA column.
            android.net.Uri uri = cr.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            try (android.database.Cursor c = cr.query(uri, new String[]{android.provider.MediaStore.Images.Media.DATA},
                    null, null, null)) {
                c.moveToFirst();
                paths[i] = c.getString(0);
                java.io.File f = new java.io.File(paths[i]);
                // The folder for that path may not exist yet.
                f.getParentFile().mkdirs();
                // Each image is 30 pixels high and 40 + i pixels wide, so names[0] gives 40x30 and
                // names[1] gives 41x30, and no two files are the same.
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40 + i, 30,
                        java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        return paths;
    }

    /** 把 from（用 startActivityForResult 打开的页面）设的结果交回 to 的 onActivityResult */
    public static void returnResult(Activity from, Activity to) {
        // The result is read from the page only after it is finishing.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 管理九宫格点菜单 uuid 那一格，返回在主页面里打开的管理页面的根视图 */
    public static android.view.View managePage(com.elreza.zmkmwy.activity.MainActivity main, String uuid) {
        android.widget.RadioGroup bar = main.findViewById(R.id.main_bottom_bar_rg);
        // 切换标签会关闭已打开的管理页面
        bar.check(R.id.main_bottom_homepage_rb);
        bar.check(R.id.main_bottom_monitor_rb);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.AdapterView<?> grid = main.findViewById(R.id.manage_gridview);
        android.view.ViewGroup content = main.findViewById(R.id.main_content_flayout);
        // Opened pages are added as children of the content frame, so a higher count after the
        // click means one has appeared.
        int before = content.getChildCount();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (uuid.equals(((com.elreza.zmkmwy.model.MenuAuthorities) grid.getAdapter().getItem(i)).getUuid())) {
                // Every cell with the matching uuid is clicked; a single match opens a single
                // page.
                grid.performItemClick(null, i, i);
            }
        }
        waitFor("manage page", () -> content.getChildCount() > before);
        // The newest child is taken as the page just opened.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** 首页点“更多”，返回打开的更多服务页 */
    public static Activity more(com.elreza.zmkmwy.activity.MainActivity main) {
        android.widget.AdapterView<?> grid = main.findViewById(R.id.homepage_service_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The home grid's More cell is the one with uuid "100".
            if ("100".equals(((com.elreza.zmkmwy.model.MenuAuthorities) grid.getAdapter().getItem(i)).getUuid())) {
                grid.performItemClick(null, i, i);
            }
        }
        return next(main, com.elreza.zmkmwy.homepage.activity.BlankContentActivity.class);
    }

    /** 更多服务页里点名字为 name 的一格，返回它打开的页面 */
    public static <T extends Activity> T more(com.elreza.zmkmwy.activity.MainActivity main, String name, Class<T> expected) {
        // Opens the More page first; the cell there is matched by its name rather than its uuid.
        Activity more = more(main);
        android.widget.AdapterView<?> grid = more.findViewById(R.id.blank_service_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((com.elreza.zmkmwy.model.MenuAuthorities) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, i);
            }
        }
        return next(more, expected);
    }
}
