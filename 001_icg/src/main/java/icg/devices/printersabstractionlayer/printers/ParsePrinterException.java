package icg.devices.printersabstractionlayer.printers;

/** A device definition file that cannot be read. */
public class ParsePrinterException extends Exception {
    private static final long serialVersionUID = 1L;
}
