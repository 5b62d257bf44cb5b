/*
 * Stand-in for the BlueLock SDK of the lock vendor (com.dh.bluelock), which is not served. It stands
 * in for the SDK and the locks near the phone: only what BlueLockScanManager calls.
 */
package com.dh.bluelock.imp;

import com.dh.bluelock.object.LEDevice;

/** What BlueLockPub reports; each method does nothing until overridden. */
public abstract class BlueLockPubCallBackBase {
  /** A lock seen by the scan: status 0 with its RSSI. */
  public void scanDeviceCallBack(LEDevice device, int status, int rssi) {
  }

  public void scanDeviceEndCallBack(int status) {
  }

  public void addPaswdAndCardKeyCallBack(int status) {
  }

  public void connectDeviceCallBack(int status, int flag) {
  }

  public void connectingDeviceCallBack(int status) {
  }

  public void disconnectDeviceCallBack(int status, int flag) {
  }

  /** The result of an open: code 0 when the lock opened, with the lock's id. */
  public void openCloseDeviceCallBack(int code, int resultFlag, String... resultObj) {
  }
}
