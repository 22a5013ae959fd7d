// 蓝牙门禁的替身：一台设备，不是 app 的代码（详见类前的说明）。
package lock;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 蓝牙门禁（GL/BK 系列）的替身：一台设备，不是 app 的代码。测试里由 Robolectric 的蓝牙替身把它接到手机上
 * （src/test/java/com/elreza/zmkmwy/BluetoothLockTest.java 的 install()）：扫描时它广播自己的名字，
 * 连接后有 FEE0 服务，GL 的读写特征为 FEE1，BK 的为 FEE2。
 * 它按 app 的帧格式（bluetoothset.utils：每包 20 字节，首字节为包序号，其后 19 字节；帧为指令字、2 字节长度、
 * 内容、内容的异或校验）收下各包，拼够一帧就执行：0x0A 查找（记下被查找的次数），0x0B 配置（记下内容里的
 * 配置串）；再在同一特征上通知应答帧（同一指令字，内容首字节 0x01 成功，校验不对或指令不认识为 0x00），
 * 各包之后发一个空包表示结束。
 */
public class BluetoothLock {
    private static final UUID SERVICE = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");

    public final String name;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic channel;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** 配置指令写入的配置串，未配置为 null */
    public String configuration;
    /** 被查找的次数 */
    public int findCount;

    public BluetoothLock(String name) {
        this.name = name;
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        String uuid = name.startsWith("BK") ? "0000fee2-0000-1000-8000-00805f9b34fb" : "0000fee1-0000-1000-8000-00805f9b34fb";
        channel = new BluetoothGattCharacteristic(UUID.fromString(uuid), BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(channel);
    }

    public BluetoothGattService service() {
        return service;
    }

    /** 广播数据：完整名字（0x09）和 16 位服务号 FEE0（0x03） */
    public byte[] scanRecord() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        out.write(new byte[]{3, 0x03, (byte) 0xE0, (byte) 0xFE}, 0, 4);
        return out.toByteArray();
    }

    /**
     * 手机连上了它：接受连接（稍后通知手机已连接），之后手机写入的包都先交给它。返回的回调代替手机的回调。
     */
    public BluetoothGattCallback link(final BluetoothGatt gatt, final BluetoothGattCallback phone) {
        received.reset();
        final BluetoothGattCallback linked = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (c == channel) {
                    receive(g, phone, c.getValue());
                }
                phone.onCharacteristicWrite(g, c, status);
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                linked.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            }
        });
        return linked;
    }

    /** 收下一包（去掉包序号），拼够一帧就执行并应答 */
    private void receive(BluetoothGatt gatt, BluetoothGattCallback phone, byte[] packet) {
        if (packet == null || packet.length < 2) {
            return;
        }
        received.write(packet, 1, packet.length - 1);
        byte[] data = received.toByteArray();
        if (data.length < 3) {
            return;
        }
        int length = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
        if (data.length < length + 4) {
            return;
        }
        received.reset();
        byte check = 0;
        for (int i = 0; i < length; i++) {
            check = (byte) (check ^ data[3 + i]);
        }
        byte status = 0x00;
        if (check == data[3 + length]) {
            if (data[0] == 0x0A) {
                findCount++;
                status = 0x01;
            } else if (data[0] == 0x0B) {
                configuration = new String(data, 3, length, StandardCharsets.UTF_8);
                status = 0x01;
            }
        }
        answer(gatt, phone, new byte[]{data[0], 0, 1, status, status});
    }

    /** 在读写特征上通知应答帧：分包同 app，最后一个空包 */
    private void answer(final BluetoothGatt gatt, final BluetoothGattCallback phone, final byte[] frame) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i * 19 < frame.length; i++) {
                    byte[] packet = new byte[20];
                    packet[0] = (byte) (i + 1);
                    System.arraycopy(frame, i * 19, packet, 1, Math.min(19, frame.length - i * 19));
                    channel.setValue(packet);
                    phone.onCharacteristicChanged(gatt, channel);
                }
                channel.setValue(new byte[0]);
                phone.onCharacteristicChanged(gatt, channel);
            }
        });
    }
}
