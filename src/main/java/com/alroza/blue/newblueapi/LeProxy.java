/*
 * Wraps a bound BleService in a singleton that sends command frames to Bluetooth LE devices and
 * turns their notification replies into local broadcasts. init binds the service and runs the key
 * check; until onServiceConnected hands over the binder, mBleService is null, so the connect and
 * send methods return false and the getters return empty results. Outgoing text or bytes are cut
 * into 20-byte slices that a Handler posts at fixed intervals. Incoming notifications build up in
 * mBuffer, or in mBytes during a bulk transfer, until a frame is complete; newDeviceProcess,
 * oldDeviceProcess or saveJMXXProcess then parse it and publish an ACTION_DATA_AVAILABLE or
 * ACTION_COMPLETE intent through LocalBroadcastManager. Multi-step sequences advance on replies:
 * write walks tongBuShuJuData with indexSize, and tongBuWrite drains writeDatas one item for each
 * successful reply.
 */
package com.alroza.blue.newblueapi;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.ble.ble.BleService;
import com.ble.ble.a_2;
import com.google.gson.Gson;
import com.alroza.blue.newblueapi.entity.BlueInfoEntity;
import com.alroza.blue.newblueapi.entity.CardLog;
import com.alroza.blue.newblueapi.entity.NewBackEntity;
import com.alroza.blue.newblueapi.entity.OpenOrderEntity;
import com.alroza.blue.newblueapi.entity.PrivateScriteEntity;
import com.alroza.blue.newblueapi.entity.Register;
import com.alroza.blue.newblueapi.entity.TimeOrderEntity;
import com.alroza.blue.newblueapi.entity.VeinEntity;
import com.selnedex.wan.demo.MainActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The class has one instance, so its parsing state (mBuffer, mBytes, isTransing, dataLength,
 * indexSize) is shared by every device address. Replies from two devices at once would therefore
 * mix in the same buffers.
 */
public class LeProxy {

    /**
     * Holds a copy of the list last passed to write. oldDeviceProcess reads the entry at indexSize
     * to know which reply it is waiting for, and onNotify sends unterminated text to
     * oldDeviceProcess only while this list is non-empty.
     */
    private List<Register> tongBuShuJuData ;

    /**
     * One-character status codes. newDeviceProcess takes the first character of a reply's third
     * comma field as the code and compares it with SUCESSE and RE_REG_USER_INFO to decide whether
     * to continue the writeDatas queue or report completion.
     */
    public final static String SUCESSE="0";
    public final static String FAIL="1";
    public final static String CHECK_ERROR="2";
    public final static String PSW_ERROR="3";
    public final static String DATA_ERROR="4";
    public final static String RE_REG_USER_INFO="5";
    public final static String NO_SUPPORT_REG="6";
    public final static String NEED_UPDATE_TIME="7";
    public final static String UPDATE_FAILE="8";
    public final static String WUYE_CLOSE="9";

    //广播
    public final static String ACTION_GATT_CONNECTED = ".LeProxy.ACTION_GATT_CONNECTED1";// 蓝牙连接成功
    /**
     * Broadcast action names used with LocalBroadcastManager. Receivers must register with these
     * exact strings, which start with ".LeProxy." and carry no package prefix.
     */
    public static final String ACTION_MTU_CHANGED = ".LeProxy.ACTION_MTU_CHANGED";// 蓝牙mtu修改
    public static final String ACTION_CONNECT_ERROR = ".LeProxy.ACTION_CONNECT_ERROR";// 蓝牙连接失败
    public static final String ACTION_REG_DATA_AVAILABLE = ".LeProxy.ACTION_REG_DATA_AVAILABLE";//注册返回数据
    public static final String ACTION_CONNECT_TIMEOUT = ".LeProxy.ACTION_CONNECT_TIMEOUT";
    public static final String ACTION_DATA_AVAILABLE = ".LeProxy.ACTION_DATA_AVAILABLE";//蓝牙反馈数据
    public static final String ACTION_RSSI_AVAILABLE=  ".LeProxy.ACTION_RSSI_AVAILABLE";
    public static final String ACTION_GATT_DISCONNECTED =  ".LeProxy.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_COMPLETE = ".LeProxy.ACTION_COMPLETE";
    //广播数据
    public final static String EXTRA_COUNT = ".LeProxy.EXTRA_COUNT";
    /**
     * Extra keys are shared across reply kinds; EXTRA_TYPE, EXTRA_CODE and EXTRA_ADDRESS appear in
     * several updateBroadcast overloads, so a receiver tells reply kinds apart by which extras are
     * present and by EXTRA_TYPE.
     */
    public final static String EXTRA_ADDRESS = ".LeProxy.EXTRA_ADDRESS";
    public final static String EXTRA_UUID = ".LeProxy.EXTRA_UUID";
    public final static String EXTRA_DATA = ".LeProxy.EXTRA_DATA";
    public final static String EXTRA_STATUS = ".LeProxy.EXTRA_STATUS";
    public final static String EXTRA_MTU = ".LeProxy.EXTRA_MTU";
    public final static String EXTRA_RSSI = ".LeProxy.EXTRA_RSSI";
    public final static String EXTRA_REG_FLAG = ".LeProxy.EXTRA_REG_FLAG";
    public final static String EXTRA_REG_DATA = ".LeProxy.EXTRA_REG_DATA";
    public final static String EXTRA_REGISTER = ".LeProxy.EXTRA_REGISTER";
    public static final String EXTRA_REGISTER_AND_LOSS=".LeProxy.EXTRA_REGISTER_AND_LOSS";
    public final static String EXTRA_PHONE_MAC = ".LeProxy.EXTRA_PHONE_MAC";
    public final static String EXTRA_NOTE = ".LeProxy.EXTRA_NOTE";
    public final static String EXTRA_MARK = ".LeProxy.EXTRA_MARK";
    public static final String EXTRA_TIME =".LeProxy.EXTRA_TIME";
    public static final String EXTRA_VERSION_CODE =".LeProxy.EXTRA_VERSION_CODE";
    public final static String EXTRA_CODE= ".LeProxy.EXTRA_CODE";
    public final static String EXTRA_TYPE= ".LeProxy.EXTRA_TYPE";
    public final static String EXTRA_MESSAGE= ".LeProxy.EXTRA_MESSAGE";
    public final static String EXTRA_DEV_TYPE= ".LeProxy.EXTRA_DEV_TYPE";
    public final static String EXTRA_MAC= ".LeProxy.EXTRA_MAC";

    public static final boolean DEBUG = false;
    private static final String TAG = "LeProxy";

    /**
     * Created lazily by getInstance and never replaced, so every caller, including the static
     * mConnection, works on the same object.
     */
    private static LeProxy mInstance;
    /**
     * Assigned only in setBleService after the service binds. While it is null, the proxy methods
     * return false, an empty list or null; every updateBroadcast overload also uses it as the
     * Context for LocalBroadcastManager.
     */
    private BleService mBleService;
    /**
     * Each device family has its own service, write-characteristic and notify-characteristic
     * strings. They are parsed with UUID.fromString each time enableNotification or send picks a
     * pair from mCurrentType.
     */
    private final String SERVICE_UUID = "";
    private final String CHARACTER_UUID = "";
    private final String NOTIFY_UUID = "";
    private final String XMT_SERVICE_UUID = "";
    private final String XMT_CHARACTER_UUID = "";
    private final String XMT_NOTIFY_UUID = "";
    private final String FOUR_SERVICE_UUID="";
    private final String FOUR_CHARACTER_UUID="";
    private final String FOUR_NOTIFY_UUID="";
    private final String FINGER_SERVICE_UUID = "";
    private final String FINGER_CHARACTER_UUID = "";
    private final String FINGER_NOTIFY_UUID = "";

    private final String OPEN_ELEVATOR_SUCCESS = ""; //开梯成功返回
    private final String OPEN_ELEVATOR_FAIL = "";     //开梯失败返回
    private final String FIRST_ANSY_BACK = "";       //首次注册返回
    private final String UNSUPPORT_ANSY = "";         // 不支持注册用户信息
    private final String ANSYED_BACK = "";            //重复注册用户信息返回
    private final String REPORT_LOSS_SUCCESS = "";
    private final String FIRST_REPLACE_SUCCESS = "";
    private final String REPLACE_SUCCESS = "";      //修改用户信息
    private final String FIRST_DELET_SUCCESS = "";  //首次删除返回
    private final String DELET_SUCCESS = "";        //删除用户信息返回
    private final String STATE_DIRECTLY_LADDER_SUCCESS = "";   // 设置直梯独立使用成功
    private final String STATE_DIRECTLY_LADDER_FAIL = ""; // 设置直梯独立使用失败
    private final String SET_EQUIPMENT_SUCCESS = ""; // 设置设备类型成功
    private final String SET_EQUIPMENT_FAIL = ""; // 设置设备类型失败
    private final String SET_SYSTEM_SWIF_SUCCESS = ""; // 设置系统开关成功
    private final String SET_SYSTEM_SWIF_FAIL = ""; // 设置系统开关失败
    private final String SET_PERMISSIONS = "000000000000"; // 取消所有权限

    /**
     * Selects which UUID pair enableNotification and send use. Set it with setmCurrentType before
     * connecting, because enableNotification runs automatically from onServicesDiscovered.
     */
    private String mCurrentType = "";
    /**
     * Passed as the final argument of every characteristic write in the four-argument send.
     */
    private boolean mEncrypt = false;

    /**
     * Text gathered from notifications until a frame is recognised. It is null between frames and
     * recreated in onNotify. onCharacteristicWrite, newDeviceProcess and saveJMXXProcess clear it,
     * and oldDeviceProcess empties it.
     */
    private StringBuffer mBuffer = null;

    /**
     * Raw bytes of a bulk reply while isTransing is set. dataLength counts the bytes still
     * expected, and the transfer ends once it drops below zero.
     */
    private byte[] mBytes = null;
    private boolean isTransing = false;
    private int dataLength;

    //判断是否是正确的key
    private static boolean isTrueKey;

    /**
     * Static, so init and release pass the same object. Android's unbindService accepts only a
     * ServiceConnection that was earlier passed to bindService.
     */
    private static final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The service becomes usable only from this point, when the singleton receives the
            // binder.
            getInstance().setBleService(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * Handed to the service in setBleService. Its callbacks feed connection events and
     * notification data into this proxy.
     */
    private final a_2 mBleCallBack = new a_2() {
        // Guards against a repeated services-discovered callback. While set, later calls return at
        // once, and the scheduled task clears it once the connected broadcast has gone out.
        private boolean isFindDev = false;

        @Override
        public void onConnected(String address) {
            Log.e(TAG, "onConnected() - " + address);
            mBleService.b(address, 1000);
        }

        @Override
        public void onDisconnected(String address) {
            Log.e(TAG, "onDisconnected() - " + address);
        }

        @Override
        public void onServicesDiscovered(final String address) {
            // Locking on the callback object makes the check of isFindDev and its later set one
            // atomic step with respect to other discovery callbacks.
            synchronized (mBleCallBack) {
                if (isFindDev) {
                    return;
                }
                boolean enabled = enableNotification(address);
                Log.e(TAG, " 是否打开通知 = " + enabled);
                // The connected broadcast is delayed 250 ms after notifications are requested and
                // is sent from the Timer's thread. The task cancels its own Timer so that Timer's
                // thread ends after the one run.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        updateBroadcast(address, ACTION_GATT_CONNECTED);
                        isFindDev = false;
                        timer.cancel();
                    }
                };
                timer.schedule(timerTask, 250);

                // Set after scheduling, but the lock is held for the whole block, so no other
                // discovery callback can see the flag in between.
                isFindDev = true;
            }
        }

        @Override
        public void onCharacteristicWrite(String address, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "onCharacteristicWrite() - " + address);
            }
            // Every write callback, successful or not, drops any partial text in mBuffer. Reply
            // parsing therefore restarts from the first notification after each write.
            if(mBuffer != null){
                mBuffer = null;
            }
        }

        @Override
        public void onCharacteristicChanged(String address, BluetoothGattCharacteristic characteristic) {
            // Takes the characteristic's current value and passes it to onNotify, which does all
            // reply parsing.
            byte[] data = characteristic.getValue();
            onNotify(address, data);
            Log.e(TAG, "onCharacteristicChanged() - " + address);
        }

        @Override
        public void onCharacteristicChanged(String address, byte[] value) {
        }
    };

    /**
     * Private so that instances come only from getInstance.
     */
    private LeProxy() {
    }

    /**
     * Creates the instance on first use with no locking; the static ServiceConnection also reaches
     * the object through here.
     */
    public static LeProxy getInstance() {
        if (mInstance == null) {
            mInstance = new LeProxy();
        }
        return mInstance;
    }

    /**
     * bindService completes asynchronously, so mBleService is still null when this returns.
     * Callers must wait for the connection before connect or send can succeed.
     */
    public static LeProxy init(Activity activity, String appKey) {
        activity.bindService(new Intent(activity, BleService.class), mConnection, Context.BIND_AUTO_CREATE);
        String secretKey = new MainActivity().verificationSign(activity.getApplicationContext(), appKey);
        // The key check passes only when verificationSign returns exactly "true"; a null or empty
        // result sets isTrueKey to false. connect, isConnected, enableNotification and both send
        // methods refuse to work while it is false.
        isTrueKey = !TextUtils.isEmpty(secretKey)&&secretKey.equals("true");

        return getInstance();
    }

    /**
     * Obtains the service by passing mBleCallBack to the binder's a method, then configures it.
     * The final setEncrypt(false) resets both the stored flag and the service, so an earlier
     * setEncrypt(true) made before binding does not survive.
     */
    private void setBleService(IBinder iBinder) {
        mBleService = ((BleService.a) iBinder).a(mBleCallBack);
        mBleService.a(1);
        mBleService.b(2000);
        mBleService.a();
        setEncrypt(false);
    }

    /**
     * Returns the result of the key check made in init, not the key itself.
     */
    public boolean getAppKey(){
        return isTrueKey;
    }

    /**
     * Must follow a matching init on an activity; Android throws IllegalArgumentException when
     * unbinding a connection that is not bound.
     */
    public static void release(Activity activity) {
        activity.unbindService(mConnection);
    }

    /**
     * The flag is stored even before binding, so the four-argument send picks it up. The service
     * side is updated only once mBleService exists.
     */
    public void setEncrypt(boolean encrypt) {
        mEncrypt = encrypt;
        if (mBleService != null) {
            mBleService.a(encrypt);
        }
    }

    public void setmCurrentType(String type) {
        mCurrentType = type;
    }

    public String getCurrentType() {
        return mCurrentType;
    }

    /**
     * Clears isTransing so that a bulk transfer cut off on an earlier link does not swallow the
     * new device's first notifications. Returns false when the key check failed or the service is
     * not yet bound.
     */
    public boolean connect(String address, boolean autoConnect) {
        if(!isTrueKey){
            return false;
        }
        isTransing = false;
        if (mBleService != null) {
            return mBleService.a(address, autoConnect);
        }
        return false;
    }

    /**
     * Compares the service's reported state with BluetoothProfile.STATE_CONNECTED. A null address
     * or an unbound service yields false without querying anything.
     */
    public boolean isConnected(String address) {
        if(!isTrueKey){
            return false;
        }
        if (mBleService != null && address != null) {
            return mBleService.a(address) == BluetoothProfile.STATE_CONNECTED;
        }
        return false;
    }

    /**
     * Unlike connect, this skips the key check, so a disconnect always reaches the service once it
     * is bound. isTransing is cleared for the same reason as in connect.
     */
    public void disconnect(String address) {
        isTransing = false;
        if (mBleService != null) {
            mBleService.b(address, false);
            mBleService.d(address);
        }
    }

    /**
     * Passes the request straight to the service; returns false while unbound.
     */
    public boolean requestMtu(String address, int mtu) {
        if (mBleService != null) {
            return mBleService.a(address, mtu);
        }
        return false;
    }

    /**
     * Returns an empty list rather than null while the service is unbound, so callers can iterate
     * without a null check.
     */
    public List<BluetoothDevice> getConnectedDevices() {
        if (mBleService != null) {
            return mBleService.b();
        }
        return new ArrayList<>();
    }

    public BluetoothGatt getBluetoothGatt(String address) {
        if (mBleService != null) {
            return mBleService.b(address);
        }
        return null;
    }

    private boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
        if (mBleService != null) {
            return mBleService.a(gatt, c, true);
        }
        return false;
    }

    /**
     * Looks up the gatt for the address and the characteristic inside it, then delegates to the
     * two-argument overload. Returns false while unbound.
     */
    private boolean enableNotification(String address, UUID service, UUID characteristic) {
        if (mBleService == null) {
            return false;
        }

        BluetoothGatt gatt = mBleService.b(address);
        BluetoothGattCharacteristic c = com.ble.ble.b.a.a(gatt, service, characteristic);
        log("gatt=" + gatt + ", characteristic=" + c);
        return enableNotification(gatt, c);
    }

    /**
     * Called from onServicesDiscovered. The fallback branch here uses the XMT pair while send's
     * fallback uses the SERVICE_UUID pair, so for an unmatched device type, notifications and
     * writes go to different characteristics.
     */
    private boolean enableNotification(String address) {
        if(!isTrueKey){
            return false;
        }
        UUID service = null;
        UUID characteristic = null;
        String devType = mCurrentType;
        // the UUID pair depends on the current device type
        if (devType.equals("")) {
            service = UUID.fromString(XMT_SERVICE_UUID);
            characteristic = UUID.fromString(XMT_CHARACTER_UUID);
        } else if (devType.equals("")) {
            service = UUID.fromString(SERVICE_UUID);
            characteristic = UUID.fromString(CHARACTER_UUID);
        } else if (devType.equals("")) {
            service = UUID.fromString(FINGER_SERVICE_UUID);
            characteristic = UUID.fromString(FINGER_CHARACTER_UUID);
        } else {
            service = UUID.fromString(XMT_SERVICE_UUID);
            characteristic = UUID.fromString(XMT_CHARACTER_UUID);
        }
        return enableNotification(address, service, characteristic);
    }

    /**
     * Picks the UUID pair from mCurrentType the same way as enableNotification, except in the
     * final fallback branch, and delegates to the four-argument send.
     */
    public boolean send(String address, byte[] value) {
        if(!isTrueKey){
            return false;
        }
        UUID service = null;
        UUID characteristic = null;
        String devType = mCurrentType;
        // the UUID pair depends on the current device type
        if (devType.equals("")) {
            service = UUID.fromString(XMT_SERVICE_UUID);
            characteristic = UUID.fromString(XMT_CHARACTER_UUID);
        } else if (devType.equals("")) {
            service = UUID.fromString(SERVICE_UUID);
            characteristic = UUID.fromString(CHARACTER_UUID);
        } else if (devType.equals("")) {
            service = UUID.fromString(FINGER_SERVICE_UUID);
            characteristic = UUID.fromString(FINGER_CHARACTER_UUID);
        } else {
            service = UUID.fromString(SERVICE_UUID);
            characteristic = UUID.fromString(CHARACTER_UUID);
        }
        return send(address, service, characteristic, value);
    }


    /**
     * Fails with false when the key check failed or the service is unbound. Otherwise it returns
     * the service's write result for the characteristic found under the given service and
     * characteristic UUIDs.
     */
    public boolean send(String address, UUID service, UUID characteristic, byte[] value) {
        if(!isTrueKey){
            return false;
        }
        if (mBleService != null) {
            BluetoothGatt gatt = mBleService.b(address);
            BluetoothGattCharacteristic c = com.ble.ble.b.a.a(gatt, service, characteristic);
            return mBleService.a(gatt, c, value, mEncrypt);
        }
        return false;
    }

    /**
     * Each notification takes one of three paths: it continues an active bulk transfer, starts
     * one, or adds text to mBuffer for a complete-frame check. Any exception, including a
     * malformed frame field, is printed and the packet dropped, with buffers left as they were.
     */
    private void onNotify(String address, byte[] value) {
        try {
            // The text form is used for keyword matching; the raw value is kept separately for
            // bulk transfers, where a UTF-8 round trip could change the bytes.
            String message = new String(value, "UTF-8");
            if(mBuffer == null){
                mBuffer = new StringBuffer();
            }
            if (mBytes == null) {
                mBytes = new byte[0];
            }

            // During a bulk transfer, packets bypass mBuffer. For example, with dataLength 96 and
            // a 20-byte packet, dataLength becomes 76. When a packet takes it below zero,
            // saveJMXXProcess assembles the result.
            if (isTransing) {
                dataLength -= value.length;
                mBytes = BlueProtocol.concatBytes(mBytes, value);
                if (dataLength < 0) {
                    isTransing = false;
                    saveJMXXProcess(address);
                }
                return;
            }

            // Text packets accumulate, because one frame can span several 20-byte notifications.
            mBuffer.append(message);
            log("--mBuffer---" + mBuffer.toString());
            // Starts a bulk transfer. The fourth comma field of this first packet gives the
            // payload length, and the 16 header bytes are not counted. For example, field "100"
            // with a 20-byte packet gives dataLength 100 - (20 - 16) = 96.
            if (mBuffer.toString().contains("")) {
                isTransing = true;
                try {
                    // Parses the length from this packet alone, so the header through its fourth
                    // field must fit in the first notification.
                    dataLength = Integer.parseInt(message.split(",")[3]);
                    dataLength -= value.length - 16;
                    mBytes = BlueProtocol.concatBytes(mBytes, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // A frame counts as complete once the buffer holds "$" together with either "\r\n" or
            // "*". Otherwise unterminated text goes to oldDeviceProcess while a write list is
            // pending, or waits in mBuffer for more packets.
            if ((mBuffer.toString().contains("$") && mBuffer.toString().contains("\r\n"))
                    || (mBuffer.toString().contains("$") && mBuffer.toString().contains("*")) )
            {
                //通用处理方式
                newDeviceProcess(address);
            } else if (tongBuShuJuData != null && tongBuShuJuData.size() > 0) {
                // Old-style replies carry no "$" terminator pair, so they are checked against the
                // pending tongBuShuJuData entry on every packet.
                oldDeviceProcess(address);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finishes a bulk transfer. It checks the checksum, copies the payload that follows the
     * 16-byte header, and broadcasts it as a hex table with code 0, or with CHECK_ERROR or FAIL.
     * mBytes and mBuffer are cleared on every outcome.
     */
    private void saveJMXXProcess(String address) {
        NewBackEntity newBackEntity = new NewBackEntity();
        newBackEntity.setType("");
        newBackEntity.setCode("0");
        int length=0;
        // mBuffer still holds only the first packet's text, because continuation packets go only
        // to mBytes, so its fourth field is the declared payload length.
        if(mBuffer!=null){
            String[] contents = mBuffer.toString().split(",");
            length = Integer.parseInt(contents[3]);
        }
        try {
            String text = new String(mBytes, "UTF-8");
            int textLength = text.length();
            // The checksum covers every byte except the first one and the last five. For a
            // 120-byte transfer, data is the 114 bytes at indices 1 through 114.
            byte[] data = new byte[mBytes.length - 6];
            System.arraycopy(mBytes, 1, data, 0, data.length);
            // The expected checksum is the two characters just before the final two of the decoded
            // text.
            String check = text.substring(textLength - 4, textLength - 2);
            String checknum = new String(BlueProtocol.xorChecksumBytes(data), "UTF-8");
            if (!check.equals(checknum)) {
                //check error
                newBackEntity.setCode(CHECK_ERROR);
                updateBroadcast(address, newBackEntity);
                mBytes = null;
                mBuffer = null;
                return;
            }
            // Copies length bytes starting right after the 16-byte header. If the transfer is
            // shorter than length + 16, the copy throws, and the catch reports FAIL.
            byte[] result = new byte[length];
            for (int i = 0; i < length; i++) {
                result[i] = mBytes[i + 16];
            }
            mBytes = null;
            mBuffer = null;
            String s = BlueProtocol.bytesToHexTable(result);
            newBackEntity.setMsg(s);
        } catch (Exception e) {
            e.printStackTrace();
            newBackEntity.setCode(FAIL);
            mBytes = null;
            mBuffer = null;
        }
        // Reached on success and on the exception path; the checksum-error path has already
        // broadcast and returned.
        updateBroadcast(address, newBackEntity);
    }

    /**
     * 通用写法
     *
     * @param address
     */
    private void newDeviceProcess(String address) {
        // Checks keywords in a fixed order and uses the first match, so a frame containing several
        // keywords is parsed only as the earliest. Whatever the branch, the buffer is set to null
        // at the end.
        if (mBuffer.toString().contains("RETN")) {
            String content = mBuffer.toString();
            if (content.contains("$") && content.contains("*")) {
                NewBackEntity newBackEntity = new NewBackEntity();
                // The code is the first character of the third comma field. For example, a third
                // field "0A" gives code "0". A frame with fewer than three fields throws, and
                // onNotify's catch drops it.
                if (content.contains(",") && content.split(",")[2] != null) {
                    String code = content.split(",")[2].substring(0, 1);
                    newBackEntity.setCode(code);
                    switch (code) {
                        case "0":  //成功
                            newBackEntity.setMsg(OPEN_ELEVATOR_SUCCESS);
                            break;
                        case "1":  // 失败
                            newBackEntity.setMsg(OPEN_ELEVATOR_FAIL);
                            break;
                        case "2":
                            newBackEntity.setMsg(FIRST_ANSY_BACK);
                            break;
                        case "3":
                            newBackEntity.setMsg(UNSUPPORT_ANSY);
                            break;
                        case "4":
                            newBackEntity.setMsg(ANSYED_BACK);
                            break;
                        case "5":
                            // Codes 5, 6 and 8 get fixed escaped-text messages, and the rest use
                            // the string constants. A code outside 0 to 9 leaves the message unset
                            // but is still broadcast.
                            newBackEntity.setMsg("\u91cd\u590d\u6ce8\u518c\u7528\u6237\u4fe1\u606f");
                            break;
                        case "6":
                            newBackEntity.setMsg("\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u6ce8\u518c\u7528\u6237\u4fe1\u606f");
                            break;
                        case "7":
                            newBackEntity.setMsg(REPLACE_SUCCESS);
                            break;
                        case "8":
                            newBackEntity.setMsg("\u4fe1\u606f\u6ca1\u6709\u53d8\u66f4\uff0c\u4e0d\u9700\u8981\u66f4\u65b0");
                            break;
                        case "9":
                            newBackEntity.setMsg(DELET_SUCCESS);
                            break;
                    }
                }

                // Only the first 15 characters of the frame are passed to MainActivity.getResType
                // to find the reply type.
                String msg = mBuffer.toString();
                if (msg.length() > 15) {
                    msg = msg.substring(0, 15);
                }
                newBackEntity.setType(MainActivity.getResType(msg));
                updateBroadcast(address, newBackEntity);
                // A success reply sends the next queued writeDatas item if any remain. When the
                // queue is empty, reaching completion depends on the reply type.
                if(SUCESSE.equals(newBackEntity.getCode())) {
                    if(writeDatas!=null&&writeDatas.size()>0){
                        //执行同步指令操作
                        runTongBuData(address);
                    }else{
                        if ("".equals(newBackEntity.getType())
                                || "".equals(newBackEntity.getType())
                                || "".equals(newBackEntity.getType())
                                || "".equals(newBackEntity.getType())) {
                            updateBroadcast(address, true);
                        }
                    }
                } else if(RE_REG_USER_INFO.equals(newBackEntity.getCode())) {
                    // A re-register reply (code 5) also continues the queue. When the queue is
                    // empty, ACTION_COMPLETE carries true or false depending on the reply type.
                    if(writeDatas!=null&&writeDatas.size()>0){
                        //执行同步指令操作
                        runTongBuData(address);
                    } else {
                        if ("".equals(newBackEntity.getType())) {
                            updateBroadcast(address, true);
                        } else {
                            updateBroadcast(address, false);
                        }
                    }
                } else {
                    // Any other code ends the sequence with ACTION_COMPLETE false and leaves
                    // remaining writeDatas items queued for the next tongBuWrite.
                    updateBroadcast(address, false);
                }
            }
        } else if (mBuffer.toString().contains("OBIF")) {  //读取基本信息
            // The info reply must split into exactly five comma fields: device type, version, MAC
            // and time after the keyword. Any other count is consumed without a broadcast.
            String content = mBuffer.toString();
            if (content.contains("$") && content.contains("*")) {
                if (content.contains(",")) {
                    String[] contents = content.split(",");
                    // Fields map by position: index 1 is the device type, 2 the version, 3 the MAC
                    // and 4 the time text.
                    if (contents.length == 5) {
                        BlueInfoEntity blueInfoEntity = new BlueInfoEntity();
                        blueInfoEntity.setCode("0");
                        blueInfoEntity.setType("");
                        blueInfoEntity.setDev_type(contents[1]);
                        blueInfoEntity.setVersionCode(contents[2]);
                        blueInfoEntity.setMac(contents[3]);
                        String time = contents[4];
                        // The time is set only when the field is longer than 14 characters, and
                        // then only its first 14 characters are kept.
                        if (time != null && time.length() > 14) {
                            time = time.substring(0, 14);
                            blueInfoEntity.setTime(time);
                        }
                        updateBroadcast(address, blueInfoEntity);
                    }
                }
                // Emptied here, then set to null at the end of the method anyway.
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("SETB")) {
            String content = mBuffer.toString();
            if (content.contains("$") && content.contains("*")) {
                // The message is the text between the first comma and the "*", passed on unparsed.
                String msg = content.substring(content.indexOf(",") + 1, content.indexOf("*"));
                NewBackEntity newBackEntity = new NewBackEntity();
                newBackEntity.setCode("0");
                newBackEntity.setType("");
                newBackEntity.setMsg(msg);
                updateBroadcast(address, newBackEntity);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("")) {
            String content = mBuffer.toString();
            // Starts as a failure (code 1, count 0), and that is broadcast even when the frame is
            // not yet terminated or has fewer than five fields.
            CardLog cardLog = new CardLog();
            cardLog.setCode("1");
            cardLog.setCount("0");
            if (content.contains("$") && content.contains("*")) {
                content = content.substring(1, content.indexOf("*"));
                String[] messages = content.split(",");
                if (messages.length >= 5) {
                    cardLog.setCode("0");
                    cardLog.setType("");
                    cardLog.setPhoneMac(messages[3]);
                    String timeStr = messages[4];
                    // The time field is five two-character hex pairs: year offset from 2000,
                    // month, day, hour and minute. For example, pair "0C" gives month 12, and
                    // minute 5 is padded to "05".
                    int year = Integer.parseInt(timeStr.substring(0, 2), 16);
                    year += 2000;
                    int month = Integer.parseInt(timeStr.substring(2, 4), 16);
                    int day = Integer.parseInt(timeStr.substring(4, 6), 16);
                    int hour = Integer.parseInt(timeStr.substring(6, 8), 16);
                    int minute = Integer.parseInt(timeStr.substring(8, 10), 16);
                    String monthStr;
                    String dayStr;
                    String hourStr;
                    String minuteStr;
                    if (month < 10) {
                        monthStr = "0" + month;
                    } else {
                        monthStr = "" + month;
                    }
                    if (day < 10) {
                        dayStr = "0" + day;
                    } else {
                        dayStr = "" + day;
                    }
                    if (hour < 10) {
                        hourStr = "0" + hour;
                    } else {
                        hourStr = "" + hour;
                    }
                    if (minute < 10) {
                        minuteStr = "0" + minute;
                    } else {
                        minuteStr = "" + minute;
                    }

                    // Built as year-month-day hour:minute with no seconds, unlike the old-device
                    // format, which appends ":00".
                    String time = year + "-" + monthStr + "-"
                            + dayStr + " " + hourStr
                            + ":" + minuteStr;
                    cardLog.setCardTime(time);
                }
                mBuffer.setLength(0);
            }
            updateBroadcast(address, cardLog);
        } else if (mBuffer.toString().contains("")) {

            String content = mBuffer.toString();
            CardLog cardLog = new CardLog();
            cardLog.setCode("1");
            cardLog.setCount("0");

            if (content.contains("$") && content.contains("*")) {
                content = content.substring(1, content.indexOf("*"));
                String[] messages = content.split(",");
                if (messages.length >= 5) {
                    cardLog.setCode("0");
                    cardLog.setType("");
                    // This reply kind puts fields 1 to 3 together, rejoined with commas, into
                    // PhoneMac instead of a single MAC field.
                    cardLog.setPhoneMac(messages[1] + "," + messages[2] + "," + messages[3]);
                    //卡的时间
                    String timeStr = messages[4];
                    int year = Integer.parseInt(timeStr.substring(0, 2), 16);
                    year += 2000;
                    int month = Integer.parseInt(timeStr.substring(2, 4), 16);
                    int day = Integer.parseInt(timeStr.substring(4, 6), 16);
                    int hour = Integer.parseInt(timeStr.substring(6, 8), 16);
                    int minute = Integer.parseInt(timeStr.substring(8, 10), 16);
                    String monthStr;
                    String dayStr;
                    String hourStr;
                    String minuteStr;
                    if (month < 10) {
                        monthStr = "0" + month;
                    } else {
                        monthStr = "" + month;
                    }
                    if (day < 10) {
                        dayStr = "0" + day;
                    } else {
                        dayStr = "" + day;
                    }
                    if (hour < 10) {
                        hourStr = "0" + hour;
                    } else {
                        hourStr = "" + hour;
                    }
                    if (minute < 10) {
                        minuteStr = "0" + minute;
                    } else {
                        minuteStr = "" + minute;
                    }

                    String time = year + "-" + monthStr + "-"
                            + dayStr + " " + hourStr
                            + ":" + minuteStr;
                    cardLog.setCardTime(time);
                }
                mBuffer.setLength(0);
            }
            updateBroadcast(address, cardLog);
        } else if (mBuffer.toString().contains("")) {
            String content = mBuffer.toString();
            if (content.contains("$") && content.contains("*")) {
                content = content.substring(1, content.indexOf("*"));
                String[] messages = content.split(",");
                // Field 1 selects the outcome. A frame with fewer than two fields sends
                // ACTION_COMPLETE false instead of a data broadcast.
                if (messages.length >= 2) {
                    NewBackEntity newBackEntity = new NewBackEntity();
                    switch (messages[1]) {
                        case "1":
                            newBackEntity.setCode("0");
                            newBackEntity.setType("");
                            newBackEntity.setMsg("");
                            break;
                        case "2":
                            newBackEntity.setCode("0");
                            newBackEntity.setType("");
                            newBackEntity.setMsg("");
                            break;
                        case "3":
                            // For case "3", a frame with fewer than four fields leaves the entity
                            // empty, and it is still broadcast that way.
                            if (messages.length >= 4) {
                                if ("0".equals(messages[3])) {
                                    newBackEntity.setCode("0");
                                    newBackEntity.setType("");
                                    newBackEntity.setMsg("");
                                } else {
                                    newBackEntity.setCode("0");
                                    newBackEntity.setType("");
                                    newBackEntity.setMsg("");
                                }
                            }
                            break;
                        default:
                            newBackEntity.setCode("1");
                            newBackEntity.setType("");
                            newBackEntity.setMsg("");
                            break;
                    }
                    updateBroadcast(address, newBackEntity);
                }else{
                    // This branch does not empty the buffer itself; the null assignment at the end
                    // of the method discards it.
                    updateBroadcast(address, false);
                }
            }
        } else if (mBuffer.toString().contains("")) {
            String content = mBuffer.toString();
            if (content.contains("$") && content.contains("*")) {
                String msg = content.substring(content.indexOf(",") + 1, content.indexOf("*"));
                NewBackEntity newBackEntity = new NewBackEntity();
                newBackEntity.setCode("0");
                newBackEntity.setType("");
                newBackEntity.setMsg(msg);
                updateBroadcast(address, newBackEntity);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("")) {
            String content = mBuffer.toString();
            if (content.contains("$") && content.contains("*")) {
                // The body between the first comma and "*" must be exactly "0" for code 0;
                // anything else, including whitespace, gives code 1.
                content = content.substring(content.indexOf(",") + 1, content.indexOf("*"));
                NewBackEntity newBackEntity = new NewBackEntity();
                newBackEntity.setType("");
                if ("0".equals(content)) {
                    newBackEntity.setCode("0");
                    newBackEntity.setMsg("");
                } else {
                    newBackEntity.setCode("1");
                    newBackEntity.setMsg("");
                }
                updateBroadcast(address, newBackEntity);
                mBuffer.setLength(0);
            }
        }

        // Dropping the buffer means a terminated frame that matched no keyword is discarded as
        // well, and the next notification starts a new buffer.
        mBuffer =null;
    }

    /**
     * 为了兼容老设备的写法
     * @param address
     */
    private void oldDeviceProcess(String address) {
        // Interprets replies to requests sent by write, using the tongBuShuJuData entry at
        // indexSize as the expected reply kind. It ends by emptying mBuffer whether or not a reply
        // was recognised.
        Register register = new Register();
        // Types 100400 and 100404 fetch stored records one at a time. Each accepted record is
        // broadcast as a CardLog and the next one is requested, until the device sends a frame
        // marking the end.
        if (tongBuShuJuData.get(indexSize).type == 100400||tongBuShuJuData.get(indexSize).type == 100404) {
            String mac = "";
            if (mBuffer.toString().startsWith("") && mBuffer.toString().endsWith("")) {
                String mData = mBuffer.toString();
                if (!mData.contains("FFFFFFFFFFFF") && !mBuffer.toString().contains("000000000000")
                        && !mData.contains("")) {
                    // The body runs from character 6 to four characters before the end, and the
                    // two characters before the last two hold its checksum. For a 40-character
                    // frame, the body is characters 6 to 35 and the check is characters 36 and 37.
                    String bianma = mData.substring(6, mData.length() - 4);
                    String check = mData.substring(mData.length() - 4, mData.length() - 2);
                    String checknum = BlueProtocol.sumChecksumHex(bianma);
                    checknum = checknum.toUpperCase();
                    CardLog cardLog = new CardLog();
                    if (checknum.equals(check)) {
                        // After a valid record, the counter is written into messageData from the
                        // last request. The byte four from the end is zeroed, the two counter
                        // bytes follow, and the checksum byte before the last is recomputed over
                        // bytes 3 through length-3.
                        recordCounter++;
                        byte[] s = BlueProtocol.shortToBytes(recordCounter);
                        messageData[messageData.length - 5] = 0;
                        messageData[messageData.length - 4] = s[0];
                        messageData[messageData.length - 3] = s[1];
                        // If the checksum fails, none of this runs, so the unchanged request is
                        // resent below and the same record is asked for again.
                        messageData[messageData.length - 2] = BlueProtocol.checksumBytes(Arrays.copyOfRange(messageData, 3, messageData.length - 2), 1)[0];

                        try {
                            DecimalFormat df = new DecimalFormat("00");
                            // Characters 32 and 33 give the record kind as hex. For kind 1,
                            // PhoneMac is the decimal value of characters 14 to 17; for example,
                            // "0102" gives 258. For kind 2, it is the six hex pairs from
                            // characters 6 to 17 joined with colons.
                            String k = Integer.toString(Integer.parseInt(mData.substring(32, 34), 16));
                            if (k.equals("1")) {
                                mac = Integer.toString(Integer.parseInt(mData.substring(14, 16) + mData.substring(16, 18), 16));
                                cardLog.PhoneMac = mac;
                            }
                            k = Integer.toString(Integer.parseInt(mData.substring(32, 34), 16));
                            if (k.equals("2")) {
                                mac = mData.substring(6, 8) + ":" + mData.substring(8, 10) + ":" + mData.substring(10, 12) + ":"
                                        + mData.substring(12, 14) + ":" + mData.substring(14, 16) + ":" + mData.substring(16, 18);
                                cardLog.PhoneMac = mac;
                            }
                            // Each date part is a two-character hex value, padded to two digits by
                            // the "00" format, with the year prefixed by "20" and seconds fixed at
                            // ":00". For example, a year byte "18" gives 24, which appears as
                            // "2024".
                            k = Integer.toString(Integer.parseInt(mData.substring(18, 20), 16));
                            int year = Integer.parseInt(k);
                            k = Integer.toString(Integer.parseInt(mData.substring(20, 22), 16));
                            int month = Integer.parseInt(k);
                            k = Integer.toString(Integer.parseInt(mData.substring(22, 24), 16));
                            int day = Integer.parseInt(k);
                            k = Integer.toString(Integer.parseInt(mData.substring(24, 26), 16));
                            int hour = Integer.parseInt(k);
                            k = Integer.toString(Integer.parseInt(mData.substring(26, 28), 16));
                            int minute = Integer.parseInt(k);
                            k = "20" + df.format(year) + "-" + df.format(month) + "-" + df.format(day) + " " + df.format(hour) + ":" + df.format(minute) + ":00";
                            cardLog.CardTime = k;
                            // Characters 28 to 31 are the record count in hex; for example, "000A"
                            // is stored as "10".
                            k = Integer.toString(Integer.parseInt(mData.substring(28, 32), 16));
                            cardLog.Count = k;
                            k = Integer.toString(Integer.parseInt(mData.substring(32, 34), 16));
                            cardLog.Type = k;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The list is replaced by a single 100404 entry that keeps the first entry's
                    // note. write has no case for 100404, so it resends messageData as patched
                    // above with the new counter.
                    Register loss = new Register();
                    loss.type = 100404;
                    loss.note = tongBuShuJuData.get(0).note;
                    tongBuShuJuData.clear();
                    tongBuShuJuData.add(loss);
                    updateBroadcast(address, cardLog);
                    // Resends only while indexSize is 0; write returns without sending when
                    // indexSize is at or beyond the new one-element list's size.
                    write(address, tongBuShuJuData);
                } else {
                    updateBroadcast(address, true);
                }
            }
        } else if (tongBuShuJuData.get(indexSize).type == 100900) {
            // Query and status replies are matched exactly against the whole buffer and end the
            // sequence by resetting indexSize. Unlike the list path, no ACTION_COMPLETE broadcast
            // follows.
            if (mBuffer.toString().equals("")) {
                register.type = 100901;
            } else if (mBuffer.toString().equals("")) {
                register.type = 100902;
            }
            indexSize = 0;
            updateBroadcast(address, register);
        } else if (tongBuShuJuData.get(indexSize).type == 101000) {
            if (mBuffer.toString().equals("")) {
                register.type = 101001;
            } else if (mBuffer.toString().equals("")) {
                register.type = 101002;
            }
            indexSize = 0;
            updateBroadcast(address, register);
        } else {
            String from = "";
            String content = "";
            // Other request types take the reply text from its start marker, classify it, and copy
            // the pending entry's fields into the broadcast Register where the reply refers to
            // that entry.
            if (mBuffer.toString().contains("") && mBuffer.toString().contains("")) {
                from = mBuffer.substring(mBuffer.indexOf(""));
                if (from.contains("")) {
                    content = from.substring(0, from.indexOf("")) + "";
                } else {
                    mBuffer = new StringBuffer();
                }

                if (content.equals("")) {
                    register.type = 100301;
                } else if (content.equals("")) {
                    register.type = 100303;
                } else if (content.equals("")) {
                    register.type = tongBuShuJuData.get(indexSize).type;
                    register.PhoneMac = tongBuShuJuData.get(indexSize).PhoneMac;
                    register.note = tongBuShuJuData.get(indexSize).note;
                    register.mark = tongBuShuJuData.get(indexSize).mark;
                    register.registerAndLoss = tongBuShuJuData.get(indexSize).registerAndLoss;
                    register.register = "10001";
                } else if (content.equals("")) {
                    register.type = tongBuShuJuData.get(indexSize).type;
                    register.PhoneMac = tongBuShuJuData.get(indexSize).PhoneMac;
                    register.note = tongBuShuJuData.get(indexSize).note;
                    register.mark = tongBuShuJuData.get(indexSize).mark;
                    register.registerAndLoss = tongBuShuJuData.get(indexSize).registerAndLoss;
                    register.register = "10002";
                } else if (content.equals("")) {
                    // this reply leaves the register unchanged
                } else if (content.equals("")) {
                    register.type = 101500;
                } else if (content.equals("")) {
                    register.type = tongBuShuJuData.get(indexSize).type;
                    register.PhoneMac = tongBuShuJuData.get(indexSize).PhoneMac;
                    register.note = tongBuShuJuData.get(indexSize).note;
                    register.mark = tongBuShuJuData.get(indexSize).mark;
                    register.register = "10001";
                } else if (content.equals("")) {
                    register.type = tongBuShuJuData.get(indexSize).type;
                    register.PhoneMac = tongBuShuJuData.get(indexSize).PhoneMac;
                    register.note = tongBuShuJuData.get(indexSize).note;
                    register.mark = tongBuShuJuData.get(indexSize).mark;
                    register.register = "10002";
                } else if (content.equals("")) {
                    register.type = tongBuShuJuData.get(indexSize).type;
                    register.PhoneMac = tongBuShuJuData.get(indexSize).PhoneMac;
                    register.note = tongBuShuJuData.get(indexSize).note;
                    register.mark = tongBuShuJuData.get(indexSize).mark;
                    register.register = "10001";
                } else if (content.equals("")) {
                    register.type = tongBuShuJuData.get(indexSize).type;
                    register.PhoneMac = tongBuShuJuData.get(indexSize).PhoneMac;
                    register.note = tongBuShuJuData.get(indexSize).note;
                    register.mark = tongBuShuJuData.get(indexSize).mark;
                    register.register = "10002";
                } else if (content.equals("")) {
                    register.type = 100801;
                } else if (content.equals("")) {
                    register.type = 100802;
                }

                // The Register is broadcast even when no reply text matched, with whatever fields
                // it was created with.
                updateBroadcast(address, register);

                // Moves to the next list entry or ends the run. With three entries, indexSize goes
                // 0, 1, 2, then resets to 0, and ACTION_COMPLETE true is sent.
                if (tongBuShuJuData.size() > 0 && tongBuShuJuData.size() > (indexSize + 1)) {
                    indexSize = indexSize + 1;
                    write(address, tongBuShuJuData);
                } else {
                    indexSize = 0;
                    updateBroadcast(address, true);
                }

            }
        }
        // mBuffer may already have been replaced by a fresh buffer above; either way, the next
        // reply starts empty.
        mBuffer.setLength(0);
    }

    /**
     * Pads the file length to three digits and the packet number to four before building the
     * frame. For example, "7" becomes "007" and "42" becomes "0042".
     */
    public void writeUpdateDev(String address, String fileLength,
                               String number, byte[] bytes) {
        String paddedFileLength = "";
        String paddedNumber = "";
        // A file length longer than three characters is replaced by an empty string, not
        // truncated.
        switch (fileLength.length()) {
            case 1:
                paddedFileLength = "00" + fileLength;
                break;
            case 2:
                paddedFileLength = "0" + fileLength;
                break;
            case 3:
                paddedFileLength = fileLength;
                break;
            default:
                paddedFileLength = "";
                break;
        }

        // A number longer than four characters is likewise replaced by an empty string.
        switch (number.length()) {
            case 1:
                paddedNumber = "000" + number;
                break;
            case 2:
                paddedNumber = "00" + number;
                break;
            case 3:
                paddedNumber = "0" + number;
                break;
            case 4:
                paddedNumber = number;
                break;
            default:
                paddedNumber = "";
                break;
        }
        // The frame is sent as raw bytes with 20 ms spacing, unlike command text, which is
        // upper-cased and spaced 40 ms apart.
        byte[] messageByte = BlueProtocol.buildDataFrame(paddedFileLength, paddedNumber, bytes);
        sendToBlueByte(address, messageByte);
    }

    /**
     * Slices into 20-byte packets. For 45 bytes, size is 2 and last is 5, so tol is 3, and packets
     * of 20, 20 and 5 bytes go out at 20, 40 and 60 ms. For exactly 40 bytes, tol is 2 and the
     * last packet is a full 20 bytes.
     */
    private void sendToBlueByte(String mac, byte[] data) {
        int len = data.length;
        int size = len / 20;
        int last = len % 20;
        int tol = size + (last > 0 ? 1 : 0);
        for (int i = 0; i < tol; i++) {
            byte[] temp;
            if (i >= tol - 1) {
                temp = new byte[last > 0 ? last : 20];
            } else {
                temp = new byte[20];
            }
            System.arraycopy(data, i * 20, temp, 0, temp.length);

            // new Handler() binds to the calling thread's Looper, which Android requires to exist.
            // Each runnable captures its own temp array, so delayed sends cannot see a later
            // slice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    send(mac, temp);//发数据
                }
            }, (i + 1) * 20);
        }
    }

    /**
     * Same slicing as sendToBlueByte with 40 ms spacing. An empty message gives tol 0, so nothing
     * is sent, which is what an unknown newWrite type produces.
     */
    private void sendToBlue(String mac, String message) {
        try {
            // The whole message is upper-cased before encoding, so lower-case hex or text in
            // commands is sent in upper case.
            byte[] data = message.toUpperCase().getBytes("UTF-8");
            log("" + mac + "  message>>" + message);
            int len = data.length;
            int size = len / 20;
            int last = len % 20;
            int tol = size + (last > 0 ? 1 : 0);
            for (int i = 0; i < tol; i++) {
                byte[] temp;
                if (i >= tol - 1) {
                    temp = new byte[last > 0 ? last : 20];
                } else {
                    temp = new byte[20];
                }
                System.arraycopy(data, i * 20, temp, 0, temp.length);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        send(mac, temp);//发数据
                    }
                }, (i + 1) * 40);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same slicing with 50 ms spacing between packets, used for the 107110 frames in writeVein.
     */
    private void sendToBlueFinger(String mac, byte[] data) {

        int len = data.length;
        int size = len / 20;
        int last = len % 20;
        int tol = size + (last > 0 ? 1 : 0);
        for (int i = 0; i < tol; i++) {
            byte[] temp;
            if (i >= tol - 1) {
                temp = new byte[last > 0 ? last : 20];
            } else {
                temp = new byte[20];
            }
            System.arraycopy(data, i * 20, temp, 0, temp.length);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    send(mac, temp);//发数据
                }
            }, (i + 1) * 50);
        }
    }

    /**
     * All data overloads send ACTION_DATA_AVAILABLE with EXTRA_ADDRESS. They differ only in which
     * entity fields become extras.
     */
    private void updateBroadcast(String address, BlueInfoEntity blueInfoEntity) {
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_TIME, blueInfoEntity.getTime());
        intent.putExtra(EXTRA_VERSION_CODE, blueInfoEntity.getVersionCode());
        intent.putExtra(EXTRA_MAC, blueInfoEntity.getMac());
        intent.putExtra(EXTRA_TYPE, blueInfoEntity.getType());
        intent.putExtra(EXTRA_DEV_TYPE, blueInfoEntity.getDev_type());
        intent.putExtra(EXTRA_CODE, blueInfoEntity.getCode());
        // Uses the bound service as the Context, so broadcasts need mBleService to be set.
        LocalBroadcastManager.getInstance(mBleService).sendBroadcast(intent);
    }

    private void updateBroadcast(String address, CardLog cardLog) {
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_CODE, cardLog.getCode());
        intent.putExtra(EXTRA_TIME, cardLog.getCardTime());
        intent.putExtra(EXTRA_COUNT, cardLog.getCount());
        intent.putExtra(EXTRA_PHONE_MAC, cardLog.getPhoneMac());
        intent.putExtra(EXTRA_TYPE, cardLog.getType());
        LocalBroadcastManager.getInstance(mBleService).sendBroadcast(intent);
    }

    private void updateBroadcast(String address, NewBackEntity newBackEntity) {
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_CODE, newBackEntity.getCode());
        intent.putExtra(EXTRA_TYPE, newBackEntity.getType());
        intent.putExtra(EXTRA_MESSAGE, newBackEntity.getMsg());
        LocalBroadcastManager.getInstance(mBleService).sendBroadcast(intent);
    }

    /**
     * The numeric type is turned into a string, so receivers read EXTRA_TYPE as a String for every
     * reply kind.
     */
    private void updateBroadcast(String address, Register register) {
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_TYPE, "" + register.type);
        intent.putExtra(EXTRA_PHONE_MAC, register.PhoneMac);
        intent.putExtra(EXTRA_NOTE, register.note);
        intent.putExtra(EXTRA_MARK, register.mark);
        intent.putExtra(EXTRA_REGISTER, register.register);
        intent.putExtra(EXTRA_REGISTER_AND_LOSS, register.registerAndLoss);
        LocalBroadcastManager.getInstance(mBleService).sendBroadcast(intent);
    }

    private void updateBroadcast(String address, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ADDRESS, address);
        LocalBroadcastManager.getInstance(mBleService).sendBroadcast(intent);
    }

    /**
     * ACTION_COMPLETE marks the end of a sequence: true after a normal finish, false after a
     * failure reply.
     */
    private void updateBroadcast(String address, boolean complete) {
        Intent intent = new Intent(ACTION_COMPLETE);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_DATA, complete);
        LocalBroadcastManager.getInstance(mBleService).sendBroadcast(intent);
    }

    // logging is switched off
    private void log(String message) {
    }

    /**
     * Queue filled by tongBuWrite and consumed from the front by runTongBuData, one item for each
     * success or re-register reply.
     */
    private List<Register> writeDatas;

    /**
     * Index into tongBuShuJuData shared by write and oldDeviceProcess. It goes back to 0 when a
     * list run finishes or after a query or status reply.
     */
    private int indexSize = 0;

    /**
     * Record number patched into repeated record requests; it starts at 1 and is only increased,
     * once for each record accepted in oldDeviceProcess.
     */
    private short recordCounter = 1;

    /**
     * The last request frame built by write. The record loop patches it in place and resends it.
     */
    private byte messageData[];

    /**
     * 写入蓝牙数据
     */
    public void write(String address, List<Register> registerList) {
        // Copies the list into tongBuShuJuData before the range check, so an index past the end
        // still replaces the pending list but sends nothing.
        int count = indexSize;
        tongBuShuJuData = new ArrayList<>();
        tongBuShuJuData.addAll(registerList);
        // The entry at indexSize decides the frame. Only the 100900 case reads range and second
        // from the first entry, whatever the index.
        if (count >= registerList.size()) {
            return;
        }
        switch (registerList.get(count).type) {
            case 100200:
                messageData = BlueProtocol.buildRegisterRequest(registerList.get(count));
                break;
            case 100300:
                messageData = BlueProtocol.buildMacRequest(registerList.get(count).PhoneMac);
                break;
            case 100400:
                byte type1;
                // A note of "card" selects flag 0x01, and anything else selects 0x02. The note
                // must not be null, because equals is called on it.
                if (!registerList.get(count).note.equals("") && registerList.get(count).note.equals("card")) {
                    type1 = 0x01;
                } else {
                    type1 = 0x02;
                }
                messageData = BlueProtocol.buildMacRequestWithFlag(address, type1);
                break;
            case 100500:
                messageData = BlueProtocol.buildMacChangeRequest(registerList.get(count));
                break;
            case 100700:
                messageData = BlueProtocol.buildMacBytes(registerList.get(count));
                break;
            case 100800:
                messageData = BlueProtocol.buildFloorRequest(registerList.get(count));
                break;
            case 100900:
                // Other types leave messageData as it was, so the previous frame is sent again.
                messageData = BlueProtocol.buildQueryRequest(registerList.get(0).range, registerList.get(0).second);
                break;
            case 101000:
                messageData = BlueProtocol.buildStatusRequest();
                break;
        }

        // The frame goes out as hex text through sendToBlue, which upper-cases it and sends it in
        // 40 ms-spaced 20-byte slices.
        sendToBlue(address, BlueProtocol.bytesToHex(messageData).replace("", ""));
    }


    /**
     * info is VeinEntity JSON for every type except 105300, where only the exact text "true"
     * counts as true. Malformed JSON makes Gson throw, and nothing catches it here.
     */
    public void writeVein(String address, String info, int type) {
        Gson gson = new Gson();
        String message = "";
        switch (type) {
            case 105000:
                VeinEntity veinReg = gson.fromJson(info, VeinEntity.class);
                message = MainActivity.getVeinRegisterString(veinReg.getNewId(), veinReg.getFloors(),
                        veinReg.getLcqx(), veinReg.getSjxz(), veinReg.getDirect(), veinReg.getManager(),
                        veinReg.getYxqStart(), veinReg.getYxqEnd(), veinReg.getTimeStart(),
                        veinReg.getTimeEnd(), veinReg.getWeeks(), veinReg.getVeinId(), "",
                        veinReg.getIsDisabled());
                log("message=" + message);
                break;
            case 105100:
                VeinEntity veinDel = gson.fromJson(info, VeinEntity.class);
                message = MainActivity.getVeinDelString(veinDel.getVeinId());
                log("message=" + message);
                break;
            case 105200:
                VeinEntity veinUpdate = gson.fromJson(info, VeinEntity.class);
                message = MainActivity.getVeinUpdateString(veinUpdate.getNewId(), veinUpdate.getFloors(),
                        veinUpdate.getLcqx(), veinUpdate.getSjxz(), veinUpdate.getDirect(), veinUpdate.getManager(),
                        veinUpdate.getYxqStart(), veinUpdate.getYxqEnd(), veinUpdate.getTimeStart(),
                        veinUpdate.getTimeEnd(), veinUpdate.getWeeks(), veinUpdate.getVeinId(),
                        veinUpdate.getIsDisabled());
                log("message=" + message);
                break;
            case 105300:
                // An empty or null info counts as false rather than failing.
                boolean is_true = !TextUtils.isEmpty(info) && info.equals("true");
                message = MainActivity.getVeinRegOkString(is_true);
                log("message=" + message);
                break;

            case 107000:
                VeinEntity fingReg = gson.fromJson(info, VeinEntity.class);
                message = MainActivity.getVeinRegisterString(fingReg.getNewId(), fingReg.getFloors(),
                        fingReg.getLcqx(), fingReg.getSjxz(), fingReg.getDirect(), fingReg.getManager(),
                        fingReg.getYxqStart(), fingReg.getYxqEnd(), fingReg.getTimeStart(),
                        fingReg.getTimeEnd(), fingReg.getWeeks(), fingReg.getVeinId(), "",
                        fingReg.getIsDisabled());
                log("message=" + message);
                break;
            case 107110:
                VeinEntity fingEntity = gson.fromJson(info, VeinEntity.class);
                // Types 107110 and 107100 build the same data frame but are paced differently, 50
                // ms and 20 ms, and both return without reaching the text send below.
                byte[] messageBytes1 = BlueProtocol.buildDataFrame(String.valueOf(fingEntity.getIndex()), String.valueOf(fingEntity.getLenght()), fingEntity.getInfo().getBytes());
                sendToBlueFinger(address, messageBytes1);
                return;
            case 107100:
                VeinEntity veinEntity = gson.fromJson(info, VeinEntity.class);
                byte[] messageBytes = BlueProtocol.buildDataFrame(String.valueOf(veinEntity.getIndex()), String.valueOf(veinEntity.getLenght()), veinEntity.getInfo().getBytes());
                sendToBlueByte(address, messageBytes);
                return;
            // Unknown types return without sending anything.
            default:
                return;
        }
        sendToBlue(address, message);
    }


    /**
     * info is JSON for the entity matching infoType, a plain value for some types, or ignored. The
     * built command text is sent through sendToBlue.
     */
    public void newWrite(String address, String info, int infoType){
        String message = "";
        Gson gson = new Gson();
        switch (infoType) {
            case 101300: //开梯指令
                OpenOrderEntity openOrderEntity = gson.fromJson(info, OpenOrderEntity.class);
                message = MainActivity.openOrderStr(openOrderEntity.getDoorType(), openOrderEntity.getFloor(),
                        openOrderEntity.getCellPsw(), openOrderEntity.getBPsw(), openOrderEntity.getIsDisabled(),
                        openOrderEntity.getRoomNum());
                break;
            case 101400:
                message = MainActivity.infoOrder();
                break;
            case 101410:
                message = MainActivity.getUpdateOrder1();
                break;
            case 101420:
                message = MainActivity.getUpdateOrder2();
                break;
            case 101440:
                message = MainActivity.getUpdateOrder4();
                break;

            case 101600:
                TimeOrderEntity timeOrderEntity = gson.fromJson(info, TimeOrderEntity.class);
                message = BlueProtocol.buildCommandPayload(timeOrderEntity.getPsw(), timeOrderEntity.getTiHao(),
                        timeOrderEntity.getShanQu(), timeOrderEntity.getMenjin());
                break;

            case 101700:
                PrivateScriteEntity privateScriteEntity = gson.fromJson(info, PrivateScriteEntity.class);
                message = MainActivity.sendTimeAndScrit(privateScriteEntity.getPrivateScriteStr());
                break;

            case 101900: //注册设备
                Register registerClick = gson.fromJson(info, Register.class);
                message = BlueProtocol.putRegisterString(registerClick);
                break;
            case 101910: //注册卡口设备
                Register registerClick2 = gson.fromJson(info, Register.class);
                message = MainActivity.putNewControlKakouRegister(registerClick2.PhoneMac, registerClick2.newId);
                break;


            case 102000: //挂失
                Register loss = gson.fromJson(info, Register.class);
                message = MainActivity.putReportLoss(loss.PhoneMac, loss.oldPhoneMac);
                break;

            case 102100:  //删除
                message = MainActivity.putDelUserInfo(info);
                break;


            case 102200: //设置
                Register settingClickRange = gson.fromJson(info, Register.class);
                message = MainActivity.putSetting(settingClickRange.range + "", settingClickRange.second + "");
                break;

            case 102300://设备开关
                message = MainActivity.putOpenAndClose();
                break;

            case 102400:
                OpenOrderEntity openOrderEntity1 = gson.fromJson(info, OpenOrderEntity.class);
                // A missing user id becomes an empty string before the command is built.
                String userId= TextUtils.isEmpty(openOrderEntity1.getUserId())?"":openOrderEntity1.getUserId();
                message = MainActivity.newOpenOrderStr(openOrderEntity1.getDoorType(), openOrderEntity1.getFloor(),
                        userId, openOrderEntity1.getCellPsw(), openOrderEntity1.getBPsw(), openOrderEntity1.getIsDisabled(), openOrderEntity1.getRoomNum());
                break;
            case 102500:
                message = MainActivity.updateQ2Pwd(info);
                break;

            case 107200: //同步卡口记录
                if(TextUtils.isEmpty(info)){
                    message = MainActivity.getKakouRecord1();
                }else{
                    // info is expected as two parts separated by "-"; for example, "1-20" gives
                    // "1" and "20". Text without a dash throws on params[1].
                    String[] params=info.split("-");
                    message = MainActivity.getKakouRecord(params[0],params[1]);
                }

                break;

            case 108000: //读取卡口信息
                message = MainActivity.getNewKakouRead();
                break;

            case 108100:
                message = MainActivity.getNewKakouWrite(info);
                break;

            // An unknown type leaves message empty, and sendToBlue then sends nothing.
            default:
                break;
        }
        // Replies come back through onNotify and newDeviceProcess, which may send the next queued
        // writeDatas item.
        sendToBlue(address, message);
    }

    /**
     * Removes the head of writeDatas and turns it into a newWrite call. An item of an unhandled
     * type is dropped without sending, so no reply arrives and the queue stops advancing.
     */
    private void runTongBuData(String address) {
        String message="";
        if(writeDatas!=null&&writeDatas.size()>0){
            Register register = writeDatas.remove(0);
            int type = 0;
            Gson gson=new Gson();
            switch (register.type) {
                case 100700: //删除
                    // For deletion, an empty password sends the PhoneMac. Otherwise the password
                    // is prefixed with a comma; for example, "123" becomes ",123".
                    String pwd=register.getPwd();
                    if(TextUtils.isEmpty(pwd)){
                        pwd=register.PhoneMac;
                    }else{
                        pwd=","+pwd;
                    }
                    message=pwd;
                    type = 102100;
                    break;
                case 100200: //注册
                    message = gson.toJson(register);
                    type = 101900;
                    break;
                case 100500: //挂失
                    message = gson.toJson(register);
                    type = 102000;
                    break;
                case 100600: //修改密码
                    // Builds new then old password; for example, pwd "22" with oldPwd "11" sends
                    // "22,11".
                    message = register.getPwd()+","+register.getOldPwd();
                    type = 102500;
                    break;
                // The item is already removed from the queue when this return is taken.
                default:
                    return;
            }
            newWrite(address, message, type);
        }
    }

    /**
     * Appends to any items still queued from an earlier run and sends the current head at once.
     * Each later item goes out only after a success or re-register reply to the previous one.
     */
    public void tongBuWrite(String address, List<Register> registerList) {
        if(writeDatas==null){
            writeDatas=new ArrayList<>();
        }
        writeDatas.addAll(registerList);
        runTongBuData(address);
    }
}
