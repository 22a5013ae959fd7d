/*
 * Checks how the app handles JPush broadcasts after a login. An opened notification whose extra
 * JSON holds key "f" must start LoadingActivity with that extra, and that activity leads to a
 * MainActivity that shows OpenDoorRecordFragment. Notifications without extras, whether received
 * or opened, must start nothing. Each test clears the record of started activities, sends the
 * broadcast and idles the main looper so the receiver has run before anything is asserted.
 */
package com.elreza.zmkmwy;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elreza.zmkmwy.activity.LoadingActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.opendoorrecord.fragment.OpenDoorRecordFragment;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 22：推送宿主发来“打开通知”的广播，JpushReceiver 启动 app，打开通知所说的页面。
 */
public class PushTest extends AppTestBase {

    @Test
    public void anOpenedWarningNoticeOpensTheWarningRecords() {
        loginToMain();
        Application app = RuntimeEnvironment.getApplication();
        // Clears the activities that login started, so getNextStartedActivity only sees what the
        // push receiver starts.
        shadowOf(app).clearNextStartedActivities();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // The extra is JSON {"f":"c-0001"}. The assertions below expect it to reach
        // LoadingActivity as string extra "f" = "c-0001" and MainActivity as "jpush" = "f".
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"f\":\"c-0001\"}");
        app.sendBroadcast(push);
        // The broadcast is delivered on the main looper; idling it makes the receiver run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c-0001", started.getStringExtra("f"));
        // LoadingActivity is built from the captured intent, so it sees exactly the extras the
        // receiver put on it.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, started).setup().get();
        MainActivity main = next(loading, MainActivity.class);
        assertEquals("f", main.getIntent().getStringExtra("jpush"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_flayout)
                instanceof OpenDoorRecordFragment);
    }

    @Test
    public void aNoticeWithoutExtrasOpensNothing() {
        loginToMain();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        // 没有附加字段的通知：收到、打开都不出错，也不打开页面
        for (String action : new String[]{JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED}) {
            Intent push = new Intent(action);
            push.putExtra(JPushInterface.EXTRA_ALERT, "明天上午停水");
            app.sendBroadcast(push);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null means neither broadcast started any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
