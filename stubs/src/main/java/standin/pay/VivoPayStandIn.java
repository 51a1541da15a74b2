// Stand-in for the vivo pay module and its billing service, which are outside this project: a
// module that answers every pay request on eventOpenVivoPayCallBack as unpaid.
package standin.pay;

import cn.norrovia.base.ULModuleBase;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;

public class VivoPayStandIn extends ULModuleBase {
    public VivoPayStandIn() {
        ULEventDispatcher.getInstance().addEventListener("eventOpenVivoPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                JsonObject answer = new JsonObject().add("code", -1).add("msg", "未支付");
                ULEventDispatcher.getInstance().dispatchEventWith("eventOpenVivoPayCallBack", answer);
            }
        });
    }

    @Override
    public void onInitModule() {
    }

    @Override
    public void onDisposeModule() {
    }

    @Override
    public String onJsonAPI(String param) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String param) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject param) {
        return null;
    }
}
