/*
 * Stand-in for React Native, the host that loads these modules (its bridge needs native libraries
 * that do not load on a desktop JVM). Only what the modules and the app's package call.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  void onNewIntent(Intent intent);
}
