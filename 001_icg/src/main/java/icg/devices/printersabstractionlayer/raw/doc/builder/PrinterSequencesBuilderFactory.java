package icg.devices.printersabstractionlayer.raw.doc.builder;

/** The sequences builder of a printer model; every model the program offers speaks ESC/POS. */
public class PrinterSequencesBuilderFactory {
    public static IPrinterSequencesBuilder createBuilder(String printerModel) {
        return new EscPosSequencesBuilder();
    }
}
