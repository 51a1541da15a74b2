// Stand-in for the vivo ad SDK (an outside ad service, not rebuilt here): the switch for the stand-in's log lines.
package com.vivo.mobilead.util;

public class VOpenLog {
    public static boolean enableLog = false;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }
}
