package com.norvivia.tools.spot;

/**
 * Notify the receipt of a notification for award points to callback instance.
 */
class ListenerNotifyTask implements Runnable {
    final SpotDataListener listener;
    final PointsList points;

    final PointsDispatcher dispatcher;

    ListenerNotifyTask(PointsDispatcher dispatcher, SpotDataListener listener, PointsList points) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.points = points;
    }

    @Override
    public void run() {
        // Uses the dispatcher's application context, so the listener never receives the caller's
        // context.
        listener.onDataReceived(dispatcher.appContext, this.points);
    }
}
