/*
 * Drives the room management screens. It registers a segment with a door control and renames it,
 * lists and edits a building, and builds a WiFi configuration frame shown as a QR code. It also
 * registers a unit with face cameras in a community that has no segments or buildings. Each edit
 * goes from a list page to a shown record to an edit page, then pauses and resumes the list so it
 * loads again, and checks both the list and what the backend stored. names and stored are the two
 * lookups these checks share.
 */
package com.elreza.zmkmwy;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.GetCodeActivity;
import com.elreza.zmkmwy.activity.MainActivity;
import com.elreza.zmkmwy.activity.SelectCommunityActivity;
import com.elreza.zmkmwy.activity.WifiSettingActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageAddContentActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageAddRecordActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageConfSelectActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageDeviceConfActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageDeviceSelectActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageListActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageMainActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 任务 17：房间管理（分区、楼栋单元、房间的登记与编辑）、设备配置、WiFi 配置码。
 */
public class DeviceManageTest extends AppTestBase {

    /** 列表里各行的名称 */
    static List<String> names(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds a fresh row view for every position, header rows included.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(id);
            // Rows without this id, such as a header, are skipped, so with one header a name's
            // index here is one less than its adapter position.
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    static JsonObject stored(String col, String name) {
        // Returns the first stored record of this kind with the given name, or null when none has
        // it.
        for (JsonObject o : backend.records(col)) {
            if (name.equals(o.get("name").getAsString())) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void segmentIsRegisteredEditedAndListedBack() {
        MainActivity main = loginToMain();
        click(main, R.id.homepage_register_layout);
        DeviceManageMainActivity rooms = next(main, DeviceManageMainActivity.class);
        // Kept so the list can be paused and resumed later, which makes it request its rows again.
        ActivityController<?> roomsController = lastController;
        ListView list = ((PullToRefreshListView) rooms.findViewById(R.id.page_list)).getRefreshableView();
        waitFor("segments", () -> names(list, R.id.devicemange_list_segment_name_txt).contains("一期"));

        click(rooms, R.id.tv_right);
        Activity record = next(rooms, DeviceManageAddRecordActivity.class);
        ListView records = record.findViewById(R.id.devicemanage_add_device_record_listview);
        // The list of record types is loaded by a request, so the test waits for at least two
        // entries.
        waitFor("records", () -> records.getCount() >= 2);
        // The last record type opens the segment form, as the missing segment name toast below
        // confirms.
        records.performItemClick(null, records.getCount() - 1, 0);
        Activity add = next(record, DeviceManageAddContentActivity.class);
        click(add, R.id.tv_right);
        // Saving with an empty name is refused with a toast.
        assertEquals("请填写分区名称", lastToast());
        type(add, R.id.devicemanage_add_name_edt, "二期");
        // 添加设备：勾选设备的复选框，确定后设备回到登记页面
        click(add, R.id.devicemanage_add_add_btn);
        Activity select = next(add, DeviceManageDeviceSelectActivity.class);
        ListView devices = ((PullToRefreshListView) select.findViewById(R.id.devicemanage_deviceselect_listview)).getRefreshableView();
        waitFor("devices", () -> names(devices, R.id.devicemanage_choosedevice_name_txt).contains("二维码门禁"));
        // Adding 1 turns the position among named rows into the adapter position, which counts the
        // one header row.
        int dev = names(devices, R.id.devicemanage_choosedevice_name_txt).indexOf("二维码门禁") + 1;
        // The device is marked by clicking its checkbox, not by clicking the row.
        devices.getAdapter().getView(dev, null, devices).findViewById(R.id.devicemanage_choosedevice_checkbox).performClick();
        click(select, R.id.tv_right);
        // The selection page finishes with a result, which is handed back to the add page by hand.
        returnResult(select, add);
        ListView added = ((PullToRefreshListView) add.findViewById(R.id.devicemanage_add_device_detail_listview)).getRefreshableView();
        assertEquals(Arrays.asList("二维码门禁"), names(added, R.id.devicemanage_addcontent_item_name_txt));
        click(add, R.id.tv_right);
        waitFor("segment stored", add::isFinishing);
        // The new segment is stored under community c-0001 and holds door control dc-0001, the one
        // chosen above.
        assertEquals("c-0001", stored("segment", "二期").get("communityUuid").getAsString());
        assertEquals("dc-0001", stored("segment", "二期").getAsJsonArray("doorControls").get(0).getAsJsonObject()
                .get("doorControlUuid").getAsString());

        roomsController.pause().resume();
        waitFor("new segment listed", () -> names(list, R.id.devicemange_list_segment_name_txt).contains("二期"));
        // Same header offset as for the devices: index among names plus one.
        int row = names(list, R.id.devicemange_list_segment_name_txt).indexOf("二期") + 1;
        list.performItemClick(null, row, row);
        Activity shown = next(rooms, DeviceManageAddContentActivity.class);
        click(shown, R.id.tv_right);
        click(shown, R.id.devicemanage_detail_edt_txt);
        // The edit entry on the shown record opens another copy of the same activity for editing.
        Activity edit = next(shown, DeviceManageAddContentActivity.class);
        type(edit, R.id.devicemanage_add_name_edt, "二期东区");
        click(edit, R.id.tv_right);
        waitFor("segment updated", edit::isFinishing);
        roomsController.pause().resume();
        waitFor("edited segment listed", () -> names(list, R.id.devicemange_list_segment_name_txt).contains("二期东区"));
        // The rename changed the stored record: no segment with the old name remains.
        assertTrue(stored("segment", "二期") == null);

        // 一期下的楼栋单元：列出并编辑
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.devicemange_list_sub_msg_txt).performClick());
        Activity buildings = next(rooms, DeviceManageListActivity.class);
        ListView buildingList = ((PullToRefreshListView) buildings.findViewById(R.id.page_list)).getRefreshableView();
        // equals rather than contains: the list must hold exactly one building.
        waitFor("buildings", () -> names(buildingList, R.id.devicemange_list_segment_name_txt).equals(Arrays.asList("1号楼")));
        buildingList.performItemClick(null, 1, 1);
        Activity building = next(buildings, DeviceManageAddContentActivity.class);
        click(building, R.id.tv_right);
        click(building, R.id.devicemanage_detail_edt_txt);
        edit = next(building, DeviceManageAddContentActivity.class);
        type(edit, R.id.devicemanage_add_alias_edt, "一号楼");
        click(edit, R.id.tv_right);
        waitFor("building updated", edit::isFinishing);
        // The alias is saved on the same record, which is still found by its unchanged name.
        assertEquals("一号楼", stored("building", "1号楼").get("alias").getAsString());
    }

    @Test
    public void wifiSettingsBecomeA68CharacterFrameShownAsQrCode() throws Exception {
        MainActivity main = loginToMain();
        click(main, R.id.homepage_register_layout);
        DeviceManageMainActivity rooms = next(main, DeviceManageMainActivity.class);
        ListView list = ((PullToRefreshListView) rooms.findViewById(R.id.page_list)).getRefreshableView();
        waitFor("segments", () -> names(list, R.id.devicemange_list_segment_name_txt).contains("一期"));
        // 一期有一台门禁：先选设备，再进设备配置
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.devicemange_list_device_conf_txt).performClick());
        Activity select = next(rooms, DeviceManageConfSelectActivity.class);
        click(select, R.id.deviceselect_conf_btn);
        Activity conf = next(select, DeviceManageDeviceConfActivity.class);
        click(conf, R.id.devicemanage_deviceconf_wifi_btn);
        Activity wifi = next(conf, WifiSettingActivity.class);
        click(wifi, R.id.wifisetting_create_btn);
        // With every field empty, no code is made and a toast explains why.
        assertEquals("WiFi信息不能为空", lastToast());
        type(wifi, R.id.wifisetting_ssid_edt, "home");
        type(wifi, R.id.wifisetting_pwd_edt, "12345678");
        type(wifi, R.id.wifisetting_encodemodel_edt, "3");
        type(wifi, R.id.wifisetting_datatransfer_edt, "1");
        type(wifi, R.id.wifisetting_modelfactory_edt, "2");
        click(wifi, R.id.wifisetting_create_btn);
        GetCodeActivity code = next(wifi, GetCodeActivity.class);
        // decodeQr, shared with OpenDoorTest, reads back the text held in the QR image.
        String frame = OpenDoorTest.decodeQr(code.findViewById(R.id.iv_code));
        assertEquals(68, frame.length());
        assertTrue(frame.startsWith("Wfhome"));
        // The password starts at index 24 even with a four-letter SSID, so the SSID has a fixed
        // field: "Wf" at 0-1, SSID at 2-22, encode mode at 23, password from 24.
        assertEquals("12345678", frame.substring(24, 32));
        // The last character must equal the XOR of the 67 characters before it.
        int sum = 0;
        for (int i = 0; i < 67; i++) {
            sum ^= frame.charAt(i);
        }
        assertEquals(sum, frame.charAt(67));

        // 长的 WiFi 名称（32 位）与密码（WPA 可到 63 位）：各取前 21 位，帧仍是 68 位
        click(conf, R.id.devicemanage_deviceconf_wifi_btn);
        wifi = next(conf, WifiSettingActivity.class);
        // The 32-character SSID and the 63-character password are both longer than their
        // 21-character fields.
        String ssid = "Sunshine-Garden-Property-Office1", pwd = "0123456789".repeat(6) + "abc";
        type(wifi, R.id.wifisetting_ssid_edt, ssid);
        type(wifi, R.id.wifisetting_pwd_edt, pwd);
        type(wifi, R.id.wifisetting_encodemodel_edt, "3");
        type(wifi, R.id.wifisetting_datatransfer_edt, "1");
        type(wifi, R.id.wifisetting_modelfactory_edt, "2");
        click(wifi, R.id.wifisetting_create_btn);
        frame = OpenDoorTest.decodeQr(next(wifi, GetCodeActivity.class).findViewById(R.id.iv_code));
        assertEquals(68, frame.length());
        // The first 46 characters are "Wf", the SSID field, the encode mode "3", the password
        // field and the data transfer "1": 2 + 21 + 1 + 21 + 1 = 46.
        assertEquals("Wf" + ssid.substring(0, 21) + "3" + pwd.substring(0, 21) + "1", frame.substring(0, 46));
    }

    @Test
    public void inACommunityWithoutSegmentsAUnitWithFaceCamerasIsRegisteredEditedAndListedBack() {
        MainActivity main = loginToMain();
        click(main, R.id.main_tv);
        Activity community = next(main, SelectCommunityActivity.class);
        ((LinearLayout) community.findViewById(R.id.community_list_view)).getChildAt(1).performClick();
        waitFor("community switched", community::isFinishing);
        click(main, R.id.homepage_register_layout);
        DeviceManageMainActivity rooms = next(main, DeviceManageMainActivity.class);
        ActivityController<?> roomsController = lastController;
        ListView list = ((PullToRefreshListView) rooms.findViewById(R.id.page_list)).getRefreshableView();

        // 无分区、无楼栋单元两级跳过（每级请求时显示加载框），登记的是房间
        waitFor("levels skipped", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(rooms, R.id.tv_right);
        Activity record = next(rooms, DeviceManageAddRecordActivity.class);
        ListView records = record.findViewById(R.id.devicemanage_add_device_record_listview);
        // Only one record type is offered here: the room.
        waitFor("records", () -> records.getCount() == 1);
        records.performItemClick(null, 0, 0);
        Activity add = next(record, DeviceManageAddContentActivity.class);
        type(add, R.id.devicemanage_add_name_edt, "101室");
        click(add, R.id.facedetect_btn);
        type(add, R.id.facedetect_in_edt, "SN-1");
        type(add, R.id.facedetect_out_edt, "SN-1");
        click(add, R.id.tv_right);
        // Equal in and out serial numbers are refused with a toast before saving.
        assertEquals("人脸识别摄像机串号有重复，请重新输入~", lastToast());
        type(add, R.id.facedetect_out_edt, "SN-2");
        click(add, R.id.tv_right);
        waitFor("unit stored", add::isFinishing);
        JsonObject unit = stored("unit", "101室");
        // The room is stored under building b-0201 even though no building level was shown.
        assertEquals("b-0201", unit.get("buildingUuid").getAsString());
        assertEquals("SN-2", unit.get("outFaceSn").getAsString());

        roomsController.pause().resume();
        waitFor("unit listed", () -> names(list, R.id.devicemange_list_segment_name_txt).contains("101室"));
        list.performItemClick(null, 1, 1);
        Activity shown = next(rooms, DeviceManageAddContentActivity.class);
        click(shown, R.id.tv_right);
        click(shown, R.id.devicemanage_detail_edt_txt);
        Activity edit = next(shown, DeviceManageAddContentActivity.class);
        // The edit page is filled from the stored room, so the in camera still shows SN-1.
        assertEquals("SN-1", ((TextView) edit.findViewById(R.id.facedetect_in_edt)).getText().toString());
        type(edit, R.id.devicemanage_add_name_edt, "102室");
        click(edit, R.id.tv_right);
        waitFor("unit updated", edit::isFinishing);
        roomsController.pause().resume();
        // equals rather than contains: after the rename the list holds only the renamed room.
        waitFor("edited unit listed", () -> names(list, R.id.devicemange_list_segment_name_txt).equals(Arrays.asList("102室")));
    }
}
