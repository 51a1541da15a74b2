/*
 * Typed readers for minimal-json objects that fall back to a default, the SDK config built from
 * two asset files, and small Android helpers. Every getMergeJsonConfig* read goes through one
 * JsonObject built on first use: the config asset is parsed and the cop asset is merged over it.
 * The same mutable object is returned each time, so a change made to it, as a test app's configure
 * does, is seen by every later read.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULLog;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ULTool {
    private static final String TAG = "ULTool";
    private static final String CONFIG_FILE = "ul_sdk_config.json";
    /**
     * The cop server's answer: parameters laid over the SDK config.
     */
    private static final String COP_FILE = "ul_cop_config.json";
    /**
     * Null until the first read; after that it is kept for the life of the process.
     */
    private static JsonObject mergeConfig;

    /**
     * A string value under key; a value of another kind as its JSON text. A null object or a
     * missing key gives the default.
     */
    public static String GetJsonVal(JsonObject obj, String key, String defaultValue) {
        JsonValue value = obj == null ? null : obj.get(key);
        if (value == null) {
            return defaultValue;
        }
        // A JSON null is present, so it gives the text "null", not the default; the number 10
        // gives "10".
        return value.isString() ? value.asString() : value.toString();
    }

    /**
     * An int value under key, also read from a string such as "10".
     */
    public static int GetJsonValInt(JsonObject obj, String key, int defaultValue) {
        JsonValue value = obj == null ? null : obj.get(key);
        if (value == null) {
            return defaultValue;
        }
        // Whitespace is trimmed, so " 10 " gives 10; text that is not an integer throws
        // NumberFormatException.
        return value.isString() ? Integer.parseInt(value.asString().trim()) : value.asInt();
    }

    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject defaultValue) {
        JsonValue value = obj == null ? null : obj.get(key);
        return value != null && value.isObject() ? value.asObject() : defaultValue;
    }

    public static float asFloat(JsonValue value, float defaultValue) {
        // Unlike GetJsonValInt, a numeric string such as "1.5" is not parsed; it gives the
        // default.
        return value != null && value.isNumber() ? value.asFloat() : defaultValue;
    }

    /**
     * The SDK config file with the cop parameters laid over it, read once.
     */
    public static JsonObject getMergeJsonObjectByCopAndConfig() {
        if (mergeConfig == null) {
            mergeConfig = readAssetJson(CONFIG_FILE);
            // merge replaces same-named top-level members whole, so a cop object value replaces
            // the config one rather than being combined key by key.
            mergeConfig.merge(readAssetJson(COP_FILE));
        }
        return mergeConfig;
    }

    public static JsonObject getMergeJsonConfigObject(String key, JsonObject defaultValue) {
        return GetJsonValObject(getMergeJsonObjectByCopAndConfig(), key, defaultValue);
    }

    public static String getMergeJsonConfigString(String key, String defaultValue) {
        return GetJsonVal(getMergeJsonObjectByCopAndConfig(), key, defaultValue);
    }

    public static int getMergeJsonConfigInt(String key, int defaultValue) {
        return GetJsonValInt(getMergeJsonObjectByCopAndConfig(), key, defaultValue);
    }

    private static JsonObject readAssetJson(String fileName) {
        try (Reader reader = new InputStreamReader(ULApplication.getMApplication().getAssets().open(fileName), StandardCharsets.UTF_8)) {
            return Json.parse(reader).asObject();
        } catch (IOException e) {
            ULLog.e(TAG, "readAssetJson:" + fileName + ":" + e);
            // A missing or unreadable asset reads as an empty object, so a missing cop file leaves
            // the config unchanged.
            return new JsonObject();
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
