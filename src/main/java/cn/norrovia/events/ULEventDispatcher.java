/*
 * Keeps a list of listeners per event type, each list sorted by descending priority at insertion.
 * A dispatch walks a snapshot of that list, hands one shared ULEvent to each listener, and stops
 * early once a listener sets the stop flag. The dispatcher is a single lazily created instance
 * shared by the whole SDK.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's event bus. Listeners of a type are called higher priority first, and in the order
 * they were added within one priority.
 */
public class ULEventDispatcher {
    private static ULEventDispatcher instance;
    private final Map<String, List<Listener>> type_2_listenerList = new HashMap<>();

    public static ULEventDispatcher getInstance() {
        // Created on the first getInstance call.
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    public void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        List<Listener> listenerList = type_2_listenerList.get(type);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
            type_2_listenerList.put(type, listenerList);
        }
        int index = 0;
        // The walk passes every listener with equal or higher priority, so a new listener lands
        // after its equals. With priorities [5, -1, -1], adding -1 goes to index 3 and adding 0
        // goes to index 1.
        while (index < listenerList.size() && listenerList.get(index).priority >= priority) {
            index++;
        }
        listenerList.add(index, new Listener(priority, callBack));
    }

    public void removeEventListener(String type, ULEvent.EventCallBack callBack) {
        List<Listener> listenerList = type_2_listenerList.get(type);
        if (listenerList != null) {
            // Matches by reference and removes every registration of that callback for the type,
            // at any priority.
            listenerList.removeIf(listener -> listener.callBack == callBack);
        }
    }

    /**
     * Returns whether any listener received the event. A listener that stops the propagation ends
     * the dispatch after itself.
     */
    public boolean dispatchEventWith(String type, Object data) {
        List<Listener> listenerList = type_2_listenerList.get(type);
        // Returns false when no listener is registered for the type, and the data is dropped.
        if (listenerList == null || listenerList.isEmpty()) {
            return false;
        }
        ULEvent event = new ULEvent(data);
        // A copy, so listeners may add listeners while the event runs.
        for (Listener listener : new ArrayList<>(listenerList)) {
            // Every listener gets the same ULEvent, so a change one listener makes to event.data
            // is seen by the listeners after it.
            listener.callBack.callEvent(event);
            if (event.stopped) {
                break;
            }
        }
        // Returns true even when a listener stopped the dispatch early.
        return true;
    }

    private static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }
}
