package icg.tpv.business.models.timeout;

import java.util.HashMap;
import java.util.Map;

/**
 * The time-out of one server operation (parameterId, parameterName), kept per operation for the
 * program's run: 15 seconds at first; a call that takes more than two thirds of it raises it to one
 * and a half times the call's length, and a call that timed out doubles it, up to two minutes.
 */
public class TimeoutController {

    static final int DEFAULT_SECONDS = 15;
    static final int MAX_SECONDS = 120;
    private static final Map<Integer, Integer> timeouts = new HashMap<>();

    public int parameterId;
    public String parameterName;
    private long startTime;

    public int getTimeoutSeconds() {
        synchronized (timeouts) {
            Integer seconds = timeouts.get(parameterId);
            return seconds == null ? DEFAULT_SECONDS : seconds;
        }
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        if (startTime == 0)
            return;
        int elapsed = (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0);
        startTime = 0;
        int timeout = getTimeoutSeconds();
        if (elapsed * 3 > timeout * 2)
            setTimeoutSeconds(elapsed * 3 / 2);
    }

    /** A failed call; a time-out ("ConnectionTimeout", read timed out) doubles the operation's time-out. */
    public void error(String message) {
        startTime = 0;
        String text = message == null ? "" : message.toLowerCase();
        if (text.contains("timeout") || text.contains("timed out"))
            setTimeoutSeconds(getTimeoutSeconds() * 2);
        System.out.println("HIOPOS > " + parameterName + " failed: " + message);
    }

    private void setTimeoutSeconds(int seconds) {
        synchronized (timeouts) {
            timeouts.put(parameterId, Math.min(Math.max(seconds, DEFAULT_SECONDS), MAX_SECONDS));
        }
    }
}
