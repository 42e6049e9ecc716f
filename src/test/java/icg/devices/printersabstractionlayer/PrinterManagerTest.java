/*
 * Connects PrinterManager through TCPIPPrinterGenerator to a StandInPrinter on a free local port
 * and compares what arrives byte for byte. The first test lays out a ten-column receipt and checks
 * the opening bytes, each field's format prefix, the padding and the cut. The second has
 * TimeClockReceiptPrinting print to a printer that reports no paper and checks that only the
 * opening 11 bytes are sent.
 */
package icg.devices.printersabstractionlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.printers.TCPIPPrinterGenerator;
import icg.tpv.business.models.TimeClockReceiptPrinting;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.junit.Test;

import standin.printer.StandInPrinter;

/** A receipt laid out by PrinterManager, as the stand-in network printer receives it. */
public class PrinterManagerTest {

    private static PrinterManager connect(StandInPrinter standIn) throws Exception {
        PrinterDevice dev = new PrinterDevice();
        dev.connection = 1;
        dev.setIpAddress(standIn.getHost());
        dev.ipPort = standIn.getPort();
        // Ten columns are the line width every add call is measured against.
        dev.numCols = 10;
        return TCPIPPrinterGenerator.generatePrinter(dev, Locale.getISOCodeFromString("ESP"));
    }

    /**
     * Joins strings, encoded in the platform charset, and int arrays, each value written as one
     * byte, into the expected byte stream.
     */
    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts)
            if (p instanceof String) out.writeBytes(((String) p).getBytes());
            else for (int b : (int[]) p) out.write(b);
        return out.toByteArray();
    }

    @Test
    public void receiptReachesThePrinterAsEscPos() throws Exception {
        try (StandInPrinter standIn = new StandInPrinter(0)) {
            PrinterManager printer = connect(standIn);
            printer.add("Shop", 10, Alignment.CENTER, FormatCodes.BOLD);
            // The two five-column fields together fill the ten-column line, so they share one line
            // ending in 0x0A.
            printer.add("Tea", 5, Alignment.LEFT, FormatCodes.NORMAL);
            printer.add("1,50", 5, Alignment.RIGHT, FormatCodes.NORMAL);
            try {
                // Eleven columns exceed the ten available; the expected bytes hold no trace of
                // "x", so the rejected field leaves the buffer as it was.
                printer.add("x", 11, Alignment.LEFT, FormatCodes.NORMAL);
                fail("11 columns on a 10-column line");
            } catch (MalformedLineException expected) {
            }
            printer.cutPaper();
            printer.sendBufferToPrinter(true);
            printer.close();

            int[] normal = {0x1B, 'E', 0, 0x1D, '!', 0};
            // Shop is centred in ten columns with (10 - 4) / 2 = 3 spaces on each side; every
            // field is preceded by the normal-format bytes, and the bold one by three more after
            // them.
            byte[] expected = bytes(new int[]{0x1B, '@', 0x1B, 't', 16, 0x1B, 'R', 7, 0x10, 4, 4},
                    normal, new int[]{0x1B, 'E', 1}, "   Shop   ", new int[]{0x0A},
                    normal, "Tea  ", normal, " 1,50", new int[]{0x0A},
                    new int[]{0x1D, 'V', 66, 0});
            assertArrayEquals(expected, standIn.await(expected.length, 3000));
        }
    }

    @Test
    public void timeClockSlipWithoutPaperReportsNoPaper() throws Exception {
        try (StandInPrinter standIn = new StandInPrinter(0)) {
            standIn.setPaperStatus(StandInPrinter.NO_PAPER);
            Seller seller = new Seller();
            seller.setName("Ana");
            Shop shop = new Shop();
            shop.setName("Shop");
            PrintResult result = new TimeClockReceiptPrinting().printTimeClockReceipt(seller, shop, new Date(), true, connect(standIn));
            assertEquals(PrintStatus.NO_PAPER, result.getPrintStatus());
            // init, character set and the status request; nothing of the slip
            assertEquals(11, standIn.await(12, 500).length);
        }
    }
}
