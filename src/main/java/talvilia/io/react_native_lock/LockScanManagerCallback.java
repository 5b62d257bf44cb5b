package talvilia.io.react_native_lock;

import com.dh.bluelock.object.LEDevice;

import java.util.ArrayList;

import talvilia.io.react_native_lock.model.LocksModel;

/**
 * What the scan managers report to their caller.
 */
public interface LockScanManagerCallback {
    void onScanStart();

    /** The user's locks that were seen, strongest first, once each. */
    void onScanEnd(ArrayList<LocksModel> locks);

    /** code 0 when the lock opened, else 1. */
    void onDeviceOpen(int code, String message);

    void onOpeningDevice(LocksModel lock);

    void callBackLedevice(LEDevice device);

    void onBindcard(int code);
}
