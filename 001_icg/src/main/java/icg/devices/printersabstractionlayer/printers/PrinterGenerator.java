package icg.devices.printersabstractionlayer.printers;

import android.content.Context;

import com.mpowa.android.sdk.powapos.PowaPOS;

import icg.cloud.messages.MsgCloud;
import es.obvetor.external.devices.provider.powapos.printer.PowaPOSPrinterConnection;
import es.obvetor.external.devices.provider.powapos.printer.PowaPrinterImpl;
import icg.devices.connections.BluetoothConnection;
import icg.devices.connections.IConnection;
import icg.devices.connections.SerialConnection;
import icg.devices.connections.TCPIPConnection;
import icg.devices.connections.USBConnection;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.raw.doc.builder.IPrinterSequencesBuilder;
import icg.devices.printersabstractionlayer.raw.doc.builder.PrinterSequencesBuilderFactory;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.PrinterDevice;

/**
 * Builds the PrinterManager of a configured printer. Connection 0 is USB, 1 network, 2 Bluetooth,
 * 3 serial; the POWAPOS model prints through the PowaPOS SDK, in the character set its plug-in's
 * conversion table is written for (Spain II) whatever the shop's country. Other connections (the terminals'
 * integrated printers) need their vendor's SDK: the manager comes back not initialized.
 */
public class PrinterGenerator {
    public static PrinterManager generatePrinter(Context context, PrinterDevice dev, Locale locale) {
        IConnection con = null;
        if (ResourceGetter.Printer.POWAPOS.getName().equals(dev.getModel())) {
            PowaPOS powaPOS = new PowaPOS(context);
            IPrinterSequencesBuilder b = PrinterSequencesBuilderFactory.createBuilder(dev.getModel());
            return new PrinterManager(new PowaPrinterImpl(new PowaPOSPrinterConnection(powaPOS), Locale.SPAIN_II,
                    b.getEscCodes(), b.getErrorCodes(), b.getLocaleCodes(), b), dev.numCols);
        }
        switch (dev.connection) {
            case 0: con = new USBConnection(context, dev.vendorId, dev.productId); break;
            case 1: con = new TCPIPConnection(dev.getIpAddress(), dev.ipPort, TCPIPPrinterGenerator.TIMEOUT); break;
            case 2: con = new BluetoothConnection(dev.getDeviceName()); break;
            case 3: con = new SerialConnection(dev.comPort, dev.comBauds); break;
        }
        PrinterManager printer = build(con, dev, locale);
        if (con == null) {
            printer.isInitialized = false;
            printer.errorMessage = MsgCloud.getMessage("CheckPrinterConnection");
        }
        return printer;
    }

    static PrinterManager build(IConnection con, PrinterDevice dev, Locale locale) {
        IPrinterSequencesBuilder b = PrinterSequencesBuilderFactory.createBuilder(dev.getModel());
        return new PrinterManager(new PrinterImpl(con, locale, b.getEscCodes(), b.getErrorCodes(), b.getLocaleCodes(), b), dev.numCols);
    }
}
