/*
 * Splash ad objects implement this. ULSplashActivity picks out its ad objects by this interface
 * and calls only onSplashDestroy on them.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * The splash activity's lifecycle, for the splash ad objects.
 */
public interface ULISplashLifeCycle {
    void onSplashCreate(Bundle savedInstanceState);

    void onSplashStart();

    void onSplashResume();

    void onSplashPause();

    void onSplashRestart();

    void onSplashDestroy();

    void onSplashStop();

    void onSplashActivityResult(int requestCode, int resultCode, Intent data);

    void onSplashDispatchTouchEvent(MotionEvent motionEvent);
}
