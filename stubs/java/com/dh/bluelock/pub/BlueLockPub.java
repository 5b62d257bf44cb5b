/*
 * Stand-in for the BlueLock SDK of the lock vendor (com.dh.bluelock), which is not served. It stands
 * in for the SDK and the locks near the phone: only what BlueLockScanManager calls.
 */
package com.dh.bluelock.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;

import java.util.LinkedHashMap;
import java.util.Map;

public class BlueLockPub {
  private static final int OPEN_FAILED = 1;

  private static final Map<String, Placed> NEAR_PHONE = new LinkedHashMap<>();

  private static final class Placed {
    final LEDevice device;
    final int rssi;
    final String password;

    Placed(LEDevice device, int rssi, String password) {
      this.device = device;
      this.rssi = rssi;
      this.password = password;
    }
  }

  private final Handler handler = new Handler(Looper.getMainLooper());
  private BlueLockPubCallBackBase callBack;
  private boolean scanning;

  public static BlueLockPub bleLockInit(Context context) {
    return new BlueLockPub();
  }

  /** Places a lock near the phone, with the RSSI it is seen at and its password. */
  public static void placeNearPhone(LEDevice device, int rssi, String password) {
    NEAR_PHONE.put(device.getDeviceAddr(), new Placed(device, rssi, password));
  }

  /** Sets how locks are opened; the stand-in locks open one way only. */
  public void setLockMode(int mode, String key, boolean flag) {
  }

  public void setResultCallBack(BlueLockPubCallBackBase callBack) {
    this.callBack = callBack;
  }

  /** Reports each lock near the phone on the main looper, then the end of the scan after durationMillis. */
  public void scanDevice(int durationMillis) {
    scanning = true;
    for (Placed lock : NEAR_PHONE.values()) {
      handler.post(() -> {
        if (scanning) {
          callBack.scanDeviceCallBack(lock.device, 0, lock.rssi);
        }
      });
    }
    handler.postDelayed(this::stopScanDevice, durationMillis);
  }

  public void stopScanDevice() {
    if (scanning) {
      scanning = false;
      callBack.scanDeviceEndCallBack(0);
    }
  }

  /** Opens the lock when password is its own (code 0), else reports OPEN_FAILED. */
  public void oneKeyOpenDevice(LEDevice device, String deviceId, String password) {
    Placed lock = NEAR_PHONE.get(device.getDeviceAddr());
    boolean opens = lock != null && lock.password.equals(password);
    handler.post(() -> callBack.openCloseDeviceCallBack(opens ? 0 : OPEN_FAILED, 0, deviceId));
  }
}
