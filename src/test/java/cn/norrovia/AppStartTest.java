/*
 * Follows a cold start from the launcher through the splash ad to the game, checking that the ad's
 * show and close reach the game's listener, that the game activity is the one NorroViaManager
 * holds, and that the splash is destroyed.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.launch.ULSplashActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start: the splash ad is shown on the launcher, runs its course, and the game comes
 * up. Run alone with -Drobolectric.logging=stdout, it prints the SDK's log lines.
 */
public class AppStartTest extends AppTestBase {
    @Test
    public void splashAdThenGame() throws Exception {
        ActivityController<? extends Activity> splash = launch();
        assertTrue(splash.get() instanceof ULSplashActivity);
        // 1300 ms of looper time lets the splash ad load and put its AD label on screen.
        idle(1300);
        assertNotNull(findText(splash.get(), "AD"));

        ActivityController<? extends Activity> game = next(splash);
        assertTrue(lifeCycle.toString(), lifeCycle.contains("ULAdvVivoSplash_1|show|展示广告成功"));
        assertTrue(lifeCycle.contains("ULAdvVivoSplash_1|close|"));
        assertEquals("standin.game.GameActivity", game.get().getClass().getName());
        assertEquals(game.get(), NorroViaManager.getGameActivity());
        assertTrue(splash.get().isDestroyed());
    }
}
