/*
 * Wraps a com.facebook.ads InterstitialAd for one placement and turns its callbacks into the base
 * class's listener events. load checks the unit's network, destroys any previous ad, creates a
 * fresh one and hands it to loadAdInternal, which attaches a listener and starts the request. show
 * only acts when isReady passes, and destroy clears the listener field and destroys the SDK ad.
 */
package com.android.matrixad.formats.interstitialads.networks;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import interstitial.BaseInterstitialAd;

import adunit.AdNetwork;

public class FanInterstitialAd extends BaseInterstitialAd {
  public InterstitialAd interstitialAd;

  @Override
  public void load() {
    // Units from other networks are rejected before any SDK object is created.
    if (adUnit.network != AdNetwork.FAN) {
      throw new IllegalArgumentException("FANInterstitialAd need FAN InterstitialAd unit!!!");
    }
    // Destroying the previous ad before replacing it means repeated load calls leave only one live
    // SDK ad.
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
    interstitialAd = new InterstitialAd(context, adUnit.placementId);
    loadAdInternal();
  }

  public FanInterstitialAd(Context context) {
    super(context);
  }

  @Override
  public boolean isReady() {
    // A loaded ad also has to be not invalidated by the SDK before show will display it.
    return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
  }

  @Override
  public void show(Activity activity) {
    if (isReady()) {
      interstitialAd.show();
    }
  }

  @Override
  public void destroy() {
    listener = null;
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
  }

  public final void loadAdInternal() {
    if (interstitialAd == null) {
      return;
    }
    InterstitialAdListener listener = new InterstitialAdListener() {
      @Override
      public void onInterstitialDisplayed(Ad ad) {
        // Display is reported as both displayed and impression; onLoggingImpression below is
        // empty, so impressions are reported only here.
        if (getListener() != null) {
          getListener().onAdDisplayed();
          getListener().onAdImpression();
        }
      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
        if (getListener() != null) {
          getListener().onAdClosed();
        }
      }

      @Override
      public void onError(Ad ad, AdError adError) {
        if (getListener() != null) {
          getListener().onAdError(adError.getErrorMessage());
        }
      }

      @Override
      public void onAdLoaded(Ad ad) {
        if (getListener() != null) {
          getListener().onAdLoaded();
        }
      }

      @Override
      public void onAdClicked(Ad ad) {
        if (getListener() != null) {
          getListener().onAdClicked();
        }
      }

      @Override
      public void onLoggingImpression(Ad ad) {
      }
    };

    interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
        .withAdListener(listener)
        .build());
  }
}
