package icg.devices.printersabstractionlayer;

import com.mpowa.android.sdk.powapos.PowaPOS;

import icg.android.plugin.PluginProvider;
import icg.android.plugin.PluginType;
import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.android.plugin.interfaces.IBarcodeFacade.BarcodeFormat;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.printers.PrinterGenerator;
import icg.devices.printersabstractionlayer.printers.TCPIPPrinterGenerator;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;

import java.math.BigDecimal;
import java.nio.charset.Charset;

import standin.printer.StandInPrinter;

/**
 * README example: a receipt (the lines and prices given as arguments, "2 x Café" 3,00 "1 x Caña" 2,50
 * when none are) to the stand-in network printer, then through the PowaPOS plug-in (007_printer) to the
 * PowaPOS stand-in, each shown as the printer reads it; then EAN-13 and QR through the barcode plug-in.
 */
public class PrintingExample {
    public static void main(String[] args) throws Exception {
        if (args.length == 0) args = new String[]{"2 x Café", "3,00", "1 x Caña", "2,50"};
        Locale shopLocale = Locale.getISOCodeFromString("ESP");
        try (StandInPrinter standIn = new StandInPrinter(0)) {
            PrinterDevice dev = new PrinterDevice();
            dev.connection = 1;
            dev.setIpAddress(standIn.getHost());
            dev.ipPort = standIn.getPort();
            dev.numCols = 32;
            print(TCPIPPrinterGenerator.generatePrinter(dev, shopLocale), args);
            Thread.sleep(300);
            show("The stand-in network printer", standIn.received());
        }
        PrinterDevice powa = new PrinterDevice();
        powa.setModel(ResourceGetter.Printer.POWAPOS.getName());
        powa.numCols = 48;
        print(PrinterGenerator.generatePrinter(null, powa, shopLocale), args);
        show("\nThe PowaPOS stand-in, through the plug-in,", new PowaPOS(null).getPrintedData());

        IBarcodeFacade facade = (IBarcodeFacade) PluginProvider.getPluginInstance(PluginType.BARCODE_GENERATION);
        int[] ean = facade.encodeBarcode("5901234123457", BarcodeFormat.EAN13, 95, 1);
        System.out.println("\nEAN-13 5901234123457, " + ean.length + " modules:");
        draw(ean, ean.length, 1, 3);
        int[] qr = facade.encodeBarcode("T-0001", BarcodeFormat.QR, 0, 0);
        int side = (int) Math.sqrt(qr.length);
        System.out.println("\nQR T-0001, " + side + " x " + side + " modules:");
        draw(qr, side, side, 1);
    }

    /** The receipt: a title, each line with its price, the total and a QR code, then the cut. */
    private static void print(PrinterManager p, String[] lines) throws Exception {
        int cols = p.getTotalNumCols();
        p.add("CAFÉ CENTRAL", cols, Alignment.CENTER, FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
        p.addEmptyLine('-');
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i + 1 < lines.length; i += 2) {
            BigDecimal price = new BigDecimal(lines[i + 1].replace(',', '.'));
            total = total.add(price);
            p.add(lines[i], cols - 8, Alignment.LEFT, FormatCodes.NORMAL);
            p.add(money(price), 8, Alignment.RIGHT, FormatCodes.NORMAL);
        }
        p.addEmptyLine('-');
        p.add("TOTAL", cols / 2, Alignment.LEFT, FormatCodes.BOLD);
        p.add(money(total), cols - cols / 2, Alignment.RIGHT, FormatCodes.BOLD);
        p.addQRCode("T-0001");
        p.cutPaper();
        p.sendBufferToPrinter(true);
        p.close();
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString().replace('.', ',');
    }

    /** Characters 0x23 0x24 0x40 0x5B-0x5E 0x60 0x7B-0x7E in the international sets the receipts select (ESC R n). */
    private static final String POSITIONS = "#$@[\\]^`{|}~";
    private static final String[] SETS = new String[16];
    static {
        SETS[Locale.SPAIN.characterSet] = "₧$@¡Ñ¿^`¨ñ}~";
        SETS[Locale.SPAIN_II.characterSet] = "#$á¡Ñ¿é`íñóú";
    }

    /** What a printer received, read as it prints it: code page 1252 under the international set selected; control bytes in hex. */
    private static void show(String who, byte[] got) {
        System.out.println(who + " received " + got.length + " bytes (control bytes in <hex>):");
        StringBuilder sb = new StringBuilder();
        String set = null;
        for (int i = 0; i < got.length; i++) {
            int b = got[i] & 0xFF;
            if (b == 0x1B && i + 2 < got.length && got[i + 1] == 'R') set = got[i + 2] < SETS.length ? SETS[got[i + 2]] : null;
            int at = POSITIONS.indexOf(b);
            sb.append(b == 0x0A ? "\n" : b < 0x20 || b == 0x7F ? String.format("<%02X>", b)
                    : set != null && at >= 0 ? String.valueOf(set.charAt(at)) : new String(new byte[]{(byte) b}, Charset.forName("windows-1252")));
        }
        System.out.println(sb);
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
