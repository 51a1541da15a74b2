/*
 * Builds the MCULVivo check activity on its own and checks that it shows the vivo pay label and
 * the pay info from the merged config, and that pressing pay writes the unpaid answer.
 */
package cn.norrovia.module.modulecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.AppTestBase;
import cn.norrovia.utils.ULTool;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 11: the vivo pay module check, answered by the pay stand-in.
 */
public class MCULVivoTest extends AppTestBase {
    @Test
    public void payRequestShowsTheUnpaidAnswer() {
        Activity check = Robolectric.buildActivity(MCULVivo.class).setup().get();
        assertNotNull(findText(check, "VIVO支付:"));
        assertNotNull(findText(check, ULTool.getMergeJsonConfigObject("o_sdk_pay_vivo_pay_info", null).toString()));
        findText(check, "发起支付").performClick();
        LinearLayout layout = (LinearLayout) findText(check, "发起支付").getParent();
        // The answer is the fourth child of the row holding the pay button.
        assertEquals("{\"code\":-1,\"msg\":\"未支付\"}", ((TextView) layout.getChildAt(3)).getText().toString());
    }
}
