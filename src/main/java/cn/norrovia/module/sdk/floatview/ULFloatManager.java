/*
 * Builds two containers over the activity's content: a ULFloatView holding the ball view, placed
 * by margins, and a ULFloatMenu holding the menu view, centred. The ball and the menu are shown
 * and hidden separately. Changes to the ball's visibility can be frozen, and close detaches both
 * containers from their parents.
 */
package cn.norrovia.module.sdk.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays a floating ball at (x, y) and its menu, centred, over the activity's content; both start
 * hidden.
 */
public class ULFloatManager {
    private final ULFloatView floatBall;
    private final ULFloatMenu floatMenu;
    /**
     * While false, showFloatBall and hideFloatBall leave the ball as it is.
     */
    private boolean floatBallCanChangeVisibility = true;

    public ULFloatManager(Activity activity, View ballView, View menuView, int x, int y) {
        floatBall = new ULFloatView(activity);
        // The caller's ballView is the only child added here.
        floatBall.addView(ballView);
        floatBall.setVisibility(View.GONE);
        FrameLayout.LayoutParams ballParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels from the content frame's top-left, since no gravity is set: x = 0,
        // y = 200 puts the ball 200 px below the top edge.
        ballParams.leftMargin = x;
        ballParams.topMargin = y;
        // addContentView stacks on top of the existing content; the menu is added later, so it
        // draws above the ball.
        activity.addContentView(floatBall, ballParams);

        floatMenu = new ULFloatMenu(activity);
        floatMenu.addView(menuView);
        floatMenu.setVisibility(View.GONE);
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuParams.gravity = Gravity.CENTER;
        activity.addContentView(floatMenu, menuParams);
    }

    public void setFloatBallOnClickListener(final ULFloatView.OnClickListener listener) {
        // Adapts the no-argument ULFloatView.OnClickListener to a platform click listener on the
        // ball container.
        floatBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public ULFloatMenu getFloatMenu() {
        return floatMenu;
    }

    public void setFloatBallCanChangeVisibility(boolean canChangeVisibility) {
        floatBallCanChangeVisibility = canChangeVisibility;
    }

    public void setMenuChildViewController(ULFloatMenu.ChildViewController controller) {
        floatMenu.setChildViewController(controller);
    }

    public void showFloatBall() {
        if (floatBallCanChangeVisibility) {
            floatBall.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloatBall() {
        if (floatBallCanChangeVisibility) {
            floatBall.setVisibility(View.GONE);
        }
    }

    public void showFloatMenu() {
        floatMenu.setVisibility(View.VISIBLE);
    }

    public void hideFloatMenu() {
        floatMenu.setVisibility(View.GONE);
    }

    public void close() {
        // A view that no longer has a parent is skipped, so a second close does nothing.
        for (View view : new View[]{floatBall, floatMenu}) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }
}
