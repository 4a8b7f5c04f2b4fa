/*
 * Runnable that starts the control view's fade-out when run; ControlView creates one as its hide
 * task.
 */
package com.norvivia.tools.video.controls;

class HideControlsTask implements Runnable {
	final ControlView owner;

	HideControlsTask(ControlView controlView) {
		owner = controlView;
	}

	public void run() {
		owner.startFadeOut();
	}
}
