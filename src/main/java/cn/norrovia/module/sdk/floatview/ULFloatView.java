/*
 * A FrameLayout subclass with only the plain constructor, plus a listener interface whose onClick
 * takes no arguments.
 */
package cn.norrovia.module.sdk.floatview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The floating ball: holds the ball view over the activity's content.
 */
public class ULFloatView extends FrameLayout {
    public ULFloatView(Context context) {
        super(context);
    }

    public interface OnClickListener {
        void onClick();
    }
}
