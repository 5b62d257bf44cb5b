/*
 * Stand-in for React Native, the host that loads these modules (its bridge needs native libraries
 * that do not load on a desktop JVM). Only what the modules and the app's package call.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/** A map kept on the Java side, in the order its keys were put. */
public class JavaOnlyMap extends LinkedHashMap<String, Object> implements WritableMap {
  @Override
  public String getString(String name) {
    return (String) get(name);
  }

  @Override
  public void putString(String key, String value) {
    put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    put(key, value);
  }
}
