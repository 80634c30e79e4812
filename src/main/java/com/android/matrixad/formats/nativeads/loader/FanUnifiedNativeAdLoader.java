/*
 * Starts loading a com.facebook.ads NativeAd for the unit's placement and relays its error, loaded
 * and click callbacks to the base loader's listener. Each load call builds a new NativeAd that is
 * not kept on this loader; media-download and impression callbacks are ignored.
 */
package com.android.matrixad.formats.nativeads.loader;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import nativeloader.BaseNativeAdLoader;

import adunit.AdNetwork;

public class FanUnifiedNativeAdLoader extends BaseNativeAdLoader {

  @Override
  public void load() {
    // Only FAN units are accepted; any other network throws before an ad object is built.
    if (adUnit.network != AdNetwork.FAN) {
      throw new IllegalArgumentException("FANUnifiedNativeAdLoader need FAN Native Loader unit!!!");
    }

    NativeAd nativeAd = new NativeAd(context, adUnit.placementId);
    NativeAdListener listener = new NativeAdListener() {
      @Override
      public void onMediaDownloaded(Ad ad) {

      }

      @Override
      public void onError(Ad ad, AdError adError) {
        if (getListener() != null) {
          // Only the error message string is passed on, not the error code.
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

    nativeAd.loadAd(nativeAd.buildLoadAdConfig()
        .withAdListener(listener)
        .build());
  }

  public FanUnifiedNativeAdLoader(Context context) {
    super(context);
  }
}
