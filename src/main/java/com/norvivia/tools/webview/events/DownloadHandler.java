package com.norvivia.tools.webview.events;

/**
 * Owner of the page's download callbacks (TaskCallbackAdapter).
 */
class DownloadHandler {
}
