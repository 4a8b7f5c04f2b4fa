/*
 * A Dialog that shows a BrowserView, with an optional TitleBar above it, and takes its look and
 * size from a ScreenConfig. The constructor runs initDialog: it sets up the window, builds the
 * layout, then loads or posts the configured URL. DialogContainer calls refreshWindowSize after
 * each layout pass. contentWidth and contentHeight hold the last size applied, so the window
 * changes only when the computed size changes. The navigation and gesture callbacks act on the
 * browser or cancel the dialog. The points callbacks go to the title bar only when it exists.
 */
package com.norvivia.tools.dialog.web;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norvivia.tools.sdk.common.util.ScreenInfo;
import com.norvivia.tools.core.util.system.TaskExecutor;
import com.norvivia.tools.sdk.core.base.ActionResult;
import com.norvivia.tools.sdk.core.base.bridge.ActivityBridge;
import com.norvivia.tools.config.model.ScreenConfig;
import com.norvivia.tools.task.handler.Dispatcher;
import com.norvivia.tools.task.handler.ExecutionContext;
import com.norvivia.tools.task.model.ProcessorRegistry;
import com.norvivia.tools.ui.TapActionListener;
import com.norvivia.tools.ui.TitleBar;
import com.norvivia.tools.listener.DialogManager;
import com.norvivia.tools.listener.ViewCallbacks;
import com.norvivia.tools.refresh.PageEventListener;
import com.norvivia.tools.refresh.PullToRefreshBase;
import com.norvivia.tools.dialog.progress.BrowserView;
import com.norvivia.tools.webview.listener.PageActionHandler;

import org.apache.http.util.EncodingUtils;

public abstract class BaseWebDialog extends Dialog implements Dispatcher,
		ActivityBridge, PageActionHandler, ViewCallbacks, PageEventListener,
		TapActionListener {

	/**
	 * Set in buildLayout; most methods still null-check it before use.
	 */
	BrowserView browser;
	TitleBar titleBar;
	protected Context context;

	/**
	 * Unpadded sizes last passed to applyWindowPosition, compared in refreshWindowSize.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;
	protected ExecutionContext executionContext;

	private ScreenConfig config;

	public BaseWebDialog(Context context, ScreenConfig config,
			ExecutionContext host, int theme) {
		super(context, theme);
		this.initDialog(context, config, host, config.isFullscreen());
	}

	private void initDialog(Context context, ScreenConfig config,
			ExecutionContext host, boolean fullscreen) {
		// Android requires requestFeature before content is added, and buildLayout calls
		// setContentView, so this must run first.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (!fullscreen) {
			// Only non-fullscreen dialogs dim what lies behind them; buildLayout sets the dim
			// amount to 0.7.
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		this.config = config;
		this.context = context;
		this.setCanceledOnTouchOutside(true);
		this.executionContext = host;
		if (host != null) {
			host.launchActivity(this);
		}

		// This creates browser, so it must come before the background and URL steps below.
		this.buildLayout(config);

		try {
			if (!fullscreen) {
				this.browser.getCurrentView().setBackgroundColor(Color.WHITE);
			}
		} catch (Throwable e) {
			// ignore
		}

		// When status is 2 and both the encoded URL and the URL are non-null, the encoded-URL
		// string is turned into bytes with EncodingUtils and sent as a POST body. Any other case
		// does a plain load of getUrl.
		if (config.getStatus() == 2
				&& config.getEncodedUrl() != null
				&& config.getUrl() != null)
			browser.postUrl(config.getUrl(),
					EncodingUtils.getBytes(config.getEncodedUrl(), "BASE64"));
		else
			browser.loadUrl(config.getUrl());
	}

	/**
	 * Nests the views as outer RelativeLayout, then DialogContainer, then the title bar and the
	 * browser view. It ends by sizing the window from the config.
	 */
	private void buildLayout(ScreenConfig config) {
		RelativeLayout dlgCntrLayout = new RelativeLayout(context);
		RelativeLayout topDlgCntrLayout = new DialogContainer(context, this);
		// Stays null if config is null or getRenderer throws; it is passed to BrowserView as is.
		ProcessorRegistry registry = null;
		try {
			if (this.config != null) {
				registry = this.config.getRenderer();
			}
		} catch (Throwable e) {
			// ignore
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// Flag bit 0x10 adds the title bar. Bit 32 is passed to TitleBar as the reload-button
		// switch.
		if ((config.getFlags() & 0x10) != 0) {
			try {
				boolean showReloadBtn = (config.getFlags() & 32) != 0;
				titleBar = new TitleBar(this.context, config.getTitle(), this,
						showReloadBtn);
				// The id lets the browser's params be anchored BELOW the title bar. If this block
				// throws, that rule is never added and the browser fills the container.
				titleBar.setId(1);
				DialogManager.getInstance().addListener(this);

				RelativeLayout.LayoutParams tLp = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				tLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				topDlgCntrLayout.addView(titleBar, tLp);
				lp.addRule(RelativeLayout.BELOW, titleBar.getId());
			} catch (Throwable e) {
				// ignore
			}
		}
		browser = new BrowserView(this.context, this.executionContext,
				config.getFlags(), this, config.getUrl(),
				config.getEncodedUrl(), 0, registry, this);
		// Added to the same params that may already hold the BELOW rule.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		try {
			ScreenInfo si = ScreenInfo.getInstance(this.context);
			int pad = si.toPx(8);
			topDlgCntrLayout.setPadding(pad, pad, pad, pad);
			dlgCntrLayout.setPadding(pad, pad, pad, pad);
			// Non-fullscreen dialogs get a grey frame with 6dp rounded corners and a 0.7 dim.
			if (!this.config.isFullscreen()) {
				float r = si.toPxFloat(6.0F);
				float[] radii = new float[] { r, r, r, r, r, r, r, r };

				RoundRectShape rr = new RoundRectShape(radii, null, null);
				ShapeDrawable bgDrawable = new ShapeDrawable(rr);
				bgDrawable.getPaint().setColor(Color.parseColor("#cc999999"));

				topDlgCntrLayout.setBackgroundDrawable(bgDrawable);
				Window window = this.getWindow();
				WindowManager.LayoutParams lp2 = window.getAttributes();
				lp2.dimAmount = 0.7F;
				window.setAttributes(lp2);
			}
		} catch (Throwable e) {
			// do nothing
		}

		topDlgCntrLayout.addView(browser.getCurrentView(), lp);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);

		dlgCntrLayout.addView(topDlgCntrLayout, lp2);
		this.setContentView(dlgCntrLayout, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// The window is resized only when both computed sizes are positive; otherwise it keeps the
		// size its theme gives.
		int wWidth = this.config.computeWidth(context);
		int wHeight = this.config.computeHeight(context);

		if (wWidth > 0 && wHeight > 0) {
			// The config's min width and min height are passed as the x and y arguments.
			this.applyWindowPosition(this.config.getMinWidth(),
					this.config.getMinHeight(), wWidth, wHeight);
		}
	}

	/**
	 * Example: x = -9999 and y = 100 give CENTER_HORIZONTAL|TOP with lp.y = 100. A width of 300
	 * grows by toPx(16). If that comes to 32 on a 320-pixel screen, the 332 is clamped to 320.
	 */
	public void applyWindowPosition(int x, int y, int wWidth, int wHeight) {
		try {
			Window window = this.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			int gravity = Gravity.NO_GRAVITY;

			// -9999 centres the window on that axis
			if (x == -9999) {
				gravity |= Gravity.CENTER_HORIZONTAL;
			} else {
				gravity |= Gravity.LEFT;
				lp.x = x;
			}

			if (y == -9999) {
				gravity |= Gravity.CENTER_VERTICAL;
			} else {
				gravity |= Gravity.TOP;
				lp.y = y;
			}

			lp.width = wWidth;
			lp.height = wHeight;
			ScreenInfo si = ScreenInfo.getInstance(this.context);
			lp.width += si.toPx(16);
			lp.height += si.toPx(16);
			if (lp.width > si.getWidth()) {
				lp.width = si.getWidth();
			}

			if (lp.height > si.getHeight()) {
				lp.height = si.getHeight();
			}

			// The raw sizes are stored, not the padded and clamped ones, so refreshWindowSize
			// compares them with newly computed raw values.
			this.contentWidth = wWidth;
			this.contentHeight = wHeight;

			window.setGravity(gravity);
			window.setAttributes(lp);
		} catch (Throwable e) {
			// ignore
		}
	}

	public void onBackPressed() {
		// Back takes the browser back a page when it can; otherwise the dialog is
		// cancelled.
		if (this.browser != null && this.browser.handleBack()) {
			return;
		}

		this.cancel();
	}

	@Override
	public boolean postTask(Runnable task) {
		try {
			return TaskExecutor.getInstance().execute(task);
		} catch (Throwable e) {
			// ignore
		}

		return false;
	}

	@Override
	public ActionResult getState() {
		try {
			if (this.browser != null) {
				this.browser.clearHistory();
				return ActionResult.Success;
			}
		} catch (Throwable e) {
			// ignore
		}

		return ActionResult.Exception;
	}

	@Override
	public void onPageTitle(String title) {

	}

	@Override
	public boolean closePage() {
		try {
			this.cancel();
			return true;
		} catch (Throwable e) {
			// ignore
		}

		return false;
	}

	@Override
	public boolean loadPage(String url) {
		try {
			if (this.browser == null || url == null) {
				return false;
			}

			browser.loadUrl(url);

			return true;
		} catch (Throwable e) {
			// ignore
		}

		return false;
	}

	@Override
	public boolean postPage(String url, byte[] content) {
		try {
			if (url == null || this.browser == null) {
				return false;
			}

			this.browser.postUrl(url, content);

			return true;
		} catch (Throwable ex) {
			// ignore
		}

		return false;
	}

	@Override
	public boolean clearHistory() {
		try {
			if (browser == null) {
				return false;
			}
			browser.clearHistory();
			return true;
		} catch (Throwable ex) {
			// ignore
		}
		return false;
	}

	/**
	 * Runs on every layout pass through DialogContainer. It re-applies the window size only when
	 * the computed size differs from the stored one. For example, a computed 300x400 that matches
	 * contentWidth and contentHeight does nothing.
	 */
	void refreshWindowSize() {
		try {
			int wWidth = this.config.computeWidth(context);
			int wHeight = this.config.computeHeight(context);
			if (wWidth > 0 && wHeight > 0) {
				if (wWidth != this.contentWidth
						|| wHeight != this.contentHeight) {
					this.applyWindowPosition(this.config.getMinWidth(),
							this.config.getMinHeight(), wWidth, wHeight);
				}
			}
		} catch (Throwable e) {
			// ignore
		}
	}

	@Override
	public void onLongTap() {
		try {
			if (this.browser != null && this.browser.canGoBack()) {
				this.browser.goBackIfPossible();
			} else {
				this.cancel();
			}
		} catch (Throwable e) {
			// ignore
		}

	}

	@Override
	public void onTapConfirmed() {

	}

	@Override
	public void onDoubleTapEnd() {
		this.reloadOrBack();
	}

	@Override
	public void onSingleTapHandled() {

	}

	@Override
	public void onDoubleTapHandled() {
		// Both double-tap callbacks share reloadOrBack.
		this.reloadOrBack();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		try {
			if (this.browser != null) {
				this.browser.reload();
			}
		} catch (Throwable e) {
			// do nothing
		}
	}

	/**
	 * Never navigates back. With a refresh layout, it scrolls to the header and starts that
	 * layout's refresh. Without one, it reloads directly. When browser is null it does nothing.
	 */
	private void reloadOrBack() {
		try {
			if (this.browser != null) {
				if (this.browser.getRefreshLayout() != null) {
					this.browser.getRefreshLayout().scrollToHeaderAndRefresh();
				} else {
					this.browser.reload();
				}
			}
		} catch (Throwable e) {
			// do nothing
		}
	}

	@Override
	public void onCurrencyName(CharSequence name) {
		// The currency name; the title stays the one the ScreenConfig gives.
	}

	@Override
	public void onPointsColor(int pointsColor) {
		// titleBar is null unless flag 0x10 was set and building it did not throw, so every points
		// callback checks it first.
		if (this.titleBar != null) {
			this.titleBar.setPointsColor(pointsColor);
		}
	}

	@Override
	public void onPoints(String points) {
		if (this.titleBar != null) {
			this.titleBar.setPoints(points);
		}
	}

	@Override
	public void onPointsUnit(CharSequence unit) {
		if (this.titleBar != null) {
			this.titleBar.setPointsUnit(unit);
		}
	}

	@Override
	public void onPointsVisibility(int visibility) {
		if (this.titleBar != null) {
			this.titleBar.setPointsLayoutVisibility(visibility);
		}
	}
}
