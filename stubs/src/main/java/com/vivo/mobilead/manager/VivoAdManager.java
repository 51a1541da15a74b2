// Stand-in for the vivo ad SDK (an outside ad service, not rebuilt here): init answers at once, success unless the media id is empty.
package com.vivo.mobilead.manager;

import android.content.Context;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Context context, VAdConfig config, VInitCallback callback) {
        if (config.getMediaId() == null || config.getMediaId().isEmpty()) {
            callback.failed(new VivoAdError(VivoAdError.NO_ID, "media id is empty"));
        } else {
            callback.suceess();
        }
    }
}
