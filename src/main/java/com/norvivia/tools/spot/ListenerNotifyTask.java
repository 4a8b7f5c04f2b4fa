package com.norvivia.tools.spot;

/**
 * Notify the receipt of a notification for award points to callback instance.
 */
class ListenerNotifyTask implements Runnable {
    final SpotDataListener listener;
    final PointsList points;

    final PointsDispatcher outer;

    ListenerNotifyTask(PointsDispatcher mgr, SpotDataListener p, PointsList points) {
        this.outer = mgr;
        this.listener = p;
        this.points = points;
    }

    @Override
    public void run() {
        // Uses the dispatcher's application context, so the listener never receives the caller's
        // context.
        listener.onDataReceived(outer.appContext, this.points);
    }
}
