/*
 * Timer job that posts to the view's main-thread handler and writes the current time into its text
 * view, using the view's current pattern.
 */
package app.clock;

import app.ui.DateFormatter;

import java.util.TimerTask;

public class ClockUpdateTask extends TimerTask {

    public final OverlayClockView view;

    public ClockUpdateTask(final OverlayClockView view) {
        super();

        this.view = view;
    }

    @Override
    public void run() {
        // Posting keeps the view write off the timer's own thread.
        OverlayClockView.getHandler(view).post(() -> {
            if(OverlayClockView.getTextView(view) != null) {
                OverlayClockView.getTextView(view).setText(DateFormatter.formatDate(System.currentTimeMillis(), OverlayClockView.getTimeFormat(view)));
            }
        });
    }

}
