/*
 * Polls the order-noticer service for SMS messages on a daemon Timer, one scheduled run at a time.
 * start() schedules the first run 15 seconds later. An online run requests messages and leaves the
 * chain waiting for reset(). An offline run calls reset() itself, so the check repeats after
 * another interval.
 */
package icg.tpv.business.models.message;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.order.noticer.OrderNoticerMessageStatusMap;
import icg.tpv.services.cloud.central.OrderNoticerService;
import icg.tpv.services.cloud.central.events.OnOrderNoticerServiceListener;

import java.util.Timer;
import java.util.TimerTask;

public class MessageLauncher {

    private static final int TIMER_INTERVAL = 15; // SECONDS
    /**
     * Static, so every instance shares it: while it is true, no instance can schedule a run. It is
     * set on scheduling and cleared only by reset().
     */
    private static boolean isBusy;

    private final OrderNoticerService service;
    private final Timer syncTimer;

    /**
     * Makes start() a one-time action; later calls do nothing.
     */
    private volatile boolean started = false;
    private boolean stopping = false;

    @Inject
    public MessageLauncher(IConfiguration configuration) {
        this.service = new OrderNoticerService(configuration.getLocalConfiguration());
        this.syncTimer = new Timer(true); //daemon timer
    }

    public void setListener(OnOrderNoticerServiceListener listener) {
        service.setOnOrderNoticerServiceListener(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            launchSyncTimer();
        }
    }

    public void stop() {
        // Blocks future scheduling only; a run already queued on the timer still executes.
        stopping = true;
    }

    private void launchSyncTimer() {
        if (!stopping && !isBusy) {
            isBusy = true;
            // A delayed schedule runs once, after 15 * 1000 = 15000 ms, not periodically.
            syncTimer.schedule(new SyncTimerTask(), TIMER_INTERVAL * 1000);
        }
    }

    public void setSmsMessagesStatus(OrderNoticerMessageStatusMap messages) {
        service.setSmsMessagesStatus(messages);
    }

    /**
     * Nothing here clears isBusy after an online run, so the next poll is scheduled only when
     * reset() is called.
     */
    public void reset() {
        isBusy = false;
        launchSyncTimer();
    }

    private class SyncTimerTask extends TimerTask {

        @Override
        public void run() {
            if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                service.getSmsMessages(false);
            } else {
                //wait for connection
                reset();
            }
        }
    }
}
