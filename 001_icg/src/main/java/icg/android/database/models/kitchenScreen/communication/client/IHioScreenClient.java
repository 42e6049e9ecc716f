/*
 * Defines what the shipping code needs from one kitchen-screen connection: it can check its
 * address and liveness, close itself with a code and reason, and run three order operations. Each
 * operation takes a request UUID and reports its outcome through a ClientResultCallback rather
 * than a return value. AckMessage is the reply that reaches that callback.
 */
package icg.android.database.models.kitchenScreen.communication.client;

import icg.android.database.models.kitchenScreen.communication.shipping.AnycastKitchenSender;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;

import java.util.UUID;

public interface IHioScreenClient {

    boolean isConnectedTo(String ipAddress, int port);
    boolean isAlive();

    void close(int code, String reason);

    String getIpAddress();
    int getPort();

    /**
     * These calls return nothing; AnycastKitchenSender learns the outcome only when the
     * implementation calls callbackMessage, so a client that never calls back makes the sender
     * wait until its timeout.
     */
    public void newOrder(UUID uuid, AnycastKitchenSender.ClientSendFunction.ClientResultCallback callbackMessage, int shopId, int deviceId, KitchenScreenDocument kitchenScreenDocument);
    public void sendOrder(UUID uuid, AnycastKitchenSender.ClientSendFunction.ClientResultCallback callbackMessage, String orderID, int stage);
    public void changeTable(UUID uuid, AnycastKitchenSender.ClientSendFunction.ClientResultCallback callbackMessage, KitchenScreenChangeTable kitchenScreenChangeTable, String originTable, String destinationTable);

    /**
     * Immutable acknowledgement. AnycastKitchenSender treats success false as a failure and uses
     * response as its error text, while the first successful response becomes the string that send
     * returns.
     */
    class AckMessage {
        private final UUID uuid;
        private final boolean success;
        private final String response;

        public AckMessage(UUID uuid, boolean success, String response) {
            this.uuid = uuid;
            this.success = success;
            this.response = response;
        }

        public UUID getUuid() {
            return uuid;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getResponse() {
            return response;
        }
    }
}
