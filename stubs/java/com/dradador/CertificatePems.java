package com.dradador;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the UHF RFID reader SDK (not served by any registry): the command queue. Frames are
 * sent one at a time while started; the next goes when the reply of the last arrives, or when it
 * times out (REPLY_TIMEOUT_MS). An error reply drops the rest of its request's frames.
 */
class CertificatePems {
    static final long REPLY_TIMEOUT_MS = 3000;

    interface Callback {
        void onSend(UHFIdData currentCommand);

        void onTimeout(UHFIdData currentCommand);
    }

    private final Callback callback;
    private final Deque<UHFIdData> queue = new ArrayDeque<>();
    private UHFIdData waiting;
    private Timer timer;

    CertificatePems(Callback callback) {
        this.callback = callback;
    }

    synchronized void add(UHFIdData entry) {
        queue.add(entry);
        sendNext();
    }

    synchronized void start() {
        timer = new Timer("UHF reply timeout", true);
        waiting = null;
        sendNext();
    }

    synchronized void stop() {
        if (timer != null)
            timer.cancel();
        timer = null;
        queue.clear();
        waiting = null;
    }

    synchronized void onReplyReceived() {
        waiting = null;
        sendNext();
    }

    synchronized void onReplyError() {
        if (waiting != null)
            while (!queue.isEmpty() && queue.peek().getCommandId() == waiting.getCommandId())
                queue.poll();
        onReplyReceived();
    }

    private void sendNext() {
        if (timer == null || waiting != null || queue.isEmpty())
            return;
        UHFIdData entry = waiting = queue.poll();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (CertificatePems.this) {
                    if (waiting != entry)
                        return;
                    callback.onTimeout(entry);
                    onReplyReceived();
                }
            }
        }, REPLY_TIMEOUT_MS);
        callback.onSend(entry);
    }
}
