/*
 * Finds nearby Bluetooth locks through the BlueLockPub SDK, matches them against the user's locks
 * and opens one by device id. startScan initializes the SDK once, registers the inner callback and
 * starts a scan. The callback fills the shared devices and readings lists as results arrive. When
 * the scan ends (or getBackResult is called), the user's locks heard in the scan are reported
 * strongest signal first. openDeviceById then tries each matching scanned device in turn, moving
 * to the next whenever the SDK reports a failed open.
 */
package talvilia.io.react_native_lock;

import android.content.Context;
import android.util.Log;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import talvilia.io.react_native_lock.model.LockReading;
import talvilia.io.react_native_lock.model.LocksModel;
import talvilia.io.react_native_lock.util.PasswordUtils;

/**
 * Single shared instance from getInstance; all state lives in fields, so scan, result and open
 * calls from the SDK callback see the same lists.
 */
public class BlueLockScanManager {

    public enum Status {
        Inactive, Scanning, Opening
    }

    private static final int SCAN_DURATION = 2000;
    private static final String TAG = "BlueLockScanManager";
    private static BlueLockScanManager instance;

    private BlueLockPubCallBack bleCallback;
    /**
     * Starts as null, which startScan treats like Inactive because it only checks for Scanning.
     */
    private Status status;
    private List<LockReading> readings = new ArrayList<>();
    private List<LEDevice> devices = new ArrayList<>();
    private List<LocksModel> userLocks = new ArrayList<>();

    private LockScanManagerCallback callback;
    private BlueLockPub blueLockPub;

    private LEDevice currentOpeningDevice;
    private List<LEDevice> devicesToOpen;
    private String currentOpeningDeviceId;
    private int currentOpeningDeviceIndex;
    private int currentOpeningDeviceResult;

    /**
     * Set once results have been delivered so the scan-end callback does not deliver them a second
     * time; cleared by each startScan.
     */
    public boolean sdkIsEndBack = false;

    private long lastScanTime;
    /**
     * Creates the instance lazily, checking again inside the lock so two threads racing on the
     * first call still share one object.
     */
    public static BlueLockScanManager getInstance() {
        if (instance == null) {
            synchronized (BlueLockScanManager.class) {
                if (instance == null) {
                    instance = new BlueLockScanManager();
                }
            }
        }
        return instance;
    }

    public void setCallback(LockScanManagerCallback callback){
        this.callback = callback;
    }

    public void resetStatus() {
        status = Status.Inactive;
    }

    public void resetBlueLockPub(){
        blueLockPub = null;
    }

    /**
     * The SDK object is built once and reused until resetBlueLockPub clears it; a null from
     * bleLockInit raises LockScanException. A call made while already Scanning only replaces
     * userLocks and clears sdkIsEndBack, without restarting the scan or clearing earlier results.
     */
    public void startScan(Context context, List<LocksModel> userLocks) throws LockScanException {

        this.userLocks = userLocks;
        sdkIsEndBack = false;

        if (blueLockPub == null) {
            blueLockPub = BlueLockPub.bleLockInit(context);
            if (blueLockPub == null) {
                throw  new LockScanException("Failed to initialize lock");
            }
            blueLockPub.setLockMode(2, null, false);
            if (bleCallback == null) {
                bleCallback = new BlueLockPubCallBack();
            }
            blueLockPub.setResultCallBack(bleCallback);
        }
        if (status != Status.Scanning) {
            Log.d(TAG, "Start Scanning");
            // Results from the previous scan are dropped here, so getBackResult only reports what
            // this scan hears.
            readings.clear();
            devices.clear();
            status = Status.Scanning;
            blueLockPub.scanDevice(SCAN_DURATION);
            lastScanTime = System.currentTimeMillis();

            if (callback != null) {
                callback.onScanStart();
            }
        }
    }

    public long getLastScanTime() {
        return lastScanTime;
    }

    public void stopScan() {
        if (status == Status.Scanning) {
            blueLockPub.stopScanDevice();
        }
        status = Status.Inactive;
    }

    public boolean getSdkBackStatus(){
        return sdkIsEndBack;
    }

    /**
     * Every scanned device whose id matches is queued, so a lock seen under several addresses gets
     * several attempts; an empty queue reports failure code 1 at once.
     */
    public void openDeviceById(String deviceId) {
        devicesToOpen = new ArrayList<>();
        for (LEDevice device : devices) {
            if (device.getDeviceId().equals(deviceId)) {
                devicesToOpen.add(device);
            }
        }
        openDevices();
    }

    private void openDevices(){
        Log.e(TAG, "openDevices: "+ devicesToOpen.size());
        if (devicesToOpen.size() > 0) {
            Log.e(TAG, "openDevices: "+ devicesToOpen.size());
            currentOpeningDevice = devicesToOpen.get(0);
             openDevice(currentOpeningDevice);
        }else{
            if (callback != null) {
                callback.onDeviceOpen(1,"");
            }
        }
    }

    /**
     * Opens with the decrypted stored password. If the device id has no matching user lock,
     * nothing is sent and no callback fires.
     */
    private void openDevice(LEDevice device){
        LocksModel lock = getLockById(device.getDeviceId());
        if (lock != null) {
            String decryptPassword  = PasswordUtils.decryptPassword(lock.lock.device_password);
            blueLockPub.oneKeyOpenDevice(
                    device,
                    lock.lock.device_id,
                    decryptPassword);
            if (callback != null){
                callback.onOpeningDevice(lock);
            }
        }
    }

    /**
     * Callable directly or from the scan-end callback; setting sdkIsEndBack afterwards stops the
     * other path from reporting again.
     */
    public void getBackResult(){
        if (callback != null) {
            ArrayList<LocksModel> locksWithReadings = getSortedLocksWithReadings();
            callback.onScanEnd(locksWithReadings);
        }
        sdkIsEndBack = true;
    }

    /**
     * Sorts readings in place from strongest to weakest, then lists each user lock once, using its
     * strongest reading. A reading counts only if its device id is also among the scanned devices
     * and among the user's locks.
     */
    private ArrayList<LocksModel> getSortedLocksWithReadings() {

        ArrayList<LocksModel> result = new ArrayList<>();

        Collections.sort(readings, new Comparator<LockReading>() {
            @Override
            public int compare(LockReading reading, LockReading other) {
                // Descending order: for -50 and -70, compare(-50, -70) gives -70 - (-50) = -20, so
                // -50 comes first.
                return (int)(other.rssi -reading.rssi);
            }
        });

        HashMap<String,String> locksMap = new HashMap<>();


        for (LockReading reading : readings) {
            String deviceId = reading.deviceId;
            for (LEDevice device : devices) {
                if (device.getDeviceId().equals(deviceId)) {
                    // The map keeps only the first, strongest reading for each device id.
                    if (!locksMap.containsKey(deviceId)) {
                        LocksModel lock = getLockById(deviceId);

                        if (lock != null) {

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
     * Sorts a copy in ascending order and returns the upper middle element (index size/2), or 0
     * for an empty list.
     */
    private double getMedianRssi(List<LockReading> readings) {
        List<LockReading> data = new ArrayList<>(readings);
        if (data.size() == 0) {
            return 0;
        }
        Collections.sort(data, new Comparator<LockReading>() {

            @Override
            public int compare(LockReading reading, LockReading other) {
                if (reading.rssi > other.rssi) {
                    return 1;
                }
                if (reading.rssi == other.rssi) {
                    return 0;
                }
                return -1;
            }
        });
        return data.get(data.size() / 2).rssi;
    }

    public LocksModel getLockById(String deviceId) {
        for (LocksModel lock : userLocks) {
            if (lock.lock.device_id.equals(deviceId)) {
                return lock;
            }
        }
        return null;
    }

    private class BlueLockPubCallBack extends BlueLockPubCallBackBase {

        @Override
        public void scanDeviceCallBack(LEDevice device, int code, int rssi) {
            if (callback != null) {
                callback.callBackLedevice(device);
            }

            boolean isContain = false;
            for (LEDevice dev : devices) {
                if (device.getDeviceAddr().equals(dev.getDeviceAddr())) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                devices.add(device);
            }
            if (code == 0) {
                LockReading reading = new LockReading();
                reading.deviceId = device.getDeviceId();
                reading.deviceName = device.getDeviceName();
                reading.rssi = rssi;
                reading.timestamp = System.currentTimeMillis();
                readings.add(reading);
            }

        }

        @Override
        public void scanDeviceEndCallBack(int code) {
            // Scanning is marked finished first, so a following startScan can begin a new scan
            // even if the results were already reported.
            status = Status.Inactive;
            if (sdkIsEndBack){ return; }
            getBackResult();
        }


        @Override
        public void addPaswdAndCardKeyCallBack(int code){
            super.addPaswdAndCardKeyCallBack(code);
            if (callback != null) { callback.onBindcard(code);}
        }

        @Override
        public void connectDeviceCallBack(int code, int flag) {

        }

        @Override
        public void connectingDeviceCallBack(int code) {

        }

        @Override
        public void disconnectDeviceCallBack(int code, int flag) {

        }

        @Override
        public void openCloseDeviceCallBack(int code, int resultFlag, String... resultObj) {

            if (currentOpeningDevice != null) {
                devicesToOpen.remove(currentOpeningDevice);
            }

            if (code == 0) {

                if (callback != null) {
                    callback.onDeviceOpen(code, resultObj[0]);
                }

            } else {
                openDevices();
            }
        }
    }
}
