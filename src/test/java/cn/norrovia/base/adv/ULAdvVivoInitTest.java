/*
 * Checks the vivo ad module's init and the routing of show events. vivoInitStates reads the
 * initState of every object registered under ULAdvVivo: all true after a normal start, all false
 * when the app id is empty, and false while another registered module has not reported its init.
 * The nested apps change the config or the registry before the SDK starts.
 */
package cn.norrovia.base.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.norrovia.AppTestBase;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULAdvVivoBanner;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1, the vivo SDK's init, and job 2, the routing of the game's show events.
 */
public class ULAdvVivoInitTest extends AppTestBase {
    private static List<Boolean> vivoInitStates() {
        List<Boolean> states = new ArrayList<>();
        // The ULAdvVivo list must already be registered; without it the loop throws a
        // NullPointerException.
        for (ULAdvObjectBase advObject : ULAdvManager.mainName_2_advObjectList.get("ULAdvVivo")) {
            states.add(advObject.initState);
        }
        return states;
    }

    @Test
    public void appStartInitsTheSdkAndRecordsTheBundledVersions() {
        assertEquals(7, vivoInitStates().size());
        assertTrue(vivoInitStates().stream().allMatch(state -> state));
        List<String> records = new ArrayList<>();
        // Versions are checked through the log lines the SDK writes under the ULAdvRecord tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ULAdvRecord")) {
            records.add(item.msg);
        }
        assertTrue(records.contains("ULAdvVivo|穿山甲SDK_VERSION:0.0.0-standin"));
        assertTrue(records.contains("ULAdvVivo|广点通SDK_VERSION:0.0.0-standin"));
        assertTrue(records.contains("ULAdvVivo|快手SDK_VERSION:0.0.0-standin"));
    }

    public static class EmptyAppIdApp extends ConfiguredApp {
        @Override
        protected void configure(JsonObject config) {
            config.set("s_sdk_adv_vivo_appid", "");
        }
    }

    @Test
    @Config(application = EmptyAppIdApp.class)
    public void emptyAppIdFailsTheInitAndSkipsShows() throws Exception {
        assertTrue(vivoInitStates().stream().noneMatch(state -> state));
        startGame();
        // Listening starts after the game is up, so only the answer to the dispatch below is
        // heard.
        List<Object> mcMessages = hear("eventShowVivoAdvCallBack");
        dispatch("eventShowVivoBannerAdv", "{\"param\": \"1\"}");
        assertEquals(List.of("sdk初始化失败或未初始化"), mcMessages);
        assertTrue(lifeCycle.contains("ULAdvVivoBanner_1|skip|adv not init"));
    }

    public static class ToutiaoApp extends ConfiguredApp {
        @Override
        protected void configure(JsonObject config) {
            ArrayList<ULAdvObjectBase> toutiaoObjects = new ArrayList<>();
            toutiaoObjects.add(new ULAdvVivoBanner("toutiao"));
            // An extra module list registered before the start makes the vivo init wait for that
            // module.
            ULAdvManager.mainName_2_advObjectList.put("ULAdvVToutiao", toutiaoObjects);
        }
    }

    @Test
    @Config(application = ToutiaoApp.class)
    public void aRegisteredSubModuleHoldsTheInitUntilItReports() {
        assertTrue(vivoInitStates().stream().noneMatch(state -> state));
        // The data names the reporting module; its report completes the held init for every vivo
        // object at once.
        ULEventDispatcher.getInstance().dispatchEventWith("eventInitULAdvVivo", "ULAdvVToutiao");
        assertTrue(vivoInitStates().stream().allMatch(state -> state));
    }

    @Test
    public void showEventsReachTheObjectOfTheirParam() throws Exception {
        startGame();
        dispatch("eventShowVivoBannerAdv", "{\"param\": \"1\"}");
        // The param picks the object by suffix, so "1" reaches ULAdvVivoBanner_1, whose latest
        // step is its request.
        assertEquals("ULAdvVivoBanner_1|request|", lifeCycle.get(lifeCycle.size() - 1));
        dispatch("eventShowVivoBannerAdv", "{\"param\": \"9\"}");
        // No object has suffix 9, so the only answer is a toast.
        assertEquals("该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用", ShadowToast.getTextOfLatestToast());
    }
}
