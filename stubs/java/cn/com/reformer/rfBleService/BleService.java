/*
 * Stand-in for the RF BLE key SDK of the lock vendor (cn.com.reformer.rfBleService), which is not
 * served. It stands in for the SDK and the locks near the phone: only what LiFangScanManager calls.
 */
package cn.com.reformer.rfBleService;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class BleService {
  private static final Map<String, BleDevContext> NEAR_PHONE = new LinkedHashMap<>();
  private static final Map<String, String> PASSWORDS = new LinkedHashMap<>();

  /** Places a lock near the phone, with its password. */
  public static void placeNearPhone(BleDevContext device, String password) {
    String key = Arrays.toString(device.mac);
    NEAR_PHONE.put(key, device);
    PASSWORDS.put(key, password);
  }

  /** The phone's key to the locks. */
  public static class RfBleKey {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCompletedListener listener;

    /** Resets the Bluetooth adapter's state; the stand-in has none to reset. */
    public void resetBluetoothState() {
    }

    /** Starts the key, with an optional configuration that the stand-in does not need. */
    public void init(Object config) {
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
      this.listener = listener;
    }

    public ArrayList<BleDevContext> getDiscoveredDevices() {
      return new ArrayList<>(NEAR_PHONE.values());
    }

    /** Reports status 0 when password is the lock's own, else 1. */
    public void openDoor(byte[] mac, int timeoutSeconds, String password) {
      boolean opens = password.equals(PASSWORDS.get(Arrays.toString(mac)));
      handler.post(() -> listener.OnCompleted(mac, opens ? 0 : 1));
    }

    /** Frees the key. */
    public void free() {
      listener = null;
    }
  }
}
