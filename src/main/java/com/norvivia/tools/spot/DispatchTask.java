/*
 * Runnable that, when run, passes its stored points list to the shared PointsDispatcher, which it
 * gets from the stored context, so the caller can dispatch the list off its own thread.
 */
package com.norvivia.tools.spot;

import android.content.Context;

/**
 * To notify {@link PointsDispatcher} instance.
 */
class DispatchTask implements Runnable {
    final Context context;
    final PointsList points;

    final PointsReporter reporter;

    DispatchTask(PointsReporter reporter, Context context, PointsList points) {
        this.reporter = reporter;
        this.context = context;
        this.points = points;
    }

    @Override
    public void run() {
        PointsDispatcher.getInstance(context).dispatchPoints(points);
    }
}
