package talvilia.io.react_native_lock.model;

/**
 * One sighting of a lock during a scan.
 */
public class LockReading {
    public String deviceId;
    public String deviceName;
    public double rssi;
    public long timestamp;
}
