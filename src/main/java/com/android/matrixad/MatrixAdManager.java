/*
 * Starts the ad libraries from one Context: the constructor creates the shared AdServiceHolder,
 * initializes the com.facebook.ads SDK, then registers an AdInitCallback with AdSdkLoader, in that
 * order. Each step catches NoClassDefFoundError, so a library missing at run time clears its flag
 * and startup continues. init stores the new manager in the static instance.
 */
package com.android.matrixad;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import java.lang.ref.WeakReference;

import adsdk.AdSdkLoader;

import ui.base.AdServiceHolder;

import adinit.AdInitCallback;

public class MatrixAdManager {
  public static MatrixAdManager instance;
  /**
   * Held weakly so this long-lived singleton does not keep the Context alive; get() can return
   * null later.
   */
  public final WeakReference<Context> contextRef;
  public boolean analyticsReady;
  public boolean audienceReady;
  public boolean listenerRegistered;

  public MatrixAdManager(Context context) {
    contextRef = new WeakReference<>(context);
    try {
      Context loadContext = contextRef.get();
      AdServiceHolder.instance = new AdServiceHolder(loadContext);
      analyticsReady = true;
    } catch (NoClassDefFoundError e) {
      analyticsReady = false;
      e.printStackTrace();
    }

    initAudienceNetwork();

    try {
      AdSdkLoader.register(contextRef.get(), new AdInitCallback(this));
      listenerRegistered = true;
    } catch (NoClassDefFoundError e) {
      listenerRegistered = false;
      e.printStackTrace();
    }
  }

  public static void init(Context context) {
    MatrixAdManager.instance = new MatrixAdManager(context);
  }

  public final void initAudienceNetwork() {
    try {
      AudienceNetworkAds.initialize(contextRef.get());
      audienceReady = true;
    } catch (NoClassDefFoundError e) {
      audienceReady = false;
      e.printStackTrace();
    }
  }
}
