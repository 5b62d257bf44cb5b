/*
 * Drives the BLE SDK end to end under Robolectric and prints each result rather than asserting it.
 * A Robolectric-built BleService is registered as the binder for its component, LeProxy.init binds
 * to it from a plain activity, and a local receiver prints every data broadcast. The run then
 * calls the connection methods, has the service push device notifications, queues writes and reads
 * back what the service recorded. It ends with calls to the Utils helpers. Work posted to the main
 * looper runs only where the looper is idled.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alroza.blue.newblueapi.LeProxy;
import com.alroza.blue.newblueapi.entity.Register;
import com.ble.ble.BleService;
import com.selnedex.wan.demo.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The BLE SDK as an app uses it: bind, connect, hear the device, write. Run: see README. */
@RunWith(RobolectricTestRunner.class)
public class BleSdkExample {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    @Test
    public void run() {
        // Android's part: bind the BleService that LeProxy.init asks for.
        BleService service = Robolectric.buildService(BleService.class).create().get();
        // Registering the service's binder under its component name means a bindService call for
        // BleService gets this instance, so the proxy and the example share one service object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BleService.class), service.onBind(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeProxy proxy = LeProxy.init(activity, "my-app-key");
        // Runs what init queued on the main looper, so the binding is in place before the first
        // call on the proxy.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getAppKey() = " + proxy.getAppKey());

        // LocalBroadcastManager keeps one instance per application, so registering through the
        // activity reaches the same manager whatever context the sender used.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("broadcast " + intent.getAction() + " address=" + intent.getStringExtra(LeProxy.EXTRA_ADDRESS)
                        + " code=" + intent.getStringExtra(LeProxy.EXTRA_CODE) + " type=" + intent.getStringExtra(LeProxy.EXTRA_TYPE)
                        + " message=" + intent.getStringExtra(LeProxy.EXTRA_MESSAGE));
            }
        }, new IntentFilter(LeProxy.ACTION_DATA_AVAILABLE));

        System.out.println("connect = " + proxy.connect(ADDRESS, false));
        System.out.println("isConnected = " + proxy.isConnected(ADDRESS));
        System.out.println("requestMtu = " + proxy.requestMtu(ADDRESS, 185));
        System.out.println("getConnectedDevices = " + proxy.getConnectedDevices());
        System.out.println("getBluetoothGatt = " + proxy.getBluetoothGatt(ADDRESS));
        proxy.disconnect(ADDRESS);

        // The device answers twice, each reply in two notifications: '$', the body, '*', the XOR of
        // the body in hex, CR LF. The first checksum is right, the second wrong.
        for (String check : new String[]{"18", "00"}) {
            // The looper is idled only after both halves of a reply, so whatever the two
            // notifications produced is delivered before the next reply starts.
            service.notifyFromDevice(ADDRESS, "$DATA,01,02,0004,".getBytes(StandardCharsets.UTF_8));
            service.notifyFromDevice(ADDRESS, ("ABCDEFGHIJKLMN*" + check + "\r\n").getBytes(StandardCharsets.UTF_8));
            shadowOf(Looper.getMainLooper()).idle();
        }

        proxy.newWrite(ADDRESS, "", 102300);
        Register register = new Register();
        register.type = 100300;
        register.PhoneMac = "112233445566";
        proxy.write(ADDRESS, Collections.singletonList(register));
        shadowOf(Looper.getMainLooper()).idle();
        // getWritten lists the values that reached the service, so after the idle its size counts
        // what the queued writes delivered.
        System.out.println("values written to the device: " + service.getWritten().size());

        Utils utils = new Utils();
        System.out.println("makePsw = " + utils.makePsw("1234567890abcdef", "vC3jTE0BeAxRq1OD"));
        System.out.println("privateScrit = " + utils.privateScrit("ABCDEFGHIJKL"));
        System.out.println("getEndDateTime = " + utils.getEndDateTime("20261231235500", 10));
        System.out.println("stringToMd5 = " + utils.stringToMd5("abc"));
    }
}
