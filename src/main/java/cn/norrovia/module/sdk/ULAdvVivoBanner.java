/*
 * Shows a single banner ad through the vivo banner SDK. The first showAdv, or any after
 * removeBanner, builds a new UnifiedVivoBannerAd whose listener creates the container, adds it to
 * the game activity and reports the lifecycle to ULAdvManager. A later showAdv, while the ad and
 * its container both still exist, only makes the container visible again. The loading flag and the
 * base class's opened flag are shared between showAdv, the listener and closeAdv, so that a close
 * that arrives during a load is answered once the load settles. showAdv does nothing useful until
 * receiveInitState has delivered true.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class ULAdvVivoBanner extends ULAdvObjectBase {
    private static final String TAG = "ULAdvVivoBanner";

    /**
     * Set when a load starts and cleared only by removeBanner; together with mBannerContainer it
     * decides whether showAdv reuses the banner or loads a new one.
     */
    private UnifiedVivoBannerAd mBannerAd;
    /**
     * Created only in onAdReady while still opened, and set back to null by removeBanner on the UI
     * thread.
     */
    private RelativeLayout mBannerContainer;
    /**
     * Reset by every showAdv, so each show reports at most one click even if the SDK sends
     * several.
     */
    private boolean clicked=false;
    /**
     * True from a new load in showAdv until onAdReady or onAdFailed runs; closeAdv reads it to
     * decide whether to answer the close itself.
     */
    private boolean loading = false;


    public ULAdvVivoBanner( String arg) {
        // The third argument is the object key, for example arg "123" gives "ULAdvVivoBanner_123".
        super(arg, ULAdvManager.typeExp.banner.name(), String.format("%s%s%s",ULAdvVivoBanner.class.getSimpleName(), "_",arg));

        setStatisticsAdvertiser(ULAdvVivo.NORMAL_ADVERTISER);
    }

    @Override
    public String onJsonAPI(String json) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String json) {
        return null;
    }

    @Override
    protected void initAdv() {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv",getArg()));

        // loadAdv is empty, so this only marks the state; the real request is made in showAdv.
        setPreLoadState(1);
    }
    @Override
    public String getMainClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public void showAdv(final JsonObject showData) {
        // initState is written by receiveInitState, so a show before a successful init is skipped
        // at once.
        if (!initState) {
            ULLog.e(TAG, "sdk初始化失败或未初始化");
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", "sdk初始化失败或未初始化");
            advSkip(showData, "adv not init");
            return;
        }
        setShowData(showData);
        // These flags are set before any SDK call, so the listener callbacks and closeAdv see the
        // new show.
        clicked=false;
        loading=true;
        setOpened(true);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv",getArg()));

        // Both fields are non-null only after an onAdReady that built the container, with no
        // removeBanner since.
        if (mBannerAd != null && mBannerContainer != null) {
            //存在则直接执行展示
            showBanner();
        } else {
            ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
            final UnifiedVivoBannerAdListener bannerListener = new UnifiedVivoBannerAdListener() {
                @Override
                public void onAdShow() {
                    ULLog.i(TAG, "onAdShow");
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv","onAdShow", getArg()));
                }

                @Override
                public void onAdFailed(final VivoAdError vivoAdError) {
                    // The failure handling touches views and manager state, so it is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String errMsg = vivoAdError != null ? vivoAdError.toString() : "未知错误";
                            ULLog.e(TAG, "onAdFailed:" + errMsg);
                            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv","onAdFailed", getArg()));

                            // A close that arrived while loading is answered here, as onAdReady does.
                            if (loading && !isOpened()) {
                                // Takes the event data of the opening slot so the deferred close
                                // request gets its response.
                                JsonObject eventData = ULAdvManager.getAdvSlotByOpeningAdvKey(getAdvKey()).getOpeningInfo().getData();
                                ULAdvManager.responseCloseAdvResult(eventData, 1, "关闭广告");
                            }
                            // State is cleared and the ad destroyed before the failure is
                            // reported, so the next showAdv starts a fresh load.
                            loading=false;
                            setOpened(false);
                            removeBanner();

                            ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errMsg);
                            dispatchFailMsgToMc("eventShowVivoAdvCallBack", errMsg);
                            advSkip(showData, errMsg);
                        }
                    });
                }

                @Override
                public void onAdReady(final View adView) {
                    ULLog.i(TAG, "onAdReady");
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv","onAdReady", getArg()));

                    ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                    loading=false;
                    // isOpened is false here only if closeAdv ran while the load was in flight.
                    if (isOpened()) {
                        RelativeLayout.LayoutParams layoutParams;
                        // In landscape the ad view spans the full screen width, for example 2340
                        // px wide with wrapped height; in portrait both sizes wrap the content.
                        if (ULTool.isLandscape(NorroViaManager.getGameActivity())) {
                            // 横屏
                            int screenWidth = ULTool.getScreenWidth(NorroViaManager.getGameActivity());
                            layoutParams = new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // A new container for each load; any earlier one was detached by
                        // removeBanner before the request.
                        mBannerContainer = new RelativeLayout(NorroViaManager.getGameActivity());

                        RelativeLayout.LayoutParams containerParam =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mBannerContainer.addView(adView, layoutParams);
                        // The container is full width with wrapped height, and the ad view sits
                        // centred at its bottom.
                        NorroViaManager.getGameActivity().addContentView(mBannerContainer, containerParam);

                        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", getShowData());
                        ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", null, getShowData());

                    }
                    else {
                        ULLog.i(TAG, "onAdReady:加载回来发现收到了关闭请求,则不显示");
                        JsonObject eventData = ULAdvManager.getAdvSlotByOpeningAdvKey(getAdvKey()).getOpeningInfo().getData();
                        // The failure is reported before the close response, so the slot sees the
                        // show fail and then the close that caused it.
                        ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), "广告被客户端自行关闭，不再展示", getShowData());
                        ULAdvManager.responseCloseAdvResult(eventData, 1, "关闭广告");
                    }
                }

                @Override
                public void onAdClick() {
                    ULLog.i(TAG, "onAdClick");
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv","onAdClick", getArg()));

                    // Only the first click of a show is reported.
                    if (!clicked){
                        clicked=true;
                        ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                    }
                }

                @Override
                public void onAdClose() {
                    ULLog.i(TAG, "onAdClosed");
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv","onAdClose", getArg()));

                    // Cleared at once so a later closeAdv or hideBanner sees the banner as closed.
                    setOpened(false);
                    // After 100 ms the close is reported only if mBannerAd still exists, so
                    // nothing is reported once removeBanner has already run.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBannerAd != null) {
                                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                            }
                            removeBanner();
                        }
                    }, 100);
                }
            };

            // getArg is the ad position id given to the SDK.
            AdParams.Builder builder = new AdParams.Builder(getArg());
            // 微信开放平台申请的APPID
            builder.setWxAppid(ULAdvVivo.getWxAppId());
            // 设置刷新间隔
            builder.setRefreshIntervalSeconds(ULTool.GetJsonValInt(ULTool.getMergeJsonObjectByCopAndConfig(), "s_sdk_adv_vivo_banner_refresh_time", 30));
            // Destroys any earlier ad before the new one is created; the container cleanup is
            // posted to the UI thread, so it runs later.
            removeBanner();

            mBannerAd = new UnifiedVivoBannerAd(NorroViaManager.getGameActivity(), builder.build(), bannerListener);
            mBannerAd.loadAd();
        }
    }

    private void hideBanner() {
        // Acts only while opened, which is why closeAdv calls this before clearing the opened
        // flag.
        if (mBannerContainer != null && isOpened()) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    private void showBanner() {
        // Reuse path: no SDK request is made, and the show and success are reported straight away.
        loading=false;
        setOpened(true);
        if (mBannerContainer!=null){mBannerContainer.setVisibility(View.VISIBLE);}

        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", getShowData());
        ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", null, getShowData());
    }

    private void removeBanner() {
        // The ad is destroyed on the calling thread, while the view removal runs on the UI thread
        // and checks the field again when it runs.
        if (null != mBannerAd) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        NorroViaManager.getGameActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    ViewGroup bannerParent = (ViewGroup) mBannerContainer.getParent();
                    if (null != bannerParent) {
                        bannerParent.removeView(mBannerContainer);
                    }
                    mBannerContainer = null;
                }
            }
        });
    }

    @Override
    public void receiveInitState(boolean initState) {
            // A false state only records itself, so initAdv runs only on a successful init.
            this.initState = initState;
            if (initState) {
                initAdv();
            }
    }

    @Override
    public void closeAdv(JsonValue eventData) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "closeAdv",getArg()));

        // Hiding must come before setOpened(false), because hideBanner does nothing once the
        // banner is not opened.
        hideBanner();
        setOpened(false);
        // While a load is in flight, the close response is left to onAdReady's not-opened branch
        // or to onAdFailed, so that the result is reported only once the load settles.
        if (!loading){
            ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            ULAdvManager.responseCloseAdvResult(eventData, 1, "关闭广告");
        }
    }

    @Override
    protected void receiveSetVersion() {

    }

    @Override
    protected void loadAdv(){

    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {
        // Frees the SDK ad and detaches the container when the module is disposed.
        removeBanner();
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject info) {
        return null;
    }

}
