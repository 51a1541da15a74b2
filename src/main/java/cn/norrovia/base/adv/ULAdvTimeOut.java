/*
 * Keeps at most one pending main-thread runnable per key. Creating a task posts it, destroying it
 * cancels it, and a task that runs removes its key, logs an onAdTimeOut record and calls the
 * shared listener. The same listener serves every key, so it is not told which key timed out.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Load timeouts by key: a task not destroyed within the given seconds calls the listener. 0
 * seconds means no timeout.
 */
public class ULAdvTimeOut {
    private final int timeOutSeconds;
    private final ULAdvITimeOut listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only pending tasks are kept; a fired or destroyed task is removed.
     */
    private final Map<String, Runnable> key_2_task = new HashMap<>();

    public ULAdvTimeOut(int timeOutSeconds, ULAdvITimeOut listener) {
        this.timeOutSeconds = timeOutSeconds;
        this.listener = listener;
    }

    public void createTimeOutTask(final String key) {
        // With 0 or a negative value nothing is posted or stored, so a later destroyTimeOutTask
        // for the key finds nothing.
        if (timeOutSeconds <= 0) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The key is removed first, so a destroy for this key after the timeout does
                // nothing.
                key_2_task.remove(key);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(key, "onAdTimeOut"));
                listener.onAdTimeOut();
            }
        };
        key_2_task.put(key, task);
        // 5 seconds posts the task 5000 ms ahead; the long multiplication keeps large second
        // counts from overflowing int.
        handler.postDelayed(task, timeOutSeconds * 1000L);
    }

    public void destroyTimeOutTask(String key) {
        // An unknown key, or one whose task already ran, leaves nothing to cancel.
        Runnable task = key_2_task.remove(key);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
