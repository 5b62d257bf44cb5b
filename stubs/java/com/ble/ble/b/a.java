/*
 * Stand-in for the BLE stack of the module vendor (com.ble.ble), which is not served. It stands in
 * for the stack and the device: only what LeProxy calls.
 */
package com.ble.ble.b;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class a {
  /**
   * The characteristic of the given service on the device behind gatt. The stand-in device offers
   * every characteristic that is asked for, to write and to notify.
   */
  public static BluetoothGattCharacteristic a(BluetoothGatt gatt, UUID service, UUID characteristic) {
    BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(characteristic,
        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_WRITE);
    gattService.addCharacteristic(c);
    return c;
  }
}
