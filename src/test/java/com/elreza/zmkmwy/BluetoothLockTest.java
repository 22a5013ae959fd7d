/*
 * Configures a Bluetooth door lock from the device configuration page, using two lock objects
 * attached to Robolectric's Bluetooth shadows: one that answers and one that never does. install
 * announces a lock to every running LE scan and, for an answering lock, hooks its GATT connection.
 * The test checks that find and configure each add one toast, checks what the lock was sent and
 * what the backend stored, and checks that the silent lock ends in a connection failure toast.
 */
package com.elreza.zmkmwy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkmwy.bluetoothset.activity.BluetoothBleScanActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageDeviceConfActivity;
import com.elreza.zmkmwy.utils.Constants;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import lock.BluetoothLock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务 18：蓝牙门禁配置。门禁替身 stubs/java/lock/BluetoothLock 由这里的 install() 接到 Robolectric 的蓝牙上。
 */
public class BluetoothLockTest extends AppTestBase {

    /** 把门禁替身接到手机的蓝牙上：扫描时广播；answers 为假时设备连不上、不应答 */
    static void install(BluetoothLock lock, String address, boolean answers) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The device object for this address carries the name that the scan page lists.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(lock.name);
        if (answers) {
            // Without this interceptor the connection gets no service and no wiring to the lock,
            // so a lock installed with answers false never replies.
            shadowOf(device).setGattConnectionInterceptor(gatt -> {
                shadowOf(gatt).addDiscoverableService(lock.service());
                // The GATT callback becomes the one returned by lock.link, which is given the
                // app's own callback.
                shadowOf(gatt).setGattCallback(lock.link(gatt, shadowOf(gatt).getGattCallback()));
            });
        }
        // The callbacks are copied so a callback that stops scanning while handling the result
        // cannot change the list being walked.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            // Every lock is reported with the same signal strength of -60.
            scan.onLeScan(device, -60, lock.scanRecord());
        }
    }

    @Test
    public void scannedLockIsConfiguredAndASilentOneFails() throws Exception {
        loginToMain();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // 设备配置页：选择页为一个蓝牙门锁位置打开它时带的参数
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceManageDeviceConfActivity.class)
                .putExtra("locationuuid", "loc-0002").putExtra("devicetypeuuid", Constants.BTL_TYPE_UUID)
                .putExtra("uniquecode", "BLE-0001").putExtra("bfr", 0).putExtra("bfrstring", "0,0,0");
        // The page is built directly with the extras the selection page would pass, without going
        // through the room screens.
        DeviceManageDeviceConfActivity conf = Robolectric.buildActivity(DeviceManageDeviceConfActivity.class, intent)
                .setup().get();
        click(conf, R.id.devicemanage_deviceconf_bluetooth_btn);
        BluetoothBleScanActivity scan = next(conf, BluetoothBleScanActivity.class);

        BluetoothLock lock = new BluetoothLock("GL-单元门");
        BluetoothLock silent = new BluetoothLock("GL-后门");
        install(lock, "C0:11:22:33:44:55", true);
        install(silent, "C0:11:22:33:44:66", false);
        ListView list = ((PullToRefreshListView) scan.findViewById(R.id.device_list)).getRefreshableView();
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Both locks are listed in install order, so row 0 is the answering lock.
        assertEquals(2, rows.getCount());
        assertEquals(lock.name, ((TextView) rows.getView(0, null, list).findViewById(R.id.bluetoothble_name_tv))
                .getText().toString());

        // 先查找，再配置：门禁收下位置串和小区的蓝牙开门参数，应答成功；后台记下门禁的蓝牙
        int toasts = ShadowToast.shownToastCount();
        // Toasts are counted rather than only read, so two toasts with the same text still show up
        // as two.
        rows.getView(0, null, list).findViewById(R.id.bluetoothble_find_tv).performClick();
        waitFor("found", () -> lock.findCount == 1 && ShadowToast.shownToastCount() == toasts + 1);
        rows.getView(0, null, list).findViewById(R.id.bluetoothble_conf_tv).performClick();
        waitFor("配置成功", () -> ShadowToast.shownToastCount() == toasts + 2 && "配置成功".equals(lastToast()));
        // The expected value begins with the bfrstring extra "0,0,0", followed by a comma and one
        // further field.
        assertEquals("0,0,0,A1B2C3D4", lock.configuration);
        // Unit u-0001 holds the placement whose first door control should gain the lock's
        // Bluetooth name.
        JsonObject placement = backend.records("unit").stream().filter(u -> "u-0001".equals(u.get("uuid").getAsString()))
                .findFirst().get().getAsJsonArray("doorControls").get(0).getAsJsonObject();
        waitFor("stored", () -> placement.has("bluetoothName")
                && lock.name.equals(placement.get("bluetoothName").getAsString()));

        // 不应答的门禁：30 秒后提示连接失败
        rows.getView(1, null, list).findViewById(R.id.bluetoothble_conf_tv).performClick();
        // Thirty seconds of real time pass before the failure toast is looked for.
        Thread.sleep(30000);
        waitFor("连接设备失败", () -> "连接设备失败".equals(lastToast()));
    }
}
