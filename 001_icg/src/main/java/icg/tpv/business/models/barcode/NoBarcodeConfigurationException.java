package icg.tpv.business.models.barcode;

/** A scale bar code can't be read: no bar code configuration matches, or its amount is wrong. */
public class NoBarcodeConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoBarcodeConfigurationException() {
        super();
    }

    public NoBarcodeConfigurationException(String message) {
        super(message);
    }
}
