/*
 * Wraps a Vivo reward video ad as one ad object of the module. initAdv creates a timeout helper
 * and starts a preload. loadAdv builds the ad with an ad listener and a media listener, starts the
 * request and opens a timeout task, and showAdv plays the ad once its preload state allows it. The
 * flags clicked, completed and closed are reset by each showAdv and read by the callbacks of that
 * show, so a close reports success only when onRewardVerify or onVideoCompletion set completed
 * first. Load failures, video errors and timeouts each lead back to another load.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvITimeOut;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.base.adv.ULAdvTimeOut;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

/**
 * Implements ULAdvITimeOut so the ULAdvTimeOut built in initAdv can call onAdTimeOut back on this
 * object.
 */
public class ULAdvVivoVideo extends ULAdvObjectBase implements ULAdvITimeOut {

    private static final String TAG = "ULAdvVivoVideo";

    // Vivo的视频广告
    private UnifiedVivoRewardVideoAd vivoVideoAd;

    // 是否点击
    private boolean clicked = false;
    // 是否完成播放
    private boolean completed = false;
    // 是否关闭
    private boolean closed = false;

    // 广告超时类
    private ULAdvTimeOut timeOut;

    /**
     * Numbers load requests: the timeout task key is getAdvKey() plus an underscore plus this
     * number, so the first and second loads use keys ending in _1 and _2 and each request has its
     * own task.
     */
    private int loadRequestSerialNum;

    public ULAdvVivoVideo(String advId) {
        // The third argument is the class simple name, an underscore and advId, so advId 123 gives
        // ULAdvVivoVideo_123.
        super(advId, ULAdvManager.typeExp.video.name(), String.format("%s%s%s", ULAdvVivoVideo.class.getSimpleName(), "_", advId));
        setStatisticsAdvertiser(ULAdvVivo.NORMAL_ADVERTISER);
    }

    @Override
    protected void initAdv() {
        // The ad needs the game activity, so init waits until one exists; a later receiveInitState
        // or receiveSetVersion call tries again.
        if (NorroViaManager.getGameActivity() == null) {
            return;
        }
        // 初始化还未结束，不进行初始化
        if (!initState) {
            return;
        }

        // isInit is set before any work, so repeat calls from receiveInitState and
        // receiveSetVersion do nothing once the first one gets this far.
        if (isInit) {
            return;
        }
        isInit = true;

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat("initAdv", getArg()));

        // 超时时间配置读取
        int i_sdk_adv_vivo_video_timeout = ULTool.getMergeJsonConfigInt("i_sdk_adv_vivo_video_timeout", 0);
        timeOut = new ULAdvTimeOut(i_sdk_adv_vivo_video_timeout, this);

        // 预加载广告
        preLoadAdv();
    }

    @Override
    protected void loadAdv() {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", getArg()));

        // getArg() is the only argument to the Vivo AdParams builder, and the same value tags
        // every record line of this object.
        AdParams.Builder builder = new AdParams.Builder(getArg());
        builder.setWxAppid(ULAdvVivo.getWxAppId());

        // 激励广告
        vivoVideoAd = new UnifiedVivoRewardVideoAd(NorroViaManager.getGameActivity(), builder.build(), new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                ULLog.i(TAG, "onAdReady: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onAdReady", getArg()));
                setPreLoadState(1);
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                // 请求成功移出超时任务
                timeOut.destroyTimeOutTask(getAdvKey() + "_" + loadRequestSerialNum);
            }

            @Override
            public void onAdFailed(final VivoAdError vivoAdError) {
                // Failure handling is posted to the main looper, unlike the other callbacks here,
                // so the state change, fail count and reload run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String errorMsg = "未知错误";
                        if (vivoAdError != null) {
                            errorMsg = vivoAdError.toString();
                        }
                        ULLog.e(TAG, "onAdFailed:"+errorMsg);
                        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onAdFailed", errorMsg, getArg()));
                        onLoadFailMsg = errorMsg;
                        // 加载失败
                        ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errorMsg);
                        // State 3 marks a failed load; showAdv then skips and reports
                        // onLoadFailMsg, which is set just above.
                        setPreLoadState(3);
                        // 统计失败+1
                        ULAdvManager.addAdvFailCount(getAdvKey());
                        // 请求失败移出超时任务
                        timeOut.destroyTimeOutTask(getAdvKey() + "_" + loadRequestSerialNum);
                        // vivo加载失败，需要重新加载广告
                        reLoadAdv();
                    }
                });
            }

            @Override
            public void onAdClick() {
                ULLog.i(TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdClick", getArg()));
                // clicked is reset in showAdv, so only the first click of each show reaches
                // ULAdvManager.
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onAdShow", getArg()));
                ULAdvManager.pauseSound();
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", getShowData());
            }

            @Override
            public void onAdClose() {
                ULLog.i(TAG, "onAdClose: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onAdClose", getArg()));

                // 已关闭，不再处理
                if (closed) {
                    return;
                }
                closed = true;
                ULAdvManager.resumeSound();
                setOpened(false);
                // completed is set only by onRewardVerify or onVideoCompletion; closing without
                // either counts as a failed play with ADV_VIDEO_PLAY_FAIL_MSG.
                if (!completed) {
                    ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), ULAdvManager.ADV_VIDEO_PLAY_FAIL_MSG, getShowData());
                } else {
                    ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", null, getShowData());
                    statisticVideoPlayComplete();
                }
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                // 加载下一个广告
                preLoadAdv();
            }

            @Override
            public void onRewardVerify() {
                ULLog.i(TAG, "onRewardVerify: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onRewardVerify", getArg()));
                completed = true;
            }
        });

        MediaListener mediaListener = new MediaListener() {
            @Override
            public void onVideoStart() {
                ULLog.i(TAG, "onVideoStart");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoStart", getArg()));
                statisticVideoPlayStart();
            }

            @Override
            public void onVideoPause() {
                ULLog.i(TAG, "onVideoPause");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoPause", getArg()));
            }

            @Override
            public void onVideoPlay() {
                ULLog.i(TAG, "onVideoPlay");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoPlay", getArg()));
                ULAdvManager.pauseSound();
            }

            @Override
            public void onVideoError(final VivoAdError vivoAdError) {
                // A null error gives the same fallback text as onAdFailed.
                final String errorMsg = null != vivoAdError ? vivoAdError.toString() : "未知错误";
                ULLog.e(TAG, "onVideoError:"+errorMsg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoError", getArg(), errorMsg));
                onLoadFailMsg = errorMsg;
                completed = false;
                // 展示的广告准备就绪才回调失败,否则加载失败
                if (getPreLoadState() == 1) {
                    setOpened(false);
                    dispatchFailMsgToMc("eventShowVivoAdvCallBack", errorMsg);
                    advSkip(getShowData(), errorMsg);
                } else {
                    // 统计失败+1
                    ULAdvManager.addAdvFailCount(getAdvKey());
                }
                setPreLoadState(3);
                reLoadAdv();
            }

            @Override
            public void onVideoCompletion() {
                ULLog.i(TAG, "onVideoCompletion");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoCompletion", getArg()));
                completed = true;
            }

            @Override
            public void onVideoCached() {
                ULLog.i(TAG, "onVideoCached");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onVideoCached", getArg()));
            }
        };
        vivoVideoAd.setMediaListener(mediaListener);

        // The request result arrives later through onAdReady or onAdFailed above.
        vivoVideoAd.loadAd();

        // The number is raised before the task is created, so this request's key uses the new
        // value, which onAdReady and onAdFailed read back when removing the task.
        loadRequestSerialNum++;
        // 加载广告的过程中开启计时
        timeOut.createTimeOutTask(getAdvKey() + "_" + loadRequestSerialNum);
    }

    @Override
    protected void receiveMainActivityCreate() {
        // The flag is passed as both value and mask, so only the hardware acceleration bit of the
        // game window changes.
        final int flag = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        NorroViaManager.getGameActivity().getWindow().setFlags(flag, flag);
    }

    @Override
    protected void receiveSetVersion() {
        // 初始化广告
        initAdv();
    }

    @Override
    public String getMainClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject param) {

        // isInit is only set in initAdv, so a show before initialisation reports failure to the
        // caller and skips.
        if (!isInit) {
            ULLog.e(TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            advSkip(param, "adv not init");
            return;
        }

        // 没有广告可展示
        if (preLoadState == 2) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", "adv is loading");
            advSkip(param, "adv is loading");
            return;
        }

        // 加载失败
        if (preLoadState == 3) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", onLoadFailMsg);
            advSkip(param, onLoadFailMsg);
            return;
        }

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        // 保存本次的参数
        setShowData(param);
        // setOpened(true) is undone by onAdClose, or by onVideoError while the state is 1.
        setOpened(true);
        // 未点击
        clicked = false;
        // 未完成播放
        completed = false;
        // 未关闭
        closed = false;
        // 展示广告
        vivoVideoAd.showAd(NorroViaManager.getGameActivity());
    }

    @Override
    public void closeAdv(JsonValue param) {

    }

    @Override
    public void receiveInitState(boolean nowState) {
        // 更新初始化状态
        initState = nowState;
        // initAdv still checks the activity and isInit, so repeated true states start at most one
        // initialisation.
        if (initState) {
            initAdv();
        }
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {
        vivoVideoAd = null;
    }

    @Override
    public String onJsonAPI(String param) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String param) {
        return null;
    }

    @Override
    public void onAdTimeOut() {
        // 重试加载广告
        preLoadAdv();
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject value) {
        return null;
    }
}
