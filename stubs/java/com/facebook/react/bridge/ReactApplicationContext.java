/*
 * Stand-in for React Native, the host that loads these modules (its bridge needs native libraries
 * that do not load on a desktop JVM). Only what the modules and the app's package call.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application context handed to native modules: it holds the current activity, the activity
 * event listeners, and the JavaScript modules through which events reach the host.
 */
public class ReactApplicationContext extends ContextWrapper {
  private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
  private final Map<Class<?>, Object> jsModules = new HashMap<>();
  private Activity currentActivity;

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /** The host calls this when an activity comes to the front. */
  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  /** The host calls this when the running activity receives a new intent. */
  public void onNewIntent(Activity activity, Intent intent) {
    currentActivity = activity;
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onNewIntent(intent);
    }
  }

  /** The host's side of a JavaScript module: what it listens with. */
  public <T> void setJSModule(Class<T> type, T module) {
    jsModules.put(type, module);
  }

  public <T> T getJSModule(Class<T> type) {
    return type.cast(jsModules.get(type));
  }
}
