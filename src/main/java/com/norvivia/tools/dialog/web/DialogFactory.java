package com.norvivia.tools.dialog.web;

import android.app.Activity;

import com.norvivia.tools.config.model.ScreenConfig;
import com.norvivia.tools.task.handler.ExecutionContext;

/**
 * Builds the web dialog for an activity: a translucent, title-less window that BaseWebDialog sizes
 * from the ScreenConfig.
 */
public class DialogFactory {

	public static BaseWebDialog create(Activity activity, ScreenConfig config) {
		return new BaseWebDialog(activity, config, new ExecutionContext(activity),
				android.R.style.Theme_Translucent_NoTitleBar) {

			/**
			 * True when the vertical velocity lies between the minimum and the maximum.
			 */
			@Override
			public boolean isInRange(int max, int min, float velocityY) {
				return velocityY >= min && velocityY <= max;
			}
		};
	}
}
