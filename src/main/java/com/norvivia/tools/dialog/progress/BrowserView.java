/*
 * Wraps a web view in a RelativeLayout with a centered loading overlay and a full-size error
 * panel, and forwards navigation calls to the inner view. Flag 0x20 puts the page inside a
 * pull-to-refresh layout. Flag 0x40 turns on offline mode: while OfflineManager is not ready,
 * loadUrl, postUrl and reload are stored in pendingRequest, and onResume later replays them
 * through PendingNavigation. Page callbacks drive the overlay: onPageStarted or a deferred load
 * starts a 30 ms timer whose ProgressTimerTask shows a time-based percentage, and onPageFinished
 * or onReceivedError stop it. An error also swaps the page for the error panel. loadingOverlay and
 * pendingRequest are package-visible so the helper classes can read them.
 */
package com.norvivia.tools.dialog.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.norvivia.tools.sdk.common.os.ExternalLauncher;
import com.norvivia.tools.core.util.system.TaskExecutor;
import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.sdk.core.base.ActionResult;
import com.norvivia.tools.sdk.core.base.bridge.ActivityBridge;
import com.norvivia.tools.config.model.BaseConfig;
import com.norvivia.tools.task.handler.Dispatcher;
import com.norvivia.tools.task.handler.ExecutionContext;
import com.norvivia.tools.task.model.ProcessorRegistry;
import com.norvivia.tools.dialog.web.DialogConfig;
import com.norvivia.tools.webview.listener.ClickTracker;
import com.norvivia.tools.webview.listener.OfflineManager;
import com.norvivia.tools.webview.listener.PageEventListener;
import com.norvivia.tools.webview.listener.WebPageListener;
import com.norvivia.tools.webview.listener.WebProgressListener;
import com.norvivia.tools.webview.listener.WebRequestListener;
import com.norvivia.tools.webview.listener.WebViewWrapper;
import com.norvivia.tools.sdk.core.res.Strings;

import java.util.Timer;

public class BrowserView implements
		WebViewWrapper,
		WebProgressListener, WebRequestListener, Dispatcher,
		PageEventListener, View.OnClickListener {

	private WebViewWrapper webView;

	private PullToRefreshWebView refreshLayout;

	private ActivityBridge pageCallback;

	private WebPageListener webViewListener;

	private RelativeLayout container;

	private Context context;

	/**
	 * Set by onReceivedError and cleared at the start of each load or reload that is not deferred.
	 */
	boolean errorOccurred = false;

	/**
	 * True from onPageStarted until onPageFinished or onReceivedError, and reset to false before
	 * each new navigation is issued.
	 */
	boolean loading = false;

	/**
	 * Guards startProgress, so a second call while the overlay is up does not restart the timer or
	 * the percentage.
	 */
	boolean overlayShown = false;

	/**
	 * Last URL actually handed to the inner view by loadUrl or postUrl; deferred requests do not
	 * change it.
	 */
	String currentUrl;

	private boolean offlineMode = false;

	private Timer progressTimer;

	ProgressOverlay loadingOverlay;

	private ErrorPanel errorPanel;

	/**
	 * Created on the first deferral in offline mode and reused after that, so later deferrals
	 * overwrite it; a deferred reload changes only type, so an earlier url stays in place.
	 */
	PendingRequest pendingRequest;

	/**
	 * 打开方式
	 */
	private int flags;

	/**
	 * Builds the view tree in z-order: page content first, then the loading overlay, then the
	 * error panel on top but hidden. webView, container, loadingOverlay and errorPanel are always
	 * set here, while refreshLayout is set only when flag 0x20 is given.
	 */
	public BrowserView(Context context, ExecutionContext host, int flags,
			ActivityBridge pageCallback, String url, String postData,
			int singleActionFlag, ProcessorRegistry registry,
			com.norvivia.tools.refresh.PageEventListener listener) {
		this.context = context;
		this.pageCallback = pageCallback;
		this.flags = flags;
		container = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(containerParams);

		DialogConfig config = new DialogConfig();
		config.setMode(flags);
		config.setHostCallback(this);
		config.setCallback(this);
		config.setListener(this);
		config.setUrl(url);
		config.setPostData(postData);
		config.setHost(host);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// 0x40: offline mode, requests wait until the offline manager is ready
		if ((flags & 0x40) != 0) {
			offlineMode = true;
			OfflineManager.getInstance().addListener(this);
		} else {
			offlineMode = false;
		}

		// 0x20: pull-to-refresh container
		if ((flags & 0x20) != 0) {
			refreshLayout = new PullToRefreshWebView(this.context, config,
					registry);
			if (listener != null) {
				refreshLayout.setOnRefreshListener(listener);
			}
			// The refresh layout creates the page itself, so webView points at that inner view and
			// all navigation goes to it.
			webView = (WebViewWrapper) refreshLayout.getRefreshableView();
			container.addView(refreshLayout, contentParams);
			// Stays hidden until the first loadUrl, postUrl or reload that is not deferred makes
			// it visible.
			refreshLayout.setVisibility(View.GONE);
		} else {
			webView = new BrowserWebView(this.context, config, registry);
			// Cookie acceptance is switched on only in this branch, not when the pull-to-refresh
			// layout is used.
			CookieManager.getInstance().setAcceptCookie(true);
			container.addView(webView.getCurrentView(), contentParams);
		}

		loadingOverlay = new ProgressOverlay(this.context);

		// Starts at 0%; ProgressUpdater later rewrites the message in the same format while the
		// timer runs.
		loadingOverlay.setMessage(Strings.getLoadingText() + " 0%");

		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		container.addView(loadingOverlay, overlayParams);
		loadingOverlay.bringToFront();
		errorPanel = new ErrorPanel(context);

		RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		container.addView(errorPanel, actionParams);
		errorPanel.getRetryButton().setOnClickListener(this);
		errorPanel.getOpenButton().setOnClickListener(this);
		// Added last and brought to front, so when it is visible it covers both the page and the
		// overlay.
		errorPanel.bringToFront();
		errorPanel.setVisibility(View.GONE);
	}

	/**
	 * Returns the inner goBackIfPossible result, or false when there is no page or the call
	 * throws.
	 */
	public boolean handleBack() {

		try {
			if (webView == null) {
				return false;
			}

			return webView.goBackIfPossible();

		} catch (Throwable exc) {

		}

		return false;
	}

	@Override
	public void reload() {
		// While offline mode waits for OfflineManager, a reload is only recorded as type 3; unlike
		// loadUrl and postUrl, it does not show the overlay.
		if (offlineMode && !OfflineManager.getInstance().isReady()) {
			if (pendingRequest == null) {
				pendingRequest = new PendingRequest(this);
			}
			pendingRequest.type = 3;
		} else {
			try {
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.VISIBLE);
				}
				if (webView != null) {
					// The flags are reset before loading so that the new page's callbacks set them
					// afresh.
					loading = false;
					errorOccurred = false;
					webView.reload();
				}
			} catch (Throwable exc) {
			}
		}
	}

	/**
	 * 刷新
	 * @return PullToRefreshWebView
	 */
	public PullToRefreshWebView getRefreshLayout() {
		return refreshLayout;
	}

	@Override
	public void loadUrl(String url) {
		// A deferred load shows the overlay at once, because onPageStarted never starts it in
		// offline mode; the url is kept for onResume to replay.
		if (offlineMode && !OfflineManager.getInstance().isReady()) {
			startProgress();
			if (pendingRequest == null) {
				pendingRequest = new PendingRequest(this);
			}
			pendingRequest.url = url;
			pendingRequest.type = 1;
		} else {
			try {
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.VISIBLE);
				}
				// A null url is ignored silently, and currentUrl changes only when a load is
				// actually issued.
				if (url != null && webView != null) {
					loading = false;
					errorOccurred = false;
					currentUrl = url;
					webView.loadUrl(url);
				}
			} catch (Throwable exc) {
			}
		}

	}

	@Override
	public void postUrl(String url, byte[] postData) {
		if (offlineMode && !OfflineManager.getInstance().isReady()) {
			startProgress();
			if (pendingRequest == null) {
				pendingRequest = new PendingRequest(this);
			}
			pendingRequest.url = url;
			pendingRequest.type = 2;
			pendingRequest.postData = postData;
		} else {
			try {
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.VISIBLE);
				}
				if (url != null && webView != null) {
					loading = false;
					errorOccurred = false;
					currentUrl = url;
					webView.postUrl(currentUrl, postData);
				}
			} catch (Throwable exc) {
			}
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
			// In offline mode the overlay is not started here; only a deferred loadUrl or postUrl
			// shows it.
			if (!offlineMode) {
				startProgress();
			}
			loading = true;
		} catch (Throwable exc) {

		}

		// The outside listener is told after local state is updated, and any exception it throws
		// is swallowed.
		try {
			if (webViewListener != null) {
				webViewListener.onPageStarted(view, url, favicon);
			}
		} catch (Throwable exc) {

		}

	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Ends the pull-to-refresh spinner.
		if (refreshLayout != null) {
			refreshLayout.onRefreshComplete();
		}
		try {
			stopProgress();
			loading = false;
			errorOccurred = true;
		} catch (Throwable exc) {

		}

		try {
			// Hides the page and shows the panel; the panel's retry button reverses this in
			// onClick.
			errorPanel.setMessage(Strings.getLoadErrorText());
			webView.getCurrentView().setVisibility(View.GONE);
			errorPanel.setVisibility(View.VISIBLE);
		} catch (Throwable exc) {

		}

		try {
			if (webViewListener != null) {
				webViewListener.onReceivedError(view, errorCode, description,
						failingUrl);
			}
		} catch (Throwable exc) {

		}

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (refreshLayout != null) {
			refreshLayout.onRefreshComplete();
		}

		try {
			stopProgress();
			loading = false;
		} catch (Throwable exc) {

		}

		try {
			if (webViewListener != null) {
				webViewListener.onPageFinished(view, url);
			}
		} catch (Throwable exc) {

		}

	}

	/**
	 * WebView's real progress is ignored; the overlay percentage comes only from the time-based
	 * estimate in ProgressUpdater.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {

	}

	/**
	 * Shows the overlay and starts a fresh Timer that fires a new ProgressTimerTask immediately
	 * and then every 30 ms. Each new task keeps its own start time, so the percentage restarts
	 * from 0.
	 */
	private void startProgress() {

		if (loadingOverlay == null || overlayShown) {
			return;
		}

		loadingOverlay.setVisibility(View.VISIBLE);

		// Any older timer is cancelled first, so only one timer ticks at a time.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}

		progressTimer = new Timer();

		overlayShown = true;

		progressTimer.schedule(new ProgressTimerTask(this), 0, 30);

	}

	/**
	 * Can be called when no timer is running; it then only hides the overlay and clears
	 * overlayShown.
	 */
	private void stopProgress() {

		if (loadingOverlay == null) {
			return;
		}

		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}

		loadingOverlay.setVisibility(View.GONE);

		overlayShown = false;

		return;

	}

	public void setWebViewListener(WebPageListener listener) {
		this.webViewListener = listener;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (pageCallback != null) {
			pageCallback.onPageTitle(title);
		}
	}

	/**
	 * These delegates call webView without a null check, unlike handleBack.
	 */
	@Override
	public boolean goBackIfPossible() {
		return webView.goBackIfPossible();
	}

	@Override
	public boolean goForwardIfPossible() {
		return webView.goForwardIfPossible();
	}

	@Override
	public boolean canGoBack() {
		return webView.canGoBack();
	}

	@Override
	public boolean canGoForward() {
		return webView.canGoForward();
	}

	@Override
	public void clearHistory() {
		webView.clearHistory();
	}

	@Override
	public void pauseTimers() {
		webView.pauseTimers();
	}

	@Override
	public void resumeTimers() {
		webView.resumeTimers();
	}

	/**
	 * Stops the timer first so that it schedules no further overlay updates once the page is
	 * destroyed.
	 */
	@Override
	public void destroyView() {
		stopProgress();
		webView.destroyView();
	}

	/**
	 * Returns the container rather than the inner page, so embedding it brings along the overlay
	 * and the error panel.
	 */
	@Override
	public View getCurrentView() {
		return container;
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		return false;
	}

	/**
	 * Clearing history is the only action taken; returns Success when that works, and null when
	 * there is no page or the call throws.
	 */
	@Override
	public ActionResult getState() {
		try {

			if (webView == null) {
				return null;
			}

			webView.clearHistory();

			return ActionResult.Success;

		} catch (Throwable exec) {

			return null;

		}

	}

	/**
	 * Returns false for a null runnable or when the executor throws; otherwise returns what
	 * TaskExecutor.execute reports.
	 */
	@Override
	public boolean postTask(Runnable runnable) {
		try {
			if (runnable == null) {
				return false;
			}

			return TaskExecutor.getInstance().execute(runnable);

		} catch (Throwable exec) {
		}
		return false;
	}

	public void onClick(View v) {

		try {
			// Retry calls the inner webView.reload directly, so it is never deferred in offline
			// mode and does not reset loading or errorOccurred; Open hands off to ExternalLauncher
			// with this context.
			if (v == errorPanel.getRetryButton()) {
				// Clicks are tracked only when flag 0x40 is set.
				if ((flags & 0x40) != 0) {
					ClickTracker.getInstance().onRetryClicked();
				}
				webView.reload();
				errorPanel.setVisibility(View.GONE);
				webView.getCurrentView().setVisibility(View.VISIBLE);
			} else if (v == errorPanel.getOpenButton()) {
				if ((flags & 0x40) != 0) {
					ClickTracker.getInstance().onOpenClicked();
				}
				ExternalLauncher.launch(this.context);
			}
		} catch (Throwable exc) {

		}

	}

	@Override
	public void onPause() {
		if (offlineMode) {
		}
	}

	@Override
	public void onResume() {
		// Something is replayed only in offline mode, and only when a request was stored.
		if (!offlineMode) {
			return;
		}

		if (pendingRequest == null) {
			return;
		}

		String url = pendingRequest.url;

		// Each occurrence of the text "null" is replaced by BaseConfig.getAppKey(); for example,
		// "a?k=null" becomes "a?k=" followed by the key.
		if (!StringUtils.isEmpty(pendingRequest.url)) {
			if (pendingRequest.url.contains("null")) {
				url = pendingRequest.url.replace("null",
						BaseConfig.getAppKey());
			}
		}

		// The replay runs through TaskExecutor; if OfflineManager is still not ready by then,
		// loadUrl, postUrl or reload defer the request again.
		TaskExecutor.getInstance().execute(new PendingNavigation(this, url));
	}

}
