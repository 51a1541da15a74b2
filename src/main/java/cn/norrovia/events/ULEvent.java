/*
 * A new ULEvent is built for each dispatch, so stopping propagation affects only that one
 * dispatch.
 */
package cn.norrovia.events;

/**
 * One dispatch of an event: the data handed to every listener, and the flag that stops the
 * listeners after the current one.
 */
public class ULEvent {
    public Object data;
    /**
     * Package-private, so only the dispatcher reads it after each listener returns.
     */
    boolean stopped = false;

    public ULEvent(Object data) {
        this.data = data;
    }

    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
