/*
 * Abstract contract that every module implements: init and dispose hooks the framework calls, two
 * string-in, string-out JSON entry points, and a hook that takes and returns channel info as a
 * JSON object.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * A module of the SDK: created at the app's start, initialised and disposed by the framework.
 */
public abstract class ULModuleBase {
    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String param);

    public abstract String onJsonRpcCall(String param);

    public abstract JsonObject onResultChannelInfo(JsonObject param);
}
