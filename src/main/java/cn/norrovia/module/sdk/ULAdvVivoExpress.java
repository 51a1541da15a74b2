/*
 * Shows a native express ad from the vivo ad SDK as an overlay on top of the game activity.
 * showAdv first checks for an activity and for initState, then reports a request to ULAdvManager.
 * It then creates a full-screen backdrop FrameLayout once, builds a UnifiedVivoNativeExpressAd and
 * loads it. The anonymous listener drives everything after that: ready, show, click, close,
 * failure and video callbacks place or remove the ad view, set the opened flag, write ULAdvRecord
 * entries and report lifecycle events. container, nativeExpressView and clicked are shared between
 * showAdv and those callbacks and carry over from one show to the next. No ad is requested ahead
 * of time, since initAdv only sets the preload state.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class ULAdvVivoExpress extends ULAdvObjectBase {
    private static final String TAG = "ULAdvVivoExpress";
    /**
     * Replaced by a new instance, with a new listener, on each showAdv call.
     */
    private UnifiedVivoNativeExpressAd nativeExpressAd;
    /**
     * The view currently placed in container. onAdReady destroys the old view before storing a new
     * one; onAdClose and onDisposeModule also destroy it.
     */
    private VivoNativeExpressView nativeExpressView;
    /**
     * Created by the first showAdv with that call's activity and attached to it once; later shows
     * reuse it.
     */
    private FrameLayout container;
    /**
     * Reset at each showAdv so that onAdClick reports only the first click of a show.
     */
    private boolean clicked;

    public ULAdvVivoExpress(String arg) {
        // The third argument joins the class name and arg with an underscore, so "abc" gives
        // "ULAdvVivoExpress_abc".
        super(arg, ULAdvManager.typeExp.inter.name(), String.format("%s%s%s", ULAdvVivoExpress.class.getSimpleName(), "_", arg));
        // The object is registered under the inter type and reports statistics as an interstitial,
        // with ULAdvVivo's advertiser tag.
        this.clicked = false;
        this.setStatisticsAdvertiser(ULAdvVivo.NORMAL_ADVERTISER);
        this.setStatisticsType(ULAdvManager.oldTypeExp.interstitial.name());
    }

    @Override
    public void onDisposeModule() {
        // Only the ad view is destroyed; the backdrop container stays attached to the activity.
        if (this.nativeExpressView != null) {
            this.nativeExpressView.destroy();
        }
    }

    @Override
    public void onInitModule() {
    }

    @Override
    protected void receiveMainActivityCreate() {
    }

    @Override
    public String onJsonRpcCall(String param) {
        return null;
    }

    @Override
    public String onJsonAPI(String param) {
        return null;
    }

    @Override
    protected void initAdv() {
        // Sets the preload state to 1 without requesting anything; the request happens only in
        // showAdv.
        this.setPreLoadState(1);
    }

    @Override
    protected void loadAdv() {
    }

    @Override
    protected void receiveSetVersion() {
        // Runs initAdv without checking initState.
        this.initAdv();
    }

    @Override
    public String getMainClassName() {
        // Groups this object under the ULAdvVivo main class name.
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public void showAdv(final JsonObject showData) {
        final Activity activity = NorroViaManager.getGameActivity();
        // With no activity the call is only recorded and logged; unlike the init check below, no
        // skip event goes to ULAdvManager.
        if (activity == null) {
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "主activity未创建，无法展示原生模板广告", this.getArg()));
            ULLog.e(TAG, "主activity未创建，无法展示原生模板广告");
            return;
        }
        // initState is set by receiveInitState. If init failed, the caller gets a skip event
        // carrying its showData.
        if (!this.initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(this.getAdvKey(), "sdk未初始化，或初始化失败", showData);
            return;
        }
        // The request is reported before loading; onAdReady or onAdFailed later reports the
        // outcome.
        ULAdvManager.onAdvObjectLifeCycleRequest(this.getAdvKey());
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", this.getArg()));
        this.clicked = false;
        this.setShowData(showData);
        // Opened is set before the ad loads; onAdFailed, onVideoError and onAdClose set it back to
        // false.
        this.setOpened(true);
        if (this.container == null) {
            this.container = new FrameLayout(activity);
            // A translucent black backdrop, kept GONE until an ad is ready. It is clickable so it
            // consumes touches instead of letting them reach the game below.
            this.container.setBackgroundColor(0x99000000);
            this.container.setVisibility(View.GONE);
            this.container.setClickable(true);
            // The overlay covers the whole content area.
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(this.container, params);
        }
        // Raises the reused container above any views added to the content after it.
        this.container.bringToFront();
        final AdParams.Builder builder = new AdParams.Builder(this.getArg());
        builder.setWxAppid(ULAdvVivo.getWxAppId());
        // The width is 300 and the video policy is 0; both are fixed for every show.
        builder.setNativeExpressWidth(300);
        builder.setVideoPolicy(0);
        // Each callback reaches the object's state through ULAdvVivoExpress.this, so it works on
        // the fields as they stand when the callback runs.
        this.nativeExpressAd = new UnifiedVivoNativeExpressAd(activity, builder.build(), new UnifiedVivoNativeExpressAdListener() {
            public void onAdReady(final VivoNativeExpressView view) {
                ULLog.i(TAG, "onAdReady:");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdReady", ULAdvVivoExpress.this.getArg()));
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(ULAdvVivoExpress.this.getAdvKey());
                // A null view still counts as a request success above, but nothing is placed: the
                // container stays GONE and opened stays true.
                if (view != null) {
                    // The view of an earlier show is destroyed before it is replaced.
                    if (ULAdvVivoExpress.this.nativeExpressView != null) {
                        ULAdvVivoExpress.this.nativeExpressView.destroy();
                    }
                    ULAdvVivoExpress.this.nativeExpressView = view;
                    ULAdvVivoExpress.this.nativeExpressView.setMediaListener(new MediaListener() {
                        @Override
                        public void onVideoStart() {
                            ULLog.i(TAG, "onVideoStart");
                            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoStart", ULAdvVivoExpress.this.getArg()));
                        }

                        @Override
                        public void onVideoPause() {
                            ULLog.i(TAG, "onVideoPause");
                            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoPause", ULAdvVivoExpress.this.getArg()));
                        }

                        @Override
                        public void onVideoPlay() {
                            ULLog.i(TAG, "onVideoPlay");
                            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoPlay", ULAdvVivoExpress.this.getArg()));
                        }

                        @Override
                        public void onVideoError(final VivoAdError vivoAdError) {
                            // The failure handling is posted to the main looper because it changes
                            // the container's views.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    final String adError = ULAdvVivo.getAdError(vivoAdError);
                                    ULLog.e(TAG, "onVideoError:" + adError);
                                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoError", ULAdvVivoExpress.this.getArg(), adError));
                                    ULAdvVivoExpress.this.setOpened(false);
                                    ULAdvVivoExpress.this.dispatchFailMsgToMc("eventShowVivoAdvCallBack", adError);
                                    // No request failure or fail count is reported here, unlike
                                    // onAdFailed, because the request already succeeded in
                                    // onAdReady.
                                    ULAdvVivoExpress.this.advSkip(ULAdvVivoExpress.this.getShowData(), adError);
                                    // The failed ad is taken down with its backdrop, as onAdFailed does.
                                    ULAdvVivoExpress.this.container.removeAllViews();
                                    ULAdvVivoExpress.this.container.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onVideoCompletion() {
                            ULLog.i(TAG, "onVideoCompletion");
                            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoCompletion", ULAdvVivoExpress.this.getArg()));
                        }

                        @Override
                        public void onVideoCached() {
                            ULLog.i(TAG, "onVideoCached");
                            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoCached", ULAdvVivoExpress.this.getArg()));
                        }
                    });
                    // Clears any earlier ad view before the new one is added.
                    ULAdvVivoExpress.this.container.removeAllViews();
                    ULAdvVivoExpress.this.container.setVisibility(View.VISIBLE);
                    // The ad keeps its own size and sits centered over the backdrop.
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    ULAdvVivoExpress.this.container.addView(ULAdvVivoExpress.this.nativeExpressView, params);
                }
            }

            @Override
            public void onAdClick(final VivoNativeExpressView view) {
                ULLog.i(TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdClick", ULAdvVivoExpress.this.getArg()));
                // If the user taps twice in one show, only one click event goes to ULAdvManager;
                // the next showAdv clears the flag.
                if (!ULAdvVivoExpress.this.clicked) {
                    ULAdvVivoExpress.this.clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(ULAdvVivoExpress.this.getAdvKey(), "点击广告", null, ULAdvVivoExpress.this.getShowData());
                }
            }

            @Override
            public void onAdClose(final VivoNativeExpressView view) {
                ULLog.i(TAG, "onAdClose");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdClose", ULAdvVivoExpress.this.getArg()));
                // The close event is sent before the view is removed and destroyed.
                ULAdvVivoExpress.this.setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(ULAdvVivoExpress.this.getAdvKey(), ULAdvVivoExpress.this.getShowData());
                ULAdvVivoExpress.this.container.removeAllViews();
                ULAdvVivoExpress.this.container.setVisibility(View.GONE);
                if (ULAdvVivoExpress.this.nativeExpressView != null) {
                    ULAdvVivoExpress.this.nativeExpressView.destroy();
                }
            }

            @Override
            public void onAdFailed(final VivoAdError vivoAdError) {
                // getAdError turns the SDK error into the text used in every report below.
                final String adError = ULAdvVivo.getAdError(vivoAdError);
                ULLog.e(TAG, "onAdFailed:" + adError);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdFailed", ULAdvVivoExpress.this.getArg(), adError));
                // The failure goes out four ways: a request-failed event, a fail message, a skip
                // carrying showData, and a higher fail count for this key.
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(ULAdvVivoExpress.this.getAdvKey(), adError);
                ULAdvVivoExpress.this.setOpened(false);
                ULAdvVivoExpress.this.dispatchFailMsgToMc("eventShowVivoAdvCallBack", adError);
                ULAdvVivoExpress.this.advSkip(ULAdvVivoExpress.this.getShowData(), adError);
                ULAdvManager.addAdvFailCount(ULAdvVivoExpress.this.getAdvKey());
                ULAdvVivoExpress.this.container.removeAllViews();
                ULAdvVivoExpress.this.container.setVisibility(View.GONE);
            }

            @Override
            public void onAdShow(final VivoNativeExpressView view) {
                ULLog.i(TAG, "onAdShow");
                // Opened is set again and the same message is reported as both a show and a
                // success event.
                ULAdvVivoExpress.this.setOpened(true);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdShow", ULAdvVivoExpress.this.getArg()));
                ULAdvManager.onAdvObjectLifeCycleShow(ULAdvVivoExpress.this.getAdvKey(), "展示广告成功", ULAdvVivoExpress.this.getShowData());
                ULAdvManager.onAdvObjectLifeCycleSuccess(ULAdvVivoExpress.this.getAdvKey(), "展示广告成功", null, ULAdvVivoExpress.this.getShowData());
            }
        });
        this.nativeExpressAd.loadAd();
    }

    @Override
    public void closeAdv(final JsonValue args) {
    }

    @Override
    public JsonObject onResultChannelInfo(final JsonObject param) {
        return null;
    }

    @Override
    public void receiveInitState(final boolean state) {
        // Stores the init result; only a successful init runs initAdv again.
        this.initState = state;
        if (state) {
            this.initAdv();
        }
    }
}
