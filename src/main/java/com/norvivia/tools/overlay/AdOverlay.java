/*
 * Builds a full-screen, dimmed ad window around one decoded ad image, shows it with an animation,
 * and tears it down again. scheduleLoad hands the shared PrepareAdTask to AsyncTasks; that task
 * calls prepareViews, which uses loadAd to pick a creative and decode its image, then builds the
 * views and window parameters. It then posts ShowAdTask, which calls show on the main looper to
 * size the image, attach the window, add the web view and confirm panel, and schedule the close
 * button. Clicks reach onImageClicked, notifyClicked or hide through OverlayClickListener, and
 * hide leads to removeViews. The failed flag and the touchPositions map are the state these steps
 * share, and every exit path clears SpotManager.busy.
 */
package com.norvivia.tools.overlay;

import android.animation.AnimatorSet;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.norvivia.tools.app.AsyncTasks;
import com.norvivia.tools.core.common.log.ErrorLogger;
import com.norvivia.tools.cache.EncryptedCacheManager;
import com.norvivia.tools.webview.events.EventBroadcaster;
import com.norvivia.tools.config.model.CacheKey;
import com.norvivia.tools.sdk.common.util.ScreenInfo;
import com.norvivia.tools.core.util.system.WindowUtil;
import com.norvivia.tools.core.util.log.Logger;
import com.norvivia.tools.core.util.net.NetworkUtils;
import com.norvivia.tools.core.util.text.JsonUtils;
import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.crypto.AdReporter;
import com.norvivia.tools.crypto.BitmapUtils;
import com.norvivia.tools.crypto.CacheManager;
import com.norvivia.tools.crypto.EncryptedStrings;
import com.norvivia.tools.ui.common.GifImageView;
import com.norvivia.tools.crypto.LogoImageView;
import com.norvivia.tools.crypto.ResourceProvider;
import com.norvivia.tools.ui.common.StaticImageView;
import com.norvivia.tools.crypto.ViewAnimator;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AdOverlay {

	Context context;

	/**
	 * Loaded once when the class is initialised and shared by every overlay's close button.
	 */
	public static Bitmap closeBitmap = ResourceProvider.getCloseBitmap();

	private SharedPreferences prefs;

	/**
	 * Ad JSON whose "blk" and "rtg" objects hold the creatives loadAd reads; the constructor adds
	 * a "track" string to it before caching it.
	 */
	private JSONObject data;
	
	// 动画类型 (0-2), 1 move, 2 scale
	private int animType = 2;

	protected WindowManager windowManager;

	/**
	 * Filled in prepareViews and used by show to attach rootLayout to the window manager.
	 */
	private LayoutParams windowParams;

	/**
	 * Full-screen container for the image, web view, confirm panel and close button; removeViews
	 * sets it to null, which makes later removeViews calls and ShowCloseButtonTask do nothing.
	 */
	protected RelativeLayout rootLayout;

	/**
	 * Starts hidden; onImageClicked makes it visible when the click type asks for confirmation.
	 */
	private RelativeLayout panelLayout;

	ImageView imageView;

	/**
	 * Created in prepareViews but only added to rootLayout by ShowCloseButtonTask, one second
	 * after show.
	 */
	ImageButton closeButton;

	/**
	 * May be null; every call on it is guarded.
	 */
	private SpotListener callback;
	
	/**
	 * Created in loadAd at fill-parent size; show overwrites width and height with the computed ad
	 * size.
	 */
	private RelativeLayout.LayoutParams imageParams;
	
	private BitmapDrawable adDrawable;

	private String imagePath;

	/**
	 * Radius 10 for the x and y of all four corners, shared by the gradient and the shadow shape.
	 */
	private static float[] cornerRadii = new float[] { 10, 10, 10, 10, 10, 10,
			10, 10 };

	private static int[] gradientColors = new int[] {
			Color.parseColor("#FFFFFF"), Color.parseColor("#CACAD9") };

	/**
	 * Formats passed to loadAd: TYPE_NONE decodes with rounded corners, while TYPE_IMAGE and
	 * TYPE_SPOT decode a plain BitmapDrawable.
	 */
	public final int TYPE_NONE = 0;

	public final int TYPE_IMAGE = 1;

	public final int TYPE_SPOT = 2;

	protected int displayState = -1;

	/**
	 * Set by the constructor on empty data and by loadAd and prepareViews on any load failure;
	 * show and getSpotView check it and report onShowFailed. Nothing in this class sets it back to
	 * false.
	 */
	private boolean failed = false;

	/**
	 * Rewritten several times: the constructor may read it from manifest meta-data, loadAd sets it
	 * from the chosen creative key, and prepareViews sets it again from the image shape (width at
	 * least height gives 1).
	 */
	int orientation = -1; // 0 竖屏 1 横屏

	/**
	 * Stays 0 when ScreenInfo throws; show treats 0 as unknown and falls back to fixed dp sizes.
	 */
	int screenHeight = 0;

	int maxDisplaySize = 0;

	int screenWidth = 0;

	int adWidth;

	int adHeight;

	// UI
	private CustomerSpotView spotView;

	/**
	 * Anchor id for the close button's ALIGN_TOP and ALIGN_RIGHT rules.
	 */
	private final int imageViewId = 10001;

	/**
	 * Lets OverlayClickListener recognise the confirm panel's logo by id.
	 */
	final int logoViewId = 10004;

	private final int spotViewId = 10005;

	private final String defaultValue = "";

	/**
	 * Width divided by height of the decoded image; only the landscape-image, landscape-device
	 * sizing in show uses it.
	 */
	private float aspectRatio = 1;

	/**
	 * One listener serves the image, close button and logo; it is created in loadAd, so loadAd
	 * must run before prepareViews sets it on the close button.
	 */
	private OverlayClickListener clickListener;

	private TouchTracker touchListener;

	protected AdConfig config;

	private boolean showing = false;

	private final int animationDuration = 500;

	/**
	 * True while the hide animation runs; hide returns early while it is set, and
	 * HideAnimationListener clears it.
	 */
	boolean animating = false;
	
	// js events
	HashMap touchPositions = new HashMap();

	/**
	 * Gives sendJsEvent the function name (suffix), first argument (prefix) and channel name for
	 * events.
	 */
	private CacheKey jsBridge;

	private BackstageWebView webView;
	
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * A single task instance reused by every scheduleLoad call.
	 */
	private Runnable loadTask = new PrepareAdTask(this);

	public boolean isShowing() {
		return showing;
	}

	public AdOverlay(Context context, JSONObject data, int orientation,
			SpotListener callback) {

		this.context = context;
		this.callback = callback;
		this.data = data;
		this.orientation = orientation;

		// -1 means read the "orientation" meta-data from the manifest, defaulting to 0; a missing
		// meta-data bundle throws here and also ends in 0.
		if (this.orientation == -1) {
			try {
				ApplicationInfo app = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = app.metaData;
				this.orientation = bundle.getInt("orientation", 0);
			} catch (Exception e) {
				this.orientation = 0;
			}
		}

		// Only 0 (portrait) and 1 (landscape) are kept; any other value becomes 0.
		if (this.orientation > 1 || this.orientation < 0) {
			this.orientation = 0;
		}

		// Construction continues after marking failure, so show or getSpotView reports it later.
		if (data == null || StringUtils.isEmpty(data.toString())) {
			failed = true;
		}

		config = new AdConfig();
		config.parse(data);
		config.status = 0;

		// If data is null the put throws and is caught here, so construction still completes.
		try {
			JSONObject track = config.getTrack(context);
			if (track != null) {
				this.data.put("track", track.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Private preferences named by SpotManager; saveShowTime writes "lastShowTime" into them.
		prefs = context.getSharedPreferences(SpotManager.spotPrefsName, Context.MODE_PRIVATE);

		// cache this data
		if (this.data != null) {
			EncryptedCacheManager.getInstance(context).put("backstage_data",
					this.data.toString(), -1);
		}

	}

	// get json data
	private String readUri(String key) {
		// Returns the creative's "uri", or "" when the creative or the field is missing.
		JSONObject creative = JsonUtils.getObject(data, key, new JSONObject());

		return JsonUtils.getString(creative, "uri", "");
	}

	private String readPicUrl(String key) {
		JSONObject creative = JsonUtils.getObject(data, key, new JSONObject());
		return JsonUtils.getString(creative, "pic", "");
	}

	/**
	 * Returns true only when the resolved path carries the CacheDirectory prefix and a drawable
	 * was decoded; it also creates the image view and listeners that prepareViews and getSpotView
	 * rely on.
	 */
	private boolean loadAd(int format) {
		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (config.gif) {
					imageView = new GifImageView(context);
				} else {
					imageView = new StaticImageView(context);
				}
			} else {
				imageView = new ImageView(context);
			}

			imageView.setId(imageViewId);

			imageParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// -1 is the value RelativeLayout uses for a true rule.
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			imageView.setLayoutParams(imageParams);
			imageView.setScaleType(ScaleType.FIT_XY);

			clickListener = new OverlayClickListener(this);
			touchListener = new TouchTracker(this);
			imageView.setOnTouchListener(touchListener);
			imageView.setOnClickListener(clickListener);

			String path = null;
			String key = "";

			// A landscape overlay prefers "blk" and a portrait one "rtg"; if the preferred
			// creative has no uri, the other is tried. Example: orientation 0 with an empty "rtg"
			// uri ends with key "blk".
			if (orientation == 1) {
				key = "blk";
			} else {
				key = "rtg";
			}

			if (StringUtils.isEmpty(readUri(key))) {
				if (orientation == 1) {
					key = "rtg";
				} else {
					key = "blk";
				}
			}

			path = readUri(key);

			// no direct path, fall back to the cached file
			if (StringUtils.isEmpty(path)) {

				if (orientation == 1) {
					key = "blk";
				} else {
					key = "rtg";
				}

				if (StringUtils.isEmpty(readPicUrl(key))) {
					if (key.equals("rtg")) {
						key = "blk";
					} else {
						key = "rtg";
					}
				}

				String filePath = readPicUrl(key);

				File cacheFile = CacheManager.getCachedFile(context, filePath);

				if (cacheFile != null) {
					if (cacheFile.exists()) {
						path = CacheDirectory.uriFor(cacheFile.getName());
					} else {
						failed = true;
						return false;
					}
				} else {
					failed = true;
					return false;
				}

			}

			// The key finally used decides the orientation: "rtg" gives 0, "blk" gives 1.
			if (key.equals("rtg")) {
				orientation = 0;
			} else {
				orientation = 1;
			}

			// A path without the CacheDirectory prefix falls through to return false without
			// setting failed.
			if (path.startsWith(CacheDirectory.prefix)) {

				imagePath = CacheDirectory.toPath(Uri.parse(path));

				// When the URI maps to no path, the cached file for the "pic" URL is used instead.
				if (StringUtils.isEmpty(imagePath)) {
					// 数据无效，取cache
					String filePath = readPicUrl(key);

					File cacheFile = CacheManager.getCachedFile(context, filePath);

					if (cacheFile != null) {
						if (cacheFile.exists()) {
							imagePath = cacheFile.getAbsolutePath();
						} else {
							failed = true;
						}
					} else {
						failed = true;
					}
				}

				ActivityManager mActivityManager = WindowUtil.getActivityManager(context);
				MemoryInfo mi = new MemoryInfo();
				mActivityManager.getMemoryInfo(mi);
				// Refuses to decode while the system reports low memory; prepareViews then marks
				// the load as failed.
				if (mi.lowMemory) {
					ErrorLogger.debug(EncryptedStrings.getDecryptedValue06());
					return false;
				}

				// TYPE_NONE decodes with a rounded-corner radius of 10, while the other two
				// formats decode a plain drawable; an OutOfMemoryError in either case makes the
				// load fail.
				switch (format) {
				case TYPE_NONE:

					try {
						adDrawable = BitmapUtils.decodeRoundedDrawable(context,
								imagePath, 10);

					} catch (OutOfMemoryError e) {
						return false;
					}

					break;
				case TYPE_IMAGE:
				case TYPE_SPOT:

					try {
						adDrawable = new BitmapDrawable(context.getResources(),
								imagePath);

					} catch (OutOfMemoryError e) {
						return false;
					}
					break;
				}

				if (adDrawable != null) {
					return true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// ################More Windows###################

	public void prepareViews() {
		// Runs through PrepareAdTask before show; every failure marks failed and asks SpotManager
		// to cache the next ad for the current orientation.
		try {

			if (!loadAd(TYPE_NONE)) {
				SpotManager.getInstance(context).cacheNextAd(orientation);
				failed = true;
				return;
			}

			GradientDrawable gradientDrawable;

			int padding = 0;

			// On API 14 and later the background is a 50% black rounded shape padded 3 dp on the
			// right and bottom, layered under the gradient so it shows as a drop shadow; on API 14
			// and 15 only the gradient is used, because setBackground needs API 16.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				gradientDrawable = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);

				gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

				gradientDrawable.setCornerRadii(cornerRadii);

				ShapeDrawable rectShapeDrawable = new ShapeDrawable(
						new RoundRectShape(cornerRadii, null, null));

				rectShapeDrawable.getPaint().setColor(Color.parseColor("#80000000"));
				padding = dpToPx(3);
				rectShapeDrawable.setPadding(0, 0, padding, padding);

				Drawable[] layerList = { rectShapeDrawable, gradientDrawable };

				LayerDrawable mLayerDrawable = new LayerDrawable(layerList);

				try {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						imageView.setBackground(mLayerDrawable);
					} else {
						imageView.setBackgroundDrawable(gradientDrawable);
					}
				} catch (Throwable e) {
					imageView.setBackgroundDrawable(gradientDrawable);
				}
			}
			
			// The image gets a 3 dp inset, plus the shadow padding on the right and bottom.
			// Example: at density 2, padding is 6 px and the right and bottom insets are 12 px.
			int inset = dpToPx(3);

			if (adDrawable != null) {
				imageView.setPadding(inset, inset, inset + padding, inset
						+ padding);
				// GIF creatives are fed to GifImageView as raw file bytes rather than through the
				// decoded drawable.
				if (config.gif && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					File imageFile = new File(imagePath);

					if (imageFile != null && imageFile.exists()) {
						byte[] gifbytes = CacheManager.readFileBytes(imageFile);
						((GifImageView) imageView).setGifImage(gifbytes);
					}
				} else {
					imageView.setImageDrawable(adDrawable);
				}

				// Example: an 800x480 image gives orientation 1 and an aspectRatio of about 1.67.
				if (adDrawable.getIntrinsicWidth() >= adDrawable
						.getIntrinsicHeight()) {
					orientation = 1;
				} else {
					orientation = 0;
				}

				aspectRatio = (float) adDrawable.getIntrinsicWidth()
						/ (float) adDrawable.getIntrinsicHeight();

			} else {
				imageView.setPadding(inset, inset, inset, inset);
				Drawable drawable = BitmapDrawable.createFromPath(imagePath);
				if (drawable == null) {
					SpotManager.getInstance(context).cacheNextAd(orientation);
					failed = true;
					return;
				}
				imageView.setImageDrawable(drawable);
				if (drawable.getIntrinsicWidth() >= drawable
						.getIntrinsicHeight()) {
					orientation = 1;
				} else {
					orientation = 0;
				}
			}

			ScreenInfo screenInfo = ScreenInfo.getInstance(context);
			try {
				screenWidth = screenInfo.getWidth();
				screenHeight = screenInfo.getHeight();
				maxDisplaySize = screenInfo.getMaxDisplaySize();

			} catch (Throwable e) {
				Logger.logError(e);
			}

			rootLayout = new RelativeLayout(context);
			rootLayout.setBackgroundColor(Color.TRANSPARENT);

			this.windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowParams = new WindowManager.LayoutParams();

			closeButton = new ImageButton(context);

			closeButton.setImageBitmap(closeBitmap);

			closeButton.setBackgroundColor(Color.TRANSPARENT);

			closeButton.setScaleType(ScaleType.CENTER_CROP);

			int buttonSize = 0;
			int buttonMargin = 0;
			// Both branches use a 50 dp button; only the overhang margin differs, 20 dp against 15
			// dp.
			if (screenWidth > 320) {
				buttonSize = dpToPx(50);
				buttonMargin = dpToPx(20);
			} else {
				buttonSize = dpToPx(50);
				buttonMargin = dpToPx(15);
			}

			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					buttonSize, buttonSize);
			// Aligned to the image's top-right corner, with negative margins so the button
			// overhangs the corner by buttonMargin.
			closeParams.addRule(RelativeLayout.ALIGN_TOP, imageViewId);
			closeParams.addRule(RelativeLayout.ALIGN_RIGHT, imageViewId);
			closeParams.topMargin = -buttonMargin;
			closeParams.rightMargin = -buttonMargin;
			closeButton.setLayoutParams(closeParams);
			closeButton.setOnClickListener(clickListener);

			windowParams.height = LayoutParams.FILL_PARENT;
			windowParams.width = LayoutParams.FILL_PARENT;
			windowParams.format = PixelFormat.TRANSPARENT;
			windowParams.gravity = Gravity.CENTER;
			try {
				windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			} catch (Throwable e) {
			}
			// Dims what lies behind at 0.7; NOT_FOCUSABLE leaves key input with the app window,
			// and NOT_TOUCH_MODAL lets touches outside this window pass to windows behind it.
			windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			windowParams.dimAmount = 0.7f;

			// add views
			rootLayout.addView(imageView);

		} catch (Exception e) {
			failed = true;
			SpotManager.getInstance(context).cacheNextAd(orientation);
			e.printStackTrace();
		}
	}

	/**
	 * Builds a hidden full-screen panel in translucent black with a 115x40 dp logo centred on it;
	 * a click on the logo goes to notifyClicked. It needs rootLayout and clickListener, so it must
	 * run after prepareViews.
	 */
	public void addConfirmPanel() {
		try {

			panelLayout = new RelativeLayout(context);

			int cbHeight = dpToPx(40);
			int cbWidth = dpToPx(115);

			RelativeLayout.LayoutParams pblParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			pblParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			panelLayout.setBackgroundColor(Color.parseColor("#B0000000"));
			panelLayout.setVisibility(View.GONE);
			panelLayout.setLayoutParams(pblParams);

			LogoImageView logo = new LogoImageView(context);
			logo.setId(logoViewId);
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
					cbWidth, cbHeight);
			logoParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			logo.setOnClickListener(clickListener);
			panelLayout.addView(logo, logoParams);
			// Added after the web view, so it is drawn above the image and the page.
			rootLayout.addView(panelLayout);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// #################Spot########################
	public CustomerSpotView getSpotView() {
		// Embeddable alternative to the window: it decodes with TYPE_SPOT, reuses one
		// CustomerSpotView across calls and gives it the newly decoded drawable each time.
		try {
			if (!loadAd(TYPE_SPOT)) {
				return null;
			}
			if (failed) {
				ErrorLogger.debug(EncryptedStrings.getDecryptedValue10());
				if (callback != null) {
					callback.onShowFailed();
				}
				return null;
			}

			if (spotView == null) {
				spotView = new CustomerSpotView(context, this, callback);
				spotView.setId(spotViewId);
				spotView.setOnTouchListener(touchListener);
				spotView.setOnClickListener(spotView);
			}

			spotView.setImageDrawable(adDrawable);
			return spotView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Template Pages
	public BackstageWebView getWebView(Context context) {

		if (webView == null) {
			File webFile = new File(SpotManager.getInstance(this.context).resourceDir
					+ File.separator + "aos/backstage.html");

			if (webFile.exists()) {
				String path = "file://" + webFile.getAbsolutePath();
				webView = new BackstageWebView(this.context, this, path);
				ErrorLogger.debug("use web file");
			} else {
				String pageUrl = SpotManager.getInstance(this.context).webUrl;

				webView = new BackstageWebView(this.context, this, pageUrl);
				ErrorLogger.debug("use web online");
			}
		}
		return webView;

	}

	/**
	 * Runs on the main looper through ShowAdTask after prepareViews. On failure it clears
	 * SpotManager.busy and returns false; it returns true once the window is attached.
	 */
	final boolean show() {
		try {
			touchPositions.clear();
			if (failed) {
				SpotManager.busy = false;
				ErrorLogger.debug(EncryptedStrings.getDecryptedValue10());
				if (callback != null) {
					callback.onShowFailed();
				}
				return false;
			}

			ErrorLogger.debug(EncryptedStrings.getDecryptedValue23());
			boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

			// Portrait image: height is 80% of maxDisplaySize and width is height*480/800, capped
			// at 85% of screenHeight. Example: 1920 and 1080 give height 1536 and width 921,
			// capped to 918. On a landscape device the height becomes 80% of screenHeight and the
			// width 5/6 of that, e.g. 864 and 720.
			if (orientation == -1 || orientation == 0) {
				if (maxDisplaySize != 0) {
					adHeight = (int) (maxDisplaySize * 0.8);
				} else {
					adHeight = dpToPx(500);
				}
				adWidth = adHeight * 480 / 800;
				adWidth = (int) (adWidth > screenHeight * 0.85 ? screenHeight * 0.85
						: adWidth);

				if (isLandscape) {
					if (screenHeight != 0) {
						adHeight = (int) (screenHeight * 0.8);
					} else {
						adHeight = dpToPx(300);
					}
					adWidth = adHeight * 5 / 6;
				}

			} else {

				// Landscape image on a landscape device: height is 80% of screenHeight and width
				// follows aspectRatio, capped at 85% of maxDisplaySize. On a portrait device the
				// width is 90% of screenHeight and the height is 5/6 of the width.
				if (isLandscape) {
					if (screenHeight != 0) {
						adHeight = (int) (screenHeight * 0.8);
					} else {
						adHeight = dpToPx(300);
					}
					adWidth = (int) (adHeight * aspectRatio);
					adWidth = (int) (adWidth > maxDisplaySize * 0.85 ? maxDisplaySize * 0.85
							: adWidth);

				} else {
					if (screenHeight != 0) {
						adWidth = (int) (screenHeight * 0.9);
					} else {
						adWidth = dpToPx(300);
					}
					adHeight = adWidth * 5 / 6;
				}
			}

			imageParams.height = adHeight;
			imageParams.width = adWidth;

			// The window is attached before the web view is added, so the page layers above the
			// image inside the live window.
			windowManager.addView(rootLayout, windowParams);

			// 延迟展示关闭按钮
			webView = getWebView(context);
			rootLayout.addView(webView);

			// The close button appears only after 1000 ms, through ShowCloseButtonTask.
			int delay = 1000;
			new Handler(context.getMainLooper()).postDelayed(
					new ShowCloseButtonTask(this), delay);

			showing = true;
			// Saves the show time and sends show event 0; if no JS bridge is set yet, setJsBridge
			// sends the event later.
			markShown();

			if (callback != null) {
				callback.onShowSuccess();
			}

			addConfirmPanel();
			animateIn();

			return true;
		} catch (Exception e) {
			ErrorLogger.error(e);
			SpotManager.busy = false;
		}
		return false;
	}

	public void markShown() {
		saveShowTime();
		sendJsEvent(0);
	}

	private void saveShowTime() {
		Editor edit = prefs.edit();
		edit.putLong("lastShowTime", System.currentTimeMillis());
		// commit writes synchronously, so lastShowTime is stored before show continues.
		edit.commit();
	}

	/**
	 * The close button and panel are hidden at once. While a hide animation is running, further
	 * calls return true without starting another. Without an animator, or below API 14, the views
	 * are removed immediately; otherwise HideAnimationListener removes them.
	 */
	public synchronized boolean hide() {
		try {
			if (closeButton != null) {
				closeButton.setVisibility(View.GONE);
			}

			if (panelLayout != null) {
				panelLayout.setVisibility(View.GONE);
			}

			if (animating) {
				return true;
			}

			showing = false;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				AnimatorSet animator = null;
				if (animType == 2) {
					animator = ViewAnimator.scaleOut(context, imageView, animationDuration);
				} else if (animType == 1) {
					animator = ViewAnimator.slideOut(context, imageView, animationDuration);
				}

				if (animator == null) {
					removeViews();
				} else {
					animating = true;
					animator.addListener(new HideAnimationListener(this));
				}
			} else {
				removeViews();
			}

			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The rootLayout check makes repeated calls do nothing. The window is detached first, then the
	 * callback runs, the next ad is cached, and the bitmap is recycled only after its views are
	 * gone. References are cleared and SpotManager.busy is released last.
	 */
	final void removeViews() {
		try {
			if (rootLayout != null) {
				rootLayout.setVisibility(View.INVISIBLE);
				windowManager.removeView(rootLayout);
				rootLayout.removeView(imageView);
				rootLayout.removeView(closeButton);
				rootLayout.removeView(webView);
				rootLayout.removeAllViews();
				// 触发回调
				if (callback != null) {
					callback.onSpotClosed();
				}

				SpotManager.getInstance(context).cacheNextAd(orientation);

				releaseResources();

				imageView = null;
				rootLayout = null;
				webView = null;
				SpotManager.busy = false;
				System.gc();
			}
		} catch (Exception e) {
			SpotManager.busy = false;
			e.printStackTrace();
		}
	}

	/**
	 * The result is truncated: 3 dp at density 2.75 is 8.25 px, which becomes 8.
	 */
	private int dpToPx(float dp) {
		Resources r = context.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics());
		return (int) px;
	}

	// handle click
	public void onImageClicked() {

		// clickType 0 reports the click directly. Type 1 first shows the confirm panel, or reports
		// directly if there is none. Type 2 reports directly when NetworkUtils returns 100 and
		// otherwise behaves like type 1. Any other type does nothing.
		try {
			if (config.clickType == 0) {
				notifyClicked();
			} else if (config.clickType == 1) {
				if (panelLayout != null) {
					panelLayout.setVisibility(View.VISIBLE);
				} else {
					notifyClicked();
				}
			} else if (config.clickType == 2) {
				if (NetworkUtils.getNetworkType(context) == 100) {
					notifyClicked();
				} else {
					if (panelLayout != null) {
						panelLayout.setVisibility(View.VISIBLE);
					} else {
						notifyClicked();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends JS event 1, which includes the recorded touch positions, before the callback's
	 * onSpotClicked.
	 */
	protected void notifyClicked() {
		try {
			// js委托
			sendJsEvent(1);

			if (callback != null) {
				callback.onSpotClicked();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// post track data
	public void trackEvent(String actionUrl, int eventType,
			JSONObject inJsonObj, JSONObject track) {

		// The config is updated from inJsonObj only when that object holds an entry keyed by the
		// event type as a string, e.g. "1" for type 1; the report is sent either way.
		if (inJsonObj != null) {
			String jsonKey = "" + eventType;
			JSONObject jsonEventHead = JsonUtils.getObject(inJsonObj, jsonKey,
					null);
			if (jsonEventHead != null) {
				config.update(inJsonObj);
			}
		}
		AdReporter.report(context, config, actionUrl, eventType, track);
	}

	// ############ animations

	public void animateIn() {
		// Mirrors hide: animType 2 scales in, 1 slides in, and anything else, or API levels below
		// 14, shows the image without animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (animType == 2) {
				ViewAnimator.scaleIn(context, imageView, animationDuration);
			} else if (animType == 1) {
				ViewAnimator.slideIn(context, imageView, animationDuration);
			}
		}
	}

	public void setAnimType(int animType) {
		this.animType = animType;
		// An out-of-range value falls back to the manifest's "animType" meta-data, defaulting to
		// 2; the second check also replaces a bad manifest value. Example: setAnimType(5) with a
		// manifest value of 7 ends as 2.
		if (this.animType < 0
				|| this.animType > 2) {

			try {
				ApplicationInfo app = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = app.metaData;
				this.animType = bundle.getInt("animType",
						2);

			} catch (Exception e) {
				this.animType = 2;
			}
		}

		if (this.animType < 0
				|| this.animType > 2) {
			this.animType = 2;
		}

	}

	// release the memory
	public void releaseResources() {
		try {

			// The bitmap is recycled and the drawable's callback detached; the spot view's
			// drawable is also cleared because it shares this drawable.
			if (adDrawable != null) {
				Bitmap adBitmap = adDrawable.getBitmap();

				if (adBitmap != null) {
					adBitmap.recycle();
					adBitmap = null;
				}

				adDrawable.setCallback(null);

				adDrawable = null;
			}

			if (config.gif && imageView != null) {
				if (imageView instanceof GifImageView) {
					((GifImageView) imageView).release();
					imageView.destroyDrawingCache();
				}
			}

			if (spotView != null) {
				spotView.setImageDrawable(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// prepare ad view
	public void scheduleLoad() {
		try {
			// The load runs through AsyncTasks, and PrepareAdTask posts show to the main looper
			// when it finishes.
			AsyncTasks.runAsync(loadTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * False when no spot view exists or the check throws.
	 */
	public boolean isSpotAttached() {
		try {
			if (spotView != null && spotView.isAttachedOnWindow()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void setJsBridge(CacheKey jsBridge) {
		// 展示时页面尚未注册，注册后补发这次展示事件
		boolean showUnsent = showing && this.jsBridge == null;
		// Only the first bridge set while showing triggers the resend; replacing an existing
		// bridge sends nothing.
		this.jsBridge = jsBridge;
		if (showUnsent) {
			sendJsEvent(0);
		}
	}

	// ###########################################
	private void sendJsEvent(int eventType) {
		try {

			// Events are dropped silently until a bridge with a suffix is set.
			if (config == null || jsBridge == null
					|| jsBridge.getSuffix() == null) {
				return;
			}

			JSONObject jsonData = new JSONObject();
			jsonData.put("cid", config.campaignId);
			jsonData.put("type", eventType);

			// Touch event
			if (eventType == 1) {

				try {
					JSONObject jsonPosition = new JSONObject();

					// Positions never recorded are null, and org.json drops a key put with a null
					// value, so they are left out of "pos".
					jsonPosition.put("downrawxy", touchPositions.get("downrawxy"));
					jsonPosition.put("uprawxy",
							touchPositions.get("uprawxy"));
					jsonPosition.put("downxy", touchPositions.get("downxy"));
					jsonPosition.put("upxy", touchPositions.get("upxy"));

					jsonData.put("pos", jsonPosition);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Builds a call such as javascript:f(p,{"cid":...,"type":1,"pos":{...}}), where f is
			// the bridge suffix and p its prefix, and broadcasts it on the channel named by the
			// bridge.
			StringBuilder sb = new StringBuilder();
			sb.append("javascript:").append(jsBridge.getSuffix()).append("(")
					.append(jsBridge.getPrefix()).append(",")
					.append(jsonData.toString()).append(")");

			EventBroadcaster.getInstance().onEntryChanged(jsBridge.getName(),
					sb.toString());

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

}
