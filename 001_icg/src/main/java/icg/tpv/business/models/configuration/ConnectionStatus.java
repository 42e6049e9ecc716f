/*
 * Three volatile flags hold the state, and each setter notifies only when its flag really changes.
 * A notification goes to a merged list: every static listener, then the current screen listener if
 * it is not already among them. Each listener gets the same pair of values, computed once per
 * change.
 */
package icg.tpv.business.models.configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the cloud (central) server and the net (hub) server answer, shared by the whole process.
 * One listener is the screen in front (setListener); static listeners stay until they are
 * removed. While the cloud database is being migrated the cloud counts as off line.
 */
public class ConnectionStatus {

    /**
     * One instance is shared by the whole process; nothing else creates one.
     */
    public static final ConnectionStatus INSTANCE = new ConnectionStatus();

    private volatile boolean isCloudServiceOnLine = true;
    private volatile boolean isNetServiceOnLine = true;
    private volatile boolean isMigratingCloudDatabase = false;
    /**
     * Replaced by each setListener call; null means no screen listener.
     */
    private volatile ConnectionStatusListener listener;
    /**
     * Copy-on-write, so adding or removing a listener while a notification is running does not
     * disturb it.
     */
    private final List<ConnectionStatusListener> staticListeners = new CopyOnWriteArrayList<>();

    public boolean isCloudServerOnLine() {
        return isCloudServiceOnLine && !isMigratingCloudDatabase;
    }

    public boolean isNetServerOnLine() {
        return isNetServiceOnLine;
    }

    public void setCloudServiceOnLine(boolean value) {
        // Old and new values are compared before the write, so setting false twice notifies once.
        boolean changed = isCloudServiceOnLine != value;
        isCloudServiceOnLine = value;
        if (changed)
            sendConnectionStatusChanged();
    }

    public void setNetServiceOnLine(boolean value) {
        boolean changed = isNetServiceOnLine != value;
        isNetServiceOnLine = value;
        if (changed)
            sendConnectionStatusChanged();
    }

    /**
     * Even when the migration flag changes alone, isCloudServerOnLine changes, so listeners are
     * told again.
     */
    public void setMigratingCloudDatabase(boolean value) {
        boolean changed = isMigratingCloudDatabase != value;
        isMigratingCloudDatabase = value;
        if (changed)
            sendConnectionStatusChanged();
    }

    public void setListener(ConnectionStatusListener listener) {
        this.listener = listener;
    }

    public void addStaticListener(ConnectionStatusListener listener) {
        // Duplicates are ignored, so one listener is never notified twice.
        if (!staticListeners.contains(listener))
            staticListeners.add(listener);
    }

    public void removeStaticListener(ConnectionStatusListener listener) {
        staticListeners.remove(listener);
    }

    public void sendConnectionConfigChanged() {
        for (ConnectionStatusListener l : listeners())
            l.onConnectionConfigChanged();
    }

    private void sendConnectionStatusChanged() {
        // Read once, so every listener receives the same pair even if a flag changes during the
        // loop.
        boolean cloud = isCloudServerOnLine(), net = isNetServerOnLine();
        for (ConnectionStatusListener l : listeners())
            l.onConnectionStatusChanged(cloud, net);
    }

    private List<ConnectionStatusListener> listeners() {
        List<ConnectionStatusListener> all = new java.util.ArrayList<>(staticListeners);
        // The volatile field is read once into a local, so the null check and the add see the same
        // listener.
        ConnectionStatusListener current = listener;
        if (current != null && !all.contains(current))
            all.add(current);
        return all;
    }
}
