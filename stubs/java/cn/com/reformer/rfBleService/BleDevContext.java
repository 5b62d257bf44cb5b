/*
 * Stand-in for the RF BLE key SDK of the lock vendor (cn.com.reformer.rfBleService), which is not
 * served. It stands in for the SDK and the locks near the phone: only what LiFangScanManager calls.
 */
package cn.com.reformer.rfBleService;

/** A lock that the key has discovered. */
public class BleDevContext {
  public byte[] mac;
  public String name;
  public int rssi;
  public long time;

  public BleDevContext(byte[] mac, String name, int rssi) {
    this.mac = mac;
    this.name = name;
    this.rssi = rssi;
    this.time = System.currentTimeMillis();
  }
}
