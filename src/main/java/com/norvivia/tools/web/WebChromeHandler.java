/*
 * Base WebChromeClient that reports title and progress to the listener held in a DialogConfig. How
 * it handles JavaScript alert, confirm and prompt, and location requests, depends on whether that
 * config has an Activity. Without one, JS dialogs are cancelled and reported as handled, and
 * location is denied. With one, JS dialogs fall back to the platform default and location is asked
 * for in a three-button dialog. Where the default JS handling throws, the result is cancelled, so
 * the page is not left blocked.
 */
package com.norvivia.tools.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvivia.tools.dialog.web.DialogConfig;

/**
 * WebChromeClient
 */
class WebChromeHandler extends WebChromeClient {
    /**
     * The title and progress callbacks allow null here. In the JS dialog methods, a null value
     * makes the Activity check throw; that is swallowed and the default handling runs. In the
     * location prompt, the callback is then never invoked.
     */
    protected DialogConfig delegate;

     WebChromeHandler(DialogConfig delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        try {
            // The config and its listener are both optional; with either missing, the title is
            // dropped.
            if (this.delegate != null && this.delegate.getListener() != null) {
                this.delegate.getListener().onReceivedTitle(view, title);
            }
        } catch (Throwable e) {
        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        try {
            if (this.delegate != null && this.delegate.getListener() != null) {
                this.delegate.getListener().onProgressChanged(view, newProgress);
            }
        } catch (Throwable e) {
        }

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            // Without an Activity there is no window for a dialog. The alert is cancelled and true
            // tells the WebView the client handled it, so the script continues.
            if (this.delegate.getActivity() == null) {
                result.cancel();

                return true;
            }
        } catch (Throwable e) {
        }

        try {
            // With an Activity the base class runs; its false return lets the WebView show its own
            // dialog.
            return super.onJsAlert(view, url, message, result);
        } catch (Throwable e) {
            try {
                // If the default throws, the result is still cancelled and true returned, so the
                // script blocked in alert() continues.
                result.cancel();
            } catch (Throwable e2) {
            }

            return true;
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        try {
            if (this.delegate.getActivity() == null) {
                // A cancelled confirm reaches the page as false, so with no Activity every
                // confirm() returns false.
                result.cancel();
                return true;
            }
        } catch (Throwable e) {
        }

        try {
            return super.onJsConfirm(view, url, message, result);
        } catch (Throwable e) {
            try {
                result.cancel();
            } catch (Throwable e2) {
            }

            return true;
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            if (this.delegate.getActivity() == null) {
                try {
                    // Unlike alert and confirm, a cancel that throws here is caught on its own.
                    // The method still returns true instead of falling through to the default
                    // handling; in the page, prompt() yields null.
                    result.cancel();
                } catch (Throwable e) {
                }

                return true;
            }
        } catch (Throwable e) {
        }


        try {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        } catch (Throwable e) {
            try {
                result.cancel();
            } catch (Throwable e2) {
            }

            return true;
        }
    }

    /**
     * Asks the user about a page's location request in a dialog over the host activity: allow
     * once, always allow or deny. With no Activity the request is denied without asking.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        try {
            Activity activity = this.delegate.getActivity();
            if (activity == null) {
                // The request is refused without retaining the decision, so the origin's next
                // request is checked again.
                callback.invoke(origin, false, false);
                return;
            }
            // Each button gets its own listener holding the callback and origin. Closing the
            // dialog any other way invokes none of them, so the callback is not called.
            new AlertDialog.Builder(activity)
                    .setMessage(origin + " wants to use your location.")
                    .setPositiveButton("Allow once", new GeoAllowOnceListener(this, callback, origin))
                    .setNeutralButton("Always allow", new GeoAllowPersistListener(this, callback, origin))
                    .setNegativeButton("Deny", new GeoDenyListener(this, callback, origin))
                    .show();
        } catch (Throwable e) {
        }
    }
}
