// Stand-in for the game, the host program that embeds the SDK: a plain screen that hands its
// lifecycle to the SDK and, once created, sends its version as a game does.
package standin.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEventDispatcher;

public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView gameText = new TextView(this);
        gameText.setText("GAME");
        setContentView(gameText);
        NorroViaManager.onCreate(this);
        ULEventDispatcher.getInstance().dispatchEventWith("eventSetVersion", "1.0.0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NorroViaManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NorroViaManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NorroViaManager.onDestroy();
    }
}
