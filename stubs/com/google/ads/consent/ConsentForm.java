// Stand-in for the ads consent SDK, which no registry here serves: a plain dialog of the options
// that its builder enabled. The choice is stored in ConsentInformation and reported to the
// listener's onConsentFormClosed.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
  private final Context context;
  private final ConsentFormListener listener;
  private final List<ConsentStatus> options;

  private ConsentForm(Builder builder) {
    context = builder.context;
    listener = builder.listener;
    options = builder.options;
  }

  /**
   * Nothing is fetched, so the form is ready at once; the listener hears so on the main thread.
   */
  public void load() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) listener.onConsentFormLoaded();
      }
    });
  }

  /**
   * Shows even when load was never called; the real form calls onConsentFormError when it has not
   * been loaded.
   */
  public void show() {
    String[] labels = new String[options.size()];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = options.get(i) == ConsentStatus.PERSONALIZED ? "Personalized ads" : "Non-personalized ads";
    }
    new AlertDialog.Builder(context)
        .setTitle("Ads")
        .setItems(labels, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ConsentInformation.getInstance(context).store(options.get(which), false);
            if (listener != null) listener.onConsentFormClosed(options.get(which), false);
          }
        })
        .show();
    if (listener != null) listener.onConsentFormOpened();
  }

  public static class Builder {
    private final Context context;
    private ConsentFormListener listener;
    private final List<ConsentStatus> options = new ArrayList<>();

    /**
     * privacyUrl is ignored; the real form shows a link to that policy.
     */
    public Builder(Context context, URL privacyUrl) {
      this.context = context;
    }

    public Builder withListener(ConsentFormListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder withPersonalizedAdsOption() {
      options.add(ConsentStatus.PERSONALIZED);
      return this;
    }

    public Builder withNonPersonalizedAdsOption() {
      options.add(ConsentStatus.NON_PERSONALIZED);
      return this;
    }

    public ConsentForm build() {
      return new ConsentForm(this);
    }
  }
}
