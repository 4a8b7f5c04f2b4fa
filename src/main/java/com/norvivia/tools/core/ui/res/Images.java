package com.norvivia.tools.core.ui.res;

/**
 * Images of the pull-to-refresh header, as class-path resource names for BitmapLoader.
 */
public class Images {

	public static String getArrowImage() {
		return "/com/norvivia/tools/res/arrow.png";
	}

	public static String getLoadingImage() {
		return "/com/norvivia/tools/res/spinner.png";
	}
}
