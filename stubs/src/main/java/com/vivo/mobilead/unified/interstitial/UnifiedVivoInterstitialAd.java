// Stand-in for the vivo ad SDK (an outside ad service, not rebuilt here): an interstitial shows in a dialog; a
// video one starts playing when shown and completes after a short play time.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd extends StandInAd {
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams adParams, UnifiedVivoInterstitialAdListener listener) {
        super(activity, adParams);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadVideoAd() {
        // This runs the same load as loadAd, so a video interstitial loads like a picture one
        // here, while the vivo SDK requests a video ad.
        loadAd();
    }

    public void showAd() {
        showDialog(adView("关闭"));
    }

    public void showVideoAd(Activity activity) {
        showAd();
    }

    @Override
    protected void onLoadReady() {
        listener.onAdReady();
    }

    @Override
    protected void onLoadFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void onShown() {
        listener.onAdShow();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
            later(PLAY_MILLIS, new Runnable() {
                @Override
                public void run() {
                    mediaListener.onVideoCompletion();
                }
            });
        }
    }

    @Override
    protected void onTap() {
        listener.onAdClick();
    }

    @Override
    protected void onCloseTap() {
        closeDialog();
        listener.onAdClose();
    }
}
