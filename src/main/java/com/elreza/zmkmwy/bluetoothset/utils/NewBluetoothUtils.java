/*
 * Wraps the Android Bluetooth LE API in a process-wide instance that scans for devices, opens a
 * GATT connection and writes command bytes to a characteristic. Scan start and stop run through a
 * Handler on the main looper. Writes go to the characteristic whose 16-bit id is FEE1 or FEE2
 * inside the service FEE0, looked up on each send. connectDevice must come before sendCommand, and
 * the lookup only succeeds once the GATT services have been discovered. The isConnected flag
 * changes only through setConnectStatus and disConnectDevice.
 */
package com.elreza.zmkmwy.bluetoothset.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class NewBluetoothUtils {
    private BluetoothManager bluetoothManager;
    private BluetoothGatt bluetoothGatt;
    private BluetoothAdapter bluetoothAdapter;
    private Context context;
    /**
     * Created on the first getInstance call; its context comes from that call.
     */
    private static NewBluetoothUtils bluetoothUtils;

    private boolean isConnected = false;
    /**
     * Bound to the main looper so scan calls and their timeouts run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 初始化蓝牙管理类
     */
    private NewBluetoothUtils(Context context) {
        initManager(context);
    }

    /**
     * 获取实例
     */

    public static NewBluetoothUtils getInstance(Context context) {
        // Later calls return the existing instance and ignore the context passed in.
        if (bluetoothUtils == null) {
            bluetoothUtils = new NewBluetoothUtils(context);
        }
        return bluetoothUtils;
    }

    /**
     * 开始扫描
     */
    public void startScan(final BluetoothAdapter.LeScanCallback leCallback) {
        // Posts the scan start, then a stop for the same callback 15000 ms later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bluetoothAdapter.startLeScan(leCallback);
            }
        });
        //15秒后停止搜索
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bluetoothAdapter.stopLeScan(leCallback);
            }
        }, 15000);
    }

    /**
     * 停止扫描
     */
    public void stopScan(final BluetoothAdapter.LeScanCallback leCallback) {
        // Stops the scan, then after 1000 ms removes every pending task on the handler, including
        // a 15 s stop posted by startScan.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bluetoothAdapter.stopLeScan(leCallback);
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 移除所有消息和回调
                handler.removeCallbacksAndMessages(null);
            }
        }, 1000);
    }

    /**
     * 连接蓝牙设备
     */
    public void connectDevice(BluetoothDevice bluetoothDevice, BluetoothGattCallback callback) {
        // Direct connection (autoConnect false); the returned GATT is kept for later writes and
        // disconnect.
        bluetoothGatt = bluetoothDevice.connectGatt(context, false, callback);
        refreshDeviceCache(bluetoothGatt);
    }

    /**
     * 断开连接
     */
    public void disConnectDevice() {
        // Requires a prior connectDevice, since bluetoothGatt is set only there.
        bluetoothGatt.disconnect();
        setConnectStatus(false);
    }

    /**
     * 获取蓝牙服务
     */
    private BluetoothGattService getService(List<BluetoothGattService> serviceList) {
        BluetoothGattService service = null;
        for (BluetoothGattService bluetoothGattService : serviceList) {
            // Characters 4 to 8 of a UUID string in the Bluetooth base form are the 16-bit id,
            // e.g. "0000fee0-0000-1000-8000-00805f9b34fb" gives "fee0"; the first match wins,
            // otherwise null.
            String uuid = bluetoothGattService.getUuid().toString().substring(4, 8);
            if (TextUtils.equals(uuid, "FEE0") ||
                    TextUtils.equals(uuid, "fee0")) {
                service = bluetoothGattService;
                break;
            }
        }
        return service;
    }

    /**
     * 获取蓝牙特征
     */
    private BluetoothGattCharacteristic getCharacter(int type, BluetoothGattService service) {
        // type 1 selects FEE2 and type 0 selects FEE1; any other type returns null.
        List<BluetoothGattCharacteristic> characterList = service.getCharacteristics();
        BluetoothGattCharacteristic opCharacter = null;
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characterList) {
            String uuid = bluetoothGattCharacteristic.getUuid().toString().substring(4, 8);
            if (type == 1) {
                if (TextUtils.equals(uuid, "FEE2") ||
                        TextUtils.equals(uuid, "fee2")) {
                    opCharacter = bluetoothGattCharacteristic;
                    break;
                }
            } else if (type == 0) {
                if (TextUtils.equals(uuid, "FEE1") ||
                        TextUtils.equals(uuid, "fee1")) {
                    opCharacter = bluetoothGattCharacteristic;
                    break;
                }
            }
        }
        return opCharacter;
    }


    final int BLUETOOTH_NAME_GL = 0x00;
    final int BLUETOOTH_NAME_BK = 0x01;

    /**
     * Returns without writing when the service or characteristic is not found.
     */
    public void sendCommand(int type, byte[] command) {
        // 获取特征
        BluetoothGattCharacteristic opCharacter = getOprCharacter(type, bluetoothGatt);
        // 判空
        if (opCharacter == null) {
            return;
        }
        // 由于分包大小20个字节，所以拆包发送
        if (command.length <= 20) {
            // 设值特征
            bluetoothGatt.setCharacteristicNotification(opCharacter, true);
            opCharacter.setValue(command);
            bluetoothGatt.writeCharacteristic(opCharacter);
            return;
        } else {
            int len = command.length;
            // Ceiling of len / 20, e.g. 45 bytes give 3 slices of 20, 20 and 5.
            int packetCount = (len + 19) / 20;
            for (int i = 0; i < packetCount; i++) {
                try {
                    // Sleeps one second before every slice, the first included, blocking the
                    // calling thread; an interrupt skips that slice's write and the loop goes on.
                    Thread.sleep(1000);
                    if (i != packetCount - 1) {
                        byte[] subPacket = Arrays.copyOfRange(command, i * 20, (i + 1) * 20);
                        bluetoothGatt.setCharacteristicNotification(opCharacter, true);
                        opCharacter.setValue(subPacket);
                        bluetoothGatt.writeCharacteristic(opCharacter);
                    } else {
                        byte[] lastPacket = Arrays.copyOfRange(command, i * 20, len);
                        bluetoothGatt.setCharacteristicNotification(opCharacter, true);
                        opCharacter.setValue(lastPacket);
                        bluetoothGatt.writeCharacteristic(opCharacter);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 连接状态标志
     */
    public boolean isConnect() {
        return isConnected;
    }

    public void setConnectStatus(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * 获取特征
     */
    public BluetoothGattCharacteristic getOprCharacter(int type, BluetoothGatt gatt) {
        // Uses gatt.getServices(), which lists only services already discovered on this
        // connection.
        BluetoothGattService service = getService(gatt.getServices());
        if (service == null) {
            return null;
        }

        return getCharacter(type, service);
    }

    /**
     * Public, so it can re-point the instance to another context after construction.
     */
    public void initManager(Context context) {
        this.context = context;
        // 初始化管理类
        bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * 判断蓝牙是否打开
     */
    public boolean isBluetoothEnable() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 清除缓存
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // Calls the non-public refresh method by reflection; any failure is logged and false
            // is returned.
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                return (Boolean) refresh.invoke(gatt);
            }
        } catch (Exception e) {
            Log.e("cdq", "An exception occured while refreshing device");
        }
        return false;

    }

}
