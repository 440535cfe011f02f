// Stand-in for the ads consent SDK, which no registry here serves.
package com.google.ads.consent;

public abstract class ConsentFormListener {
  public void onConsentFormLoaded() {
  }

  public void onConsentFormError(String errorDescription) {
  }

  public void onConsentFormOpened() {
  }

  public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
  }
}
