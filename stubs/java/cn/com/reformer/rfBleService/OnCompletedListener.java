/*
 * Stand-in for the RF BLE key SDK of the lock vendor (cn.com.reformer.rfBleService), which is not
 * served. It stands in for the SDK and the locks near the phone: only what LiFangScanManager calls.
 */
package cn.com.reformer.rfBleService;

public interface OnCompletedListener {
  /** The result of openDoor for the lock with this MAC: status 0 when it opened. */
  void OnCompleted(byte[] lock, int status);
}
