/*
 * Covers the vivo ads that load only when the game asks for them. Each test starts the game,
 * dispatches a show event whose param picks the ad object, idles 1300 ms for the load, then checks
 * where the ad sits through the layout params of the views around its AD label, the life-cycle
 * entries and the answers to eventCloseAdv. Closes are covered both after a show and while a load
 * is still running, where the answer waits until the load settles.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.AppTestBase;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Jobs 3 to 6: the ads loaded when the game shows them (banner, native express, floating icon,
 * interstitial), on the game screen after the app's start.
 */
public class ULAdvVivoShowTest extends AppTestBase {
    private static long count(List<String> list, String item) {
        // Counts exact entries, to check that a step happened once or twice.
        return list.stream().filter(item::equals).count();
    }

    @Test
    public void bannerShowsAtTheBottomAndReportsOneClickPerShow() throws Exception {
        Activity game = startGame().get();
        dispatch("eventShowVivoBannerAdv", "{\"param\": \"1\"}");
        idle(1300);
        View ad = findText(game, "AD");
        // The AD label's parent is the banner container, placed by RelativeLayout rules.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) ad.getParent()).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        assertTrue(lifeCycle.contains("ULAdvVivoBanner_1|show|展示广告成功"));
        assertTrue(lifeCycle.contains("ULAdvVivoBanner_1|success|展示广告成功"));
        ad.performClick();
        ad.performClick();
        // Two clicks on one shown banner report a single click.
        assertEquals(1, count(lifeCycle, "ULAdvVivoBanner_1|click|点击广告"));
    }

    @Test
    public void bannerCloseHidesItAndARepeatShowReusesIt() throws Exception {
        Activity game = startGame().get();
        List<Object> closeAnswers = hear("eventCloseAdvCallBack");
        dispatch("eventShowVivoBannerAdv", "{\"param\": \"1\"}");
        idle(1300);
        dispatch("eventCloseAdv", "{\"type\": \"banner\"}");
        assertNull(findText(game, "AD"));
        assertTrue(lifeCycle.contains("ULAdvVivoBanner_1|close|"));
        // A close of type banner is answered once, with code 1.
        assertEquals(1, ((JsonObject) closeAnswers.get(0)).getInt("code", 0));

        dispatch("eventShowVivoBannerAdv", "{\"param\": \"1\"}");
        assertNotNull(findText(game, "AD"));
        // The second show reuses the loaded banner: it is shown again with no second request.
        assertEquals(1, count(lifeCycle, "ULAdvVivoBanner_1|request|"));
        assertEquals(2, count(lifeCycle, "ULAdvVivoBanner_1|show|展示广告成功"));

        // The ad's own close button hides it too and counts as a second close.
        findText(game, "关闭").performClick();
        idle(100);
        assertNull(findText(game, "AD"));
        assertEquals(2, count(lifeCycle, "ULAdvVivoBanner_1|close|"));
    }

    @Test
    public void bannerClosedWhileLoadingIsAnsweredWhenTheLoadSettles() throws Exception {
        Activity game = startGame().get();
        List<Object> closeAnswers = hear("eventCloseAdvCallBack");
        dispatch("eventShowVivoBannerAdv", "{\"param\": \"1\"}");
        dispatch("eventCloseAdv", "{\"type\": \"banner\"}");
        // A close during the load is not answered yet.
        assertTrue(closeAnswers.isEmpty());
        idle(1300);
        assertNull(findText(game, "AD"));
        // When the load settles the banner is not shown; it reports a fail, and only then is the
        // close answered.
        assertTrue(lifeCycle.contains("ULAdvVivoBanner_1|fail|广告被客户端自行关闭，不再展示"));
        assertEquals("banner", ((JsonObject) closeAnswers.get(0)).get("data").asObject().getString("type", ""));
    }

    @Test
    public void expressShowsCentredOverTheGameAndItsCloseHidesIt() throws Exception {
        Activity game = startGame().get();
        dispatch("eventShowVivoExpressAdv", "{\"param\": \"1\"}");
        idle(1300);
        // The express view is two levels above its AD label, in a FrameLayout centred over the
        // game.
        View expressView = (View) findText(game, "AD").getParent().getParent();
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) expressView.getLayoutParams()).gravity);
        assertTrue(lifeCycle.contains("ULAdvVivoExpress_1|show|展示广告成功"));
        findText(game, "关闭").performClick();
        assertNull(findText(game, "AD"));
        assertTrue(lifeCycle.contains("ULAdvVivoExpress_1|close|"));
    }

    public static class EmptyPositionApp extends ConfiguredApp {
        @Override
        protected void configure(JsonObject config) {
            // Express and interstitial video objects with an empty suffix, whose position id is
            // empty.
            config.get("a_sdk_adv_list").asArray().add("ULAdvVivoExpress_").add("ULAdvVivoInterVideo_");
        }
    }

    @Test
    @Config(application = EmptyPositionApp.class)
    public void expressWithAnEmptyPositionIdFailsAndSkips() throws Exception {
        startGame();
        dispatch("eventShowVivoExpressAdv", "{\"param\": \"\"}");
        idle(1300);
        String error = "VivoAdError{code=402, msg=position id is empty}";
        // The failure shows up twice: as the request's failure and as the skip of the show.
        assertTrue(lifeCycle.contains("ULAdvVivoExpress_|requestFailed|" + error));
        assertTrue(lifeCycle.contains("ULAdvVivoExpress_|skip|" + error));
    }

    @Test
    public void iconIsPlacedByItsLayoutFractions() throws Exception {
        Activity game = startGame().get();
        dispatch("eventShowVivoIconAdv", "{\"param\": \"1\", \"layout\": {\"x\": 0.5, \"y\": 0.25}}");
        idle(1300);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View) findText(game, "AD").getParent()).getLayoutParams();
        // With x 0.5 and y 0.25 the left margin is half the screen width and the top margin three
        // quarters of the height, so here y counts up from the bottom.
        assertEquals(ULTool.getScreenWidth(game) / 2, params.leftMargin);
        assertEquals((int) (ULTool.getScreenHeight(game) * 0.75f), params.topMargin);
        assertTrue(lifeCycle.contains("ULAdvVivoIcon_1|show|展示广告成功"));

        // x outside 0..1 hands the SDK -1, its own default place.
        findText(game, "关闭").performClick();
        dispatch("eventShowVivoIconAdv", "{\"param\": \"1\", \"layout\": {\"x\": 1.5, \"y\": 0.25}}");
        idle(1300);
        params = (FrameLayout.LayoutParams) ((View) findText(game, "AD").getParent()).getLayoutParams();
        // That default place is the end edge, centred vertically.
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, params.gravity);
    }

    @Test
    public void iconCloseOfItsTypeDestroysItAndAClosedLoadIsAFail() throws Exception {
        Activity game = startGame().get();
        List<Object> closeAnswers = hear("eventCloseAdvCallBack");
        dispatch("eventShowVivoIconAdv", "{\"param\": \"1\"}");
        idle(1300);
        // A second show replaces the shown icon, which the close must not leave behind.
        dispatch("eventShowVivoIconAdv", "{\"param\": \"1\"}");
        idle(1300);
        dispatch("eventCloseAdv", "{\"type\": \"banner\"}");
        // A close of another type leaves the icon up.
        assertNotNull(findText(game, "AD"));
        dispatch("eventCloseAdv", "{\"type\": \"icon\"}");
        assertNull(findText(game, "AD"));
        // The icon close is answered once, and closing a shown icon is not a fail.
        assertEquals(1, closeAnswers.size());
        assertFalse(lifeCycle.contains("ULAdvVivoIcon_1|fail|广告加载过程中被关闭"));

        dispatch("eventShowVivoIconAdv", "{\"param\": \"1\"}");
        // Closed while loading: when the load settles the icon reports a fail, then its close, and
        // the close is answered.
        dispatch("eventCloseAdv", "{\"type\": \"icon\"}");
        idle(1300);
        assertNull(findText(game, "AD"));
        int fail = lifeCycle.indexOf("ULAdvVivoIcon_1|fail|广告加载过程中被关闭");
        assertEquals("ULAdvVivoIcon_1|close|", lifeCycle.get(fail + 1));
        assertEquals(2, closeAnswers.size());
    }

    @Test
    public void interstitialShowsWhenLoadedAndReportsItsClose() throws Exception {
        startGame();
        dispatch("eventShowVivoInterAdv", "{\"param\": \"1\"}");
        idle(1300);
        // The interstitial appears in a dialog, so it is searched in the dialog's own window.
        View dialogView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialogView, "AD"));
        assertTrue(lifeCycle.contains("ULAdvVivoInter_1|show|展示广告成功"));
        findText(dialogView, "关闭").performClick();
        // Its close button dismisses the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(lifeCycle.contains("ULAdvVivoInter_1|close|"));
    }
}
