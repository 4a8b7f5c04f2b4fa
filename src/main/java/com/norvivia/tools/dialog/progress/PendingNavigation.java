/*
 * Replays a deferred BrowserView request when run, using the url captured at construction.
 */
package com.norvivia.tools.dialog.progress;

class PendingNavigation implements Runnable {

    final String url;

    final BrowserView owner;

    PendingNavigation(BrowserView owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {

        // The type is read from the owner's current pendingRequest at run time, not at
        // construction; unknown types do nothing.
        switch (owner.pendingRequest.type) {
            case 1:
                owner.loadUrl(url);
                break;
            case 2:
                owner.postUrl(url, owner.pendingRequest.postData);
                break;
            case 3:
                owner.reload();
                break;
            default:
                break;

        }

    }

}
