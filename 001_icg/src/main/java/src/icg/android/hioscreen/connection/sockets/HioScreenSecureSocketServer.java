package src.icg.android.hioscreen.connection.sockets;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import icg.android.hioScreen.HioScreenProtocol;
import icg.android.hioScreen.HioScreenProtocol.MessageType;
import icg.tpv.entities.hioscreen.HioScreenDevice;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import src.icg.android.hioscreen.connection.exceptions.ConnectToNextClientException;
import src.icg.android.hioscreen.connection.network_discover.HioScreenLiveRepository;

/**
 * This kitchen screen's server: POS terminals send it their kitchen orders, table changes and
 * "send order" calls (answered with an ACK of the message's version), and the screens of the shop
 * form a ring through it: each message is applied here and passed to the next screen, until it
 * comes back to the screen that sent it (each screen remembers the versions it has seen). A screen
 * joins the ring with a JoinRequest, accepted only from a screen configured for this shop and from
 * that screen's own address; it gets JoinOk and the members, and the others a JoinAnnounce.
 * Messages travel as JSON with their MessageType.
 */
public class HioScreenSecureSocketServer extends WebSocketServer {
    private static final String TAG = "HioScreenServer";
    /** The port every kitchen screen listens on (the one the start reports when no server runs). */
    public static final int DEFAULT_PORT = 8887;
    private static final Gson GSON = new Gson();
    private static final Map<MessageType, Class<? extends HioScreenProtocol.BaseMessage>> CLASSES = new java.util.EnumMap<>(MessageType.class);

    static {
        CLASSES.put(MessageType.HS_DISCOVER, HioScreenProtocol.DiscoverMessage.class);
        CLASSES.put(MessageType.HS_DISCOVER_REPLY, HioScreenProtocol.DiscoverReply.class);
        CLASSES.put(MessageType.HS_JOIN_REQUEST, HioScreenProtocol.JoinRequest.class);
        CLASSES.put(MessageType.HS_JOIN_REQUEST_FAILED, HioScreenProtocol.ErrorMessage.class);
        CLASSES.put(MessageType.HS_JOIN_OK, HioScreenProtocol.JoinOk.class);
        CLASSES.put(MessageType.HS_JOIN_FAILED, HioScreenProtocol.ErrorMessage.class);
        CLASSES.put(MessageType.HS_JOIN_ANNOUNCE, HioScreenProtocol.JoinAnnounce.class);
        CLASSES.put(MessageType.HS_MEMBERS_SNAPSHOT, HioScreenProtocol.MembersSnapshot.class);
        CLASSES.put(MessageType.HS_HEARTBEAT, HioScreenProtocol.BaseMessage.class);
        CLASSES.put(MessageType.HS_NODE_DISCONNECTED, HioScreenProtocol.DeviceDisconnected.class);
        CLASSES.put(MessageType.HS_ORDERS_REQUEST, HioScreenProtocol.OrdersRequest.class);
        CLASSES.put(MessageType.HS_ORDERS_SNAPSHOT, HioScreenProtocol.OrdersSnapshot.class);
        CLASSES.put(MessageType.HS_ORDER, HioScreenProtocol.OrderMessage.class);
        CLASSES.put(MessageType.HS_CHANGE_TABLE, HioScreenProtocol.ChangeTableMessage.class);
        CLASSES.put(MessageType.HS_SEND_ORDER, HioScreenProtocol.SendOrderMessage.class);
        CLASSES.put(MessageType.HS_LINE_STATE, HioScreenProtocol.LineStateMessage.class);
        CLASSES.put(MessageType.HS_UNDO_ACTION, HioScreenProtocol.UndoActionMessage.class);
        CLASSES.put(MessageType.ACK, HioScreenProtocol.HsAckMessage.class);
    }

    private final HioScreenLiveRepository repository = HioScreenLiveRepository.getInstance();
    /** Versions already handled, the newest last (at most the repository's LRU size). */
    private final Set<UUID> seen = Collections.newSetFromMap(new LinkedHashMap<UUID, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<UUID, Boolean> eldest) {
            return size() > repository.maxLRUBufferSize() * 20;
        }
    });

    public HioScreenSecureSocketServer(int port) {
        super(new InetSocketAddress(port));
        setReuseAddr(true);
    }

    /** The port of a screen's server. */
    public static int getPort(HioScreenDevice device) {
        return DEFAULT_PORT;
    }

    public static String toJson(HioScreenProtocol.BaseMessage message) {
        return GSON.toJson(message);
    }

    public static HioScreenProtocol.BaseMessage fromJson(String text) {
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        MessageType type = MessageType.valueOf(json.get("type").getAsString());
        return GSON.fromJson(json, CLASSES.get(type));
    }

    /** Remembers a message this screen sends, so that it stops here when it comes back. */
    public synchronized boolean markSeen(HioScreenProtocol.BaseMessage message) {
        return seen.add(message.getVersion());
    }

    @Override
    public void onStart() {
        HioScreenDevice self = repository.getConfiguredNodes().stream().filter(n -> n.screenId == repository.getCurrentId()).findFirst().orElse(null);
        new Thread(() -> join(self)).start();
    }

    /** Enters the ring: itself first, then asks each other configured screen (the first that answers lets it in). */
    private void join(HioScreenDevice self) {
        try {
            if (self != null) {
                repository.addNode(self);
            }
            for (HioScreenDevice other : repository.getConfiguredNodes()) {
                if (other.screenId == repository.getCurrentId() || repository.getNodesAsMap().containsKey(other.screenId)) continue;
                HioScreenSecureSocketClient client = new HioScreenSecureSocketClient(other);
                if (client.connectBlocking(2, TimeUnit.SECONDS)) {
                    repository.setJoiningClient(client);
                    client.send(new HioScreenProtocol.JoinRequest(repository.getCurrentId()));
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "join", e);
        } finally {
            repository.getIsReady().postValue(true);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        onMessage(conn, fromJson(text));
    }

    /**
     * A message that reached this screen: from a POS or the previous screen of the ring (conn), or
     * one of this screen's own when it is alone in the ring (conn null: nothing else to reach).
     */
    public void onMessage(WebSocket conn, HioScreenProtocol.BaseMessage message) {
        if (conn == null || !markSeen(message)) {
            return;
        }
        try {
            switch (message.getType()) {
                case HS_ORDER: {
                    HioScreenProtocol.OrderMessage order = (HioScreenProtocol.OrderMessage) message;
                    repository.newOrder(order);
                    fromPos(conn, order, new HioScreenProtocol.OrderMessage(false, order.getOrder()));
                    break;
                }
                case HS_CHANGE_TABLE: {
                    HioScreenProtocol.ChangeTableMessage change = (HioScreenProtocol.ChangeTableMessage) message;
                    repository.changeTable(change);
                    fromPos(conn, change, new HioScreenProtocol.ChangeTableMessage(false, change.getFromOrderId(), change.getFromTable(),
                            change.getToOrderId(), change.getToTable(), change.getOrderLines()));
                    break;
                }
                case HS_SEND_ORDER: {
                    HioScreenProtocol.SendOrderMessage send = (HioScreenProtocol.SendOrderMessage) message;
                    repository.sendOrder(send);
                    fromPos(conn, send, new HioScreenProtocol.SendOrderMessage(false, send.getOrderId(), send.getOrder()));
                    break;
                }
                case HS_LINE_STATE:
                    repository.setLineState((HioScreenProtocol.LineStateMessage) message);
                    forward(message);
                    break;
                case HS_UNDO_ACTION:
                    repository.undoAction((HioScreenProtocol.UndoActionMessage) message);
                    forward(message);
                    break;
                case HS_JOIN_REQUEST:
                    admit(conn, (HioScreenProtocol.JoinRequest) message);
                    break;
                case HS_JOIN_ANNOUNCE:
                    repository.addNode(((HioScreenProtocol.JoinAnnounce) message).getDevice());
                    forward(message);
                    break;
                case HS_NODE_DISCONNECTED:
                    repository.removeNode(((HioScreenProtocol.DeviceDisconnected) message).getDevice());
                    forward(message);
                    break;
                default:
                    onAnswer(message);
            }
        } catch (ConnectToNextClientException e) {
            Log.e(TAG, "ring", e);
        }
    }

    /** What a screen answers this one on its own connection (join answers, acknowledgements). */
    public void onAnswer(HioScreenProtocol.BaseMessage message) {
        try {
            if (message instanceof HioScreenProtocol.JoinOk) {
                repository.addNode(((HioScreenProtocol.JoinOk) message).getDevice());
            } else if (message instanceof HioScreenProtocol.MembersSnapshot) {
                repository.addNodes(((HioScreenProtocol.MembersSnapshot) message).getDevices());
            } else if (message instanceof HioScreenProtocol.ErrorMessage) {
                Log.e(TAG, message.getType() + ": " + ((HioScreenProtocol.ErrorMessage) message).getMessage());
                repository.setJoiningClient(null);
            }
        } catch (ConnectToNextClientException e) {
            Log.e(TAG, "ring", e);
        }
    }

    /** A POS's message is acknowledged to it and goes round the ring as the screens' own. */
    private void fromPos(WebSocket conn, HioScreenProtocol.HioposMessage received, HioScreenProtocol.BaseMessage toRing) {
        if (received.isFromHiopos()) {
            conn.send(toJson(new HioScreenProtocol.HsAckMessage(received.getVersion())));
            markSeen(toRing);
            forward(toRing);
        } else {
            forward(received);
        }
    }

    private void forward(HioScreenProtocol.BaseMessage message) {
        if (repository.getNodesAsMap().size() > 1) {
            new Thread(() -> repository.sendToNextClient(message)).start();
        }
    }

    private void admit(WebSocket conn, HioScreenProtocol.JoinRequest request) throws ConnectToNextClientException {
        HioScreenDevice device = repository.getConfiguredNodes().stream().filter(n -> n.screenId == request.getDeviceId()).findFirst().orElse(null);
        String address = conn.getRemoteSocketAddress().getAddress().getHostAddress();
        if (device == null || !device.ip.equals(address)) {
            conn.send(toJson(new HioScreenProtocol.ErrorMessage(MessageType.HS_JOIN_FAILED, "Not a kitchen screen of this shop: " + address)));
            conn.close();
            return;
        }
        repository.addNode(device);
        conn.send(toJson(new HioScreenProtocol.JoinOk(repository.getCurrentNode())));
        conn.send(toJson(new HioScreenProtocol.MembersSnapshot(repository.getNodesAsList())));
        HioScreenProtocol.JoinAnnounce announce = new HioScreenProtocol.JoinAnnounce(device);
        markSeen(announce);
        forward(announce);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        Log.e(TAG, "server", ex);
    }
}
