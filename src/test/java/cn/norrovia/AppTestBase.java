/*
 * Test scaffolding that runs the app as the system would and listens to what the SDK reports.
 * Every test records ad life-cycle events from before the app's start, can launch the launcher
 * activity, follow each started activity, advance the main looper by app time and dispatch events
 * as the game does. After each test the SDK classes' static state is emptied so the next test
 * rebuilds config and registries; ConfiguredApp lets a test change the config before the SDK
 * starts.
 */
package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.module.sdk.ULAdvVivo;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as the system does, and hears what the SDK tells the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * "advKey|stage|msg" of each ad step told to the game.
     */
    protected final List<String> lifeCycle = new ArrayList<>();

    @Before
    public void hearLifeCycle() {
        ULEventDispatcher.getInstance().addEventListener("eventAdvLifeCycle", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                JsonObject data = (JsonObject) event.data;
                // A msg that is not a string is recorded as empty, which is why close entries end
                // in a bare "|".
                lifeCycle.add(data.getString("advKey", "") + "|" + data.getString("stage", "") + "|" + (data.get("msg").isString() ? data.getString("msg", "") : ""));
            }
        });
    }

    /**
     * The data of each dispatch of event from now on.
     */
    protected static List<Object> hear(String event) {
        // The list is live: it fills only with dispatches made after this call, so listen before
        // dispatching.
        final List<Object> heard = new ArrayList<>();
        ULEventDispatcher.getInstance().addEventListener(event, 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                heard.add(e.data);
            }
        });
        return heard;
    }

    /**
     * The SDK's state lives in statics, which outlive one test in Robolectric's sandbox.
     */
    @After
    public void resetStatics() throws Exception {
        // Only these classes are reset; static state added to any other class carries over into
        // the next test.
        for (Class<?> c : new Class<?>[]{ULEventDispatcher.class, ULTool.class, ULAdvManager.class, NorroViaManager.class, ULSplashActivity.class, ULAdvVivo.class}) {
            for (Field field : c.getDeclaredFields()) {
                // Primitive statics cannot be nulled, so flags and counters keep their values
                // across tests.
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                // Maps and collections are emptied in place, final ones too; other non-final
                // references are nulled, so lazily built values such as ULTool's merged config are
                // rebuilt on next use.
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Launches the manifest's launcher activity, as the system does at the app's start.
     */
    protected static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /**
     * Waits (at most 10 s of the app's time) for the activity that from starts, starts it and
     * retires the finished one; null if none is started.
     */
    protected static ActivityController<? extends Activity> next(ActivityController<? extends Activity> from) throws Exception {
        Intent intent = null;
        // 100 polls with 100 ms between them give the 10 s bound; an activity already started is
        // taken without idling.
        for (int i = 0; i < 100 && intent == null; i++) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                idle(100);
            }
        }
        if (intent == null) {
            return null;
        }
        // The old activity is paused before the new one is set up, in the order the system uses.
        from.pause();
        ActivityController<? extends Activity> started = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Only a finishing activity is stopped and destroyed; one that stays is left paused
        // beneath the new one.
        if (from.get().isFinishing()) {
            from.stop().destroy();
        }
        return started;
    }

    /**
     * The app from its start to the game activity up.
     */
    protected static ActivityController<? extends Activity> startGame() throws Exception {
        return next(launch());
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by millis and runs what falls due, which is how delayed
        // loads and timeouts happen in tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void dispatch(String event, String json) {
        // Text is parsed, so listeners get a JsonValue rather than a string; null json dispatches
        // null data.
        ULEventDispatcher.getInstance().dispatchEventWith(event, json == null ? null : Json.parse(json));
    }

    /**
     * The shown view under root whose text is text, or null.
     */
    protected static TextView findText(View root, String text) {
        // Depth-first, and the first match wins; isShown also needs every ancestor visible, so the
        // text of a hidden ad is not found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String text) {
        // Dialogs have their own window, so ads in a dialog are searched from that dialog's decor
        // view instead.
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * An app whose config differs as its test says, before the SDK starts.
     */
    public abstract static class ConfiguredApp extends ULApplication {
        protected abstract void configure(JsonObject config);

        @Override
        public void onCreate() {
            // Runs before super.onCreate, so the change lands in ULTool's cached config before the
            // SDK reads it at start.
            configure(ULTool.getMergeJsonObjectByCopAndConfig());
            super.onCreate();
        }
    }
}
