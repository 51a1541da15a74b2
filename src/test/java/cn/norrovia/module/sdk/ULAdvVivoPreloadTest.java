/*
 * Covers the vivo ads that load before they are shown, the video interstitial and the rewarded
 * video, and the splash. A load is counted by its exact log line under ULAdvRecord, and shown
 * video ads are driven through the latest dialog's views. The tests expect the first loads to
 * finish within about 1300 ms of looper time after the start. The nested apps make loads fail with
 * an empty position id, shorten the video timeout, or replace the ad list so the splash fails or
 * is absent.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.norrovia.AppTestBase;
import cn.norrovia.base.adv.ULAdvITimeOut;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvTimeOut;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Jobs 7 to 9: the ads loaded ahead (video interstitial, rewarded video) and the splash.
 */
public class ULAdvVivoPreloadTest extends AppTestBase {
    /**
     * The error from a load whose position id is empty, matched as text in skip messages.
     */
    private static final String LOAD_ERROR = "VivoAdError{code=402, msg=position id is empty}";

    private static long records(String record) {
        // Whole messages are matched, so "ULAdvVivoVideo|loadAdv|1" counts only the loads for
        // param 1.
        return ShadowLog.getLogsForTag("ULAdvRecord").stream().filter(item -> item.msg.equals(record)).count();
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void interVideoIsLoadedAheadPlaysAndReloadsAfterItsClose() throws Exception {
        startGame();
        dispatch("eventShowVivoInterVideoAdv", "{\"param\": \"1\"}");
        // Right after the start the first load is still running, so the show is skipped, not
        // queued.
        assertTrue(lifeCycle.contains("ULAdvVivoInterVideo_1|skip|adv is loading"));
        idle(1300);
        dispatch("eventShowVivoInterVideoAdv", "{\"param\": \"1\"}");
        idle(100);
        assertTrue(lifeCycle.contains("ULAdvVivoInterVideo_1|show|展示广告成功"));
        findText(dialogView(), "关闭").performClick();
        assertTrue(lifeCycle.contains("ULAdvVivoInterVideo_1|close|"));
        // One load at the start and one after the close.
        assertEquals(2, records("ULAdvVivoInterVideo|loadAdv|1"));
    }

    public static class EmptyPositionApp extends ConfiguredApp {
        @Override
        protected void configure(JsonObject config) {
            // Adds an interstitial video object with an empty suffix, whose loads fail for lack of
            // a position id.
            config.get("a_sdk_adv_list").asArray().add("ULAdvVivoInterVideo_");
        }
    }

    @Test
    @Config(application = EmptyPositionApp.class)
    public void interVideoAfterAFailedLoadSkipsWithItsErrorAndLoadsAgainLater() throws Exception {
        startGame();
        idle(1300);
        dispatch("eventShowVivoInterVideoAdv", "{\"param\": \"\"}");
        assertTrue(lifeCycle.contains("ULAdvVivoInterVideo_|skip|" + LOAD_ERROR));
        assertEquals(1, records("ULAdvVivoInterVideo|loadAdv|"));
        // The failed load is tried again: within 10 s of looper time a second load is recorded.
        idle(10000);
        assertEquals(2, records("ULAdvVivoInterVideo|loadAdv|"));
    }

    @Test
    public void videoClosedAfterTheRewardSucceedsAndLoadsTheNext() throws Exception {
        startGame();
        idle(1300);
        dispatch("eventShowVivoVideoAdv", "{\"param\": \"1\"}");
        idle(100);
        assertTrue(lifeCycle.contains("ULAdvVivoVideo_1|show|展示广告成功"));
        // 3000 ms more of play lets the video count as complete before its close; the next test
        // closes after 1000 ms.
        idle(3000);
        findText(dialogView(), "关闭").performClick();
        int success = lifeCycle.indexOf("ULAdvVivoVideo_1|success|展示广告成功");
        // success is reported directly before close, and the reward only once.
        assertEquals("ULAdvVivoVideo_1|close|", lifeCycle.get(success + 1));
        assertEquals(1, records("ULAdvVivoVideo_1|videoPlayComplete|ULVivoAdv|null"));
        assertEquals(2, records("ULAdvVivoVideo|loadAdv|1"));
    }

    @Test
    public void videoClosedBeforeTheRewardFailsAndLoadsTheNext() throws Exception {
        startGame();
        idle(1300);
        dispatch("eventShowVivoVideoAdv", "{\"param\": \"1\"}");
        idle(1000);
        findText(dialogView(), "关闭").performClick();
        // An early close reports a fail with ULAdvManager's video-fail message and no success, yet
        // the next load still starts.
        assertTrue(lifeCycle.contains("ULAdvVivoVideo_1|fail|" + ULAdvManager.ADV_VIDEO_PLAY_FAIL_MSG));
        assertFalse(lifeCycle.contains("ULAdvVivoVideo_1|success|展示广告成功"));
        assertEquals(2, records("ULAdvVivoVideo|loadAdv|1"));
    }

    public static class ShortTimeoutApp extends ConfiguredApp {
        @Override
        protected void configure(JsonObject config) {
            // With this timeout, an unanswered load is expected to start once more within the next
            // 1000 ms.
            config.set("i_sdk_adv_vivo_video_timeout", 1);
        }
    }

    @Test
    @Config(application = ShortTimeoutApp.class)
    public void videoLoadNotAnsweredInTimeIsStartedAgain() throws Exception {
        startGame();
        assertEquals(1, records("ULAdvVivoVideo|loadAdv|1"));
        idle(1000);
        assertEquals(2, records("ULAdvVivoVideo|loadAdv|1"));
    }

    @Test
    public void timeOutTasksFireOnlyWhenLeftAndTimed() {
        final int[] timeOuts = {0};
        ULAdvITimeOut listener = new ULAdvITimeOut() {
            @Override
            public void onAdTimeOut() {
                timeOuts[0]++;
            }
        };
        // A time of 0 sets no timer, so task a does not fire.
        ULAdvTimeOut untimed = new ULAdvTimeOut(0, listener);
        untimed.createTimeOutTask("a");
        ULAdvTimeOut timed = new ULAdvTimeOut(1, listener);
        timed.createTimeOutTask("b");
        timed.createTimeOutTask("c");
        // Destroying b leaves c as the only task to fire.
        timed.destroyTimeOutTask("b");
        idle(1000);
        assertEquals(1, timeOuts[0]);
    }

    @Test
    public void splashSkipTakesTheAppToTheGame() throws Exception {
        Activity splash = launch().get();
        idle(1300);
        // Skip finishes the splash and starts the game activity.
        findText(splash, "跳过").performClick();
        assertTrue(splash.isFinishing());
        assertEquals("standin.game.GameActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashTimeOverWhilePausedMovesOnAtResume() throws Exception {
        ActivityController<? extends Activity> splash = launch();
        idle(1300);
        // While paused, the ad closes when its time runs out, but no activity starts until resume.
        splash.pause();
        idle(3000);
        assertTrue(lifeCycle.contains("ULAdvVivoSplash_1|close|"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        splash.resume();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static class FailingSplashApp extends ConfiguredApp {
        @Override
        protected void configure(JsonObject config) {
            // The list holds only a splash with an empty suffix, so its load fails.
            config.set("a_sdk_adv_list", Json.array("ULAdvVivoSplash_"));
        }
    }

    @Test
    @Config(application = FailingSplashApp.class)
    public void splashFailedLoadMovesOnAtOnce() throws Exception {
        Activity splash = launch().get();
        idle(1200);
        // A failed splash load finishes the splash without waiting out an ad's time.
        assertTrue(lifeCycle.contains("ULAdvVivoSplash_|skip|" + LOAD_ERROR));
        assertTrue(splash.isFinishing());
    }

    public static class NoSplashApp extends ConfiguredApp {
        @Override
        protected void configure(JsonObject config) {
            config.set("a_sdk_adv_list", Json.array());
        }
    }

    @Test
    @Config(application = NoSplashApp.class)
    public void noSplashConfiguredMovesOnAtOnce() throws Exception {
        // With no splash in the ad list, the splash activity finishes during setup, before any
        // idling.
        assertTrue(launch().get().isFinishing());
    }
}
