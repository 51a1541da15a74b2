/*
 * Checks dispatch order on a fresh dispatcher: higher priority first, equal priorities in the
 * order added, and a stop ends the dispatch; dispatchEventWith returns false when nobody listens.
 */
package cn.norrovia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ULEventDispatcherTest {
    private static ULEvent.EventCallBack record(final List<String> calls, final String name, final boolean stop) {
        return new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // Each call is logged as name:data, so the list shows the run order.
                calls.add(name + ":" + event.data);
                if (stop) {
                    event.stopImmediatePropagation();
                }
            }
        };
    }

    @Test
    public void listenersRunByPriorityUntilOneStops() {
        ULEventDispatcher dispatcher = new ULEventDispatcher();
        List<String> calls = new ArrayList<>();
        dispatcher.addEventListener("e", -1, record(calls, "low", false));
        dispatcher.addEventListener("e", 5, record(calls, "high", false));
        dispatcher.addEventListener("e", -1, record(calls, "lowStop", true));
        dispatcher.addEventListener("e", -1, record(calls, "never", false));
        assertTrue(dispatcher.dispatchEventWith("e", 1));
        // never, added after lowStop at the same priority, is not called.
        assertEquals(List.of("high:1", "low:1", "lowStop:1"), calls);
        assertFalse(dispatcher.dispatchEventWith("nobody", 1));
    }
}
