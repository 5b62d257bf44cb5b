/*
 * Stand-in for React Native, the host that loads these modules (its bridge needs native libraries
 * that do not load on a desktop JVM). Only what the modules and the app's package call.
 */
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    reactApplicationContext = reactContext;
  }

  public final ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }

  public final Activity getCurrentActivity() {
    return reactApplicationContext.getCurrentActivity();
  }

  @Override
  public void initialize() {
  }

  @Override
  public void invalidate() {
  }

  @Override
  public boolean canOverrideExistingModule() {
    return false;
  }
}
