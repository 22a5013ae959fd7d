/*
 * Runs one command against a GL or BK door controller over Bluetooth GATT. run picks the
 * characteristic type from the device name and connects. The GATT callbacks then chain service
 * discovery, writing the packed frame, and collecting the notified answer packets. finish reports
 * the result once and disconnects. mCommand is set while packing and used later to match the
 * answer.
 */
package com.elreza.zmkmwy.bluetoothset.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 向GL/BK系列蓝牙门禁发送一条指令：连接设备，找到FEE0服务下的特征（GL用FEE1，BK用FEE2），写入指令，
 * 等设备在同一特征上应答。设备应答成功回调1；应答失败、写入失败或连接断开回调-1，之后断开连接。
 * 设备不应答时不回调，由页面的计时提示失败。
 * 指令帧与CustomBluetoothManager的相同：指令字、2字节长度（高位在前）、内容、内容的异或校验字节；
 * 分包也相同：每包20字节，首字节为包序号（从1起），其后19字节为帧，不足补0。
 * 应答按BlueToolUtils的收法：各包依次到达，空包表示结束；去掉包序号后，指令字相同、内容首字节0x01为成功。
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

    /**
     * Chosen in run from the device name and used for both finding and writing the characteristic.
     */
    private int mCharacterType;
    private byte mCommand;
    private List<byte[]> mAnswerList = new ArrayList<byte[]>();
    /**
     * Set by the first finish call so the callback fires once; later calls, such as the disconnect
     * that finish itself causes, are ignored.
     */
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
        // A device whose name starts with "BK" uses the BK type; any other name, or no name at
        // all, uses GL.
        if (name != null && name.startsWith("BK")) {
            mCharacterType = utils.BLUETOOTH_NAME_BK;
        } else {
            mCharacterType = utils.BLUETOOTH_NAME_GL;
        }
        // The work continues on the GATT callbacks; run returns right after starting the
        // connection.
        utils.connectDevice(mDevice, mGattCallback);
    }

    /**
     * 组装指令帧并分包
     */
    private byte[] packageCommand() {
        byte[] body;
        if (mCommandId == 1) {
            mCommand = COMMAND_CONF;
            body = mBfrString.getBytes(StandardCharsets.UTF_8);
        } else {
            mCommand = COMMAND_FIND;
            body = new byte[0];
        }
        // The frame is one command byte, two length bytes and one check byte around the body, so
        // the frame is always 4 bytes longer than the body.
        byte[] frame = new byte[body.length + 4];
        frame[0] = mCommand;
        frame[1] = (byte) (body.length >> 8);
        frame[2] = (byte) body.length;
        // The check covers only the body; for the find command the body is empty and the check
        // byte stays 0.
        byte check = 0;
        for (int i = 0; i < body.length; i++) {
            frame[3 + i] = body[i];
            check = (byte) (check ^ body[i]);
        }
        frame[frame.length - 1] = check;

        // 分包
        int count = frame.length / 19 + ((frame.length % 19 > 0) ? 1 : 0);
        byte[] packets = new byte[count * 20];
        for (int i = 0; i < count; i++) {
            packets[i * 20] = (byte) (i + 1);
            for (int j = 0; j < 19 && i * 19 + j < frame.length; j++) {
                packets[i * 20 + 1 + j] = frame[i * 19 + j];
            }
        }
        return packets;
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
                // Services are discovered only after the link is up; writing waits for
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                NewBluetoothUtils.getInstance(mContext).setConnectStatus(false);
                // A drop at any stage, before or after the answer, reports -1 unless a result was
                // already given.
                finish(-1);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            NewBluetoothUtils utils = NewBluetoothUtils.getInstance(mContext);
            // If discovery fails or the characteristic for this type is missing, the request ends
            // at once as -1 instead of writing.
            if (status != BluetoothGatt.GATT_SUCCESS || utils.getOprCharacter(mCharacterType, gatt) == null) {
                finish(-1);
                return;
            }
            // packageCommand runs here, so mCommand is set before any answer can be matched.
            utils.sendCommand(mCharacterType, packageCommand());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only a failed write ends the request; a successful write just waits for the answer.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                finish(-1);
            }
        }

        // 设备的应答：非空包先收下，空包时拼出应答帧
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value.length != 0) {
                mAnswerList.add(value);
                return;
            }
            // The answer buffer holds 19 bytes per packet, so short packets leave zero padding at
            // their place. Each packet's first byte is its sequence number and is dropped.
            byte[] answer = new byte[mAnswerList.size() * 19];
            for (int i = 0; i < mAnswerList.size(); i++) {
                byte[] packet = mAnswerList.get(i);
                System.arraycopy(packet, 1, answer, i * 19, Math.min(19, packet.length - 1));
            }
            // Cleared before checking, so an answer that is ignored does not mix into the next
            // one.
            mAnswerList.clear();
            // Answers that are too short or carry another command byte are ignored, and the
            // request keeps waiting.
            if (answer.length < 4 || answer[0] != mCommand) {
                return;
            }
            // Byte 3 is the first body byte after the command and the two length bytes; 0x01 means
            // success and any other value means failure.
            finish(answer[3] == (byte) 0x01 ? 1 : -1);
        }
    };
}
