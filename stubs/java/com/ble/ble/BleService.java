/*
 * Stand-in for the BLE stack of the module vendor (com.ble.ble), which is not served. It stands in
 * for the stack and the device: only what LeProxy calls.
 */
package com.ble.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The BLE service. Connecting remembers the address as connected and reports onConnected on the
 * main looper; discovering services reports onServicesDiscovered; a write records its value;
 * disconnecting forgets the address.
 */
public class BleService extends Service {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Map<String, BluetoothGatt> connected = new LinkedHashMap<>();
  private final List<byte[]> written = new ArrayList<>();
  private a_2 callback;

  /** The binder that hands the service to the one who binds it. */
  public class a extends Binder {
    public BleService a(a_2 callback) {
      BleService.this.callback = callback;
      return BleService.this;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return new a();
  }

  /** Sets how the stack logs; the stand-in keeps no log. */
  public void a(int logLevel) {
  }

  /** Sets the connection timeout; the stand-in device answers at once. */
  public void b(int timeoutMillis) {
  }

  /** Starts the stack. */
  public void a() {
  }

  /** Sets whether writes are encrypted; the stand-in device reads them either way. */
  public void a(boolean encrypt) {
  }

  public boolean a(String address, boolean autoConnect) {
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    connected.put(address, device.connectGatt(this, autoConnect, new BluetoothGattCallback() {
    }));
    handler.post(() -> callback.onConnected(address));
    return true;
  }

  /** Discovers the services of a connected device after the given delay. */
  public void b(String address, int delayMillis) {
    if (connected.containsKey(address)) {
      handler.postDelayed(() -> callback.onServicesDiscovered(address), delayMillis);
    }
  }

  public int a(String address) {
    return connected.containsKey(address) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
  }

  /** Sets whether a lost connection is made again; the stand-in never loses one. */
  public void b(String address, boolean autoConnect) {
  }

  public void d(String address) {
    if (connected.remove(address) != null) {
      handler.post(() -> callback.onDisconnected(address));
    }
  }

  public boolean a(String address, int mtu) {
    return connected.containsKey(address);
  }

  public List<BluetoothDevice> b() {
    List<BluetoothDevice> devices = new ArrayList<>();
    for (BluetoothGatt gatt : connected.values()) {
      devices.add(gatt.getDevice());
    }
    return devices;
  }

  public BluetoothGatt b(String address) {
    return connected.get(address);
  }

  public boolean a(BluetoothGatt gatt, BluetoothGattCharacteristic c, boolean enable) {
    return gatt != null && c != null;
  }

  public boolean a(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, boolean encrypt) {
    if (gatt == null || c == null) {
      return false;
    }
    c.setValue(value);
    written.add(value);
    return true;
  }

  /** The values written to devices so far, in order. */
  public List<byte[]> getWritten() {
    return written;
  }

  /** Plays the device at address: it notifies value, which reaches onCharacteristicChanged. */
  public void notifyFromDevice(String address, byte[] value) {
    BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(null, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    c.setValue(value);
    handler.post(() -> callback.onCharacteristicChanged(address, c));
  }
}
