/*
 * Hosts a popup ad that SpotLauncher shows with this activity as its SpotListener, and passes each
 * event on to the SpotShowListener kept in ListenerManager under the intent's request code. The
 * activity finishes when the ad fails or closes; success and click are only passed through.
 */
package com.norvivia.tools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.norvivia.tools.listener.ListenerManager;
import com.norvivia.tools.listener.SpotShowListener;
import com.norvivia.tools.os.launch.SpotLauncher;
import com.norvivia.tools.overlay.SpotListener;

/**
 * The library's activity: shows the cached popup ad of a spot started by
 * spot/SpotManager.showSpot and closes when the ad closes or cannot show.
 */
public class SdkActivity extends Activity implements SpotListener {
    private SpotShowListener callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // Missing extras fall back to request code 0 and style 1.
        int requestCode = getIntent().getIntExtra(SpotLauncher.EXTRA_REQUEST_CODE, 0);
        int style = getIntent().getIntExtra(SpotLauncher.EXTRA_STYLE, 1);
        // remove takes the listener out of ListenerManager, so a request code is answered once; it
        // may be null, hence the checks in every callback.
        callback = ListenerManager.getInstance().remove(requestCode);
        SpotLauncher.show(this, this, style);
    }

    @Override
    public void onShowFailed() {
        if (callback != null) {
            callback.onShowFailed();
        }
        finish();
    }

    @Override
    public void onShowSuccess() {
        if (callback != null) {
            callback.onShowSuccess();
        }
    }

    @Override
    public void onSpotClosed() {
        if (callback != null) {
            callback.onSpotClosed();
        }
        finish();
    }

    @Override
    public void onSpotClicked() {
        if (callback != null) {
            callback.onSpotClicked();
        }
    }
}
