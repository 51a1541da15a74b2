// Stand-in for the vivo ad SDK (an outside ad service, not rebuilt here): a native express ad hands its view to the app.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd extends StandInAd {
    private final UnifiedVivoNativeExpressAdListener listener;
    private VivoNativeExpressView expressView;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams adParams, UnifiedVivoNativeExpressAdListener listener) {
        super(activity, adParams);
        this.listener = listener;
    }

    @Override
    protected void onLoadReady() {
        expressView = new VivoNativeExpressView(activity);
        expressView.addView(adView("关闭"));
        listener.onAdReady(expressView);
    }

    @Override
    protected void onLoadFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void onShown() {
        listener.onAdShow(expressView);
    }

    @Override
    protected void onTap() {
        listener.onAdClick(expressView);
    }

    @Override
    protected void onCloseTap() {
        listener.onAdClose(expressView);
    }
}
