/*
 * Requests native ads through a Mintegral MBNativeHandler for the unit's placement and reports
 * only load success or load failure to the base loader's listener. A new local handler is created
 * on every load call, and its listener is attached before handler.load() starts the request.
 */
package com.android.matrixad.formats.nativeads.loader;

import android.content.Context;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;

import nativeloader.BaseNativeAdLoader;

import adunit.AdNetwork;

public class MintegralUnifiedNativeAdLoader extends BaseNativeAdLoader {

  @Override
  public void load() {
    if (adUnit.network != AdNetwork.MINTEGRAL) {
      throw new IllegalArgumentException("MIntegralUnifiedNativeAdLoader need MIntegral Native Loader unit!!!");
    }
    Map<String, Object> map = MBNativeHandler.getNativeProperties("", adUnit.placementId);
    MBNativeHandler handler = new MBNativeHandler(map, context);
    handler.setAdListener(new NativeListener.NativeAdListener() {

      @Override
      public void onAdLoaded(List<Campaign> list, int i) {
        if (getListener() != null) {
          getListener().onAdLoaded();
        }
      }

      @Override
      public void onAdLoadError(String errorMsg) {
        if (getListener() != null) {
          getListener().onAdError(errorMsg);
        }
      }

      // Clicks, frames and impressions are received here but not forwarded.
      @Override
      public void onAdClick(Campaign campaign) {

      }

      @Override
      public void onAdFramesLoaded(List<Frame> list) {

      }

      @Override
      public void onLoggingImpression(int i) {

      }
    });
    handler.load();
  }

  public MintegralUnifiedNativeAdLoader(Context context) {
    super(context);
  }
}
