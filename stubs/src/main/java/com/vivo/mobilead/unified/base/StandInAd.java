// Stand-in for the vivo ad SDK (an outside ad service, not rebuilt here): what its ad classes share. A load
// answers about a second later on the main looper, an empty position id failing; a shown ad is the
// word AD, whose tap is a click, over a control that closes (or skips) it.
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.VOpenLog;

public abstract class StandInAd {
    public static final long LOAD_MILLIS = 1200;
    public static final long PLAY_MILLIS = 3000;
    protected final Activity activity;
    protected final AdParams adParams;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    protected StandInAd(Activity activity, AdParams adParams) {
        this.activity = activity;
        this.adParams = adParams;
    }

    protected abstract void onLoadReady();

    protected abstract void onLoadFailed(VivoAdError error);

    protected abstract void onShown();

    protected abstract void onTap();

    protected abstract void onCloseTap();

    public void loadAd() {
        if (VOpenLog.enableLog) {
            Log.i("VivoAdStandIn", getClass().getSimpleName() + " load:" + adParams.getPositionId());
        }
        later(LOAD_MILLIS, new Runnable() {
            @Override
            public void run() {
                // A load fails only on an empty id and otherwise always succeeds after
                // LOAD_MILLIS, whereas the vivo SDK fetches ads from its service and can fail for
                // other reasons.
                if (adParams.getPositionId() == null || adParams.getPositionId().isEmpty()) {
                    onLoadFailed(new VivoAdError(VivoAdError.NO_ID, "position id is empty"));
                } else {
                    onLoadReady();
                }
            }
        });
    }

    protected void later(long millis, Runnable task) {
        handler.postDelayed(task, millis);
    }

    /**
     * Drops every answer still to come.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    protected View adView(String closeWord) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView adText = new TextView(activity);
        adText.setText("AD");
        adText.setTextSize(24);
        adText.setTextColor(Color.BLACK);
        adText.setBackgroundColor(0xFFFFC107);
        adText.setPadding(48, 24, 48, 24);
        adText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
        TextView closeText = new TextView(activity);
        closeText.setText(closeWord);
        closeText.setTextColor(Color.WHITE);
        closeText.setBackgroundColor(0xFF424242);
        closeText.setPadding(48, 12, 48, 12);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseTap();
            }
        });
        view.addView(adText);
        view.addView(closeText);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    protected void showDialog(View view) {
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Closes the shown dialog and drops what its play still had to report.
     */
    protected void closeDialog() {
        destroy();
        dialog.dismiss();
    }
}
