/*
 * Computes one step of the time-based loading percentage and writes it into the owner's overlay
 * text.
 */
package com.norvivia.tools.dialog.progress;

import com.norvivia.tools.sdk.core.res.Strings;

class ProgressUpdater implements Runnable {

    final ProgressTimerTask task;

    ProgressUpdater(ProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        // The first run stores the start time, so elapsed time is 0 and the text shows 0%.
        if (task.lastTime == -1) {
            task.lastTime = System.currentTimeMillis();
        }

        final long MAX_TIME = 1000 * 10;

        long elapsedTime = System.currentTimeMillis() - task.lastTime;

        // After 10 s the updates stop, and the last value shown stays on screen.
        if (elapsedTime >= MAX_TIME) {
            return;
        }

        float input = ((float) elapsedTime) / MAX_TIME;
        // DecelerateInterpolator maps x to 1-(1-x)^2; for example, 5000 ms gives x = 0.5, which
        // maps to 0.75, or 75%.
        float interpolatedValue = task.interpolator.getInterpolation(input);

        int percentage = 100;
        int value = Math.round(interpolatedValue * percentage);

        // Capped at 99 so the text never reads 100% before the page finishes.
        value = Math.min(99, value);

        if (task.owner.loadingOverlay != null) {
            task.owner.loadingOverlay.setMessage(Strings.getLoadingText()
                    + " " + value + "%");
        }

    }

}
