/*
 * Drives two modules of TalviliaPackage through a ReactApplicationContext. RNAppShortcutsModule
 * sets dynamic shortcuts and reports shortcut actions as "RN3dTouchReminder" events.
 * RNTLElevatorModule turns a map of fields into one elevator QR-code string. The setup records
 * emitted events and resumes an activity launched with "scan.VIEW" on the context before the
 * modules are created. It keeps the two modules by type for the tests.
 */
package io.talvilia.client.zhys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TalviliaPackageTest {
    private final List<String> events = new ArrayList<>();
    private ReactApplicationContext context;
    private Activity activity;
    private RNAppShortcutsModule shortcuts;
    private RNTLElevatorModule elevator;

    @Before
    public void hostCreatesTheModules() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> events.add(name + " " + data));
        // This is the launch action; each get3DTouchInfo call below reports it as touchType=scan.
        activity = Robolectric.buildActivity(Activity.class, new Intent("scan.VIEW")).setup().get();
        // Makes getCurrentActivity() return this activity to the modules created below.
        context.onHostResume(activity);
        for (NativeModule module : new TalviliaPackage().createNativeModules(context)) {
            module.initialize();
            // Other modules are initialized but not kept; a module the package lacks leaves its
            // field null, and its test fails on that.
            if (module instanceof RNAppShortcutsModule) {
                shortcuts = (RNAppShortcutsModule) module;
            } else if (module instanceof RNTLElevatorModule) {
                elevator = (RNTLElevatorModule) module;
            }
        }
    }

    @Test
    public void get3DTouchInfoSetsThreeShortcutsAndReportsTheLaunchAndNewIntents() {
        shortcuts.get3DTouchInfo();
        // A second call still leaves three shortcuts, and each call reports the launch intent,
        // which gives the two scan events.
        shortcuts.get3DTouchInfo();
        List<String> set = new ArrayList<>();
        for (ShortcutInfo shortcut : context.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            set.add(shortcut.getId() + " " + shortcut.getShortLabel() + " " + shortcut.getIntent().getAction());
        }
        // Sorted so the check does not depend on the order in which getDynamicShortcuts returns
        // the shortcuts.
        Collections.sort(set);
        assertEquals(List.of("talvilia_meeting Meeting meeting.VIEW", "talvilia_qrcode QR code QRCode.VIEW",
                "talvilia_scan Scan scan.VIEW"), set);
        // The lower-case "qrcode.view" still yields touchType=QRCode, matching the shortcut's
        // "QRCode.VIEW"; "other.VIEW" yields no event.
        context.onNewIntent(activity, new Intent("qrcode.view"));
        context.onNewIntent(activity, new Intent("other.VIEW"));
        assertEquals(List.of("RN3dTouchReminder {touchType=scan}", "RN3dTouchReminder {touchType=scan}",
                "RN3dTouchReminder {touchType=QRCode}"), events);
    }

    private String qrCode(String floors) {
        WritableMap params = Arguments.createMap();
        params.putString("floors", floors);
        params.putString("type", "1");
        params.putString("room", "301");
        params.putString("dt_num", "2");
        params.putString("doorNum", "5");
        params.putString("startTime", "20261217080000");
        params.putString("endTime", "20261218080000");
        params.putString("userId", "u42");
        params.putString("card_pwd", "1234");
        List<Object> resolved = new ArrayList<>();
        // Promise has a single method, so resolved::add can serve as one; the helper returns the
        // first value resolved.
        elevator.getElevatorQRCode(params, resolved::add);
        return (String) resolved.get(0);
    }

    @Test
    public void getElevatorQRCodeEncodesEveryValueOrSaysFloorsIsEmpty() {
        // Trace between "$createNewQRcodeOther," and "*": floors "3 5", type 1, N, card_pwd 1234,
        // userId u42, N, startTime, endTime, dt_num 2, doorNum 5, an empty field, room 301.
        assertEquals("$createNewQRcodeOther,3 5,1,N,1234,u42,N,20261217080000,20261218080000,2,5,,301*", qrCode("3 5"));
        assertEquals("Floors is empty.", qrCode(""));
        List<Object> resolved = new ArrayList<>();
        // A null map resolves the same message as empty floors.
        elevator.getElevatorQRCode(null, resolved::add);
        assertEquals(List.of("Floors is empty."), resolved);
    }
}
