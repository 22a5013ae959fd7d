package com.elreza.zmkmwy;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.LoadingActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.imageprocess.activity.ImageSelectorActivity;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.opendoorrecord.activity.OpenDoorRecordActivity;
import com.elreza.zmkmwy.opendoorrecord.activity.OpendoorWarnDescriptionActivity;
import com.elreza.zmkmwy.opendoorrecord.activity.OpendoorWarnProcessActivity;
import com.elreza.zmkmwy.opendoorrecord.activity.OpendoorrecordSettingActivity;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 19：开门记录与告警（管理九宫格的“开门记录”页、告警的响应与处理、详情、设置；推送打开的开门记录页）。
 */
public class OpenDoorRecordTest extends AppTestBase {

    @Test
    public void recordsPageAndAWarningIsAnsweredWithAPicture() throws Exception {
        MainActivity main = loginToMain();
        PullToRefreshListView normal = openRecords(main, "normal");
        // The first page holds 10 rows.
        waitFor("first page", () -> rows(normal) == 10);
        // The expected text is formatted with the app's own helper, so the comparison follows
        // whatever pattern and time zone that helper uses.
        assertEquals(CommonUtils.getDateTimeSecondStr(1700014800000L),
                ((TextView) row(normal, 0).findViewById(R.id.datetime_txt)).getText().toString());
        // 这条记录的照片从替身取回
        row(normal, 0).findViewById(R.id.record1_img).performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        String photoUrl = photo.getStringArrayListExtra("photoList").get(0);
        assertEquals(backend.url() + "img/door-0011.png", photoUrl);
        assertTrue(new URL(photoUrl).openStream().readAllBytes().length > 0);
        nextPage(normal);
        // Only one more record exists, so the second page brings the total to 11.
        waitFor("second page", () -> rows(normal) == 11);

        // 告警：响应，再由自己完成
        click(main, R.id.warnrecord_title_tv);
        PullToRefreshListView warn = list(main, "warn");
        waitFor("warning", () -> rows(warn) == 1);
        // The first press responds to the warning and the button text becomes 完成; the second press
        // opens the description page.
        button(warn).performClick();
        waitFor("responded", () -> "完成".equals(button(warn).getText().toString()));
        button(warn).performClick();
        Activity des = next(main, OpendoorWarnDescriptionActivity.class);
        // Validation runs in order: the description option is checked first, then at least one
        // photo.
        click(des, R.id.tv_right);
        assertEquals("请选择情况说明", lastToast());
        des.findViewById(R.id.status3_rb).performClick();
        type(des, R.id.operator_edt, "已更换锁芯");
        click(des, R.id.tv_right);
        assertEquals("请至少上传一张照片", lastToast());

        // 在图片选择器里选一张手机里的图片
        String picture = addPicture();
        GridView tiles = des.findViewById(R.id.operator_gridview);
        tiles.performItemClick(null, 0, 0);
        Activity picker = next(des, ImageSelectorActivity.class);
        GridView images = picker.findViewById(R.id.grid_image);
        // Picker item 1 is the file that addPicture registered.
        assertEquals(picture, images.getAdapter().getItem(1));
        images.performItemClick(null, 1, 1);
        click(picker, R.id.title_right);
        // Hands the picker's selection to the description page before it is submitted.
        result(des, picker);
        click(des, R.id.tv_right);
        waitFor("answered", des::isFinishing);
        assertEquals("处理成功", lastToast());
        // Passing des's result to main lets the list update, after which the button reads 查看.
        result(main, des);
        assertEquals("查看", button(warn).getText().toString());

        // 重新打开页面，详情显示后台存下的状态、说明和图片
        main.onBackPressed();
        PullToRefreshListView again = openRecords(main, "warn");
        click(main, R.id.warnrecord_title_tv);
        waitFor("warning", () -> rows(again) == 1);
        button(again).performClick();
        Activity detail = next(main, OpendoorWarnProcessActivity.class);
        assertEquals("报警已处理", text(detail, R.id.status2_tv));
        // The typed note follows the text of the chosen option.
        assertEquals("处理结果：门锁被撬，情况严重；已更换锁芯", text(detail, R.id.description_tv));
        GridView pics = detail.findViewById(R.id.gridview);
        assertEquals(1, pics.getAdapter().getCount());
        // The detail grid holds a relative path, and the full URL is the stored imageServer
        // preference plus that path.
        String url = SharedPreferencesUtils.getSharedPreferences("imageServer", main) + pics.getAdapter().getItem(0);
        assertTrue(new URL(url).openStream().readAllBytes().length > 0);

        // 设置：关掉两个提醒，后台存下
        click(main, R.id.setting_iv);
        Activity setting = next(main, OpendoorrecordSettingActivity.class);
        click(setting, R.id.opendoorrecord_setting_open_img);
        // The toggle updates the saved user's first address; address() reads it again on each
        // poll.
        waitFor("messages off", () -> address(setting).getIsRecMsg() == 0);
        click(setting, R.id.opendoorrecord_setting_warnopen_img);
        waitFor("notices off", () -> address(setting).getIs_receive_notice() == 0);
        // A direct HTTP read of pm-0001 confirms the backend stored both flags as the string "0".
        String pm = StartLoginTest.http("GET", "pm/pm-0001", SharedPreferencesUtils.getSharedPreferences("authtoken", main), null);
        assertTrue(pm, pm.contains("\"isRecMsg\":\"0\"") && pm.contains("\"is_receive_notice\":\"0\""));
    }

    /** 推送 a 打开的开门记录页：第一次请求的页码曾是 0，翻页时第一页又来一遍 */
    @Test
    public void pushedRecordsPageShowsEachRecordOnce() {
        loginToMain();
        // Extra "a" carries a community uuid; LoadingActivity should route through MainActivity to
        // OpenDoorRecordActivity.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).putExtra("a", "c-0001");
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, push).setup().get();
        Activity records = next(next(loading, MainActivity.class), OpenDoorRecordActivity.class);
        PullToRefreshListView list = records.findViewById(R.id.page_list);
        waitFor("first page", () -> rows(list) == 10);
        nextPage(list);
        waitFor("second page", () -> rows(list) > 10);
        // Exactly 11 shows that the second page did not add the first ten records again.
        assertEquals(11, rows(list));
    }

    /** 管理九宫格点“开门记录”，返回子页面 tag 的列表 */
    private static PullToRefreshListView openRecords(MainActivity main, String tag) {
        // The monitor tab shows the management grid.
        main.findViewById(R.id.main_bottom_monitor_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.manage_gridview);
        // Clicks every grid item whose uuid equals Constants.QX_AQJK. If none matches, nothing
        // opens and the fragment lookup below fails.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Constants.QX_AQJK.equals(((MenuAuthorities) grid.getAdapter().getItem(i)).getUuid())) {
                grid.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list(main, tag);
    }

    private static PullToRefreshListView list(FragmentActivity main, String tag) {
        // findFragmentByTag returns null when no fragment carries the tag, which throws
        // NullPointerException here.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.page_list);
    }

    private static int rows(PullToRefreshListView l) {
        ListView v = l.getRefreshableView();
        // Example: a count of 12 with 1 header and 1 footer gives 10 rows.
        return v.getCount() - v.getHeaderViewsCount() - v.getFooterViewsCount();
    }

    private static View row(PullToRefreshListView l, int i) {
        ListView v = l.getRefreshableView();
        // Offsets i by the header count and builds a fresh row view.
        return v.getAdapter().getView(v.getHeaderViewsCount() + i, null, v);
    }

    private static TextView button(PullToRefreshListView l) {
        return row(l, 0).findViewById(R.id.operator_btn);
    }

    /** 滚到最后一行并停下：列表请求下一页 */
    private static void nextPage(PullToRefreshListView l) {
        ListView v = l.getRefreshableView();
        // Selects the last data row. Example: a count of 12 with 1 footer selects position 11.
        v.setSelection(v.getCount() - v.getFooterViewsCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling lays out the selection, SCROLL_STATE_IDLE is passed straight to the list's
        // own scroll listener.
        l.onScrollStateChanged(v, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static com.elreza.zmkmwy.model.Address address(Activity a) {
        // Reads the first address of the user saved in preferences.
        return SharedPreferencesUtils.getUserSharedPreferences(a).getAddresses().get(0);
    }

    /** 把打开的页面 setResult 的结果交回给打开它的页面 */
    private static void result(Activity from, Activity opened) {
        // Delivers the opened page's original intent, result code and result intent to the opener,
        // then idles so the follow-up work runs.
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 在手机里存一张图片，并让 MediaStore 的图片查询列出它 */
    private static String addPicture() throws Exception {
        // Writes an 8×8 JPEG into the cache directory as the phone's only picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "door.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers this provider under the MediaStore authority. query returns one row holding
        // the file path; MatrixCursor.addRow needs as many values as columns, so it serves only a
        // one-column projection.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{file.getPath()});
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            // Insert, delete and update do nothing and report null or 0.
            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
        return file.getPath();
    }
}
