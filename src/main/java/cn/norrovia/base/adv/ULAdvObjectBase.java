/*
 * Base state of one ad object. Its arg, type and key are fixed at construction; show data, the
 * opened flag, statistics labels and preload state change as subclasses drive them. Subclasses
 * implement the SDK-specific init, load, show and close. The base adds a preload wrapper that
 * marks state 2 before loadAdv, a delayed reload on the main thread, and helpers that send skips,
 * failures and statistics through ULAdvManager, the event bus and ULAdvRecord.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULModuleBase;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * One ad slot of an ad SDK, such as a banner with its position id (the arg). Its main module tells
 * it the SDK's init state; ULAdvManager routes the game's shows and closes to it.
 */
public abstract class ULAdvObjectBase extends ULModuleBase {
    /**
     * 10 * 1000 = 10000 ms, so a reload starts ten seconds after reLoadAdv is called.
     */
    private static final long RELOAD_DELAY_MS = 10 * 1000;

    private final String arg;
    /**
     * Package-private, so ULAdvManager can compare it directly when routing close and skip events.
     */
    final String advType;
    private final String advKey;
    private JsonObject showData;
    private boolean opened = false;
    private String statisticsAdvertiser;
    private String statisticsType;

    protected boolean initState = false;
    protected boolean isInit = false;
    /**
     * 1 ready, 2 loading, 3 the last load failed.
     */
    protected int preLoadState = 0;
    protected String onLoadFailMsg;

    public ULAdvObjectBase(String arg, String advType, String advKey) {
        this.arg = arg;
        this.advType = advType;
        this.advKey = advKey;
    }

    public String getArg() {
        return arg;
    }

    public String getAdvKey() {
        return advKey;
    }

    public void setPreLoadState(int preLoadState) {
        this.preLoadState = preLoadState;
    }

    public int getPreLoadState() {
        return preLoadState;
    }

    public void setShowData(JsonObject showData) {
        this.showData = showData;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setStatisticsAdvertiser(String statisticsAdvertiser) {
        this.statisticsAdvertiser = statisticsAdvertiser;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public void receiveMainClassInitState(boolean state) {
        // The main module's entry point; it forwards the state unchanged to the subclass's
        // receiveInitState.
        receiveInitState(state);
    }

    protected void preLoadAdv() {
        // Marked loading before loadAdv, so a load callback that runs synchronously and sets 1 or
        // 3 is not overwritten afterwards.
        setPreLoadState(2);
        loadAdv();
    }

    protected void reLoadAdv() {
        // Posting to the main looper means preLoadAdv runs on the main thread whatever thread
        // called this. Each call schedules its own preload, so two calls start two loads.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoadAdv();
            }
        }, RELOAD_DELAY_MS);
    }

    protected void advSkip(JsonObject data, String msg) {
        // Goes through ULAdvManager, so besides the lifecycle event, a skip by a splash ad also
        // releases the splash screen.
        ULAdvManager.onAdvObjectLifeCycleSkip(advKey, msg, data);
    }

    /**
     * Tells the module check screen, which listens on the event, why a show failed.
     */
    protected void dispatchFailMsgToMc(String eventName, String msg) {
        // The message string travels as the event's data.
        ULEventDispatcher.getInstance().dispatchEventWith(eventName, msg);
    }

    protected void statisticVideoPlayStart() {
        // The record reads "key|videoPlayStart|advertiser|type"; a label never set prints as
        // "null".
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(advKey, "videoPlayStart", statisticsAdvertiser, statisticsType));
    }

    protected void statisticVideoPlayComplete() {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(advKey, "videoPlayComplete", statisticsAdvertiser, statisticsType));
    }

    protected abstract void initAdv();

    protected abstract void loadAdv();

    protected abstract void receiveSetVersion();

    protected abstract void receiveMainActivityCreate();

    public abstract String getMainClassName();

    public abstract void showAdv(JsonObject showData);

    public abstract void closeAdv(JsonValue data);

    public abstract void receiveInitState(boolean state);
}
