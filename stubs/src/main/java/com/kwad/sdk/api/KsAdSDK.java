// Stand-in for the bundled Kuaishou ad SDK, an outside ad service: only its version is asked.
package com.kwad.sdk.api;

public class KsAdSDK {
    public static String getSDKVersion() {
        // This is a fixed string, while the Kuaishou SDK reports its own version.
        return "0.0.0-standin";
    }
}
