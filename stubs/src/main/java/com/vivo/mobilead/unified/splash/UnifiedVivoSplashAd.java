// Stand-in for the vivo ad SDK (an outside ad service, not rebuilt here): a splash hands its view to the app,
// then counts down and reports time-over, unless its skip control is tapped first.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd extends StandInAd {
    public static final long COUNTDOWN_MILLIS = 3000;
    private final UnifiedVivoSplashAdListener listener;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams adParams) {
        super(activity, adParams);
        this.listener = listener;
    }

    @Override
    protected void onLoadReady() {
        listener.onAdReady(adView("跳过"));
    }

    @Override
    protected void onLoadFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void onShown() {
        listener.onAdShow();
        later(COUNTDOWN_MILLIS, new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        });
    }

    @Override
    protected void onTap() {
        listener.onAdClick();
    }

    @Override
    protected void onCloseTap() {
        destroy();
        listener.onAdSkip();
    }
}
