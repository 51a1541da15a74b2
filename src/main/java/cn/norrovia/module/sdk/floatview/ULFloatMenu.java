/*
 * FrameLayout that holds the menu view. setChildViewController first asks the controller for id
 * names, then resolves each name through CPResourceUtil.getId, looks the view up, and hands it
 * back to the controller.
 */
package cn.norrovia.module.sdk.floatview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.norrovia.utils.CPResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating menu: holds the menu view, whose child views a controller binds by id name.
 */
public class ULFloatMenu extends FrameLayout {
    public ULFloatMenu(Context context) {
        super(context);
    }

    public void setChildViewController(ChildViewController controller) {
        List<String> idList = new ArrayList<>();
        // The controller fills the list first, and onControl then runs once per name, in list
        // order; a repeated name is controlled twice.
        controller.onRegister(idList);
        for (String id : idList) {
            // findViewById searches this layout and its descendants, so a name with no matching
            // view passes null to onControl.
            controller.onControl(id, findViewById(CPResourceUtil.getId(getContext(), id)));
        }
    }

    public interface ChildViewController {
        void onRegister(List<String> idList);

        void onControl(String id, View view);
    }
}
