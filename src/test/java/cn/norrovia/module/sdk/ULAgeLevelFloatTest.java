/*
 * Checks, under Robolectric, the age-rating badge the SDK lays over the game screen: which
 * drawable each configured level gets, where the badge sits, how it follows the activity
 * lifecycle, and how a click swaps it for its menu. Both tests find the views among the content
 * frame's direct children and read the drawable id through a Robolectric shadow.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norrovia.AppTestBase;
import cn.norrovia.R;
import cn.norrovia.module.sdk.floatview.ULFloatMenu;
import cn.norrovia.module.sdk.floatview.ULFloatView;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Job 10: the age-rating badge over the game screen.
 */
public class ULAgeLevelFloatTest extends AppTestBase {
    /**
     * Looks only at direct children of the content frame, which addContentView fills, and gives
     * null when no child has the type.
     */
    private static <T extends View> T find(Activity game, Class<T> type) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * The shadow records the resource id a drawable was created from, which a plain drawable does
     * not expose.
     */
    private static int badgeDrawable(ULFloatView ball) {
        return shadowOf(ball.findViewById(R.id.ul_float_view_pop).getBackground()).getCreatedFromResId();
    }

    @Test
    public void badgeOfTheConfiguredLevelFollowsTheGameScreen() throws Exception {
        ActivityController<? extends Activity> game = startGame();
        ULFloatView ball = find(game.get(), ULFloatView.class);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(R.drawable.ul_age_level_16, badgeDrawable(ball));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ball.getLayoutParams();
        assertEquals(0, params.leftMargin);
        // The top margin is a third of the screen height in integer division, so a 1000-pixel
        // screen gives 333.
        assertEquals(ULTool.getScreenHeight(game.get()) / 3, params.topMargin);

        game.pause();
        assertEquals(View.GONE, ball.getVisibility());
        game.resume();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // After the full teardown the badge has no parent, so it was removed and not merely hidden
        // as on pause.
        game.pause().stop().destroy();
        assertNull(ball.getParent());
    }

    public static class AgeTenApp extends ConfiguredApp {
        @Override
        protected void configure(JsonObject config) {
            config.set("i_sdk_age_level_config", 10);
        }
    }

    @Test
    @Config(application = AgeTenApp.class)
    public void otherLevelsShowTwelveAndTheMenuHoldsTheBadgeBack() throws Exception {
        ActivityController<? extends Activity> game = startGame();
        ULFloatView ball = find(game.get(), ULFloatView.class);
        ULFloatMenu menu = find(game.get(), ULFloatMenu.class);
        assertEquals(R.drawable.ul_age_level_12, badgeDrawable(ball));

        ball.performClick();
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());
        TextView descView = menu.findViewById(R.id.ul_age_level_desc_text);
        assertEquals(game.get().getString(R.string.ul_age_level_float_desc).replace("%d", "12"), descView.getText().toString());
        idle(0);
        View close = menu.findViewById(R.id.ul_age_level_close_image);
        // Three rules are checked here. The description spans at least 80 percent of the menu
        // width, kept in integers, so a 600-pixel menu needs 480. Its text layout fits its height,
        // so no line is cut. The close control starts at or below its bottom.
        assertTrue("the whole description shows across the menu, above its close control",
                descView.getWidth() * 10 >= menu.getWidth() * 8 && descView.getLayout().getHeight() <= descView.getHeight()
                        && close.getTop() >= descView.getBottom());
        // A pause and resume while the menu is open leaves the badge hidden.
        game.pause().resume();
        assertEquals(View.GONE, ball.getVisibility());

        menu.findViewById(R.id.ul_age_level_close_image).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, ball.getVisibility());
    }
}
