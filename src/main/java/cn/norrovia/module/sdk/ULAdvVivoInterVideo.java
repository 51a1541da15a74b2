/*
 * Preloads a vivo interstitial video ad so that showAdv can display it at once. initAdv runs once,
 * only after the game activity exists and the SDK reports init success. It builds the ad and media
 * listeners held in fields, then calls preLoadAdv. loadAdv makes a fresh ad object from those
 * listeners and starts loadVideoAd. The shared preLoadState links the parts: onAdReady sets it to
 * 1, failures set it to 3, and showAdv refuses to show on 2 or 3. After a close the code calls
 * preLoadAdv, and after a failure it calls reLoadAdv, so one object keeps cycling through load,
 * show and reload. Game sound is paused while the video plays and resumed on close.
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
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class ULAdvVivoInterVideo extends ULAdvObjectBase {
    private static final String TAG = "ULAdvVivoInterVideo";

    private UnifiedVivoInterstitialAd mInterstitialAd;
    private UnifiedVivoInterstitialAdListener adListener;
    private MediaListener mediaListener;
    /**
     * Reset in showAdv, so each show reports at most one click.
     */
    private boolean clicked = false;

    public ULAdvVivoInterVideo(String vivoAdId) {
        // Key format matches the plain interstitial's, e.g. "ULAdvVivoInterVideo_123" for id
        // "123".
        super(vivoAdId, ULAdvManager.typeExp.interVideo.name(),String.format("%s%s%s",ULAdvVivoInterVideo.class.getSimpleName(),"_",vivoAdId));
        setStatisticsAdvertiser(ULAdvVivo.NORMAL_ADVERTISER);
        // The statistics type is the older fullscreen name, while the object's own type is
        // interVideo.
        setStatisticsType(ULAdvManager.oldTypeExp.fullscreen.name());
    }

    @Override
    protected void initAdv() {
        // initAdv is reached from both receiveSetVersion and receiveInitState, so it may run
        // before the activity exists or before init succeeds. These early returns leave isInit
        // false, so a later call can still complete setup.
        if (NorroViaManager.getGameActivity() == null) {
            return;
        }
        if (!initState){
            return;
        }
        if (isInit) {
            return;
        }
        // Set before anything else is built, so a second call (for example, both triggers firing)
        // returns at the check above and creates no second pair of listeners.
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv",getArg()));
        adListener = new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                ULLog.i(TAG, "onAdReady:");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv","onAdReady",getArg()));
                // Marks the loaded ad as showable; showAdv only proceeds when the state is neither
                // 2 nor 3.
                setPreLoadState(1);
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
            }

            @Override
            public void onAdFailed(final VivoAdError vivoAdError) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String errorMsg;
                        if (vivoAdError != null) {
                            errorMsg = vivoAdError.toString();
                        } else {
                            errorMsg = "未知错误";
                        }
                        ULLog.e(TAG, "onAdFailed:" + errorMsg);
                        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv","onAdFailed",getArg(),errorMsg));
                        // Kept so that a later showAdv in state 3 can pass this message along with
                        // its skip.
                        onLoadFailMsg = errorMsg;
                        // If the state was 1 when the failure arrives, it is handled as a failed
                        // show: opened is cleared and a skip goes out with the stored show data.
                        // Otherwise it counts as a failed request.
                        if (getPreLoadState() == 1) {
                            setOpened(false);
                            dispatchFailMsgToMc("eventShowVivoAdvCallBack", errorMsg);
                            advSkip(getShowData(),errorMsg);
                        } else {
                            ULAdvManager.addAdvFailCount(getAdvKey());
                            ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(),errorMsg);
                        }
                        // State 3 is set before reLoadAdv, so a showAdv made before a new ad is
                        // ready skips with onLoadFailMsg.
                        setPreLoadState(3);
                        reLoadAdv();
                    }
                });
            }

            @Override
            public void onAdClick() {
                ULLog.i(TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv","onAdClick",getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(),"点击广告",null,getShowData());
                }
            }

            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv","onAdShow",getArg()));
                setOpened(true);
                // Paired with resumeSound in onAdClose.
                ULAdvManager.pauseSound();
            }

            @Override
            public void onAdClose() {
                ULLog.i(TAG, "onAdClose");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv","onAdClose",getArg()));
                ULAdvManager.resumeSound();
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(),getShowData());
                // Starts fetching the next ad right after a close, so a later showAdv can find one
                // ready.
                preLoadAdv();
            }
        };

        mediaListener = new MediaListener() {
            @Override
            public void onVideoStart() {
                ULLog.i(TAG, "onVideoStart");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv","onVideoStart",getArg()));
                setOpened(true);
                ULAdvManager.pauseSound();
                // Show and success are reported when the video starts playing, not from onAdShow.
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(),"展示广告成功",getShowData());
                ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(),"展示广告成功",null,getShowData());
            }

            @Override
            public void onVideoPause() {
                ULLog.i(TAG, "onVideoPause");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv","onVideoPause",getArg()));
            }

            @Override
            public void onVideoPlay() {
                ULLog.i(TAG, "onVideoPlay");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv","onVideoPlay",getArg()));
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                String errorMsg;
                if (vivoAdError != null) {
                    errorMsg = vivoAdError.toString();
                } else {
                    errorMsg = "未知错误";
                }
                ULLog.e(TAG, "onVideoError:" + errorMsg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv","onVideoError",getArg(),errorMsg));
                // Unlike onAdFailed, this path runs directly on the callback's thread and reports
                // a lifecycle failure rather than a skip.
                onLoadFailMsg = errorMsg;
                setOpened(false);
                dispatchFailMsgToMc("eventShowVivoAdvCallBack", errorMsg);
                ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(),errorMsg,getShowData());
                setPreLoadState(3);
                reLoadAdv();
            }

            @Override
            public void onVideoCompletion() {
                ULLog.i(TAG, "onVideoCompletion");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv","onVideoCompletion",getArg()));
            }

            @Override
            public void onVideoCached() {
                ULLog.i(TAG, "onVideoCached");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv","onVideoCached",getArg()));
            }
        };
        preLoadAdv();
    }

    @Override
    protected void loadAdv() {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"loadAdv",getArg()));
        AdParams.Builder builder = new AdParams.Builder(getArg());
        builder.setWxAppid(ULAdvVivo.getWxAppId());
        // Each load makes a new ad object but reuses the listeners from initAdv, so loadAdv relies
        // on initAdv having run first.
        mInterstitialAd = new UnifiedVivoInterstitialAd(NorroViaManager.getGameActivity(), builder.build(), adListener);
        mInterstitialAd.setMediaListener(mediaListener);
        mInterstitialAd.loadVideoAd();
    }

    @Override
    protected void receiveSetVersion() {
        initAdv();
    }

    @Override
    public String getMainClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public void onInitModule() {
    }

    @Override
    public void onDisposeModule() {
        mInterstitialAd = null;
    }

    @Override
    protected void receiveMainActivityCreate() {
    }

    @Override
    public void showAdv(JsonObject jOptions) {
        // Before init, no listeners or ad object exist, so the show is skipped with the caller's
        // options.
        if (!isInit) {
            ULLog.e(TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            advSkip(jOptions,"adv not init");
            return;
        }
        // A state of 2 is treated as still loading and 3 as a failed load. Any other value, such
        // as 1 after onAdReady, falls through to the show.
        if (preLoadState == 2) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", "adv is loading");
            advSkip(jOptions,"adv is loading");
            return;
        } else if (preLoadState == 3) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", onLoadFailMsg);
            advSkip(jOptions,onLoadFailMsg);
            return;
        }
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"showAdv",getArg()));
        // Click flag and show data are set before showVideoAd, since the listeners read them as
        // soon as playback starts.
        clicked = false;
        setShowData(jOptions);
        setOpened(true);
        // Shows the ad object made by the most recent loadAdv.
        mInterstitialAd.showVideoAd(NorroViaManager.getGameActivity());
    }

    @Override
    public void closeAdv(JsonValue jOptions) {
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

    @Override
    public void receiveInitState(boolean state) {
        // As in the plain interstitial, a false state only records the value. A true one triggers
        // initAdv, which runs once even if called again.
        this.initState = state;
        if (this.initState) {
            initAdv();
        }
    }
}
