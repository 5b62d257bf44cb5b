/*
 * Builds the app's React Native module list. Each call creates fresh module instances, none of
 * them initialized yet.
 */
package io.talvilia.client.zhys;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

import talvilia.io.react_native_wechat.WeChatModule;

/**
 * The app's package: React Native calls it to create the app's native modules.
 */
public class TalviliaPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Callers such as the examples iterate and initialize the modules in this order: shortcuts,
    // elevator, WeChat.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new RNAppShortcutsModule(reactContext));
    modules.add(new RNTLElevatorModule(reactContext));
    modules.add(new WeChatModule(reactContext));
    return modules;
  }
}
