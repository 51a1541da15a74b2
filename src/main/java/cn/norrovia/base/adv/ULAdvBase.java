/*
 * ULAdvManager builds one instance of each main class that its ad objects name, and calls only
 * onInitModule on it.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULModuleBase;

/**
 * An ad main module: it inits its ad SDK and tells its ad objects the result.
 */
public abstract class ULAdvBase extends ULModuleBase {
    public abstract void addListener();

    public abstract void notifyInitState(boolean initState);
}
