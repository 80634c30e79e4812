/*
 * Wraps a Mintegral MBInterstitialHandler for one unit and forwards its load, show, close, click
 * and error callbacks to the base class listener. load checks the network, detaches the listener
 * from any previous handler, builds a new handler from a map holding the placement under "unit_id"
 * and ends with preload to start fetching. Load failures and show failures both arrive at the
 * listener as onAdError with the SDK's message. destroy clears the listener field and detaches the
 * SDK listener.
 */
package com.android.matrixad.formats.interstitialads.networks;

import android.app.Activity;
import android.content.Context;

import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBridgeIds;

import interstitial.BaseInterstitialAd;

import java.util.HashMap;

import adunit.AdNetwork;

public class MintegralInterstitialAd extends BaseInterstitialAd {
  public MBInterstitialHandler handler;

  @Override
  public void load() {
    if (adUnit.network != AdNetwork.MINTEGRAL) {
      throw new IllegalArgumentException("MIntegralInterstitialAd need MIntegral InterstitialAd unit!!!");
    }
    // Detaching the old handler's listener keeps callbacks from a superseded request away from
    // this ad's listener.
    if (handler != null) {
      handler.setInterstitialListener(null);
    }

    HashMap<String, Object> map = new HashMap<>();
    // The handler reads the placement from this map under the unit_id key.
    map.put("unit_id", adUnit.placementId);

    handler = new MBInterstitialHandler(context, map);
    // set Interstitial Listener
    handler.setInterstitialListener(new InterstitialListener() {

      @Override
      public void onInterstitialLoadSuccess(MBridgeIds mBridgeIds) {
        if (getListener() != null) {
          getListener().onAdLoaded();
        }
      }

      @Override
      public void onInterstitialLoadFail(MBridgeIds mBridgeIds, String s) {
        if (getListener() != null) {
          getListener().onAdError(s);
        }
      }

      @Override
      public void onInterstitialShowSuccess(MBridgeIds mBridgeIds) {
        if (getListener() != null) {
          getListener().onAdDisplayed();
        }
      }

      @Override
      public void onInterstitialShowFail(MBridgeIds mBridgeIds, String s) {
        if (getListener() != null) {
          getListener().onAdError(s);
        }
      }

      @Override
      public void onInterstitialClosed(MBridgeIds mBridgeIds) {
        if (getListener() != null) {
          getListener().onAdClosed();
        }
      }

      @Override
      public void onInterstitialAdClick(MBridgeIds mBridgeIds) {
        if (getListener() != null) {
          getListener().onAdClicked();
        }
      }

      // Resource-level callbacks are not forwarded; only onInterstitialLoadSuccess reports
      // onAdLoaded.
      @Override
      public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {

      }

      @Override
      public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {

      }
    });
    preload();
  }

  public MintegralInterstitialAd(Context context) {
    super(context);
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public void show(Activity activity) {

  }

  @Override
  public void destroy() {
    listener = null;
    if (handler != null) {
      handler.setInterstitialListener(null);
    }
  }

  public final void preload() {
    // Does nothing until load has created a handler.
    if (handler != null) handler.preload();
  }
}
