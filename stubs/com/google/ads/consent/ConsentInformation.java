// Stand-in for the ads consent SDK, which no registry here serves. There is no consent server
// here, so the user's location is unknown; the status and the ad-free choice are kept on the
// device, in the app's preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
  private static final String PREFS = "consent_information";
  private final SharedPreferences prefs;

  private ConsentInformation(Context context) {
    prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static ConsentInformation getInstance(Context context) {
    return new ConsentInformation(context);
  }

  /**
   * Answers on the main thread with the stored status.
   */
  public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
    // publisherIds is ignored and onFailedToUpdateConsentInfo is never called here; the real SDK
    // sends the ids to its server and can report a failure.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onConsentInfoUpdated(getConsentStatus());
      }
    });
  }

  public boolean isRequestLocationInEeaOrUnknown() {
    return true;
  }

  public ConsentStatus getConsentStatus() {
    return ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
  }

  public boolean isUserPrefersAdFree() {
    return prefs.getBoolean("ad_free", false);
  }

  void store(ConsentStatus status, boolean userPrefersAdFree) {
    prefs.edit().putString("status", status.name()).putBoolean("ad_free", userPrefersAdFree).apply();
  }
}
