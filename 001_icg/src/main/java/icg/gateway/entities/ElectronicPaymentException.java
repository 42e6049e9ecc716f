package icg.gateway.entities;

/**
 * A failure of a gateway operation, with the text to show.
 */
public class ElectronicPaymentException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorId;

    public ElectronicPaymentException(String message) {
        this(message, 0);
    }

    /** errorId 2 or 3 means the gateway cannot tell whether the transaction went through. */
    public ElectronicPaymentException(String message, int errorId) {
        super(message);
        this.errorId = errorId;
    }

    public int getErrorId() { return errorId; }
}
