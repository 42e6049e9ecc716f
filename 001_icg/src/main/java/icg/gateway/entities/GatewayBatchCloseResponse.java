package icg.gateway.entities;

/**
 * Result of closing one batch: whether it could be closed and the gateway's message.
 */
public class GatewayBatchCloseResponse {
    public boolean canBeClosed;
    public String message = "";
}
