package com.norvivia.tools.task.handler;

import android.app.Activity;
import android.app.Dialog;

/**
 * The activity a web dialog runs in.
 */
public class ExecutionContext {

	private Activity activity;

	public ExecutionContext(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return this.activity;
	}

	/**
	 * Ties the dialog to the activity, so it belongs to that activity's window.
	 */
	public void launchActivity(Dialog dialog) {
		if (this.activity != null && dialog != null) {
			dialog.setOwnerActivity(this.activity);
		}
	}
}
