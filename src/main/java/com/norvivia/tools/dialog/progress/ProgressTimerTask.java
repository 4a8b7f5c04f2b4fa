/*
 * Timer tick for the loading overlay that hands each tick to TaskExecutor as a ProgressUpdater.
 */
package com.norvivia.tools.dialog.progress;

import android.view.animation.DecelerateInterpolator;

import com.norvivia.tools.core.util.system.TaskExecutor;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {

    /**
     * -1 means no update has run yet; the first ProgressUpdater stores its start time here, and
     * later ticks of this task reuse it.
     */
    long lastTime = -1;

    DecelerateInterpolator interpolator = new DecelerateInterpolator();

    final BrowserView owner;

    public ProgressTimerTask(BrowserView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        TaskExecutor.getInstance().execute(new ProgressUpdater(this));

    }

}
