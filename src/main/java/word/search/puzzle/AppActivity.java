/*
 * Forwards each lifecycle callback, activity result and new intent to ActDelegate's static
 * methods, always after the engine's own handling has run.
 */
package word.search.puzzle;

import android.content.Intent;
import android.os.Bundle;

import com.tools.cpp.ActDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine draws in mFrameLayout, and every lifecycle step is handed to
 * ActDelegate.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate runs after super.onCreate, so it receives mFrameLayout as the engine set it
        // up, together with the launch intent.
        ActDelegate.onCreate(this, savedInstanceState, mFrameLayout, getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActDelegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActDelegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActDelegate.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so a later getIntent by this activity or the delegate returns the
        // new intent instead of the launch one.
        setIntent(intent);
        ActDelegate.onNewIntent(intent);
    }
}
