/*
 * Launcher activity. It collects every ad object that implements ULISplashLifeCycle, asks each one
 * to show with empty data, and leaves for the game activity named by "s_sdk_game_activity" once
 * calcCanJump(true) arrives while not paused. Ad objects share static flags with it: splashShown
 * through setSplashShown, and paused through isPaused. onResume checks the jump again, so a
 * release that came while paused is not lost.
 */
package cn.norrovia.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: shows the configured splash ads, then starts the game activity that config names.
 */
public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";
    /**
     * Static, so ad callbacks and calcCanJump reach the live instance; only that same instance's
     * onDestroy clears it.
     */
    public static ULSplashActivity splashActivity;
    private static boolean splashShown;
    private static boolean paused;
    private static boolean canJump;
    private final List<ULAdvObjectBase> splashAdvObjectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;
        // The static flags outlive any one instance, so each create resets them.
        splashShown = false;
        paused = false;
        canJump = false;
        for (List<ULAdvObjectBase> advObjectList : ULAdvManager.mainName_2_advObjectList.values()) {
            for (ULAdvObjectBase advObject : advObjectList) {
                if (advObject instanceof ULISplashLifeCycle) {
                    splashAdvObjectList.add(advObject);
                }
            }
        }
        // With no splash ads the jump happens during onCreate, since paused was just set false.
        if (splashAdvObjectList.isEmpty()) {
            calcCanJump(true);
        }
        for (ULAdvObjectBase advObject : splashAdvObjectList) {
            // Every splash ad gets an empty JSON object as its show data.
            advObject.showAdv(new JsonObject());
        }
    }

    /**
     * A splash that was shown and then closed while paused moves on here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Proceeds if a release arrived while paused (canJump kept true) or if an ad reported
        // itself shown through setSplashShown.
        calcCanJump(canJump || splashShown);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ULAdvObjectBase advObject : splashAdvObjectList) {
            ((ULISplashLifeCycle) advObject).onSplashDestroy();
        }
        // This check keeps a newer instance's reference when an older instance is destroyed later.
        if (splashActivity == this) {
            splashActivity = null;
        }
    }

    public static void setSplashShown(boolean shown) {
        splashShown = shown;
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * Once the splash may be left, starts the game activity and finishes: at once, or on resume
     * when paused.
     */
    public static void calcCanJump(boolean jump) {
        canJump = jump;
        // Even on an early return, canJump is already stored, so onResume can act on it.
        if (!canJump || paused || splashActivity == null || splashActivity.isFinishing()) {
            return;
        }
        String gameActivity = ULTool.getMergeJsonConfigString("s_sdk_game_activity", "");
        try {
            splashActivity.startActivity(new Intent(splashActivity, Class.forName(gameActivity)));
        } catch (ClassNotFoundException e) {
            // An unknown class name is only logged; the splash still finishes below.
            ULLog.e(TAG, "calcCanJump:" + gameActivity + ":" + e);
        }
        // Once finish has run, isFinishing stops any later call from starting the game a second
        // time.
        splashActivity.finish();
    }
}
