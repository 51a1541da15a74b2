/*
 * Callback that ULAdvTimeOut calls when a load task is not destroyed in time.
 */
package cn.norrovia.base.adv;

public interface ULAdvITimeOut {
    void onAdTimeOut();
}
