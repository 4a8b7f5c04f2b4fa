/*
 * Main-looper step that calls show on the prepared overlay.
 */
package com.norvivia.tools.overlay;

class ShowAdTask implements Runnable {
    final PrepareAdTask task;
    ShowAdTask(PrepareAdTask task) { this.task = task; }
    public void run() {
        task.overlay.show();
    }
}
