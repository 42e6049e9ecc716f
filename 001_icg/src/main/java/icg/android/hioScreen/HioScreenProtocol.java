/*
 * Defines the messages that screen devices exchange with each other and with the point of sale, as
 * an enum of message kinds plus one nested class per payload. Every class derives from
 * BaseMessage, which holds a MessageType and a UUID version. Discovery messages add a shop id
 * through DiscoverBaseMessage. Order, table-change and send-order messages add a fromHiopos flag
 * through HioposMessage. The classes only hold data and do no sending, parsing or checking.
 */
package icg.android.hioScreen;

import icg.android.hioScreen.classes.HioScreenAction;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.tpv.entities.hioscreen.HioScreenDevice;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;

import java.util.List;
import java.util.UUID;

public class HioScreenProtocol {

    /**
     * Each message class hands one fixed constant from this enum to its base constructor, except
     * ErrorMessage, which takes the constant from its caller.
     */
    public enum MessageType {
        HS_DISCOVER,                //Discover
        HS_DISCOVER_REPLY,          //Reply
        HS_JOIN_REQUEST,            //Hello
        HS_JOIN_REQUEST_FAILED,     //No More hellos allowed
        HS_JOIN_OK,                 //Welcome
        HS_JOIN_FAILED,             // Join Hio Screen failed
        HS_JOIN_ANNOUNCE,           // Publish a new member to group
        HS_MEMBERS_SNAPSHOT,        // Snapshot of all members
        HS_HEARTBEAT,               // Heartbeat message
        HS_NODE_DISCONNECTED,       // Notify that a Hio Screen has disconnected.
        HS_ORDERS_REQUEST,          // Request for took all saved orders
        HS_ORDERS_SNAPSHOT,         // Receive all orders on the new joined device
        HS_ORDER,                   // Notify a change of an order
        HS_CHANGE_TABLE,            // Notify an order table change with lines to update in order select activity
        HS_SEND_ORDER,              // Notify the order id that will be printed in the printer.
        HS_LINE_STATE,              // Notify the new line state to other devices
        HS_UNDO_ACTION,             // Notify undo action to the master to update the order
    	ACK,
    }

    /**
     * Carries the sender's device id and port, plus the shop id held by DiscoverBaseMessage;
     * DiscoverReply holds the same fields and differs only in its type.
     */
    public static class DiscoverMessage extends DiscoverBaseMessage {
        private final int deviceId;
        private final int port;

        public DiscoverMessage(String shopId, int deviceId, int port) {
            super(MessageType.HS_DISCOVER, shopId);
            this.deviceId = deviceId;
            this.port = port;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public int getPort() {
            return port;
        }
    }

    public static class DiscoverReply extends DiscoverBaseMessage {
        private final int deviceId;
        private final int port;

        public DiscoverReply(String shopId, int deviceId, int port) {
            super(MessageType.HS_DISCOVER_REPLY, shopId);
            this.deviceId = deviceId;
            this.port = port;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public int getPort() {
            return port;
        }
    }

    /**
     * Identifies the joining device by its numeric id only, while JoinOk, JoinAnnounce and
     * DeviceDisconnected carry a full HioScreenDevice.
     */
    public static class JoinRequest extends BaseMessage {
        private final int deviceId;

        public JoinRequest(int deviceId) {
            super(MessageType.HS_JOIN_REQUEST);
            this.deviceId = deviceId;
        }

        public int getDeviceId() {
            return deviceId;
        }
    }

    public static class JoinOk extends BaseMessage {
        private final HioScreenDevice device;

        public JoinOk(HioScreenDevice device) {
            super(MessageType.HS_JOIN_OK);
            this.device = device;
        }

        public HioScreenDevice getDevice() {
            return device;
        }
    }

    public static class JoinAnnounce extends BaseMessage {
        private final HioScreenDevice device;

        public JoinAnnounce(HioScreenDevice device) {
            super(MessageType.HS_JOIN_ANNOUNCE);
            this.device = device;
        }

        public HioScreenDevice getDevice() {
            return device;
        }
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through
     * getDevices.
     */
    public static class MembersSnapshot extends BaseMessage {
        private final List<HioScreenDevice> devices;

        public MembersSnapshot(List<HioScreenDevice> devices) {
            super(MessageType.HS_MEMBERS_SNAPSHOT);
            this.devices = devices;
        }

        public List<HioScreenDevice> getDevices() {
            return devices;
        }
    }

    public static class DeviceDisconnected extends BaseMessage {
        private final HioScreenDevice device;

        public DeviceDisconnected(HioScreenDevice device) {
            super(MessageType.HS_NODE_DISCONNECTED);
            this.device = device;
        }

        public HioScreenDevice getDevice() {
            return device;
        }
    }

    /**
     * Carries a list of order headers along with the request type.
     */
    public static class OrdersRequest extends BaseMessage {
        private final List<Hsc__ScreenOrderHeader> orders;

        public OrdersRequest(List<Hsc__ScreenOrderHeader> orders) {
            super(MessageType.HS_ORDERS_REQUEST);
            this.orders = orders;
        }

        public List<Hsc__ScreenOrderHeader> getOrders() {
            return orders;
        }
    }

    /**
     * Wraps a whole OrderEditionResult rather than a plain list of orders, so the receiver gets
     * removal flags and line changes as well as headers.
     */
    public static class OrdersSnapshot extends BaseMessage {
        private final OrderEditionResult orders;

        public OrdersSnapshot(OrderEditionResult orders) {
            super(MessageType.HS_ORDERS_SNAPSHOT);
            this.orders = orders;
        }

        public OrderEditionResult getOrders() {
            return orders;
        }
    }

    public static class OrderMessage extends HioposMessage {
        private final Hsc__ScreenOrderHeader order;

        public OrderMessage(boolean fromHiopos, Hsc__ScreenOrderHeader order) {
            super(MessageType.HS_ORDER, fromHiopos);
            this.order = order;
        }

        public Hsc__ScreenOrderHeader getOrder() {
            return order;
        }
    }

    public static class ChangeTableMessage extends HioposMessage {
        private final String fromOrderId;
        private final String toOrderId;
        private final String fromTable;
        private final String toTable;
        private final List<KitchenScreenChangeTableLine> orderLines;

        /**
         * The parameters come in the order fromOrderId, fromTable, toOrderId, toTable, which
         * differs from the order of the field declarations, so callers must pass the table name
         * right after its order id.
         */
        public ChangeTableMessage(boolean fromHiopos, String fromOrderId, String fromTable, String toOrderId, String toTable, List<KitchenScreenChangeTableLine> orderLines) {
            super(MessageType.HS_CHANGE_TABLE, fromHiopos);
            this.fromOrderId = fromOrderId;
            this.toOrderId = toOrderId;
            this.fromTable = fromTable;
            this.toTable = toTable;
            this.orderLines = orderLines;
        }

        public String getFromOrderId() {
            return fromOrderId;
        }

        public String getToOrderId() {
            return toOrderId;
        }

        public String getFromTable() {
            return fromTable;
        }

        public String getToTable() {
            return toTable;
        }

        public List<KitchenScreenChangeTableLine> getOrderLines() {
            return orderLines;
        }
    }

    public static class SendOrderMessage extends HioposMessage {
        private final String orderId;
        /**
         * Holds an int distinct from orderId; its meaning is not defined in this file.
         */
        private final int order;


        public SendOrderMessage(boolean fromHiopos, String orderId, int order) {
            super(MessageType.HS_SEND_ORDER, fromHiopos);
            this.orderId = orderId;
            this.order = order;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getOrder() {
            return order;
        }
    }

    public static class LineStateMessage extends BaseMessage {
        private final String orderId;
        private final String lineId;
        private final int state;
        private final int orderNumber;
        private final boolean forceChange;

        /**
         * The state is a plain int whose allowed values are not defined here, and forceChange is
         * passed through untouched for the receiver to act on.
         */
        public LineStateMessage(String orderId, String lineId, int state, int orderNumber, boolean forceChange) {
            super(MessageType.HS_LINE_STATE);
            this.orderId = orderId;
            this.lineId = lineId;
            this.state = state;
            this.orderNumber = orderNumber;
            this.forceChange = forceChange;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getLineId() {
            return lineId;
        }

        public int getState() {
            return state;
        }

        public int getOrderNumber() {
            return orderNumber;
        }

        public boolean isForceChange() {
            return forceChange;
        }
    }

    public static class UndoActionMessage extends BaseMessage {
        private final HioScreenAction action;

        public UndoActionMessage(HioScreenAction action) {
            super(MessageType.HS_UNDO_ACTION);
            this.action = action;
        }

        public HioScreenAction getAction() {
            return action;
        }
    }

    /**
     * Uses the protected BaseMessage constructor, so the acknowledgement keeps the version
     * supplied by its caller instead of drawing a random one.
     */
    public static class HsAckMessage extends BaseMessage {

        private final String error;
        public HsAckMessage(UUID version) {
            super(version, MessageType.ACK);
            // The error is fixed at the empty string and has no setter, so getError returns an
            // empty string for every acknowledgement.
            error = "";
        }

        public String getError() {
            return error;
        }
    }

    public static class DiscoverBaseMessage extends BaseMessage {
        private final String shopId;

        public DiscoverBaseMessage(MessageType type, String shopId) {
            super(type);
            this.shopId = shopId;
        }

        public String getShopId() {
            return shopId;
        }
    }

    /**
     * Takes its type from the caller because the enum has no error constant of its own, so any
     * MessageType can be paired with the text.
     */
    public static class ErrorMessage extends BaseMessage {
        private final String message;

        public ErrorMessage(MessageType type, String message) {
            super(type);
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Holds the type and version that all other message classes in this file inherit; the type is
     * final, while the version can be replaced after construction.
     */
    public static class BaseMessage {
        private final MessageType type;
        private UUID version;

        public BaseMessage(MessageType type) {
            this.type = type;
            // Each message built through a public constructor gets a fresh random UUID, so two
            // messages with identical content still have different versions unless setVersion
            // aligns them.
            version = UUID.randomUUID();
        }

        /**
         * Lets a subclass supply an existing version; HsAckMessage is the only user in this file.
         */
        protected BaseMessage(UUID version, MessageType type) {
            this.type = type;
            this.version = version;
        }

        public MessageType getType() {
            return type;
        }

        public UUID getVersion() {
            return version;
        }

        public void setVersion(UUID version) {
            this.version = version;
        }
    }

    /**
     * The flag is set at construction and can later be flipped through setFromHiopos, unlike the
     * type.
     */
    public static class HioposMessage extends BaseMessage {

        private boolean fromHiopos;

        public HioposMessage(MessageType type, boolean fromHiopos) {
            super(type);
            this.fromHiopos = fromHiopos;
        }

        public boolean isFromHiopos() {
            return fromHiopos;
        }

        public void setFromHiopos(boolean fromHiopos) {
            this.fromHiopos = fromHiopos;
        }
    }
}
