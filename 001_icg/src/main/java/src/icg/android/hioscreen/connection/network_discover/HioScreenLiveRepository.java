/*
 * Keeps this screen's view of a ring of screen devices ordered by id, plus the socket to its
 * successor in that ring. It is a process-wide singleton; initialize sets the configuration, the
 * listener and this screen's id, and starts the local server once. Each time a node is added, and
 * when the removed node was the successor, the next neighbour is recomputed and reconnected.
 * During that step sending is paused, so getNextClient blocks until the new client is set. Ring
 * changes are posted to LiveData as copies, and incoming protocol messages are unpacked and
 * forwarded to the listener.
 */
package src.icg.android.hioscreen.connection.network_discover;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.kitchenScreen.DaoHioScreen;
import icg.android.hioScreen.HioScreenProtocol;
import icg.tpv.entities.hioscreen.HioScreenDevice;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.shop.Pos;
import icg.common.utilities.StringUtils;

import java.util.Objects;

import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.java_websocket.server.WebSocketServer;

import src.icg.android.hioscreen.components.initialization_dialog.HioScreenConnectionIndicator;
import src.icg.android.hioscreen.connection.exceptions.ConnectToNextClientException;
import src.icg.android.hioscreen.connection.messages.DisconnectionCause;
import src.icg.android.hioscreen.connection.sockets.HioScreenSecureSocketClient;
import src.icg.android.hioscreen.connection.sockets.HioScreenSecureSocketServer;
import src.icg.android.hioscreen.connection.sockets.OnHioScreenLiveRepoListener;

public class HioScreenLiveRepository {

    private static final String TAG = "LIVE_REPO";

    /**
     * A TreeMap whose neighbour lookup wraps from the highest key back to the lowest, so the keys
     * form a ring.
     */
    public static class RingMap<K, V> extends TreeMap<K, V> {

        /**
         * Returns null when the map is empty.
         */
        public V getNextNode(K currentPosId) {
            K next = getNextId(currentPosId);
            return next == null ? null : get(next);
        }

        /**
         * With keys {2, 5, 9}: current 5 gives 9, current 9 finds no higher key and wraps to 2,
         * and a current of 7, even though it is not a key, gives 9.
         */
        public K getNextId(K currentId) {
            if (isEmpty()) {
                return null;
            }

            K next = higherKey(currentId);
            if (next == null) {
                next = firstKey();
            }

            return next;
        }

    }

    private IConfiguration configuration;
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile HioScreenLiveRepository instance;
    private OnHioScreenLiveRepoListener listener = new OnHioScreenLiveRepoListener() {};
    private HioScreenSecureSocketClient nextClient;
    private HioScreenSecureSocketClient joiningClient;
    private HioScreenSecureSocketServer server;

    private final MutableLiveData<Boolean> isSynchronized = new MutableLiveData<>(false);

    /**
     * Together with unpaused and paused, gates outgoing sends; paused is true only while
     * neighbours are being recalculated.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition unpaused = lock.newCondition();
    private boolean paused = false;

    /**
     * Receives snapshot copies of nodeRing, never the live map.
     */
    private final MutableLiveData<RingMap<Integer, HioScreenDevice>> nodesLiveData = new MutableLiveData<>();

    /**
     * Devices currently in the ring, keyed by screenId; the mutating methods hold this object's
     * monitor.
     */
    private final RingMap<Integer, HioScreenDevice> nodeRing = new RingMap<>();

    /**
     * Devices from the configured POS list, kept apart from the live ring.
     */
    private final RingMap<Integer, HioScreenDevice> configNodesRing = new RingMap<>();

    /**
     * Stays -1 until initialize sets it from the POS id.
     */
    private int currentId = -1;
    private static final int NEXT_CONNECTION_TIMEOUT = 5; // seconds

    private HioScreenLiveRepository() {}

    public static HioScreenLiveRepository getInstance() {
        if (instance == null) {
            synchronized (HioScreenLiveRepository.class) {
                if (instance == null) {
                    instance = new HioScreenLiveRepository();
                }
            }
        }
        return instance;
    }

    public void initialize(IConfiguration configuration, OnHioScreenLiveRepoListener listener) {
        this.configuration = configuration;
        this.listener = Objects.requireNonNullElse(listener, new OnHioScreenLiveRepoListener() {});
        // This screen's position in the ring is its POS id.
        currentId = configuration.getPos().posId;
        // This screen's server: POS orders arrive on it and the shop's screens join the ring through it.
        if (server == null) {
            // Created only on the first initialize; later calls keep the running server.
            server = new HioScreenSecureSocketServer(HioScreenSecureSocketServer.DEFAULT_PORT);
            server.start();
        }
    }

    public static void setInstance(HioScreenLiveRepository instance) {
        HioScreenLiveRepository.instance = instance;
    }

    public LiveData<Boolean> getIsSynchronized() {
        return isSynchronized;
    }

    public void setIsSynchronized(boolean isSynchronized) {
        // postValue allows updates from socket threads rather than only the main thread.
        this.isSynchronized.postValue(isSynchronized);
    }

    public int getCurrentId() {
        return currentId;
    }

    public MutableLiveData<RingMap<Integer, HioScreenDevice>> getNodesLiveData() {
        return nodesLiveData;
    }

    public HioScreenDevice getCurrentNode() {
        // Null when this screen is not yet in the ring.
        return getNodesAsMap().get(currentId);
    }

    public synchronized List<HioScreenDevice> getNodesAsList() {
        // Read-only snapshot in key order, built under the monitor.
        return nodeRing.values().stream().collect(Collectors.toUnmodifiableList());
    }

    public RingMap<Integer, HioScreenDevice> getNodesAsMap() {
        // Returns the live ring itself, unlike the copies posted to nodesLiveData.
        return nodeRing;
    }

    private int getNumberDevices() {
        return new DaoHioScreen().getKitchenScreens().size();
    }

    public int maxLRUBufferSize() {
        // Never below 5: 3 screens give 5, while 8 screens give 8.
        return Math.max(getNumberDevices(), 5);
    }

    public void setJoiningClient(HioScreenSecureSocketClient client) {
        this.joiningClient = client;
        // A non-null client shows CONNECTING; clearing it shows ONLINE.
        setCurrentStatus(client != null ? HioScreenConnectionIndicator.HioScreenStatus.CONNECTING : HioScreenConnectionIndicator.HioScreenStatus.ONLINE);
    }

    public WebSocketServer getServer() {
        return server;
    }

    public void setServer(HioScreenSecureSocketServer server) {
        this.server = server;
    }

    public HioScreenSecureSocketClient getNextClient() {
        try {
            // Blocks while a recalculation is in progress; if interrupted, it restores the flag
            // and returns whatever nextClient currently holds.
            awaitIfPaused();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return nextClient;
    }

    public HioScreenDevice getNextNode() {
        return getNodesAsMap().getNextNode(getCurrentId());
    }

    public List<HioScreenDevice> getConfiguredNodes() {
        return configNodesRing.values().stream().collect(Collectors.toUnmodifiableList());
    }

    public void setConfiguredNodes(List<Pos> pos) {
        // Rebuilt from scratch on each call; null leaves it empty, and duplicate posIds keep the
        // last entry.
        configNodesRing.clear();
        if (pos == null) return;
        for (Pos p : pos) {
            HioScreenDevice nd = new HioScreenDevice();
            nd.screenId = p.posId;
            nd.ip = p.ip;
            nd.name = p.getPosName();
            nd.shopId = p.shopId;
            configNodesRing.put(p.posId, nd);
        }
        Log.d(TAG, "setConfiguredNodes: " + configNodesRing);
    }

    @NonNull
    public MutableLiveData<Boolean> getIsReady() {
        return isReady;
    }

    private final MutableLiveData<Boolean> isReady = new MutableLiveData<>(false);

    public IConfiguration getConfiguration() {
        return configuration;
    }

    public String getUniqueShopId() {
        if (configuration == null || configuration.getShop() == null) return null;

        // Hash of shop id, shop name, email and POS id; null when there is no configuration or
        // shop.
        return StringUtils.sha256(String.valueOf(configuration.getShop().shopId), configuration.getShop().getName(), configuration.getShop().getEmail(), String.valueOf(configuration.getPos().posId));
    }

    public boolean isSameShop(String shopId, int posId) {
        // Recomputes the same hash with the given posId in place of this screen's, then compares
        // it with shopId.
        return Objects.equals(shopId, StringUtils.sha256(String.valueOf(configuration.getShop().shopId), configuration.getShop().getName(), configuration.getShop().getEmail(), String.valueOf(posId)));
    }

    ///
    /// LISTENER METHODS
    ///

    public void setCurrentStatus(HioScreenConnectionIndicator.HioScreenStatus status) {
        listener.changeCurrentHioscreenStatus(status);
    }

    public synchronized void addNodes(List<HioScreenDevice> nodes) throws ConnectToNextClientException {
        RingMap<Integer, HioScreenDevice> nodes2 = getNodesAsMap();
        for (HioScreenDevice n : nodes) {
            // An existing entry with the same screenId is replaced; the log shows the replaced
            // device, or NEW for a fresh one.
            HioScreenDevice old = nodes2.put(n.screenId, n);
            Log.d(TAG, "addNode: " + (old == null ? "NEW " + n : old));
        }

        // Recalculated once after the whole batch rather than once per node.
        recalculateNeighbors();
        // A copy, so observers never see later changes to the ring.
        nodesLiveData.postValue(copyOf(nodes2));
    }

    private RingMap<Integer, HioScreenDevice> copyOf(RingMap<Integer, HioScreenDevice> nodes) {
        RingMap<Integer, HioScreenDevice> copy = new RingMap<>();
        copy.putAll(nodes);
        return copy;
    }

    public synchronized void addNode(HioScreenDevice node) throws ConnectToNextClientException {
        RingMap<Integer, HioScreenDevice> nodes = getNodesAsMap();
        HioScreenDevice old = nodes.put(node.screenId, node);
        Log.d(TAG, "addNode: " + (old == null ? "NEW " + node : old));
        recalculateNeighbors();
        nodesLiveData.postValue(copyOf(nodes));
    }

    public synchronized void removeNode(HioScreenDevice node) throws ConnectToNextClientException {
        Log.d(TAG, "removeNode: " + node);
        if (node == null) return;

        RingMap<Integer, HioScreenDevice> nodes = getNodesAsMap();
        // Checked before removal, because afterwards the successor would already be a different
        // node.
        boolean wasNext = isNextNode(node);
        nodes.remove(node.screenId);
        // Only losing the successor needs a new connection.
        if (wasNext) {
            recalculateNeighbors();
        }

        nodesLiveData.postValue(copyOf(nodes));
    }

    public boolean isNextNode(HioScreenDevice node) {
        // With ids {2, 5, 9} and current 9, nothing is higher, so the first id, 2, is the next
        // node.
        TreeSet<Integer> nodeIds = new TreeSet<>(getNodesAsMap().keySet());
        Integer nextId = nodeIds.higher(getCurrentId());
        if (nextId == null) {
            // It's the first elem of the set (closure)
            nextId = nodeIds.first();
        }
        return nextId == node.screenId;
    }

    public boolean isFutureNextNode(int id) {
        TreeSet<Integer> nodeIds = new TreeSet<>(getNodesAsMap().keySet());
        // The id is added hypothetically: with ids {2, 9}, current 5 and id 7, higher(5) is 7, so
        // the result is true.
        nodeIds.add(id);
        Integer nextId = nodeIds.higher(getCurrentId());
        if (nextId == null) {
            nextId = nodeIds.first();
        }
        return nextId == id;
    }

    /**
     * Search for a known node, using its address
     *
     * @param address - socket of a discovered node
     * @return the HioScreenDevice info for that address
     */
    public HioScreenDevice searchByAddress(InetSocketAddress address) {
        Log.d(TAG, "searchByAddress: " + address + " nodes=" + getNodesAsList());
        if (address == null || address.getAddress() == null) {
            return null;
        }

        for (HioScreenDevice n : getNodesAsList()) {
            // Matches on IP only, ignoring the port, and returns the first match.
            if (n.ip.equals(address.getAddress().getHostAddress())) {
                return n;
            }
        }

        return null;
    }

    public void sendToNextClient(HioScreenProtocol.BaseMessage message) {
        // When the ring holds a single node, the message is handed straight to this screen's own
        // server with no connection.
        if (nodeRing.size() == 1) {
            if (server == null) return;
            server.onMessage(null, message);
            return;
        }

        // Waits here while sending is paused.
        getNextClient().send(message);
    }

    private synchronized void recalculateNeighbors() throws ConnectToNextClientException {
        try {
            // Pausing makes concurrent senders wait until nextClient is settled; finally resumes
            // sending even after an exception or the early return.
            pauseSending();
            Log.i(TAG, "recalculateNeighbors: Recalculating");
            HioScreenDevice next = getNextNode();
            // Reconnects when there is no client, the client points at a different device, or it
            // is closing or closed.
            if (nextClient == null || !nextClient.isSameDevice(next) || nextClient.isClosed() || nextClient.isClosing()) {
                if (nextClient != null && nextClient.isOpen()) {
                    nextClient.close(DisconnectionCause.RECALCULATE_NEIGHBORS);
                }

                // A pending client from a joining node is adopted instead of opening a new socket;
                // clearing joiningClient switches the status to ONLINE.
                if (joiningClient != null) {
                    nextClient = joiningClient;
                    setJoiningClient(null);
                    return;
                } else {
                    nextClient = new HioScreenSecureSocketClient(next);
                    // With one node the successor is this screen, so no blocking connect is tried;
                    // otherwise a connect that does not finish within 5 seconds is closed,
                    // cleared, and reported as an exception.
                    if (nodeRing.size() > 1 && !nextClient.connectBlocking(NEXT_CONNECTION_TIMEOUT, TimeUnit.SECONDS)) {
                        nextClient.close();
                        nextClient = null;
                        throw new ConnectToNextClientException("Timeout to connect");
                    }
                }
            }
            Log.i(TAG, "recalculateNeighbors: nodes=" + getNodesAsList());
        } catch (URISyntaxException e) {
            throw new ConnectToNextClientException("Failed to create or connect client", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();  // Restore interrupted status
            throw new ConnectToNextClientException("Failed to create or connect client", e);
        } finally {
            resumeSending();
        }
    }

    public boolean shouldSendToCloud() {
        // Only the lowest-id screen in the ring sends: with ids {3, 7}, screen 3 does.
        return !nodeRing.isEmpty() && currentId == nodeRing.firstKey();
    }

    ///
    /// BUSINESS METHODS
    ///

    public List<Hsc__ScreenOrderHeader> getOrders() {
        // Orders are held by the listener, not by this repository.
        return listener.getAllOrders();
    }

    public void newOrder(HioScreenProtocol.OrderMessage msg) {
        // A null message or null order is ignored.
        if (msg == null) return;

        Hsc__ScreenOrderHeader order = msg.getOrder();
        if (order == null) return;

        listener.onNewOrder(order);
    }

    public void newOrders(List<Hsc__ScreenOrderHeader> orders) {
        // Each order is passed to the listener separately, in list order.
        if (orders == null || orders.isEmpty()) return;

        for (Hsc__ScreenOrderHeader o : orders) {
            listener.onNewOrder(o);
        }
    }

    public void changeTable(HioScreenProtocol.ChangeTableMessage msg) {
        if (msg == null) return;

        // Passes the message's source and target order ids and tables, together with the moved
        // lines, to the listener.
        listener.onOrderChangeTable(msg.getFromOrderId(), msg.getToOrderId(), msg.getFromTable(), msg.getToTable(), msg.getOrderLines());
    }

    public void sendOrder(HioScreenProtocol.SendOrderMessage msg) {
        if (msg == null) return;

        listener.onSendOrder(msg.getOrderId(), msg.getOrder());
    }

    public void setLineState(HioScreenProtocol.LineStateMessage msg) {
        if (msg == null) return;

        listener.onOrderLineStateChanged(msg.getOrderId(), msg.getLineId(), msg.getState(), msg.getOrderNumber(), msg.isForceChange());
    }

    public void updateModifiedLines(List<Hsc__ScreenOrderLine> messageLines) {
        if (messageLines == null || messageLines.isEmpty()) return;

        listener.onUpdateModifiedLines(messageLines);
    }

    public void undoAction(HioScreenProtocol.UndoActionMessage msg) {
        // Ignored when the message or its action is null.
        if (msg == null || msg.getAction() == null) return;

        listener.onUndoAction(msg.getAction());
    }

    public void pauseSending() {
        lock.lock();
        try {
            paused = true;
            Log.i(TAG, ">>> Sending PAUSED");
        } finally {
            lock.unlock();
        }
    }

    public void resumeSending() {
        lock.lock();
        try {
            paused = false;
            // signalAll wakes every sender blocked in awaitIfPaused, not just one.
            unpaused.signalAll();
            Log.i(TAG, ">>> Sending RESUMED");
        } finally {
            lock.unlock();
        }
    }

    public void awaitIfPaused() throws InterruptedException {
        lock.lock();
        try {
            // The loop rechecks paused after each wakeup, so spurious wakeups cannot let a sender
            // through early.
            while (paused) {
                unpaused.await();
            }
        } finally {
            lock.unlock();
        }
    }
}
