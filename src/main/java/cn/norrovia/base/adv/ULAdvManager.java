/*
 * Ad objects are built from the keys in "a_sdk_adv_list", indexed by key and grouped by the main
 * class each one names. Each distinct main class is then built and inited once. The game's
 * "eventSetVersion" and "eventCloseAdv" events are routed to the ad objects. Every step an ad
 * object reports goes through lifeCycle, which writes an ULAdvRecord line and dispatches
 * "eventAdvLifeCycle". A close request stores, per ad type, which ad it reached and with what data
 * in an AdvSlot, and getAdvSlotByOpeningAdvKey finds that slot later.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Creates the ad objects that config lists and their main modules, routes the game's events to
 * them, and tells the game every step of its ads on one event.
 */
public class ULAdvManager {
    private static final String TAG = "ULAdvManager";
    /**
     * Both the class part of each ad key and each main class name are resolved inside this
     * package.
     */
    private static final String SDK_PACKAGE = "cn.norrovia.module.sdk.";
    private static final String LIFE_CYCLE_EVENT = "eventAdvLifeCycle";
    public static final String ADV_VIDEO_PLAY_FAIL_MSG = "视频未播放完成，无奖励";

    /**
     * These constant names are compared with advType strings, as onAdvObjectLifeCycleSkip does
     * with splash.
     */
    public enum typeExp {splash, banner, inter, interVideo, video, icon}

    public enum oldTypeExp {interstitial, fullscreen}

    /**
     * Main class name, such as "ULAdvVivo", to the ad objects that it inits.
     */
    public static final Map<String, ArrayList<ULAdvObjectBase>> mainName_2_advObjectList = new HashMap<>();
    /**
     * A LinkedHashMap, so broadcasts reach ad objects in config order. An object whose getAdvKey
     * repeats an earlier one replaces it here, but both stay in mainName_2_advObjectList.
     */
    private static final Map<String, ULAdvObjectBase> advKey_2_advObject = new LinkedHashMap<>();
    /**
     * One slot per ad type, created the first time a close event reaches an opened ad of that
     * type; nothing here removes it.
     */
    private static final Map<String, AdvSlot> type_2_advSlot = new HashMap<>();
    /**
     * Counts only grow; no code here resets them.
     */
    private static final Map<String, Integer> advKey_2_failCount = new HashMap<>();

    /**
     * Creates each ad object by its key ("ULAdvVivoBanner_1" gives new ULAdvVivoBanner("1")), then
     * creates and inits the main modules that they name.
     */
    public static void init() {
        // A LinkedHashSet, so each main class is built once even when many ad objects name it, in
        // first-seen order.
        Set<String> mainNameSet = new LinkedHashSet<>();
        for (JsonValue value : ULTool.getMergeJsonObjectByCopAndConfig().get("a_sdk_adv_list").asArray()) {
            String advKey = value.asString();
            // Only the first underscore splits the key: "ULAdvVivoBanner_1_a" gives class
            // ULAdvVivoBanner and arg "1_a".
            int split = advKey.indexOf('_');
            try {
                // The class needs a public constructor that takes one String, the part after the
                // underscore.
                ULAdvObjectBase advObject = (ULAdvObjectBase) Class.forName(SDK_PACKAGE + advKey.substring(0, split))
                        .getConstructor(String.class).newInstance(advKey.substring(split + 1));
                advKey_2_advObject.put(advObject.getAdvKey(), advObject);
                ArrayList<ULAdvObjectBase> advObjectList = mainName_2_advObjectList.get(advObject.getMainClassName());
                if (advObjectList == null) {
                    advObjectList = new ArrayList<>();
                    mainName_2_advObjectList.put(advObject.getMainClassName(), advObjectList);
                }
                advObjectList.add(advObject);
                mainNameSet.add(advObject.getMainClassName());
            } catch (ReflectiveOperationException e) {
                // A key that fails to resolve or construct is logged and skipped, and the keys
                // after it still load.
                ULLog.e(TAG, "init:" + advKey + ":" + e);
            }
        }
        // The event listeners register before any main module inits, and once for each call to
        // init.
        addListener();
        for (String mainName : mainNameSet) {
            // The main module instance is not stored here; it is built, inited and left to
            // whatever its own onInitModule keeps.
            try {
                ((ULAdvBase) Class.forName(SDK_PACKAGE + mainName).getDeclaredConstructor().newInstance()).onInitModule();
            } catch (ReflectiveOperationException e) {
                ULLog.e(TAG, "init:" + mainName + ":" + e);
            }
        }
    }

    private static void addListener() {
        // Priority -1 puts these listeners after any listener of higher priority on the same
        // event.
        ULEventDispatcher.getInstance().addEventListener("eventSetVersion", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // Every ad object gets the version event, whatever its type or state.
                for (ULAdvObjectBase advObject : advKey_2_advObject.values()) {
                    advObject.receiveSetVersion();
                }
            }
        });
        // The game closes every opened ad of a type, for example {"type": "banner"}.
        ULEventDispatcher.getInstance().addEventListener("eventCloseAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                JsonObject data = (JsonObject) event.data;
                String type = ULTool.GetJsonVal(data, "type", "");
                for (ULAdvObjectBase advObject : advKey_2_advObject.values()) {
                    // Only ads of the requested type that are currently opened are closed. With
                    // several such ads, the slot ends up pointing at the last one in config order.
                    if (advObject.advType.equals(type) && advObject.isOpened()) {
                        AdvSlot advSlot = type_2_advSlot.get(type);
                        if (advSlot == null) {
                            advSlot = new AdvSlot();
                            type_2_advSlot.put(type, advSlot);
                        }
                        advSlot.openingAdvKey = advObject.getAdvKey();
                        // The slot is filled before closeAdv runs, so anything closeAdv triggers
                        // can already find this ad and its close data through
                        // getAdvSlotByOpeningAdvKey.
                        advSlot.openingInfo = new OpeningInfo(data);
                        advObject.closeAdv(data);
                    }
                }
            }
        });
    }

    public static void receiveMainActivityCreate() {
        // Reached from NorroViaManager.onCreate after every module has inited.
        for (ULAdvObjectBase advObject : advKey_2_advObject.values()) {
            advObject.receiveMainActivityCreate();
        }
    }

    public static ULAdvObjectBase getAdvObjectByAdvKey(String advKey) {
        return advKey_2_advObject.get(advKey);
    }

    public static AdvSlot getAdvSlotByOpeningAdvKey(String advKey) {
        // Linear scan over the types; it returns the first slot whose openingAdvKey equals advKey,
        // or null when no close has reached that ad. advKey must be non-null, since equals is
        // called on it.
        for (AdvSlot advSlot : type_2_advSlot.values()) {
            if (advKey.equals(advSlot.openingAdvKey)) {
                return advSlot;
            }
        }
        return null;
    }

    /**
     * Answers the game's close event on its call-back event.
     */
    public static void responseCloseAdvResult(JsonValue eventData, int code, String msg) {
        // A null eventData becomes JSON null, so the "data" key is always present; for example
        // (data, 0, "ok") dispatches {"code":0,"msg":"ok","data":data}.
        JsonObject result = new JsonObject().add("code", code).add("msg", msg).add("data", orNull(eventData));
        ULEventDispatcher.getInstance().dispatchEventWith("eventCloseAdvCallBack", result);
    }

    /**
     * The wrappers below differ only in their stage name and in which of msg, data and showData
     * they pass; the ones they leave out go as null.
     */
    public static void onAdvObjectLifeCycleRequest(String advKey) {
        lifeCycle(advKey, "request", null, null, null);
    }

    public static void onAdvObjectLifeCycleRequestSuccess(String advKey) {
        lifeCycle(advKey, "requestSuccess", null, null, null);
    }

    public static void onAdvObjectLifeCycleRequestFailed(String advKey, String msg) {
        lifeCycle(advKey, "requestFailed", msg, null, null);
    }

    public static void onAdvObjectLifeCycleShow(String advKey, String msg, JsonObject showData) {
        lifeCycle(advKey, "show", msg, null, showData);
    }

    public static void onAdvObjectLifeCycleSuccess(String advKey, String msg, JsonObject data, JsonObject showData) {
        lifeCycle(advKey, "success", msg, data, showData);
    }

    public static void onAdvObjectLifeCycleClick(String advKey, String msg, JsonObject data, JsonObject showData) {
        lifeCycle(advKey, "click", msg, data, showData);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject showData) {
        lifeCycle(advKey, "close", null, null, showData);
    }

    public static void onAdvObjectLifeCycleFail(String advKey, String msg, JsonObject showData) {
        lifeCycle(advKey, "fail", msg, null, showData);
    }

    /**
     * A skipped splash lets the splash activity move on to the game.
     */
    public static void onAdvObjectLifeCycleSkip(String advKey, String msg, JsonObject showData) {
        lifeCycle(advKey, "skip", msg, null, showData);
        // Looked up after the event is sent, so an unknown key still produces its lifecycle event,
        // just without a jump.
        ULAdvObjectBase advObject = advKey_2_advObject.get(advKey);
        if (advObject != null && typeExp.splash.name().equals(advObject.advType)) {
            // Only a splash ad's skip releases the splash screen.
            ULSplashActivity.calcCanJump(true);
        }
    }

    public static void addAdvFailCount(String advKey) {
        Integer failCount = advKey_2_failCount.get(advKey);
        // The first failure stores 1. Three calls for "ULAdvVivoBanner_1" store 3 and log
        // "ULAdvVivoBanner_1|failCount:3".
        advKey_2_failCount.put(advKey, failCount == null ? 1 : failCount + 1);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(advKey, "failCount:" + advKey_2_failCount.get(advKey)));
    }

    public static void pauseSound() {
        // Dispatched with null data; if no listener is registered, the event is dropped.
        ULEventDispatcher.getInstance().dispatchEventWith("eventPauseSound", null);
    }

    public static void resumeSound() {
        ULEventDispatcher.getInstance().dispatchEventWith("eventResumeSound", null);
    }

    private static void lifeCycle(String advKey, String stage, String msg, JsonObject data, JsonObject showData) {
        // The record is logged before the event is dispatched. String.join prints a null part as
        // "null", so a request for "ULAdvVivoBanner_1" logs "ULAdvVivoBanner_1|request|null".
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(advKey, stage, msg));
        // Every lifecycle event has the same five keys, so listeners can read advKey and stage
        // without checking which ones are present.
        JsonObject event = new JsonObject().add("advKey", advKey).add("stage", stage).add("msg", msg)
                .add("data", orNull(data)).add("showData", orNull(showData));
        ULEventDispatcher.getInstance().dispatchEventWith(LIFE_CYCLE_EVENT, event);
    }

    private static JsonValue orNull(JsonValue value) {
        // Used so that absent JSON values still appear, as JSON null, under their key.
        return value == null ? Json.NULL : value;
    }

    /**
     * The ad of a type that a close event reached, with that event.
     */
    public static class AdvSlot {
        /**
         * Written only by the close listener in addListener.
         */
        private String openingAdvKey;
        private OpeningInfo openingInfo;

        public OpeningInfo getOpeningInfo() {
            return openingInfo;
        }
    }

    /**
     * Holds the data object of the close event that reached the slot's ad.
     */
    public static class OpeningInfo {
        private final JsonObject data;

        OpeningInfo(JsonObject data) {
            // The reference is stored as passed, so later changes to that JsonObject show through
            // getData.
            this.data = data;
        }

        public JsonObject getData() {
            return data;
        }
    }
}
