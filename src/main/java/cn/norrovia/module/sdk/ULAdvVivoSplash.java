/*
 * Shows a vivo splash ad over the launch splash activity and reports each stage to the ad
 * manager's lifecycle callbacks. showAdv first checks the activity and the init state, then marks
 * the ad opened. It builds request parameters with a fetch timeout and an orientation matching the
 * screen, and creates and loads the SDK ad with a listener. The listener attaches the ready view,
 * reports show, click, close and failure, and lets the splash activity move on when the ad ends.
 * receiveInitState must deliver a true state before showAdv will request anything; removeSplash
 * runs on failure and on activity destruction.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class ULAdvVivoSplash extends ULAdvObjectBase implements ULISplashLifeCycle {
    private static final String TAG = "ULAdvVivoSplash";
    /**
     * 3 * 1000 evaluates to 3000, the value handed to setFetchTimeout on every request.
     */
    private static final int SPLASH_FETCH_TIME = 3 * 1000;// 开屏拉取超时时间
    private static final String SPLASH_AD_DESC = "附近小伙伴都在玩";


    /**
     * Holds the ad created by the latest showAdv call; each call replaces it, and removeSplash
     * destroys it.
     */
    private UnifiedVivoSplashAd splashAd;
    /**
     * Stays null until onAdReady runs addView, which is why removeSplash checks for null before
     * clearing it.
     */
    private FrameLayout container;

    /**
     * Reset to false before each load, so a click is reported at most once per ad even if the SDK
     * calls onAdClick several times.
     */
    private boolean clicked = false;

    /**
     * For arg "123" the third base argument becomes "ULAdvVivoSplash_123"; the same arg is the
     * slot id given to AdParams.Builder in showAdv.
     */
    public ULAdvVivoSplash(String arg) {
        super(arg, ULAdvManager.typeExp.splash.name(), String.format("%s%s%s", ULAdvVivoSplash.class
                .getSimpleName(), "_", arg));
        setStatisticsAdvertiser(ULAdvVivo.NORMAL_ADVERTISER);
    }

    @Override
    public String getMainClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject showData) {
        // Returns without any lifecycle callback, unlike the init check below, which reports a
        // skip to the manager.
        if (ULSplashActivity.splashActivity == null) {
            ULLog.e(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }

        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", showData);
            return;
        }
        // Stored before the request because the listener callbacks read it later through
        // getShowData.
        setShowData(showData);
        setOpened(true);
        // The request is reported here, but request success is only reported later, from onAdShow.
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());


        AdParams.Builder builder = new AdParams.Builder(getArg());
        builder.setWxAppid(ULAdvVivo.getWxAppId()); // 微信AppId
        builder.setFetchTimeout(SPLASH_FETCH_TIME); // 广告拉取超时时间
        // 开屏方向：2 横屏，1 竖屏
        if (ULTool.isLandscape(ULSplashActivity.splashActivity)) {
            builder.setSplashOrientation(2);
        } else {
            builder.setSplashOrientation(1);
        }

        UnifiedVivoSplashAdListener vivoSplashListener = new UnifiedVivoSplashAdListener() {

            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat
                        (TAG, "showAdv", "onAdShow", getArg()));
                // Reports request success, show and overall success in that order, then flags the
                // splash as shown.
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", getShowData());
                ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", null, getShowData());
                ULSplashActivity.setSplashShown(true);
            }

            @Override
            public void onAdReady(View view) {
                ULLog.i(TAG, "onAdReady");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat
                        (TAG, "showAdv", "onAdReady", getArg()));
                // Attaches the ad view to the static splash activity as it is at callback time,
                // not the activity captured when showAdv ran.
                addView(ULSplashActivity.splashActivity, view);
            }

            @Override
            public void onAdFailed(final VivoAdError vivoAdError) {
                // 广告请求失败回调，切换到主线程处理
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Posting is needed because removeSplash changes the container view, which must
                // happen on the main looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "未知错误";
                        if (vivoAdError != null) {
                            msg = vivoAdError.toString();
                        }
                        // Kept in the base-class field so the failure text stays available after
                        // this callback returns.
                        onLoadFailMsg = msg;
                        ULLog.e(TAG, "onAdFailed:" + msg);
                        setOpened(false);
                        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                                .getRecordFormat(TAG, "showAdv",
                                        "onAdFailed", msg, getArg()));
                        // The ad is torn down before the manager hears about the failure and the
                        // skip.
                        removeSplash();
                        ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), msg);
                        ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), msg, getShowData());
                    }
                });
            }

            @Override
            public void onAdClick() {
                ULLog.i(TAG, "onADClicked");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat
                        (TAG, "showAdv", "onADClicked", getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdSkip() {
                ULLog.i(TAG, "onAdSkip");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat
                        (TAG, "showAdv", "onADDismissed", getArg()));
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                // If the splash activity is paused, the jump is not triggered here, and the close
                // is still reported.
                if (!ULSplashActivity.isPaused()) {
                    ULSplashActivity.calcCanJump(true);
                }
            }

            @Override
            public void onAdTimeOver() {
                ULLog.i(TAG, "onAdTimeOver");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                        .getRecordFormat(TAG, "showAdv",
                                "onAdTimeOver", getArg()));
                // Ends like onAdSkip: the ad is marked closed, the close is reported, and the jump
                // depends on the pause state.
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                if (!ULSplashActivity.isPaused()) {
                    ULSplashActivity.calcCanJump(true);
                }
            }
        };
        // Cleared before the new ad is created so a click from the previous ad cannot block this
        // one's report.
        clicked = false;
        splashAd = new UnifiedVivoSplashAd(ULSplashActivity.splashActivity, vivoSplashListener, builder.build());
        // 加载广告
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat
                (TAG, "showAdv", "request", getArg()));
        // The outcome arrives only through the listener: onAdReady, then onAdShow, or onAdFailed.
        splashAd.loadAd();
    }

    private void addView(Activity activity, View view) {
        // A new container is made each time onAdReady fires; the field only refers to the newest
        // one.
        container = new FrameLayout(activity);
        container.addView(view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // addContentView layers the container over the activity's existing content, filling it
        // with MATCH_PARENT in both directions.
        activity.addContentView(container, layoutParams);
    }

    private void removeSplash() {
        if (container != null) {
            // Only the children are removed; the empty container stays in the activity's view
            // tree.
            container.removeAllViews();
        }
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    protected void receiveSetVersion() {

    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public void receiveInitState(boolean state) {
        // Only a true state goes on to initAdv; false leaves showAdv reporting a skip.
        initState = state;
        if (initState) {
            initAdv();
        }
    }

    @Override
    public void initAdv() {
        // SDK初始化完成后设置预加载状态
        preLoadState = 1;
    }

    @Override
    public void onSplashCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onSplashStart() {

    }

    @Override
    public void onSplashResume() {

    }

    @Override
    public void onSplashPause() {

    }

    @Override
    public void onSplashRestart() {

    }

    @Override
    public void onSplashDestroy() {
        // Clears the ad view and destroys the SDK ad when the splash activity is destroyed, even
        // if the ad never became ready.
        removeSplash();
    }

    @Override
    public void onSplashStop() {

    }

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSplashDispatchTouchEvent(MotionEvent motionEvent) {

    }

    /**
     * Left empty because loading happens inside showAdv, with each show creating its own request.
     */
    @Override
    protected void loadAdv() {

    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public void closeAdv(JsonValue arg) {

    }

    @Override
    public String onJsonRpcCall(String jsonRequest) {
        // Returns null for every request; this object has no JSON RPC handling.
        return null;
    }

    @Override
    public String onJsonAPI(String jsonRequest) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject jsonData) {
        return null;
    }
}
