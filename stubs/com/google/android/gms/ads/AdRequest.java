// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: a request that takes
// its builder's extras and asks for nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
  public static class Builder {
    /**
     * Extras are dropped here; the real builder sends them with the request.
     */
    public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
