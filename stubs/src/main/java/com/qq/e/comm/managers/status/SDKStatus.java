// Stand-in for the bundled GDT ad SDK, an outside ad service: only its version is asked.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        // This is a fixed string, while the GDT SDK reports its own version.
        return "0.0.0-standin";
    }
}
