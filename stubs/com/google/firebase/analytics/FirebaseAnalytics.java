// Stand-in for Firebase Analytics, a Google service that is not reached from here: it keeps the
// collection flag and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
  private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
  private boolean collectionEnabled;

  public static FirebaseAnalytics getInstance(Context context) {
    return INSTANCE;
  }

  public void setAnalyticsCollectionEnabled(boolean enabled) {
    // Kept in memory only; the real setting persists across app runs.
    collectionEnabled = enabled;
  }
}
