// Stand-in for the bundled Toutiao (Pangle) ad SDK, an outside ad service: only its version is asked.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public String getSDKVersion() {
        // This is a fixed string, while the Pangle SDK reports its own version.
        return "0.0.0-standin";
    }
}
