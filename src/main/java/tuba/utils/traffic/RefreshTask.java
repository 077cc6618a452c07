/*
 * Calls TransportActivity.refresh on every run, on the timer's background thread rather than the
 * UI thread.
 */
package tuba.utils.traffic;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
    final TransportActivity activity;

    RefreshTask(TransportActivity transportActivity) {
        super();
        activity = transportActivity;
    }

    @Override
    public final void run() {
        activity.refresh();
    }
}
