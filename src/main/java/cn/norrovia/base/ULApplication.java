/*
 * Application subclass that keeps a static reference to itself and, on start, builds the config's
 * modules first and then the ad objects with their main modules.
 */
package cn.norrovia.base;

import android.app.Application;

import cn.norrovia.base.adv.ULAdvManager;

/**
 * The SDK's application: its start creates the configured modules, and the ad objects with their
 * main modules, so that the splash can show ads before the game activity exists.
 */
public class ULApplication extends Application {
    private static ULApplication mApplication;

    public ULApplication() {
        // Set in the constructor, so getMApplication already returns it before onCreate runs.
        mApplication = this;
    }

    public static ULApplication getMApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NorroViaManager.createModules();
        ULAdvManager.init();
    }
}
