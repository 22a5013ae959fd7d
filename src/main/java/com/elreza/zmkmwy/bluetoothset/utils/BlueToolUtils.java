/*
 * Runs a single Bluetooth LE connection: it switches the adapter on, scans for devices whose names
 * start with one of three prefixes, connects to the chosen one, finds its write and notify
 * characteristics and exchanges command chunks with it. GATT callbacks hand work to mHandler, and
 * the descriptor write that enables notifications schedules the first detail request three seconds
 * later. Commands packed by CustomBluetoothManager are written chunk by chunk on one background
 * thread. Notification chunks are collected until an empty one arrives and are then given back to
 * it for parsing. openBlueTooth must run before scanning or connecting, since it sets the adapter.
 */
package com.elreza.zmkmwy.bluetoothset.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elreza.zmkmwy.bluetoothset.utils.CustomBluetoothManager.BTCommandType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BlueToolUtils {
    private static BlueToolUtils instance;
    /**
     * Static and replaced on every getInstance call, so scan, connection and parse results go to
     * whichever caller asked last.
     */
    private static BlueToothCallBack mCallback;

    private BluetoothGatt mBlueGatt;
    private BluetoothManager mBlueManager;
    private BluetoothAdapter mBlueAdapter;
    private Context mContext;
    private final int CONNECT_DEVICE = 0x01;
    private final int START_SCAN = 0x02;
    private final int STOP_SCAN = 0x03;
    private final int GET_SERVICE = 0x04;
    private final int DISCOVERY_SERVICE = 0x05;
    private final int GET_CHARACTOR = 0x06;
    private final int DISCOVERY_CHARACTOR = 0x07;
    private final int DISCONNECT_DEVICE = 0x08;
    private final int UPDATE_DEVICE = 0x09;

    // 非空指针的蓝牙设备列表信息
    private ArrayList<BluetoothDevice> mDataList = new ArrayList<>();
    // 蓝牙的UUID
    private String SEVICE_CHANNEL = "0000ff00-0000-1000-8000-00805f9b34fb";
    // 蓝牙的写入UUID
    private String WRITE_CHANNEL = "0000ff01-0000-1000-8000-00805f9b34fb";
    // 蓝牙的通知UUID
    private String NOTIFY_CHANNEL = "0000ff02-0000-1000-8000-00805f9b34fb";
    /**
     * The standard Client Characteristic Configuration descriptor; writing the enable value to it
     * makes the peripheral send notifications.
     */
    private String NOTIFY_DES_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    // 非空的服务对象
    private BluetoothGattService mUseService = null;
    // 非空的数据写入对象
    private BluetoothGattCharacteristic mWriteCharact = null;
    // 非空的数据通知对象
    private BluetoothGattCharacteristic mNotifyCharact = null;

    // 秘钥
    private String localKey = "LOCAL_KEY";
    private String initKey = "INIT_KEY";

    /**
     * Notification chunks of the reply being received; filled by onCharacteristicChanged and
     * cleared at the start of each send method.
     */
    private List<byte[]> mCharactorByteArrayList = new ArrayList<>();

    // 扫描蓝牙设备的计时器
    private Timer mScanTimer = new Timer();

    // 蓝牙连接状态
    private volatile boolean mGattConnected = false;

    // 数据写入线程
    private final ExecutorService mWriteExecutor = Executors.newSingleThreadExecutor();

    /**
     * The context and callback from the first getInstance call are kept. mHandler is built during
     * construction with the no-argument Handler constructor, so the first call must come from a
     * thread that has a Looper.
     */
    private BlueToolUtils(Context context, BlueToothCallBack callBack) {
        mContext = context;
        mCallback = callBack;
    }

    /**
     * Creates the one instance lazily; later calls keep the first context and only swap the
     * callback.
     */
    public static BlueToolUtils getInstance(Context context, BlueToothCallBack callback) {
        if (instance == null) {
            instance = new BlueToolUtils(context, callback);
        } else {
            mCallback = callback;
        }
        return instance;
    }

    public void openBlueTooth() {
        mBlueManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // mBlueAdapter is assigned only here, so isBlueToothOpen, startScan and stopScan see null
        // until this runs, and connectDevice needs it set.
        mBlueAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only asks the system to turn the radio on, and it is not on yet when this
        // returns, which is why startScan retries on a timer.
        if (!mBlueAdapter.isEnabled()) {
            mBlueAdapter.enable();
        }
    }

    public boolean isBlueToothOpen() {
        return mBlueAdapter != null && mBlueAdapter.isEnabled();
    }

    public void closeBlueTooth() {
        // Stops any pending scan retry even when there is no connection to close; exceptions from
        // the GATT calls are ignored.
        cancelScanTimer();
        try {
            if (mBlueGatt == null) {
                return;
            }
            mBlueGatt.disconnect();
            // disconnect() then close() releases the GATT client. Clearing mBlueGatt makes the
            // next connectDevice build a new one and stops chunks still queued in
            // writeCharactorValue.
            mBlueGatt.close();
            mBlueGatt = null;
            mGattConnected = false;
        } catch (Exception e) {

        }
    }

    public boolean isBlueGattConnect() {
        // Needs both a GATT object and a last reported state of connected, since the object
        // outlives a dropped link.
        return mBlueGatt != null && mGattConnected;
    }

    /**
     * 开始扫描蓝牙设备
     */
    public void startScan() {
        // If the adapter is ready, the scan starts at once. Otherwise a timer checks every 1.5 s,
        // first after 1.5 s, and calls openBlueTooth until the adapter is on, then starts the scan
        // and cancels itself.
        if (mBlueAdapter != null && mScanCallBack != null && mBlueAdapter.isEnabled()) {
            mBlueAdapter.startLeScan(mScanCallBack);
        } else {
            if (mScanTimer == null) {
                // cancelScanTimer and the retry task null the timer after cancelling it, and a
                // cancelled Timer cannot take new tasks, so a fresh one is made.
                mScanTimer = new Timer();
            }
            mScanTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mBlueAdapter != null && mScanCallBack != null && mBlueAdapter.isEnabled()) {
                        mBlueAdapter.startLeScan(mScanCallBack);
                        mScanTimer.cancel();
                        mScanTimer = null;
                    } else {
                        openBlueTooth();
                    }
                }
            }, 1500, 1500);
        }
    }

    /**
     * 关闭扫描设备
     */
    public void stopScan() {
        cancelScanTimer();
        if (mBlueAdapter != null) {
            // Clearing the found-device list lets the next scan report every device again, since
            // onLeScan skips devices already listed.
            mDataList.clear();
            mBlueAdapter.stopLeScan(mScanCallBack);
            mBlueAdapter.cancelDiscovery();
        }
    }

    private void cancelScanTimer() {
        if (mScanTimer != null) {
            mScanTimer.cancel();
            mScanTimer = null;
        }
    }

    /**
     * 连接点击的蓝牙设备
     *
     * @param device
     */
    public void connectDevice(BluetoothDevice device) {
        // Scanning stops before connecting; mBlueAdapter must already be set by openBlueTooth.
        mBlueAdapter.stopLeScan(mScanCallBack);
        checkConnGatt(device);
    }

    /**
     * 第一阶段：初始化开锁，初始化加密秘钥
     */
    public void sendInitCommand(String data1, String data2) {
        // Each send method empties the notification buffer first, so the next reply is assembled
        // from fresh chunks only.
        mCharactorByteArrayList.clear();
        CustomBluetoothManager packer = CustomBluetoothManager.getInstance(mCallback);
        packer.initSecretKey(data1, data2);
        List<byte[]> byteArrayList = packer.packageCommand(BTCommandType.BTCommandType_LockInit);
        writeCharactorValue(byteArrayList);
    }

    /**
     * 第二阶段：获取锁的状态
     */
    public void sendDetailCommand() {
        mCharactorByteArrayList.clear();
        CustomBluetoothManager packer = CustomBluetoothManager.getInstance(mCallback);
        List<byte[]> byteArrayList = packer.packageCommand(BTCommandType.BTCommandType_LockDetail);
        writeCharactorValue(byteArrayList);
    }

    /**
     * 第二阶段：APP正在认证阶段
     */
    public void sendAuthAppCommand(BTCommandType authType) {
        mCharactorByteArrayList.clear();
        CustomBluetoothManager packer = CustomBluetoothManager.getInstance(mCallback);
        packer.mSecretKeyStep = authType;
        List<byte[]> byteArrayList = packer.packageCommand(BTCommandType.BTCommandType_AuthApp);
        writeCharactorValue(byteArrayList);
    }

    /**
     * 第三阶段：APP给锁发送绑定指令
     */
    public void sendBinderCommand() {
        mCharactorByteArrayList.clear();
        CustomBluetoothManager packer = CustomBluetoothManager.getInstance(mCallback);
        List<byte[]> byteArrayList = packer.packageCommand(BTCommandType.BTCommandType_LockBind);
        writeCharactorValue(byteArrayList);
    }

    /**
     * 第四阶段：APP给锁发送开锁指令
     */
    public void sendOpenCommand() {
        mCharactorByteArrayList.clear();
        CustomBluetoothManager packer = CustomBluetoothManager.getInstance(mCallback);
        packer.initTime("20000101000000", "22000101000000");
        List<byte[]> byteArrayList = packer.packageCommand(BTCommandType.BTCommandType_LockOpen);
        writeCharactorValue(byteArrayList);
    }

    public void sendLockTimeCommand() {
        mCharactorByteArrayList.clear();
        CustomBluetoothManager packer = CustomBluetoothManager.getInstance(mCallback);
        List<byte[]> byteArrayList = packer.packageCommand(BTCommandType.BTCommandType_LockTime);
        writeCharactorValue(byteArrayList);
    }

    // TODO: 获取UUID对应的服务对象
    private void getSeviceList(BluetoothGatt gatt) {
        List<BluetoothGattService> serviceList = gatt.getServices();
        for (BluetoothGattService service : serviceList) {
            // UUID.toString() gives lowercase text, so matching against these lowercase constants
            // works; characteristics are looked up only inside the matching service.
            if (SEVICE_CHANNEL.equals(service.getUuid().toString())) {
                mUseService = service;
                getCharacteristicList(service);
            }
        }
    }

    // TODO: 获取可使用的数据写入对象
    private void getCharacteristicList(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> charactList = service.getCharacteristics();
        for (BluetoothGattCharacteristic charact : charactList) {
            if (WRITE_CHANNEL.equals(charact.getUuid().toString())) {
                // 获取数据写入对象
                mWriteCharact = charact;
            } else if (NOTIFY_CHANNEL.equals(charact.getUuid().toString())) {
                // 获取数据通知对象
                mNotifyCharact = charact;
                // Enabling notification locally is not enough: the descriptor write below tells
                // the peripheral to send them, and its completion in onDescriptorWrite starts the
                // first detail request.
                mBlueGatt.setCharacteristicNotification(mNotifyCharact, true);
                for (BluetoothGattDescriptor descriptor : mNotifyCharact.getDescriptors()) {
                    if (NOTIFY_DES_UUID.equals(descriptor.getUuid().toString())) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mBlueGatt.writeDescriptor(descriptor);
                    }
                }
            }
        }
    }

    // TODO: 写入数据到蓝牙设备中去
    private void writeCharactorValue(final List<byte[]> list) {
        // A single-thread executor runs batches one after another, so chunks of two commands never
        // interleave, and the caller returns at once.
        mWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    // mBlueGatt is read again for each chunk, so a closeBlueTooth during a batch
                    // stops the remaining chunks. mWriteCharact must have been found by service
                    // discovery before any send method runs.
                    BluetoothGatt gatt = mBlueGatt;
                    if (gatt == null) {
                        return;
                    }
                    byte[] bytes = list.get(i);
                    mWriteCharact.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    mWriteCharact.setValue(bytes);
                    gatt.writeCharacteristic(mWriteCharact);
                    try {
                        // Each chunk is followed by a 450 ms pause, the last one included, so a
                        // 3-chunk command holds the write thread for about 1.35 s before the next
                        // batch starts.
                        Thread.sleep(450);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // byte数组转16进制String
    private static String byte2HexString(byte[] b) {
        int size = b.length;
        String ret = "";
        for (int i = 0; i < size; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF).toUpperCase();
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex;
        }
        return ret;

    }

    // TODO: 判断是不是是的蓝牙设别
    private boolean isBlueDevice(BluetoothDevice device) {
        // Devices without a readable name are dropped before the prefix test, so nameless
        // advertisers never reach the list.
        if (device == null) {
            return false;
        }
        String deviceName = device.getName();
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }

        if (deviceName.startsWith("SXTT") || deviceName.startsWith("eLock")
                || deviceName.startsWith("ZMKM")) {
            return true;
        }
        return false;
    }

    // TODO: 系统回调接口
    private BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Written on the Bluetooth callback thread and read elsewhere, hence volatile; any
            // state other than connected, including connecting, counts as not connected.
            mGattConnected = newState == BluetoothProfile.STATE_CONNECTED;
            mCallback.onConnectStatusChanged(newState);
            // Service discovery is started through mHandler rather than inside this callback, so
            // it runs on the thread that created the instance.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Message message = mHandler.obtainMessage();
                message.what = GET_SERVICE;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Message message = mHandler.obtainMessage();
            message.what = DISCOVERY_SERVICE;
            // The gatt travels in msg.obj, and its services are read whatever the discovery status
            // is.
            message.obj = gatt;
            mHandler.sendMessage(message);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        // 返回了数据通知对象的新值
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // A zero-length notification marks the end of a reply, and the earlier non-empty
            // chunks are kept in order: A, B and then an empty value give parseCommand([A, B]).
            // The buffer is emptied by the next send method, not here.
            if (characteristic.getValue().length != 0) {
                mCharactorByteArrayList.add(characteristic.getValue());
            } else {
                CustomBluetoothManager packer = CustomBluetoothManager.getInstance(mCallback);
                packer.parseCommand(mCharactorByteArrayList);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Every completed descriptor write, whatever its status, schedules sendDetailCommand
            // 3000 ms later on mHandler. The only descriptor written here is the one that enables
            // notifications, so this is the first command after connecting.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendDetailCommand();
                }
            }, 3000);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }
    };

    // TODO: 连接蓝牙设备
    private void checkConnGatt(BluetoothDevice device) {
        // TODO: 集成代码只做单个设备的连接操作，和断开操作
        if (mBlueGatt != null && !device.equals(mBlueGatt.getDevice())) {
            // Only one device is held at a time: a GATT for a different device is closed first,
            // which nulls mBlueGatt so a new one is made below.
            closeBlueTooth();
        }
        if (mBlueGatt == null) {
            // With autoConnect true the system connects when the device becomes available; state
            // changes arrive in mBluetoothGattCallback.
            mBlueGatt = device.connectGatt(mContext, true, mBluetoothGattCallback);
        } else {
            // Same device again: the existing GATT reconnects and rediscovers services.
            mBlueGatt.connect();
            mBlueGatt.discoverServices();
        }
    }

    // 系统扫描蓝牙设备回调接口
    private BluetoothAdapter.LeScanCallback mScanCallBack = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // BluetoothDevice equality is by address, so repeated advertisements from one device
            // are reported once. The whole accumulated list goes to the callback on each new find.
            if (isBlueDevice(device) && !mDataList.contains(device)) {
                mDataList.add(device);
                mCallback.onScanResult(mDataList);
            }
        }
    };

    // 消息处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // GET_SERVICE and DISCOVERY_SERVICE come from the GATT callback, which moves discovery
            // work onto the thread that owns mHandler.
            switch (msg.what) {
                case START_SCAN:
                    mBlueAdapter.startLeScan(mScanCallBack);
                    break;

                case STOP_SCAN:
                    mBlueAdapter.stopLeScan(mScanCallBack);
                    break;

                case GET_SERVICE:
                    mBlueGatt.discoverServices();
                    break;

                case DISCOVERY_SERVICE:
                    BluetoothGatt tempGatt = (BluetoothGatt) msg.obj;
                    getSeviceList(tempGatt);
                    break;

                case DISCOVERY_CHARACTOR:
                    break;

                case DISCONNECT_DEVICE:
                    if (mBlueGatt != null) {
                        if (mBlueGatt.connect()) {
                            mBlueGatt.disconnect();
                        }
                    }
                    break;

                case UPDATE_DEVICE:
                    break;
                default:
                    break;
            }
        }
    };
}
