/*
 * Stand-in for React Native, the host that loads these modules (its bridge needs native libraries
 * that do not load on a desktop JVM). Only what the modules and the app's package call.
 */
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();

  void initialize();

  void invalidate();

  boolean canOverrideExistingModule();
}
