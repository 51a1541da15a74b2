// Stand-in for the vivo ad SDK (an outside ad service, not rebuilt here): a rewarded video shows in a dialog and
// plays; after a short play time it completes and grants the reward.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd extends StandInAd {
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        super(activity, adParams);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void showAd(Activity activity) {
        showDialog(adView("关闭"));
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
        mediaListener.onVideoStart();
        mediaListener.onVideoPlay();
        later(PLAY_MILLIS, new Runnable() {
            @Override
            public void run() {
                mediaListener.onVideoCompletion();
                listener.onRewardVerify();
            }
        });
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
