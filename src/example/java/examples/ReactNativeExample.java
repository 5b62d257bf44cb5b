/*
 * Loads the app's native modules into a bare ReactApplicationContext whose event emitter prints
 * instead of reaching JavaScript, then exercises two of the modules. Each module is initialized as
 * React Native would do it. The shortcuts module is asked for its 3D Touch info, the dynamic
 * shortcuts it left in ShortcutManager are printed, and a new intent is delivered to the host
 * activity. The elevator module is then asked for a QR code twice, with the same parameters except
 * for an empty floors value.
 */
package examples;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.talvilia.client.zhys.RNAppShortcutsModule;
import io.talvilia.client.zhys.RNTLElevatorModule;
import io.talvilia.client.zhys.TalviliaPackage;

/** React Native's part, and no more: load the app's package and call its modules. Run: see README. */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeExample {

    @Test
    public void run() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> System.out.println("event " + name + " " + data));
        Activity activity = Robolectric.buildActivity(Activity.class, new Intent("scan.VIEW")).setup().get();
        // onHostResume gives the context a current activity, the one started with the scan.VIEW
        // intent, before any module is created.
        context.onHostResume(activity);
        RNAppShortcutsModule shortcuts = null;
        RNTLElevatorModule elevator = null;
        // createNativeModules lists both the shortcuts and the elevator module, so both variables
        // are set after the loop; without either, the calls below would throw a
        // NullPointerException.
        for (NativeModule module : new TalviliaPackage().createNativeModules(context)) {
            module.initialize();
            System.out.println("module " + module.getName());
            if (module instanceof RNAppShortcutsModule) {
                shortcuts = (RNAppShortcutsModule) module;
            } else if (module instanceof RNTLElevatorModule) {
                elevator = (RNTLElevatorModule) module;
            }
        }

        shortcuts.get3DTouchInfo();
        for (ShortcutInfo shortcut : context.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            System.out.println("shortcut " + shortcut.getId() + " \"" + shortcut.getShortLabel() + "\" " + shortcut.getIntent().getAction());
        }
        context.onNewIntent(activity, new Intent("QRCode.VIEW"));

        WritableMap params = Arguments.createMap();
        params.putString("floors", "3 5");
        params.putString("type", "1");
        params.putString("room", "301");
        params.putString("dt_num", "2");
        params.putString("doorNum", "5");
        params.putString("startTime", "20261217080000");
        params.putString("endTime", "20261218080000");
        params.putString("userId", "u42");
        params.putString("card_pwd", "1234");
        elevator.getElevatorQRCode(params, value -> System.out.println("getElevatorQRCode resolved " + value));
        // The same map is reused, so floors is the only value that differs between the two calls.
        params.putString("floors", "");
        elevator.getElevatorQRCode(params, value -> System.out.println("getElevatorQRCode resolved " + value));
    }
}
