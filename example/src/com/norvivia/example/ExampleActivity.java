/*
 * Drives the library from a host activity. onCreate first points the library at the intent's
 * server address, then initializes and starts the spot SpotManager with APP_ID, registers a
 * balance listener and asks the overlay SpotManager to load ads. The public methods are for a
 * caller to run afterwards: show a popup, change points, open the offer wall and share, each
 * printing its outcome through print. Two different SpotManager classes are used, one imported
 * from the spot package and one named in full from overlay. onDestroy stops the spot manager that
 * onCreate started.
 */
package com.norvivia.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.norvivia.tools.config.model.ScreenConfig;
import com.norvivia.tools.dialog.web.DialogShowTask;
import com.norvivia.tools.overlay.SpotListener;
import com.norvivia.tools.settings.AppSettings;
import com.norvivia.tools.share.ShareContent;
import com.norvivia.tools.share.ShareDialog;
import com.norvivia.tools.spot.PointEntry;
import com.norvivia.tools.spot.PointsList;
import com.norvivia.tools.spot.SensorValueListener;
import com.norvivia.tools.spot.SpotManager;
import com.norvivia.tools.spot.SpotReceiver;
import com.norvivia.tools.spot.ThresholdManager;

/**
 * The example host app: it starts the library, loads and shows a popup ad, reads and changes the points, opens the
 * offer wall and shares, printing what each call did. The ad server's address comes in the intent's "server" extra.
 */
public class ExampleActivity extends Activity {
    /**
     * Passed to initialize; the printed result shows whether the library accepted it.
     */
    public static final String APP_ID = "example-app";

    /** The app's receiver of the points that the server awards. */
    public static class PointsReceiver extends SpotReceiver {
        @Override
        protected void onDataReceived(Context context, PointsList points) {
            // Each entry of the batch prints one line with its points, the batch's currency name,
            // the order id and the message; an empty list prints nothing.
            for (int i = 0; i < points.size(); i++) {
                PointEntry entry = points.get(i);
                print("points arrived: " + entry.getPoints() + " " + points.getCurrencyName() + " for "
                        + entry.getOrderID() + " (" + entry.getMessage() + ")");
            }
        }

        @Override
        protected void onSpotStop(Context context) {
            print("spot stopped");
        }
    }

    static void print(String line) {
        System.out.println("example: " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so everything after reads this address; openOfferWall and share append file
        // names straight onto it, so the value should end with a slash.
        AppSettings.setServerUrl(getIntent().getStringExtra("server"));
        print("initialize(" + APP_ID + ") returned " + SpotManager.getInstance(this).initialize(APP_ID));
        SpotManager.getInstance(this).onStart();
        // The float this listener receives is printed as the points balance, as ThresholdManager
        // reports it.
        ThresholdManager.getInstance(this).addBrightnessListener(new SensorValueListener() {
            public void onValueChanged(float value) {
                print("balance is now " + value);
            }
        });
        // This is the overlay SpotManager, not the spot one above; its loaded ad is what showPopup
        // later shows.
        com.norvivia.tools.overlay.SpotManager.getInstance(this).loadAds();
    }

    public void showPopup() {
        // All four callbacks only print; none retries or finishes the activity.
        com.norvivia.tools.overlay.SpotManager.getInstance(this).showAd(this, new SpotListener() {
            public void onShowFailed() {
                print("popup failed to show");
            }

            public void onShowSuccess() {
                print("popup shown");
            }

            public void onSpotClosed() {
                print("popup closed");
            }

            public void onSpotClicked() {
                print("popup clicked");
            }
        });
    }

    public void addPoints(float amount) {
        // The value setBrightness returns is printed as is, so the caller sees how
        // ThresholdManager took the change.
        print("add " + amount + " returned " + ThresholdManager.getInstance(this).setBrightness(amount));
    }

    public void spendPoints(float amount) {
        // Spending more than the balance is still passed through; the printed return value shows
        // how saveBrightness handled it.
        print("spend " + amount + " returned " + ThresholdManager.getInstance(this).saveBrightness(amount));
    }

    public void openOfferWall() {
        ScreenConfig config = new ScreenConfig(0, 0);
        config.setFlags(0x10);
        config.setTitle("Offer wall");
        config.setFallbackUrl(AppSettings.getServerUrl() + "wall.html");
        new DialogShowTask(this, config).run();
    }

    public void share() {
        // The page and image urls are both built on the server address, so the shared page and its
        // picture come from the same server.
        ShareContent content = new ShareContent();
        content.title = "Summer sale";
        content.description = "Half price all week";
        content.url = AppSettings.getServerUrl() + "wall.html?from=share";
        content.imageKey = AppSettings.getServerUrl() + "summer.png";
        content.channels = 1;
        new ShareDialog(this, content).show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the onStart in onCreate.
        SpotManager.getInstance(this).onStop();
        super.onDestroy();
    }
}
