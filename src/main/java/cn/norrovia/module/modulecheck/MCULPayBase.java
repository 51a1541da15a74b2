/*
 * Abstract check screen for a pay module. onCreate calls the subclass's initData, reads a pay info
 * object from config under the subclass's key, and builds a vertical layout with the module name,
 * that info, a pay button and a result line. The button dispatches the subclass's open-pay event
 * with the info, and a listener on the subclass's callback event writes the answer into the result
 * line and calls updateUi.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

/**
 * Module check screen of a pay channel: shows the channel's name and its pay info from config, a
 * button that sends a pay request with that info, and the channel's answer.
 */
public abstract class MCULPayBase extends Activity {
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any of the abstract getters below is called, so a subclass can prepare what
        // they return.
        initData();
        // A missing key gives an empty object, so the screen shows "{}" and the button sends that
        // empty object.
        final JsonObject payInfo = ULTool.getMergeJsonConfigObject(getChannelPayInfoObjKey(), new JsonObject());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView nameText = new TextView(this);
        nameText.setText(getModuleNameDesc());
        TextView payInfoText = new TextView(this);
        payInfoText.setText(payInfo.toString());
        Button payButton = new Button(this);
        payButton.setText("发起支付");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same payInfo object goes out on every click.
                ULEventDispatcher.getInstance().dispatchEventWith(getOpenPayEventName(), payInfo);
            }
        });
        resultText = new TextView(this);
        layout.addView(nameText);
        layout.addView(payInfoText);
        layout.addView(payButton);
        layout.addView(resultText);
        setContentView(layout);

        ULEventDispatcher.getInstance().addEventListener(getCallBackEventName(), -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // The answer is shown in its String.valueOf form; null data shows as "null".
                resultText.setText(String.valueOf(event.data));
                updateUi();
            }
        });
        // updateUi runs once after the layout is built, and again after every answer.
        updateUi();
    }

    public abstract void initData();

    public abstract void updateUi();

    public abstract String getModuleNameDesc();

    public abstract String getOpenPayEventName();

    public abstract String getCallBackEventName();

    public abstract String getChannelPayInfoObjKey();
}
