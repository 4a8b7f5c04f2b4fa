/*
 * Callbacks notified on attach and on detach.
 */
package com.norvivia.tools.webview.listener;

public interface ActionCallback {
	public void onAttach();
	public void onDetach();
}
