/*
 * Shows an age-rating float ball over the game activity, with a menu that describes the rating.
 * onInitModule stores the activity, subscribes to eventSetVersion and runs init, which reads the
 * rating from config, builds the ball and menu views and hands them to a ULFloatManager. The ball
 * appears on eventSetVersion and onResume and hides on onPause; tapping it swaps the ball for the
 * menu and stops automatic hiding, and the menu's close button undoes both. onDestroy closes and
 * releases the manager, and every show or hide helper does nothing while it is null.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.floatview.ULFloatManager;
import cn.norrovia.module.sdk.floatview.ULFloatMenu;
import cn.norrovia.module.sdk.floatview.ULFloatView;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.List;

/**
 * @Description 年龄分级浮窗展示
 */
public class ULAgeLevelFloat extends ULModuleBase implements ULILifeCycle {

    private static final String TAG = "ULAgeLevelFloat";
    private static final String floatViewLayoutId = "ul_age_level_float_view_layout";
    private static final String floatMenuLayoutId = "ul_age_level_float_window_layout";
    private static final String floatMenuCloseId = "ul_age_level_close_image";
    /**
     * The only ratings accepted; init replaces any other config value with DEFAULT_AGE_LEVEL.
     */
    private static final int AGE_LEVEL_8 = 8;
    private static final int AGE_LEVEL_12 = 12;
    private static final int AGE_LEVEL_16 = 16;

    private static final int DEFAULT_AGE_LEVEL = 12;

    /**
     * Taken once in onInitModule; init inflates views and resolves resources against it.
     */
    private Activity mActivity;


    private int ageLevel = DEFAULT_AGE_LEVEL;
    private ULFloatManager floatManager;
    /**
     * The eventSetVersion listener, kept so that onDisposeModule can take it off the dispatcher.
     */
    private ULEvent.EventCallBack setVersionListener;
    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        mActivity = NorroViaManager.getGameActivity();
        addListener();
        init();
    }

    private void init(){
        // Example: a config value of 10 is not 8, 12 or 16, so ageLevel becomes 12; a missing key
        // also yields 12 through the default.
        ageLevel = ULTool.getMergeJsonConfigInt("i_sdk_age_level_config", DEFAULT_AGE_LEVEL);
        if (ageLevel != AGE_LEVEL_8 && ageLevel != AGE_LEVEL_12 && ageLevel != AGE_LEVEL_16) {
            ageLevel = DEFAULT_AGE_LEVEL;
        }

        // The views and manager are built only once, until close releases them. A later init call
        // before that updates ageLevel but leaves the existing views as they are.
        if (floatManager == null) {

            // 浮窗
            View floatView = LayoutInflater.from(mActivity).inflate(CPResourceUtil.getLayoutId(mActivity, floatViewLayoutId), null);
            // 浮窗菜单窗口
            View floatMenuView = LayoutInflater.from(mActivity).inflate(CPResourceUtil.getLayoutId(mActivity, floatMenuLayoutId), null);
            View ageLevelBadge = floatView.findViewById(CPResourceUtil.getId(mActivity, "ul_float_view_pop"));
            TextView ageLevelShow = floatMenuView.findViewById(CPResourceUtil.getId(mActivity, "ul_age_level_desc_text"));
            // The description format receives ageLevel three times, e.g. 16, 16, 16 for a rating
            // of 16.
            ageLevelShow.setText(String.format(mActivity.getString(CPResourceUtil.getStringId(mActivity, "ul_age_level_float_desc")), ageLevel, ageLevel, ageLevel));
            // ageLevel has been limited to the three cases above, so one badge drawable is always
            // chosen.
            switch (ageLevel) {
                case AGE_LEVEL_8:
                    ageLevelBadge.setBackgroundResource(CPResourceUtil.getDrawableId(mActivity, "ul_age_level_8"));
                    break;
                case AGE_LEVEL_12:
                    ageLevelBadge.setBackgroundResource(CPResourceUtil.getDrawableId(mActivity, "ul_age_level_12"));
                    break;
                case AGE_LEVEL_16:
                    ageLevelBadge.setBackgroundResource(CPResourceUtil.getDrawableId(mActivity, "ul_age_level_16"));
                    break;
            }
            // The last two arguments are 0 and one third of the screen height, e.g. 640 for a
            // 1920-pixel screen.
            floatManager = new ULFloatManager(mActivity, floatView, floatMenuView, 0 , ULTool.getScreenHeight(mActivity)/3);
            floatManager.setFloatBallOnClickListener(new ULFloatView.OnClickListener() {
                @Override
                public void onClick() {
                    // Tapping the ball replaces it with the menu and keeps the ball from changing
                    // visibility on its own until the menu's close button is pressed.
                    if (floatManager != null && floatManager.getFloatMenu() != null) {
                        hideFloatBall();
                        showFloatMenu();
                        // 禁止浮窗自动隐藏
                        floatManager.setFloatBallCanChangeVisibility(false);
                    }
                }
            });
            floatManager.setMenuChildViewController(new ULFloatMenu.ChildViewController() {
                @Override
                public void onRegister(List<String> idList) {
                    // Adds the close image id to the registered list; onControl below wires a
                    // click handler only for that id.
                    idList.add(floatMenuCloseId);
                }

                @Override
                public void onControl(String id, View view) {
                    if (id.equals(floatMenuCloseId)) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (floatManager != null){
                                    // 恢复浮窗自动隐藏功能
                                    floatManager.setFloatBallCanChangeVisibility(true);
                                }
                                showFloatBall();
                                hideFloatMenu();
                            }
                        });
                    } else {
                        // Any other view handed to onControl loses its click listener.
                        view.setOnClickListener(null);
                    }
                }
            });
        }
    }

    private void addListener(){
        // 开启浮窗
        ULEventDispatcher.getInstance().addEventListener("eventSetVersion", -1, setVersionListener = new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                showFloatBall();
            }
        });
    }

    private void showFloatBall(){
        // Each show and hide helper checks floatManager, so calls before init or after close do
        // nothing.
        if (floatManager != null) {
            floatManager.showFloatBall();
        }
    }

    private void hideFloatBall(){
        if (floatManager != null) {
            floatManager.hideFloatBall();
        }
    }

    private void showFloatMenu(){
        if (floatManager != null) {
            floatManager.showFloatMenu();
        }
    }

    private void hideFloatMenu(){
        if (floatManager != null) {
            floatManager.hideFloatMenu();
        }
    }

    private void close(){
        if (floatManager != null) {
            floatManager.close();
            // Released with its views, so that a later init builds them on its own activity.
            floatManager = null;
        }
    }

    @Override
    public void onDisposeModule() {
        ULLog.e(TAG, "onDisposeModule");
        // Only the event listener is removed here; the views are released in onDestroy through
        // close.
        ULEventDispatcher.getInstance().removeEventListener("eventSetVersion", setVersionListener);
    }

    @Override
    public void onResume() {
        // The ball follows activity visibility: shown on resume, hidden on pause.
        showFloatBall();

    }

    @Override
    public void onPause() {
        hideFloatBall();
    }

    @Override
    public void onDestroy() {
        close();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public String onJsonAPI(String param) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject value) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String param) {
        return null;
    }
}
