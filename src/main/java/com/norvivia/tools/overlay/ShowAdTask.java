package com.norvivia.tools.overlay;

class ShowAdTask implements Runnable {
    final PrepareAdTask task;
    ShowAdTask(PrepareAdTask _obj) { this.task = _obj; }
    public void run() {
        task.overlay.show();
    }
}
