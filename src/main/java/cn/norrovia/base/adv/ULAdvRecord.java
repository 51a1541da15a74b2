/*
 * Singleton that formats ad steps as pipe-joined text and writes each record as an info log under
 * one tag.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;

/**
 * The ad record: one log line for each step of the ads.
 */
public class ULAdvRecord {
    private static final String TAG = "ULAdvRecord";
    private static final ULAdvRecord instance = new ULAdvRecord();

    public static ULAdvRecord getInstance() {
        return instance;
    }

    public String getRecordFormat(String... parts) {
        // ("k", "show", "ok") gives "k|show|ok"; null parts print as "null".
        return String.join("|", parts);
    }

    public void upDateAdvRecord(String record) {
        ULLog.i(TAG, record);
    }
}
