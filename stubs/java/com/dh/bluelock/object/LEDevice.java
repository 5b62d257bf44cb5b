/*
 * Stand-in for the BlueLock SDK of the lock vendor (com.dh.bluelock), which is not served. It stands
 * in for the SDK and the locks near the phone: only what BlueLockScanManager calls.
 */
package com.dh.bluelock.object;

public class LEDevice {
  private final String deviceId;
  private final String deviceAddr;
  private final String deviceName;

  public LEDevice(String deviceId, String deviceAddr, String deviceName) {
    this.deviceId = deviceId;
    this.deviceAddr = deviceAddr;
    this.deviceName = deviceName;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getDeviceAddr() {
    return deviceAddr;
  }

  public String getDeviceName() {
    return deviceName;
  }
}
