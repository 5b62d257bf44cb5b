package talvilia.io.react_native_lock.model;

/**
 * One of the user's locks, as the lock list names its fields, with its strongest reading once it
 * has been seen.
 */
public class LocksModel {
    public Lock lock;
    public LockReading reading;

    public static class Lock {
        public String device_id;
        /** Base64, as the lock list carries it. */
        public String device_password;
        public int android_click_rssi;
    }
}
