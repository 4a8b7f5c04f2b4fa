/*
 * A Runnable that builds a dialog with DialogFactory.create from the stored activity and
 * ScreenConfig, then shows it. Any failure while creating or showing is swallowed.
 */
package com.norvivia.tools.dialog.web;

import android.app.Activity;

import com.norvivia.tools.config.model.ScreenConfig;

public class DialogShowTask implements Runnable {

	private Activity activity;
	private ScreenConfig config;
	public DialogShowTask(Activity activity, ScreenConfig config) {
		this.activity = activity;
		this.config = config;
	}


	@Override
	public void run() {
		try {
			DialogFactory.create(this.activity, this.config).show();
		} catch(Throwable e) {
			// ignore
		}
	}

}
