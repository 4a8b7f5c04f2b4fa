/*
 * Concrete refresh header: an arrow image and a hidden progress image share one 40dp top-centred
 * box, with a grey text line below them. BaseLoadingLayout picks which hook runs. Each hook swaps
 * which image is visible, runs the matching rotation and sets the text from Strings. Construction
 * and every hook swallow Throwables, so a view left null by a failed build is null-checked before
 * use.
 */
package com.norvivia.tools.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvivia.tools.core.util.system.BitmapLoader;
import com.norvivia.tools.sdk.base.util.DisplayUtils;
import com.norvivia.tools.core.ui.res.Images;
import com.norvivia.tools.sdk.core.res.Strings;

public class LoadingLayout extends BaseLoadingLayout {

	private ImageView arrowImage;
	private TextView loadingText;
	private ImageView progressImage;
	private Animation rotateDownAnimation;
	private Animation rotateUpAnimation;
	private Animation loadingAnimation;

	public LoadingLayout(Context context) {
		super(context);

		initAnimations();
		initViews(context);
	}

	private void initViews(Context context) {
		try {
			this.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			this.setPadding(0, DisplayUtils.dp(context, 5f), 0, DisplayUtils
					.dp(context, 8f));

			arrowImage = new ImageView(context);
			// Ids 2 and 3 are referenced by the text's BELOW rules, so they must stay in step if
			// changed.
			arrowImage.setId(2);
			arrowImage.setScaleType(ScaleType.FIT_CENTER);
			arrowImage.setImageBitmap(BitmapLoader.load(
					Images.getArrowImage()));
			RelativeLayout.LayoutParams arrowLayout = new RelativeLayout.LayoutParams(
					DisplayUtils.dp(context, 40f),
					DisplayUtils.dp(context, 40f));
			arrowLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			arrowLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			addView(arrowImage, arrowLayout);

			progressImage = new ImageView(context);
			progressImage.setId(3);
			// Starts invisible: only onRefreshing shows it, and the other hooks hide it again.
			progressImage.setVisibility(View.INVISIBLE);
			progressImage.setScaleType(ScaleType.FIT_CENTER);
			progressImage.setImageBitmap(BitmapLoader.load(
					Images.getLoadingImage()));
			RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(
					DisplayUtils.dp(context, 40f),
					DisplayUtils.dp(context, 40f));
			progressLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			progressLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			addView(progressImage, progressLayout);

			loadingText = new TextView(context);
			loadingText.setId(4);
			loadingText.setGravity(Gravity.CENTER);
			loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
			loadingText.setTextColor(Color.parseColor("#999999"));
			RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// RelativeLayout keeps one anchor per rule, so this second BELOW call replaces the
			// first and the text goes below the progress image; both images share the same 40dp
			// box, so the position is the same.
			textLayout.addRule(RelativeLayout.BELOW, 2);
			textLayout.addRule(RelativeLayout.BELOW, 3);
			addView(loadingText, textLayout);
		} catch (Throwable localThrowable) {
		}
	}

	private void initAnimations() {
		try {
			// Arrow flip from 0 to 180 degrees around its centre in 150 ms; fillAfter keeps the
			// arrow turned up after it ends, until clearAnimation.
			rotateUpAnimation = new RotateAnimation(0.0F, 180.0F,
					Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			rotateUpAnimation.setDuration(150L);
			rotateUpAnimation.setFillAfter(true);
			// Reverse flip from -180 back to 0, used when the pull drops back below the release
			// threshold.
			rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			rotateDownAnimation.setDuration(150L);
			rotateDownAnimation.setFillAfter(true);
			// Spinner: one full turn per second at constant speed, repeated Integer.MAX_VALUE
			// times, so it keeps turning until clearAnimation stops it.
			loadingAnimation = new RotateAnimation(0.0F, 360.0F,
					Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			loadingAnimation.setDuration(1000L);
			loadingAnimation.setRepeatMode(Animation.RESTART);
			loadingAnimation.setRepeatCount(Integer.MAX_VALUE);
			loadingAnimation.setInterpolator(new LinearInterpolator());
		} catch (Throwable localThrowable) {
		}
	}

	@Override
	protected void onReset() {
		try {
			if (arrowImage != null) {
				// Clearing drops any held flip so the arrow shows unrotated.
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.VISIBLE);
			}
			if (progressImage != null) {
				progressImage.clearAnimation();
				progressImage.setVisibility(View.INVISIBLE);
			}
			setLoadingText(Strings.getPullText(), false);
		} catch (Throwable localThrowable) {
		}
	}

	@Override
	protected void onPull() {
		try {
			if (arrowImage != null) {
				arrowImage.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				// The reverse flip runs only when leaving RELEASE_TO_REFRESH, where the arrow was
				// left turned up; coming from RESET it is already down.
				if (RefreshState.RELEASE_TO_REFRESH == getPreState()) {
					arrowImage.startAnimation(rotateDownAnimation);
				}
			}
			if (progressImage != null) {
				progressImage.clearAnimation();
				progressImage.setVisibility(View.INVISIBLE);
			}
			setLoadingText(Strings.getPullText(), false);
		} catch (Throwable localThrowable) {
		}
	}

	@Override
	protected void onRelease() {
		try {
			if (arrowImage != null) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
			}

			if (progressImage != null) {
				progressImage.clearAnimation();
				progressImage.setVisibility(View.INVISIBLE);
			}

			setLoadingText(Strings.getReleaseText(), false);
		} catch (Throwable localThrowable) {
		}
	}

	@Override
	protected void onRefreshing() {
		try {
			if (arrowImage != null) {
				// The arrow's held flip is cleared and the arrow is hidden while the spinner takes
				// its place.
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.INVISIBLE);
			}
			if (progressImage != null) {
				progressImage.setVisibility(View.VISIBLE);
				progressImage.startAnimation(loadingAnimation);
			}
			setLoadingText(Strings.getRefreshingText(), true);
		} catch (Throwable localThrowable) {
		}
	}

	/**
	 * Does nothing when loadingText was never created, such as after a failure in initViews.
	 */
	private void setLoadingText(String str, boolean enabled) {
		if (loadingText != null) {
			loadingText.setText(str);
		}
	}

}
