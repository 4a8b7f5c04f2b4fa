/*
 * Runs when a pending share's progress dialog is cancelled. It removes that share from the three
 * ShareManager maps, so a later image callback finds nothing and does nothing.
 */
package com.norvivia.tools.share;

import android.content.DialogInterface;

/**
 * 分享取消监听器
 * 
 */
class CancelListener implements DialogInterface.OnCancelListener {

	final ShareManager manager;
	final int requestKey;
	final int requestCode;
	
	CancelListener(ShareManager manager, int requestKey, int requestCode) {
		this.manager = manager;
		this.requestKey = requestKey;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		manager.requests.remove(requestKey);
		manager.progressDialogs.remove(requestKey);
		// requestCode here is the title's hash, which is the key putRequestCode stored under, not
		// a share channel number.
		manager.requestCodes.delete(requestCode);
	}

}
