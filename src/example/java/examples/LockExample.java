/*
 * Runs both lock scan managers against locks registered as near the phone and prints every
 * callback through one shared printer. Three BlueLock devices are placed with signal strengths and
 * passwords, but the user's list names only two of them. The BlueLock manager scans, gets three
 * seconds of main-looper time, then is asked to open a listed lock and an unlisted one. The LiFang
 * manager is then given its key object and scans for two devices built from byte IDs. It tries one
 * door with the right password and with a wrong one, and is shut down with destory.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.com.reformer.rfBleService.BleDevContext;
import cn.com.reformer.rfBleService.BleService;
import talvilia.io.react_native_lock.BlueLockScanManager;
import talvilia.io.react_native_lock.LiFangScanManager;
import talvilia.io.react_native_lock.LockScanException;
import talvilia.io.react_native_lock.LockScanManagerCallback;
import talvilia.io.react_native_lock.model.LocksModel;

/** Both lock scan managers, with locks placed near the phone. Run: see README. */
@RunWith(RobolectricTestRunner.class)
public class LockExample {

    /**
     * Builds a lock-list entry the way the list carries it, with the password Base64-encoded
     * without line breaks; PasswordUtils.decryptPassword turns it back into plain text.
     */
    static LocksModel userLock(String id, String password, int clickRssi) {
        LocksModel model = new LocksModel();
        model.lock = new LocksModel.Lock();
        model.lock.device_id = id;
        model.lock.device_password = Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        model.lock.android_click_rssi = clickRssi;
        return model;
    }

    static final LockScanManagerCallback PRINT = new LockScanManagerCallback() {
        @Override
        public void onScanStart() {
            System.out.println("onScanStart");
        }

        @Override
        public void onScanEnd(ArrayList<LocksModel> locks) {
            StringBuilder seen = new StringBuilder("onScanEnd:");
            for (LocksModel lock : locks) {
                // Reads reading.rssi of every reported lock, so a lock handed to onScanEnd without
                // a reading would throw here.
                seen.append(' ').append(lock.lock.device_id).append(" rssi ").append(lock.reading.rssi).append(';');
            }
            System.out.println(seen);
        }

        @Override
        public void onDeviceOpen(int code, String message) {
            System.out.println("onDeviceOpen code=" + code + " message=" + message);
        }

        @Override
        public void onOpeningDevice(LocksModel lock) {
            System.out.println("onOpeningDevice " + lock.lock.device_id);
        }

        @Override
        public void callBackLedevice(LEDevice device) {
            System.out.println("seen " + device.getDeviceId() + " at " + device.getDeviceAddr());
        }

        @Override
        public void onBindcard(int code) {
        }
    };

    @Test
    public void run() throws LockScanException {
        BlueLockPub.placeNearPhone(new LEDevice("L1", "00:00:00:00:00:01", "front door"), -70, "111111");
        BlueLockPub.placeNearPhone(new LEDevice("L2", "00:00:00:00:00:02", "garage"), -45, "222222");
        // L3 has the strongest signal but is not in the user's list, and L2 is stronger than L1.
        BlueLockPub.placeNearPhone(new LEDevice("L3", "00:00:00:00:00:03", "neighbour"), -30, "333333");
        List<LocksModel> mine = List.of(userLock("L1", "111111", 30), userLock("L2", "222222", 30));

        BlueLockScanManager blueLock = BlueLockScanManager.getInstance();
        blueLock.setCallback(PRINT);
        blueLock.startScan(RuntimeEnvironment.getApplication(), mine);
        // Advances the main looper's clock by three seconds and runs every task due in that
        // window, so anything the scan posted with a delay of up to three seconds has run before
        // the open calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        blueLock.openDeviceById("L1");
        shadowOf(Looper.getMainLooper()).idle();
        // L9 is neither in the user's list nor placed near the phone.
        blueLock.openDeviceById("L9");

        // The two IDs differ only in their last byte, and each written byte by byte as hex is a
        // device ID passed to scanDevices: 0A C8 00…00 01 gives 0AC800000000000001.
        byte[] near = {0x0A, (byte) 0xC8, 0, 0, 0, 0, 0, 0, 1};
        byte[] far = {0x0A, (byte) 0xC8, 0, 0, 0, 0, 0, 0, 2};
        BleService.placeNearPhone(new BleDevContext(near, "lobby", -65), "pw-lobby");
        BleService.placeNearPhone(new BleDevContext(far, "car park", -75), "pw-car");
        LiFangScanManager liFang = LiFangScanManager.getInstance();
        liFang.setCallback(PRINT);
        liFang.initRfBleKey(new BleService.RfBleKey());
        liFang.scanDevices(List.of(userLock("0AC800000000000001", "pw-lobby", 30), userLock("0AC800000000000002", "pw-car", 30)));
        liFang.openDoor("0AC800000000000001", "pw-lobby");
        liFang.openDoor("0AC800000000000001", "wrong");
        shadowOf(Looper.getMainLooper()).idle();
        liFang.destory();
    }
}
