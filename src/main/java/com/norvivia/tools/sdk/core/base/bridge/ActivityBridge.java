package com.norvivia.tools.sdk.core.base.bridge;

/**
 * Receives what the page reports to the window that hosts it.
 */
public interface ActivityBridge {
	public void onPageTitle(String title);
}
