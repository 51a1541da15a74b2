/*
 * Shows a vivo interstitial ad on demand: each showAdv call builds a new ad object, starts loading
 * it, and displays it as soon as the SDK reports it ready. The object holds no preloaded ad. Its
 * init step only marks the preload state ready, and receiveInitState records whether the SDK
 * started. The listener turns every SDK callback into an ULAdvRecord entry and an ULAdvManager
 * lifecycle event. Those events read the show options stored by setShowData before loading starts,
 * so close, click and failure are reported against the request that caused them.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class ULAdvVivoInter extends ULAdvObjectBase {

    private static final String TAG = "ULAdvVivoInter";
    private UnifiedVivoInterstitialAd mInterstitialAd;
    /**
     * Reset at the start of each showAdv, so only the first click of each shown ad reaches
     * ULAdvManager.
     */
    private boolean clicked = false;

    public ULAdvVivoInter(String vivoAdId) {
        // The third argument joins the class name, an underscore and the ad id; for id "123" it is
        // "ULAdvVivoInter_123".
        super(vivoAdId, ULAdvManager.typeExp.inter.name(),String.format("%s%s%s",ULAdvVivoInter.class.getSimpleName(),"_",vivoAdId));
        setStatisticsAdvertiser(ULAdvVivo.NORMAL_ADVERTISER);
        setStatisticsType(ULAdvManager.oldTypeExp.interstitial.name());
    }

    @Override
    protected void initAdv() {
        // The ad is loaded on demand in showAdv, so it is always reported as ready
        setPreLoadState(1);
    }

    @Override
    public String getMainClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    protected void receiveMainActivityCreate() {
    }

    @Override
    protected void receiveSetVersion() {
        // A new version only re-marks the object ready, since nothing is loaded ahead of time.
        initAdv();
    }

    @Override
    public void onInitModule() {
    }

    @Override
    public void onDisposeModule() {
        // Only the field is cleared; a listener still pending holds its own ad in thisAd.
        mInterstitialAd = null;
    }

    @Override
    protected void loadAdv() {
    }

    @Override
    public void showAdv(JsonObject jOptions) {
        // Without the game activity the ad cannot be constructed. This case is only recorded and
        // logged, with no skip event sent to ULAdvManager.
        if (NorroViaManager.getGameActivity() == null) {
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"showAdv","主activity未创建，无法展示插屏广告",getArg()));
            ULLog.e(TAG, "主activity未创建，无法展示插屏广告");
            return;
        }

        if (!initState){
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            // The caller's options go with the skip event, because setShowData has not run yet on
            // this path.
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(),"sdk未初始化，或初始化失败",jOptions);
            return;
        }else {
            ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        }
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"showAdv",getArg()));
        // Click flag, show data and opened state must be set before the ad is built, because every
        // callback below reads them.
        clicked = false;
        setShowData(jOptions);
        setOpened(true);
        AdParams.Builder builder = new AdParams.Builder(getArg());
        builder.setWxAppid(ULAdvVivo.getWxAppId());
        // Each call replaces the previous ad object; the listener shows the ad it was made for,
        // held in thisAd, even when a later call has replaced mInterstitialAd by then.
        final UnifiedVivoInterstitialAd[] thisAd = new UnifiedVivoInterstitialAd[1];
        mInterstitialAd = new UnifiedVivoInterstitialAd(NorroViaManager.getGameActivity(), builder.build(), new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                ULLog.i(TAG, "onAdReady");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"showAdv","onAdReady",getArg()));
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                // thisAd[0] is filled at the assignment after the constructor and before loadAd,
                // so it is set by the time the ad can become ready.
                thisAd[0].showAd();
            }

            @Override
            public void onAdFailed(final VivoAdError vivoAdError) {
                // The failure handling is posted to the main looper rather than run on the
                // callback's thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String errorMsg = ULAdvVivo.getAdError(vivoAdError);
                        ULLog.e(TAG, "onAdFailed:" + errorMsg);
                        ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(),errorMsg);
                        // Undoes the setOpened(true) made when showAdv started, since no ad will
                        // appear.
                        setOpened(false);
                        dispatchFailMsgToMc("eventShowVivoAdvCallBack", errorMsg);
                        advSkip(getShowData(),errorMsg);
                        ULAdvManager.addAdvFailCount(getAdvKey());
                    }
                });
            }

            @Override
            public void onAdClick() {
                ULLog.i(TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"showAdv","onAdClick",getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(),"点击广告",null,getShowData());
                }
            }

            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                // Opened is set again here, so a show that follows a failure on another request
                // still leaves the state consistent.
                setOpened(true);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"showAdv","onAdShow",getArg()));
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(),"展示广告成功",getShowData());
                ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(),"展示广告成功",null,getShowData());
            }

            @Override
            public void onAdClose() {
                ULLog.i(TAG, "onAdClose");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"showAdv","onAdClose",getArg()));
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(),getShowData());
            }
        });
        // This must come before loadAd; otherwise onAdReady could find thisAd[0] still null.
        thisAd[0] = mInterstitialAd;
        mInterstitialAd.loadAd();
    }

    @Override
    public void closeAdv(JsonValue jOptions) {
    }

    @Override
    public void receiveInitState(boolean state) {
        // Stored before initAdv so that showAdv's init check sees the latest value; a false state
        // leaves the preload state untouched.
        this.initState = state;
        if (this.initState) {
            initAdv();
        }
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject jRoot) {
        return null;
    }

    @Override
    public String onJsonAPI(String jsonStr) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonStr) {
        return null;
    }
}
