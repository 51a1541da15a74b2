/*
 * Supplies the fixed vivo payment settings (label, open and callback event names, channel pay-info
 * config key) that MCULPayBase reads; its UI and data hooks do nothing.
 */
package cn.norrovia.module.modulecheck;

public class MCULVivo extends MCULPayBase {
    @Override
    public void updateUi() {
    }

    @Override
    public String getModuleNameDesc() {
        return "VIVO支付:";
    }

    @Override
    public String getOpenPayEventName() {
        return "eventOpenVivoPay";
    }

    @Override
    public String getCallBackEventName() {
        return "eventOpenVivoPayCallBack";
    }

    @Override
    public String getChannelPayInfoObjKey() {
        // Key of the config object holding vivo pay info.
        return "o_sdk_pay_vivo_pay_info";
    }

    @Override
    public void initData() {
    }
}
