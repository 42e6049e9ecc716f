package icg.erp.validate.exception;

/** A fiscal id refused by its country's validator; the message is the key of the text to show. */
public class NIFValidationException extends Exception {

    public NIFValidationException(String message) {
        super(message);
    }
}
