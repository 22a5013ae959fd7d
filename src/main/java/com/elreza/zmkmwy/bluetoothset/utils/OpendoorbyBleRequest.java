package com.elreza.zmkmwy.bluetoothset.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * 向GL/BK系列蓝牙门禁发送一条指令：连接设备，找到FEE0服务下的特征（GL用FEE1，BK用FEE2），
 * 写入指令帧，全部写入成功回调1，连接断开或写入失败回调-1，之后断开连接。
 * 指令帧与CustomBluetoothManager的帧结构相同：指令字、2字节长度（高位在前）、内容、内容的异或校验字节。
 * 指令0为查找设备（0x0A，无内容），指令1为配置设备（0x0B，内容为bfr串的UTF-8字节）。
 */
public class OpendoorbyBleRequest implements Runnable {
    private static final byte COMMAND_FIND = 0x0A;
    private static final byte COMMAND_CONF = 0x0B;

    private Context mContext;
    private int mCommandId;
    private String mBfrString;
    private BluetoothDevice mDevice;
    private OpendoorCallback mCallback;

    private int mCharacterType;
    private int mPacketCount;
    private int mWrittenCount = 0;
    private boolean mFinished = false;

    public OpendoorbyBleRequest(Context context, int commandid, String bfrString, BluetoothDevice device,
                                OpendoorCallback callback) {
        mContext = context;
        mCommandId = commandid;
        mBfrString = bfrString;
        mDevice = device;
        mCallback = callback;
    }

    @Override
    public void run() {
        NewBluetoothUtils utils = NewBluetoothUtils.getInstance(mContext);
        String name = mDevice.getName();
        if (name != null && name.startsWith("BK")) {
            mCharacterType = utils.BLUETOOTH_NAME_BK;
        } else {
            mCharacterType = utils.BLUETOOTH_NAME_GL;
        }
        utils.connectDevice(mDevice, mGattCallback);
    }

    /**
     * 组装指令帧
     */
    private byte[] packageCommand() {
        byte[] body;
        byte command;
        if (mCommandId == 1) {
            command = COMMAND_CONF;
            body = mBfrString.getBytes(StandardCharsets.UTF_8);
        } else {
            command = COMMAND_FIND;
            body = new byte[0];
        }
        byte[] frame = new byte[body.length + 4];
        frame[0] = command;
        frame[1] = (byte) (body.length >> 8);
        frame[2] = (byte) body.length;
        byte check = 0;
        for (int i = 0; i < body.length; i++) {
            frame[3 + i] = body[i];
            check = (byte) (check ^ body[i]);
        }
        frame[frame.length - 1] = check;
        return frame;
    }

    private void finish(int result) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        NewBluetoothUtils.getInstance(mContext).disConnectDevice();
        mCallback.configueByBleCallback(result, mDevice);
    }

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                NewBluetoothUtils.getInstance(mContext).setConnectStatus(true);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                NewBluetoothUtils.getInstance(mContext).setConnectStatus(false);
                finish(-1);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            NewBluetoothUtils utils = NewBluetoothUtils.getInstance(mContext);
            if (status != BluetoothGatt.GATT_SUCCESS || utils.getOprCharacter(mCharacterType, gatt) == null) {
                finish(-1);
                return;
            }
            byte[] frame = packageCommand();
            // NewBluetoothUtils按20字节分包，超过20字节时包数为 长度/20+1
            mPacketCount = frame.length <= 20 ? 1 : frame.length / 20 + 1;
            utils.sendCommand(mCharacterType, frame);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                finish(-1);
            } else if (++mWrittenCount == mPacketCount) {
                finish(1);
            }
        }
    };
}
