/*
 * Starts the vivo ad SDK for the game and sends show requests to matching ad objects. onInitModule
 * registers listeners and then either calls initSdk at once or waits until every tracked
 * sub-module (ULAdvVToutiao, ULAdvVGdt) is ready, learned from dispatched queries or later
 * eventInitULAdvVivo events. initSdk builds a VAdConfig from merged config, including privacy
 * switches, and the init callback passes success or failure to the ad objects listed under this
 * class's simple name. Static fields share the native manager, sub-module readiness and the WeChat
 * app id with other classes.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.eclipsesource.json.JsonObject;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.status.SDKStatus;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ULAdvVivo extends ULAdvBase {
    public static final String NORMAL_ADVERTISER = "ULVivoAdv";
    public static final String NATIVE_ADVERTISER = "ULVivoNativeAdv";
    private static final String TAG = "ULAdvVivo";
    private static ULAdvNativeManager nativeManager;
    /**
     * Maps sub-module name to ready flag; it is static, so all instances share it, and an empty
     * map counts as all ready.
     */
    private static Map<String, Boolean> subModuleInitStatus = new HashMap<>();
    /**
     * Null until initSdk runs; read through getWxAppId.
     */
    private static String wxAppId;

    @Override
    public JsonObject onResultChannelInfo(JsonObject param) {
        return null;
    }

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onInitModule"));
        // Listeners go in before the readiness checks so an eventInitULAdvVivo sent later by a
        // sub-module is caught.
        addListener();
        bindNativeManager();
        //根据dataSet初始化SDK
        Set<String> dataSet = ULAdvManager.mainName_2_advObjectList.keySet();
        // With neither sub-module configured there is nothing to wait for.
        if (!dataSet.contains("ULAdvVToutiao") && !dataSet.contains("ULAdvVGdt")) {//如果不存在子类依赖的主类，则直接调用sdk初始化接口
            initSdk();
        } else {//存在子类，则根据子类的状态初始化sdk
            if (dataSet.contains("ULAdvVToutiao")) {
                // The boolean result of the dispatch is stored as the sub-module's ready flag;
                // false leaves initSdk to the eventInitULAdvVivo listener.
                boolean isInit = ULEventDispatcher.getInstance().dispatchEventWith("eventULAdvVToutiaoInitiated", null);
                subModuleInitStatus.put("ULAdvVToutiao", isInit);
            }
            if (dataSet.contains("ULAdvVGdt")) {
                boolean isInit = ULEventDispatcher.getInstance().dispatchEventWith("eventULAdvVGdtInitiated", null);
                subModuleInitStatus.put("ULAdvVGdt", isInit);
            }
            // Example: ULAdvVToutiao answers true and ULAdvVGdt false, so the map holds one false
            // and init is put off.
            if (checkAllSubModuleInit()) {
                initSdk();
            }
        }
    }

    @Override
    public void onDisposeModule() {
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
    public void addListener() {
        // Each type gives one event name, e.g. "Banner" gives "eventShowVivoBannerAdv".
        String[] types = {"Inter", "InterVideo", "Video", "Banner", "Icon", "Express", "NativeInter", "NativeBanner", "NativeEmbed"};
        for (final String type : types) {
            ULEventDispatcher.getInstance().addEventListener(
                    "eventShowVivo" + type + "Adv", -1,
                    new ULEvent.EventCallBack() {
                        @Override
                        public void callEvent(ULEvent event) {
                            // Stops any other listener on the same event from handling this show
                            // request.
                            event.stopImmediatePropagation();
                            JsonObject param = (JsonObject) event.data;
                            String adParam = ULTool.GetJsonVal(param, "param", "");
                            // Example: type "Video" with param "a1" looks up the key
                            // "ULAdvVivoVideo_a1", so the param must match the configured ad
                            // object.
                            ULAdvObjectBase advObject = ULAdvManager.getAdvObjectByAdvKey(ULAdvVivo.class.getSimpleName() + type + "_" + adParam);
                            if (advObject == null) {
                                ULTool.showToast(NorroViaManager.getGameActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用");
                            } else {
                                // The whole event payload, not only the param, is passed on.
                                advObject.showAdv(param);
                            }
                        }
                    });
        }
        ULEventDispatcher.getInstance().addEventListener("eventInitULAdvVivo", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // The event data must be a String naming the sub-module, or the cast throws; any
                // name is accepted, even one not queried before.
                String moduleName = (String) event.data;
                ULLog.e(TAG, "eventInitULAdvVivo:moduleName=" + moduleName);
                ULAdvVivo.subModuleInitStatus.put(moduleName, true);
                if (checkAllSubModuleInit()) {
                    initSdk();
                }
            }
        });

    }

    @Override
    public void notifyInitState(boolean initState) {
        // The list is keyed by the simple name "ULAdvVivo"; no list means no ad objects, so
        // nothing is notified.
        ArrayList<ULAdvObjectBase> advObjectArrayList = ULAdvManager.mainName_2_advObjectList.get(ULAdvVivo.class.getSimpleName());
        if (advObjectArrayList == null) return;
        for (ULAdvObjectBase advObject : advObjectArrayList) {
            advObject.receiveMainClassInitState(initState);
        }
    }

    private void initSdk() {
        ULLog.i(TAG, "initSdk");
        // A missing appid gives an empty media id.
        String appid = ULTool.GetJsonVal(ULTool.getMergeJsonObjectByCopAndConfig(), "s_sdk_adv_vivo_appid", "");
        //自定义隐私权限设置
        JsonObject jsonObject = ULTool.getMergeJsonConfigObject("o_sdk_adv_vivo_forbid_user_info", null);
        VCustomController vCustomController = null;
        wxAppId = ULTool.getMergeJsonConfigString("s_sdk_adv_vivo_wx_appid", "");//微信appid

        // Without a forbid_user_info object the controller stays null and goes to the builder as
        // null.
        if (jsonObject != null) {
            // Only the exact value 1 allows a feature; missing keys leave location and
            // personalized recommendation off and the rest on.
            final int useLocation = ULTool.GetJsonValInt(jsonObject, "useLocation", 0);
            final int usePhoneState = ULTool.GetJsonValInt(jsonObject, "usePhoneState", 1);
            final int useWifiState = ULTool.GetJsonValInt(jsonObject, "useWifiState", 1);
            final int useExternalStorage = ULTool.GetJsonValInt(jsonObject, "useExternalStorage", 1);
            final int personalRecommend = ULTool.GetJsonValInt(jsonObject, "personalRecommend", 0);
            final int useImsi = ULTool.GetJsonValInt(jsonObject, "useImsi", 1);
            final int useAppList = ULTool.GetJsonValInt(jsonObject, "useAppList", 1);
            // The values are final locals so the anonymous controller can read them in its
            // callbacks.
            vCustomController = new VCustomController() {
                @Override
                public boolean isCanUseLocation() {//是否允许定位
                    return useLocation == 1;
                }

                @Override
                public boolean isCanUsePhoneState() {//是否允许获取手机信息
                    return usePhoneState == 1;
                }

                @Override
                public boolean isCanUseWifiState() {//是否允许获取wifi状态
                    return useWifiState == 1;
                }

                @Override
                public boolean isCanUseWriteExternal() {//是否允许使用外置存储卡
                    return useExternalStorage == 1;
                }

                @Override
                public boolean isCanPersonalRecommend() {//是否使用个性化推荐
                    return personalRecommend == 1;
                }

                @Override
                public boolean isCanUseImsi() {//是否使用的IMSI信息
                    return useImsi == 1;
                }

                @Override
                public boolean isCanUseApplist() {
                    return useAppList == 1;
                }
            };

        }

        final VAdConfig adConfig = new VAdConfig.Builder()
                .setMediaId(appid) //媒体ID appid
                .setDebug(false) //是否是debug
                .setCustomController(vCustomController)
                .build();


        // Both callbacks call notifyInitState, so the ad objects hear the outcome either way; on
        // failure the record is written before notifying.
        VivoAdManager.getInstance().init(ULApplication.getMApplication(), adConfig, new VInitCallback() {
            @Override
            public void suceess() {
                ULLog.i(TAG, "initSdk:success");
                notifyInitState(true);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initSdk:success"));
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                ULLog.e(TAG, "initSdk:failed:" + getAdError(vivoAdError));
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initSdk:failed:" + getAdError(vivoAdError)));
                notifyInitState(false);
            }
        });
        // Runs right after init is requested, not inside the callbacks, so it and the version
        // lines below happen whatever the init outcome.
        VOpenLog.setEnableLog(true);

        // The versions of the other bundled ad SDKs go both into the ad record and into the log.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "穿山甲SDK_VERSION:" + TTAdSdk.getAdManager().getSDKVersion()));
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "广点通SDK_VERSION:" + SDKStatus.getIntegrationSDKVersion()));
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "快手SDK_VERSION:" + KsAdSDK.getSDKVersion()));

        ULLog.i(TAG, "穿山甲SDK_VERSION:" + TTAdSdk.getAdManager().getSDKVersion());
        ULLog.i(TAG, "广点通SDK_VERSION:" + SDKStatus.getIntegrationSDKVersion());
        ULLog.i(TAG, "快手SDK_VERSION:" + KsAdSDK.getSDKVersion());
    }

    /**
     * Values are only ever put as non-null booleans, so the unboxing below cannot meet null.
     */
    private boolean checkAllSubModuleInit() {
        for (String key : subModuleInitStatus.keySet()) {
            if (!subModuleInitStatus.get(key)) {
                return false;
            }
        }
        return true;
    }

    private void bindNativeManager() {
        // Each onInitModule call replaces the shared manager with a new one.
        nativeManager = new ULAdvNativeManager();
    }

    /**
     * Returns null until onInitModule has run.
     */
    public static ULAdvNativeManager getNativeManager() {
        return nativeManager;
    }

    public static String getAdError(VivoAdError error) {
        // A null error becomes "unknown error" so log lines still have text.
        return error != null ? error.toString() : "unknown error";
    }

    public static String getWxAppId() {
        return wxAppId;
    }
}
