/*
 * Stand-in for the BLE stack of the module vendor (com.ble.ble), which is not served. It stands in
 * for the stack and the device: only what LeProxy calls.
 */
package com.ble.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/** The callbacks of BleService, handed to it through its binder. */
public abstract class a_2 {
  public abstract void onConnected(String address);

  public abstract void onDisconnected(String address);

  public abstract void onServicesDiscovered(String address);

  public abstract void onCharacteristicWrite(String address, BluetoothGattCharacteristic characteristic, int status);

  public abstract void onCharacteristicChanged(String address, BluetoothGattCharacteristic characteristic);

  public abstract void onCharacteristicChanged(String address, byte[] value);
}
