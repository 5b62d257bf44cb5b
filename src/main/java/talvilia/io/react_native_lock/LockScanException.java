/*
 * Checked exception carrying only a message; LockExample.run declares it.
 */
package talvilia.io.react_native_lock;

public class LockScanException extends Exception {
    public LockScanException(String message) {
        super(message);
    }
}
