/*
 * Builds and parses the framed byte packets exchanged with a Bluetooth lock, keeping the handshake
 * keys in fields of one shared instance. packageCommand records the command type and lays out a
 * frame of control byte, two big-endian length bytes, body and, for most commands, an XOR
 * checksum, encrypting the body with a key chosen per command. It then cuts the frame into 20-byte
 * chunks, each led by a sequence byte. parseCommand reassembles received chunks and dispatches on
 * the command type last packaged, so a reply must be parsed after its matching packageCommand
 * call. Keys learnt in the AuthApp steps feed later commands, and results reach the caller as
 * "code,message" strings through the BlueToothCallBack.
 */
package com.elreza.zmkmwy.bluetoothset.utils;

import android.util.Log;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 蓝牙锁指令的组装与解析
 */
public class CustomBluetoothManager {
    /**
     * Created by the first getInstance call and shared afterwards.
     */
    private static CustomBluetoothManager instance = null;
    /**
     * Static and replaced on every later getInstance call, so the most recent caller receives
     * every parse result.
     */
    private static BlueToothCallBack mBluetoothInterface;
    /**
     * 加密用key
     **/
    private String mDES_Key = "CHANGEME";
    /**
     * 初始化安全码
     **/
    private byte[] mInitSecretKey = new byte[8];
    /**
     * 第一步计算用到的码
     **/
    private byte[] mOneSecretKey = new byte[8];
    /**
     * 锁具返回的随机密码
     **/
    private byte[] mRandomSecretKey = new byte[8];
    /**
     * 第二步返回的安全码
     **/
    private byte[] mMiddleSecretKey = new byte[8];
    /**
     * 第三步返回最终的通讯安全码
     **/
    private byte[] mCommunicateSecretKey = new byte[8];
    /**
     * 固件ID号
     **/
    private byte[] mlockId = new byte[8];

    /**
     * Set by initTime; LockOpen copies the first 14 bytes of each, so both must hold at least 14
     * bytes, such as a yyyyMMddHHmmss stamp.
     */
    private String mStartTime = "";
    private String mEndTime = "";

    /**
     * Last command packaged; parseCommand chooses its branch from this value, not from the reply's
     * control byte alone.
     */
    private BTCommandType mCommandType = BTCommandType.BTCommandType_None;

    /**
     * packageCommand has branches for seven of these values; the Auth* sub-values serve as
     * handshake steps held in mSecretKeyStep.
     */
    public enum BTCommandType {
        BTCommandType_None,
        BTCommandType_LockInfo,
        BTCommandType_LockInit,
        BTCommandType_LockOpen,
        BTCommandType_LockLogUpload,
        BTCommandType_LockSendKey,
        BTCommandType_LockBattery,
        BTCommandType_LockBind,
        BTCommandType_LockDetail,
        BTCommandType_LockTime,
        BTCommandType_LockSetPwd,
        BTCommandType_AuthApp,
        BTCommandType_AuthApp2Lock,
        BTCommandType_AuthLock2App,
        BTCommandType_AuthMidPwd,
        BTCommandType_AuthAgreementPwd
    }

    /**
     * 验证通讯码过程
     **/
    public BTCommandType mSecretKeyStep = BTCommandType.BTCommandType_None;

    private String TAG = "bluetest";

    /**
     * The first call creates the instance with this callback; later calls keep the instance and
     * only swap the callback.
     */
    public static CustomBluetoothManager getInstance(BlueToothCallBack ebluetoothInterface) {
        if (instance == null) {
            instance = new CustomBluetoothManager(ebluetoothInterface);
        } else {
            mBluetoothInterface = ebluetoothInterface;
        }

        return instance;
    }

    private CustomBluetoothManager(BlueToothCallBack ebluetoothInterface) {
        mBluetoothInterface = ebluetoothInterface;
    }

    /***
     * 初始化密码
     *
     * @param nStr 随机值
     * @param bStr 随机生成因子
     */
    public void initSecretKey(String nStr, String bStr) {

        Log.e(TAG, "initSecretKey  nStr  " + nStr);
        Log.e(TAG, "initSecretKey  bStr  " + bStr);
        // nStr must give at least 8 bytes and bStr must parse as a decimal int; each of the first
        // 8 bytes is XORed with the low byte of nByte, e.g. 0x31 with 5 gives 0x34.
        byte[] nb = nStr.getBytes();
        int nByte = Integer.parseInt(bStr);
        for (int i = 0; i < 8; i++) {
            nb[i] = (byte) (nb[i] ^ nByte);
            mInitSecretKey[i] = nb[i];
        }

    }

    /**
     * Stores the validity window that LockOpen later copies into its body.
     */
    public void initTime(String startTime, String endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /**
     * 组装命令
     */
    public List<byte[]> packageCommand(BTCommandType commandType) {
        // Overwritten in every branch; the default branch sets 0 so no packet is produced.
        int nLength = 68;
        // Remembered so parseCommand interprets the next reply for this command.
        mCommandType = commandType;

        byte[] byteCmd = new byte[0];
        switch (mCommandType) {
            case BTCommandType_LockInit:    // 初始化锁
            {
                // Frame: control 0x02, length 16, 16-byte body at indexes 3 to 18, checksum at 19.
                nLength = 20;

                byteCmd = new byte[nLength];
                byteCmd[0] = (byte) 0x2;
                byteCmd[1] = (byte) 0;
                byteCmd[2] = (byte) 16;

                // Body starts with the 8-byte init key from initSecretKey, followed by two fixed
                // bytes and zero padding.
                byte[] content = mInitSecretKey;
                for (int i = 0; i < content.length; i++) {
                    byteCmd[i + 3] = content[i];
                }
                // 密码
                byteCmd[11] = (byte) 0x31;
                byteCmd[12] = (byte) 0x32;

                for (int i = 13; i < 19; i++) {
                    byteCmd[i] = (byte) 0;
                }

                // Only the 16 body bytes are encrypted, keyed by the bytes of mDES_Key; the header
                // stays readable.
                byte[] temp = new byte[16];
                for (int i = 0; i < 16; i++) {
                    temp[i] = byteCmd[i + 3];
                }

                temp = AESUtils.encrypt(mDES_Key.getBytes(), temp);
                for (int i = 0; i < 16; i++) {
                    byteCmd[i + 3] = temp[i];
                }

                // Checksum covers the encrypted body only, bytes 3 to 18.
                byteCmd[nLength - 1] = XORByte(byteCmd, 16);

            }
            break;
            case BTCommandType_AuthApp:// APP安全认证码
            {
                //如果一开始还没有权限
                if (mSecretKeyStep == BTCommandType.BTCommandType_None) {
                    // mSecretKeyStep is public and only moved off None here; whoever drives the
                    // handshake sets it to the later steps.
                    mSecretKeyStep = BTCommandType.BTCommandType_AuthApp2Lock;
                }
                // The array is 19 bytes but only header plus an 8-byte body are filled; the
                // checksum goes to index 11 and the rest stays zero.
                nLength = 19;
                byteCmd = new byte[nLength];

                byte[] content = new byte[8];
                switch (mSecretKeyStep) {
                    case BTCommandType_AuthApp2Lock: {
                        // Step one sends 8 random characters, kept in mOneSecretKey so the lock's
                        // 0x14 reply can be compared against them.
                        byteCmd[0] = (byte) 0x14;
                        byteCmd[1] = (byte) 0;
                        byteCmd[2] = (byte) 8;

                        String sourceStr = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                        byte[] sourceString = sourceStr.getBytes();
                        for (int i = 0; i < 8; i++) {
                            Random random = new SecureRandom();
                            // nextInt(62) covers every index of the 62-character alphabet.
                            int charIndex = random.nextInt(62);
                            byteCmd[i + 3] = sourceString[charIndex];
                            mOneSecretKey[i] = sourceString[charIndex];
                        }

                        content = mInitSecretKey;
                    }
                    break;
                    case BTCommandType_AuthLock2App: {
                        // Sends back mRandomSecretKey, which parseCommand fills from a 0x15 reply,
                        // encrypted with the init key.
                        byteCmd[0] = (byte) 0x15;
                        byteCmd[1] = (byte) 0;
                        byteCmd[2] = (byte) 8;

                        byte[] data = mRandomSecretKey;
                        for (int i = 0; i < 8; i++) {
                            byteCmd[i + 3] = data[i];
                        }
                        Log.v(TAG, "command   " + byte2HexString(byteCmd));
                        content = mInitSecretKey;
                    }
                    break;
                    case BTCommandType_AuthMidPwd: {
                        // Sends mMiddleSecretKey, filled from a 0x16 reply, encrypted with itself
                        // as key.
                        byteCmd[0] = (byte) 0x16;
                        byteCmd[1] = (byte) 0;
                        byteCmd[2] = (byte) 8;

                        byte[] src = mMiddleSecretKey;
                        for (int i = 0; i < 8; i++) {
                            byteCmd[i + 3] = src[i];
                        }
                        content = mMiddleSecretKey;
                    }

                    break;
                    case BTCommandType_AuthAgreementPwd:
                        nLength = 19;
                        byteCmd = new byte[nLength];
                        // Sends mCommunicateSecretKey, filled from a 0x17 reply, encrypted with
                        // itself as key.
                        byteCmd[0] = (byte) 0x17;
                        byteCmd[1] = (byte) 0;
                        byteCmd[2] = (byte) 8;

                        byte[] source = mCommunicateSecretKey;
                        for (int i = 0; i < 8; i++) {
                            byteCmd[i + 3] = source[i];
                        }
                        content = mCommunicateSecretKey;

                        break;
                }

                // All four steps encrypt the same 8 bytes at indexes 3 to 10 with the key chosen
                // in content.
                byte[] temp = new byte[8];
                for (int i = 0; i < 8; i++) {
                    temp[i] = byteCmd[i + 3];
                }
                temp = AESUtils.encrypt(content, temp);
                for (int i = 0; i < 8; i++) {
                    byteCmd[i + 3] = temp[i];
                }
                // 19 - 1 - 7 = 11, the byte right after the 8-byte body.
                byteCmd[nLength - 1 - 7] = XORByte(byteCmd, 8);

            }
            break;
            case BTCommandType_LockTime:    // 锁时间校准
            {
                // Frame: control 0x09, length 16, body of 14 time digits plus two zero bytes,
                // checksum at 19.
                nLength = 20;

                byteCmd = new byte[nLength];
                byteCmd[0] = (byte) 0x9;
                byteCmd[1] = (byte) 0;
                byteCmd[2] = (byte) 16;


                // Current local time as 14 ASCII digits, e.g. 20240102030405, placed at indexes 3
                // to 16.
                byte[] content = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())).getBytes();
                for (int i = 0; i < 14; i++) {
                    byteCmd[i + 3] = content[i];
                }

                for (int i = 17; i < nLength - 1; i++) {
                    byteCmd[i] = (byte) 0;
                }

                byte[] temp = new byte[16];
                for (int i = 0; i < 16; i++) {
                    temp[i] = byteCmd[i + 3];
                }

                // Encrypted with the communication key, so the handshake must have filled
                // mCommunicateSecretKey first.
                temp = AESUtils.encrypt(mCommunicateSecretKey, temp);
                for (int i = 0; i < 16; i++) {
                    byteCmd[i + 3] = temp[i];
                }

                byteCmd[nLength - 1] = XORByte(byteCmd, 16);
            }
            break;
            case BTCommandType_LockOpen:
            {
                // Frame of 68 bytes: control 0x03, length 64, body at indexes 3 to 66, checksum at
                // 67.
                nLength = 68;
                byteCmd = new byte[nLength];
                byteCmd[0] = 0x3;
                byteCmd[1] = 0;
                byteCmd[2] = 64;

                byteCmd[3] = 0x1;
                byteCmd[4] = 0x1;
                byteCmd[5] = 0x1;
                byteCmd[6] = 0x1;

                // Lock id is taken from the last LockDetail reply.
                byte[] fieldId = mlockId;
                for (int i = 0; i < 8; i++) {
                    byteCmd[7 + i] = fieldId[i];
                }

                byte[] startTime = mStartTime.getBytes();
                for (int i = 0; i < 14; i++) {
                    byteCmd[15 + i] = startTime[i];
                }

                byte[] endTime = mEndTime.getBytes();
                for (int i = 0; i < 14; i++) {
                    byteCmd[29 + i] = endTime[i];
                }

                byte[] currentTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())).getBytes();
                for (int i = 0; i < 14; i++) {
                    byteCmd[43 + i] = currentTime[i];
                }

                byteCmd[57] = 0;
                byteCmd[58] = 0;

                // Inner layer: bytes 3 to 58 (four flags, id, start, end, current time, two zeros)
                // are encrypted with the init key.
                byte[] temp = new byte[56];
                for (int i = 0; i < 56; i++) {
                    temp[i] = byteCmd[i + 3];
                }

                temp = AESUtils.encrypt(mInitSecretKey, temp);
                for (int i = 0; i < 56; i++) {
                    byteCmd[i + 3] = temp[i];
                }

                // Bytes 59 to 66 are added after the inner encryption, so they sit outside it.
                byteCmd[59] = 0x1;
                byteCmd[60] = 0x1;
                byteCmd[61] = 0x1;
                byteCmd[62] = 0x1;
                byteCmd[63] = 0x1;

                byteCmd[64] = 0;
                byteCmd[65] = 0;
                byteCmd[66] = 0;

                temp = new byte[64];
                for (int i = 0; i < 64; i++) {
                    temp[i] = byteCmd[i + 3];
                }

                // Outer layer: the whole 64-byte body, inner ciphertext included, is encrypted
                // again with the communication key.
                temp = AESUtils.encrypt(mCommunicateSecretKey, temp);
                for (int i = 0; i < 64; i++) {
                    byteCmd[i + 3] = temp[i];
                }

                byteCmd[nLength - 1] = XORByte(byteCmd, 64);

            }
            break;
            case BTCommandType_LockBattery:  // 获取锁电量
            {
                // Length 0 and no encryption or checksum; the 19 bytes fit one chunk.
                nLength = 19;
                byteCmd = new byte[nLength];
                byteCmd[0] = (byte) 0x6;
                byteCmd[1] = (byte) 0;
                byteCmd[2] = (byte) 0;

                for (int i = 3; i < nLength; i++) {
                    byteCmd[i] = (byte) 0;
                }
            }
            break;
            case BTCommandType_LockDetail:    // 获取锁详细信息
            {
                // Only the control byte is set; the rest of the request is zero.
                nLength = 19;
                byteCmd = new byte[nLength];
                byteCmd[0] = (byte) 0x8;
                for (int i = 1; i < nLength; i++) {
                    byteCmd[i] = (byte) 0;
                }
            }
            break;
            case BTCommandType_LockBind:    // 绑定锁
            {
                // Frame: control 0x07, length 16, body of four 0x01 flags, the first 8 bytes of
                // mDES_Key and zeros, checksum at 19.
                nLength = 20;
                byteCmd = new byte[nLength];
                byteCmd[0] = (byte) 0x7;
                byteCmd[1] = (byte) 0;
                byteCmd[2] = (byte) 16;

                byteCmd[3] = (byte) 0x1;
                byteCmd[4] = (byte) 0x1;
                byteCmd[5] = (byte) 0x01;
                byteCmd[6] = (byte) 0x01;

                // Needs mDES_Key to encode to at least 8 bytes.
                byte[] src = mDES_Key.getBytes();
                for (int i = 0; i < 8; i++) {
                    byteCmd[i + 7] = src[i];
                }

                for (int i = 15; i < nLength - 1; i++) {
                    byteCmd[i] = (byte) 0;
                }

                byte[] temp = new byte[16];
                for (int i = 0; i < 16; i++) {
                    temp[i] = byteCmd[i + 3];
                }

                // Encrypted with the same key whose bytes it carries.
                temp = AESUtils.encrypt(mDES_Key.getBytes(), temp);
                for (int i = 0; i < 16; i++) {
                    byteCmd[i + 3] = temp[i];
                }

                byteCmd[nLength - 1] = XORByte(byteCmd, 16);
            }
            break;
            default:
                // 不支持的命令不产生数据包
                nLength = 0;
                break;
        }

        // 分包	
        List<byte[]> cmdList = new ArrayList<byte[]>();
        // Ceiling of nLength / 19: 19 gives 1 chunk, 20 gives 2, 68 gives 4.
        int nCount = nLength / 19 + ((nLength % 19 > 0) ? 1 : 0);

        // Each chunk's lead byte comes from this table by index, so a frame can span at most ten
        // chunks.
        byte[] ByteControl = new byte[]{
                (byte) 0x1,
                (byte) 0x2,
                (byte) 0x3,
                (byte) 0x4,
                (byte) 0x5,
                (byte) 0x6,
                (byte) 0x7,
                (byte) 0x8,
                (byte) 0x9,
                (byte) 0x10,
        };
        for (int i = 0; i < nCount; i++) {
            // Each chunk is the sequence byte plus 19 frame bytes; positions past the frame end
            // are zero, e.g. a 20-byte frame's second chunk holds byte 19 then 18 zeros.
            byte[] ByteData = new byte[20];
            ByteData[0] = ByteControl[i];
            for (int j = 0; j < 19; j++) {
                int index = (i * 19 + j);
                if (index > (nLength - 1)) {
                    ByteData[j + 1] = 0;
                } else {
                    ByteData[j + 1] = byteCmd[index];
                }

            }
            cmdList.add(ByteData);
        }

        return cmdList;
    }

    /**
     * 解析命令
     */
    public void parseCommand(List<byte[]> cmdList) {

        String backStr = "";
        // Chunks are joined in list order with each lead byte dropped; the sequence value itself
        // is not checked.
        byte[] recData = new byte[1024];
        int temp = 0;
        Iterator<byte[]> iterator = cmdList.iterator();
        while (iterator.hasNext()) {
            byte[] linData = iterator.next();
            // Stops before overflowing the 1024-byte buffer, which allows at most 53 chunks (53 *
            // 19 = 1007).
            if ((temp + 1) * 19 > recData.length) {
                break;
            }
            for (int i = 1; i < 20 && i < linData.length; i++) {
                recData[i - 1 + temp * 19] = linData[i];
            }
            temp++;
        }
        // Header layout matches packageCommand: control byte, then two length bytes.
        byte control = recData[0];
        int lengthByte1 = recData[1] & 0xff;
        int lengthByte2 = recData[2] & 0xff;


        String lengthString1 = Integer.toBinaryString(lengthByte1);
        String lengthString2 = Integer.toBinaryString(lengthByte2);
        lengthString1 = lengthString1 + lengthString2;
        // Big-endian length, e.g. 0x00 and 0x10 give 16.
        int nLength = (lengthByte1 << 8) | lengthByte2;
        // Longer than the buffer can hold past the header: the reply is dropped without a
        // callback.
        if (nLength > recData.length - 3) {
            return;
        }

        // Body bytes beyond what arrived come out as zeros from the fresh buffer.
        byte[] body = new byte[nLength];
        for (int i = 0; i < nLength; i++) {
            body[i] = recData[3 + i];
        }

        // A reply whose control byte does not match the packaged command returns early with no
        // callback.
        switch (mCommandType) {
            case BTCommandType_LockInit: // 锁初始化
            {
                if (control != (byte) 0x2) {
                    return;
                }
                // Reply body decrypted with mDES_Key; 0x01 reports code 2, 0x02 reports code 3,
                // any other value delivers an empty string.
                byte[] dData = AESUtils.decrypt(mDES_Key.getBytes(), body);
                if (dData[0] == (byte) 0x01) {
                    backStr = "2,初始化锁具成功";
                } else if (dData[0] == (byte) 0x02) {
                    backStr = "3,锁之前被初始化过，请重置初始密钥";
                }
                mBluetoothInterface.onReceiver(backStr);
            }
            break;
            case BTCommandType_AuthApp:  // 安全认证
            {
                // Any of the four step replies is accepted whatever mSecretKeyStep holds.
                if (control != (byte) 0x14 && control != (byte) 0x15 && control != (byte) 0x16 && control != (byte) 0x17) {
                    return;
                }
                if (control == (byte) 0x14) {
                    // The lock echoes step one XORed with 0x5a; the result is only compared and
                    // logged, with no callback.
                    byte[] dData = AESUtils.decrypt(mInitSecretKey, body);
                    for (int i = 0; i < 8; i++) {
                        dData[i] = (byte) (dData[i] ^ 0x5a);
                        byte A = mOneSecretKey[i];
                        byte B = dData[i];
                        if (A == B) {
                            Log.v("bluetooth", "相等====" + i);
                        } else {
                            Log.v("bluetooth", "不等====" + i);
                        }
                    }
                } else if (control == (byte) 0x15) {
                    Log.v("bluetooth", "第一步返回收到");
                    // After removing the 0x5a mask the lock's random key is stored for the
                    // AuthLock2App step.
                    byte[] dData = AESUtils.decrypt(mInitSecretKey, body);
                    for (int i = 0; i < 8; i++) {
                        dData[i] = (byte) (dData[i] ^ 0x5a);
                        mRandomSecretKey[i] = dData[i];
                    }
                    Log.v(TAG, "mRandomSecretKey   " + byte2HexString(mRandomSecretKey));
                    mBluetoothInterface.onReceiver("21,000");
                } else if (control == (byte) 0x16) {
                    Log.v("bluetooth", "第二步返回收到");
                    // Stored without the 0x5a mask, unlike the 0x14 and 0x15 replies.
                    byte[] dData = AESUtils.decrypt(mInitSecretKey, body);
                    for (int i = 0; i < 8; i++) {
                        mMiddleSecretKey[i] = dData[i];
                    }
                    mBluetoothInterface.onReceiver("22,000");
                } else if (control == (byte) 0x17) {
                    Log.v("bluetooth", "获取通讯密钥成功");
                    // Decrypted with the middle key, not the init key; the result is the key
                    // LockTime and LockOpen encrypt with.
                    byte[] dData = AESUtils.decrypt(mMiddleSecretKey, body);
                    for (int i = 0; i < 8; i++) {
                        mCommunicateSecretKey[i] = dData[i];
                    }
                    mBluetoothInterface.onReceiver("23,000");
                    mBluetoothInterface.onReceiver("5,获取通讯密钥成功");
                }
            }
            break;
            case BTCommandType_LockTime: // 锁校准时间
            {
                if (control != (byte) 0x9) {
                    return;
                }
                // A callback is sent only when the decrypted status is 0x01.
                byte[] dData = AESUtils.decrypt(mCommunicateSecretKey, body);
                if (dData[0] == (byte) 0x01) {
                    backStr = "6,锁具校时成功";
                    mBluetoothInterface.onReceiver(backStr);
                }
                break;
            }
            case BTCommandType_LockOpen: {
                // The reply body is not read; only the control byte is checked.
                Log.e(TAG, byte2HexString(new byte[]{control}));
                if (control != (byte) 0x3) {
                    return;
                }
                backStr = "7,开锁指令下发成功";
                mBluetoothInterface.onReceiver(backStr);
                break;
            }
            case BTCommandType_LockBattery: // 锁是否还有电
            {
                // An empty body is ignored.
                if (control != (byte) 0x6 || body.length < 1) {
                    return;
                }
                // Signed byte shown in decimal, e.g. 0x50 gives "80,..."; values above 0x7F come
                // out negative.
                byte dData = body[0];
                backStr = dData + ",获取电量成功";
                mBluetoothInterface.onReceiver(backStr);
            }
            break;
            case BTCommandType_LockDetail:  // 锁的详细信息
            {
                // The first 8 unencrypted body bytes become the lock id that LockOpen and
                // getLockId use.
                if (control != (byte) 0x8 || body.length < 8) {
                    return;
                }
                for (int i = 0; i < 8; i++) {
                    mlockId[i] = body[i];
                }
                backStr = "1," + byte2HexString(mlockId);
                mBluetoothInterface.onReceiver(backStr);
            }
            break;
            case BTCommandType_LockBind: // 绑定锁
            {
                if (control != (byte) 0x7) {
                    return;
                }
                // Decrypted with mDES_Key; a status other than 0x01 still delivers an empty
                // string.
                byte[] dData = AESUtils.decrypt(mDES_Key.getBytes(), body);
                if (dData[0] == (byte) 0x01) {
                    backStr = "4,绑定蓝牙钥匙成功";
                }
                mBluetoothInterface.onReceiver(backStr);

            }
            break;
        }
        // Reached only when no branch returned early, so ignored replies leave the caller's list
        // intact.
        cmdList.clear();
    }


    /**
     * 求校验字节
     *
     * @param Value
     * @param cmdLength
     * @return
     */
    private byte XORByte(byte[] Value, int cmdLength) {
        // XOR of cmdLength bytes starting at index 3, so the header is excluded; e.g. 0x01, 0x02,
        // 0x03 give 0x00.
        byte nData = 0;
        for (int i = 0; i < cmdLength; i++) {
            nData = (byte) (nData ^ Value[3 + i]);
        }
        return nData;
    }

    /**
     * byte[] to hex string
     *
     * @param bytes
     * @return
     */
    private static String byte2HexString(byte[] bytes) {
        // Two uppercase hex digits per byte, e.g. 0x0A and 0xFF give "0AFF".
        String returnStr = "";

        for (int i = 0; i < bytes.length; i++) {

            String intString = Integer.toHexString(bytes[i] & 0xFF);
            intString = intString.toUpperCase();
            if (intString.length() == 1) {
                intString = "0" + intString;
            }
            returnStr += intString;
        }
        return returnStr;
    }

    /**
     * Hex form of the id stored by the last LockDetail reply.
     */
    public String getLockId() {
        try {
            return byte2HexString(mlockId);
        } catch (Exception ex) {
            return "";
        }
    }
}
