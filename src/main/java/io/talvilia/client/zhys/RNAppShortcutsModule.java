/*
 * Exposes launcher app shortcuts to React Native under the name RN3dTouch. When JS calls
 * get3DTouchInfo, the module registers three dynamic shortcuts (QR code, meeting and scan) and
 * reports the action of the intent that started the current activity. Intents that arrive later
 * through onNewIntent are reported the same way. Each shortcut intent targets the current
 * activity's class with its own action string, and sendJSEvent maps that action back to a
 * touchType sent as an RN3dTouchReminder event. Below API 25, nothing is registered or emitted.
 */
package io.talvilia.client.zhys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.talvilia.client.zhonghai.R;

import java.util.ArrayList;
import java.util.List;

@ReactModule(name = RNAppShortcutsModule.REACT_NAME)
public class RNAppShortcutsModule extends ReactContextBaseJavaModule {
  /**
   * JS looks the module up by this name; getName returns it and the annotation uses it too.
   */
  static final String REACT_NAME = "RN3dTouch";

  public RNAppShortcutsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // One listener is registered per module instance; onActivityResult does nothing, and only
    // onNewIntent forwards to JS.
    reactContext.addActivityEventListener(new ActivityEventListener() {

      @Override
      public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      }

      @Override
      public void onNewIntent(Intent intent) {
        // Covers shortcut taps that redeliver an intent to an activity that already exists.
        sendJSEvent(intent);
      }
    });
  }

  @ReactMethod
  public void get3DTouchInfo() {
    // Shortcuts are rebuilt on every call; setDynamicShortcuts replaces the earlier dynamic set,
    // so repeated calls still leave these three.
    initShortcuts();
    Activity activity = getCurrentActivity();
    // The launch intent is checked as well, so a start from a shortcut reaches JS once JS asks.
    if (activity != null) {
      Intent intent = activity.getIntent();
      if (intent != null) {
        sendJSEvent(intent);
      }
    }
  }

  private void initShortcuts() {
    if (!isShortcutSupported()) {
      return;
    }
    // The activity is used only for its class, which each shortcut intent targets; with no current
    // activity, no shortcuts are set.
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      return;
    }
    Context context = getReactApplicationContext();
    List<ShortcutInfo> shortcuts = new ArrayList<>();
    Intent intentQRCode = new Intent(context, currentActivity.getClass());
    // sendJSEvent matches this action case-insensitively to tell the shortcuts apart, so a change
    // here needs the matching change there.
    intentQRCode.setAction("QRCode.VIEW");

    // The id identifies the shortcut to ShortcutManager; one label resource serves as both the
    // short and the long label.
    ShortcutInfo shortcutQRCode = new ShortcutInfo.Builder(context, "talvilia_qrcode")
        .setShortLabel(context.getString(R.string.shortcut_qr))
        .setLongLabel(context.getString(R.string.shortcut_qr))
        .setIcon(Icon.createWithResource(context, R.mipmap.qrcode))
        .setIntent(intentQRCode)
        .build();

    shortcuts.add(shortcutQRCode);

    Intent intentMeeting = new Intent(context, currentActivity.getClass());
    intentMeeting.setAction("meeting.VIEW");

    ShortcutInfo shortcutMeeting = new ShortcutInfo.Builder(context, "talvilia_meeting")
        .setShortLabel(context.getString(R.string.shortcut_meeting))
        .setLongLabel(context.getString(R.string.shortcut_meeting))
        .setIcon(Icon.createWithResource(context, R.mipmap.meeting))
        .setIntent(intentMeeting)
        .build();

    shortcuts.add(shortcutMeeting);

    Intent intentScan = new Intent(context, currentActivity.getClass());
    intentScan.setAction("scan.VIEW");

    ShortcutInfo shortcutScan = new ShortcutInfo.Builder(context, "talvilia_scan")
        .setShortLabel(context.getString(R.string.shortcut_scan))
        .setLongLabel(context.getString(R.string.shortcut_scan))
        .setIcon(Icon.createWithResource(context, R.mipmap.scan))
        .setIntent(intentScan)
        .build();

    shortcuts.add(shortcutScan);

    // This is reached only after the isShortcutSupported check at the top, because ShortcutManager
    // exists only from API 25.
    getReactApplicationContext().getSystemService(ShortcutManager.class).setDynamicShortcuts(shortcuts);
  }

  private boolean isShortcutSupported() {
    // N_MR1 is API 25, the first level with ShortcutManager and ShortcutInfo.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
  }

  private void sendJSEvent(Intent intent) {
    if (!isShortcutSupported()) {
      return;
    }
    String action = intent.getAction();
    // Example: an intent with action "meeting.VIEW" fails this test and passes the next one, so it
    // emits {touchType: "meeting"}; a null or unmatched action emits nothing.
    if (action != null && action.equalsIgnoreCase("QRCode.VIEW")) {
      WritableMap params = Arguments.createMap();
      params.putString("touchType", "QRCode");
      getReactApplicationContext()
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("RN3dTouchReminder", params);
    }
    if (action != null && action.equalsIgnoreCase("meeting.VIEW")) {
      WritableMap params = Arguments.createMap();
      params.putString("touchType", "meeting");
      getReactApplicationContext()
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("RN3dTouchReminder", params);
    }

    if (action != null && action.equalsIgnoreCase("scan.VIEW")) {
      WritableMap params = Arguments.createMap();
      params.putString("touchType", "scan");
      getReactApplicationContext()
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("RN3dTouchReminder", params);
    }
  }

  @Override
  public String getName() {
    return REACT_NAME;
  }
}
