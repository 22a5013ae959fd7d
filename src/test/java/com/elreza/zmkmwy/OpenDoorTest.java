package com.elreza.zmkmwy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.CommunityCodeActivity;
import com.elreza.zmkmwy.activity.GetCodeActivity;
import com.elreza.zmkmwy.activity.LeadTip1Activity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.activity.MainOpenDoorCommunitySelectActivity;
import com.elreza.zmkmwy.activity.SelectCommunityActivity;
import com.elreza.zmkmwy.activity.SettingActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 6：开门页面（每个授权区域一页）、二维码钥匙、分享钥匙。
 */
public class OpenDoorTest extends AppTestBase {

    /** 用 zxing 读出页面上二维码的内容（透明处当白底） */
    static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Pixels with alpha below 128 become opaque white. Example: 0x00000000 becomes
            // 0xffffffff, while opaque black 0xff000000 stays as it is.
            pixels[i] = (pixels[i] >>> 24) < 128 ? 0xffffffff : pixels[i];
        }
        // decode throws when no QR code is found; the caller inside waitFor catches this and keeps
        // polling.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    /** 替身记下的某种二维码（种类、对象）中最后一个的内容 */
    static String issued(String kind, String target) {
        // Stays null when nothing matches. The loop overwrites code on each match, so the last
        // matching record wins.
        String code = null;
        for (JsonObject o : backend.records("qrcode")) {
            if (kind.equals(o.get("kind").getAsString()) && target.equals(o.get("targetUuid").getAsString())) {
                code = o.get("code").getAsString();
            }
        }
        return code;
    }

    @Test
    public void openDoorPageShowsAreasAndTheIssuedKeyWhichIsSharedBySms() throws Exception {
        // 开门时播放的按键音：模拟器里的播放器认得任何声音
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity main = loginToMain();
        // Keeps main's controller so it can be paused, stopped and destroyed at the end.
        ActivityController<?> mainController = lastController;
        click(main, R.id.main_bottom_center_rb);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("阳光花园", ((TextView) pager.findViewById(R.id.tv_communityname)).getText().toString());
        // 切换到第二个授权区域
        click(main, R.id.opendoor_fragment_exchange_img);
        Activity select = next(main, MainOpenDoorCommunitySelectActivity.class);
        LinearLayout rows = select.findViewById(R.id.community_list_view);
        // Three rows appear, and clicking the third one selects the area at pager item 1.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();
        returnResult(select, main);
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        List<String> areas = new ArrayList<>();
        // Walks the pager's attached child views and keeps the one whose detail text matches the
        // target area.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView area = pager.getChildAt(i).findViewById(R.id.tv_addressdetailname);
            areas.add(area.getText().toString());
            if ("一期1号楼1单元".equals(area.getText().toString())) {
                page = (View) area.getParent();
            }
        }
        assertTrue(areas.toString(), areas.containsAll(Arrays.asList("一期全部楼栋全部权限", "一期1号楼1单元")));
        page.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GetCodeActivity code = next(main, GetCodeActivity.class);
        // Retries until the drawn code decodes and equals the latest "open" key issued for target
        // "2".
        waitFor("qr code of the issued key", () -> {
            try {
                return issued("open", "2").equals(decodeQr(code.findViewById(R.id.iv_code)));
            } catch (Exception e) {
                return false;
            }
        });
        // 第一次出示开门钥匙时提示一次
        Activity tip = next(code, LeadTip1Activity.class);
        click(tip, R.id.iv_btn_know);
        assertTrue(tip.isFinishing());

        // 短信分享：分享文字到达后，短信内容就是替身给的分享文字
        waitFor("share text", () -> {
            code.findViewById(R.id.tv_send_msm).performClick();
            Intent sms = shadowOf(code).getNextStartedActivity();
            return Intent.ACTION_SENDTO.equals(sms.getAction())
                    && sms.getStringExtra("sms_body").contains("code=" + issued("share", "2"));
        });
        // 再次出示钥匙：不再提示
        page.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GetCodeActivity again = next(main, GetCodeActivity.class);
        waitFor("second key", () -> ((ImageView) again.findViewById(R.id.iv_code)).getDrawable() != null);
        // A null next activity shows that the tip did not appear the second time.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
                // 关上开门页面后退出主页面（各页随之卸下）
        click(main, R.id.opendoorfragment_close_img);
        // Tears down main through its controller, which unloads the pages along with it.
        mainController.pause().stop().destroy();
    }

    @Test
    public void settingsShowTheCommunityCodeOnceThePasswordIsConfirmed() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.main_bottom_mine_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.mine_setting_layout);
        Activity setting = next(main, SettingActivity.class);
        click(setting, R.id.communitycode_tv);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.tv_message)).setText(PASSWORD);
        input.findViewById(R.id.confirm_txt).performClick();
        Activity code = next(setting, CommunityCodeActivity.class);
        String m = null;
        // Keeps the "m" value of community c-0001; it stays null if that record is absent.
        for (JsonObject c : backend.records("community")) {
            m = "c-0001".equals(c.get("uuid").getAsString()) ? c.get("m").getAsString() : m;
        }
        assertEquals(m, ((TextView) code.findViewById(R.id.tv_communitycode)).getText().toString());
    }

    @Test
    public void anAddressWithoutDoorRightsGetsOnePageThatRefusesToOpen() {
        MainActivity main = loginToMain();
        click(main, R.id.main_tv);
        Activity community = next(main, SelectCommunityActivity.class);
        ((LinearLayout) community.findViewById(R.id.community_list_view)).getChildAt(1).performClick();
        waitFor("community switched", community::isFinishing);
        click(main, R.id.main_bottom_center_rb);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Without door rights there is only one page, and the assertions below check that clicking
        // it shows a toast and starts nothing.
        assertEquals(1, pager.getAdapter().getCount());
        ((View) pager.findViewById(R.id.tv_addressdetailname).getParent()).performClick();
        assertEquals("抱歉，您无权进行此项操作~", lastToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
