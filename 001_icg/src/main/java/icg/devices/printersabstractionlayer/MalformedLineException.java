package icg.devices.printersabstractionlayer;

/** A line whose fields do not fit in the printer's columns. */
public class MalformedLineException extends Exception {
    private static final long serialVersionUID = 1L;

    public MalformedLineException(String message) {
        super(message);
    }
}
