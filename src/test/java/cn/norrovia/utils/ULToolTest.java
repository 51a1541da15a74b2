/*
 * Checks that ULTool's JSON readers return the stored value when it has a usable form, and fall
 * back to the caller's default for a null object, a missing key or a value of the wrong kind.
 */
package cn.norrovia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;

public class ULToolTest {
    @Test
    public void jsonValuesFallBackToTheirDefaults() {
        JsonObject obj = Json.parse("{\"n\": 8, \"s\": \" 16 \", \"o\": {\"x\": 0.5}}").asObject();
        assertEquals(8, ULTool.GetJsonValInt(obj, "n", 12));
        // The string " 16 " reads as 16, so surrounding spaces are accepted.
        assertEquals(16, ULTool.GetJsonValInt(obj, "s", 12));
        assertEquals(12, ULTool.GetJsonValInt(obj, "missing", 12));
        assertEquals(12, ULTool.GetJsonValInt(null, "n", 12));
        assertEquals("8", ULTool.GetJsonVal(obj, "n", ""));
        assertEquals("d", ULTool.GetJsonVal(null, "n", "d"));
        assertNull(ULTool.GetJsonValObject(obj, "n", null));
        assertEquals(0.5f, ULTool.asFloat(ULTool.GetJsonValObject(obj, "o", null).get("x"), 0), 0);
        assertEquals(0f, ULTool.asFloat(null, 0), 0);
    }
}
