/*
 * Stand-in for React Native, the host that loads these modules (its bridge needs native libraries
 * that do not load on a desktop JVM). Only what the modules and the app's package call.
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
  /** Sends events to JavaScript; the host sets what listens through ReactApplicationContext. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
