/*
 * Stand-in for React Native, the host that loads these modules (its bridge needs native libraries
 * that do not load on a desktop JVM). Only what the modules and the app's package call.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** What an app hands React Native: the native modules it creates. */
public interface ReactPackage {
  List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
