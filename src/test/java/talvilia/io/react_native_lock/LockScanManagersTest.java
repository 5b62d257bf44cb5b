/*
 * Tests BlueLockScanManager and LiFangScanManager against lock SDK classes in which placeNearPhone
 * puts locks near the phone, each with an RSSI and a password. Each test places locks, gives a
 * manager a Recorder, scans for the user's locks made by userLock, opens some and compares the
 * recorded lines. The SDKs post their reports to the main looper. A test must therefore idle
 * Robolectric's main looper before the callbacks it expects are recorded.
 */
package talvilia.io.react_native_lock;

import static org.junit.Assert.assertEquals;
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
import java.util.ArrayList;
import java.util.List;

import cn.com.reformer.rfBleService.BleDevContext;
import cn.com.reformer.rfBleService.BleService;
import talvilia.io.react_native_lock.model.LocksModel;

@RunWith(RobolectricTestRunner.class)
public class LockScanManagersTest {

    /** Records what a manager reports, one line a call. */
    static class Recorder implements LockScanManagerCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onScanStart() {
            calls.add("start");
        }

        @Override
        public void onScanEnd(ArrayList<LocksModel> locks) {
            StringBuilder seen = new StringBuilder("end");
            for (LocksModel lock : locks) {
                // One entry per listed lock as device_id@rssi, with the reading cast to int, in
                // the manager's order, e.g. "end L2@-40 L1@-70".
                seen.append(' ').append(lock.lock.device_id).append('@').append((int) lock.reading.rssi);
            }
            calls.add(seen.toString());
        }

        @Override
        public void onDeviceOpen(int code, String message) {
            // The message is the lock's id on an answered open and empty for an id the manager
            // does not know, as in "open 1 ".
            calls.add("open " + code + " " + message);
        }

        @Override
        public void onOpeningDevice(LocksModel lock) {
            calls.add("opening " + lock.lock.device_id);
        }

        @Override
        public void callBackLedevice(LEDevice device) {
        }

        @Override
        public void onBindcard(int code) {
        }
    }

    static LocksModel userLock(String id, String password, int clickRssi) {
        LocksModel model = new LocksModel();
        model.lock = new LocksModel.Lock();
        model.lock.device_id = id;
        // The password is kept Base64-encoded without line breaks; an open succeeds only if the
        // manager hands the lock the decoded text as placed.
        model.lock.device_password = Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        model.lock.android_click_rssi = clickRssi;
        return model;
    }

    @Test
    public void blueLockScanListsTheUsersLocksStrongestFirstOnceEachAndOpensById() throws LockScanException {
        BlueLockPub.placeNearPhone(new LEDevice("L1", "00:00:00:00:00:01", "door 1"), -70, "111111");
        BlueLockPub.placeNearPhone(new LEDevice("L2", "00:00:00:00:00:02", "door 2"), -40, "222222");
        // A second device with id L2 is seen weaker at -55, so the scan lists L2 once, at -40; X9
        // below is not a user lock and is dropped.
        BlueLockPub.placeNearPhone(new LEDevice("L2", "00:00:00:00:00:12", "door 2 b"), -55, "222222");
        BlueLockPub.placeNearPhone(new LEDevice("X9", "00:00:00:00:00:09", "not mine"), -30, "999999");
        Recorder recorder = new Recorder();
        BlueLockScanManager manager = BlueLockScanManager.getInstance();
        manager.setCallback(recorder);
        List<LocksModel> mine = List.of(userLock("L1", "111111", 0), userLock("L2", "222222", 0));
        manager.startScan(RuntimeEnvironment.getApplication(), mine);
        // A second startScan still yields one "start".
        manager.startScan(RuntimeEnvironment.getApplication(), mine);
        shadowOf(Looper.getMainLooper()).idle();
        // idle() delivers the posted sightings; advancing 3 seconds runs the delayed scan end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        manager.openDeviceById("L1");
        shadowOf(Looper.getMainLooper()).idle();
        // Reported at once, without idling, with code 1 and an empty message.
        manager.openDeviceById("nobody");
        assertEquals(List.of("start", "end L2@-40 L1@-70", "opening L1", "open 0 L1", "open 1 "), recorder.calls);
    }

    @Test
    public void blueLockTriesTheNextDeviceWithTheSameIdWhenOneFails() throws LockScanException {
        BlueLockPub.placeNearPhone(new LEDevice("L5", "00:00:00:00:00:05", "a"), -50, "wrong");
        // The stronger L5 has the wrong password, so its open fails and this one with the same id
        // is tried: two "opening L5" lines, then success.
        BlueLockPub.placeNearPhone(new LEDevice("L5", "00:00:00:00:00:15", "b"), -60, "555555");
        Recorder recorder = new Recorder();
        BlueLockScanManager manager = BlueLockScanManager.getInstance();
        manager.setCallback(recorder);
        manager.startScan(RuntimeEnvironment.getApplication(), List.of(userLock("L5", "555555", 0)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        manager.openDeviceById("L5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "end L5@-50", "opening L5", "opening L5", "open 0 L5"), recorder.calls);
    }

    @Test
    public void liFangScanKeepsLocksAtOrAboveTheirThresholdAndOpensWithTheRightPassword() {
        // As upper-case hex these bytes read 0AC800000000000001, the device_id the user's lock
        // carries.
        byte[] near = {0x0A, (byte) 0xC8, 0, 0, 0, 0, 0, 0, 1};
        byte[] far = {0x0A, (byte) 0xC8, 0, 0, 0, 0, 0, 0, 2};
        BleService.placeNearPhone(new BleDevContext(near, "near", -65), "pw1");
        // With android_click_rssi 30, the lock at -65 is listed and the one at -75 is not.
        BleService.placeNearPhone(new BleDevContext(far, "far", -75), "pw2");
        Recorder recorder = new Recorder();
        LiFangScanManager manager = LiFangScanManager.getInstance();
        manager.setCallback(recorder);
        // Scanning before initRfBleKey reports "end" with no locks.
        manager.scanDevices(List.of(userLock("0AC800000000000001", "pw1", 30)));
        manager.initRfBleKey(new BleService.RfBleKey());
        manager.scanDevices(List.of(userLock("0AC800000000000001", "pw1", 30), userLock("0AC800000000000002", "pw2", 30)));
        manager.openDoor("0AC800000000000001", "pw1");
        // With a wrong password the lock answers status 1, which is recorded as "open 1" with the
        // id.
        manager.openDoor("0AC800000000000001", "bad");
        shadowOf(Looper.getMainLooper()).idle();
        // Called after idle(), so both posted open results are already recorded.
        manager.destory();
        assertEquals(List.of("end", "end 0AC800000000000001@-65",
                "open 0 0AC800000000000001", "open 1 0AC800000000000001"), recorder.calls);
    }
}
