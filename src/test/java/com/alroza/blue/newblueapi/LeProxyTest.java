/*
 * Checks LeProxy against a Robolectric BleService that is bound the way Android binds it, with a
 * receiver that records every data broadcast. Two tests show that while the app-key check fails,
 * the connection calls return false, empty or null and no write reaches the service. One test sets
 * the static key flag by reflection to show two devices connecting and a send arriving at the
 * service. The last two feed the service two-part device replies and check the codes of the
 * broadcasts that result. Each test gets a new service and proxy, and the main looper runs only
 * when idled.
 */
package com.alroza.blue.newblueapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alroza.blue.newblueapi.entity.Register;
import com.ble.ble.BleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LeProxyTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    private BleService service;
    private LeProxy proxy;
    /**
     * Filled by the receiver registered in bindLikeAndroid; tests that expect broadcasts idle the
     * looper before reading it.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void bindLikeAndroid() {
        service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BleService.class), service.onBind(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        proxy = LeProxy.init(activity, "any-key");
        shadowOf(Looper.getMainLooper()).idle();
        // Registering through the service's context reaches the same application-wide
        // LocalBroadcastManager as any other context.
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(LeProxy.ACTION_DATA_AVAILABLE));
    }

    @Test
    public void initRefusesEveryAppKeyAndTheConnectionCallsStopBehindIt() {
        assertFalse(proxy.getAppKey());
        assertFalse(proxy.connect(ADDRESS, false));
        assertFalse(proxy.isConnected(ADDRESS));
        assertFalse(proxy.requestMtu(ADDRESS, 185));
        assertTrue(proxy.getConnectedDevices().isEmpty());
        assertNull(proxy.getBluetoothGatt(ADDRESS));
        // disconnect returns nothing; the test only requires that it completes without throwing
        // when nothing is connected.
        proxy.disconnect(ADDRESS);
    }

    @Test
    public void noWriteReachesTheDeviceWithoutAValidAppKey() {
        Register mac = new Register();
        mac.type = 100300;
        mac.PhoneMac = "112233445566";
        proxy.write(ADDRESS, Collections.singletonList(mac));
        proxy.newWrite(ADDRESS, "{\"doorType\":\"1\",\"floor\":\"3\",\"cellPsw\":\"9\",\"roomNum\":\"301\"}", 101300);
        proxy.newWrite(ADDRESS, "{\"privateScriteStr\":\"ABCDEFGHIJKL\"}", 101700);
        proxy.writeVein(ADDRESS, "{\"index\":1,\"lenght\":4,\"info\":\"0A0B\"}", 107100);
        proxy.writeUpdateDev(ADDRESS, "7", "12", new byte[]{1, 2, 3});
        Register delete = new Register();
        delete.type = 100700;
        delete.PhoneMac = "112233445566";
        proxy.tongBuWrite(ADDRESS, Collections.singletonList(delete));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.getWritten().isEmpty());
    }

    /**
     * Begins behind the app-key check, as only a test may: isTrueKey is set by reflection and set
     * back at the end. The looper is not run past the service-discovery delay.
     */
    @Test
    public void behindTheAppKeyCheckTwoDevicesConnectAndASendReachesTheDevice() throws Exception {
        // getDeclaredField reaches the private flag, and setBoolean(null, …) works because the
        // field is static; this marks the key as accepted without running the check.
        Field isTrueKey = LeProxy.class.getDeclaredField("isTrueKey");
        isTrueKey.setAccessible(true);
        isTrueKey.setBoolean(null, true);
        try {
            String other = "AA:BB:CC:DD:EE:02";
            assertTrue(proxy.connect(ADDRESS, false));
            assertTrue(proxy.connect(other, false));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(proxy.isConnected(ADDRESS));
            assertTrue(proxy.isConnected(other));
            assertFalse(proxy.isConnected("AA:BB:CC:DD:EE:03"));
            assertTrue(proxy.requestMtu(ADDRESS, 185));
            // Two connected addresses give 2; after one is disconnected the count drops to 1.
            assertEquals(2, proxy.getConnectedDevices().size());
            assertNotNull(proxy.getBluetoothGatt(other));

            // One send of a three-byte value yields exactly one recorded write holding the same
            // bytes.
            byte[] value = {0x24, 0x01, 0x2A};
            assertTrue(proxy.send(ADDRESS, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), value));
            assertEquals(1, service.getWritten().size());
            assertArrayEquals(value, service.getWritten().get(0));

            proxy.disconnect(other);
            assertFalse(proxy.isConnected(other));
            assertEquals(1, proxy.getConnectedDevices().size());
        } finally {
            // Restored in finally, so a failed assertion cannot leave the flag true for later
            // tests.
            isTrueKey.setBoolean(null, false);
        }
    }

    /** A data reply: '$' + body + '*' + the XOR of the body in hex + CR LF, its length in field 3. */
    private static byte[] reply(String head, String body, String check) {
        // With the empty head the tests pass, the result is just body, '*', check and CR LF; the
        // head goes out in the separate first notification.
        return (head + body + "*" + check + "\r\n").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * XORs every byte after the first, so the leading '$' is left out and the head's fields are
     * included. For "$AB": i=1 gives 0x41, then i=2 gives 0x41^0x42 = 0x03, formatted "03". A
     * frame of one byte or none gives "00". The frames here are ASCII, so the value fits in two
     * hex digits.
     */
    private static String xorAfterStart(String frame) {
        int xor = 0;
        byte[] all = frame.getBytes(StandardCharsets.UTF_8);
        for (int i = 1; i < all.length; i++) {
            xor = i == 1 ? all[i] : xor ^ all[i];
        }
        return String.format("%02X", xor);
    }

    /**
     * Sends the two parts back to back and idles only once, like a device whose reply is split
     * across two notifications.
     */
    private void play(byte[] first, byte[] second) {
        service.notifyFromDevice(ADDRESS, first);
        service.notifyFromDevice(ADDRESS, second);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDeviceReplyInTwoPartsIsBroadcastOnceWithItsChecksumJudged() {
        String head = "$DATA,01,02,0004,";
        String body = "ABCDEFGHIJKLMN";
        String good = xorAfterStart(head + body);
        play(head.getBytes(StandardCharsets.UTF_8), reply("", body, good));
        assertEquals(1, broadcasts.size());
        assertEquals(LeProxy.SUCESSE, broadcasts.get(0).getStringExtra(LeProxy.EXTRA_CODE));
        assertEquals(ADDRESS, broadcasts.get(0).getStringExtra(LeProxy.EXTRA_ADDRESS));

        broadcasts.clear();
        // Same head and body, but with "00" in place of the computed checksum; the broadcast
        // carries CHECK_ERROR.
        play(head.getBytes(StandardCharsets.UTF_8), reply("", body, "00"));
        assertEquals(1, broadcasts.size());
        assertEquals(LeProxy.CHECK_ERROR, broadcasts.get(0).getStringExtra(LeProxy.EXTRA_CODE));
    }

    @Test
    public void aMalformedTransferIsBroadcastAsAFailureAndTheNextReplyStandsAlone() {
        // The length field holds "-004" instead of four digits, and the broadcast that results
        // carries FAIL.
        String badHead = "$DATA,01,02,-004,";
        play(badHead.getBytes(StandardCharsets.UTF_8), reply("", "ABCX", xorAfterStart(badHead + "ABCX")));
        assertEquals(1, broadcasts.size());
        assertEquals(LeProxy.FAIL, broadcasts.get(0).getStringExtra(LeProxy.EXTRA_CODE));

        String head = "$DATA,01,02,0004,";
        // A well-formed reply right after the failure is broadcast with SUCESSE, so the failed
        // transfer leaves nothing that spoils the next one.
        play(head.getBytes(StandardCharsets.UTF_8), reply("", "EFGHIJKL", xorAfterStart(head + "EFGHIJKL")));
        assertEquals(2, broadcasts.size());
        assertEquals(LeProxy.SUCESSE, broadcasts.get(1).getStringExtra(LeProxy.EXTRA_CODE));
    }
}
