// Stand-in for the vivo ad SDK (an outside ad service, not rebuilt here): a floating icon lays itself over the
// activity's content at (x, y) in pixels, or at the middle of the right edge where either is -1.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd extends StandInAd {
    private final UnifiedVivoFloatIconAdListener listener;
    private View iconView;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams adParams, UnifiedVivoFloatIconAdListener listener) {
        super(activity, adParams);
        this.listener = listener;
    }

    public void showAd(Activity activity, int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (x < 0 || y < 0) {
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            params.leftMargin = x;
            params.topMargin = y;
        }
        iconView = adView("关闭");
        activity.addContentView(iconView, params);
    }

    @Override
    public void destroy() {
        super.destroy();
        removeIcon();
    }

    private void removeIcon() {
        if (iconView != null && iconView.getParent() != null) {
            ((ViewGroup) iconView.getParent()).removeView(iconView);
        }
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
    }

    @Override
    protected void onTap() {
        listener.onAdClick();
    }

    @Override
    protected void onCloseTap() {
        removeIcon();
        listener.onAdClose();
    }
}
