/*
 * Shows a floating icon ad from the vivo ad SDK at a position taken from the caller's show data.
 * initAdv builds one listener that every icon ad created later uses. showAdv turns the optional
 * layout fractions into posX and posY, destroys the previous ad, creates a new
 * UnifiedVivoFloatIconAd and loads it with loading set. onAdReady shows the ad at the stored
 * position and resets it; onAdFailed, onAdClose and closeAdv clear the opened flag and report to
 * ULAdvManager. showAdv needs initState, and receiveInitState sets initState and calls initAdv
 * together, so the listener exists before any ad is created.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

public class ULAdvVivoIcon extends ULAdvObjectBase {
    private static final String TAG = "ULAdvVivoIcon";
    private UnifiedVivoFloatIconAd floatIconAd;
    /**
     * Built by initAdv; each call replaces it, and only ads created afterward use the new
     * listener.
     */
    private UnifiedVivoFloatIconAdListener floatIconListener;
    private boolean clicked;
    /**
     * True from loadAd until onAdReady or onAdFailed; closeAdv reads it to report an extra
     * failure.
     */
    private boolean loading = false;
    /**
     * Screen pixel position for the next showAd call, or -1 when the layout is missing or out of
     * range; onAdReady resets both after use.
     */
    private int posX = -1;
    private int posY = -1;

    public ULAdvVivoIcon(String arg) {
        super(arg, ULAdvManager.typeExp.icon.name(), String.format("%s%s%s", ULAdvVivoIcon.class.getSimpleName(), "_", arg));
        this.clicked = false;
        this.setStatisticsAdvertiser(ULAdvVivo.NORMAL_ADVERTISER);
    }

    @Override
    public void onDisposeModule() {
        if (this.floatIconAd != null) {
            this.floatIconAd.destroy();
            // Nulled so that onAdReady and closeAdv skip the destroyed ad.
            this.floatIconAd = null;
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
        this.floatIconListener = new UnifiedVivoFloatIconAdListener() {

            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvVivoIcon.this.setOpened(true);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdShow", ULAdvVivoIcon.this.getArg()));
                ULAdvManager.onAdvObjectLifeCycleShow(ULAdvVivoIcon.this.getAdvKey(), "展示广告成功", ULAdvVivoIcon.this.getShowData());
                ULAdvManager.onAdvObjectLifeCycleSuccess(ULAdvVivoIcon.this.getAdvKey(), "展示广告成功", null, ULAdvVivoIcon.this.getShowData());
            }

            public void onAdFailed(final VivoAdError vivoAdError) {
                // The handling is posted to the main looper; when the error is null, the fixed
                // fallback text is used.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String message = "未知错误";
                        if (vivoAdError != null) {
                            message = vivoAdError.toString();
                        }
                        ULAdvVivoIcon.this.loading = false;
                        ULLog.e(TAG, "onAdFailed:" + message);
                        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdFailed", ULAdvVivoIcon.this.getArg(), message));
                        // Keeps the failure text in the inherited onLoadFailMsg field.
                        ULAdvVivoIcon.this.onLoadFailMsg = message;
                        ULAdvVivoIcon.this.setOpened(false);
                        ULAdvVivoIcon.this.dispatchFailMsgToMc("eventShowVivoAdvCallBack", message);
                        ULAdvVivoIcon.this.advSkip(ULAdvVivoIcon.this.getShowData(), message);
                        ULAdvManager.addAdvFailCount(ULAdvVivoIcon.this.getAdvKey());
                        ULAdvManager.onAdvObjectLifeCycleRequestFailed(ULAdvVivoIcon.this.getAdvKey(), message);
                    }
                });
            }

            public void onAdReady() {
                ULLog.i(TAG, "onAdReady");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdReady", ULAdvVivoIcon.this.getArg()));
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(ULAdvVivoIcon.this.getAdvKey());
                ULAdvVivoIcon.this.loading = false;
                // Uses whichever ad is current. If closeAdv nulled it during loading, nothing is
                // shown.
                if (ULAdvVivoIcon.this.floatIconAd != null) {
                    ULAdvVivoIcon.this.floatIconAd.showAd(NorroViaManager.getGameActivity(), ULAdvVivoIcon.this.posX, ULAdvVivoIcon.this.posY);
                }
                // Without this reset, a show without layout would reuse stale numbers, because
                // showAdv leaves the position untouched when layout is absent.
                ULAdvVivoIcon.this.posX = -1;
                ULAdvVivoIcon.this.posY = -1;
            }

            public void onAdClick() {
                ULLog.i(TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdClick", ULAdvVivoIcon.this.getArg()));
                if (!ULAdvVivoIcon.this.clicked) {
                    ULAdvVivoIcon.this.clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(ULAdvVivoIcon.this.getAdvKey(), "点击广告", null, ULAdvVivoIcon.this.getShowData());
                }
            }

            public void onAdClose() {
                ULLog.i(TAG, "onAdClose");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdClose", ULAdvVivoIcon.this.getArg()));
                ULAdvVivoIcon.this.setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(ULAdvVivoIcon.this.getAdvKey(), ULAdvVivoIcon.this.getShowData());
            }
        };
        this.setPreLoadState(1);
    }

    @Override
    protected void loadAdv() {
    }

    @Override
    protected void receiveSetVersion() {
        this.initAdv();
    }

    @Override
    public String getMainClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public void showAdv(final JsonObject showData) {
        Activity activity = NorroViaManager.getGameActivity();
        if (activity == null) {
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "主activity未创建，无法展示icon广告", this.getArg()));
            ULLog.e(TAG, "主activity未创建，无法展示插屏广告");
            return;
        }
        if (!this.initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(this.getAdvKey(), "sdk未初始化，或初始化失败", showData);
            return;
        }
        ULAdvManager.onAdvObjectLifeCycleRequest(this.getAdvKey());
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", this.getArg()));
        this.clicked = false;
        this.setShowData(showData);
        this.setOpened(true);
        // layout is optional; x and y are screen fractions from 0 to 1.
        final JsonObject layout_obj = ULTool.GetJsonValObject(showData, "layout", null);
        if (layout_obj != null) {
            float layout_x = ULTool.asFloat(layout_obj.get("x"), 0);
            float layout_y = ULTool.asFloat(layout_obj.get("y"), 0);
            int screenWidth = ULTool.getScreenWidth(NorroViaManager.getGameActivity());
            int screenHeight = ULTool.getScreenHeight(NorroViaManager.getGameActivity());
            // With a screen width of 1080, x 0.5 gives 540 and x 1.2 gives -1. Because the test is
            // written as negated comparisons, NaN also passes and casts to 0.
            if (!(layout_x > 1) && !(layout_x < 0)) {
                posX = (int) (screenWidth * layout_x);
            } else {
                posX = -1;
            }
            // layout y is measured from the bottom of the screen
            if (!(layout_y > 1) && !(layout_y < 0)) {
                // With a height of 1920, y 0.25 gives 1920 × 0.75 = 1440.
                posY = (int) (screenHeight * (1 - layout_y));
            } else {
                posY = -1;
            }
        }

        final AdParams params = new AdParams.Builder(this.getArg()).setWxAppid(ULAdvVivo.getWxAppId()).build();
        // The icon of an earlier show, loading or shown, is destroyed before it is replaced.
        if (this.floatIconAd != null) {
            this.floatIconAd.destroy();
        }
        this.floatIconAd = new UnifiedVivoFloatIconAd(activity, params, this.floatIconListener);
        // Set before loadAd, so closeAdv can tell a close during loading.
        loading = true;
        this.floatIconAd.loadAd();
    }

    @Override
    public void closeAdv(final JsonValue args) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "closeAdv", this.getArg()));
        // Destroying and nulling the ad means a later onAdReady shows nothing.
        if (this.floatIconAd != null) {
            this.floatIconAd.destroy();
            this.floatIconAd = null;
        }
        this.setOpened(false);
        // When the ad is still loading, a failure event is sent before the close event.
        if (loading) {
            ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), "广告加载过程中被关闭", getShowData());
        }
        // asObject is called on args, so args must hold a JSON object.
        ULAdvManager.onAdvObjectLifeCycleClose(this.getAdvKey(), args.asObject());
        // Answers the close request with result code 1.
        ULAdvManager.responseCloseAdvResult(args, 1, "关闭广告");
    }

    @Override
    public JsonObject onResultChannelInfo(final JsonObject param) {
        return null;
    }

    @Override
    public void receiveInitState(final boolean state) {
        // Stores the init result; only a successful init builds the listener again.
        this.initState = state;
        if (state) {
            this.initAdv();
        }
    }
}
