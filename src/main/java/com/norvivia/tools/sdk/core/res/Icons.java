package com.norvivia.tools.sdk.core.res;

/**
 * 分享图标（交给 BitmapLoader.load 读取的资源名）
 */
public class Icons {

	/**
	 * 朋友圈图标
	 */
	public static String moments() {
		return "/com/norvivia/tools/res/moments.png";
	}

}
