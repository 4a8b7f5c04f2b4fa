/*
 * Builds a full-size overlay for a video ad. It has a tinted header strip with a close button,
 * detail icon, detail text, title, remaining-time text and loading text, plus a centred loading
 * image with a placeholder that grows with progress, a countdown badge in the corner and an
 * optional bottom panel holding one button. The constructor attaches the header only when
 * videoType is 2 or controls are turned off, and setTime and initBottomPanel test the same
 * condition to decide which views to use. Loading progress arrives on the main thread through
 * uiHandler and updateLoadingProgress. That method works on static fields, so the overlay
 * constructed last is the one it updates.
 */
package com.norvivia.tools.video.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivia.tools.crypto.LogoImageView;
import com.norvivia.tools.crypto.ResourceProvider;
import com.norvivia.tools.crypto.ScalableImageView;
import com.norvivia.tools.video.VideoConfig;
import com.norvivia.tools.video.model.AdItem;

public abstract class VideoOverlayView extends RelativeLayout {

    /**
     * Eight values, one x/y pair per corner in the order RoundRectShape expects, which gives the
     * badge corners rounded by 10px.
     */
    private static float[] cornerRadii = {10, 10, 10, 10, 10, 10, 10, 10};
    /**
     * Fixed child ids. RelativeLayout rules such as RIGHT_OF, LEFT_OF, ABOVE and BELOW refer to
     * them, so the ids have to stay distinct within this overlay.
     */
    private final int contentLayoutId = 1000;
    private final int closeButtonId = 1001;
    private final int detailButtonId = 1003;
    private final int remainTimeId = 1004;
    private final int loadingImageId = 1005;
    private final int badgeId = 1006;
    private final int detailTextId = 1007;
    private final int bottomPanelId = 1008;
    private final int disClkButtonId = 1009;
    private final int titleViewId = 1010;

    protected boolean showing = true;

    private ImageButton closeButton;
    protected ScalableImageView detailButton;
    protected TextView remainTimeView;
    private TextView badgeView;
    /**
     * Static so that the static updateLoadingProgress can reach it; each new overlay replaces it.
     */
    private static TextView loadingText;
    private TextView detailTextView;
    private ImageView loadingImage;
    private ImageView loadingPlaceholder;
    protected RelativeLayout contentLayout;
    /**
     * Static for the same reason as loadingText. Changing its height resizes the placeholder of
     * the overlay constructed last.
     */
    private static LayoutParams loadingParams;
    /**
     * Static because dp2px is static. Every constructor reassigns it, so dp2px uses the display
     * metrics of the latest overlay's context.
     */
    static Context context;
    private boolean atTop = false;
    private int videoType;

    protected TextView titleView;

    /**
     * Posting a message whose what is a percentage updates the loading views on the main thread.
     */
    public static Handler uiHandler = new OverlayHandler(
            Looper.getMainLooper());

    /**
     * Background tint of the bottom panel.
     */
    private final String overlayColor = "#BA000000";

    public VideoOverlayView(Context context, boolean atTop, int videoType) {
        super(context);
        // Has to be set before the first dp2px call below, since dp2px reads this static context.
        VideoOverlayView.context = context;
        this.atTop = atTop;
        this.videoType = videoType;
        try {
            LayoutParams rlParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentLayout = new RelativeLayout(context);
            contentLayout.setId(contentLayoutId);
            contentLayout.setBackgroundColor(Color.parseColor("#90000000"));

            // The header is 46dp high for videoType 2 and 40dp otherwise; at density 2.0 that is
            // 92 or 80 pixels.
            int headHeight;
            if (videoType == 2)
                headHeight = dp2px(46);
            else
                headHeight = dp2px(40);

            LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headHeight);
            // atTop decides whether the header sits against the top or the bottom edge of the
            // overlay.
            if (atTop) {
                headerParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else {
                headerParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
            // contentLayout has to exist before these calls, since most of them add their view to
            // it. initBadge and initLoadingViews add their images to the overlay itself, so those
            // show whether or not the header is attached.
            initCloseButton();
            initDetailButton();
            initRemainText();
            initBadge();
            initDetailText();
            initTitleText();
            // initLoadingViews has no try block of its own, so a failure inside it skips attaching
            // the header and setting the layout params below.
            initLoadingViews();
            // Otherwise contentLayout is built but not attached here, so none of its children are
            // on screen; initBottomPanel checks for this case.
            if (videoType == 2 || !VideoConfig.showControls) {
                addView(contentLayout, headerParams);
            }
            setLayoutParams(rlParams);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the header, both loading images and the overlay itself, and makes the overlay
     * focusable so it can take focus while hidden.
     */
    public void hide() {
        try {
            contentLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            loadingPlaceholder.setVisibility(View.GONE);
            this.setFocusable(true);
            this.requestFocus();
            this.setVisibility(View.GONE);

        } catch (Exception e) {
        }
    }

    /**
     * Does not bring back the loading images that hide turned off; it only shows the header and
     * the overlay.
     */
    public void show() {
        try {
            refresh();
            contentLayout.setVisibility(View.VISIBLE);
            this.setVisibility(View.VISIBLE);
            this.setFocusable(false);
            this.bringToFront();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            return true;
        } else {
            return false;
        }
    }

    public View getView() {
        return this;
    }

    protected void refresh() {
        this.requestLayout();
    }

    /**
     * Text with an icon drawn to its right. The bounds have to be set by hand because
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the drawable's current
     * bounds. It starts hidden and appears in onLoadFinished.
     */
    private void initDetailText() {
        try {
            detailTextView = new TextView(context);
            detailTextView.setId(detailTextId);
            detailTextView.setText("了解详情");
            detailTextView.setTextColor(Color.WHITE);
            detailTextView.setTextSize(16);
            detailTextView.setGravity(Gravity.CENTER);
            Bitmap iconBitmap = ResourceProvider.getIconBitmap();
            BitmapDrawable detailDrawable = new BitmapDrawable(
                    getResources(), iconBitmap);
            int iconSize = dp2px(24);
            detailDrawable.setBounds(0, 0, iconSize, iconSize);
            detailTextView.setCompoundDrawablePadding(dp2px(8));
            detailTextView.setCompoundDrawables(null, null, detailDrawable,
                    null);
            LayoutParams detailParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            detailParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
            detailParams.leftMargin = dp2px(8);
            detailParams.addRule(RIGHT_OF, closeButtonId);
            detailTextView.setLayoutParams(detailParams);
            detailTextView.setVisibility(View.GONE);
            contentLayout.addView(detailTextView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stretches between the detail text and the remaining-time view with 16dp margins on both
     * sides. It starts hidden, and this class never makes it visible.
     */
    private void initTitleText() {
        try {
            titleView = new TextView(context);
            titleView.setText(VideoConfig.titleText);
            titleView.setId(titleViewId);
            titleView.setTextColor(Color.WHITE);
            titleView.setMaxLines(1);
            titleView.setTextSize(16);
            LayoutParams detailParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            detailParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
            detailParams.addRule(RIGHT_OF, detailTextId);
            detailParams.addRule(LEFT_OF, remainTimeId);
            int mLeftMargin = dp2px(16);
            detailParams.rightMargin = mLeftMargin;
            detailParams.leftMargin = mLeftMargin;
            titleView.setVisibility(View.GONE);
            contentLayout.addView(titleView, detailParams);
        } catch (Exception e) {
        }

    }

    /**
     * A 46dp square at the left of the header, 6dp from its top edge. setOnCloseBtnListener
     * installs its click handling.
     */
    private void initCloseButton() {
        try {
            Bitmap closeBitmap = VideoConfig.getCloseIcon();
            closeButton = new ImageButton(context);
            closeButton.setId(closeButtonId);
            closeButton.setImageBitmap(closeBitmap);
            closeButton.setBackgroundColor(Color.TRANSPARENT);
            closeButton.setScaleType(ScaleType.CENTER_CROP);
            int size = dp2px(46);
            LayoutParams closeParams = new LayoutParams(size, size);
            closeParams.addRule(ALIGN_PARENT_LEFT);
            closeParams.topMargin = dp2px(6);
            closeParams.leftMargin = dp2px(8);
            closeButton.setLayoutParams(closeParams);
            contentLayout.addView(closeButton);
        } catch (Exception e) {
        }
    }

    /**
     * Starts INVISIBLE rather than GONE, so it still takes up its 26x24dp slot at the right. The
     * remaining-time view, placed LEFT_OF it, therefore keeps its position.
     */
    private void initDetailButton() {
        try {
            detailButton = new ScalableImageView(context);
            detailButton.setId(detailButtonId);
            detailButton.setScaleType(ScaleType.CENTER_CROP);
            int detailHeight = dp2px(24);
            int detailWidth = dp2px(26);
            LayoutParams detailParams = new LayoutParams(detailWidth,
                    detailHeight);
            detailParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
            detailParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            detailParams.rightMargin = dp2px(16);
            detailButton.setLayoutParams(detailParams);
            contentLayout.addView(detailButton);
            detailButton.setVisibility(View.INVISIBLE);
            detailButton.setOnClickListener(new DetailClickListener(this));
        } catch (Exception e) {
        }
    }

    /**
     * An 80dp wide, right-aligned field just left of the detail button; setTime shows it in header
     * mode.
     */
    private void initRemainText() {
        try {
            remainTimeView = new TextView(context);
            remainTimeView.setId(remainTimeId);
            remainTimeView.setTextColor(Color.WHITE);
            remainTimeView.setTextSize(16);
            remainTimeView.setGravity(Gravity.RIGHT);
            LayoutParams layoutParams = new LayoutParams(dp2px(80),
                    LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.rightMargin = dp2px(16);
            layoutParams.addRule(RelativeLayout.LEFT_OF, detailButtonId);
            layoutParams.topMargin = dp2px(4);
            contentLayout.addView(remainTimeView, layoutParams);
            remainTimeView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Added to the overlay itself rather than to the header, so it shows at the top right even
     * when the header is not attached. setTime uses it when the header is absent, and
     * setFinishTime always uses it.
     */
    private void initBadge() {
        try {
            badgeView = new TextView(context);
            badgeView.setId(badgeId);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setTextSize(16);
            ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(
                    cornerRadii, null, null));
            drawable.getPaint().setColor(Color.parseColor("#D82c2c38"));
            int padding = dp2px(8);
            drawable.setPadding(padding, padding, padding, padding);
            try {
                // setBackground exists from API 16, the first level above ICE_CREAM_SANDWICH_MR1;
                // older levels fall back to the deprecated setBackgroundDrawable.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    badgeView.setBackground(drawable);
                } else {
                    badgeView.setBackgroundDrawable(drawable);
                }
            } catch (Exception e) {
                badgeView.setBackgroundDrawable(drawable);
            }
            badgeView.setGravity(Gravity.RIGHT);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = dp2px(8);
            layoutParams.topMargin = dp2px(4);
            addView(badgeView, layoutParams);
            badgeView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text goes into the header. The loading image and placeholder go on the overlay itself,
     * both 200dp wide and centred on top of each other.
     */
    private void initLoadingViews() {
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.parseColor("#757584"));
        loadingText.setTextSize(16);
        loadingText.setText("正在请求视频···");
        LayoutParams loadingTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingTextParams.addRule(RIGHT_OF, closeButtonId);
        loadingTextParams.addRule(CENTER_VERTICAL);
        loadingTextParams.leftMargin = dp2px(8);
        contentLayout.addView(loadingText, loadingTextParams);

        Bitmap loadBitmap = VideoConfig.getLoadingImage();
        loadingImage = new ImageView(context);
        loadingImage.setId(loadingImageId);
        loadingImage.setImageBitmap(loadBitmap);
        loadingImage.setBackgroundColor(Color.TRANSPARENT);
        loadingImage.setScaleType(ScaleType.CENTER_CROP);
        LayoutParams loadingImageParams = new LayoutParams(dp2px(200), dp2px(80));
        loadingImageParams.addRule(CENTER_IN_PARENT);
        addView(loadingImage, loadingImageParams);

        Bitmap progressBitmap = VideoConfig.getLoadingPlaceholder();
        loadingPlaceholder = new ImageView(context);
        loadingPlaceholder.setImageBitmap(progressBitmap);
        loadingPlaceholder.setBackgroundColor(Color.TRANSPARENT);
        loadingPlaceholder.setScaleType(ScaleType.CENTER_CROP);
        // height grows with the loading progress
        loadingParams = new LayoutParams(dp2px(200), 0);
        loadingParams.addRule(CENTER_IN_PARENT);
        addView(loadingPlaceholder, loadingParams);
    }

    /**
     * Height is 0.8dp per percent, so 50 gives 40dp and 100 gives the full 80dp of the loading
     * image. Negative values leave the height alone and show the failure text; anything at or
     * above 100 shows the finished text. Only the params object changes, so the new height shows
     * on the next layout pass.
     */
    protected static void updateLoadingProgress(int progress) {
        try {
            if (loadingParams != null && progress >= 0) {
                // dp2px truncates the fractional pixels. For example, 33% gives 26.4dp, which at
                // density 1.5 is 39.6 and becomes 39 px.
                loadingParams.height = dp2px((float) (progress * 0.8));
            }
            if (loadingText != null) {
                if (progress < 100 && progress >= 0) {
                    loadingText.setText("正在加载视频··· [" + progress + "%]");
                } else if (progress < 0) {
                    loadingText.setText("视频加载失败");
                } else {
                    loadingText.setText("正在加载视频··· [完成]");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded only by the static loadingText, then hides this overlay's loading images and shows
     * its detail text.
     */
    public void onLoadFinished() {
        try {
            if (loadingText != null) {
                loadingText.setVisibility(View.GONE);
                loadingImage.setVisibility(View.GONE);
                loadingPlaceholder.setVisibility(View.GONE);
                if (detailTextView != null)
                    detailTextView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * In header mode the remaining seconds go to remainTimeView. Otherwise the badge shows them
     * with the number coloured through HTML font tags, and the badge is hidden once time drops
     * below 1. For example, time 0 hides the badge but still sets its text.
     */
    public void setTime(int time) {
        try {
            if (videoType == 2 || !VideoConfig.showControls) {
                if (remainTimeView.getVisibility() != View.VISIBLE) {
                    remainTimeView.setVisibility(View.VISIBLE);
                }
                String remainString = "剩余 " + time + " 秒";
                remainTimeView.setText(remainString);
            } else {
                if (time < 1) {
                    badgeView.setVisibility(View.GONE);
                } else {
                    if (badgeView.getVisibility() != View.VISIBLE) {
                        badgeView.setVisibility(View.VISIBLE);
                    }
                }
                String timeStr = "<font color='white'>剩余 </font><font color='#DC193F'>"
                        + time + "</font>" + "<font color='white'> 秒</font>";
                badgeView.setText(Html.fromHtml(timeStr));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Counts down to closing on the badge: a value below 1 hides it, and any other value shows it
     * with the number of seconds before closing.
     */
    public void setFinishTime(int finishTime) {
        try {
            if (finishTime < 1) {
                badgeView.setVisibility(View.GONE);
            } else {
                if (badgeView.getVisibility() != View.VISIBLE) {
                    badgeView.setVisibility(View.VISIBLE);
                }
                if (badgeView != null) {
                    String string = finishTime + " 秒后关闭";
                    badgeView.setText(string);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Converts with the static context's display metrics and truncates toward zero; for example,
     * 40dp at density 2.625 gives 105 px. It needs a constructor to have set context first.
     */
    private static int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Replaces any listener already on the close button; does nothing if the button was not built.
     */
    public void setOnCloseBtnListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Can only hide the button; passing false does not show it again.
     */
    public void hideCloseButton(boolean hide) {
        if (hide && closeButton != null)
            closeButton.setVisibility(View.GONE);
    }

    /**
     * Detaches the drawable callbacks and bitmaps from each image view before dropping the
     * reference to it. All steps run in order under one catch of Throwable, so the first failure
     * skips every later step, including removing the child views.
     */
    public void release() {
        try {
            detailButton.release();
            loadingImage.getDrawable().setCallback(null);
            loadingImage.setImageBitmap(null);
            loadingImage = null;
            loadingPlaceholder.getDrawable().setCallback(null);
            loadingPlaceholder.setImageBitmap(null);
            loadingPlaceholder = null;
            closeButton.getDrawable().setCallback(null);
            closeButton.setImageBitmap(null);
            closeButton = null;
            disClkButton.getDrawable().setCallback(null);
            disClkButton.setImageBitmap(null);
            disClkButton = null;
            bottomPanel.removeAllViews();
            contentLayout.removeAllViews();
            this.removeAllViews();
        } catch (Throwable e) {
        }

    }

    public TextView getClickTv() {
        return detailTextView;
    }

    public int getVideoType() {
        return videoType;
    }

    /**
     * Created only by initBottomPanel, as the single button in bottomPanel.
     */
    protected LogoImageView disClkButton;
    public RelativeLayout bottomPanel;

    public ImageView getDisClkBtn() {
        return disClkButton;
    }

    AdItem videoItem;

    /**
     * Builds a panel that fills the overlay, tinted with overlayColor, with a 158x54dp button
     * centred in it. The panel starts GONE. It sits above the header for videoType 2 and below it
     * otherwise, but only when the header is attached and not GONE; in every other case it covers
     * the whole overlay.
     */
    protected void initBottomPanel() {
        try {
            bottomPanel = new RelativeLayout(context);
            bottomPanel.setVisibility(View.GONE);
            bottomPanel.setId(bottomPanelId);
            int buttonHeight = dp2px(54);
            int buttonWidth = dp2px(158);
            LayoutParams bottomParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bottomParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
            // Only true when the constructor attached the header to this overlay.
            if (contentLayout.getParent() == this
                    && contentLayout.getVisibility() != View.GONE) {
                if (videoType == 2) {
                    bottomParams.addRule(RelativeLayout.ABOVE, contentLayoutId);
                } else {
                    bottomParams.addRule(RelativeLayout.BELOW, contentLayoutId);
                }
            }

            bottomPanel.setBackgroundColor(Color.parseColor(overlayColor));
            bottomPanel.setVisibility(View.GONE);
            bottomPanel.setLayoutParams(bottomParams);

            disClkButton = new LogoImageView(context);
            int padding = dp2px(4);
            disClkButton.setPadding(padding, padding, padding, padding);
            disClkButton.setId(disClkButtonId);

            LayoutParams disBtnParams = new LayoutParams(buttonWidth, buttonHeight);
            disBtnParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
            bottomPanel.addView(disClkButton, disBtnParams);

            // Added after the earlier children, so it draws on top of them.
            addView(bottomPanel);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the same value as getVideoType.
     */
    public int getScreenType() {
        return videoType;
    }

}
