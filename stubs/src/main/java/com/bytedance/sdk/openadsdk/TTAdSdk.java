// Stand-in for the bundled Toutiao (Pangle) ad SDK, an outside ad service: only its version is asked.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
