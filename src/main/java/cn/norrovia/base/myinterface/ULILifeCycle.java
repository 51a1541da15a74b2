/*
 * Callbacks a module implements to follow the game activity; NorroViaManager finds such modules
 * with instanceof and forwards only onResume, onPause and onDestroy to them.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, for the modules that follow it.
 */
public interface ULILifeCycle {
    void onCreate();

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void onAttachedToWindow();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);
}
