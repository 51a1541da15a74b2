/*
 * Keeps the game activity and a static list of modules built by reflection from the merged
 * config's "a_sdk_module_list". ULApplication calls createModules when the app starts. The game
 * activity's onCreate then stores itself and inits every module before the ad objects hear about
 * it. Later lifecycle calls go only to modules that implement ULILifeCycle, and onDestroy also
 * disposes every ad object that ULAdvManager holds.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the game activity and the configured modules, and carries the game activity's lifecycle
 * to them.
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static Activity gameActivity;
    /**
     * Filled once by createModules in config array order, and every lifecycle pass below walks it
     * in that same order.
     */
    private static final List<ULModuleBase> moduleList = new ArrayList<>();

    public static Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * Creates the modules that config lists by full class name; they are initialised once the game
     * activity is created.
     */
    static void createModules() {
        for (JsonValue className : ULTool.getMergeJsonObjectByCopAndConfig().get("a_sdk_module_list").asArray()) {
            try {
                // A class that can't be found, or has no no-arg constructor, is logged and
                // skipped, so the modules after it are still created.
                moduleList.add((ULModuleBase) Class.forName(className.asString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                ULLog.e(TAG, "createModules:" + className + ":" + e);
            }
        }
    }

    public static void onCreate(Activity activity) {
        // Stored before the modules init, so onInitModule can already read getGameActivity.
        gameActivity = activity;
        for (ULModuleBase module : moduleList) {
            module.onInitModule();
        }
        // Ad objects hear of the activity only after every module in moduleList has run
        // onInitModule.
        ULAdvManager.receiveMainActivityCreate();
    }

    public static void onResume() {
        for (ULModuleBase module : moduleList) {
            if (module instanceof ULILifeCycle) {
                ((ULILifeCycle) module).onResume();
            }
        }
    }

    public static void onPause() {
        for (ULModuleBase module : moduleList) {
            if (module instanceof ULILifeCycle) {
                ((ULILifeCycle) module).onPause();
            }
        }
    }

    public static void onDestroy() {
        for (ULModuleBase module : moduleList) {
            if (module instanceof ULILifeCycle) {
                ((ULILifeCycle) module).onDestroy();
            }
            // Disposal runs for every module, whether or not it follows the lifecycle, right after
            // its own onDestroy.
            module.onDisposeModule();
        }
        // Ad objects are not in moduleList, so they are disposed here through ULAdvManager's
        // grouping map.
        for (List<ULAdvObjectBase> advObjectList : ULAdvManager.mainName_2_advObjectList.values()) {
            for (ULAdvObjectBase advObject : advObjectList) {
                advObject.onDisposeModule();
            }
        }
    }
}
