/*
 * Holds one deferred navigation: type 1 loads url, type 2 posts url with postData, and type 3
 * reloads.
 */
package com.norvivia.tools.dialog.progress;

class PendingRequest {

    String url;

    byte[] postData;

    int type;

    final BrowserView owner;

    PendingRequest(BrowserView owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
