package icg.devices.printersabstractionlayer;

import icg.android.plugin.PluginProvider;
import icg.android.plugin.PluginType;
import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.android.plugin.interfaces.IBarcodeFacade.BarcodeFormat;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.printers.TCPIPPrinterGenerator;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;

import java.nio.charset.Charset;

import standin.printer.StandInPrinter;

/** README example: a short receipt to the stand-in printer, then EAN-13 and QR through the plug-in. */
public class PrintingExample {
    public static void main(String[] args) throws Exception {
        try (StandInPrinter standIn = new StandInPrinter(0)) {
            PrinterDevice dev = new PrinterDevice();
            dev.connection = 1;
            dev.setIpAddress(standIn.getHost());
            dev.ipPort = standIn.getPort();
            dev.numCols = 32;
            PrinterManager p = TCPIPPrinterGenerator.generatePrinter(dev, Locale.getISOCodeFromString("ESP"));
            p.add("CAFÉ CENTRAL", p.getTotalNumCols(), Alignment.CENTER, FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
            p.addEmptyLine('-');
            p.add("2 x Café", 24, Alignment.LEFT, FormatCodes.NORMAL);
            p.add("3,00", 8, Alignment.RIGHT, FormatCodes.NORMAL);
            p.add("1 x Croissant", 24, Alignment.LEFT, FormatCodes.NORMAL);
            p.add("1,80", 8, Alignment.RIGHT, FormatCodes.NORMAL);
            p.addEmptyLine('-');
            p.add("TOTAL", 16, Alignment.LEFT, FormatCodes.BOLD);
            p.add("4,80", 16, Alignment.RIGHT, FormatCodes.BOLD);
            p.addQRCode("T-0001");
            p.cutPaper();
            p.sendBufferToPrinter(true);
            p.close();
            Thread.sleep(300);
            byte[] got = standIn.received();
            System.out.println("The stand-in printer received " + got.length + " bytes (control bytes in <hex>):");
            StringBuilder sb = new StringBuilder();
            for (byte b : got)
                sb.append(b == 0x0A ? "\n" : (b & 0xFF) >= 0x20 && b != 0x7F ? new String(new byte[]{b}, Charset.forName("windows-1252")) : String.format("<%02X>", b));
            System.out.println(sb);
        }
        IBarcodeFacade facade = (IBarcodeFacade) PluginProvider.getPluginInstance(PluginType.BARCODE_GENERATION);
        int[] ean = facade.encodeBarcode("5901234123457", BarcodeFormat.EAN13, 95, 1);
        System.out.println("\nEAN-13 5901234123457, " + ean.length + " modules:");
        draw(ean, ean.length, 1, 3);
        int[] qr = facade.encodeBarcode("T-0001", BarcodeFormat.QR, 0, 0);
        int side = (int) Math.sqrt(qr.length);
        System.out.println("\nQR T-0001, " + side + " x " + side + " modules:");
        draw(qr, side, side, 1);
    }

    private static void draw(int[] px, int w, int h, int repeat) {
        for (int y = 0; y < h; y++)
            for (int r = 0; r < repeat; r++) {
                StringBuilder line = new StringBuilder();
                for (int x = 0; x < w; x++) line.append(px[y * w + x] == 0xFF000000 ? (h > 1 ? "██" : "█") : (h > 1 ? "  " : " "));
                System.out.println(line);
            }
    }
}
