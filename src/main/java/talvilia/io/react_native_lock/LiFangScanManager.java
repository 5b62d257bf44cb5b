/*
 * Drives a reformer rfBleService key for a second family of locks and reports to the same callback
 * interface as the other scanner. initRfBleKey must be called first, since it stores the key and
 * registers this object as its completion listener. scanDevices does not start a scan; it reads
 * the key's already discovered devices and turns them into readings keyed by MAC hex. It then
 * sorts them by RSSI and filters them against the user's locks with a per-lock signal threshold.
 * openDoor sends the command, and the outcome comes back through OnCompleted.
 */
package talvilia.io.react_native_lock;

import cn.com.reformer.rfBleService.BleDevContext;
import cn.com.reformer.rfBleService.BleService;
import cn.com.reformer.rfBleService.OnCompletedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import talvilia.io.react_native_lock.model.LockReading;
import talvilia.io.react_native_lock.model.LocksModel;

public class LiFangScanManager implements OnCompletedListener{

    public enum Status{
        Inactive,Scanning,Opening
    }

    private static LiFangScanManager instance;
    private BleService mService;
    private BleService.RfBleKey rfBleKey = null;
    private LockScanManagerCallback callback;
    private Status status;
    private int devicesCount;
    private int readingsCount;
    private List<LocksModel> userLocks;

    public static LiFangScanManager getInstance() {
        if (instance == null) {
            synchronized (LiFangScanManager.class) {
                if (instance == null) {
                    instance = new LiFangScanManager();
                }
            }
        }
        return instance;
    }

    public void initRfBleKey(BleService.RfBleKey rfBleKey) {
        this.rfBleKey = rfBleKey;
        this.rfBleKey.resetBluetoothState();
        this.rfBleKey.init(null);
        this.rfBleKey.setOnCompletedListener(this);
    }

    public void setCallback(LockScanManagerCallback callback) {
        this.callback = callback;
    }

    /**
     * Open results are passed on as 0 for success, and as 1 for codes 1, 2 and 3; any other code
     * reaches no callback. The lock bytes are passed on as uppercase hex.
     */
    @Override
    public void OnCompleted(byte[] lock,int code)
    {
        switch (code)
        {
            case 0:
            {
                if (callback != null) {
                    callback.onDeviceOpen(0, bytesToString(lock));
                }
            }

            break;
            case 1:
            {
                if (callback != null) {
                    callback.onDeviceOpen(1,bytesToString(lock));
                }
            }

            break;
            case 2:
            {
                if (callback != null) {
                    callback.onDeviceOpen(1,bytesToString(lock));

                }
            }
            break;
            case 3:

                if (callback != null) {
                    callback.onDeviceOpen(1,bytesToString(lock));
                }

                break;
        }

    }

    /**
     * The id must be an 18-character hex string; any other length becomes null before it reaches
     * the key.
     */
    public void openDoor(String lockId, String lockPassword) {
        rfBleKey.openDoor(stringToBytes(lockId), 5, lockPassword);
    }

    /**
     * When no key has been set, the callback still gets onScanEnd, but with an empty list.
     */
    public void scanDevices(List<LocksModel> userLocks){

        this.userLocks = userLocks;
        List<LockReading> readings = new ArrayList<>();

        if (rfBleKey != null) {

            ArrayList<BleDevContext> devices = rfBleKey.getDiscoveredDevices();
            devicesCount = devices.size();

            Iterator<BleDevContext> it = devices.iterator();

            while (it.hasNext()) {
                BleDevContext dev = it.next();
                LockReading reading = new LockReading();
                reading.deviceId = bytesToString(dev.mac);
                reading.deviceName = dev.name;
                reading.rssi = dev.rssi;
                reading.timestamp = dev.time;
                readings.add(reading);
            }
            if (callback != null) {

                List<LockReading> sortedReadings = getSortedReadings(readings);
                ArrayList<LocksModel> availableLocks = getSortedLocks(sortedReadings);
                this.readingsCount = sortedReadings != null ? sortedReadings.size() : 0;

                callback.onScanEnd(availableLocks);
            }
        }
        else{
            if (callback != null) {

                List<LockReading> sortedReadings = getSortedReadings(readings);
                ArrayList<LocksModel> availableLocks = getSortedLocks(sortedReadings);
                this.readingsCount = sortedReadings != null ? sortedReadings.size() : 0;

                callback.onScanEnd(availableLocks);
            }
        }
    }

    public void destory() {
        rfBleKey.free();
    }

    /**
     * A lock is kept only if its reading reaches android_click_rssi minus 100. For example, a
     * setting of 30 gives a threshold of -70, so -65 passes and -80 is dropped. Because the
     * readings are sorted strongest first, a lock whose first reading fails will not pass on a
     * later one.
     */
    private ArrayList<LocksModel> getSortedLocks(List<LockReading> sortedReadings) {

        ArrayList<LocksModel> result = new ArrayList<>();

        HashMap<String,String> locksMap = new HashMap<>();

        for (LockReading reading : sortedReadings) {
            String deviceId = reading.deviceId;
            for (LocksModel lock : userLocks) {
                if (deviceId.equals(lock.lock.device_id)) {
                    //防止列表重复，读数已按RSSI从高到低排列，每个锁只保留第一条
                    if (locksMap.get(deviceId) == null) {
                        //指定关闭RSSI值
                        int specifyCloseRssi = lock.lock.android_click_rssi;
                        if ((specifyCloseRssi-100) <= reading.rssi) {
                            lock.reading = reading;
                            result.add(lock);
                            locksMap.put(deviceId, deviceId);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sorts the given list in place with the strongest RSSI first and returns that same list.
     */
    private List<LockReading> getSortedReadings(List<LockReading> readings){

        Collections.sort(readings,new Comparator<LockReading>() {
            @Override
            public int compare(LockReading o1, LockReading o2) {

                if (o1.rssi > o2.rssi)
                {
                    return -1;
                }
                else if (o1.rssi == o2.rssi)
                {
                    return 0;
                }
                return 1;
            }
        });
        return readings;
    }

    /**
     * Each byte becomes two hex digits with a leading zero where needed, so {0x0A, 0xFF} gives
     * "0AFF".
     */
    private static String bytesToString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() < 2) {
                s = '0' + s;
            }
            sb.append(s);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Turns 18 hex characters into 9 bytes and returns null for any other length. Pairs above 127
     * have 256 subtracted, so "FF" gives 255 - 256 = -1. Byte.valueOf would throw on values
     * outside the signed byte range.
     */
    private static byte[] stringToBytes(String s) {
        byte[] buf;
        if(s.length()!=18)
        {
            return null;
        }
        buf = new byte[s.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            String t=s.substring(i * 2, i * 2 + 2);
            if(Integer.valueOf(t, 16)>127)
            {
                buf[i] = (byte) (Integer.valueOf(t, 16)-255-1);
            }
            else{
                buf[i] =  Byte.valueOf(t, 16);
            }
        }
        return buf;
    }
}
